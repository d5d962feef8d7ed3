package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Designer;

import java.util.ArrayList;
import java.util.List;

/**
 * Designer names for the cashier's designer pickers; the designer whose flag is 1 is the chosen
 * one and is shown in red.
 */
public class CashierDesignerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Designer> designers = new ArrayList<Designer>();

	public CashierDesignerAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored; otherwise the caller's list itself is kept.
	 */
	public void updateToList(List<Designer> designers) {
		if (designers != null) {
			this.designers = designers;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return designers.size();
	}

	@Override
	public Object getItem(int position) {
		return designers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.booking_item_designer, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		Designer designer = designers.get(position);
		tv_name.setText(designer.getName());
		tv_name.setTextColor(mContext.getResources().getColor(
				designer.getFlag() == 1 ? R.color.red_text : R.color.text_color));
		return convertView;
	}
}
