/*
 * Shows a stylist's state for each listed day, read-only: updateToList swaps in a WorkTime list
 * and redraws, and getView writes the day's time and an 有空 or 无空 label.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.WorkTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 造型师近几天的在岗状态（只读）：日期和 有空/无空。
 */
public class WorkTimeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<WorkTime> workTimes = new ArrayList<WorkTime>();

	public WorkTimeAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list leaves the current rows shown.
	 */
	public void updateToList(List<WorkTime> workTimes) {
		if (workTimes != null) {
			this.workTimes = workTimes;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return workTimes.size();
	}

	@Override
	public Object getItem(int position) {
		return workTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached, so the row's layout params come from the
			// list.
			convertView = mInflater.inflate(R.layout.staff_item_worktime, parent, false);
		}
		// State 0 shows 有空 and every other value, not only 1, shows 无空.
		WorkTime workTime = workTimes.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(workTime.getTime());
		// Same states as the editor: 0 有空, 1 无空.
		((TextView) convertView.findViewById(R.id.tv_state)).setText(workTime.getState() == 0 ? "有空" : "无空");
		return convertView;
	}
}
