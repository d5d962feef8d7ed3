/*
 * Shows a plain list of strings, one per row in the tv_name text, from a list given at
 * construction.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;

import java.util.List;

/**
 * 一行一个文字的列表（城市、搜索记录）。
 */
public class OrderCityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept by reference and read without a null check, so the caller must pass a non-null list.
	 */
	private List<String> items;

	public OrderCityAdapter(Context mContext, List<String> items) {
		mInflater = LayoutInflater.from(mContext);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets the list's layout params.
			convertView = mInflater.inflate(R.layout.staff_item_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(items.get(position));
		return convertView;
	}
}
