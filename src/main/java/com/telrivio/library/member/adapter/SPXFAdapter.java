/*
 * Binds BillItemBean records to rows of R.layout.item_fuwu, one row per bill. getView recycles
 * rows through a Holder kept in the view tag. It fills four text views: sign time, pickup branch,
 * the product names joined together, and a payment label followed by the total. updateList
 * replaces the list and triggers a redraw; a null list is ignored.
 */
package com.telrivio.library.member.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.mstore.bean.ShopCarBean;

import java.util.List;

public class SPXFAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stored as passed and read by position in getCount and getView.
	 */
	private List<BillItemBean> bList;

	public SPXFAdapter(Context mContext, List<BillItemBean> bList) {
		this.mContext = mContext;
		this.bList = bList;
	}

	/**
	 * Null is ignored, so the old rows stay and notifyDataSetChanged is not called.
	 */
	public void updateList(List<BillItemBean> bList) {
		if (bList != null) {
			this.bList = bList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return bList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are inflated and looked up only for a new row; a reused row takes its Holder from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_fuwu, null);
			holder = new Holder();
			holder.tv_fuwu_time = (TextView) convertView
					.findViewById(R.id.tv_fuwu_time);
			holder.tv_fuwu_store = (TextView) convertView
					.findViewById(R.id.tv_fuwu_store);
			holder.tv_fuwu_style = (TextView) convertView
					.findViewById(R.id.tv_fuwu_style);
			holder.tv_fuwu_fuwu = (TextView) convertView
					.findViewById(R.id.tv_fuwu_fuwu);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An empty or null sign time hides the view; otherwise the view is made visible again,
		// since a recycled row may have hidden it.
		if (TextUtils.isEmpty(bList.get(position).getSignTime())) {
			holder.tv_fuwu_time.setVisibility(View.GONE);
		} else {
			holder.tv_fuwu_time.setVisibility(View.VISIBLE);
			holder.tv_fuwu_time.setText(bList.get(position).getSignTime());
		}
		if (TextUtils.isEmpty(bList.get(position).getPickupBranchName())) {
			// A missing pickup branch name falls back to hy_zanwuqhmd.
			holder.tv_fuwu_store.setText(mContext
					.getString(R.string.hy_zanwuqhmd));
		} else {
			holder.tv_fuwu_store.setText(bList.get(position)
					.getPickupBranchName());
		}
		List<ShopCarBean> productList = bList.get(position).getProductList();
		// Names are joined with commas and the trailing comma is cut: ["A", "B"] gives "A,B". An
		// empty list leaves sb empty, so the text stays cleared.
		holder.tv_fuwu_fuwu.setText("");
		// A null product list leaves the text cleared above, so a recycled row never shows the
		// previous bill's products.
		if (productList != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < productList.size(); i++) {
				sb.append(productList.get(i).getProductName() + ",");
			}
			if (sb.length() > 0) {
				holder.tv_fuwu_fuwu.setText(sb.toString().subSequence(0,
						sb.length() - 1));
			}
		}
		int payMethod = bList.get(position).getPayMethod();
		// Only codes 0, 1, 2 and 4 set text; each is a label, then getTotalClearingPrrice(), then
		// dsjt_yuan. Other codes clear the text.
		switch (payMethod) {
		case 0:
			holder.tv_fuwu_style.setText(mContext
					.getString(R.string.dsjt_wxzf)
					+ bList.get(position).getTotalClearingPrrice()
					+ mContext.getString(R.string.dsjt_yuan));
			break;
		case 1:
			holder.tv_fuwu_style.setText(mContext
					.getString(R.string.dsjt_zfbzf)
					+ bList.get(position).getTotalClearingPrrice()
					+ mContext.getString(R.string.dsjt_yuan));
			break;
		case 2:
			holder.tv_fuwu_style.setText(mContext
					.getString(R.string.msc_huodaofukuan)
					+ bList.get(position).getTotalClearingPrrice()
					+ mContext.getString(R.string.dsjt_yuan));
			break;
		case 4:
			holder.tv_fuwu_style.setText(mContext
					.getString(R.string.msc_huiyuankazf)
					+ bList.get(position).getTotalClearingPrrice()
					+ mContext.getString(R.string.dsjt_yuan));
			break;
		default:
			// Clearing on any other code, 3 for example, stops a recycled row from keeping the
			// previous bill's payment text.
			holder.tv_fuwu_style.setText("");
			break;
		}
		return convertView;
	}

	/**
	 * Caches the four text views of one row, stored as its tag.
	 */
	static class Holder {
		TextView tv_fuwu_time, tv_fuwu_store, tv_fuwu_style, tv_fuwu_fuwu;
	}

}
