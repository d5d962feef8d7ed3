/*
 * Feeds a list view with MJJRemark rows: updateToList swaps in the caller's list and refreshes,
 * and getView fills one mjj_item_remark row per remark, with ImageLoader loading the avatar.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJRemark;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under a photo: avatar, name, text and time.
 */
public class MJJPhotosDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before the first update; after that it is the very list
	 * the caller passed, so later changes to that list show on the next refresh.
	 */
	private List<MJJRemark> remarks = new ArrayList<MJJRemark>();

	public MJJPhotosDetailAdapter(Context context) {
		this.context = context;
	}

	public void updateToList(List<MJJRemark> remarks) {
		// A null list is ignored and the current rows stay.
		if (remarks != null) {
			this.remarks = remarks;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return remarks.size();
	}

	@Override
	public Object getItem(int position) {
		return remarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an item's id changes when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every view in it is set again below, so no text from its
		// earlier remark is left.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mjj_item_remark, null);
		}
		MJJRemark remark = remarks.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(remark.remarkName);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(remark.content);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(remark.remarkTime);
		ImageLoader.getInstance().displayImage(remark.remarkPhoto, (ImageView) convertView.findViewById(R.id.iv_head));
		return convertView;
	}
}
