/*
 * Shows each YHQItem coupon as a row with its amount, a minimum-spend or applies-everywhere label,
 * and an expiry line. Row views are recycled through a Holder kept in each view's tag. JudgeUse
 * checks, for one position, the coupon's status, its minimum spend against price, its limitation
 * value and its branchId against the adapter's branchId.
 */
package com.telrivio.library.mstore.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.YHQItem;
import com.telrivio.library.utils.Arith;

import java.util.List;

public class ConfirmYhqAdapter extends BaseAdapter{
	private List<YHQItem> mList;
	private Context mContext;
	/**
	 * Read only by JudgeUse, together with branchId, as the amount compared against each coupon's
	 * minimumConsumption.
	 */
	private float price;
	private String branchId;
	public ConfirmYhqAdapter(Context _c,List<YHQItem> _mList) {
		super();
		this.mContext = _c;
		this.mList = _mList;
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
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.mstore_item_confirmbill_youhuiquan, null);
			holder = new Holder();
			holder.tv_item_cb_yhq_price=(TextView) convertView.findViewById(R.id.tv_item_cb_yhq_price);
			holder.tv_item_cb_yhq_limit=(TextView) convertView.findViewById(R.id.tv_item_cb_yhq_limit);
			holder.tv_item_cb_yhq_canuse=(TextView) convertView.findViewById(R.id.tv_item_cb_yhq_canuse);
			holder.ll_item_yhq=(LinearLayout) convertView.findViewById(R.id.ll_item_yhq);
			holder.ll_item_yhq_seconnd=(LinearLayout) convertView.findViewById(R.id.ll_item_yhq_seconnd);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_item_cb_yhq_price.setText(mList.get(position).banknote);
		// A minimum of zero or less selects the applies-everywhere label; any larger minimum
		// appears inside the spend-threshold message.
		if (Arith.stringToDouble(mList.get(position).minimumConsumption)<=0) {
			holder.tv_item_cb_yhq_canuse.setText("全场通用");
		}else {
			holder.tv_item_cb_yhq_canuse.setText("购满"+mList.get(position).minimumConsumption+"元可使用");
		}
		// An end time longer than 10 characters is cut to its first 10, so a 19-character value
		// keeps only its leading 10; an empty or null value shows the permanent label.
		String endTime = mList.get(position).endTime;
		if (!TextUtils.isEmpty(endTime)) {
			if (endTime.length()>10) {
				String str = endTime.substring(0, 10);
				holder.tv_item_cb_yhq_limit.setText("仅限"+str+"前使用");
			}else{
				holder.tv_item_cb_yhq_limit.setText("仅限"+endTime+"前使用");
			}
		}else {
			holder.tv_item_cb_yhq_limit.setText("永久有效");
		}
		
		return convertView;
	}
	/**
	 * Starts from true, and any failed check clears it: a status of "1" or "2", a price below the
	 * minimum, a limitation of 3, or a branchId different from the adapter's. Float.valueOf throws
	 * on a null or non-numeric minimum, and a null coupon branchId throws on equals.
	 */
	private boolean JudgeUse(Holder holder,int position){
		boolean isUse=true;
		String status = mList.get(position).couponStatus;
		if (!TextUtils.isEmpty(status)) {
			if (status.equals("1")||status.equals("2")) {
				isUse=false;
			}
		}
		float canUse = Float.valueOf(mList.get(position).minimumConsumption);
		if (price<canUse) {
			isUse=false;
		}
		if (mList.get(position).limitation==3) {
			isUse=false;
		}
		String branch = mList.get(position).branchId;
		if (!branch.equals(branchId)) {
			isUse=false;
		}
		return isUse;
	}
	/**
	 * Caches one row's child views for reuse through the row view's tag.
	 */
	static class Holder {
		TextView tv_item_cb_yhq_price,tv_item_cb_yhq_limit,tv_item_cb_yhq_canuse;
		LinearLayout ll_item_yhq,ll_item_yhq_seconnd;
	}

}
