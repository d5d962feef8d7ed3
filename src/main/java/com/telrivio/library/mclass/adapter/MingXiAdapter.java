/*
 * Renders one wallet-history row per entry, and type picks which of three bean lists backs the
 * adapter. Type 0 reads xfList, 1 and 2 read hbList, and any other value reads mdList. getCount
 * and getView branch on the same type, so only the matching list is ever read and the other two
 * may be null. Every row uses the mclass_item_mingxi layout. Its four text views are cached in a
 * Holder tag when the row is first inflated.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.HbBean;
import com.telrivio.library.mclass.bean.MdjfBean;
import com.telrivio.library.mclass.bean.XiaoFeiBean;

import java.util.List;

/**
 * 钱包明细。type 0：余额充值/消费（XiaoFeiBean，按operationType分），1：红包获取，2：红包提现（HbBean），
 * 3：店铺积分获取，4：店铺积分消费（MdjfBean）；只用与type对应的那个列表。
 */
public class MingXiAdapter extends BaseAdapter {
	/**
	 * Indexed by HbBean.type for withdrawal rows; index 0 and anything outside 1 to 3 show
	 * nothing.
	 */
	private static final String[] TX_STATES = { "", "提现申请中", "提现成功", "提现被拒绝" };

	/**
	 * Set only in the constructor; showing a different list kind needs a new adapter.
	 */
	private int type;
	private Context mContext;
	private List<XiaoFeiBean> xfList;
	private List<HbBean> hbList;
	private List<MdjfBean> mdList;

	public MingXiAdapter(int type, Context context, List<XiaoFeiBean> xfList, List<HbBean> hbList,
			List<MdjfBean> mdList) {
		this.type = type;
		this.mContext = context;
		this.xfList = xfList;
		this.hbList = hbList;
		this.mdList = mdList;
	}

	@Override
	public int getCount() {
		if (type == 0) {
			return xfList.size();
		} else if (type == 1 || type == 2) {
			return hbList.size();
		}
		return mdList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so code holding the adapter cannot get a bean back this
		// way and must use the list it passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.mclass_item_mingxi, null);
			holder = new Holder();
			holder.tv_item_mingxi_name = (TextView) view.findViewById(R.id.tv_item_mingxi_name);
			holder.tv_item_mingxi_jine = (TextView) view.findViewById(R.id.tv_item_mingxi_jine);
			holder.tv_item_mingxi_left = (TextView) view.findViewById(R.id.tv_item_mingxi_left);
			holder.tv_item_mingxi_time = (TextView) view.findViewById(R.id.tv_item_mingxi_time);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Currency suffix appended to the amount and balance texts of types 0 to 2; amounts of
		// types 3 and 4 are shown without it.
		String yuan = mContext.getString(R.string.dsjt_yuan);
		if (type == 0) {
			XiaoFeiBean bean = xfList.get(position);
			// 操作种类1、2为消费，其余为充值
			boolean pay = bean.operationType == 1 || bean.operationType == 2;
			// For example, operationType 2 yields "消费" and a "-" amount, while 0 or 3 yields "充值"
			// and "+".
			String name = pay ? "消费" : "充值";
			// The branch name is appended after a space only when it is present.
			holder.tv_item_mingxi_name.setText(bean.branchName == null ? name : name + " " + bean.branchName);
			holder.tv_item_mingxi_jine.setText((pay ? "-" : "+") + bean.balanceChange + yuan);
			holder.tv_item_mingxi_left.setText("余额：" + bean.currentBalance + yuan);
			holder.tv_item_mingxi_time.setText(bean.addTime);
		} else if (type == 1) {
			HbBean bean = hbList.get(position);
			holder.tv_item_mingxi_name.setText("红包 " + (bean.designerName == null ? "" : bean.designerName));
			holder.tv_item_mingxi_jine.setText("+" + bean.amount + yuan);
			// Without an order number the text is set to empty rather than left alone, so a
			// recycled row cannot keep an older entry's number.
			holder.tv_item_mingxi_left.setText(bean.orderNum == null ? "" : "订单号：" + bean.orderNum);
			holder.tv_item_mingxi_time.setText(bean.addTime);
		} else if (type == 2) {
			HbBean bean = hbList.get(position);
			holder.tv_item_mingxi_name.setText("提现 " + (bean.bank == null ? "" : bean.bank));
			holder.tv_item_mingxi_jine.setText("-" + bean.withdrawCash + yuan);
			// For example, type 2 shows TX_STATES[2], while type 0 or 5 shows an empty string.
			holder.tv_item_mingxi_left.setText(bean.type > 0 && bean.type < TX_STATES.length ? TX_STATES[bean.type] : "");
			holder.tv_item_mingxi_time.setText(bean.extractionTime);
		} else {
			// Types 3 and 4 share this branch: 3 prints "+", and every other value that reaches
			// here prints "-".
			MdjfBean bean = mdList.get(position);
			holder.tv_item_mingxi_name.setText("订单号：" + bean.orderNum);
			holder.tv_item_mingxi_jine.setText((type == 3 ? "+" : "-") + bean.amount);
			// This branch has no third value, and it is cleared explicitly because a recycled view
			// would otherwise keep its old text.
			holder.tv_item_mingxi_left.setText("");
			holder.tv_item_mingxi_time.setText(bean.operatorTime);
		}
		return view;
	}

	/**
	 * Holds the four text views found once per inflated row; it is stored as the view's tag so
	 * recycled rows skip findViewById.
	 */
	static class Holder {
		TextView tv_item_mingxi_name;
		TextView tv_item_mingxi_jine;
		TextView tv_item_mingxi_left;
		TextView tv_item_mingxi_time;
	}
}
