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
 * 评价详情里的图片网格
 */
public class EvaluateDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] images;
	private DisplayImageOptions mOptions;

	public EvaluateDetailAdapter(Context mContext, String[] images) {
		mInflater = LayoutInflater.from(mContext);
		this.images = images;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_ega_small)
				.showImageForEmptyUri(R.drawable.img_moren_ega_small)
				.showImageOnFail(R.drawable.img_moren_ega_small)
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
		ImageLoader.getInstance().displayImage(images[position], (ImageView) convertView, mOptions);
		return convertView;
	}
}
