/*
 * Shows the picture-and-text description of the product already loaded by the host activity, with
 * no network call. The product's outline JSON is parsed into TuWenBean rows for the list; if
 * parsing gives no rows, an empty-state message shows instead. If the activity has no details bean
 * yet, neither view's visibility is changed.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.adapter.MyTuWenAdapter;
import com.telrivio.library.mstore.bean.GoodsDetailsBean;
import com.telrivio.library.mstore.bean.TuWenBean;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.view.CustListView;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.view.NetMessageView;

import java.util.List;

/**
 * 商品详情中的详情Fragment,类似于详情的选项成.(图文介绍)
 * 
 */
public class DetailsContainFragment extends BaseFragment {
	private MStoreGoodDetailsUI mActivity;
	private View mView;
	private CustListView mlv_details_commend;
	private List<TuWenBean> tuwenlist;
	private NetMessageView view_details_commend;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails with ClassCastException if the host activity is not MStoreGoodDetailsUI.
		mActivity = (MStoreGoodDetailsUI) activity;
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
		view_details_commend = (NetMessageView) mView.findViewById(R.id.view_details_commend);
	}

	@Override
	protected void bindEvent() {
		GoodsDetailsBean bean = mActivity.getGDBean();
		if(bean!=null){
			String data = bean.getProductOutline();
			// productOutline holds a JSON array of picture/text parts.
			tuwenlist = FastJsonTools.getBeans(data, TuWenBean.class);
			if(tuwenlist!=null && tuwenlist.size()>0){
				mlv_details_commend.setVisibility(View.VISIBLE);
				view_details_commend.setVisibility(View.GONE);
				MyTuWenAdapter myTuWenAdapter = new MyTuWenAdapter(mActivity, tuwenlist);
				mlv_details_commend.setAdapter(myTuWenAdapter);
			}else{
				mlv_details_commend.setVisibility(View.GONE);
				view_details_commend.setVisibility(View.VISIBLE);
				view_details_commend.showEmpty(getResources().getString(R.string.msc_zanwuspxq));
			}
		}
	}
}
