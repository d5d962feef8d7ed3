/*
 * Backs the store list: updateToList replaces the Branch list and triggers a redraw, and getView
 * shows each store's first photo, its name and its address. The photos string is split on commas,
 * and only its first entry is loaded through Universal Image Loader.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Branch;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店列表：第一张门店图片、店名和地址。
 */
public class StoreAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Branch> branchs = new ArrayList<Branch>();

	public StoreAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Null is ignored; otherwise the given list is kept by reference and the view is told to
	 * refresh.
	 */
	public void updateToList(List<Branch> branchs) {
		if (branchs != null) {
			this.branchs = branchs;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return branchs.size();
	}

	@Override
	public Object getItem(int position) {
		return branchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.staff_item_store, parent, false);
		}
		Branch branch = branchs.get(position);
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// Set before any load, so that a recycled row for a store without photos does not keep the
		// previous store's picture.
		iv_image.setImageResource(R.drawable.pic_store_moren);
		String photos = branch.getPhotos();
		if (photos != null && !photos.equals("")) {
			// Example: "a.jpg,b.jpg" loads a.jpg, and a value with no comma is loaded whole.
			ImageLoader.getInstance().displayImage(photos.split(",")[0], iv_image);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(branch.getName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(branch.getAddress());
		return convertView;
	}
}
