/*
 * Shows a paged list of checkout appointments for the signed-in boss user, filtered by sortId,
 * which is also sent to the server as the status value. onCreate registers a broadcast receiver,
 * onCreateView runs initUI to find the views and set listeners, and bindEvent then makes the list
 * and adapter and loads page 0. getData fetches one page; page 0 replaces the list and later pages
 * add to it. A pull down, a tap on the error view, the broadcast and result codes 1 and 2 all
 * reload from page 0, and a pull up asks for the next page until totalPage is reached. Tapping a
 * row or the adapter's GMCallBack opens a detail screen or KaiDanUI, and a RESULT_OK from the
 * detail screen removes that row.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.mstore.adapter.BossShouYinAdapter;
import com.telrivio.library.mstore.bean.BossShouYinBean;
import com.telrivio.library.mstore.ui.BossFuWuDetailsUI;
import com.telrivio.library.mstore.ui.KaiDanUI;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BossShouYinFragment extends BaseFragment {

	private Activity mActivity;
	private View mView;
	/**
	 * Read from the arguments in initUI; empty when no arguments were given.
	 */
	private String sortId;
	/**
	 * Zero-based page number sent to the server; getData uses whatever value it holds when called.
	 */
	private int pageNo = 0;
	private int pageSize = 12;
	/**
	 * Starts at 1 and is replaced by the server's totalPage on each successful response.
	 */
	private int totalPage = 1;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	private BossShouYinAdapter bsyAdapter;
	private List<BossShouYinBean> bsyList;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	

	/**
	 * The value is stored under "sortId", the key initUI reads back.
	 */
	public static BossShouYinFragment newInstance(String sortId) {
		BossShouYinFragment fragment = new BossShouYinFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sortId", sortId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.base_listview, null);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	protected void initUI() {
		sortId = getArguments() != null ?getArguments().getString("sortId") : "";
		ptrg_base = (PullToRefreshListView) mView.findViewById(R.id.ptrg_base);
		// BOTH allows pull down to reload and pull up to load the next page.
		ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
		base_progress = mView.findViewById(R.id.base_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) mView.findViewById(R.id.view_base_netmessage);
		
		ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is worked out from how many rows are already loaded and the page
				// size.
				pageNo = PageUtil.getPage(bsyList.size(), pageSize);
				// Pages run from 0 to totalPage-1; with totalPage 3, a pageNo of 3 gives 3 > 2, so
				// no request is made.
				if(pageNo > totalPage - 1){
					// Goes through mHandler, so the toast and onRefreshComplete run in a later
					// message on the main thread instead of inside the refresh callback.
					mHandler.sendEmptyMessage(0);
					return;
				}
				getData();
			}
		});
		
		// Retry from the error view hides it, shows the spinner and reloads from page 0.
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				pageNo = 0;
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();
			}
		});
		
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				
				// The list takes position 1 as the first row, so position-1 indexes bsyList, and
				// that same index goes out as the "position" extra that onActivityResult later
				// removes.
				String appointmentId = bsyList.get(position-1).getAppointmentId();
				int type = bsyList.get(position-1).getType();
				
				// Type 1 rows with sortId "2" open BossFuWuDetailsUI when they have services and
				// KaiDanUI when they do not; every other case opens BossFuWuDetailsUI with request
				// code 0.
				if(type == 1){
					
					List<ServiceListItem> sl = bsyList.get(position-1).getServiceList();
					
					if(!TextUtils.isEmpty(sortId)){

						if(sortId.equals("2")){

							if(sl != null&& sl.size() > 0){
								Intent intent = new Intent(mActivity, BossFuWuDetailsUI.class);
								intent.putExtra("appointmentId", appointmentId);
								intent.putExtra("position", position-1);
								intent.putExtra("isDaiShouYin", true);
								startActivityForResult(intent, 0);
							}else{
								// KaiDanUI is started without a result, so onActivityResult does
								// not run for it; it is given the row's user id and name along
								// with isPhoneBook.
								Intent intent = new Intent(mActivity, KaiDanUI.class);
								intent.putExtra("appointmentId", appointmentId);
								intent.putExtra("isPhoneBook", true);
								intent.putExtra("userId", bsyList.get(position-1).getUserId());
								intent.putExtra("userName", bsyList.get(position-1).getUserName());
								startActivity(intent);
							}
							
							
						} else{
							
							// Any non-empty sortId other than "2" opens the detail screen with
							// isDaiShouYin false.
							Intent intent = new Intent(mActivity, BossFuWuDetailsUI.class);
							intent.putExtra("appointmentId", appointmentId);
							intent.putExtra("position", position-1);
							intent.putExtra("isDaiShouYin", false);
							startActivityForResult(intent, 0);
						}
						
					}else{
						
						// Reached only when sortId is empty, so no isDaiShouYin extra is added.
						Intent intent = new Intent(mActivity, BossFuWuDetailsUI.class);
						intent.putExtra("appointmentId", appointmentId);
						intent.putExtra("position", position-1);
						if(!TextUtils.isEmpty(sortId)){

							if(sortId.equals("2")){
								intent.putExtra("isDaiShouYin", true);
							} else{
								intent.putExtra("isDaiShouYin", false);
							}
							
						}
						startActivityForResult(intent, 0);
					}
					
				} else{
					// Rows of any other type always open the detail screen, with isDaiShouYin true
					// only for sortId "2".
					Intent intent = new Intent(mActivity, BossFuWuDetailsUI.class);
					intent.putExtra("appointmentId", appointmentId);
					intent.putExtra("position", position-1);
					if(!TextUtils.isEmpty(sortId)){

						if(sortId.equals("2")){
							intent.putExtra("isDaiShouYin", true);
						} else{
							intent.putExtra("isDaiShouYin", false);
						}
						
					}
					startActivityForResult(intent, 0);
				}
				
			}
		});
	}
	
	/**
	 * Sends pageNo and pageSize for the current sortId, and on success either replaces or extends
	 * bsyList and then updates the empty view.
	 */
	protected void getData(){
		
		// Without a network no request is made: the spinner is hidden here because onFinished will
		// not run, and the net error view is shown.
		if(NetUtils.hasNetwork(mActivity)){
			String url = "http://api.store.example/api//checkout/getAppointmentCheckoutListForBoss";
			RequestParams params = new RequestParams(url);
			// The user id comes from shared preferences under the "userUsreid" key.
			params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity,"userUsreid"));
			params.addBodyParameter("status", sortId);
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize",String.valueOf(pageSize));
			
			x.http().get(params, new Callback.CommonCallback<JSONObject>(){

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// A failed request hides the list and shows the data error text in its place.
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					// Runs after success or error alike, so the spinner and the pull indicator are
					// always reset.
					hideLoading(base_progress, progress_image);
					ptrg_base.onRefreshComplete();
				}

				@Override
				public void onSuccess(JSONObject obt) {
					int status = obt.optInt("status");
					if(status == 200){
						JSONObject object = obt.optJSONObject("data");
						// Kept for the pull-up check against the next page number.
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<BossShouYinBean> bl = FastJsonTools.getBeans(pageItems, BossShouYinBean.class);
						// Page 0 clears the old rows first so that a reload replaces the list; a
						// later page with no rows only shows the no-more toast.
						if(pageNo == 0){
							bsyList.clear();
						} else if(bl.size()<1){
							ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.data_nomore));
						}
						// Rows are appended in server order and the adapter is given the same list
						// object.
						bsyList.addAll(bl);
						bsyAdapter.updateList(bsyList);
						nodata();
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
					}
				}
			});
		} else {
			hideLoading(base_progress, progress_image);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}
	
	/**
	 * Switches between the list and the empty message based on how many rows bsyList holds.
	 */
	protected void nodata(){
		if(bsyList.size()<1){
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showEmpty(mActivity.getResources().getString(R.string.msc_nokehufuwu));
		}else{
			ptrg_base.setVisibility(View.VISIBLE);
			view_base_netmessage.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void bindEvent() {
		// Every new view starts from page 0.
		pageNo = 0;
		
		// The list is made only once, so a fragment whose view is rebuilt keeps the same list
		// object.
		if(bsyList==null){
			bsyList = new ArrayList<BossShouYinBean>();
		}
		
		if(!TextUtils.isEmpty(sortId)){
			
			if(sortId.equals("2")){
				// sortId "2" gives the adapter mode 0 and sortId "3" gives it mode 1.
				bsyAdapter = new BossShouYinAdapter(mActivity, bsyList, mCallBack,0);
			} else if(sortId.equals("3")){
				bsyAdapter = new BossShouYinAdapter(mActivity, bsyList, mCallBack,1);
			}
			
		}
		
		ptrg_base.setAdapter(bsyAdapter);
		// The spinner stays up until onFinished, or until getData finds no network.
		showLoading(base_progress, progress_image);
		getData();
	}
	
	/**
	 * The "com.evnenor.phone.boss.shouyin" broadcast triggers a reload from the first page.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			pageNo = 0;
			showLoading(base_progress, progress_image);
			getData();
		}
	};
	/**
	 * Registered on the activity here and unregistered from it in onDestroy, so the receiver lives
	 * as long as the fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evnenor.phone.boss.shouyin");
		mActivity.registerReceiver(receiver, filter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen returns the row index it was given; that row is dropped locally
		// without a new request, and the empty view is updated.
		if (resultCode == Activity.RESULT_OK && requestCode == 0){
			if(data != null){
				int position = data.getIntExtra("position", -1);
				if(bsyList != null){
					bsyList.remove(position);
					bsyAdapter.updateList(bsyList);
					nodata();
				}
			}
		}
		
		// Result codes 1 and 2 both reload the list from page 0 with the spinner shown.
		if (resultCode == 1 && requestCode == 0){
			pageNo = 0;
			showLoading(base_progress, progress_image);
			getData();
		}
		
		if (resultCode == 2 && requestCode == 0){
			pageNo = 0;
			showLoading(base_progress, progress_image);
			getData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity it was registered on in onCreate.
		if(receiver != null && mActivity != null){
			mActivity.unregisterReceiver(receiver);
		}
	}
	


	/**
	 * Handles only message 0, sent when a pull up asks for a page past the last one.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 0){
				ToastUtils.showShort(mActivity, getResources().getString(R.string.data_nomore));
				ptrg_base.onRefreshComplete();
			}
		};
	};
	
	/**
	 * Does the same routing as the row click, but position here already indexes bsyList, so it is
	 * used and sent as is.
	 */
	BossShouYinAdapter.BossSYCallBack mCallBack = new BossShouYinAdapter.BossSYCallBack() {
		
		@Override
		public void GMCallBack(int position) {
			
			String appointmentId = bsyList.get(position).getAppointmentId();
			int type = bsyList.get(position).getType();
			
			if(type == 1){
				List<ServiceListItem> sl = bsyList.get(position).getServiceList();
				
				if(!TextUtils.isEmpty(sortId)){

					if(sortId.equals("2")){

						if(sl != null&& sl.size() > 0){
							Intent intent = new Intent(mActivity, BossFuWuDetailsUI.class);
							intent.putExtra("appointmentId", appointmentId);
							intent.putExtra("position", position);
							intent.putExtra("isDaiShouYin", true);
							startActivityForResult(intent, 0);
						}else{
							Intent intent = new Intent(mActivity, KaiDanUI.class);
							intent.putExtra("appointmentId", appointmentId);
							intent.putExtra("isPhoneBook", true);
							intent.putExtra("userId", bsyList.get(position).getUserId());
							intent.putExtra("userName", bsyList.get(position).getUserName());
							startActivity(intent);
						}
						
						
					} else{
						
						Intent intent = new Intent(mActivity, BossFuWuDetailsUI.class);
						intent.putExtra("appointmentId", appointmentId);
						intent.putExtra("position", position);
						intent.putExtra("isDaiShouYin", false);
						startActivityForResult(intent, 0);
					}
					
				}else{
					
					Intent intent = new Intent(mActivity, BossFuWuDetailsUI.class);
					intent.putExtra("appointmentId", appointmentId);
					intent.putExtra("position", position);
					if(!TextUtils.isEmpty(sortId)){

						if(sortId.equals("2")){
							intent.putExtra("isDaiShouYin", true);
						} else{
							intent.putExtra("isDaiShouYin", false);
						}
						
					}
					startActivityForResult(intent, 0);
				}
				
			} else{
				Intent intent = new Intent(mActivity, BossFuWuDetailsUI.class);
				intent.putExtra("appointmentId", appointmentId);
				intent.putExtra("position", position);
				if(!TextUtils.isEmpty(sortId)){

					if(sortId.equals("2")){
						intent.putExtra("isDaiShouYin", true);
					} else{
						intent.putExtra("isDaiShouYin", false);
					}
					
				}
				startActivityForResult(intent, 0);
			}
		}
	};
}//class end
