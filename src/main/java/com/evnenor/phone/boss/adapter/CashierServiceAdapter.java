/*
 * Lists the consumption details of one cashier record as rows of service content and price,
 * reusing views through a cached holder. CashierListAdapter builds it only for a non-empty list;
 * the list must not be null since getCount reads its size.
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

public class CashierServiceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ConsumptonDetails> consumptonDetails;
	
	public CashierServiceAdapter(Context mContext, List<ConsumptonDetails> consumptonDetails) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_cashier_service,
					null);

			holder = new ViewHolder();

			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.tv_service_name);
			holder.tv_service_price = (TextView) convertView
					.findViewById(R.id.tv_service_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConsumptonDetails service = consumptonDetails.get(position);
		holder.tv_service_name.setText(service.getServiceContent());
		// The price is joined to the unit suffix by string concatenation, so a price of 30 reads
		// 30元.
		holder.tv_service_price.setText(service.getPrice() + "元");

		return convertView;
	}

	static class ViewHolder {
		TextView tv_service_name;
		TextView tv_service_price;
	}
}
