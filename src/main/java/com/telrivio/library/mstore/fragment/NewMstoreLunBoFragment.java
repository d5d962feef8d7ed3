/*
 * One page of the home-screen carousel, showing a single product. newInstance puts the GoodsBean
 * in the fragment arguments, and onCreate reads it back into bean. bindEvent fills the image, name
 * and price from it, and tapping anywhere on the page opens MStoreGoodDetailsUI for that product.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 首页轮播图选项卡
 */
public class NewMstoreLunBoFragment extends BaseFragment {
	/**
	 * Bundle key shared by newInstance when storing the product and onCreate when reading it.
	 */
	private static final String PHOTOMODE = "photoMode";// Fragment的参数标记，作为唯一定位身份
	private View mView;
	private ImageView iv_newmstore_photo;
	private TextView tv_newmstore_name, tv_newmstore_price,
			tv_newmstore_saleprice;
	private GoodsBean bean;
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * 工厂方法（实例化Fragment）
	 */
	public static NewMstoreLunBoFragment newInstance(GoodsBean photoMode) {
		NewMstoreLunBoFragment f = new NewMstoreLunBoFragment();// new一个fragment实例
		Bundle args = new Bundle();// new一个Bundle
		args.putSerializable(PHOTOMODE, photoMode);// 向Bundle存储一个photoMode数据
		f.setArguments(args);// 向fragment注册参数信息

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bean is null if the fragment was created without arguments.
		bean = (GoodsBean) (getArguments() != null ? getArguments()
				.getSerializable(PHOTOMODE) : null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.new_mstore_tuijian, container, false);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	protected void initUI() {
		iv_newmstore_photo = (ImageView) mView
				.findViewById(R.id.iv_newmstore_photo);
		tv_newmstore_name = (TextView) mView
				.findViewById(R.id.tv_newmstore_name);
		tv_newmstore_price = (TextView) mView
				.findViewById(R.id.tv_newmstore_price);
		tv_newmstore_saleprice = (TextView) mView
				.findViewById(R.id.tv_newmstore_saleprice);
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes productId, productType and flag false to the details screen.
				String productId = bean.getProductId();
				Intent intent = new Intent(mActivity,
						MStoreGoodDetailsUI.class);
				intent.putExtra("productId", productId);
				intent.putExtra("productType", bean.productType);
				intent.putExtra("flag", false);
				startActivity(intent);
			}
		});
	}
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_moren_picture_big)
	.showImageOnLoading(R.drawable.img_moren_picture_big)
	.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	@Override
	protected void bindEvent() {
		ImageLoader.getInstance().displayImage(bean.getListPicture(),
				iv_newmstore_photo, mOptions);
		tv_newmstore_name.setText(bean.getProductName());
		// Shows the price with a yuan sign in front; the sale-price view is always hidden.
		tv_newmstore_price.setText("￥" + bean.getProductPrice());
		tv_newmstore_saleprice.setVisibility(View.GONE);
	}
}
