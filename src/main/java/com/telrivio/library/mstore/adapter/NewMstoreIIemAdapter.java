/*
 * Supplies the goods strip inside a home row: one cell per GoodsBean plus a final see-more cell,
 * which NewMstoreHomeAdapter relies on when it maps clicks. Each goods cell shows the picture,
 * name and price. The store label is shown or removed in every cell according to the isShow flag
 * fixed at construction.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class NewMstoreIIemAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsBean> mList;
	private boolean isShow;

	public NewMstoreIIemAdapter(Context context, List<GoodsBean> list, boolean isShow) {
		this.mContext = context;
		this.mList = list;
		this.isShow = isShow;
	}

	@Override
	public int getCount() {
		// One more than the list, so the see-more cell exists even for an empty list: 3 goods give
		// 4 cells, with the see-more cell at position 3.
		return mList.size() + 1;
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
		// A new view is inflated on every call and convertView is not reused, so no state carries
		// over between cells.
		View view = 
				View.inflate(mContext, R.layout.new_mstore_item_goodlist, null);
		ImageView iv_store_good_photo = (ImageView) view
				.findViewById(R.id.iv_store_good_photo);
		TextView tv_store_good_name = (TextView) view
				.findViewById(R.id.tv_store_good_name);
		TextView tv_store_good_price = (TextView) view
				.findViewById(R.id.tv_store_good_price);
		TextView tv_store_good_store = (TextView) view
				.findViewById(R.id.tv_store_good_store);
		// the extra last item is the "see more" entry
		if (position == mList.size()) {
			tv_store_good_name.setVisibility(View.INVISIBLE);
			tv_store_good_price.setVisibility(View.INVISIBLE);
			iv_store_good_photo
					.setBackgroundResource(R.drawable.new_icon_seemore);
		} else {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getListPicture(),
					iv_store_good_photo, mOptions);
			tv_store_good_name.setVisibility(View.VISIBLE);
			tv_store_good_price.setVisibility(View.VISIBLE);
			tv_store_good_name.setText(mList.get(position)
					.getProductName());
			// The price text is the currency sign followed by the bean's price value as returned,
			// with no formatting.
			tv_store_good_price.setText("￥"
					+ mList.get(position).getProductPrice());
		}
		// Applied after both branches, so the see-more cell also follows isShow.
		if (isShow) {
			tv_store_good_store.setVisibility(View.VISIBLE);
		}else {
			tv_store_good_store.setVisibility(View.GONE);
		}
		return view;
	}

	class Holder { 
		private ImageView iv_store_good_photo;
		private TextView tv_store_good_name;
		private TextView tv_store_good_price;
	} 

	/**
	 * The placeholder for an empty URI and for loading differs from the failure image; this field
	 * is initialized with the instance, before any getView call.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_small)
			.showImageOnLoading(R.drawable.img_moren_picture_small)
			.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

}
