/*
 * Shows uploaded pictures as rows with a thumbnail, a key, an expiry status label and a date line.
 * updateToList swaps in a new list and triggers a redraw. getView reuses rows through a tagged
 * ViewHolder and hands thumbnails to the shared ImageLoader, using options built once in the
 * constructor.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.PicturesInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class UploadPicturesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Empty until the first updateToList call, so the list shows no rows until then.
	 */
	private List<PicturesInfo> picturesInfos = new ArrayList<PicturesInfo>();
	/**
	 * Built once and shared by every row, so a bind does not rebuild the same settings.
	 */
	private DisplayImageOptions mOptions;

	public UploadPicturesAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
		// Placeholders cover loading, an empty URI and failure, and results are cached in memory
		// and on disk. RGB_565 stores 2 bytes per pixel instead of 4, so a 400x400 thumbnail takes
		// about 320,000 bytes rather than 640,000. IN_SAMPLE_INT reduces decoding by a
		// whole-number sample factor.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_moren_picture_small_shibai) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void updateToList(List<PicturesInfo> picturesInfos) {
		if (picturesInfos != null) {
			this.picturesInfos = picturesInfos;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return picturesInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return picturesInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_upload_pictures, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.tv_key = (TextView) convertView
					.findViewById(R.id.tv_key);
			viewHolder.tv_expireStatus = (TextView) convertView
					.findViewById(R.id.tv_expireStatus);
			viewHolder.tv_dateTime = (TextView) convertView
					.findViewById(R.id.tv_dateTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PicturesInfo picturesInfo = picturesInfos.get(position);
		// Called on every bind, including for recycled rows, so the thumbnail is reloaded for the
		// item the row now shows.
		ImageLoader.getInstance().displayImage(picturesInfo.getMobileImg(),
				viewHolder.iv_image, mOptions);
		viewHolder.tv_key.setText(picturesInfo.getKey());
		// Comparing from the literal side sends a null status to the else branch. Only "0" hides
		// the status label and appends a fixed suffix to the date. Every other value shows the
		// label and the bare date.
		if ("0".equals(picturesInfo.getExpireStatus())) {
			viewHolder.tv_expireStatus.setVisibility(View.GONE);
			viewHolder.tv_dateTime.setText(new StringBuilder().append(
					picturesInfo.getDateTime()).append("失效"));
		} else {
			viewHolder.tv_expireStatus.setVisibility(View.VISIBLE);
			viewHolder.tv_dateTime.setText(picturesInfo.getDateTime());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		TextView tv_key;
		// 状态
		TextView tv_expireStatus;
		// 时间
		TextView tv_dateTime;
	}

}
