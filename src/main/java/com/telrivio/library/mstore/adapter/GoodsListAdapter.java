/*
 * Shows a list of GoodsBean products as rows with a picture, a name, a price and a marker image
 * for entries flagged as top. getView reuses recycled rows through a Holder kept in the view's tag
 * and loads the picture with the shared ImageLoader singleton and the options in mOptions.
 * updateList replaces the list and triggers a redraw.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter{

    private Context mContext;
    private List<GoodsBean> gList;
    /**
     * One placeholder covers the empty and loading states and another shows on failure. Images are
     * cached in memory and on disk, decoded as RGB_565 and downsampled by an integer factor.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_big)
            .showImageOnLoading(R.drawable.img_moren_picture_big)
            .showImageOnFail(R.drawable.img_moren_picture_big_shibai)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public GoodsListAdapter(Context context, List<GoodsBean> list){
        this.mContext = context;
        this.gList = list;
    }

    /**
     * Null is ignored so the old rows remain; a non-null list replaces the reference and all
     * visible rows are rebound.
     */
    public void updateList(List<GoodsBean> list){
        if (list != null){
            this.gList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return gList.size();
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
        Holder holder;
        if(itemView == null){
            itemView = View.inflate(mContext, R.layout.mstore_item_goodlist, null);
            holder = new Holder();
            holder.iv_store_good_photo = (ImageView) itemView.findViewById(R.id.iv_store_good_photo);
            holder.iv_store_good_recommend = (ImageView) itemView.findViewById(R.id.iv_store_good_recommend);
            holder.tv_store_good_name = (TextView) itemView.findViewById(R.id.tv_store_good_name);
            holder.tv_store_good_price = (TextView) itemView.findViewById(R.id.tv_store_good_price);
            itemView.setTag(holder);
        } else {
            holder = (Holder) itemView.getTag();
        }
        // Only an isTop value of exactly 1 shows the marker; 0 or any other value hides it. The
        // else branch keeps a recycled row from carrying the previous item's marker.
        if (gList.get(i).getIsTop() == 1){
            holder.iv_store_good_recommend.setVisibility(View.VISIBLE);
        } else {
            holder.iv_store_good_recommend.setVisibility(View.GONE);
        }
        // Runs on every bind so a recycled ImageView is pointed at the new URL. A null or empty
        // URL shows the empty-URI placeholder.
        ImageLoader.getInstance().displayImage(gList.get(i).getListPicture(), holder.iv_store_good_photo,mOptions);
        holder.tv_store_good_name.setText(gList.get(i).getProductName());
        // Prefixes the price with a full-width yuan sign and appends the price as returned, with
        // no number formatting.
        holder.tv_store_good_price.setText("￥"+gList.get(i).getProductPrice());
        return itemView;
    }

    static class Holder {
        ImageView iv_store_good_photo;
        ImageView iv_store_good_recommend;
        TextView tv_store_good_name;
        TextView tv_store_good_price;

    }
}
