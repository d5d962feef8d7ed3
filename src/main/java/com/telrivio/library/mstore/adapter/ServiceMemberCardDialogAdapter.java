/*
 * Renders the caller's card list in a dialog, one row per card, with the card number prefixed by
 * "NO." and the amount left on the card. Rows reuse a view they are given instead of inflating a
 * new one.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ChuZhiBean;

import java.util.List;

/**
 * 选卡对话框里的会员卡：卡号，储值卡（type 0）显示余额，计次卡（type 1）显示剩余次数
 */
public class ServiceMemberCardDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChuZhiBean> cards;

	public ServiceMemberCardDialogAdapter(Context mContext, List<ChuZhiBean> cards) {
		this.mContext = mContext;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.mstore_item_dialog_card, null);
		}
		// Only type "1" shows times left, such as "5次" for five remaining. Every other type, null
		// included, shows the balance, such as "￥200".
		ChuZhiBean card = cards.get(position);
		((TextView) view.findViewById(R.id.mstore_card_number)).setText("NO." + card.getCardNumber());
		((TextView) view.findViewById(R.id.mstore_card_left)).setText("1".equals(card.getType())
				? card.getRemainingNumber() + "次" : "￥" + card.getBalance());
		return view;
	}
}
