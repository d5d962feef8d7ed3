/*
 * Builds each row of a store home list from a NewMstoreProductBean: a category picture loaded
 * through Universal Image Loader and, under it, a horizontal strip of that category's goods drawn
 * by NewMstoreIIemAdapter. Taps are not handled here but passed to the ZMCallBack given at
 * construction, with isOne true for the category itself and false for a single product. When the
 * category has no goods, both the picture and the strip are hidden.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.mstore.bean.NewMstoreProductBean;
import com.telrivio.library.view.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class NewMstoreHomeAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewMstoreProductBean> allList;
	/**
	 * Shared by every row: the same default drawable covers an empty URI, loading and failure, and
	 * RGB_565 with in-sample scaling keeps the decoded bitmaps small.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.new_icon_default_bg)
			.showImageOnLoading(R.drawable.new_icon_default_bg)
			.showImageOnFail(R.drawable.new_icon_default_bg).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	private ZMCallBack mCallBack;

	public NewMstoreHomeAdapter(Context context,
			List<NewMstoreProductBean> list, ZMCallBack callBack) {
		this.mContext = context;
		this.allList = list;
		this.mCallBack = callBack;
	}

	@Override
	public int getCount() {
		return allList.size();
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
		// Inflates the layout only for a new row; recycled rows reuse the Holder stored as the
		// view's tag, so every view state below has to be set again on each call.
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.newmstore_item_home, null);
			holder = new Holder();
			holder.iv_item_home_photo = (ImageView) convertView
					.findViewById(R.id.iv_item_home_photo);
			holder.hlv_newitem_home = (HorizontalListView) convertView
					.findViewById(R.id.hlv_newitem_home);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(allList.get(position).picAddress,
				holder.iv_item_home_photo, mOptions);
		List<GoodsBean> l = allList.get(position).productList;
		if (l != null && l.size() > 0) {
			// Trims long lists: 12 goods become the first 8, while a list of exactly 9 stays
			// whole.
			if (l.size() > 9) {
				l = l.subList(0, 8);
			}
			holder.iv_item_home_photo.setVisibility(View.VISIBLE);
			holder.hlv_newitem_home.setVisibility(View.VISIBLE);
			holder.hlv_newitem_home.setAdapter(new NewMstoreIIemAdapter(
					mContext, l,allList.get(position).isShowAddress));
		} else {
			holder.iv_item_home_photo.setVisibility(View.GONE);
			holder.hlv_newitem_home.setVisibility(View.GONE);
		}
		// Final copy of the trimmed list for the click listener, so click indexes match what the
		// strip shows.
		final List<GoodsBean> shown = l;
		holder.iv_item_home_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.ToCategoryList(allList.get(position).oneSortId,
						allList.get(position).oneSortName,true);
			}
		});
		holder.hlv_newitem_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long iD) {
				// the trailing "see more" item opens the whole category
				if (i > shown.size() - 1) {
					// The strip adapter adds one cell after the goods, so with 8 shown goods index
					// 8 lands here and opens the whole category.
					mCallBack.ToCategoryList(allList.get(position).oneSortId,
							allList.get(position).oneSortName,true);
				}else {
					mCallBack.ToCategoryList(
							shown.get(i).getProductId(),
							shown.get(i).productType,false);
				}
			}
		});
		return convertView;
	}

	 class Holder {
		private ImageView iv_item_home_photo;
		private HorizontalListView hlv_newitem_home;
	}

	/**
	 * Implemented by the host screen; oneid and onename carry either a category id and name (isOne
	 * true) or a product id and product type (isOne false).
	 */
	public interface ZMCallBack {
		public void ToCategoryList(String oneid, String onename,boolean isOne);
	}
}
