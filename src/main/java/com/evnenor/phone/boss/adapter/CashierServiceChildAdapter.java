/*
 * Lists the services of one category as rows showing the service content, its price followed by
 * "元", and a check image whose picture follows isFlag. The list is replaced through updateToList.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CashierService;

import java.util.ArrayList;
import java.util.List;

/**
 * The services of one expanded category in CashierServiceListAdapter: content, price and whether
 * it is the chosen one (flag).
 */
public class CashierServiceChildAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CashierService> services = new ArrayList<CashierService>();

	public CashierServiceChildAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored and the old rows stay. Otherwise the caller's list is kept by
	 * reference, so changes the caller makes later show after the next notifyDataSetChanged.
	 */
	public void updateToList(List<CashierService> services) {
		if (services != null) {
			this.services = services;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no view holder, so every bind looks the three views up again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.booking_item_service_child, null);
		}
		// Text and check image are set on every bind, because a recycled row still shows the
		// previous service's values.
		CashierService service = services.get(position);
		((TextView) convertView.findViewById(R.id.tv_service_name)).setText(service.getServiceContent());
		((TextView) convertView.findViewById(R.id.tv_service_price)).setText(service.getPrice() + "元");
		((ImageView) convertView.findViewById(R.id.iv_choose)).setImageResource(
				service.isFlag() ? R.drawable.btn_choose_selected : R.drawable.btn_choose_default);
		return convertView;
	}
}
