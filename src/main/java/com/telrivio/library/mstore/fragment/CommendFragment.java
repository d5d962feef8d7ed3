/*
 * A paged list of buyer reviews for one product, shown in the product details screen. bindEvent
 * shows the spinner and asks for page 0. Each pull-down resets to page 0, and each pull-up works
 * out the next page from how many reviews are already loaded. One shared grList holds the reviews:
 * the adapter reads it, onSuccess replaces or extends it, and nodata switches between the list
 * with its count label and an empty-state view.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.adapter.GoodRecommendAdapter;
import com.telrivio.library.mstore.bean.GoodRecommendBean;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.ui.MStoreImageDetailsUI;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 宝贝详情里面的商品评价页面
 */
public class CommendFragment extends BaseFragment {
	private View mView;
	private MStoreGoodDetailsUI mActivity;
	private TextView tv_commend_count;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	//商品评价集合
	private List<GoodRecommendBean> grList;	
	//商品编号
	private String productId;
	//默认请求页
	private int pageNo = 0;
	//默认请求个数
	private int pageSize = 12;
	//默认总页数
	private int totalPage = 1;

	private GoodRecommendAdapter adapter;
	/**
	 * Message 0 comes from a pull-up past the last page; no request is made then, so onFinished
	 * never runs and the refresh must be ended here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				ToastUtils.showShort(mActivity, getResources().getString(R.string.data_nomore));
				ptrg_base.onRefreshComplete();
			}
		}
	};
	/**
	 * 构造函数
	 */
	public CommendFragment() {
	}
	public CommendFragment(String productId) {
		this.productId=productId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MStoreGoodDetailsUI) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.base_listview, container, false);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	protected void initUI() {
		tv_commend_count = (TextView) mView.findViewById(R.id.tv_commend_count);
		ptrg_base = (PullToRefreshListView) mView 
				.findViewById(R.id.ptrg_base);
		// BOTH enables pull-down (reload) and pull-up (next page).
		ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
		base_progress = mView.findViewById(R.id.base_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) mView
				.findViewById(R.id.view_base_netmessage);
		ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo=0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page comes from the loaded count and the page size; with totalPage 3,
				// indexes 0 to 2 are fetched and 3 or more shows the no-more toast.
				pageNo=PageUtil.getPage(grList.size(),pageSize);
				if(pageNo>totalPage-1){
					mHandler.sendEmptyMessage(0);
				}else{
					getData();
				}
			}
		});
	}

	/**
	 * 获取商品评价数据
	 */
	protected void getData() {
		if(NetUtils.hasNetwork(mActivity)){
		String url="http://api.shop.example/evnenor//mall/getRemarkedProductInfoList";
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("productId", productId);
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Skips view changes when the base-class isRequestBackOnFragmentClose check
				// returns true.
				if (isRequestBackOnFragmentClose(CommendFragment.this)) {
					return;
				}
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
			}

			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
				ptrg_base.onRefreshComplete();
			}

			@Override
			public void onSuccess(JSONObject obt) {
				if (isRequestBackOnFragmentClose(CommendFragment.this)) {
					return;
				}
				if(obt.optInt("status")==200){
					JSONObject object = obt.optJSONObject("data");
					totalPage = object.optInt("totalPage");
					String pageItems = object.optString("pageItems");
					List<GoodRecommendBean> gl = FastJsonTools.getBeans(pageItems, GoodRecommendBean.class);
					// Page 0 replaces the list; a later page that comes back empty only shows the
					// no-more toast and adds nothing.
					if(pageNo==0){
						grList.clear();
					}else if(gl.size()<1){
						ToastUtils.showShort(mActivity, getResources().getString(R.string.data_nomore));
					}
					grList.addAll(gl);
					adapter.updateList(grList);
					nodata();
				}else{
					//错误处理
					String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
					if(!TextUtils.isEmpty(errorMsg)){
						ToastUtils.showShort(mActivity, errorMsg);
					}else {
						ToastUtils.showShort(mActivity, getResources().getString(R.string.data_error));
					}
				}
			}
		});
		}else{
			// No request is sent, so the loading view is hidden here rather than in onFinished.
			hideLoading(base_progress, progress_image);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}

	protected void nodata() {
		if(grList.size()<1){
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showEmpty(getResources().getString(R.string.msc_gaishangpinwpj));
			tv_commend_count.setVisibility(View.GONE);
		}else{
			tv_commend_count.setVisibility(View.VISIBLE);
			// The count is the number of reviews loaded so far, not a server total; after one full
			// page it reads "(12)".
			tv_commend_count.setText(new StringBuilder(getResources().getString(R.string.msc_shangpinpj)).append("(").append(grList.size()).append(")").toString());
			ptrg_base.setVisibility(View.VISIBLE);
			view_base_netmessage.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void bindEvent() {
		pageNo=0;
		if(grList==null){
			grList=new ArrayList<GoodRecommendBean>();
		}
		adapter=new GoodRecommendAdapter(mActivity, grList, callBack);
		ptrg_base.setAdapter(adapter);
		showLoading(base_progress, progress_image);
		getData();
	}
	GoodRecommendAdapter.GRBCallBack callBack=new GoodRecommendAdapter.GRBCallBack() {
		@Override
		public void Photo3ClickCallBack(int position) {
			Jump2Details(2,position);
		}
		
		@Override
		public void Photo2ClickCallBack(int position) {
			Jump2Details(1,position);
		}
		
		@Override
		public void Photo1ClickCallBack(int position) {
			Jump2Details(0,position);
		}
		
	};
	/**
	 * index is the tapped photo slot (0 to 2). Non-empty photo URLs are collected in order 1, 2, 3
	 * and passed with isDelete false; the ArrayList is passed as Serializable.
	 */
	private void Jump2Details(int index, int position) {
		if(grList!=null){
			GoodRecommendBean bean=grList.get(position);
			List<String> list=new ArrayList<String>();
			if(!TextUtils.isEmpty(bean.getShowPhoto1())){
				list.add(bean.getShowPhoto1());
			}
			if(!TextUtils.isEmpty(bean.getShowPhoto2())){
				list.add(bean.getShowPhoto2());
			}
			if(!TextUtils.isEmpty(bean.getShowPhoto3())){
				list.add(bean.getShowPhoto3());
			}
			Intent intent=new Intent(mActivity, MStoreImageDetailsUI.class);
			Bundle bundle=new Bundle();
			bundle.putInt("position", index);
			bundle.putBoolean("isDelete", false);
			bundle.putSerializable("list", (Serializable)list);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
