/*
 * Feeds a list view with one row per CardDealBean, each row a card transaction whose layout and
 * text depend on the bean's type code. getView inflates member_item_card_details only when no
 * recycled view is passed in, and caches its child views in a Holder stored as the view's tag. On
 * every call it sets the time and store fields, resets visibility to a baseline, and then lets a
 * switch on type fill in the labels and values. In several types, cardType 1 selects the
 * times-based fields (consumptionTimes, currentTimes); any other cardType value selects the money
 * fields (currentConsumption or currentPrice, and currentBalance). The list given to the
 * constructor is kept by reference and read directly on each call.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.CardDealBean;
import com.telrivio.library.member.bean.ServiceListItem;

import java.util.List;

public class CardDetailsAdapter extends BaseAdapter {
    /**
     * Must be non-null: getCount and getView read it with no check, and its size sets how many
     * rows the list view asks for.
     */
    private List<CardDealBean> cList;
    /**
     * Used both to inflate row layouts and to look up every string resource a row shows.
     */
    private Context mContext;

    public CardDetailsAdapter(Context mContext,
                              List<CardDealBean> cList) {
        this.mContext = mContext;
        this.cList = cList;
    }

    @Override
    public int getCount() {
        return cList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row data is read from cList inside getView instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Time and store name are set for every row. The other views are set per type, so a recycled
     * row keeps any text this type's case does not set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // each child view is looked up once. Later calls reuse the Holder from the tag and skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.member_item_card_details, null);
            holder = new Holder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_ye_title = (TextView) convertView.findViewById(R.id.tv_ye_title);
            holder.tv_ye_content = (TextView) convertView.findViewById(R.id.tv_ye_content);
            holder.tv_store_title = (TextView) convertView.findViewById(R.id.tv_store_title);
            holder.tv_store_content = (TextView) convertView.findViewById(R.id.tv_store_content);
            holder.ll_card_yue = (LinearLayout) convertView.findViewById(R.id.ll_card_yue);
            holder.ll_card_consume = (LinearLayout) convertView.findViewById(R.id.ll_card_consume);
            holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
            convertView.setTag(holder);
        } else {
            // The cast relies on each recycled view having come through the branch above, which
            // sets a Holder as its tag.
            holder = (Holder) convertView.getTag();
        }
        holder.tv_time.setText(cList.get(position).addTime);
        // TextUtils.isEmpty is true for both null and "", so either falls back to the hy_jituancz
        // string and the store field never keeps a previous row's name.
        if (TextUtils.isEmpty(cList.get(position).branchName)) {
            holder.tv_store_content.setText(mContext.getString(R.string.hy_jituancz));
        } else {
            holder.tv_store_content.setText(cList.get(position).branchName);
        }

        // Baseline visibility for every row: tv_title1 hidden, both groups and tv_content shown.
        // Cases change only what differs from this. Without the reset, a view recycled from a type
        // 5 row (both groups GONE) would show a type 2 row with its groups still hidden.
        holder.tv_title1.setVisibility(View.GONE);
        holder.ll_card_consume.setVisibility(View.VISIBLE);
        holder.ll_card_yue.setVisibility(View.VISIBLE);
        holder.tv_content.setVisibility(View.VISIBLE);
        // Only types 1–14 are handled. Any other value leaves every switch-driven text as the
        // recycled row last showed it.
        switch (cList.get(position).type) {
            // Type 1 shows a summary line in tv_title1 and the mobile and userName rows below it.
            // For cardType 1 with consumptionTimes 5 and currentTimes 3, the line is hy_chongzhics
            // + "5" + hy_ci + "," + msc_haisheng + "：" + "3" + hy_ci. Any other cardType uses
            // currentConsumption and currentPrice with the dsjt_yuan unit instead.
            case 1:
                holder.ll_card_yue.setVisibility(View.VISIBLE);
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_title1.setVisibility(View.VISIBLE);
                if (cList.get(position).cardType == 1) {
                    holder.tv_title1.setText(mContext.getString(R.string.hy_chongzhics) + cList.get(position).consumptionTimes + mContext.getString(R.string.hy_ci) + "," + mContext.getString(R.string.msc_haisheng) + "：" + cList.get(position).currentTimes + mContext.getString(R.string.hy_ci));
                } else {
                    holder.tv_title1.setText(mContext.getString(R.string.hy_chongzhije) + cList.get(position).currentConsumption + mContext.getString(R.string.dsjt_yuan) + "," + mContext.getString(R.string.msc_haisheng) + "：" + cList.get(position).currentPrice + mContext.getString(R.string.dsjt_yuan));
                }
                holder.tv_card_name.setText(mContext.getString(R.string.hy_kaika));
                holder.tv_title.setText(mContext.getString(R.string.msc_shoujihao) + "：");
                holder.tv_content.setText(cList.get(position).mobile);
                holder.tv_ye_title.setText(mContext.getString(R.string.dsjt_xm) + "：");
                holder.tv_ye_content.setText(cList.get(position).userName);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_kaikamd));
                break;
            // Type 2 hides the label and lists the deal's service items in tv_content. tv_ye_title
            // is cleared, so only the currentBalance amount shows in the balance row.
            case 2:
                holder.tv_card_name.setVisibility(View.GONE);
                holder.tv_title.setText(mContext.getString(R.string.hy_zaoxingfu));
                List<ServiceListItem> s = cList.get(position).serviceList;
                // With a null or empty serviceList, tv_content is left empty.
                holder.tv_content.setText("");
                if (s != null && s.size() > 0) {
                    // one line per service item
                    StringBuilder services = new StringBuilder();
                    // Every item except the last gets a trailing newline. Two items give A(x)10 +
                    // dsjt_yuan + "\n" + B(y)20 + dsjt_yuan, with no empty line at the end.
                    for (int i = 0; i < s.size(); i++) {
                        if (i == s.size() - 1) {
                            services.append(s.get(i).getItemName() + "(" + s.get(i).getServiceContent() + ")" + s.get(i).getProjectPrice() + mContext.getString(R.string.dsjt_yuan));
                        } else {
                            services.append(s.get(i).getItemName() + "(" + s.get(i).getServiceContent() + ")" + s.get(i).getProjectPrice() + mContext.getString(R.string.dsjt_yuan) + "\n");
                        }
                    }
                    holder.tv_content.setText(services.toString());
                }
                holder.tv_ye_title.setText("");
                holder.tv_ye_content.setText(cList.get(position).currentBalance + mContext.getString(R.string.dsjt_yuan));
                holder.tv_store_title.setText(mContext.getString(R.string.hy_xiaofeimd));
                break;
            // Type 3 hides the label, shows currentPrice as the amount spent, and shows
            // currentBalance in the balance row with its title cleared.
            case 3:
                holder.tv_card_name.setVisibility(View.GONE);
                holder.tv_title.setText(mContext.getString(R.string.hy_shangpinxf) + "：");
                holder.tv_content.setText(mContext.getString(R.string.hy_xiaofei) + cList.get(position).currentPrice + mContext.getString(R.string.dsjt_yuan));
                holder.tv_ye_title.setText("");
                holder.tv_ye_content.setText(cList.get(position).currentBalance + mContext.getString(R.string.dsjt_yuan));
                holder.tv_store_title.setText(mContext.getString(R.string.hy_xiaofeimd));
                break;
            // Type 4 shows the same mobile and userName rows as type 1 but no summary line,
            // because tv_title1 stays at its baseline GONE.
            case 4:
                holder.ll_card_yue.setVisibility(View.VISIBLE);
                holder.tv_card_name.setVisibility(View.VISIBLE);
                // This type has no label, so a recycled row's label is cleared.
                holder.tv_card_name.setText("");
                holder.tv_title.setText(mContext.getString(R.string.msc_shoujihao) + "：");
                holder.tv_content.setText(cList.get(position).mobile);
                holder.tv_ye_title.setText(mContext.getString(R.string.dsjt_xm) + "：");
                holder.tv_ye_content.setText(cList.get(position).userName);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_caozuomd));
                break;
            // Types 5, 6 and 7 show only the label, the time and the store row. Both groups are
            // hidden, so tv_title, tv_content and the balance texts are left unset. The three
            // types differ only in their label and store-title strings.
            case 5:
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_card_name.setText(mContext.getString(R.string.hy_dongjiehyk));
                holder.ll_card_consume.setVisibility(View.GONE);
                holder.ll_card_yue.setVisibility(View.GONE);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_dongjiemd));
                break;
            case 6:
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_card_name.setText(mContext.getString(R.string.hy_jiechudongjie));
                holder.ll_card_consume.setVisibility(View.GONE);
                holder.ll_card_yue.setVisibility(View.GONE);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_jiedongmd));
                break;
            case 7:
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_card_name.setText(mContext.getString(R.string.hy_tuika));
                holder.ll_card_consume.setVisibility(View.GONE);
                holder.ll_card_yue.setVisibility(View.GONE);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_caozuomd));
                break;
            // Types 8, 10 and 11 hide the balance group and show cardNumber under the hy_xinkahao
            // title. Types 10 and 11 differ from 8 in their label and use hy_kaikamd as the store
            // title.
            case 8:
                holder.ll_card_yue.setVisibility(View.GONE);
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_card_name.setText(mContext.getString(R.string.hy_buka));
                holder.tv_title.setText(mContext.getString(R.string.hy_xinkahao));
                holder.tv_content.setText(cList.get(position).cardNumber);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_caozuomd));
                break;
            // Type 9 clears tv_content and tv_ye_title, so the row shows only the hy_jiaonaqf
            // title and the currentBalance amount.
            case 9:
                holder.tv_card_name.setVisibility(View.GONE);
                holder.tv_title.setText(mContext.getString(R.string.hy_jiaonaqf));
                holder.tv_content.setText("");
                holder.tv_ye_title.setText("");
                holder.tv_ye_content.setText(cList.get(position).currentBalance + mContext.getString(R.string.dsjt_yuan));
                holder.tv_store_title.setText(mContext.getString(R.string.hy_caozuomd));
                break;
            case 10:

                holder.ll_card_yue.setVisibility(View.GONE);
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_card_name.setText(mContext.getString(R.string.hy_zhuankakk));
                holder.tv_title.setText(mContext.getString(R.string.hy_xinkahao));
                holder.tv_content.setText(cList.get(position).cardNumber);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_kaikamd));
                break;
            case 11:
                holder.ll_card_yue.setVisibility(View.GONE);
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_card_name.setText(mContext.getString(R.string.hy_bukakk));
                holder.tv_title.setText(mContext.getString(R.string.hy_xinkahao));
                holder.tv_content.setText(cList.get(position).cardNumber);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_kaikamd));
                break;
            // Types 12 and 13 hide the consume group, so tv_title and tv_content are not set. The
            // card number and the moved amount go into tv_title1, and the remaining times or
            // balance go into the balance row, switched on cardType as in type 1.
            case 12:

                holder.tv_title1.setVisibility(View.VISIBLE);
                holder.ll_card_yue.setVisibility(View.VISIBLE);
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_card_name.setText(mContext.getString(R.string.hy_yuezhunaru));

                if (cList.get(position).cardType == 1) {
                    // For cardType 1 with cardNumber 1001 and consumptionTimes 2, the line is
                    // dsjt_kahao + "1001" + hy_zhuanru + "2" + hy_ci.
                    holder.tv_title1.setText(mContext.getString(R.string.dsjt_kahao) + cList.get(position).cardNumber + mContext.getString(R.string.hy_zhuanru) + cList.get(position).consumptionTimes + mContext.getString(R.string.hy_ci));
                    holder.tv_ye_title.setText(mContext.getString(R.string.hy_kaneisy));
                    holder.tv_ye_content.setText(cList.get(position).currentTimes + mContext.getString(R.string.hy_ci));
                } else {
                    holder.tv_title1.setText(mContext.getString(R.string.dsjt_kahao) + cList.get(position).cardNumber + mContext.getString(R.string.hy_zhuanru) + cList.get(position).currentPrice + mContext.getString(R.string.dsjt_yuan));
                    holder.tv_ye_title.setText(mContext.getString(R.string.hy_kaneiyue));
                    holder.tv_ye_content.setText(cList.get(position).currentBalance + mContext.getString(R.string.dsjt_yuan));
                }

                holder.ll_card_consume.setVisibility(View.GONE);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_caozuomd));
                break;
            case 13:
                holder.ll_card_yue.setVisibility(View.VISIBLE);
                holder.tv_card_name.setVisibility(View.VISIBLE);
                holder.tv_title1.setVisibility(View.VISIBLE);
                holder.tv_card_name.setText(mContext.getString(R.string.hy_yuezc));
                if (cList.get(position).cardType == 1) {
                    // Builds the same line as type 12 but with the literal "转出" where type 12 uses
                    // the hy_zhuanru resource, so this part is fixed text rather than a string
                    // resource.
                    holder.tv_title1.setText(mContext.getString(R.string.dsjt_kahao) + cList.get(position).cardNumber + "转出" + cList.get(position).consumptionTimes + mContext.getString(R.string.hy_ci));
                    holder.tv_ye_title.setText(mContext.getString(R.string.hy_kaneisy));
                    holder.tv_ye_content.setText(cList.get(position).currentTimes + mContext.getString(R.string.hy_ci));
                } else {
                    holder.tv_title1.setText(mContext.getString(R.string.dsjt_kahao) + cList.get(position).cardNumber + "转出" + cList.get(position).currentPrice + mContext.getString(R.string.dsjt_yuan));
                    holder.tv_ye_title.setText(mContext.getString(R.string.hy_kaneiyue));
                    holder.tv_ye_content.setText(cList.get(position).currentBalance + mContext.getString(R.string.dsjt_yuan));
                }
                holder.ll_card_consume.setVisibility(View.GONE);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_caozuomd));
                break;
            // Type 14 puts the fixed dsjt_chongzhi text in tv_title1 and the top-up amount in
            // tv_title. cardType 1 shows consumptionTimes and currentTimes; any other value shows
            // currentPrice and currentBalance.
            case 14:
                holder.ll_card_yue.setVisibility(View.VISIBLE);
                holder.tv_card_name.setVisibility(View.GONE);
                holder.tv_title1.setVisibility(View.VISIBLE);
                holder.tv_title1.setText(mContext.getString(R.string.dsjt_chongzhi));
                if (cList.get(position).cardType == 1) {
                    holder.tv_title.setText(mContext.getString(R.string.hy_chongzhics) + cList.get(position).consumptionTimes + mContext.getString(R.string.hy_ci));
                    holder.tv_ye_title.setText(mContext.getString(R.string.hy_kaneisy));
                    holder.tv_ye_content.setText(cList.get(position).currentTimes + mContext.getString(R.string.hy_ci));
                } else {
                    holder.tv_title.setText(mContext.getString(R.string.hy_chongzhije) + cList.get(position).currentPrice + mContext.getString(R.string.dsjt_yuan));
                    holder.tv_ye_title.setText(mContext.getString(R.string.hy_kaneiyue));
                    holder.tv_ye_content.setText(cList.get(position).currentBalance + mContext.getString(R.string.dsjt_yuan));
                }
                // Only this case hides tv_content. The baseline reset above makes it visible again
                // when the view is recycled for another type.
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_store_title.setText(mContext.getString(R.string.hy_caozuomd));
                break;
        }
        return convertView;
    }


    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated.
     * ll_card_consume and ll_card_yue are the two groups whose visibility the type cases toggle.
     */
    static class Holder {
        TextView tv_time;
        TextView tv_card_name;
        TextView tv_title;
        TextView tv_content;
        TextView tv_ye_title;
        TextView tv_ye_content;
        TextView tv_store_title;
        TextView tv_store_content;
        LinearLayout ll_card_yue;
        LinearLayout ll_card_consume;
        TextView tv_title1;
    }

}
