/*
 * Shows a grid of network images from a fixed array of addresses, one per cell. The public
 * constructor picks the default pictures, while subclasses such as EvaluateDetailAdapter pass
 * their own loading and missing pictures.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 门店形象照网格：每格一张网络图片
 */
public class ImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Read by getCount without a check, so the array must not be null.
	 */
	private String[] images;
	private DisplayImageOptions mOptions;

	public ImageAdapter(Context mContext, String[] images) {
		// Uses one picture while loading and another for an empty address or a failed load.
		this(mContext, images, R.drawable.img_moren_picture_small, R.drawable.icon_house_moren);
	}

	/** A grid of network images showing loading while one loads and missing when it has none or fails. */
	protected ImageAdapter(Context mContext, String[] images, int loading, int missing) {
		mInflater = LayoutInflater.from(mContext);
		this.images = images;
		// Built once and shared by all cells; images are cached in memory and on disk, so
		// scrolling back does not download them again.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.showImageForEmptyUri(missing)
				.showImageOnFail(missing)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_item_image, parent, false);
		}
		// The row view itself is cast to ImageView, so the root of home_item_image must be an
		// ImageView.
		ImageLoader.getInstance().displayImage(images[position], (ImageView) convertView, mOptions);
		return convertView;
	}
}
