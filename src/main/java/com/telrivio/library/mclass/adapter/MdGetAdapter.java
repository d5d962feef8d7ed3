/*
 * Shows one list row per date. Each MdBean supplies a date heading and a nested list of records,
 * and getView inflates a fresh child row for every record into that date's container. The sign
 * before each amount comes from the adapter-wide type given to the constructor, not from the
 * record. Each record's own type picks its label from TYPES.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.MdBean;

import java.util.List;

/**
 * 喵豆明细：每个日期一行，下面是当天的记录。type 1为获取（+），2为消费（-）。
 */
public class MdGetAdapter extends BaseAdapter {
	/**
	 * Indexed by ListItem.type, so only 0 to 3 have a label.
	 */
	private static final String[] TYPES = { "支出", "收入", "充值", "购物获得" };

	private Context mContext;
	private List<MdBean> mList;
	/**
	 * When it is 2, every amount is printed with "-"; any other value prints "+".
	 */
	private int type;

	public MdGetAdapter(Context context, List<MdBean> list, int type) {
		mContext = context;
		mList = list;
		this.type = type;
	}

	/**
	 * A null list is ignored, which leaves the current rows on screen.
	 */
	public void updateList(List<MdBean> list) {
		if (list != null) {
			mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.mclass_item_md, null);
		}
		MdBean bean = mList.get(position);
		((TextView) view.findViewById(R.id.tv_md_date)).setText(bean.addDate);
		LinearLayout ll_md_items = (LinearLayout) view.findViewById(R.id.ll_md_items);
		// A recycled row still holds the previous date's records, so it is emptied first; without
		// this a reused view would show both days' records.
		ll_md_items.removeAllViews();
		if (bean.addDateList != null) {
			for (MdBean.ListItem item : bean.addDateList) {
				View row = View.inflate(mContext, R.layout.mclass_item_mingxi, null);
				// For example, type 2 gives TYPES[2], while -1 or 4 falls outside the array and
				// gives an empty label.
				String name = item.type >= 0 && item.type < TYPES.length ? TYPES[item.type] : "";
				((TextView) row.findViewById(R.id.tv_item_mingxi_name)).setText(name);
				((TextView) row.findViewById(R.id.tv_item_mingxi_jine)).setText((type == 2 ? "-" : "+") + item.integral);
				((TextView) row.findViewById(R.id.tv_item_mingxi_time)).setText(item.addTime);
				ll_md_items.addView(row);
			}
		}
		return view;
	}
}
