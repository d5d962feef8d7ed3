/*
 * Shows each entry's secondSortName in a reused text cell, coloured by its flag. The adapter keeps
 * the caller's list rather than a copy.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.TextBean;

import java.util.List;

/**
 * 筛选里一个属性的取值格子；选中的（flag 1）红字，其余灰字
 */
public class NewMstoreShaiXuanAdapter extends BaseAdapter {
	private Context mContext;
	private List<TextBean> list;

	public NewMstoreShaiXuanAdapter(Context mContext, List<TextBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither an item nor an id is supplied, so click handlers must look up the entry in the
		// list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.new_mstore_item_tv, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.tv_newmstore_tv);
		tv.setText(list.get(position).secondSortName);
		// Any flag other than 0 turns the text red, not only 1.
		tv.setTextColor(Color.parseColor(list.get(position).flag == 0 ? "#828384" : "#ea3556"));
		return view;
	}
}
