/*
 * Adapts a list of PayListItem records to member_item_card_list rows, each showing a card number
 * and a charge. getView reuses recycled rows through a Holder tag, and for each item picks a
 * count-card or stored-value presentation from getType().
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.PayListItem;

import java.util.List;

public class CardListAdapter extends BaseAdapter {
    /**
     * Read on every getCount and getView call with no null check, so it must stay non-null while
     * the adapter is in use.
     */
    private List<PayListItem> pList;
    private Context mContext;

    public CardListAdapter(Context context, List<PayListItem> pList) {
        this.mContext = context;
        this.pList = pList;
    }

    @Override
    public int getCount() {
        return pList.size();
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
            convertView = View.inflate(mContext, R.layout.member_item_card_list, null);
            holder = new Holder();
            holder.tv_item_card_number = (TextView) convertView.findViewById(R.id.tv_item_card_number);
            holder.tv_item_card_price = (TextView) convertView.findViewById(R.id.tv_item_card_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // type 1: count card, otherwise stored-value card
        if (pList.get(position).getType() == 1) {
            holder.tv_item_card_number.setText(mContext.getString(R.string.hy_jicikakh) + pList.get(position).getCardNumber());
            // A count-card row always shows the fixed text "-1" followed by the hy_ci unit, not a
            // value taken from the item.
            holder.tv_item_card_price.setText("-1" + mContext.getString(R.string.hy_ci));
        } else {
            holder.tv_item_card_number.setText(mContext.getString(R.string.hy_chuzhikakh) + pList.get(position).getCardNumber());
            // The price comes from Java string conversion of getRealIncome's result, so a value of
            // 25.5 shows as ￥25.5.
            holder.tv_item_card_price.setText("￥" + pList.get(position).getRealIncome());
        }
        return convertView;
    }

    /**
     * Holds the two text views found once at inflation and reused through the row's tag.
     */
    static class Holder {
        TextView tv_item_card_number;
        TextView tv_item_card_price;
    }
}
