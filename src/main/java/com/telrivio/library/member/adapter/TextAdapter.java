/*
 * Shows a list of NewMemInfo as text cells, and each cell's selected state follows the item's
 * isSelect. The adapter never changes isSelect itself, so a cell's look changes only when it is
 * bound again, for example after updateList. updateList ignores null; otherwise it replaces the
 * list and redraws.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.NewMemInfo;

import java.util.List;

/**
 * Grid of choosable words (filter options, designers): each shows its name, or nickName when it
 * has none, and is drawn selected while isSelect is set.
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewMemInfo> mList;

	public TextAdapter(Context context, List<NewMemInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void updateList(List<NewMemInfo> list) {
		if (list != null) {
			this.mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list gives no cells; getItem and getView assume a non-null list and an in-range
		// position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.member_item_text, null);
			holder = new MyHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.member_tv_text);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		NewMemInfo info = mList.get(position);
		// The fallback applies only when name is null; an empty name shows as empty text.
		holder.tv_content.setText(info.name != null ? info.name : info.nickName);
		// Sets the view's selected state, which state-list drawables and colours read to mark a
		// chosen cell.
		holder.tv_content.setSelected(info.isSelect);
		return convertView;
	}
}
