/*
 * Fetches one product's details by id and shows its picture-and-text outline in a list. bindEvent
 * shows the spinner and calls getData. getData gets the product JSON, pulls productOutline out of
 * data, and parses it into tuwenlist, which the inner MyTuWenAdapter reads. Errors, bad status, no
 * network and an empty outline each hide the list and show NetMessageView, whose refresh action
 * hides itself and runs getData again.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.bean.GoodsDetailsBean;
import com.telrivio.library.mstore.bean.TuWenBean;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.view.CustListView;
import com.telrivio.library.mstore.view.ScaleImageView;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品详情中的详情Fragment,类似于详情的选项成.(图文介绍)
 * 
 */
public class DetailsFragment extends BaseFragment {
	private MStoreGoodDetailsUI mActivity;
	private View mView;
	private CustListView mlv_details_commend;
	private List<TuWenBean> tuwenlist;
	private View details_progress;
	private ImageView progress_image;
	private NetMessageView view_details_commend;
	//商品编号
	private String productId;

	public DetailsFragment() {}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MStoreGoodDetailsUI) activity;
	}
	/**
	 * The product id used in the request; the no-argument constructor leaves it null.
	 */
	public DetailsFragment(String productId) {
		this.productId=productId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mstore_details_fragment, null);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	protected void initUI() {
		mlv_details_commend = (CustListView) mView
				.findViewById(R.id.mlv_details_commend);
		details_progress = mView.findViewById(R.id.details_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		view_details_commend = (NetMessageView) mView.findViewById(R.id.view_details_commend);
		view_details_commend.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				view_details_commend.setVisibility(View.GONE);
				showLoading(details_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		showLoading(details_progress, progress_image);
		getData();
	}
	private void getData(){
		if(NetUtils.hasNetwork(mActivity)){
			String url="http://api.shop.example/evnenor//mall/getProductInfoDetailForMobile";
			RequestParams params=new RequestParams(url);
			params.addBodyParameter("productId", productId);
			// onFinished hides the spinner after either success or error.
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					if (isRequestBackOnFragmentClose(DetailsFragment.this)) {
						return;
					}
					mlv_details_commend.setVisibility(View.GONE);
					view_details_commend.setVisibility(View.VISIBLE);
					view_details_commend.showNetError(getResources().getString(R.string.data_error));
				}
				
				@Override
				public void onFinished() {
					hideLoading(details_progress, progress_image);
				}
				
				@Override
				public void onSuccess(JSONObject obt) {
					if (isRequestBackOnFragmentClose(DetailsFragment.this)) {
						return;
					}
					// Only status 200 is parsed; any other status gets the same data-error view as
					// a failed request.
					if(obt.optInt("status")==200){
						mlv_details_commend.setVisibility(View.VISIBLE);
						String data=obt.optString("data");
						GoodsDetailsBean bean = FastJsonTools.getBean(data, GoodsDetailsBean.class);
						String productOutline = bean.getProductOutline();
						tuwenlist = FastJsonTools.getBeans(productOutline, TuWenBean.class);
						if(tuwenlist!=null && tuwenlist.size()>0){
							mlv_details_commend.setVisibility(View.VISIBLE);
							view_details_commend.setVisibility(View.GONE);
							// The adapter is created only after tuwenlist is known to be
							// non-empty, since getCount reads its size.
							MyTuWenAdapter myTuWenAdapter = new MyTuWenAdapter();
							mlv_details_commend.setAdapter(myTuWenAdapter);
						}else{
							mlv_details_commend.setVisibility(View.GONE);
							view_details_commend.setVisibility(View.VISIBLE);
							view_details_commend.showEmpty(getResources().getString(R.string.msc_zanwuspxq));
						}
					}else{
						mlv_details_commend.setVisibility(View.GONE);
						view_details_commend.setVisibility(View.VISIBLE);
						view_details_commend.showNetError(getResources().getString(R.string.data_error));
					}
				}
			});	
		}else{
			// No request is sent, so the spinner is hidden here rather than in onFinished.
			hideLoading(details_progress, progress_image);
			mlv_details_commend.setVisibility(View.GONE);
			view_details_commend.setVisibility(View.VISIBLE);
			view_details_commend.showNetError();
		}
	}
	/**
	 * Holds the row views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ScaleImageView item_iv;
		TextView item_tv;
	}
	/**
	 * One row per TuWenBean in the fragment's tuwenlist; getItem and getItemId return placeholders
	 * and are not used by this code.
	 */
	public class MyTuWenAdapter extends BaseAdapter {
		/**
		 * Placeholder images for loading and empty URLs, a separate image on failure, memory and
		 * disk caching, and RGB_565 decoding, which uses 2 bytes per pixel instead of 4.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_moren_picture_big)
		.showImageOnLoading(R.drawable.img_moren_picture_big)
		.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			return tuwenlist.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given; otherwise its holder
			// comes back from the tag.
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.mstore_item_details_tuwen, null);
				holder = new ViewHolder();
				holder.item_iv = (ScaleImageView) convertView
						.findViewById(R.id.item_iv_details);
				holder.item_tv = (TextView) convertView
						.findViewById(R.id.item_tv_details);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(tuwenlist.get(position).getImage())) {
				holder.item_iv.setVisibility(View.VISIBLE);
				// The width and height strings from the data are converted to ints and set on the
				// ScaleImageView before the image loads.
				holder.item_iv.setImageHeight(Arith.stringToInt(tuwenlist.get(position).getHeight()));
				holder.item_iv.setImageWidth(Arith.stringToInt(tuwenlist.get(position).getWidth()));
				ImageLoader.getInstance().displayImage(
						tuwenlist.get(position).getImage(), holder.item_iv,
						mOptions);
			} else {
				holder.item_iv.setVisibility(View.GONE);
			}
			// Image and text are shown or hidden separately, so a row can hold an image, text, or
			// both.
			if (!TextUtils.isEmpty(tuwenlist.get(position).getText())) {
				holder.item_tv.setVisibility(View.VISIBLE);
				holder.item_tv.setText(tuwenlist.get(position).getText());
			} else {
				holder.item_tv.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
