/*
 * Shows a list of products, one row each, with a photo, a name, an optional attribute line, a
 * price and an amount, taken from BossSelfBean entries. getView reuses row views through a Holder
 * tag and resets every field on each bind. The price is either the raw product price or that price
 * scaled by a percentage discount. Photos load through Universal Image Loader with large
 * placeholder images and memory and disk caching.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.telrivio.library.utils.Arith;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 选择自己产品或者镜台界面 界面的adapter
 * 
 */
public class BossSelfGoodsAdapter extends BaseAdapter {



	/**
	 * Holds every row. getCount reads its size, and no method replaces it after construction.
	 */
	private List<BossSelfBean> bsList;

	private Context mContext;

	// 加载图片
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.img_moren_picture_big) // 设置图片在加载期间显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public BossSelfGoodsAdapter(Context mContext, List<BossSelfBean> bsList) {
		this.mContext = mContext;
		this.bsList = bsList;
	}


	@Override
	public int getCount() {
		return bsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The first inflation caches the child views in a Holder kept as the view's tag, and later
		// binds of a recycled view read them back.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.mstore_item_billdetails, null);

			holder = new Holder();
			holder.iv_item_billdetails_spphoto = (ImageView) convertView.findViewById(R.id.iv_item_billdetails_spphoto);
			holder.tv_item_billdetails_spname = (TextView) convertView
					.findViewById(R.id.tv_item_billdetails_spname);
			holder.tv_item_billdetails_spprice = (TextView) convertView
					.findViewById(R.id.tv_item_billdetails_spprice);
			holder.tv_item_billdetails_spcolor = (TextView) convertView.findViewById(R.id.tv_item_billdetails_spcolor);
			holder.tv_item_billdetails_spnum = (TextView) convertView
					.findViewById(R.id.tv_item_billdetails_spnum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				bsList.get(position).selfMirrorListPicture,
				holder.iv_item_billdetails_spphoto, mOptions);
		// The attribute line needs both name and value. INVISIBLE keeps the line's space in the
		// layout. The else branch sets VISIBLE again because a recycled view may have been hidden
		// by an earlier row.
		if(TextUtils.isEmpty(bsList.get(position).attributeName)||TextUtils.isEmpty(bsList.get(position).attributeValue)){
			holder.tv_item_billdetails_spcolor.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_item_billdetails_spcolor.setVisibility(View.VISIBLE);
			holder.tv_item_billdetails_spcolor.setText(bsList.get(position).attributeName+":"+bsList.get(position).attributeValue);
		}
		holder.tv_item_billdetails_spname.setText(bsList.get(position).selfProductName);
		// A discount of zero or less shows the parsed price as is. Otherwise the discount is
		// treated as a percentage: price times discount is rounded to a whole number, then divided
		// by 100.0. For example, price "19.99" with discount 90 gives 1799.1, which rounds to 1799
		// and shows as 17.99.
		if(bsList.get(position).discount<=0){
			holder.tv_item_billdetails_spprice.setText("￥" + Arith.stringToDouble(bsList.get(position).productPrice));
		}else{
			holder.tv_item_billdetails_spprice.setText("￥" + Math.round(Arith.stringToDouble(bsList.get(position).productPrice)*bsList.get(position).discount)/100.0);
		}
		
		// The amount is shown with an "x" prefix, for example "x3".
		holder.tv_item_billdetails_spnum.setText("x"
				+ bsList.get(position).productAmount);

		return convertView;
	}

	static class Holder {

		// 照片
		ImageView iv_item_billdetails_spphoto;
		// 名字
		TextView tv_item_billdetails_spname;
		// 价钱
		TextView tv_item_billdetails_spprice;
		// 颜色
				TextView tv_item_billdetails_spcolor;
		// 数量
		TextView tv_item_billdetails_spnum;

	}

}
