/*
 * Binds a list of Appointment rows to list item views, one row per appointment, showing its id,
 * service item, designer name and money. The caller swaps data in with updateToList, and getView
 * reuses recycled rows through a ViewHolder kept in each view's tag.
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

public class Statistics2Adapter extends BaseAdapter {
	/**
	 * Starts empty so getCount is 0 before any data arrives; updateToList replaces it with the
	 * caller's own list, not a copy.
	 */
	private List<Appointment> appointments = new ArrayList<Appointment>();

	private LayoutInflater mInflater;

	public Statistics2Adapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	public void updateToList(List<Appointment> appointments) {
		// A null list is ignored and the previous rows stay shown.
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
		View view = null;
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched for its four text views; a recycled row brings
		// its holder back from the tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.listview_item_statcstics2,null);
			holder = new ViewHolder();
			holder.tv_bill = (TextView) view.findViewById(R.id.tv_bill);
			holder.tv_project = (TextView) view.findViewById(R.id.tv_project);
			holder.tv_designer = (TextView) view.findViewById(R.id.tv_designer);
			holder.tv_income = (TextView) view.findViewById(R.id.tv_income);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		Appointment appointment = appointments.get(position);
		holder.tv_bill.setText(appointment.getAppointmentId()+"");
		holder.tv_project.setText(appointment.getServiceItem());
		holder.tv_designer.setText(appointment.getDesignerName());
		holder.tv_income.setText(appointment.getMoney());
		return view;
	}

	static class ViewHolder {
		TextView tv_bill;
		TextView tv_project;
		TextView tv_designer;
		TextView tv_income;
	}
}
