/*
 * Draws coupon rows from YHQItem entries. The background and a used icon follow couponStatus, the
 * face value sets both the text and its size, and each row also shows the minimum spend and the
 * start and end times. Rows are recycled through a Holder in the view's tag, and updateList
 * replaces the list reference and redraws unless it is given null.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.YHQItem;

import java.util.List;

public class YHQAdapter extends BaseAdapter {
    private Context mContext;
    private List<YHQItem> mList;

    public YHQAdapter(Context context, List<YHQItem> list) {
        mContext = context;
        this.mList = list;
    }

    public void updateList(List<YHQItem> list) {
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
            view = View.inflate(mContext, R.layout.mclass_item_yhq, null);
            holder = new Holder();

            holder.ll_yhq_bg = (LinearLayout) view.findViewById(R.id.ll_yhq_bg);
            holder.tv_yhq_price = (TextView) view.findViewById(R.id.tv_yhq_price);
            holder.tv_yhq_starttime = (TextView) view.findViewById(R.id.tv_yhq_starttime);
            holder.tv_yhq_endtime = (TextView) view.findViewById(R.id.tv_yhq_endtime);
            holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
            holder.iv_yhq_icon_used = (ImageView) view.findViewById(R.id.iv_yhq_icon_used);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Status "0" gets the not-used background with the icon hidden, "1" gets the used
        // background with the icon shown, and "2" gets the used background with the icon hidden.
        // Any other value matches no case and leaves both as they were, which on a recycled row is
        // the earlier item's look.
        String type = mList.get(position).couponStatus;
        switch (type) {
            case "0":
                holder.ll_yhq_bg.setBackgroundResource(R.drawable.icon_yhq_nouse);
                holder.iv_yhq_icon_used.setVisibility(View.GONE);
                break;
            case "1":
                holder.ll_yhq_bg.setBackgroundResource(R.drawable.icon_yhq_used);
                holder.iv_yhq_icon_used.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.ll_yhq_bg.setBackgroundResource(R.drawable.icon_yhq_used);
                holder.iv_yhq_icon_used.setVisibility(View.GONE);

                break;
            default:
                break;
        }


        // The minimum spend is joined into fixed text, so a value of 50 yields 全场通用(满50元可用).
        holder.tv_item.setText("全场通用(满" + mList.get(position).minimumConsumption + "元可用)");

        // Longer face values get a smaller size so they fit: "1000" has four characters and gets
        // 24, while "100", an empty value or null gets 30. setTextSize(float) takes scaled pixels,
        // and setting it on every bind keeps a recycled row from holding an old size.
        String banknote = mList.get(position).banknote;
        if (!TextUtils.isEmpty(banknote)) {
            if (banknote.length() >= 4) {
                holder.tv_yhq_price.setTextSize(24);
            } else {
                holder.tv_yhq_price.setTextSize(30);
            }
        } else {
            holder.tv_yhq_price.setTextSize(30);
        }

        holder.tv_yhq_price.setText(mList.get(position).banknote);
        holder.tv_yhq_starttime.setText(mList.get(position).startTime);
        holder.tv_yhq_endtime.setText(mList.get(position).endTime);


        return view;
    }

    static class Holder {
        private LinearLayout ll_yhq_bg;
        private TextView tv_yhq_price;
        private TextView tv_yhq_starttime;
        private TextView tv_yhq_endtime;
        private TextView tv_item;
        private ImageView iv_yhq_icon_used;
    }
}
