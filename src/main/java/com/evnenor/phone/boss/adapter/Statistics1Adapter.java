/*
 * Shows appointment statistics per designer, one row per Appointment, from
 * listview_item_statcstics1. updateToList swaps in the caller's list and redraws. getView writes
 * the designer name, consumers and money into three text views through a ViewHolder cached in the
 * row's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Appointment;

import java.util.ArrayList;
import java.util.List;

public class Statistics1Adapter extends BaseAdapter {

	/**
	 * Starts empty, so nothing shows before the first update; a null update keeps the current
	 * list, and a non-null one is held by reference.
	 */
	private List<Appointment> appointments = new ArrayList<Appointment>();
	private LayoutInflater mInflater;

	public Statistics1Adapter(Context mContext) {
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void updateToList(List<Appointment> appointments) {
		if (appointments != null) {
			this.appointments = appointments;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return appointments.size();
	}

	@Override
	public Object getItem(int position) {
		return appointments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses its holder from the tag, which saves the view lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_statcstics1, null);
			holder = new ViewHolder();
			holder.tv_designer = (TextView) convertView
					.findViewById(R.id.tv_designer);

			holder.tv_service = (TextView) convertView
					.findViewById(R.id.tv_service);
			holder.tv_income = (TextView) convertView
					.findViewById(R.id.tv_income);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Values are shown unformatted, straight from the getters.
		Appointment appinent = appointments.get(position);
		holder.tv_designer.setText(appinent.getDesignerName());
		holder.tv_service.setText(appinent.getConsumers());
		holder.tv_income.setText(appinent.getMoney());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_designer;
		TextView tv_service;
		TextView tv_income;
	}

}
