/*
 * Shows MJJContent items as text rows in a list view: updateToList takes the caller's list and
 * refreshes, and getView writes each item's content into a newmjj_item_search_store_list row.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags found by the search screen, one text row each.
 */
public class MJJTagsAdapter extends BaseAdapter {
	private Context context;
	private List<MJJContent> contents = new ArrayList<MJJContent>();

	public MJJTagsAdapter(Context context) {
		this.context = context;
	}

	public void updateToList(List<MJJContent> contents) {
		// Null leaves the current list in place; otherwise the list is kept by reference.
		if (contents != null) {
			this.contents = contents;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the text is set, so a recycled row needs nothing else reset.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.newmjj_item_search_store_list, null);
		}
		((TextView) convertView.findViewById(R.id.search_text)).setText(contents.get(position).content);
		return convertView;
	}
}
