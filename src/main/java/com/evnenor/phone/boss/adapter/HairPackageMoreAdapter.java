/*
 * Feeds a grid of hair packages where each cell shows a picture loaded by URL, a name, an optional
 * corner badge and an add button. The caller's list is kept by reference and read on every bind,
 * so changes to it show only after notifyDataSetChanged. Cells are recycled through a ViewHolder
 * stored as the view tag. Whether the add button appears depends on a boss-wide setting read for
 * each cell. Taps on the add button go back through the callback as list positions, and the
 * adapter never changes selection state itself.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.HairPackageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HairPackageMoreAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<HairPackageInfo> hairPackages;
    /**
     * One option set shared by all cells: the same small placeholder covers loading, an empty URI
     * and failure, images are cached in memory and on disk, and RGB_565 uses two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions mOptions;
    private HairPackageMoreAdapterBack callBack;

    public HairPackageMoreAdapter(Context mContext, List<HairPackageInfo> hairPackages, HairPackageMoreAdapterBack callBack) {
        this.hairPackages = hairPackages;
        this.callBack = callBack;
        mInflater = LayoutInflater.from(mContext);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return hairPackages.size();
    }

    @Override
    public Object getItem(int position) {
        return hairPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the cell the grid's layout params
            // and leaves attaching to the grid.
            convertView = mInflater.inflate(R.layout.gridview_item_hairpackage_manage, parent, false);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
            holder.btn_jiaru = (Button) convertView.findViewById(R.id.btn_jiaru);
            convertView.setTag(holder); // 给View添加一个格外的数据
        } else {
            holder = (ViewHolder) convertView.getTag(); // 把数据取出来
        }
        HairPackageInfo info = hairPackages.get(position);
        ImageLoader.getInstance().displayImage(info.getPicAddress(), holder.iv_image, mOptions);
        holder.tv_name.setText(info.getName());
        // Tag types "1", "2" and "3" each pick a badge drawable; any other value, null included,
        // hides the badge so a recycled cell does not keep an earlier one.
        if ("1".equals(info.getTagType())) {
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.iv_mark.setImageResource(R.drawable.style_center_package_type_hot);
        } else if ("2".equals(info.getTagType())) {
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.iv_mark.setImageResource(R.drawable.style_center_package_type_recommend);
        } else if ("3".equals(info.getTagType())) {
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.iv_mark.setImageResource(R.drawable.style_center_package_type_new);
        } else {
            holder.iv_mark.setVisibility(View.GONE);
        }
        // The setting is read on every bind, so a change to it shows on the grid's next refresh.
        if (ApplicationEx.getInstance().getBossInfo().getHairpackageRules() == 0) { //0.隐藏 1.显示
            holder.btn_jiaru.setVisibility(View.GONE);
        } else {
            holder.btn_jiaru.setVisibility(View.VISIBLE);
            // Any status other than "0", null included, gets the already-added background.
            if ("0".equals(info.getSelectStatus())) {//0.未添加 1.已添加
                holder.btn_jiaru.setBackgroundResource(R.drawable.btn_movie_tjlb);
            } else {
                holder.btn_jiaru.setBackgroundResource(R.drawable.btn_movie_ytjlb);
            }
            // The position is put on the tag again on each bind, so a recycled button reports the
            // row it now shows; a view first built for row 0 and reused for row 12 reports 12.
            holder.btn_jiaru.setTag(position);
            holder.btn_jiaru.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickPosition;
                    clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                    callBack.clickAdd(clickPosition);
                }
            });
        }
        return convertView;
    }

    /**
     * Child views of one cell, kept on the cell as its tag so findViewById runs only when a view
     * is inflated.
     */
    static class ViewHolder {
        ImageView iv_image;
        TextView tv_name;
        ImageView iv_mark;
        Button btn_jiaru;
    }

    public interface HairPackageMoreAdapterBack {
        void clickAdd(int position);
    }
}
