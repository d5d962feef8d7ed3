/*
 * Grid adapter that shows one swatch thumbnail per ColorInfo and outlines the selected one. It
 * holds the list it is given, so changes to that list show on the next redraw.
 */
package com.ralvaro.hair.color;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.boss.aer.R;

import java.util.List;

public class ColorAdapter extends BaseAdapter
{
	private Context mContext = null;
	private List<ColorInfo> mColors = null;
	
	/**
	 * -1 outlines no swatch; setSelected only stores the position, and the outline changes when
	 * getView next runs for the rows.
	 */
	private int mSelectedPosition = -1;
	
	public ColorAdapter(Context context, List<ColorInfo> colors)
	{
		mContext = context;
		mColors = colors;
	}
	
	public void setSelected(int pos) {
		mSelectedPosition = pos;
	}
	
	@Override
	public int getCount() {
		return mColors == null ? 0 : mColors.size();
	}

	@Override
	public Object getItem(int position) {
		return mColors == null ? null : mColors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// The holder is attached as the view tag only on inflation; reused views bring theirs back
		// through getTag below.
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.hair_color_item, null);
			holder.ivColorThumb = (ImageView) convertView.findViewById(R.id.image_color_thumb);
			convertView.setTag(holder);
		}
		
		ColorInfo colorInfo = mColors.get(position);
		holder = (ViewHolder) convertView.getTag();
		// Rows with thumb id 0 (the blank slot) get no image and no outline, and both are cleared
		// so a reused view does not keep an old swatch.
		if(colorInfo.getThumbResId() != 0) {
			holder.ivColorThumb.setImageResource(colorInfo.getThumbResId());
			if(mSelectedPosition == position) {
				holder.ivColorThumb.setBackgroundResource(R.drawable.hair_color_selected);
			}
			else {
				holder.ivColorThumb.setBackgroundDrawable(null);
			}
		}
		else {
			holder.ivColorThumb.setImageDrawable(null);
			holder.ivColorThumb.setBackgroundDrawable(null);
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView ivColorThumb;
	}
}
