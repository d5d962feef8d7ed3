/*
 * Shows each CardMXBean as a row with its id followed by a full-width colon and its text.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.CardMXBean;

import java.util.List;

public class CardMxAdapter extends BaseAdapter {
    private List<CardMXBean> cmbList;
    private Context mContext;

    public CardMxAdapter(Context _context, List<CardMXBean> _alist) {
        this.mContext = _context;
        this.cmbList = _alist;
    }

    @Override
    public int getCount() {
        return cmbList.size();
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
        // A new row is inflated on every call, so no state from an earlier position carries over.
        convertView = View.inflate(mContext, R.layout.mstore_item_member_card_mx, null);
        TextView tv_item_card_mx_num = (TextView) convertView.findViewById(R.id.tv_item_card_mx_num);
        TextView tv_item_card_mx_content = (TextView) convertView.findViewById(R.id.tv_item_card_mx_content);
        // The id is joined with "：", so an id of 3 shows as "3：".
        tv_item_card_mx_num.setText(cmbList.get(position).getId() + "：");
        tv_item_card_mx_content.setText(cmbList.get(position).getText());
        return convertView;
    }

}
