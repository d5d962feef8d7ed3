/*
 * Shows a picture grid that switches between a view mode and an edit mode. In view mode, the
 * default, it shows exactly the pictures in the list with no delete buttons. setEdit(true) adds
 * delete buttons and a trailing add tile, and getCount and getView both apply the same
 * nine-picture rule to decide whether that tile appears. Each getView inflates a new cell and
 * ignores convertView, so no holder is kept. The list is the caller's own reference, and clicks
 * reach the callback as positions.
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

import java.util.List;

public class MDPriceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<UploadPicture> images;
    private DisplayImageOptions mOptions;
    private MDPriceAdapterBack callBack;
    /**
     * Starts false, so a new adapter shows only the pictures.
     */
    private boolean isEdit = false;

    public MDPriceAdapter(Context mContext, List<UploadPicture> path, MDPriceAdapterBack callBack) {
        mInflater = LayoutInflater.from(mContext);
        images = path;
        this.callBack = callBack;
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.icon_house_moren)
                .showImageOnFail(R.drawable.icon_house_moren)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }


    /**
     * Refreshes at once because the cell count and each cell's layout depend on this flag.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Edit mode with 4 pictures gives 5 cells and with 9 gives 9; view mode with 4 gives 4.
        if (isEdit) {
            if (images.size() != 9) {
                return images.size() + 1;
            } else {
                return 9;
            }
        } else {
            return images.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh inflate on every call means no listener or visibility state carries over from
        // another position.
        convertView = mInflater.inflate(R.layout.gridview_item_md_info, null);
        ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        ImageButton btn_del = (ImageButton) convertView.findViewById(R.id.btn_del);

        // The picture tap is wired in both modes; in edit mode the add tile reports images.size()
        // through it.
        iv_image.setTag(position);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                callBack.picClick(clickPosition);
            }
        });
        btn_del.setTag(position);
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                callBack.delClick(clickPosition);
            }
        });

        // In edit mode with any count other than nine, the last position is the add tile.
        if (isEdit) {
            if (images.size() != 9) {
                if (position != images.size()) {
                    UploadPicture info = images.get(position);
                    btn_del.setVisibility(View.VISIBLE);
                    if (info.getPath().contains("http://") || info.getPath().contains("https://")) {
                        ImageLoader.getInstance().displayImage(info.getPath(), iv_image, mOptions);
                    } else {
                        ImageLoader.getInstance().displayImage("file://" + info.getPath(), iv_image, mOptions);
                    }
                } else {
                    iv_image.setImageResource(R.drawable.icon_tianjia_hui);
                    btn_del.setVisibility(View.GONE);
                }
            } else {
                btn_del.setVisibility(View.VISIBLE);
                UploadPicture info = images.get(position);
                if (images.get(position).getPath().contains("http://") || images.get(position).getPath().contains("https://")) {
                    ImageLoader.getInstance().displayImage(info.getPath(), iv_image, mOptions);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + info.getPath(), iv_image, mOptions);
                }
            }
        } else {
            // Delete is hidden in view mode, so only picClick can fire from these cells.
            btn_del.setVisibility(View.GONE);
            UploadPicture info = images.get(position);
            if (info.getPath().contains("http://") || info.getPath().contains("https://")) {
                ImageLoader.getInstance().displayImage(info.getPath(), iv_image, mOptions);
            } else {
                ImageLoader.getInstance().displayImage("file://" + info.getPath(), iv_image, mOptions);
            }
        }
        return convertView;
    }

    public interface MDPriceAdapterBack {
        void delClick(int position);

        void picClick(int position);
    }
}
