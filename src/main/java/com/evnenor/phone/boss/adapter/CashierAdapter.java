/*
 * Shows service options as a list of buttons whose look follows each ServiceItem's choice flag.
 * The list starts empty and is replaced through updateToList. A press reports the row position to
 * CashierBtnClick; the adapter never changes the flag itself, so the owner updates the items and
 * refreshes to show a new selection.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class CashierAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ServiceItem> serviceItems;
	private CashierBtnClick callBack;

	public interface CashierBtnClick {
		public void btnClick(int position);
	}

	public CashierAdapter(Context context, CashierBtnClick callBack) {
		this.mContext = context;
		// Starts empty, so getCount is 0 until the first update.
		serviceItems = new ArrayList<ServiceItem>();
		this.mInflater = LayoutInflater.from(context);
		this.callBack = callBack;
	}

	public void updateToList(List<ServiceItem> result) {

		// A null result is ignored and the current list stays; a non-null list replaces it by
		// reference and redraws.
		if (result != null) {
			this.serviceItems = result;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return serviceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_service, null);
			holder = new ViewHolder();
			holder.btn_service = (Button) convertView.findViewById(R.id.btn_service);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ServiceItem serviceItem = serviceItems.get(position);
		// Chosen items get the red background with white text, and others the search-box
		// background with the app text colour. Both branches set both values, so a reused button
		// never keeps its old look.
		if (serviceItem.isChoice()) {
			holder.btn_service.setBackgroundResource(com.telrivio.library.R.drawable.btn_bg_red);
			holder.btn_service.setTextColor(Color.WHITE);
		} else {
			holder.btn_service.setBackgroundResource(com.telrivio.library.R.drawable.seach_text_bg);
			holder.btn_service.setTextColor(mContext.getResources().getColor(R.color.text_color));
		
		}

		holder.btn_service.setTag(position);
		holder.btn_service.setText(serviceItem.getAttrName());
		holder.btn_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.btnClick(Integer.valueOf(String.valueOf(v.getTag())));
			}
		});
		return convertView;
	}

	static class ViewHolder {
		Button btn_service;
	}
}
