/*
 * Grid adapter for the multi-picture picker: it shows the paths set through upadteData and marks
 * each path found in the selected list passed at construction. That list is shared with the
 * caller, so adding or removing a path there and then calling notifyDataSetChanged updates the
 * marks.
 */
package com.evnenor.phone.boss.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-picture picker's grid: the folder's pictures, the picked ones marked.
 */
public class PhotoAlbumMultiselectAdapter extends BaseAdapter {
	private Context context;
	private List<String> selected;
	private List<String> images = new ArrayList<String>();

	public PhotoAlbumMultiselectAdapter(Context context, List<String> selected) {
		this.context = context;
		this.selected = selected;
	}

	public void upadteData(List<String> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mjj_item_photo_album, null);
		}
		String path = images.get(position);
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_image));
		ImageView mark = (ImageView) convertView.findViewById(R.id.iv_selected);
		// contains compares strings with equals, so a path picked in one folder stays marked in
		// any other bucket that lists it, such as the all-pictures one.
		if (selected.contains(path)) {
			mark.setImageResource(R.drawable.btn_dialog_choose_selected);
		} else {
			// Clears a mark left on a recycled cell.
			mark.setImageDrawable(null);
		}
		return convertView;
	}
}
