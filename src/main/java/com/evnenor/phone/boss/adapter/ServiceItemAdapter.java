/*
 * Lists one reservation's consumption details as single-line rows from listview_item_service_item.
 * ReservationsAdapter creates one of these for each row to fill that row's nested list. Each row
 * shows the service content, a space, the price and the 元 suffix, for example "Wash 30元".
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ConsumptonDetails;

import java.util.List;

public class ServiceItemAdapter extends BaseAdapter {

	private List<ConsumptonDetails> consumptonDetails;

	private LayoutInflater mInflater;

	public ServiceItemAdapter(Context mContext,
			List<ConsumptonDetails> consumptonDetails) {
		// The list is kept as given, not copied, and must not be null because getCount calls size
		// on it.
		this.consumptonDetails = consumptonDetails;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return consumptonDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return consumptonDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_service_item,
					null);
			holder = new ViewHolder();
			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.tv_service_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConsumptonDetails service = consumptonDetails.get(position);

		holder.tv_service_name
				.setText(service.getServiceContent() + " "
						+ service.getPrice() + "元");

		return convertView;
	}

	/**
	 * Caches the single text view, so recycled rows are not searched again.
	 */
	static class ViewHolder {
		TextView tv_service_name;
	}

}
