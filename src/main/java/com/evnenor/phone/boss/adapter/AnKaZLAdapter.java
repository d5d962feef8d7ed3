/*
 * Shows one of five statistics detail lists, each row in the same three-text layout. The flag
 * passed to the constructor decides which list getCount and getItem read through list(), and which
 * fields getView puts into the title, middle and content texts. Only the chosen list is ever read,
 * so the other four may be null. getCount treats a null chosen list as empty, but getItem and
 * getView read it without a check.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CardNumberBean;
import com.evnenor.phone.boss.entity.StatisticsKaList;
import com.evnenor.phone.boss.entity.StatisticsSPRYInfo;
import com.evnenor.phone.boss.ui.StatisticsCategoryActivity.AnSPBean;

import java.util.List;

/**
 * Detail rows of the statistics screens; mFlag picks the list shown, the others are null:
 * 0 按商品卖给谁 (AnSPBean), 1 按卡销量的持卡人 (CardNumberBean), 2 销售人员卖出的商品,
 * 3 售出的储值卡, 4 售出的计次卡 (StatisticsKaList).
 */
public class AnKaZLAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Fixed for the adapter's lifetime; both list() and getView switch on it, so the two switches
	 * must keep the same numbering.
	 */
	private int mFlag;
	private List<CardNumberBean> cardList;
	private List<AnSPBean> spList;
	private List<StatisticsSPRYInfo.StatisticsSPRYDeInfo> productList;
	private List<StatisticsKaList> moneyCardList;
	private List<StatisticsKaList> timesCardList;

	public AnKaZLAdapter(Context context, int flag, List<CardNumberBean> cardList, List<AnSPBean> spList,
			List<StatisticsSPRYInfo.StatisticsSPRYDeInfo> productList, List<StatisticsKaList> moneyCardList,
			List<StatisticsKaList> timesCardList) {
		this.mContext = context;
		this.mFlag = flag;
		this.cardList = cardList;
		this.spList = spList;
		this.productList = productList;
		this.moneyCardList = moneyCardList;
		this.timesCardList = timesCardList;
	}

	/**
	 * Every flag other than 0 to 3 falls to the times-card list, so a flag of 7 behaves exactly
	 * like 4.
	 */
	private List<?> list() {
		switch (mFlag) {
		case 0:
			return spList;
		case 1:
			return cardList;
		case 2:
			return productList;
		case 3:
			return moneyCardList;
		default:
			return timesCardList;
		}
	}

	@Override
	public int getCount() {
		// With a null list this returns 0, so the ListView never calls getView and the unchecked
		// get calls below are not reached.
		return list() == null ? 0 : list().size();
	}

	@Override
	public Object getItem(int position) {
		return list().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_statistics_money, null);
			// The arrow is hidden once, when the row is inflated, and recycled rows keep it
			// hidden. INVISIBLE still keeps its space, so the texts stay where the layout puts
			// them.
			convertView.findViewById(R.id.iv_statistics_toright).setVisibility(View.INVISIBLE);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_statistics_title);
		TextView middle = (TextView) convertView.findViewById(R.id.tv_statistics_middle);
		TextView content = (TextView) convertView.findViewById(R.id.tv_statistics_content);
		switch (mFlag) {
		case 0:
			AnSPBean sp = spList.get(position);
			title.setText(sp.buyer);
			middle.setText("单价" + sp.danjia + "元");
			content.setText("X" + sp.count);
			break;
		case 1:
			CardNumberBean card = cardList.get(position);
			title.setText(card.userName);
			// Joins the seller names with "、". For sellers A and B the middle text is "A、B". A
			// null seller list leaves it empty.
			String sellers = "";
			if (card.salesUserIdList != null) {
				for (CardNumberBean.SalesUserIdBean s : card.salesUserIdList) {
					sellers += (sellers.length() > 0 ? "、" : "") + s.name;
				}
			}
			middle.setText(sellers);
			content.setText(card.cardNumber);
			break;
		case 2:
			StatisticsSPRYInfo.StatisticsSPRYDeInfo product = productList.get(position);
			title.setText(product.productName);
			// With no attributeValue only the user name is shown; otherwise the value and the name
			// are joined by one space.
			middle.setText(product.attributeValue == null ? product.userName : product.attributeValue + " " + product.userName);
			content.setText(product.productPrice + "元");
			break;
		case 3:
			StatisticsKaList money = moneyCardList.get(position);
			title.setText(money.userName);
			middle.setText(money.cardNumber);
			// The gift part is added only when giftAmount is non-null. Amount 100 with gift 20
			// gives "100元（赠20元）", and with no gift just "100元".
			content.setText(money.amount + "元" + (money.giftAmount == null ? "" : "（赠" + money.giftAmount + "元）"));
			break;
		default:
			StatisticsKaList times = timesCardList.get(position);
			title.setText(times.userName);
			middle.setText(times.cardNumber);
			// Always shows total, gift and remaining counts. For 10, 2 and 5 this gives
			// "10次（赠2次，余5次）".
			content.setText(times.amountTimes + "次（赠" + times.giftTimes + "次，余" + times.availableTimes + "次）");
			break;
		}
		return convertView;
	}
}
