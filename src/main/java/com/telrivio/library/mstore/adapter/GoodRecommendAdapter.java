/*
 * Binds a list of GoodRecommendBean entries to list rows, each showing a name, a date, an
 * assessment text, an attribute name/value line and up to three photos. getView inflates the row
 * layout only when no recycled view is given, caches the child views in a Holder kept in the row's
 * tag, then fills them from the entry at that position. Photos load through the shared ImageLoader
 * singleton with one set of display options. A tap on a photo goes to the GRBCallBack given at
 * construction, together with the row position. updateList swaps in a new list and redraws.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.GoodRecommendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GoodRecommendAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; it is replaced only through updateList.
     */
    private List<GoodRecommendBean> grList;
    private Context mContext;
    /**
     * Receives photo taps from the click listeners built in getView, so it is called only after
     * the user taps a photo.
     */
    private GRBCallBack mCallBack;
    /**
     * Shared by every row. One placeholder shows while loading or when the URI is empty, and a
     * different drawable shows on failure. Results are cached in memory and on disk, decoded as
     * RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and downsampled by an integer factor
     * to save memory.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_big)
            .showImageOnLoading(R.drawable.img_moren_picture_big)
            .showImageOnFail(R.drawable.img_moren_picture_big_shibai)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public GoodRecommendAdapter(Context context, List<GoodRecommendBean> list, GRBCallBack callBack){
        this.mContext = context;
        this.grList = list;
        this.mCallBack = callBack;
    }

    /**
     * A null list is ignored, so the rows keep showing the previous data. Otherwise the reference
     * is replaced and notifyDataSetChanged asks the list view to rebind every visible row.
     */
    public void updateList(List<GoodRecommendBean> list){
        if (list != null){
            this.grList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The row count follows the current list, so getView is asked only for positions 0 to
        // size-1.
        return grList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        // A recycled row already carries its Holder in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        Holder holder;
        if(itemView == null){
            itemView = View.inflate(mContext, R.layout.mstore_item_goodsdetails_commend, null);
            holder = new Holder();
            holder.tv_gd_name = (TextView) itemView.findViewById(R.id.tv_gd_name);
            holder.tv_gd_time = (TextView) itemView.findViewById(R.id.tv_gd_time);
            holder.tv_gd_commend = (TextView) itemView.findViewById(R.id.tv_gd_commend);
            holder.tv_gd_color = (TextView) itemView.findViewById(R.id.tv_gd_color);
            holder.iv_gd_recommend_photo1 = (ImageView) itemView.findViewById(R.id.iv_gd_recommend_photo1);
            holder.iv_gd_recommend_photo2 = (ImageView) itemView.findViewById(R.id.iv_gd_recommend_photo2);
            holder.iv_gd_recommend_photo3 = (ImageView) itemView.findViewById(R.id.iv_gd_recommend_photo3);
            holder.ll_gooddetails_photo = (LinearLayout) itemView.findViewById(R.id.ll_gooddetails_photo);
            itemView.setTag(holder);
        } else {
            holder = (Holder) itemView.getTag();
        }
        // the position is read back from the tag in the click listeners
        holder.iv_gd_recommend_photo1.setTag(i);
        holder.iv_gd_recommend_photo2.setTag(i);
        holder.iv_gd_recommend_photo3.setTag(i);
        // Every field below is rewritten on each bind because a recycled row still holds the
        // previous entry's text, visibility and images.
        holder.tv_gd_time.setVisibility(View.VISIBLE);
        holder.tv_gd_name.setText(grList.get(i).getRemarkName());
        holder.tv_gd_time.setText(grList.get(i).getRemarkDate());
        holder.tv_gd_commend.setText(grList.get(i).getAssessment());
        // Reads attributeName and attributeValue as fields rather than through getters and joins
        // them with a full-width colon; by Java string concatenation, a null field appears as the
        // text null.
        holder.tv_gd_color.setText(grList.get(i).attributeName + "：" + grList.get(i).attributeValue);

        // Each photo slot is hidden when its URL is null or empty, so an entry with only photo 1
        // shows one image and two gone slots.
        if (TextUtils.isEmpty(grList.get(i).getShowPhoto1())){
            holder.iv_gd_recommend_photo1.setVisibility(View.GONE);
        } else {
            holder.iv_gd_recommend_photo1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(grList.get(i).getShowPhoto1(), holder.iv_gd_recommend_photo1,mOptions);
        }

        if (TextUtils.isEmpty(grList.get(i).getShowPhoto2())){
            holder.iv_gd_recommend_photo2.setVisibility(View.GONE);
        } else {
            holder.iv_gd_recommend_photo2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(grList.get(i).getShowPhoto2(), holder.iv_gd_recommend_photo2,mOptions);
        }

        if (TextUtils.isEmpty(grList.get(i).getShowPhoto3())){
            holder.iv_gd_recommend_photo3.setVisibility(View.GONE);
        } else {
            holder.iv_gd_recommend_photo3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(grList.get(i).getShowPhoto3(), holder.iv_gd_recommend_photo3,mOptions);
        }

        // The container is hidden only when all three slots were set GONE just above, so this test
        // depends on those branches running first. For example, photos 1 and 3 empty but photo 2
        // set keeps the container visible.
        if (holder.iv_gd_recommend_photo1.getVisibility() == View.GONE
                && holder.iv_gd_recommend_photo2.getVisibility() == View.GONE
                && holder.iv_gd_recommend_photo3.getVisibility() == View.GONE){
            holder.ll_gooddetails_photo.setVisibility(View.GONE);
        } else {
            holder.ll_gooddetails_photo.setVisibility(View.VISIBLE);
        }

        // Each listener reads the position from the view's tag, which was set to this bind's
        // position above, and passes it to the matching callback method; listeners are re-attached
        // on every bind.
        holder.iv_gd_recommend_photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = (int)view.getTag();
                mCallBack.Photo1ClickCallBack(p);
            }
        });

        holder.iv_gd_recommend_photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = (int)view.getTag();
                mCallBack.Photo2ClickCallBack(p);
            }
        });

        holder.iv_gd_recommend_photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = (int)view.getTag();
                mCallBack.Photo3ClickCallBack(p);
            }
        });

        return itemView;
    }

    /**
     * Caches the row's child views so getView avoids repeated lookups. It is stored as the row
     * view's tag.
     */
    static class Holder {
        TextView tv_gd_name;
        TextView tv_gd_time;
        TextView tv_gd_commend;
        ImageView iv_gd_recommend_photo1;
        ImageView iv_gd_recommend_photo2;
        ImageView iv_gd_recommend_photo3;
        LinearLayout ll_gooddetails_photo;
        TextView tv_gd_color;
    }

    /**
     * Implemented by the owner of the list. Each method receives the row position of the tapped
     * photo, which indexes the list last passed to the constructor or to updateList.
     */
    public interface GRBCallBack {
        void Photo1ClickCallBack(int p);
        void Photo2ClickCallBack(int p);
        void Photo3ClickCallBack(int p);
    }
}
