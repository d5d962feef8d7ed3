/*
 * Shows the product lines of a purchase from one of two sources, a ShopCarBean list or a
 * BossSelfBean list. Which list is null decides the mode, and both getCount and getView test for
 * it. When both lists are set, the count is 0 and no rows are drawn. Each row loads its picture
 * through Universal Image Loader using shared options. It then fills the name, the attribute name
 * and value, the amount and the price from the active list. updateList replaces only the
 * ShopCarBean list.
 */
package com.telrivio.library.member.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SPXFDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopCarBean> bbList;
	private List<BossSelfBean> bossList;
	/**
	 * Built once per adapter and passed to every displayImage call. RGB_565 decodes at 2 bytes per
	 * pixel instead of the 4 used by ARGB_8888, and IN_SAMPLE_INT subsamples by whole-number
	 * factors while decoding.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			// 设置图片Uri为空或是错误时显示的图片
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			// 设置图片在加载期间显示的图片
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			// 设置图片加载或解码过程中发生错误显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			// 设置下载的图片是否缓存在内存中
			.cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisk(true)
			// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Pass null for the source that is not used; the other list then drives every row.
	 */
	public SPXFDetailsAdapter(Context mContext, List<ShopCarBean> bbList,
			List<BossSelfBean> bossList) {
		this.mContext = mContext;
		this.bbList = bbList;
		this.bossList = bossList;
	}

	/**
	 * bossList is left as it is, so the new list drives the rows only while bossList is null; a
	 * null argument is ignored.
	 */
	public void updateList(List<ShopCarBean> bbList) {
		if (bbList != null) {
			this.bbList = bbList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null bbList means BossSelfBean rows; otherwise a null bossList means ShopCarBean rows;
		// with both set, no branch matches and the count is 0.
		if (bbList == null) {

			return bossList.size();
		} else if (bossList == null) {

			return bbList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views looked up once; a recycled row reuses the Holder
		// from its tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_spxfdetails, null);
			holder = new Holder();
			holder.iv_spdetails_photo = (ImageView) convertView
					.findViewById(R.id.iv_spdetails_photo);
			holder.tv_spdetails_name = (TextView) convertView
					.findViewById(R.id.tv_spdetails_name);
			holder.tv_spdetails_color = (TextView) convertView
					.findViewById(R.id.tv_spdetails_color);
			holder.tv_spdetails_count = (TextView) convertView
					.findViewById(R.id.tv_spdetails_count);
			holder.tv_spdetails_price = (TextView) convertView
					.findViewById(R.id.tv_spdetails_price);
			holder.tv_spdetails_type = (TextView) convertView
					.findViewById(R.id.tv_spdetails_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// These checks mirror getCount in the opposite order; since a count of 0 means no rows are
		// requested, the case with both lists set never reaches here.
		if (bossList == null) {
			ImageLoader.getInstance().displayImage(
					bbList.get(position).getListPicture(),
					holder.iv_spdetails_photo, mOptions);
			holder.tv_spdetails_name.setText(bbList.get(position)
					.getProductName());
			// The attribute name gets a trailing colon in tv_spdetails_type, and the value goes in
			// tv_spdetails_color beside it.
			holder.tv_spdetails_type.setText(bbList.get(position).attributeName
					+ ":");
			holder.tv_spdetails_color
					.setText(bbList.get(position).attributeValue);
			// Amount 2 and price 9.9 show as "X2" and "￥9.9".
			holder.tv_spdetails_count.setText("X"
					+ bbList.get(position).getProductAmount());
			holder.tv_spdetails_price.setText("￥"
					+ bbList.get(position).getProductPrice());
		} else if (bbList == null) {
			// Same layout, filled from BossSelfBean fields that are read directly rather than
			// through getters.
			ImageLoader.getInstance().displayImage(
					bossList.get(position).selfListPicture,
					holder.iv_spdetails_photo, mOptions);
			holder.tv_spdetails_name.setText(bossList.get(position).selfProductName);
			holder.tv_spdetails_type.setText(bossList.get(position).attributeName
					+ ":");
			holder.tv_spdetails_color
					.setText(bossList.get(position).attributeValue);
			holder.tv_spdetails_count.setText("X"
					+ bossList.get(position).productAmount);
			holder.tv_spdetails_price.setText("￥"
					+ bossList.get(position).productPrice);
		}
		return convertView;
	}

	/**
	 * Caches the image and five text views of one row, stored as its tag.
	 */
	static class Holder {
		ImageView iv_spdetails_photo;
		TextView tv_spdetails_name, tv_spdetails_color, tv_spdetails_count,
				tv_spdetails_price, tv_spdetails_type;
	}

}
