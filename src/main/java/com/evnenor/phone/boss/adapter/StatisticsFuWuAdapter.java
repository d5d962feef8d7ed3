/*
 * Lists orders. Each row shows the order number with a nested list of that order's service items
 * beneath it, drawn by StatisticsFuWuItemAdapter. getView reuses rows through a tagged holder and
 * gives the nested list a fresh child adapter on every bind, so the nested rows always match the
 * current position.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.view.MyListView;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StatisticsFuWuBean;

import java.util.List;

public class StatisticsFuWuAdapter extends BaseAdapter {

    private Context mContext;

    private List<StatisticsFuWuBean> sList;

    public StatisticsFuWuAdapter(Context mContext, List<StatisticsFuWuBean> sList) {
        super();
        this.mContext = mContext;
        this.sList = sList;
    }

    @Override
    public int getCount() {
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
            convertView = View.inflate(mContext, R.layout.item_zxs_details, null);
            holder = new Holder();
            holder.tv_zxs_details_count = (TextView) convertView
                    .findViewById(R.id.tv_zxs_details_count);
            holder.mlv_zxs_details = (MyListView) convertView.findViewById(R.id.mlv_zxs_details);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv_zxs_details_count.setBackgroundColor(Color.parseColor("#ffffff"));
        // The label is followed by appointmentId, e.g. id 1001 gives "订单编号：1001".
        holder.tv_zxs_details_count.setText("订单编号：" + sList.get(position).appointmentId);

        List<ServiceListItem> s = sList.get(position).serialNumberList;

        // A null or empty item list hides the nested list. The VISIBLE branch is needed because a
        // recycled row may have been hidden for an earlier order.
        if (s != null && s.size() > 0) {
            holder.mlv_zxs_details.setVisibility(View.VISIBLE);
            // A new child adapter on each bind means no nested state carries over from the order
            // this row showed before.
            holder.mlv_zxs_details.setAdapter(new StatisticsFuWuItemAdapter(mContext, s));
        } else {
            holder.mlv_zxs_details.setVisibility(View.GONE);
        }

        return convertView;
    }

    class Holder {
        TextView tv_zxs_details_count;
        MyListView mlv_zxs_details;
    }

}
