/*
 * Renders a list of TuWenBean blocks, where each row can show an image, a text, both or neither.
 * getView reuses recycled rows through a ViewHolder in the view's tag. When a block has an image
 * URL, its width and height strings are parsed with Arith and handed to the ScaleImageView, and
 * then the ImageLoader singleton loads the picture. The list passed to the constructor is the only
 * data source the adapter ever holds.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.TuWenBean;
import com.telrivio.library.mstore.view.ScaleImageView;
import com.telrivio.library.utils.Arith;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyTuWenAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Assigned once in the constructor and used by reference, so changes the caller makes to this
     * list appear after the caller calls notifyDataSetChanged.
     */
    private List<TuWenBean> tuwenlist;

    /**
     * Images show a placeholder while loading or for an empty URI, and a different drawable on
     * failure. They are cached in memory and on disk, decoded as RGB_565 and downsampled by an
     * integer factor.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_big)
            .showImageOnLoading(R.drawable.img_moren_picture_big)
            .showImageOnFail(R.drawable.img_moren_picture_big_shibai)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public MyTuWenAdapter(Context context, List<TuWenBean> list){
        this.mContext = context;
        this.tuwenlist = list;
    }

    @Override
    public int getCount() {
        return tuwenlist.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.mstore_item_details_tuwen, null);
            holder = new ViewHolder();
            holder.item_iv = (ScaleImageView) convertView.findViewById(R.id.item_iv_details);
            holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A block with a null or empty image URL hides the image view entirely. Otherwise height
        // and width are passed to the view before displayImage starts loading.
        if (!TextUtils.isEmpty(tuwenlist.get(position).getImage())) {
            holder.item_iv.setVisibility(View.VISIBLE);
            holder.item_iv.setImageHeight(Arith.stringToInt(tuwenlist.get(position).getHeight()));
            holder.item_iv.setImageWidth(Arith.stringToInt(tuwenlist.get(position).getWidth()));
            ImageLoader.getInstance().displayImage(tuwenlist.get(position).getImage(),holder.item_iv,mOptions);
        } else {
            holder.item_iv.setVisibility(View.GONE);
        }
        // Text shows only when it is non-empty. Both branches set visibility so a recycled row
        // never keeps the previous block's layout.
        if (!TextUtils.isEmpty(tuwenlist.get(position).getText())) {
            holder.item_tv.setVisibility(View.VISIBLE);
            holder.item_tv.setText(tuwenlist.get(position).getText());
        } else {
            holder.item_tv.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ScaleImageView item_iv;
        TextView item_tv;
    }
}
