/*
 * Feeds a list view with thumbnails of one package's hairstyles, each loaded by AsyncImageView
 * from a path made of HairPackageManager.getHairstyleDir and the item's thumb name.
 * setHairStyleItems replaces the data and clears the selection. setSelected stores a position and
 * unselects the view registered through setLastSelectedView, and getView marks the row at the
 * stored position as selected.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrivio.library.mjj.core.HairstyleItem;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.cache.AsyncImageView;
import com.ralvaro.magic_hair.cache.ImageInfo;
import com.evnenor.phone.boss.aer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述发型列表适配器
 */
public class HairStyleAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<HairstyleItem> mHairStyleItems = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    private int mSelectedPosition = -1;
    private View mLastSelectedView = null;
    private long mPackageId;

    public HairStyleAdapter(Context context) {
        mContext = context;
    }

    /** 设置当前选择项目 */
    public void setSelected(int position) {
        // Does not call notifyDataSetChanged, so the new position shows up only as rows are
        // rebound in getView.
        mSelectedPosition = position;
        if (mLastSelectedView != null) {
            mLastSelectedView.setSelected(false);
        }
    }

    public void setLastSelectedView(View view) {
        mLastSelectedView = view;
    }

    /** 设置发型数据 */
    public void setHairStyleItems(long packId, List<HairstyleItem> hairStyleItems) {
        mPackageId = packId;
        mSelectedPosition = -1;
        mHairStyleItems.clear();
        // Copies the references into the adapter's own list, so later changes to the caller's list
        // do not alter rows until they are set again.
        mHairStyleItems.addAll(hairStyleItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHairStyleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mHairStyleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 声明ViewHolder对象和控件内容对象
        ViewHolder newHolder = new ViewHolder();
        // A holder is created on every call but stored only for newly inflated views; a recycled
        // view keeps the holder in its tag.
        if (convertView == null) {
            // 实例化视图对象
            convertView = View.inflate(mContext, R.layout.hair_style_item, null);
            // 得到ViewHolder对象
            newHolder.ivHairStyle = (AsyncImageView) convertView.findViewById(R.id.hair_style_item_hair);
            convertView.setTag(newHolder);
        }
        if (mSelectedPosition == position) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }
        // 获取ViewHolder对象
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // 获取当前位置的发型
        HairstyleItem hairStyle = mHairStyleItems.get(position);
        if (hairStyle != null) {
            // Thumbnails are read from the style directory, for example hairPackPath/JZ7/7/t.png
            // for package 7, not from the package root that getPackageThumbPath uses.
            String imgPath = MagicHairApp.getHairPackageManager().getHairstyleDir(mPackageId);
            imgPath = imgPath + "/" + hairStyle.getThumb();
            holder.ivHairStyle.setImageInfo(ImageInfo.obtain(new File(imgPath).toString()));

        }
        return convertView;
    }

    /** 视图组件 */
    private static class ViewHolder {
        /** 发型列表框 **/
        AsyncImageView ivHairStyle;
    }
}
