/*
 * Grid adapter that shows one picture per MJJPhotosTag, loading each tag's picFile through the
 * shared ImageLoader with options built once in the constructor. updateToList replaces the backing
 * list and the flag together and triggers a refresh. getCount then decides how many leading
 * entries are shown, and getView reuses rows through a ViewHolder.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MJJFiltratePhotosAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<MJJPhotosTag> photosTags = new ArrayList<MJJPhotosTag>();
	private boolean flag = false;
	private DisplayImageOptions mOptions;

	public MJJFiltratePhotosAdapter(Context mContext) {
		super();
		mInflater = LayoutInflater.from(mContext);
		// Uses a small stub while loading and a fallback drawable for an empty address or a failed
		// load. Images are cached in memory and on disk, and RGB_565 keeps two bytes per pixel
		// instead of the four of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_moren_picture_small)//在ImageView加载过程中显示图片
		.showImageForEmptyUri(R.drawable.icon_house_moren)//图片地址为空时显示默认图片
		.showImageOnFail(R.drawable.icon_house_moren)//加载失败时显示图片
		.cacheInMemory()//缓存在内存
		.cacheOnDisc()//磁盘
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片缩放方式
		.build();
		
	}
	/**
	 * 更新列表
	 */
	public void updateToList(List<MJJPhotosTag> photosTags, boolean flag) {
		// A null list is ignored, so the previous list and the previous flag both stay in effect.
		if(photosTags != null){
			this.flag=flag;
			this.photosTags=photosTags;
			this.notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount() {
		int result = 0;
		// With flag set and more than four entries, the last four are left out: 10 entries give a
		// count of 6, while 3 entries give 3 because nothing is trimmed.
		if(flag){
			if(photosTags.size()>4){
				result = photosTags.size()-4;
			} else {
				result = photosTags.size();
			}
		} else {
			result = photosTags.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return photosTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.mjj_gridview_item_photos_filtrate, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MJJPhotosTag photosTag = photosTags.get(position);
		ImageLoader.getInstance().displayImage(photosTag.getPicFile(), holder.iv_image,mOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;//照片
	}
}
