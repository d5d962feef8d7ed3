/*
 * Backs a picture grid with a delete button on each picture and a trailing add tile. updateToList
 * replaces the whole list. getCount adds one extra cell for the add tile unless exactly nine
 * pictures are present, and getView applies the same test to decide whether the last position is
 * that tile. Taps on pictures, on the add tile and on delete all go to the callback as positions,
 * and the adapter never edits the list itself.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.UploadPicture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MDInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Starts empty, so before the first update the grid shows a single add tile.
     */
    private List<UploadPicture> images = new ArrayList<>();
    private DisplayImageOptions mOptions;
    private MDInfoAdapterBack callBack;

    public MDInfoAdapter(Context mContext, MDInfoAdapterBack callBack) {
        mInflater = LayoutInflater.from(mContext);
        this.callBack = callBack;
        // While loading, the small placeholder shows; empty or failed paths show the house icon.
        // IN_SAMPLE_INT decodes with an integer sample size to save memory.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.icon_house_moren)
                .showImageOnFail(R.drawable.icon_house_moren)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public void updateToList(List<UploadPicture> info) {
        // A null list is ignored and the current pictures stay shown.
        if (info != null) {
            images = info;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int accident;
        // With 3 pictures the count is 4 and the last cell is the add tile; with exactly 9 it
        // stays 9 and no add tile appears.
        if (images.size() != 9) {
            accident = images.size() + 1;
        } else {
            accident = 9;
        }
        return accident;
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position itself, not an UploadPicture.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_item_md_info, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.btn_del = (ImageButton) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder); // 给View添加一个格外的数据
        } else {
            holder = (ViewHolder) convertView.getTag(); // 把数据取出来
        }
        // Both listeners read the position from tags set on this bind, so recycled cells report
        // their current position.
        holder.iv_image.setTag(position);
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                // For the add tile this reports images.size(), for example 3 with three pictures,
                // which lets the callback tell it apart from a picture tap.
                callBack.picClick(clickPosition);
            }
        });

        holder.btn_del.setTag(position);
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                callBack.delClick(clickPosition);
            }
        });

        if (images.size() != 9) {
            // A position equal to the size is the add tile; its delete button is hidden, so
            // delClick cannot fire there.
            if (position != images.size()) {
                UploadPicture info = images.get(position);
                holder.btn_del.setVisibility(View.VISIBLE);
                if (info.getPath().contains("http://") || info.getPath().contains("https://")) {
                    ImageLoader.getInstance().displayImage(info.getPath(), holder.iv_image, mOptions);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + info.getPath(), holder.iv_image, mOptions);
                }
            } else {
                holder.iv_image.setImageResource(R.drawable.icon_tianjia_hui);
                holder.btn_del.setVisibility(View.GONE);
            }
        } else {
            // With nine pictures every cell is a picture, so each one shows delete.
            holder.btn_del.setVisibility(View.VISIBLE);
            UploadPicture info = images.get(position);
            if (images.get(position).getPath().contains("http://") || images.get(position).getPath().contains("https://")) {
                ImageLoader.getInstance().displayImage(info.getPath(), holder.iv_image, mOptions);
            } else {
                ImageLoader.getInstance().displayImage("file://" + info.getPath(), holder.iv_image, mOptions);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_image;
        ImageButton btn_del;
    }

    public interface MDInfoAdapterBack {
        void delClick(int position);

        void picClick(int position);
    }
}
