/*
 * Lists purchase records from AllVideoItem entries. Each row shows 购买 plus the item name, the
 * price with a leading minus sign, and the time the record was added. Rows are recycled through a
 * Holder kept in the view's tag, and updateList replaces the list reference and redraws unless it
 * is given null.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.AllVideoItem;

import java.util.List;

public class XFMingXiAdapter extends BaseAdapter {
    private Context mContext;
    private List<AllVideoItem> mList;

    public XFMingXiAdapter(Context context, List<AllVideoItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void updateList(List<AllVideoItem> list) {
        if (list != null) {
            this.mList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.mclass_item_mingxi, null);
            holder = new Holder();
            holder.tv_item_mingxi_name = (TextView) view.findViewById(R.id.tv_item_mingxi_name);
            holder.tv_item_mingxi_jine = (TextView) view.findViewById(R.id.tv_item_mingxi_jine);
            holder.tv_item_mingxi_left = (TextView) view.findViewById(R.id.tv_item_mingxi_left);
            holder.tv_item_mingxi_time = (TextView) view.findViewById(R.id.tv_item_mingxi_time);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Every bind rewrites the name, amount and time, so a recycled row keeps nothing of its
        // earlier record in these three fields.
        holder.tv_item_mingxi_name.setText("购买" + mList.get(position).name);
        // The minus sign is text placed before the price's string form, so a price of 30 shows as
        // -30. No number formatting happens here.
        holder.tv_item_mingxi_jine.setText("-" + mList.get(position).price);
        holder.tv_item_mingxi_time.setText(mList.get(position).addTime);

        return view;
    }

    static class Holder {
        TextView tv_item_mingxi_name;
        TextView tv_item_mingxi_jine;
        TextView tv_item_mingxi_left;
        TextView tv_item_mingxi_time;
    }
}
