/*
 * Draws a single text line per item in one of two modes, chosen once by flag. With 0 it lists
 * TextBean value names, colored as selected or not by each bean's own flag; with any other value
 * it lists CategoryBean sort names.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.CategoryBean;
import com.telrivio.library.mstore.bean.TextBean;

import java.util.List;

public class TextAdapter extends BaseAdapter {

	private List<TextBean> list;
	private Context mContext;
	private List<CategoryBean> cList;
	// 0 shows list, otherwise cList
	private int flag;

	public TextAdapter(int flag, Context mContext, List<TextBean> list,
			List<CategoryBean> cList) {
		this.flag = flag;
		this.list = list;
		this.mContext = mContext;
		this.cList = cList;
	}

	@Override
	public int getCount() {
		// Only the list chosen by flag is read, here and in getView.
		return (flag == 0) ? list.size() : cList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.new_mstore_item_tv, null);
			holder = new Holder();
			holder.tv = (TextView) view.findViewById(R.id.tv_newmstore_tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		if (flag == 0) {
			holder.tv.setText(list.get(position).secondSortName);
			// This local shadows the field and holds the item's selection state: 0 draws the plain
			// color and any other value draws the highlight color.
			int flag = list.get(position).flag;
			if (flag == 0) {
				holder.tv.setTextColor(Color.parseColor("#828384"));
			} else {
				holder.tv.setTextColor(Color.parseColor("#ea3556"));
			}
		} else {
			holder.tv.setText(cList.get(position).sortName);
		}

		return view;
	}

	class Holder {
		private TextView tv;
	}
}
