/*
 * Renders one of five statistics breakdowns in a single row layout. mFlag, set at construction,
 * decides which list is read: 0 staff income, 1 payment type, 2 service item, 3 staff product
 * sales, 4 staff card sales. getCount and getView branch on the same flag, so only the list for
 * that flag is touched and the others may be null. Each row shows a title and a content line built
 * from the entry's fields, and the middle text is always hidden.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StatisticsDesignerInfo;
import com.evnenor.phone.boss.entity.StatisticsKaInfo;
import com.evnenor.phone.boss.entity.StatisticsMFFWBean;
import com.evnenor.phone.boss.entity.StatisticsMFZFBean;
import com.evnenor.phone.boss.entity.StatisticsSPRYInfo;

import java.util.List;

public class StatisticsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Fixed for the adapter's life, so every recycled row was last bound by the same branch.
     * Visibility set in one branch is therefore never undone by another.
     */
    private int mFlag;

    private List<StatisticsMFZFBean> smList;
    private List<StatisticsMFFWBean> sfList;
    private List<StatisticsDesignerInfo> statisticsList;
    private List<StatisticsSPRYInfo> sryList;
    private List<StatisticsKaInfo> skList;

    public StatisticsAdapter(Context mContext, int mFlag, List<StatisticsMFZFBean> smList,
            List<StatisticsMFFWBean> sfList, List<StatisticsDesignerInfo> statisticsList,
            List<StatisticsSPRYInfo> sryList, List<StatisticsKaInfo> skList) {
        super();
        this.mContext = mContext;
        this.mFlag = mFlag;
        this.smList = smList;
        this.sfList = sfList;
        this.statisticsList = statisticsList;
        this.sryList = sryList;
        this.skList = skList;
    }

    @Override
    public int getCount() {
        // Counts only the list chosen by mFlag. A flag outside 0 to 4 gives 0 rows, so getView
        // never runs for it.
        return mFlag == 0 ? statisticsList.size()
                : (mFlag == 1 ? smList.size() : (mFlag == 2 ? sfList.size() : (mFlag == 3 ? sryList
                        .size() : (mFlag == 4 ? skList.size() : 0))));
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed: every position yields null here and id 0 below, so callers
        // index the lists they passed in.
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
            convertView = View.inflate(mContext, R.layout.item_statistics_money, null);
            holder = new Holder();
            holder.tv_statistics_title = (TextView) convertView
                    .findViewById(R.id.tv_statistics_title);
            holder.tv_statistics_middle = (TextView) convertView
                    .findViewById(R.id.tv_statistics_middle);
            holder.tv_statistics_content = (TextView) convertView
                    .findViewById(R.id.tv_statistics_content);
            holder.iv_statistics_toright = (ImageView) convertView
                    .findViewById(R.id.iv_statistics_toright);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Hidden on every bind because no branch fills the middle text.
        holder.tv_statistics_middle.setVisibility(View.GONE);
        switch (mFlag) {
            case 0:
                holder.tv_statistics_title.setText(statisticsList.get(position).staffName);
                holder.tv_statistics_content.setText("共收入"
                        + statisticsList.get(position).staffTotalSales + "元");
                break;
            case 1:
                // INVISIBLE rather than GONE hides the arrow but keeps the space it takes in the
                // row.
                holder.iv_statistics_toright.setVisibility(View.INVISIBLE);

                // Codes 0 to 6 and 8 name a method: WeChat Pay, Alipay, cash on delivery, card
                // swipe, member card, balance, cash and coupon. Code 7 and any other value fall to
                // the default "other payment" label.
                switch (smList.get(position).paymentsType) {
                    case 0:
                        holder.tv_statistics_title.setText("微信支付");
                        break;
                    case 1:
                        holder.tv_statistics_title.setText("支付宝支付");
                        break;
                    case 2:
                        holder.tv_statistics_title.setText("货到付款");
                        break;
                    case 3:
                        holder.tv_statistics_title.setText("刷卡支付");
                        break;
                    case 4:
                        holder.tv_statistics_title.setText("会员卡支付");
                        break;
                    case 5:
                        holder.tv_statistics_title.setText("余额支付");
                        break;
                    case 6:
                        holder.tv_statistics_title.setText("现金支付");
                        break;
                    case 8:
                        holder.tv_statistics_title.setText("优惠券支付");
                        break;
                    default:
                        holder.tv_statistics_title.setText("其他支付");
                        break;
                }
                // The yuan suffix is appended, e.g. typeMoney 120 shows "120元".
                holder.tv_statistics_content.setText(smList.get(position).typeMoney + "元");
                break;
            case 2:
                holder.tv_statistics_title.setText(sfList.get(position).itemName);
                holder.tv_statistics_content.setText("共消费" + sfList.get(position).itemSales + "元");
                break;
            case 3:
                holder.tv_statistics_title.setText(sryList.get(position).staffName);
                // Count and money join in one line, e.g. salesCount 5 and salesMoney 200 give
                // "销售5件，共200元".
                holder.tv_statistics_content.setText("销售" + sryList.get(position).salesCount + "件，共"
                        + sryList.get(position).salesMoney + "元");
                break;
            case 4:
                holder.tv_statistics_title.setText(skList.get(position).staffName);
                // Same pattern counted in cards, e.g. salesCount 3 and salesMoney 900 give
                // "共销售3张，共计900元".
                holder.tv_statistics_content.setText("共销售" + skList.get(position).salesCount
                        + "张，共计" + skList.get(position).salesMoney + "元");
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Holds the four child views looked up at inflation and is stored as the row's tag.
     */
    class Holder {
        TextView tv_statistics_title;
        TextView tv_statistics_middle;
        TextView tv_statistics_content;
        ImageView iv_statistics_toright;
    }

}
