/*
 * Feeds a list view with one row per bill held in a replaceable list of MemberBill entries. A
 * caller hands over new data through updateToList, which swaps the list and asks the view to
 * redraw. getView then inflates or reuses a row, keeps its child views in a ViewHolder stored as
 * the row's tag, and fills them from the entry at that position. The bill's status code picks the
 * status text, and only status 3 shows the payment type and amount rows.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MemberBill;

import java.util.ArrayList;
import java.util.List;

public class MemberBillsAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount returns 0 before any data arrives; updateToList replaces the
     * reference itself rather than adding to it.
     */
    private List<MemberBill> memberBills = new ArrayList<MemberBill>();

    public MemberBillsAdapter(Context mContext)
    {
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list is ignored and the rows already shown stay. Any other list, even an empty one,
     * replaces the current one and triggers a redraw.
     */
    public void updateToList(List<MemberBill> memberBills)
    {
        if (memberBills == null)
        {
            return;
        }
        this.memberBills = memberBills;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return memberBills.size();
    }

    @Override
    public Object getItem(int position)
    {
        return memberBills.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id stays tied to an entry only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Rows are inflated and their children looked up once. A recycled row gets its holder back
        // from the tag set below.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.listview_item_member_bills, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_service = (TextView) convertView.findViewById(R.id.tv_service);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

            holder.view_01 = convertView.findViewById(R.id.view_01);
            holder.ll_01 = (LinearLayout) convertView.findViewById(R.id.ll_01);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

            holder.view_02 = convertView.findViewById(R.id.view_02);
            holder.ll_02 = (LinearLayout) convertView.findViewById(R.id.ll_02);
            holder.tv_monery = (TextView) convertView.findViewById(R.id.tv_monery);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        MemberBill member = memberBills.get(position);
        holder.tv_name.setText(member.designerUserId);
        holder.tv_time.setText(member.arriveTime);
        holder.tv_service.setText(member.serviceItem);

        // The payment rows are hidden on every bind because a recycled row may come from a
        // completed bill that had them shown; only case 3 turns them back on.
        holder.view_01.setVisibility(View.GONE);
        holder.ll_01.setVisibility(View.GONE);

        holder.view_02.setVisibility(View.GONE);
        holder.ll_02.setVisibility(View.GONE);

        // Codes 1 to 6 map to booked, awaiting checkout, completed, expired, cancelled and invalid
        // stylist.
        switch (member.status)
        {
            case 1:
                holder.tv_status.setText("已预约");
                break;

            case 2:
                holder.tv_status.setText("待收银");
                break;

            case 3:
                holder.tv_status.setText("已完成");

                holder.view_01.setVisibility(View.VISIBLE);
                holder.ll_01.setVisibility(View.VISIBLE);

                holder.view_02.setVisibility(View.VISIBLE);
                holder.ll_02.setVisibility(View.VISIBLE);

                // accountType (int) - 付款方式(0-会员卡支付，1-现金支付，2-刷卡支付)
                if (member.accountType == 0)
                {
                    holder.tv_type.setText("会员卡");
                }
                else if (member.accountType == 1)
                {
                    holder.tv_type.setText("现金");
                }
                else if (member.accountType == 2)
                {
                    holder.tv_type.setText("刷卡");
                }

                // The yuan suffix is appended to the amount, e.g. monetary 58 shows "58元".
                holder.tv_monery.setText(member.monetary + "元");
                break;

            case 4:
                holder.tv_status.setText("已过期");
                break;

            case 5:
                holder.tv_status.setText("已取消");
                break;

            case 6:
                holder.tv_status.setText("造型师无效");
                break;
        }

        holder.tv_name.setText(member.designerName);

        return convertView;
    }

    /**
     * Holds the row's child views as its tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder
    {
        TextView tv_name;
        TextView tv_time;
        TextView tv_service;
        TextView tv_status;

        View view_01;
        LinearLayout ll_01;
        TextView tv_type;

        View view_02;
        LinearLayout ll_02;
        TextView tv_monery;
    }

}
