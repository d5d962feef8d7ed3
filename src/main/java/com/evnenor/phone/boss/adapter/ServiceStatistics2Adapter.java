/*
 * Shows order-level service statistics, one row per ServiceAppointment2, from
 * listview_item_service_statcstics2. updateToList replaces the backing list with the caller's and
 * triggers a redraw. getView fills five text views (order id, product type, designer, amount and
 * modeling cost) through a ViewHolder stored in the row's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceAppointment2;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatistics2Adapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 until updateToList supplies a list; the supplied list is held
	 * by reference, not copied.
	 */
	private List<ServiceAppointment2> appointments = new ArrayList<ServiceAppointment2>();
	private LayoutInflater mInflater;

	public ServiceStatistics2Adapter(Context mContext) {
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void updateToList(List<ServiceAppointment2> appointments) {
		// A null list is ignored, leaving the current rows.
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
		// Ids equal positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched; a recycled row hands back its holder through
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_service_statcstics2, null);
			holder = new ViewHolder();
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_designer = (TextView) convertView
					.findViewById(R.id.tv_designer);

			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_income = (TextView) convertView
					.findViewById(R.id.tv_income);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Values go to setText unformatted, as the getters return them.
		ServiceAppointment2 appinent = appointments.get(position);
		holder.tv_number.setText(appinent.getWigsOrderId());
		holder.tv_type.setText(appinent.getProductTypeName());
		holder.tv_designer.setText(appinent.getDesignerName());
		holder.tv_total.setText(appinent.getMonetary());
		holder.tv_income.setText(appinent.getTotalModelingCost());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_number;
		TextView tv_type;
		TextView tv_designer;
		TextView tv_total;
		TextView tv_income;
	}

}
