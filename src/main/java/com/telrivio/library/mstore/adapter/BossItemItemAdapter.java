/*
 * Renders ServiceChooseCard rows that describe which member card pays for a service and what is
 * left on it afterwards. Rows with a card number show the number masked down to its last two
 * digits and then branch on the card type: -1 shows only a notice, 0 shows money spent, balance
 * and unpaid amount, and 1 shows uses taken, uses left and unpaid uses. Rows without a card number
 * show only a prompt, and every detail line is hidden. Because views are recycled, each branch
 * sets the visibility of all four detail lines again.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.ServiceChooseCard;
import com.telrivio.library.utils.Arith;

import java.util.List;

public class BossItemItemAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<ServiceChooseCard> sList;
	
	public BossItemItemAdapter(Context mContext,List<ServiceChooseCard> sList){
		this.mContext = mContext;
		this.sList = sList;
	}
	@Override
	public int getCount() {
		return sList.size();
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
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.boss_member_card_item_item, null);
			holder = new Holder();
			holder.tv_boss_item_item_card = (TextView) convertView.findViewById(R.id.tv_boss_item_item_card);
			holder.tv_boss_item_item_title = (TextView) convertView.findViewById(R.id.tv_boss_item_item_title);
			holder.tv_boss_item_item_deal = (TextView) convertView.findViewById(R.id.tv_boss_item_item_deal);
			holder.tv_boss_item_item_chuli = (TextView) convertView.findViewById(R.id.tv_boss_item_item_chuli);
			holder.tv_boss_item_item_last = (TextView) convertView.findViewById(R.id.tv_boss_item_item_last);
			holder.tv_boss_item_item_select = (TextView) convertView.findViewById(R.id.tv_boss_item_item_select);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// A non-empty card number means a card is attached to this row; the else branch at the end
		// handles rows where it is not.
		if(!TextUtils.isEmpty(sList.get(position).getCardNumber())){
			
			String number;
			// Keeps only the last two characters, so "12345678" is shown as "NO.**78", while a
			// number of one or two characters shows as just "NO.**".
			if (sList.get(position).getCardNumber() != null
					&& sList.get(position).getCardNumber().length() > 2) {
				String lastNum = sList
						.get(position)
						.getCardNumber()
						.substring(
								sList.get(position).getCardNumber().length() - 2,
								sList.get(position).getCardNumber().length());
								number = "NO.**"+lastNum;
			} else {
							number = "NO.**";
			}
			int cartType = sList.get(position).getCardType();
			// With type -1 the card line carries the msc_meiyoukyhyk text and the other four lines
			// are hidden.
			if(cartType == -1){//-1未使用会员卡
				holder.tv_boss_item_item_card.setText(mContext.getString(R.string.msc_meiyoukyhyk));
				holder.tv_boss_item_item_title.setVisibility(View.GONE);
				holder.tv_boss_item_item_deal.setVisibility(View.GONE);
				holder.tv_boss_item_item_chuli.setVisibility(View.GONE);
				holder.tv_boss_item_item_last.setVisibility(View.GONE);
				
			}else if(cartType == 0){//0储值卡
				// The detail lines are made visible again here because a recycled view may still
				// have them hidden from an earlier type -1 or no-card row.
				holder.tv_boss_item_item_title.setVisibility(View.VISIBLE);
				holder.tv_boss_item_item_deal.setVisibility(View.VISIBLE);
				holder.tv_boss_item_item_chuli.setVisibility(View.VISIBLE);
				holder.tv_boss_item_item_last.setVisibility(View.VISIBLE);
				
				// The discount is divided by 10 through Arith.div with one decimal place, so a
				// discount of 85 gives "NO.**78(8.5折)" once formatPrice has turned it into text.
				holder.tv_boss_item_item_card.setText(number+"("+Arith.formatPrice(Arith.div(sList.get(position).getDiscount(),10.0,1)+"")+"折)");
				
				// A negative balance swaps the title to the dsjt_yuebuzu text, hides the amount
				// line, and prints the balance as 0 in the summary instead of the negative value.
				if(Arith.stringToDouble(sList.get(position).getBalance()) < 0){
					holder.tv_boss_item_item_title.setText(mContext.getString(R.string.dsjt_yuebuzu));
					holder.tv_boss_item_item_deal.setVisibility(View.GONE);
					holder.tv_boss_item_item_chuli.setText(number+":消费"+sList.get(position).getUsePrice()+"元   余额0元");
				}else{
					holder.tv_boss_item_item_title.setText(mContext.getString(R.string.msc_yingfu));
					holder.tv_boss_item_item_deal.setText("￥"+sList.get(position).getUsePrice());
					holder.tv_boss_item_item_chuli.setText(number+":消费"+sList.get(position).getUsePrice()+"元   余额"+sList.get(position).getBalance()+"元");
				}
				// An unpaid amount of zero or less shows the msc_yijieqing text; otherwise the row
				// shows "剩余X元未支付" with the raw string from the bean.
				String nopay = sList.get(position).getNoPayPrice();
				if(Arith.stringToDouble(nopay) <= 0){
					holder.tv_boss_item_item_last.setText(mContext.getString(R.string.msc_yijieqing));
				}else{
					holder.tv_boss_item_item_last.setText("剩余"+sList.get(position).getNoPayPrice()+"元未支付");
				}
			}else if(cartType == 1){//次卡
				holder.tv_boss_item_item_title.setVisibility(View.VISIBLE);
				holder.tv_boss_item_item_deal.setVisibility(View.VISIBLE);
				holder.tv_boss_item_item_chuli.setVisibility(View.VISIBLE);
				holder.tv_boss_item_item_last.setVisibility(View.VISIBLE);
				
				// For this type the card line shows the remaining uses; for example, 5 uses reads
				// "NO.**78(剩余5次)".
				holder.tv_boss_item_item_card.setText(number+"(剩余"+sList.get(position).getTimes()+"次)");
				// Negative remaining uses hide the amount line and leave out the "剩余" part from
				// the summary, so only the uses taken are shown.
				if(sList.get(position).getTimes()<0){
					holder.tv_boss_item_item_title.setText("余额不足");
					holder.tv_boss_item_item_deal.setVisibility(View.GONE);
					holder.tv_boss_item_item_chuli.setText(number+":次数-"+sList.get(position).getPayTime());
				}else{
					holder.tv_boss_item_item_title.setText("次数：");
					// The amount line shows a fixed "-1" whatever getPayTime returns, while the
					// summary line shows getPayTime.
					holder.tv_boss_item_item_deal.setText("-1");
					holder.tv_boss_item_item_chuli.setText(number+":次数-"+sList.get(position).getPayTime()+"  剩余"+sList.get(position).getTimes()+"次");
				}
				// Zero or fewer unpaid uses reads "已结清"; a positive count reads, for example,
				// "剩余2次未支付".
				int nopaytime = sList.get(position).getNoPayTime();
				if(nopaytime <= 0){
					holder.tv_boss_item_item_last.setText("已结清");
				}else{
					holder.tv_boss_item_item_last.setText("剩余"+sList.get(position).getNoPayTime()+"次未支付");
				}
			}
		}else{
			// Without a card number, type -1 reads "无相关会员卡可用" and any other type reads "请选择会员卡片".
			// In both cases all detail lines are hidden.
			if(sList.get(position).getCardType() == -1){
				holder.tv_boss_item_item_card.setText("无相关会员卡可用");
				holder.tv_boss_item_item_title.setVisibility(View.GONE);
				holder.tv_boss_item_item_deal.setVisibility(View.GONE);
				holder.tv_boss_item_item_chuli.setVisibility(View.GONE);
				holder.tv_boss_item_item_last.setVisibility(View.GONE);
			}else{
				holder.tv_boss_item_item_card.setText("请选择会员卡片");
				holder.tv_boss_item_item_title.setVisibility(View.GONE);
				holder.tv_boss_item_item_deal.setVisibility(View.GONE);
				holder.tv_boss_item_item_chuli.setVisibility(View.GONE);
				holder.tv_boss_item_item_last.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	static class Holder{
		TextView tv_boss_item_item_card;
		TextView tv_boss_item_item_title;
		TextView tv_boss_item_item_deal;
		TextView tv_boss_item_item_chuli;
		TextView tv_boss_item_item_last;
		TextView tv_boss_item_item_select;
	}

}
