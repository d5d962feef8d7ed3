/*
 * Shows the style filter options as text rows. Selected options (flag set) get a highlight
 * background and red text, and the rest get a normal background and gray text. The list passed to
 * the constructor is used directly and must not be null, since getCount reads its size.
 * updateToList replaces it and refreshes the view.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StyleScreen;

import java.util.List;

/**
 * 风格筛选
 */
public class StyleScreenAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<StyleScreen> styleScreens;
	/**
	 * Kept so color resources can be resolved on each bind.
	 */
	private Context mContext;

	public StyleScreenAdapter(Context mContext, List<StyleScreen> styleScreens) {
		this.mContext = mContext;
		this.styleScreens = styleScreens;
		mInflater = LayoutInflater.from(mContext);
	}

	public void updateToList(List<StyleScreen> styleScreens) {
		if (styleScreens != null) {
			this.styleScreens = styleScreens;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return styleScreens.size();
	}

	@Override
	public Object getItem(int position) {
		return styleScreens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_style_screen,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StyleScreen styleScreen = styleScreens.get(position);
		// Both the background and the text color are set in each branch, so a recycled row never
		// keeps the look of the option it showed before.
		if (styleScreen.isFlag()) {
			viewHolder.tv_name
					.setBackgroundResource(R.drawable.style_screen_select_bg);
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(
					R.color.red_text));
		} else {
			viewHolder.tv_name
					.setBackgroundResource(R.drawable.style_screen_nomal_bg);
			viewHolder.tv_name.setTextColor(mContext.getResources().getColor(
					R.color.gray_text));
		}
		// The label is set after the styling on every bind, so a reused row always shows the
		// current option's name.
		viewHolder.tv_name.setText(styleScreen.getAttrName());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
	}
}
