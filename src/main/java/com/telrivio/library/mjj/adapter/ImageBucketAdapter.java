/*
 * Binds each ImageBucket to a row and looks up the row's views on every bind, with no holder. The
 * shown count is bucket.count, not the size of imageList. The cover is the bucket's first picture
 * that has a path, loaded from the file system through ImageLoader.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageBucket;
import com.telrivio.library.mjj.bean.ImageItem;

import java.util.List;

/**
 * The picture folders of the picker: first picture, name and count.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Context context;
	private List<ImageBucket> buckets;

	public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
		this.context = context;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		// The bucket list must not be null.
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
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(bucket.count));
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_image);
		// The placeholder is set first, so a recycled row doesn't keep an earlier bucket's cover
		// while loading; it stays when no item has a path.
		cover.setImageResource(R.drawable.img_moren_picture_small);
		for (ImageItem item : bucket.imageList) {
			if (item.getImagePath() != null) {
				ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), cover);
				break;
			}
		}
		return convertView;
	}
}
