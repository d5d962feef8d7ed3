package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MJJHeaderAdapter extends BaseAdapter {
    private List<ImageItem> contents;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Position of the highlighted item. It starts at 0, so the first image is highlighted until
     * select is called.
     */
    private int select;
    private boolean isEdit;

    private DisplayImageOptions options;

    /**
     * isEdit is fixed for the adapter's lifetime and gates the edit-state tint in getView.
     */
    public MJJHeaderAdapter(Context mContext, boolean isEdit) {
        this.isEdit = isEdit;
        this.mContext = mContext;
        this.contents = new ArrayList<ImageItem>();
        mInflater = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void updateToList(List<ImageItem> contents) {
        if (contents != null) {
            this.contents = contents;
            notifyDataSetChanged();
        }
    }

    /**
     * 选中某个item
     */
    public void select(int position) {
        // Any int is accepted; a position outside 0 to count-1 simply leaves no item highlighted.
        this.select = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        if (convertView == null) {
            hodler = new Hodler();
            convertView = mInflater.inflate(R.layout.newmjj_listview_item_header_image, null);
            hodler.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Both branches set a background, so a recycled view never keeps the highlight of its
        // previous row.
        if (select == position) {
           hodler.iv_head.setBackgroundResource(R.color.image_checked_bg);
        } else {
           hodler.iv_head.setBackgroundResource(R.color.transparent);
        }
        ImageItem imageItem = contents.get(position);
        if (TextUtils.isEmpty(imageItem.getMjjThumbnailPath())) {
           ImageLoader.getInstance().displayImage("file://" + imageItem.getMjjPath(), hodler.iv_head, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + imageItem.getMjjThumbnailPath(), hodler.iv_head, options);
        }

        // For example, editState 2 with isEdit true gets the tinted overlay. The same item with
        // isEdit false, or an item with editState 1, is cleared with the transparent colour.
        if (imageItem.getEditState() >= 2 && isEdit) {
           hodler.iv_head.setColorFilter(mContext.getResources().getColor(R.color.image_checked_bg));
        } else {
           hodler.iv_head.setColorFilter(mContext.getResources().getColor(R.color.transparent));
        }

        return convertView;
    }

    private class Hodler {
        ImageView iv_head;
    }
}
