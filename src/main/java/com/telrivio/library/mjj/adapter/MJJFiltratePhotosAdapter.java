/*
 * Feeds a grid of user photos on the filter screen, each cell showing a thumbnail and, for entries
 * with several pictures, a count. Callers pass a list through updateToList, which replaces the
 * backing list and refreshes the grid. The flag passed with it decides whether getCount hides the
 * last four entries. getView recycles cells through a ViewHolder and loads each picFile with one
 * shared set of display options.
 */
package com.telrivio.library.mjj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NoUseGridView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJUserPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选界面：照片适配器
 */
public class MJJFiltratePhotosAdapter extends BaseAdapter {

    private boolean flag = false; //为 true 且多于4条时，不计最后4条
    private List<MJJUserPhoto> photosTags = new ArrayList<MJJUserPhoto>();
    private LayoutInflater mInflater;
    private DisplayImageOptions mOptions;

    public MJJFiltratePhotosAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
        // Loading, empty URI and failure all use the same small placeholder. RGB_565 and
        // IN_SAMPLE_INT cut the memory each decoded thumbnail takes, and results are cached in
        // memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small).showImageForEmptyUri(R.drawable.img_moren_picture_small).showImageOnFail(R.drawable.img_moren_picture_small).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * A null list is ignored, so the previous list and the previous flag both stay. A non-null
     * list is kept by reference, not copied.
     */
    public void updateToList(List<MJJUserPhoto> photosTags,boolean flag) {
        if (photosTags != null) {
            this.flag = flag;
            this.photosTags = photosTags;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        if(flag){
            // For example, 10 photos give 6 cells, while 4 or fewer photos are all shown.
            return photosTags.size()>4 ? photosTags.size()-4 : photosTags.size();
        }
        return photosTags.size();
    }

    @Override
    public Object getItem(int position) {
        return photosTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongCall")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.newmjj_gridview_item_photos_filtrate, null);
            hodler = new ViewHolder();
            hodler.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            hodler.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
            convertView.setTag(hodler);
        } else {
            // When the parent NoUseGridView's onMeasure() returns true, the recycled view is
            // returned as it is, without rebinding it to this position.
            if (parent instanceof NoUseGridView) {
                boolean b = ((NoUseGridView) parent).onMeasure();  //测GridView的高度是否变化
                if (b == true) {
                    return convertView;
                }
            }
            hodler = (ViewHolder) convertView.getTag();
        }

        // Reset before the checks below because a recycled cell may still be INVISIBLE from an
        // earlier row.
        hodler.iv_text.setVisibility(View.VISIBLE);

        MJJUserPhoto photosTag = photosTags.get(position);
        // The count label is hidden when picCount is empty or exactly "1"; any other value, such
        // as "3", is shown as text.
        if (TextUtils.isEmpty(photosTag.picCount)) {
            hodler.iv_text.setVisibility(View.INVISIBLE);
        }else{
            if("1".equals(photosTag.picCount)){
                hodler.iv_text.setVisibility(View.INVISIBLE);
            }
            hodler.iv_text.setText(photosTag.picCount);
        }
        ImageLoader.getInstance().displayImage(photosTag.picFile, hodler.iv_image, mOptions);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_image;
        public TextView iv_text;
    }
}
