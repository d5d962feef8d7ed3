/*
 * Shows per-designer service statistics, one row per ServiceAppointment1, from
 * listview_item_service_statcstics1. updateToList swaps in the caller's list and triggers a
 * redraw. getView copies the designer name, product number, gross sales and modeling income
 * straight into four text views through a ViewHolder cached in the row's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceAppointment1;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatistics1Adapter extends BaseAdapter {

	/**
	 * Empty until the first update, so the list starts with no rows; a null update is ignored and
	 * keeps the current rows.
	 */
	private List<ServiceAppointment1> appointments = new ArrayList<ServiceAppointment1>();
	private LayoutInflater mInflater;

	public ServiceStatistics1Adapter(Context mContext) {
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void updateToList(List<ServiceAppointment1> appointments) {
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
		// Inflation and view lookups happen only for new rows; a recycled row returns its holder
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_service_statcstics1, null);
			holder = new ViewHolder();
			holder.tv_designer = (TextView) convertView
					.findViewById(R.id.tv_designer);

			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_income = (TextView) convertView
					.findViewById(R.id.tv_income);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// No formatting is applied; each value goes to setText exactly as the getter returns it.
		ServiceAppointment1 appinent = appointments.get(position);
		holder.tv_designer.setText(appinent.getDesignerName());
		holder.tv_num.setText(appinent.getDesignerProductNumber());
		holder.tv_total.setText(appinent.getDesignerGrossSales());
		holder.tv_income.setText(appinent.getDesignerModelingIncome());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_designer;
		TextView tv_num;
		TextView tv_total;
		TextView tv_income;
	}

}
