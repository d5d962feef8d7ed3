/*
 * Shows service statistics grouped by product type, one row per ServiceAppointment3, from
 * listview_item_service_statcstics3. updateToList swaps in the caller's list and redraws. getView
 * writes the type name, count, sales and modeling income into four text views via a ViewHolder
 * kept in the row's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceAppointment3;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatistics3Adapter extends BaseAdapter {

	/**
	 * Empty until the first update; a null update leaves it unchanged, and a non-null one is kept
	 * by reference.
	 */
	private List<ServiceAppointment3> appointments = new ArrayList<ServiceAppointment3>();
	private LayoutInflater mInflater;

	public ServiceStatistics3Adapter(Context mContext) {
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void updateToList(List<ServiceAppointment3> appointments) {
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
		// Only a fresh row is inflated and searched; the getTag cast relies on every row having
		// been created here.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_service_statcstics3, null);
			holder = new ViewHolder();
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_income = (TextView) convertView
					.findViewById(R.id.tv_income);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each getter's result is passed to setText as is, with no unit or formatting added.
		ServiceAppointment3 appinent = appointments.get(position);
		holder.tv_type.setText(appinent.getProductTypeName());
		holder.tv_num.setText(appinent.getProductTypeNumber());
		holder.tv_total.setText(appinent.getProductTypeSales());
		holder.tv_income.setText(appinent.getProductTypeModelingIncome());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_type;
		TextView tv_num;
		TextView tv_total;
		TextView tv_income;
	}

}
