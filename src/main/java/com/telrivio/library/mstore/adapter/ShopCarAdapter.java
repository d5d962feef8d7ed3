/*
 * Renders the shopping cart, one row per ShopCarBean, showing its picture, name, attribute, price
 * and amount. The adapter changes no data itself: the select area and the reduce and add buttons
 * report the row position to the ShopCarCallBack. The caller is expected to change the beans and
 * hand the list back through updateList, which also refreshes the view. Rows whose put-on status
 * is not 0 show a failed mark and a fixed message instead of the attribute, and hide the amount
 * controls.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopCarBean> sList;
	private ShopCarCallBack scCallBack;

	public ShopCarAdapter(Context context, List<ShopCarBean> list,
			ShopCarCallBack callBack) {
		this.mContext = context;
		this.sList = list;
		this.scCallBack = callBack;
	}

	/**
	 * Ignores null and keeps the current list; otherwise it swaps in the new list by reference and
	 * redraws.
	 */
	public void updateList(List<ShopCarBean> mlist) {
		if (mlist != null) {
			this.sList = mlist;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return sList.size();
	}

	@Override
	public Object getItem(int position) {
		return sList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.mstore_item_shopcar, null);
			holder = new Holder();
			holder.iv_shopcar_item_sx = (ImageView) view
					.findViewById(R.id.iv_shopcar_item_sx);
			holder.iv_shopcar_item_photo = (ImageView) view
					.findViewById(R.id.iv_shopcar_item_photo);
			holder.tv_shopcar_item_name = (TextView) view
					.findViewById(R.id.tv_shopcar_item_name);
			holder.tv_shopcar_item_color = (TextView) view
					.findViewById(R.id.tv_shopcar_item_color);
			// Saves the layout's original text colors once per inflated row, so a recycled row
			// that showed the off-sale color can be restored below.
			holder.colorDefaultTextColors = holder.tv_shopcar_item_color
					.getTextColors();
			holder.tv_shopcar_item_reduce = (TextView) view
					.findViewById(R.id.tv_shopcar_item_reduce);
			holder.tv_shopcar_item_add = (TextView) view
					.findViewById(R.id.tv_shopcar_item_add);
			holder.tv_shopcar_item_price = (TextView) view
					.findViewById(R.id.tv_shopcar_item_price);
			holder.ll_shopcar_item_ar = (LinearLayout) view
					.findViewById(R.id.ll_shopcar_item_ar);
			holder.et_shopcar_item_numcolor = (TextView) view
					.findViewById(R.id.et_shopcar_item_numcolor);
			holder.ll_shopcar_item_sx = (LinearLayout) view
					.findViewById(R.id.ll_shopcar_item_sx);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Positions go into the view tags, so the listeners read the row that the view currently
		// shows, not the one it was built for.
		holder.ll_shopcar_item_sx.setTag(position);
		holder.tv_shopcar_item_add.setTag(position);
		holder.tv_shopcar_item_reduce.setTag(position);
		// 0 means the product is still on sale
		final int status = sList.get(position).getPutOnStatus();
		if (status == 0) {
			// A flag of 1 draws the selected checkbox image; any other value draws the normal one.
			if (sList.get(position).getFlag() == 1) {
				holder.iv_shopcar_item_sx
						.setImageResource(R.drawable.btn_choose_selected);
			} else {
				holder.iv_shopcar_item_sx
						.setImageResource(R.drawable.btn_choose_normal);
			}
			holder.ll_shopcar_item_ar.setVisibility(View.VISIBLE);
		} else {
			holder.iv_shopcar_item_sx
					.setImageResource(R.drawable.icon_shopcar_shixiao);
			holder.ll_shopcar_item_ar.setVisibility(View.GONE);
			// Set here for off-sale rows; the attribute text below is written only when status is
			// 0, so this message stays.
			holder.tv_shopcar_item_color.setText("对不起，宝贝已不能购买。");
			holder.tv_shopcar_item_color.setTextColor(mContext.getResources()
					.getColor(R.color.title_text));
		}
		ImageLoader.getInstance().displayImage(
				sList.get(position).getListPicture(),
				holder.iv_shopcar_item_photo, mOptions);
		holder.tv_shopcar_item_name.setText(sList.get(position)
				.getProductName());
		if (status == 0) {
			holder.tv_shopcar_item_color.setText(sList.get(position).attributeName
					+ ":" + sList.get(position).attributeValue);
			// Restores the color saved at inflate time, undoing the off-sale color on a recycled
			// row.
			holder.tv_shopcar_item_color
					.setTextColor(holder.colorDefaultTextColors);
		}
		holder.tv_shopcar_item_price.setText("￥"
				+ sList.get(position).getProductPrice());
		// Appending an empty string turns the amount into its text form.
		holder.et_shopcar_item_numcolor.setText(sList.get(position)
				.getOrderAmount() + "");

		// Listeners are set again on each getView call; each reads the position from the clicked
		// view's tag.
		holder.ll_shopcar_item_sx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				scCallBack.selectCallBack(pos);
			}
		});
		holder.tv_shopcar_item_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				scCallBack.reduceCallBack(pos);

			}
		});
		holder.tv_shopcar_item_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				scCallBack.addCallBack(pos);
			}
		});
		return view;
	}

	static class Holder {
		private ImageView iv_shopcar_item_sx;
		private ImageView iv_shopcar_item_photo;
		private TextView tv_shopcar_item_name;
		private TextView tv_shopcar_item_color;
		private ColorStateList colorDefaultTextColors;
		private TextView tv_shopcar_item_reduce;
		private LinearLayout ll_shopcar_item_ar;
		public TextView et_shopcar_item_numcolor;
		public TextView tv_shopcar_item_add;
		public TextView tv_shopcar_item_price;
		public LinearLayout ll_shopcar_item_sx;
	}

	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Implemented by the cart screen; each method gets the adapter position of the tapped row, and
	 * the screen must update the list itself.
	 */
	public interface ShopCarCallBack {
		public void selectCallBack(int position);

		public void reduceCallBack(int position);

		public void addCallBack(int position);

	}
}
