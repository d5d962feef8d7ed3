/*
 * Lists the products of a bill, one ConfirmBean per row, with photo, name, attribute, price and
 * count. The isShow flag chosen at construction decides whether the attribute, price and count
 * views appear. Row views are recycled through a Holder kept in each view's tag.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ConfirmBillAdapter extends BaseAdapter {
	private Context mContext;
	private List<ConfirmBean> cList;
	/**
	 * When true, every row hides the attribute block and the price and removes the count view.
	 */
	private boolean isShow;
	private boolean isCoupon;// 是否从优惠券页进入

	public ConfirmBillAdapter(Context _c, List<ConfirmBean> _cList,
			boolean _isShow,boolean _isCoupon) {
		super();
		this.mContext = _c;
		this.cList = _cList;
		this.isShow = _isShow;
		this.isCoupon=_isCoupon;
	}

	@Override
	public int getCount() {
		return cList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.mstore_item_bill_sp,
					null);
			holder = new Holder();
			holder.iv_item_bill_spphoto = (ImageView) convertView
					.findViewById(R.id.iv_item_bill_spphoto);
			holder.tv_item_bill_spname = (TextView) convertView
					.findViewById(R.id.tv_item_bill_spname);
			holder.tv_item_bill_spprice = (TextView) convertView
					.findViewById(R.id.tv_item_bill_spprice);
			holder.tv_item_bill_jhprice = (TextView) convertView
					.findViewById(R.id.tv_item_bill_jhprice);
			holder.tv_item_bill_spcolor = (TextView) convertView
					.findViewById(R.id.tv_item_bill_spcolor);
			holder.tv_item_bill_spnum = (TextView) convertView
					.findViewById(R.id.tv_item_bill_spnum);
			holder.ll_attrbute=(LinearLayout) convertView.findViewById(R.id.ll_attrbute);
			holder.tv_tip=(TextView) convertView.findViewById(R.id.tv_tip);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// Visibility is set on each call because a recycled row view keeps whatever state an
		// earlier position left on it.
		if (isShow) {
			holder.ll_attrbute.setVisibility(View.INVISIBLE);
			holder.tv_item_bill_jhprice.setVisibility(View.INVISIBLE);
			holder.tv_item_bill_spnum.setVisibility(View.GONE);
		} else {
			holder.ll_attrbute.setVisibility(View.VISIBLE);
			holder.tv_item_bill_jhprice.setVisibility(View.VISIBLE);
		}
		// The tip view is hidden for every row.
		holder.tv_tip.setVisibility(View.GONE);
		// The price is prefixed with "￥" and is written even when isShow has hidden the view.
		holder.tv_item_bill_jhprice
				.setText("￥" + cList.get(position).getPrice());
		ImageLoader.getInstance().displayImage(
				cList.get(position).getPhoto(),
				holder.iv_item_bill_spphoto, mOptions);
		holder.tv_item_bill_spname.setText(cList.get(position).getName());
		// The attribute line reads attributeName directly as a field and joins it to the color
		// with a full-width colon, e.g. a size attribute with value L shows as that name then
		// "：L".
		holder.tv_item_bill_spcolor.setText(cList.get(position).attributeName
				+ "："
				+ cList.get(position).getColor());
		// The count is shown with an "X" prefix, e.g. a count of 2 shows as "X2".
		holder.tv_item_bill_spnum.setText("X"
				+ cList.get(position).getCount());

		return convertView;
	}

	/**
	 * Caches one row's child views for reuse through the row view's tag.
	 */
	static class Holder {
		ImageView iv_item_bill_spphoto;
		TextView tv_item_bill_spname, tv_item_bill_spprice,
				tv_item_bill_jhprice, tv_item_bill_spcolor, tv_item_bill_spnum,tv_tip;
		LinearLayout ll_attrbute;
	}

	// 网络图片缓存框架配置
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			// 加载失败时显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
}
