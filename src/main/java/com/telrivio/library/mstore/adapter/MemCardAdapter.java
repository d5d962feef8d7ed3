/*
 * Lists a shop's ChuZhiBean cards as rows for two screens, chosen by flag at construction. With
 * flag 0 each row shows a selection check image; otherwise it shows a numbered card label, an
 * optional extra area and a discount. getView rebuilds every row from the bean at that position,
 * picks labels by card type code and formats the expiry. A tap on a row or on the add button reads
 * the row position from the tapped view's tag and goes to the MCardCallBack; the add callback also
 * gets the card's type string.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ChuZhiBean;
import com.telrivio.library.utils.Arith;

import java.util.List;

//商铺充值卡adapter
public class MemCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChuZhiBean> cList;
    /**
     * Called from both click listeners, for row taps and for add-button taps.
     */
    private MCardCallBack mCallBack;
    private int flag;//0，标记充值卡选择界面1，标记充值卡管理界面

    public MemCardAdapter(Context context, List<ChuZhiBean> list, MCardCallBack mCallBack, int flag){
        this.mContext = context;
        this.cList = list;
        this.mCallBack = mCallBack;
        this.flag = flag;
    }

    /**
     * Null leaves the current list in place; otherwise the new list replaces it and the rows are
     * rebound.
     */
    public void updateList(List<ChuZhiBean> list){
        if (list != null){
            this.cList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return cList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.mstore_item_member_card, null);
            holder = new Holder();
            holder.iv_item_member_card = (ImageView)convertView.findViewById(R.id.iv_item_member_card);
            holder.tv_item_member_card_num = (TextView)convertView.findViewById(R.id.tv_item_member_card_num);
            holder.tv_item_member_card_di = (TextView)convertView.findViewById(R.id.tv_item_member_card_di);
            holder.tv_item_member_card_limit = (TextView)convertView.findViewById(R.id.tv_item_member_card_limit);
            holder.tv_item_member_card_price = (TextView)convertView.findViewById(R.id.tv_item_member_card_price);
            holder.tv_item_member_card = (TextView)convertView.findViewById(R.id.tv_item_member_card);
            holder.tv_item_member_card_zhekou = (TextView)convertView.findViewById(R.id.tv_item_member_card_zhekou);
            holder.tv_item_member_card_title = (TextView)convertView.findViewById(R.id.tv_item_member_card_title);
            holder.rl_item_member_card = (RelativeLayout) convertView.findViewById(R.id.rl_item_member_card);
            holder.rl_member_card = (RelativeLayout) convertView.findViewById(R.id.rl_member_card);
            holder.tv_boss_membercard_judge = (TextView) convertView.findViewById(R.id.tv_boss_membercard_judge);
            holder.iv_boss_membercard_cz_add = (ImageView) convertView.findViewById(R.id.iv_boss_membercard_cz_add);
            holder.rl_all_member_card = (RelativeLayout) convertView.findViewById(R.id.rl_all_member_card);
            convertView.setTag(holder);
        }  else {
            holder = (Holder) convertView.getTag();
        }
        // The positions are stored on the tappable views so the listeners below can find the bean
        // from the view they receive.
        holder.rl_item_member_card.setTag(position);
        holder.iv_boss_membercard_cz_add.setTag(position);
        // With flag 0 the check image shows, and the numbered label, the extra area and the
        // discount are hidden. Any other flag value takes the management layout.
        if (flag == 0){
            holder.iv_item_member_card.setVisibility(View.VISIBLE);
            holder.tv_item_member_card.setVisibility(View.GONE);
            holder.rl_member_card.setVisibility(View.GONE);
            holder.tv_item_member_card_zhekou.setVisibility(View.GONE);
        } else {
            holder.iv_item_member_card.setVisibility(View.GONE);
            holder.tv_item_member_card.setVisibility(View.VISIBLE);
            // Cards are numbered from 1, so position 0 shows 卡1 and position 4 shows 卡5.
            holder.tv_item_member_card.setText("卡"+(position+1));
            // isIsshow decides per bean whether the rl_member_card area is visible; it is read
            // only in the non-zero flag layout.
            if (cList.get(position).isIsshow()){
                holder.rl_member_card.setVisibility(View.VISIBLE);
            } else {
                holder.rl_member_card.setVisibility(View.GONE);
            }
        }
        holder.tv_item_member_card_num.setText("NO."+cList.get(position).getCardNumber());
        // An empty value and the literal string NULL both get the permanent-validity text. Any
        // other value longer than 10 characters is cut to its first 10, so a 19-character
        // timestamp keeps only its first 10 characters; shorter values are shown whole.
        String endt = cList.get(position).getEndTime();
        if (!TextUtils.isEmpty(endt)){
            if (endt.equals("NULL")){
                holder.tv_item_member_card_limit.setText("有效期：永久有效");
            } else {
                if (endt.length() > 10){
                    holder.tv_item_member_card_limit.setText("有效期："+endt.substring(0,10));
                } else {
                    holder.tv_item_member_card_limit.setText("有效期："+endt);
                }
            }
        } else {
            holder.tv_item_member_card_limit.setText("有效期：永久有效");
        }
        // The bean's own flag, not the adapter's, picks the check drawable: 0 shows the normal one
        // and any other value the selected one. The image is set even while the view is hidden.
        if (cList.get(position).getFlag() == 0){
            holder.iv_item_member_card.setImageResource(R.drawable.btn_choose_normal);
        } else {
            holder.iv_item_member_card.setImageResource(R.drawable.btn_choose_selected);
        }
        //（0：储值卡；1：计次卡）
        String type = cList.get(position).getType();
        // Type 0 rows show a balance in yuan, the amount-to-fee text and, outside flag 0, a
        // discount. Type 1 rows show the remaining count and the amount-to-available-times text,
        // with no discount. An empty type sets none of these views.
        if (!TextUtils.isEmpty(type)){
            if (type.equals("0")){
                holder.tv_boss_membercard_judge.setText("储值卡");
                holder.tv_item_member_card_title.setText("余额");
                holder.tv_item_member_card_price.setText("￥"+cList.get(position).getBalance());
                holder.tv_item_member_card_di.setText("充值"+cList.get(position).getAmount()+"元抵"+cList.get(position).getFee()+"元用");
                if (flag == 0){
                    holder.tv_item_member_card_zhekou.setVisibility(View.GONE);
                } else {
                    holder.tv_item_member_card_zhekou.setVisibility(View.VISIBLE);
                    // The discount string is converted by Arith.stringToDouble and divided by 10,
                    // then passed to Arith.round with a scale argument of 2. A stored 85 becomes
                    // 8.5 before rounding and is wrapped in parentheses with the 折 suffix.
                    holder.tv_item_member_card_zhekou.setText("("+Arith.round(Arith.stringToDouble(cList.get(position).getDiscount())/10,2) +"折)");
                }
            } else if (type.equals("1")){
                holder.tv_boss_membercard_judge.setText("计次卡");
                holder.tv_item_member_card_title.setText("剩余次数");
                holder.tv_item_member_card_price.setText(cList.get(position).getRemainingNumber()+"次");
                holder.tv_item_member_card_di.setText("充值"+cList.get(position).getAmount()+"元抵"+cList.get(position).getAvailableTimes()+"次用");
                holder.tv_item_member_card_zhekou.setVisibility(View.GONE);
            }
        }
        holder.rl_item_member_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = (int)view.getTag();
                mCallBack.selectCallBack(p);
            }
        });
        // The type is read from the list at tap time using the tagged position, so the callback
        // gets the type of the bean currently at that index.
        holder.iv_boss_membercard_cz_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = (int)view.getTag();
                String type = cList.get(p).getType();
                mCallBack.addCardCallBack(type,p);
            }
        });
        return convertView;
    }


   /**
    * Caches the row's child views in the row's tag so findViewById runs only when a row is
    * inflated.
    */
   static class Holder{
       ImageView iv_item_member_card;
       TextView tv_item_member_card_num;
       TextView tv_item_member_card_limit;
       TextView tv_item_member_card_title;
       TextView tv_item_member_card_di;
       TextView tv_item_member_card_price;//根据类型改变
       TextView tv_boss_membercard_judge;
       TextView tv_item_member_card_zhekou;
       TextView tv_item_member_card;//卡编号，flag不为0时显示
       RelativeLayout rl_member_card;
       ImageView iv_boss_membercard_cz_add;
       RelativeLayout rl_item_member_card;
       RelativeLayout rl_all_member_card;
    }

    /**
     * Implemented by the screen hosting the list. Both methods receive the tapped row position,
     * and addCardCallBack also gets that card's type code.
     */
    public interface MCardCallBack{
        void selectCallBack(int p);
        void addCardCallBack(String type,int p);
    }


}
