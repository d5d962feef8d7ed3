/*
 * Lists people as a round photo and a name, taken from the photo and name fields of each EmptyInfo
 * entry. The row layout also has a check text and a check icon, which this adapter hides on every
 * bind. Photos load asynchronously through the shared ImageLoader with this adapter's options, and
 * rows are reused through a holder kept in each row's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.EmptyInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StatisticsMemberAdapter extends BaseAdapter {

    /**
     * One icon stands in for an empty URI, during loading and after a failure. Bitmaps are cached
     * in memory and on disk, decoded as RGB_565 and subsampled by an integer factor.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_pic).showImageOnLoading(R.drawable.icon_pic)
            .showImageOnFail(R.drawable.icon_pic).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    private Context mContext;

    private List<EmptyInfo> eList;

    public StatisticsMemberAdapter(Context mContext, List<EmptyInfo> eList) {
        super();
        this.mContext = mContext;
        this.eList = eList;
    }

    @Override
    public int getCount() {
        // eList must be non-null. An empty list just shows no rows.
        return eList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_statistics_search, null);
            holder = new Holder();
            holder.riv_statistics_search_photo = (RoundedImageView) convertView
                    .findViewById(R.id.riv_statistics_search_photo);
            holder.tv_statistics_search_name = (TextView) convertView
                    .findViewById(R.id.tv_statistics_search_name);
            holder.tv_statistics_search_check = (TextView) convertView
                    .findViewById(R.id.tv_statistics_search_check);
            holder.iv_statistics_search_check = (ImageView) convertView
                    .findViewById(R.id.iv_statistics_search_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both check widgets are set GONE on every bind, so no recycled row in this list can show
        // them.
        holder.iv_statistics_search_check.setVisibility(View.GONE);
        holder.tv_statistics_search_check.setVisibility(View.GONE);
        // Because of the empty-URI option above, a null or empty photo shows the same icon as a
        // photo still loading.
        ImageLoader.getInstance().displayImage(eList.get(position).photo,
                holder.riv_statistics_search_photo, mOptions);
        holder.tv_statistics_search_name.setText(eList.get(position).name);

        return convertView;
    }

    class Holder {
        RoundedImageView riv_statistics_search_photo;
        TextView tv_statistics_search_name;
        TextView tv_statistics_search_check;
        ImageView iv_statistics_search_check;
    }

}
