/*
 * Lists store evaluations, each with evaluator, designer, time and rating. An unread marker
 * appears when BrowseStatus is 0, and a status label when showStatus is not 0. The list is
 * replaced through updateToList and bound through a view holder.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Evaluate;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店评价列表：评价人、发型师、时间、评分；未读显示标记，已屏蔽的注明
 */
public class MDEvaluateAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Evaluate> evaluates = new ArrayList<Evaluate>();

	public MDEvaluateAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list is ignored; otherwise the list is kept by reference.
	 */
	public void updateToList(List<Evaluate> evaluates) {
		if (evaluates != null) {
			this.evaluates = evaluates;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return evaluates.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are found once per inflated row and kept in the tag.
			convertView = mInflater.inflate(R.layout.home_item_md_evaluate, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_designer = (TextView) convertView.findViewById(R.id.home_tv_designer);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.home_tv_status);
			holder.rb_designer = (RatingBar) convertView.findViewById(R.id.home_rb_designer);
			holder.v_unread = convertView.findViewById(R.id.home_v_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Evaluate evaluate = evaluates.get(position);
		holder.tv_name.setText(evaluate.name);
		holder.tv_designer.setText(evaluate.designerUserName);
		holder.tv_time.setText(evaluate.remarkTime);
		holder.rb_designer.setRating(evaluate.designerRemark);
		// Only BrowseStatus 0 shows the unread marker; every other value hides it.
		holder.v_unread.setVisibility(evaluate.BrowseStatus == 0 ? View.VISIBLE : View.GONE);
		// showStatus 0 hides the label, and any other value shows it.
		holder.tv_status.setVisibility(evaluate.showStatus == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Holds the six views of one row between binds.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_designer;
		TextView tv_time;
		TextView tv_status;
		RatingBar rb_designer;
		View v_unread;
	}
}
