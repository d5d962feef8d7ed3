/*
 * List adapter over the ImageBucket folders: each row shows the folder name, its picture count and
 * its first picture, which AlbumHelper orders newest first.
 */
package com.evnenor.phone.boss.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The folders of the picture pickers: first picture, name and count.
 */
public class PhotoAlbumListAdapter extends BaseAdapter {
	private Context context;
	private List<ImageBucket> buckets;

	public PhotoAlbumListAdapter(Context context, List<ImageBucket> buckets) {
		this.context = context;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		// Needs a non-null list, because unlike ImageGridAdapter it has no null check.
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mjj_item_bucket, null);
		}
		ImageBucket bucket = buckets.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.getName());
		((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(bucket.getImages().size()));
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_image);
		// Empty folders get a placeholder; AlbumHelper only makes a folder when it adds a picture
		// to it, but the all-pictures bucket can be empty.
		if (bucket.getImages().isEmpty()) {
			cover.setImageResource(R.drawable.img_moren_picture_small);
		} else {
			// The bucket holds plain file paths, so the file scheme is added for the loader.
			ImageLoader.getInstance().displayImage("file://" + bucket.getImages().get(0), cover);
		}
		return convertView;
	}
}
