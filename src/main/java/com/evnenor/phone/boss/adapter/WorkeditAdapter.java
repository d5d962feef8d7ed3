/*
 * Lists work time slots, each with a yes button and a no button whose styling marks the slot as
 * free (state 0) or busy (state 1). Button presses are not acted on here. Each button carries its
 * row position in its tag, and its click listener reads that tag and reports it to the
 * WorkEditBtnClick callback supplied at construction. New data arrives through updateToList, which
 * redraws the list.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.WorkTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 工时编辑
 */
public class WorkeditAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<WorkTime> workTimes = new ArrayList<WorkTime>();
	/**
	 * Must be non-null, since every yes or no click calls it directly.
	 */
	private WorkEditBtnClick callBack;

	public WorkeditAdapter(Context mContext, WorkEditBtnClick callBack) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.callBack = callBack;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_worktime_edit, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.btn_yes = (Button) convertView
					.findViewById(R.id.btn_yes);
			viewHolder.btn_no = (Button) convertView.findViewById(R.id.btn_no);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WorkTime workTime = workTimes.get(position);
		viewHolder.tv_time.setText(workTime.getTime());
		// Positions are stored on the buttons on every bind, so a recycled row reports its current
		// position and not the one it was created for.
		viewHolder.btn_yes.setTag(position);
		viewHolder.btn_no.setTag(position);

		// The chosen button gets white text on the theme color, and the other gets gray text on an
		// outlined background. A state other than 0 or 1 changes neither button.
		if (workTime.getState() == 0) // 有空
		{
			viewHolder.btn_yes.setTextColor(Color.parseColor("#FFFFFF"));
			viewHolder.btn_yes.setBackgroundColor(mContext.getResources()
					.getColor(R.color.top_color));
			viewHolder.btn_no.setTextColor(mContext.getResources().getColor(
					R.color.gray_text));
			viewHolder.btn_no.setBackgroundResource(R.drawable.btn_red_line);
		} else if (workTime.getState() == 1) // 无空
		{
			viewHolder.btn_no.setTextColor(Color.parseColor("#FFFFFF"));
			viewHolder.btn_no.setBackgroundColor(mContext.getResources()
					.getColor(R.color.top_color));
			viewHolder.btn_yes.setTextColor(mContext.getResources().getColor(
					R.color.gray_text));
			viewHolder.btn_yes.setBackgroundResource(R.drawable.btn_red_line);
		}
		// New listeners replace the old ones on each bind. They read the position from the tag at
		// click time, not from the bound variable.
		viewHolder.btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds an Integer that is read back through its string form, so a tag of
				// 3 gives "3" and then 3.
				int num = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.clickYes(num);
			}
		});

		viewHolder.btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.clickNo(num);
			}
		});
		return convertView;
	}

	static class ViewHolder {

		TextView tv_time;
		Button btn_yes;
		Button btn_no;

	}

	/**
	 * Implemented by the screen that owns the list. num is the row position and can be used with
	 * getItem.
	 */
	public interface WorkEditBtnClick {
		public void clickYes(int num);

		public void clickNo(int num);
	}

}
