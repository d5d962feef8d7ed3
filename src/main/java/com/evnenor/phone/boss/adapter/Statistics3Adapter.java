/*
 * Backs a list of income rows grouped by service item: updateToList swaps in a new Appointment
 * list and asks the list view to redraw, and getView fills one row with the item, the service
 * count and the money. Rows are recycled through convertView, but each call looks up its three
 * text views again.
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

/**
 * 按服务项目的收入（Appointment/getMoneyByServiceItem）: service item, how many services and the
 * income, as returned.
 */
public class Statistics3Adapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before the first update; after updateToList it holds the
	 * caller's list object itself, not a copy.
	 */
	private List<Appointment> appointments = new ArrayList<Appointment>();
	private LayoutInflater mInflater;

	public Statistics3Adapter(Context mContext) {
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list is ignored: the current rows stay and no redraw is requested.
	 */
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.booking_item_statistics3, null);
		}
		Appointment appinent = appointments.get(position);
		((TextView) convertView.findViewById(R.id.tv_service)).setText(appinent.getServiceItem());
		((TextView) convertView.findViewById(R.id.tv_num)).setText(appinent.getServices());
		((TextView) convertView.findViewById(R.id.tv_income)).setText(appinent.getMoney());
		return convertView;
	}
}
