/*
 * Binds a list of HairInfo entries to grid cells, each with a thumbnail and one button. getView
 * recycles cells through ViewHolder and loads each thumbnail address through the shared
 * ImageLoader. Each cell's position is stored on its button. On a tap, the position is read back
 * and passed to the HairInfoAdapterCallBack given at construction, which decides what happens
 * next.
 */
package com.ralvaro.magic_hair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvaro.magic_hair.api.HairInfo;
import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HairInfoAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before the first updateDate call.
     */
    private List<HairInfo> hairInfos = new ArrayList<HairInfo>();
    private LayoutInflater mInflater;
    private DisplayImageOptions mOptions;
    private HairInfoAdapterCallBack callBack;

    public HairInfoAdapter(Context mContext, HairInfoAdapterCallBack callBack) {
        mInflater = LayoutInflater.from(mContext);
        this.callBack = callBack;
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageOnFail(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Keeps the given list object itself. A null argument leaves the current list in place and
     * skips the redraw.
     */
    public void updateDate(List<HairInfo> hairInfos) {
        if (hairInfos != null) {
            this.hairInfos = hairInfos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.hairInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.hairInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.hair_gridview_item_hairinfo, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.btn_tiyan = (Button) convertView.findViewById(R.id.btn_tiyan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HairInfo hairInfo = hairInfos.get(position);

        ImageLoader.getInstance().displayImage(hairInfo.getThumbnailAddress(),
                holder.iv_head, mOptions);

        // The tag always holds the position the button currently shows, so a recycled button
        // follows its new cell. For example, a button rebound from position 2 to position 9
        // reports 9.
        holder.btn_tiyan.setTag(Integer.valueOf(position));
        holder.btn_tiyan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Integer tag is turned into a String and parsed back to an int. callBack must
                // be non-null by the time a tap arrives.
                int position = Integer.valueOf(String.valueOf(v.getTag()));
                callBack.click(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        Button btn_tiyan;
    }

    /**
     * Implemented by the screen hosting the grid so that it can act on the position of a tapped
     * cell.
     */
    public interface HairInfoAdapterCallBack {
        public void click(int position);
    }
}
