/*
 * Renders a list of BossDZBean as name rows with a selection mark, in one of two modes fixed by
 * isRedBag at construction. In red-bag mode the label joins the hy_zaoxingshi string with
 * userName, and a flag of 1 shows iv_redbag_select with pink text. Otherwise the row shows name
 * and a checkbox image chosen by flag.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.BossDZBean;

import java.util.List;

/**
 * 店长adpter
 *
 */
public class BossDesignerAdapter extends BaseAdapter {

	private Context mContext;
	private boolean isRedBag;
	private List<BossDZBean> bList;

	public BossDesignerAdapter(Context mContext, boolean isRedBag, List<BossDZBean> bList) {
		this.mContext = mContext;
		this.bList = bList;
		this.isRedBag = isRedBag;
	}

	/**
	 * Replaces the rows and redraws; a null list is ignored, keeping the current rows.
	 */
	public void updateList(List<BossDZBean> bList, int temp) {
		if (null != bList) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.boss_item_designer_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.iv_redbag_select = (ImageView) convertView.findViewById(R.id.iv_redbag_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// isRedBag never changes after construction, so a recycled view always stays in one mode,
		// and each branch resets only the parts its own mode varies.
		if (isRedBag) {
			holder.iv_select.setVisibility(View.GONE);
			holder.tv_name.setText(mContext.getString(R.string.hy_zaoxingshi)+"："+bList.get(position).userName);
			if (bList.get(position).flag == 1) {
				holder.iv_redbag_select.setVisibility(View.VISIBLE);
				holder.tv_name.setTextColor(Color.parseColor("#ff679a"));
			} else {
				// The colour reset is needed because a recycled view may still carry the pink
				// text.
				holder.iv_redbag_select.setVisibility(View.GONE);
				holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.mstore_billdetails_color));
			}
		} else {
			holder.iv_select.setVisibility(View.VISIBLE);
			if (bList.get(position).flag == 1) {
				holder.iv_select.setImageResource(R.drawable.btn_choose_selected);
			} else {
				holder.iv_select.setImageResource(R.drawable.btn_choose_normal);
			}
			holder.tv_name.setText(bList.get(position).name);
		}

		return convertView;
	}

	static class Holder {
		TextView tv_name;
		ImageView iv_redbag_select;
		ImageView iv_select;
	}

}
