/*
 * Grid adapter for the single-picture picker: cell 0 is a camera tile and cells 1 onward are the
 * paths set through upadteData, so positions run one ahead of the list.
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
 * The single-picture picker's grid: the camera tile first, then the folder's pictures.
 */
public class PhotoAlbumAdapter extends BaseAdapter {
	private Context context;
	private List<String> images = new ArrayList<String>();

	public PhotoAlbumAdapter(Context context) {
		this.context = context;
	}

	public void upadteData(List<String> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra cell for the camera: with 3 pictures the grid has 4 cells, and position 2
		// shows images.get(1).
		return images.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : images.get(position - 1);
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
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
		if (position == 0) {
			// A recycled cell may still have a load pending that would overwrite the camera tile,
			// so that load is cancelled first.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.mjj_camera_tile);
		} else {
			ImageLoader.getInstance().displayImage("file://" + images.get(position - 1), image);
		}
		return convertView;
	}
}
