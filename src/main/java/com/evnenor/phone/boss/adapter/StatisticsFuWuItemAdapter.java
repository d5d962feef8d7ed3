/*
 * Shows the service items of one order as rows with a photo, name, quantity, service content and
 * income. Each row is bound from the ServiceListItem at its position. The photo loads
 * asynchronously through the shared ImageLoader using the display options held by this adapter.
 * StatisticsFuWuAdapter creates one of these per order row and sets it on the nested list, passing
 * only non-empty lists.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.member.bean.ServiceListItem;
import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StatisticsFuWuItemAdapter extends BaseAdapter {

    /**
     * Loading and an empty URI both show the large default picture, and a failed load shows a
     * separate failure picture. Bitmaps are cached in memory and on disk, decoded as RGB_565 and
     * subsampled by an integer factor to use less memory.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_big)
            .showImageOnLoading(R.drawable.img_moren_picture_big)
            .showImageOnFail(R.drawable.img_moren_picture_big_shibai).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    private Context mContext;

    private List<ServiceListItem> sList;

    public StatisticsFuWuItemAdapter(Context mContext, List<ServiceListItem> sList) {
        super();
        this.mContext = mContext;
        this.sList = sList;
    }

    @Override
    public int getCount() {
        // sList must be non-null; it is read directly with no guard.
        return sList.size();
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
            convertView = View.inflate(mContext, R.layout.boss_item_gm_item, null);
            holder = new Holder();
            holder.iv_tem_gm_item_photo = (ImageView) convertView
                    .findViewById(R.id.iv_tem_gm_item_photo);
            holder.tv_tem_gm_item_name = (TextView) convertView.findViewById(R.id.tv_tem_gm_item_name);
            holder.tv_tem_gm_item_num = (TextView) convertView.findViewById(R.id.tv_tem_gm_item_num);
            holder.tv_tem_gm_item_sonname = (TextView) convertView
                    .findViewById(R.id.tv_tem_gm_item_sonname);
            holder.tv_tem_gm_item_yhj = (TextView) convertView.findViewById(R.id.tv_tem_gm_item_yhj);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Income gets the yuan sign and quantity an X prefix, e.g. realIncome 88 and quantity 2
        // show "￥88" and "X2".
        holder.tv_tem_gm_item_yhj.setText("￥" + sList.get(position).getRealIncome());
        // The load is asynchronous and needs ImageLoader initialized before the first row is
        // drawn. The loading placeholder shows until the image arrives.
        ImageLoader.getInstance().displayImage(sList.get(position).getAttrImage(),
                holder.iv_tem_gm_item_photo, mOptions);
        holder.tv_tem_gm_item_name.setText(sList.get(position).getItemName());
        holder.tv_tem_gm_item_num.setText("X" + sList.get(position).getQuantity());
        holder.tv_tem_gm_item_sonname.setText(sList.get(position).getServiceContent());
        return convertView;
    }

    static class Holder {
        ImageView iv_tem_gm_item_photo;
        TextView tv_tem_gm_item_name;
        TextView tv_tem_gm_item_num;
        TextView tv_tem_gm_item_sonname;
        TextView tv_tem_gm_item_yhj;
    }

}
