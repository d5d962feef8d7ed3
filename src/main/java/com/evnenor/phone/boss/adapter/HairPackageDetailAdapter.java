/*
 * Shows the hairstyles of a package as a thumbnail and a name per row, from a list fixed at
 * construction.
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
import com.evnenor.phone.boss.entity.HairInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发型包里的发型：缩略图和名称。
 */
public class HairPackageDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HairInfo> hairInfos;

	public HairPackageDetailAdapter(Context mContext, List<HairInfo> hairInfos) {
		mInflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.hairInfos = hairInfos == null ? new ArrayList<HairInfo>() : hairInfos;
	}

	@Override
	public int getCount() {
		return hairInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return hairInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.staff_item_hair, parent, false);
		}
		HairInfo hairInfo = hairInfos.get(position);
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// The placeholder is set before loading, so a recycled row does not show the previous
		// hairstyle while the new thumbnail arrives.
		iv_image.setImageResource(R.drawable.img_moren_picture_small);
		// No options are passed, so the loader's default display options apply.
		ImageLoader.getInstance().displayImage(hairInfo.thumbnailAddress, iv_image);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(hairInfo.hairName);
		return convertView;
	}
}
