/*
 * Lists the evaluations of one designer, each row showing who gave it, when, and the
 * designerRemark value as a star rating. The list is replaced through updateToList.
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
 * 造型师的评价列表：评价人、时间和给造型师的星级。
 */
public class DesignerEvaluationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Evaluate> evaluates = new ArrayList<Evaluate>();

	public DesignerEvaluationAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the given list is kept by
	 * reference.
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
		if (convertView == null) {
			// Passing parent with false uses the parent's layout params without attaching the row,
			// which the ListView does itself.
			convertView = mInflater.inflate(R.layout.staff_item_evaluation, parent, false);
		}
		// The three views are looked up on every bind because there is no holder.
		Evaluate evaluate = evaluates.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(evaluate.name);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(evaluate.remarkTime);
		((RatingBar) convertView.findViewById(R.id.rb_remark)).setRating(evaluate.designerRemark);
		return convertView;
	}
}
