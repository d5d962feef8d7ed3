/*
 * Shows a pull-to-refresh grid of branch records that are fetched page by page from a remote
 * endpoint, and opens a details screen when one is tapped. bindEvent creates the shared list and
 * adapter, then loads page 0. Pull-down resets PageNo to 0, pull-up works out the next page from
 * the list size, and the retry action in the net-message view reloads. Every load goes through
 * getDataFromNet, whose callback fills citybranchList, pushes it to the adapter and switches
 * between the grid, an empty view and an error view.
 */
package com.telrivio.library.mjj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.adapter.OrderStoreAdapter;
import com.telrivio.library.mjj.bean.CityBranchItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StoreFragment extends BaseFragment {

	/**
	 * Set in onAttach and cleared in onDetach; the request callbacks return early while it is
	 * null, so a late response does not touch a detached fragment.
	 */
	private Activity activity;
	private View mView;
	private ImageView progress_image;// 加载中
	private PullToRefreshGridView gv_store;// 上下啦刷新控件
	private NetMessageView view_store_netmessage;// 网络交互界面

	/**
	 * Sent as the pageNo parameter of the next request; when it is 0, the response replaces the
	 * list instead of being appended to it.
	 */
	private int PageNo = 0; // 页码从0开始
	/**
	 * Starts at 1 so that a pull-up before any response can still request page 0; each successful
	 * response overwrites it.
	 */
	private int totalPage = 1;// 总页数
	/**
	 * Read from each response and passed to PageUtil.getPage when the next page is worked out.
	 */
	private int pageSize = 0;// 每页有多少条数据
	private OrderStoreAdapter orderStoreAdapter;
	/**
	 * Shared with the adapter and with the item click handler, which indexes it by the clicked
	 * position.
	 */
	private List<CityBranchItem> citybranchList;
	private View store_progress;
	/**
	 * Message 0 is sent when a pull-up finds no pages left. No request is made in that case, so
	 * this handler must end the refresh itself.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 没有更多数据
			if (msg.what == 0) {
				ToastUtils.showShort(activity,
						getResources().getString(R.string.data_nomore));
				gv_store.onRefreshComplete();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.newfragment_store, container, false);
		initUI();
		bindEvent();
		return mView;
	}

	/**
	 * When offline, no request is made and only the offline message is shown. Otherwise the stored
	 * group, user and location values are sent with PageNo.
	 */
	private void getDataFromNet() {
		if (NetUtils.hasNetwork(activity)) {
			String url = "http://api.store.example/evnenor//PartyBranchInfo/findBranch";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("groupCode", SPUtils.getSharePreStr(
					activity, "userGroupCode"));
			params.addBodyParameter("userId",
					SPUtils.getSharePreStr(activity, "userUsreid"));
			params.addBodyParameter("type", "1");
			params.addBodyParameter(
					"longitude",
					String.valueOf(SPUtils.getSharePreStr(activity,
							"userLongitude")));
			params.addBodyParameter("latitude",
					String.valueOf(SPUtils.getSharePreStr(activity, "userLatitude")));
			params.addBodyParameter("pageNo", String.valueOf(PageNo));
			x.http().get(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					if (activity == null) {
						return;
					}
					LogUtil.i(result);
					// The refresh is ended before parsing, so the spinner stops even when the body
					// is not valid JSON.
					gv_store.onRefreshComplete();
					try {
						JSONObject object = new JSONObject(result);
						// Only status 200 counts as data; any other status, like a parse failure,
						// hides the grid and shows the data error text.
						if (object.optInt("status") == 200) {
							gv_store.setVisibility(View.VISIBLE);
							JSONObject objectData = object
									.optJSONObject("data");
							pageSize = objectData.optInt("pageSize");
							totalPage = objectData.optInt("totalPage");
							String pageItems = objectData
									.optString("pageItems");
							List<CityBranchItem> cList = FastJsonTools.getBeans(
									pageItems, CityBranchItem.class);
							// Page 0 replaces the list. A later page with no items keeps the list
							// and only reports that nothing more exists: with 20 items loaded, an
							// empty page adds nothing and shows the toast.
							if (PageNo == 0) {
								citybranchList.clear();
							} else if (cList.size() == 0) {
								ToastUtils.showShort(activity, getResources()
										.getString(R.string.data_nomore));
							}
							citybranchList.addAll(cList);
							orderStoreAdapter.updateList(citybranchList);
							// Runs after the append, so the empty state reflects the whole list
							// and not just the new page.
							noData();
						} else {
							view_store_netmessage
									.setVisibility(View.VISIBLE);
							view_store_netmessage.showNetError(getResources()
									.getString(R.string.data_error));
							gv_store.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						view_store_netmessage.setVisibility(View.VISIBLE);
						view_store_netmessage.showNetError(getResources()
								.getString(R.string.data_error));
						gv_store.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (activity == null) {
						return;
					}
					view_store_netmessage.setVisibility(View.VISIBLE);
					view_store_netmessage.showNetError(getResources()
							.getString(R.string.data_error));
					gv_store.setVisibility(View.GONE);
					gv_store.onRefreshComplete();
				}

				@Override
				public void onCancelled(CancelledException cex) {
					if (activity == null) {
						return;
					}

				}

				@Override
				public void onFinished() {
					if (activity == null) {
						return;
					}
					// onFinished follows both success and error, so the loading indicator is
					// hidden in either case.
					hideLoading(store_progress, progress_image);
				}
			});
		} else {
			hideLoading(store_progress, progress_image);
			gv_store.setVisibility(View.GONE);
			view_store_netmessage.setVisibility(View.VISIBLE);
			view_store_netmessage.showNetError();
		}
	}

	/**
	 * Shows the empty state when the list has no entries; otherwise it hides the message view.
	 */
	private void noData() {
		if (citybranchList.size() < 1) {
			view_store_netmessage
					.setVisibility(View.VISIBLE);
			view_store_netmessage.showEmpty();
		} else {
			view_store_netmessage
					.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initUI() {
		gv_store = (PullToRefreshGridView) mView.findViewById(R.id.gv_store);
		// BOTH allows pull-down to reload and pull-up to load more.
		gv_store.setMode(PullToRefreshBase.Mode.BOTH);
		view_store_netmessage = (NetMessageView) mView
				.findViewById(R.id.view_store_netmessage);
		store_progress = mView.findViewById(R.id.store_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		gv_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				PageNo = 0;
				getDataFromNet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				PageNo = PageUtil.getPage(citybranchList.size(), pageSize);
				// Pages are numbered from 0, so the last is totalPage - 1. With totalPage 3, a
				// computed page of 3 posts message 0 instead of making a request.
				if (PageNo > totalPage - 1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getDataFromNet();
				}
			}
		});

		gv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Starts the details screen through an implicit action made of the package name
				// plus ".BranchDetails", with branchId and name as extras.
				String activityUrl = activity.getPackageName()
						+ ".BranchDetails";
				Intent intent = new Intent(activityUrl);
				String branchId = citybranchList.get(position).branchId;
				Bundle bundle = new Bundle();
				bundle.putString("branchId", branchId);
				bundle.putString("name", citybranchList.get(position).name);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		view_store_netmessage
				.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

					@Override
					public void onRefreshDeal() {
						// Hides the error view and shows loading before retrying with the current
						// PageNo.
						view_store_netmessage
								.setVisibility(View.GONE);

						showLoading(store_progress, progress_image);
						getDataFromNet();
					}
				});
	}

	@Override
	protected void bindEvent() {
		// An existing list is kept when the view is recreated; the page 0 response then clears it.
		if (citybranchList == null) {
			citybranchList = new ArrayList<CityBranchItem>();
		}
		orderStoreAdapter = new OrderStoreAdapter(activity, citybranchList);
		gv_store.setAdapter(orderStoreAdapter);
		showLoading(store_progress, progress_image);
		PageNo = 0;
		getDataFromNet();
	}
}
