/*
 * Lists the products inside a red-packet order. Each HbProjectBean becomes one row showing
 * picture, name, price and the packet amount earned. The list is fixed at construction with no
 * update method, and rows reuse their child views through a Holder tag. Pictures load through
 * Universal Image Loader's shared instance, with a bundled placeholder when the URL is empty.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.HbProjectBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 红包订单详情里的产品：图片、名称、价格和获得的红包金额
 */
public class RedBagHqAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list reference is kept and read on every call, so later changes to it show only
	 * after notifyDataSetChanged.
	 */
	private List<HbProjectBean> mList;

	public RedBagHqAdapter(Context context, List<HbProjectBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.mclass_item_redbag_product, null);
			holder = new Holder();
			holder.iv_product_pic = (ImageView) view.findViewById(R.id.iv_product_pic);
			holder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
			holder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
			holder.tv_product_amount = (TextView) view.findViewById(R.id.tv_product_amount);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		HbProjectBean bean = mList.get(position);
		// Setting the placeholder explicitly stops a recycled row from showing the picture of the
		// product it displayed last.
		if (!TextUtils.isEmpty(bean.productPic)) {
			ImageLoader.getInstance().displayImage(bean.productPic, holder.iv_product_pic);
		} else {
			holder.iv_product_pic.setImageResource(R.drawable.img_moren_picture_small);
		}
		holder.tv_product_name.setText(bean.productName);
		// The price gets a "￥" prefix, while the earned amount gets "+" and the yuan string after
		// it; for example, price 99 and amount 5 show "￥99" and "+5" followed by that string.
		holder.tv_product_price.setText("￥" + bean.productPrice);
		holder.tv_product_amount.setText("+" + bean.productAmount + mContext.getString(R.string.dsjt_yuan));
		return view;
	}

	/**
	 * Holds the four child views found once per inflated row, kept in the row's tag.
	 */
	static class Holder {
		ImageView iv_product_pic;
		TextView tv_product_name;
		TextView tv_product_price;
		TextView tv_product_amount;
	}
}
