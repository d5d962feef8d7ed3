/*
 * Shows a paged, pull-to-refresh list of orders for one order type, fetched from a remote
 * endpoint, and lets the user open an order's details, cancel it, pay for it or mark it as
 * shipped. The host activity is stored in onAttach, onCreate registers a broadcast receiver, and
 * onCreateView runs initUI and then bindEvent, which builds the list and adapter and starts the
 * first load. getData requests page pageNo and either replaces or extends BBBList, the one list
 * that the adapter, item clicks and adapter callbacks all index into. Reloads start from
 * pull-down, the retry view, the broadcast and returning activity results.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mjj.utils.TipsDialog.TipsDialogClickListener;
import com.telrivio.library.mstore.adapter.BossStorageAdapter;
import com.telrivio.library.mstore.bean.BossBillBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.mstore.ui.MStoreBossDetailsUI;
import com.telrivio.library.mstore.ui.MStoreBossStorageUI;
import com.telrivio.library.mstore.ui.MStorePayStyleUI;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BossBillFragment extends BaseFragment{

	private View mView;
	/**
	 * Read from the arguments in initUI and sent with every list request; an empty value also
	 * changes how onActivityResult applies a returned status.
	 */
	private String type = "";     
	private PullToRefreshListView ptrg_base;;
    /**
     * The same list object is handed to the adapter; a page-0 response clears it and later pages
     * are appended to it.
     */
    private List<BossBillBean>  BBBList;
    /**
     * Zero-based page index sent to the server; every full reload sets it back to 0 so the
     * response replaces the list.
     */
    private int pageNo = 0;
	private int pageSize = 12;
	/**
	 * Overwritten by each successful response and used by pull-up to decide whether another page
	 * exists.
	 */
	private int totalPage = 1;
    private boolean isOnline = false;
    private BossStorageAdapter  adapter;
    private View  base_progress;
	private ImageView progress_image;
	private NetMessageView  view_base_netmessage;
    private MStoreBossStorageUI mActivity;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration uses mActivity, which depends on onAttach having already run, as the
		// fragment lifecycle guarantees before onCreate; the receiver is unregistered in
		// onDestroy.
		super.onCreate(savedInstanceState);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.evnenor.phone.bossbilllist");
		mActivity.registerReceiver(receiver, filter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to an MStoreBossStorageUI.
		mActivity=(MStoreBossStorageUI) activity;
	}
	
	/**
	 * Storing the type in the arguments lets initUI read it back even when the framework recreates
	 * the fragment.
	 */
	public static BossBillFragment newInstance(String type) {
		BossBillFragment f = new BossBillFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		f.setArguments(bundle);
		return f;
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
		
		// Missing arguments leave the type empty, so requests are sent with an empty type.
		type  = (getArguments() != null) ? getArguments().getString("type") : "";
		
		ptrg_base = (PullToRefreshListView) mView.findViewById(R.id.ptrg_base);
		// BOTH turns on pull-down (reload) and pull-up (next page) together.
		ptrg_base.setMode(Mode.BOTH);
		base_progress = mView.findViewById(R.id.base_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) mView.findViewById(R.id.view_base_netmessage);
		
		//上拉下拉监听
		ptrg_base.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 0 makes the success handler clear the list before adding the
				// response.
				pageNo = 0;
				getData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page to fetch is computed from the loaded item count and pageSize; for
				// example, with totalPage 3 the last valid index is 2, so a computed page of 3
				// ends the refresh with a no-more toast instead of a request.
				pageNo = PageUtil.getPage(BBBList.size(), pageSize);
				if(pageNo > totalPage-1){
					// Message 0 is the only one the handler acts on.
					mHandler.sendEmptyMessage(0);
				}else{
					getData();
				}
			}
		});
		
		//重新加载
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				pageNo = 0;
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();
			}
		});
		
		//list点击事件
		ptrg_base.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				//position值从1开始
				String orderId = BBBList.get(position-1).getOrderId();
				Intent  intent  =  new Intent(mActivity, MStoreBossDetailsUI.class);
				intent.putExtra("status", BBBList.get(position-1).getStatus());
				intent.putExtra("orderId", orderId);
				intent.putExtra("position", position);
				// Request code 0 is what onActivityResult checks for results from the details
				// screen.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	/**
	 * Handles the pull-up case with nothing left to load: it shows the no-more toast and stops the
	 * refresh indicator.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
		    	ToastUtils.showShort(mActivity, getResources().getString(R.string.data_nomore));
			    ptrg_base.onRefreshComplete();
			}
		};
	};

	protected void getData() {
		// Without a network connection no request is made, and the spinner is replaced by the
		// network error view.
		if (NetUtils.hasNetwork(mActivity)) {
			String url = "http://api.shop.example/evnenor//mall/findMemberOrderListForBoss";
			RequestParams  params   =  new  RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
			params.addBodyParameter("type", type);
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ptrg_base.setVisibility(View.GONE);
		    		view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
				}
				@Override
				public void onFinished() {
					// Runs after the success or error callback, so the spinner and the pull
					// indicator are cleared whichever way the request ends.
					hideLoading(base_progress, progress_image);
                    ptrg_base.onRefreshComplete();
				}
				@Override
				public void onSuccess(JSONObject result) {
					if(result.optInt("status") == 200){
						JSONObject  obj  =  result.optJSONObject("data");
						totalPage = obj.optInt("totalPage");
						String  pageItems = obj.optString("pageItems");
						List<BossBillBean>  list = FastJsonTools.getBeans(pageItems, BossBillBean.class);
						// Page 0 replaces the contents; a later page that comes back empty shows
						// the no-more toast, and nothing is added.
						if(pageNo == 0){
							BBBList.clear();
						}else if(list.size()<1){
							ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.data_nomore));
						}
						BBBList.addAll(list);
						
						adapter.updateList(BBBList);
						// Switches between the list and the empty view based on the merged list.
						nodata();
					}else{
						ptrg_base.setVisibility(View.GONE);
			    		view_base_netmessage.setVisibility(View.VISIBLE);
			    		// A non-empty errorMsg from the server's error object is shown; otherwise
			    		// the generic data-error text is used.
			    		String errorMsg = result.optJSONObject("error") == null ? "" : result.optJSONObject("error").optString("errorMsg");
			    		if(!TextUtils.isEmpty(errorMsg)){
			    			view_base_netmessage.showNetError(errorMsg);
			    		}else{
			    			view_base_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
			    		}
					}
				}
			});
		} else {
			hideLoading(base_progress, progress_image);
			ptrg_base.setVisibility(View.GONE);
    		view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	};
	
	/**
	 * An empty list hides the list view and shows the empty state; any items bring the list back
	 * and hide the message view.
	 */
	protected void nodata() {
		if(BBBList.size()<1){
			ptrg_base.setVisibility(View.GONE);
    		view_base_netmessage.setVisibility(View.VISIBLE);
    		view_base_netmessage.showEmpty();
		}
    	else{
    		ptrg_base.setVisibility(View.VISIBLE);
    		view_base_netmessage.setVisibility(View.GONE);
    	}
	}

	@Override
	protected void bindEvent() {
		// Runs on every onCreateView; an existing BBBList is kept, but the first-page load that
		// follows clears and refills it.
		pageNo = 0;
		if(BBBList == null){
			BBBList = new ArrayList<BossBillBean>();
			
		}
		adapter = new BossStorageAdapter(mActivity, BBBList, callBack);
		ptrg_base.setAdapter(adapter);
		showLoading(base_progress, progress_image);
		getData();
	}
	
	/**
	 * Positions passed to these callbacks index BBBList directly (0-based), unlike the 1-based
	 * item-click position.
	 */
	BossStorageAdapter.BossBillCallBack  callBack =  new BossStorageAdapter.BossBillCallBack() {
		
		@Override
		public void qxCallBack(final int position) {
			 TipsDialog.getInstance().showCancelDialog(mActivity, new TipsDialogClickListener() {
				
				@Override
				public void confirm(int flag, String otherStr) {
					// The dialog's flag and free text go to DoCancel, which turns them into the
					// cancel reason.
					DoCancel(position,BBBList.get(position).getOrderId() , flag, otherStr);
				}
				
				@Override
				public void cancel() {
				}
			}, false);
		}
		
		@Override
		public void gmCallBack(int position) {
		    BBBList.get(position).getStatus();
			Intent   intent  = new  Intent(mActivity, MStorePayStyleUI.class);
			Bundle  bundle  =  new Bundle();
			bundle.putString("userId", BBBList.get(position).getUserId());
			// Builds the confirm-order list from the order's products; a null product list is
			// passed on as null.
			bundle.putSerializable("conList", (Serializable)getList(BBBList.get(position).getProductList()));//确认订单列表
			bundle.putString("orderId", BBBList.get(position).getOrderId());
			bundle.putInt("flag", 0);
			bundle.putBoolean("isShow", false);
			bundle.putString("productCost", BBBList.get(position).getProductCost()+"");
			bundle.putString("totalClearingPrrice", BBBList.get(position).getProductCost()+"");
			bundle.putBoolean("isFromGM", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		@Override
		public void fhCallBack(final int position) {
			BaseDialogs.showTwoBtnDialog(mActivity, getResources().getString(R.string.dsjt_tishi),
					getResources().getString(R.string.msc_quedingfh), new DialogClickListener() {
						
						@Override
						public void confirm() {
							// Shipping is sent only after the user confirms in the two-button
							// dialog.
							DoFaHuo(position,BBBList.get(position).getOrderId());
						}
						
						@Override
						public void cancel() {
							
						}
					});
		}
		
		@Override
		public void bhCallBack(int position) {
		}
	};
	
	//发货
	private void DoFaHuo(final int position,String OrderId) {
		// The progress dialog is shown before the request and is dismissed in onFinished.
		final Dialog  dialog = BaseDialogs.alertProgress(mActivity);    dialog.show();
		String url = "http://api.shop.example/evnenor//mall/addDeliverProductInfoForBoss";
		RequestParams  params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
		params.addBodyParameter("orderId", OrderId);
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_fahuosb));
			}
			@Override
			public void onFinished() {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
			@Override
			public void onSuccess(JSONObject result) {
				if(result.optInt("status") == 200){
					JSONObject obj = result.optJSONObject("data");
					int  resultCode = obj.optInt("resultCode");
					String resultMessage  = obj.optString("resultMessage");
					// A resultCode of 1 counts as success; otherwise the server's resultMessage is
					// shown, with the generic shipping-failed text when it is empty.
					if(resultCode==1){
						// Only this item's delivery status changes locally, and the adapter
						// redraws without a new request.
						BBBList.get(position).setFirstApplyBranchIdDeliveryStatus(1);
						adapter.updateList(BBBList);
					}else if(!TextUtils.isEmpty(resultMessage)){
						ToastUtils.showShort(mActivity, resultMessage);
					}else{
						ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_fahuosb));
					}
				}else{
					ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_fahuosb));
				}
			}
		});
	}	
	
	/*
	 * 转换为确认订单数据
	 */
	public List<ConfirmBean> getList(List<ShopCarBean> list){
		// A null input returns null; otherwise it returns one ConfirmBean per product in the same
		// order, with the attribute id and price turned into strings.
		if(list==null){
			return null;
		}else{
			List<ConfirmBean> conList = new ArrayList<ConfirmBean>();
			for(int i=0;i<list.size();i++){
				ConfirmBean bean  = new ConfirmBean(list.get(i).getProductId(), list.get(i).getListPicture(), 
						list.get(i).getProductName(), list.get(i).getProductAttrName(), 
						String.valueOf(list.get(i).getProductAttrId()), 
						list.get(i).getProductPrice()+"", list.get(i).getProductAmount());
				conList.add(bean);
			}
			return conList;
		}
	}

	protected void DoCancel(int  position, String orderId,int flag, String otherStr) {
		final  Dialog  dialog = BaseDialogs.alertProgress(mActivity);    dialog.show();
		String url  = "http://api.shop.example/evnenor//mall/changeOrderInfoStatus";
		
		RequestParams  params  = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
		params.addBodyParameter("orderId", orderId);
		// The same status value 3 is written to the local item when the request succeeds.
		params.addBodyParameter("targetStatus", "3");
		// Flags 0 and 1 pick fixed reason strings, and flag 2 sends the user's text or a fallback
		// when that text is empty; any other flag sends no cancelReason.
		if(flag==0){
			params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_xinxicuowu));
		} else if(flag==1){
			params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_shangpinwh));
		}else if(flag==2){
			if(TextUtils.isEmpty(otherStr)){
				params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_qitayy));
			}else{
				params.addBodyParameter("cancelReason", otherStr);
			}
		}
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_quxiaoddsb));
			}
			@Override
			public void onFinished() {
				dialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject result) {
				if(result.optInt("status")==200){
					// The order's status is changed in place instead of reloading the page.
					BBBList.get(position).setStatus(3);
					adapter.updateList(BBBList);
				}else{
					String errorMsg  =  result.optJSONObject("error") == null ? "" : result.optJSONObject("error").optString("errorMsg");
	        		if(!TextUtils.isEmpty(errorMsg)){
	        			ToastUtils.showShort(mActivity, errorMsg);
	        		}else{
	        			ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_quxiaoddsb));
	        		}
				}
			}
		});
	}
	
	//返回  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from the details screen. If it asks for a refresh, a non-empty type
		// reloads from page 0, while an empty type only patches the returned status onto item
		// pos-1, because pos is the 1-based click position. A status of -1 means none was
		// returned, and nothing is changed.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 0){
				if(data != null){
					boolean IsRefresh = data.getBooleanExtra("IsRefresh", false);
					int backstatus = data.getIntExtra("status", -1);
					int pos = data.getIntExtra("position", 0);
					if(IsRefresh){
						if(!TextUtils.isEmpty(type)){
							pageNo = 0;
							showLoading(base_progress, progress_image);
							getData();
						}else{
							if(BBBList != null && adapter != null && backstatus != -1){
								BBBList.get(pos-1).setStatus(backstatus);
								adapter.updateList(BBBList);
							}
						}
					}
				}
			}
			// Request code 1 reloads from the first page whenever the result is OK.
			if(requestCode == 1){
				pageNo = 0;
				showLoading(base_progress, progress_image);
				getData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Any broadcast with the action registered in onCreate hides the message view and reloads from
	 * page 0.
	 */
	private  BroadcastReceiver  receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pageNo = 0;
			view_base_netmessage.setVisibility(View.GONE);
			showLoading(base_progress, progress_image);
			getData();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity() is the activity the receiver was registered on in onCreate; the null
		// checks skip unregistering when either reference is absent.
		if(getActivity()!=null&&receiver!=null){
			getActivity().unregisterReceiver(receiver);
		}
	}
}
