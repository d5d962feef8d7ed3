/*
 * Shows a read-only list of past reservations, one row per Reservations entry, built from
 * listview_item_reservations_old. The caller passes a list to updateToList, which replaces the
 * backing list and asks the ListView to redraw. getView binds each entry through a ViewHolder
 * cached in the row's tag, so recycled rows skip the view lookups. The status decides the label
 * and whether the payment rows appear, and the flag decides the check image.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Reservations;

import java.util.ArrayList;
import java.util.List;

public class OldReservationsAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before the first update; updateToList keeps the caller's
	 * list itself rather than a copy.
	 */
	private List<Reservations> reservations = new ArrayList<Reservations>();
	private LayoutInflater mInflater;


	public OldReservationsAdapter(Context mContext) {
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list is ignored and the previous rows stay on screen.
	 */
	public void updateToList(List<Reservations> reservations) {
		if (reservations != null) {
			this.reservations = reservations;
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		return reservations.size();
	}

	@Override
	public Object getItem(int position) {
		return reservations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Only a new row is inflated and searched; a recycled row brings its holder back through
		// getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_reservations_old, null);
			holder = new ViewHolder();
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.tv_user = (TextView) convertView
					.findViewById(R.id.tv_user);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			holder.view_01=convertView.findViewById(R.id.view_01);
			holder.ll_01=(LinearLayout) convertView.findViewById(R.id.ll_01);
			holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
			holder.view_02=convertView.findViewById(R.id.view_02);
			holder.ll_02=(LinearLayout) convertView.findViewById(R.id.ll_02);
			holder.tv_monery=(TextView) convertView.findViewById(R.id.tv_monery);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The payment rows are hidden below, before the status switch, because a recycled row may
		// still show them from a status 3 entry; only case 3 turns them on again.
		Reservations res = reservations.get(position);
		
		//初始化
		holder.view_01.setVisibility(View.GONE);
		holder.ll_01.setVisibility(View.GONE);
		holder.view_02.setVisibility(View.GONE);
		holder.ll_02.setVisibility(View.GONE);
		
		switch (res.getStatus()) {
		case 1:
			holder.tv_status.setText("已预约");
			break;
		case 2:
			holder.tv_status.setText("待收银");
			break;
		case 3:
			holder.tv_status.setText("已完成");
			
			holder.view_01.setVisibility(View.VISIBLE);
			holder.ll_01.setVisibility(View.VISIBLE);
			holder.view_02.setVisibility(View.VISIBLE);
			holder.ll_02.setVisibility(View.VISIBLE);
			// Account types 0, 1 and 2 each get a label; any other value leaves tv_type unchanged.
			if (res.getAccountType() == 0) {
				holder.tv_type.setText("会员卡");
			} else if (res.getAccountType() == 1) {
				holder.tv_type.setText("现金");
			} else if (res.getAccountType() == 2) {
				holder.tv_type.setText("刷卡");
			}
			// A monetary value of 88, for example, shows as "88元".
			holder.tv_monery.setText(res.getMonetary() + "元");
			break;
		case 4:
			holder.tv_status.setText("已过期");
			break;
		case 5:
			holder.tv_status.setText("已取消");
			break;
		case 6:
			holder.tv_status.setText("造型师无效");
			break;
		default:
			break;
		}
		holder.tv_time.setText(res.getArriveTime());
		holder.tv_user.setText(res.getUserName());
		// The phone field is filled from getUserId.
		holder.tv_phone.setText(res.getUserId());
		// 选择状态 0，不显 ；1不选中，2为选中
		switch (res.getFlag()) {
		case 0:
			holder.iv_del.setVisibility(View.GONE);
			break;
		case 1:
			holder.iv_del.setVisibility(View.VISIBLE);
			holder.iv_del.setImageResource(R.drawable.btn_choose_default);
			break;
		case 2:
			holder.iv_del.setVisibility(View.VISIBLE);
			holder.iv_del.setImageResource(R.drawable.btn_choose_selected);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Holds the child views of one row, so rebinding only sets values.
	 */
	static class ViewHolder {
		TextView tv_status;
		TextView tv_time;
		TextView tv_user;
		TextView tv_phone;
		ImageView iv_del;
		View view_01,view_02;
		LinearLayout ll_01,ll_02;
		TextView tv_type;
		TextView tv_monery;
	}

}
