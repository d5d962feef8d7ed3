/*
 * Shows contacts in item_contacts rows with a photo, name and number, plus either an add button or
 * a selected marker. Button taps are reported through the PhondCallBack given at construction.
 * getView fills each recycled row from the ContactsInfo at its position: an isChoose value of
 * exactly "0" shows the button, and any other value shows the marker. updateList swaps in a new
 * list and asks the list view to redraw.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ContactsInfo;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    private List<ContactsInfo> cList;
    private Context mContext;
    /**
     * Receives the row position when an unselected row's button is tapped; that position indexes
     * the current cList.
     */
    private PhondCallBack mCallBack;

    public ContactsAdapter(Context mContext,
                           List<ContactsInfo> cList, PhondCallBack mCallBack) {
        this.mContext = mContext;
        this.cList = cList;
        this.mCallBack = mCallBack;
    }

    /**
     * A null argument is ignored and the old list stays. Otherwise the list is replaced by
     * reference, and notifyDataSetChanged makes the list view call getCount and getView again.
     */
    public void updateList(List<ContactsInfo> cList) {
        if (cList != null) {
            this.cList = cList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return cList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_contacts, null);
            holder = new Holder();
            holder.iv_default = (ImageView) convertView.findViewById(R.id.iv_default);
            holder.tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.tv_contact_num = (TextView) convertView.findViewById(R.id.tv_contact_num);
            holder.btn_contact_select = (Button) convertView.findViewById(R.id.btn_contact_select);
            holder.tv_contact_select = (TextView) convertView.findViewById(R.id.tv_contact_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The button's tag is set to the position on every bind. The click listener below uses the
        // captured final position parameter, not this tag.
        holder.btn_contact_select.setTag(position);
        // A null photo falls back to the icon_pic drawable, which also replaces any bitmap a
        // recycled row was still showing.
        if (cList.get(position).getPhoto() != null) {
            holder.iv_default.setImageBitmap(cList.get(position).getPhoto());
        } else {
            holder.iv_default.setImageResource(R.drawable.icon_pic);
        }
        holder.tv_contact_name.setText(cList.get(position).getName());
        holder.tv_contact_num.setText(cList.get(position).getNum());
        // Only the exact string "0" counts as unselected; null or any other value shows the
        // selected marker. Calling equals on the literal means a null isChoose does not throw.
        if("0".equals(cList.get(position).getIsChoose())){
            //未选中
            holder.btn_contact_select.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind so it carries this row's position, and a
            // recycled row never reports its old position.
            holder.btn_contact_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.AddCallBack(position);
                }
            });

            holder.tv_contact_select.setVisibility(View.GONE);
        }else{
            //已选中
            holder.btn_contact_select.setVisibility(View.INVISIBLE);
            holder.tv_contact_select.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    static class Holder {
        ImageView iv_default;
        Button btn_contact_select;
        TextView tv_contact_name;
        TextView tv_contact_num;
        TextView tv_contact_select;

    }

    /**
     * Implemented by the adapter's owner; AddCallBack receives the position of the tapped row.
     */
    public interface PhondCallBack {
        void AddCallBack(int position);
    }
}
