/*
 * Renders two kinds of sales summary in one ten-field row layout: by product when mFlag is 0 and
 * by card when mFlag is 1. The flag picks which fields are filled or hidden and which list getView
 * reads. getCount picks the list by a null check instead, so the product view needs skList passed
 * as null and the card view needs a non-null skList. Rows are reused through a holder stored in
 * each row's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StatisticsKaAKZLBean;
import com.evnenor.phone.boss.entity.StatisticsSPASPBean;

import java.util.List;

public class StatisticsSPAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Fixed at construction, so all rows reused within one adapter were bound by the same branch.
     * Views that branch hides never need to be shown again.
     */
    private int mFlag;

    private List<StatisticsKaAKZLBean> skList;
    private List<StatisticsSPASPBean> spList;

    public StatisticsSPAdapter(Context mContext, int mFlag, List<StatisticsKaAKZLBean> skList,
            List<StatisticsSPASPBean> spList) {
        super();
        this.mContext = mContext;
        this.mFlag = mFlag;
        this.skList = skList;
        this.spList = spList;
    }

    @Override
    public int getCount() {
        // The choice depends on nullness, not on mFlag: a null skList falls back to spList, which
        // must then be non-null.
        return skList == null ? spList.size() : skList.size();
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
            convertView = View.inflate(mContext, R.layout.item_statistics_anshangpin, null);
            holder = new Holder();
            holder.tv_statistics_1 = (TextView) convertView.findViewById(R.id.tv_statistics_1);
            holder.tv_statistics_2 = (TextView) convertView.findViewById(R.id.tv_statistics_2);
            holder.tv_statistics_3 = (TextView) convertView.findViewById(R.id.tv_statistics_3);
            holder.tv_statistics_4 = (TextView) convertView.findViewById(R.id.tv_statistics_4);
            holder.tv_statistics_5 = (TextView) convertView.findViewById(R.id.tv_statistics_5);
            holder.tv_statistics_6 = (TextView) convertView.findViewById(R.id.tv_statistics_6);
            holder.tv_statistics_7 = (TextView) convertView.findViewById(R.id.tv_statistics_7);
            holder.tv_statistics_8 = (TextView) convertView.findViewById(R.id.tv_statistics_8);
            holder.tv_statistics_9 = (TextView) convertView.findViewById(R.id.tv_statistics_9);
            holder.tv_statistics_10 = (TextView) convertView.findViewById(R.id.tv_statistics_10);
            holder.ll_statistics_1 = (LinearLayout) convertView.findViewById(R.id.ll_statistics_1);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        switch (mFlag) {
            case 0:
                holder.tv_statistics_1.setVisibility(View.GONE);
                holder.tv_statistics_2.setText(spList.get(position).productName);
                holder.tv_statistics_3.setVisibility(View.GONE);
                holder.tv_statistics_4.setText("累计销售" + spList.get(position).productNumber + "件");
                // Only the first detail is shown, as "name:" and its value, e.g. "color:" and
                // "red". With no details both texts are cleared so a recycled row shows nothing
                // stale.
                List<StatisticsSPASPBean.DetailItem> dl = spList.get(position).detailList;
                if (dl != null && dl.size() > 0) {
                    holder.tv_statistics_5.setText(dl.get(0).attributeName + ":");
                    holder.tv_statistics_6.setText(dl.get(0).attributeValue);
                } else {
                    holder.tv_statistics_5.setText("");
                    holder.tv_statistics_6.setText("");
                }
                // Shown in product mode. Card mode sets it INVISIBLE, which keeps its space.
                holder.ll_statistics_1.setVisibility(View.VISIBLE);
                
                holder.tv_statistics_7.setVisibility(View.GONE);
                holder.tv_statistics_8.setVisibility(View.GONE);
                holder.tv_statistics_9.setVisibility(View.GONE);
                // e.g. productSales 300 gives "共销售300元", and productNumber 12 above gives
                // "累计销售12件".
                holder.tv_statistics_10.setText("共销售" + spList.get(position).productSales + "元");
                break;
            case 1:

                holder.tv_statistics_1.setText("卡编号：");
                holder.tv_statistics_2.setText(skList.get(position).cardId);
                holder.tv_statistics_3.setVisibility(View.GONE);
                holder.tv_statistics_4.setText("累计销售" + skList.get(position).cardNumberCount + "张");
                holder.tv_statistics_5.setVisibility(View.GONE);
                // Type 0 shows money amounts, e.g. amount 100 and giftAmount 20 give "充100元送20元".
                // Any other type shows counts, e.g. amountTimes 10 and giftTimes 2 give "充10次送2次".
                int type = skList.get(position).type;
                if (type == 0) {
                    holder.tv_statistics_6.setText("充" + skList.get(position).amount + "元送"
                            + skList.get(position).giftAmount + "元");
                } else {
                    holder.tv_statistics_6.setText("充" + skList.get(position).amountTimes + "次送"
                            + skList.get(position).giftTimes + "次");
                }
                
                // INVISIBLE hides the block but keeps its space in the row. tv_statistics_7 and
                // tv_statistics_8 keep their inflated state in this mode.
                holder.ll_statistics_1.setVisibility(View.INVISIBLE);
                holder.tv_statistics_9.setVisibility(View.GONE);
                // e.g. cardSales 1500 gives "共销售1500元".
                holder.tv_statistics_10.setText("共销售" + skList.get(position).cardSales + "元");
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Holds the eleven child views looked up at inflation and is stored as the row's tag.
     */
    class Holder {
        TextView tv_statistics_1;
        LinearLayout ll_statistics_1;
        TextView tv_statistics_2;
        TextView tv_statistics_3;
        TextView tv_statistics_4;
        TextView tv_statistics_6;
        TextView tv_statistics_5;
        TextView tv_statistics_7;
        TextView tv_statistics_8;
        TextView tv_statistics_9;
        TextView tv_statistics_10;
    }

}
