/*
 * Shows a paged, pull-to-refresh list of the group's branch stores and lets the user switch
 * between two listing types ("1" near, "2" hot) and filter by a city chosen from a popup. Every
 * list load goes through getData, which POSTs the group code, city, type, location and page
 * number. Its callback either replaces the list (page 0) or appends to it, then switches between
 * the list and the empty view. The chosen tab index survives recreation through saved state, and
 * the chosen city is kept in shared preferences. Unfinished requests are cancelled before a new
 * list load and in onDestroy.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.OrderCityAdapter;
import com.evnenor.phone.boss.adapter.StoreAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Branch;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.StoreDetail;
import com.evnenor.phone.boss.ui.StoreSeach;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStore extends Fragment implements View.OnClickListener {

	private View mBaseView;

	private Context mContext;

	// UI

	private Button btn_left;

	private Button btn_right;

	private TextView tv_near;

	private View line_near;

	private TextView tv_hot;

	private View line_hot;

	private PullToRefreshListView lv_store;

	private LinearLayout ll_error;

	private Button btn_refresh;

	private RelativeLayout rl_error;

	// Parms

	private String city;

	/**
	 * Sent as the "type" request parameter and set only by the tab clicks, so it keeps its
	 * previous value when the view is rebuilt with data already held.
	 */
	private String type;// 1.附近门店 2.热门门店

	private List<String> citys;

	private List<Branch> branchs;

	private PopupWindow pop;

	/**
	 * Handle of the latest store-list request, checked in getData and onDestroy so that a request
	 * still running can be cancelled.
	 */
	private HttpHandler<String> httpHandler = null;

	/**
	 * Handle of the city-list request, cancelled in onDestroy if it has not finished.
	 */
	private HttpHandler<String> httpHandler1 = null;

	/**
	 * Sent as pageNo; 0 means first page, and the response then replaces the list instead of
	 * extending it.
	 */
	private int page = 0;

	/**
	 * Taken from the last successful response's data.pageSize and fed to PageUtil with the loaded
	 * count to work out the next page.
	 */
	private int pageSize = 0;

	private StoreAdapter mAdapter;

	/**
	 * Selected tab: 1 near, 2 hot, 0 before any tab was chosen; written to the saved state so the
	 * highlight can be restored.
	 */
	private int index = 0;

	private static final String STATE_POSITION = "STATE_POSITION";

	private Dialog mDialog;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restores only the tab highlight; the list data itself is not part of the saved state.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt(STATE_POSITION);
		}

		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_store, null);
		initView();
		bindEvent();
		return mBaseView;
	}

	private void initView() {
		btn_left = (Button) mBaseView.findViewById(R.id.btn_left);
		btn_right = (Button) mBaseView.findViewById(R.id.btn_right);

		tv_near = (TextView) mBaseView.findViewById(R.id.tv_near);
		line_near = mBaseView.findViewById(R.id.line_near);
		tv_hot = (TextView) mBaseView.findViewById(R.id.tv_hot);
		line_hot = mBaseView.findViewById(R.id.line_hot);

		lv_store = (PullToRefreshListView) mBaseView
				.findViewById(R.id.lv_store);

		ll_error = (LinearLayout) mBaseView.findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) mBaseView.findViewById(R.id.error);
		btn_refresh = (Button) mBaseView.findViewById(R.id.btn_refresh);
	}

	private void bindEvent() {
		// May be null on first run; then the button keeps its layout text and getData sends no
		// city parameter.
		city = SharedPregerencesUtils.getString(mContext, "city");
		if (city != null) {
			btn_left.setText(city);
		}

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_near.setOnClickListener(this);
		tv_hot.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// The list survives when this fragment instance only rebuilds its view, so held data is
		// redrawn below instead of being fetched again.
		if (branchs == null) {
			branchs = new ArrayList<>();
		}

		// 刷新
		lv_store.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new StoreAdapter(mContext);
		lv_store.setAdapter(mAdapter);
		lv_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down always restarts from page 0, which makes the callback clear the
				// list before adding the new items.
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 获取当前需要取的页数
				page = PageUtil.getPage(branchs.size(), pageSize);
				getData();
			}
		});
		
		lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// Position 0 is the pull-to-refresh header, so rows are shifted by one: tapping
				// position 3 opens branchs.get(2).
				if (position != 0) {
					Intent intent = new Intent(mContext, StoreDetail.class);
					intent.putExtra("branchId",
							branchs.get(position - 1).getBranchId());
					intent.putExtra("name", branchs.get(position - 1).getName());
					startActivity(intent);
				}
			}
		});

		// Must exist before the performClick below, because the tab click shows this dialog.
		mDialog = LDialogs.alertProgress(mContext);

		// With data held, only the highlight is restored from index, and index 0 changes neither
		// tab; with no data, a simulated tap on the near tab sets type "1", page 0 and starts the
		// first load.
		if (branchs != null && branchs.size() > 0) {
			if (index == 1) {
				tv_near.setTextColor(mContext.getResources().getColor(
						R.color.red_text));
				line_near.setVisibility(View.VISIBLE);
				tv_hot.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
				line_hot.setVisibility(View.GONE);
			} else if (index == 2) {
				tv_hot.setTextColor(mContext.getResources().getColor(
						R.color.red_text));
				line_hot.setVisibility(View.VISIBLE);
				tv_near.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
				line_near.setVisibility(View.GONE);
			}
			mAdapter.updateToList(branchs);
		} else {
			tv_near.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// 显示城市
			showCity();
			break;

		case R.id.btn_right:
			// 显示搜索
			startActivity(new Intent(mContext, StoreSeach.class));
			break;

		// Retries with whatever page, type and city are current, and hides the error layout at
		// once.
		case R.id.btn_refresh:
			mDialog.show();
			getData();
			rl_error.setVisibility(View.GONE);
			break;
		case R.id.tv_near:
			// 显示附近门店
			index = 1;
			tv_near.setTextColor(mContext.getResources().getColor(
					R.color.red_text));
			line_near.setVisibility(View.VISIBLE);
			tv_hot.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
			line_hot.setVisibility(View.GONE);
			page = 0;
			type = "1";
			mDialog.show();
			getData();
			break;

		case R.id.tv_hot:
			// 显示热门门店
			index = 2;
			tv_hot.setTextColor(mContext.getResources().getColor(
					R.color.red_text));
			line_hot.setVisibility(View.VISIBLE);
			tv_near.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
			line_near.setVisibility(View.GONE);
			page = 0;
			type = "2";
			mDialog.show();
			getData();
			break;
		}
	}

	/**
	 * Cancels a list request that is neither failed, succeeded nor cancelled, so a slower earlier
	 * page cannot be the last to arrive.
	 */
	private void getData() {
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = Config.URL + "PartyBranchInfo/findBranch";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance()
				.getBossInfo().getGroupCode());
		// Without a city the server receives no city filter at all.
		if (city != null) {
			params.addBodyParameter("city", city);
		}
		params.addBodyParameter("type", type);
		// Location is read from the application object at call time, so each request uses the
		// latest known position.
		params.addBodyParameter("longitude", String.valueOf(ApplicationEx
				.getInstance().getMyLocation().getLongitude()));
		params.addBodyParameter("latitude", String.valueOf(ApplicationEx
				.getInstance().getMyLocation().getLatitude()));
		params.addBodyParameter("pageNo", String.valueOf(page));

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Any status other than 200 shows the error layout but leaves the current list
					// and page untouched.
					if (object.optInt("status") == 200) {

						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						String pageItems = data.optString("pageItems");
						List<Branch> bs = FastJsonTools.getBeans(pageItems,
								Branch.class);

						// An empty later page only shows "no more data"; the list stays as it was
						// and the next pull-up computes the same page again.
						if (page == 0) {
							branchs.clear();
						} else {
							if (bs.size() == 0) {
								ToastUtil.show(mContext, "没有更多数据");
							}
						}
						branchs.addAll(bs);
						mAdapter.updateToList(branchs);
						noDate();
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}

					// Called on every path, error paths included, so the pull indicator always
					// stops.
					lv_store.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					lv_store.onRefreshComplete();
					rl_error.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_store.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);

	}

	private void noDate() {
		// An empty result hides the list and shows the empty layout; any data reverses that.
		if (branchs.size() < 1) {
			lv_store.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_store.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}

	private void showCity() {
		// The first tap, or any tap while the list is still empty, fetches cities; getCity opens
		// the popup itself on success.
		if (citys == null || citys.size() == 0) {
			getCity();
		} else {
			onShowCityPopw();
		}
	}

	public void onShowCityPopw() {
		// The popup and its adapter are built once around the current citys list and reused;
		// getCity sets pop to null so a fresh list gets a new adapter.
		if (pop == null) {
			View inflate = LayoutInflater.from(mContext).inflate(
					R.layout.view_city_popw, null, false);
			ListView lv_city = (ListView) inflate.findViewById(R.id.citylist);
			lv_city.setCacheColorHint(0);
			lv_city.setSelector(new ColorDrawable(0));

			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
			// focusable.
			pop = new PopupWindow(inflate, -1, -2, true);
			pop.setBackgroundDrawable(new ColorDrawable(0xefefefef));

			lv_city.setAdapter(new OrderCityAdapter(mContext, citys));
			lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a city persists it, reloads page 0 with the current type and closes
					// the popup.
					city = citys.get(position);
					btn_left.setText(city);
					SharedPregerencesUtils.putString(mContext, "city", city);
					Toast.makeText(mContext, "当前搜索城市已定位到" + city,
							Toast.LENGTH_SHORT).show();
					page = 0;
					getData();
					pop.dismiss();
				}
			});

		}

		pop.showAsDropDown(btn_left, 0, -1);
	}

	private void getCity() {
		String url = Config.URL + "PartyBranchInfo/findCityByGroupCode";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance()
				.getBossInfo().getGroupCode());

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The progress dialog is shown only when the request starts, and it is dismissed
				// on success and on failure.
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						// A new list object is made on each success, which is why the popup is
						// rebuilt below instead of reused.
						citys = new ArrayList<String>();
						JSONArray data = object.optJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							citys.add(data.getString(i));
						}

						pop = null;
						onShowCityPopw();
					} else {
						Toast.makeText(mContext, "获取城市列表失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
			}
		};

		httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The dialog is dismissed so it does not outlive the fragment that owns its window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		if (httpHandler1 != null
				&& httpHandler1.getState() != HttpHandler.State.FAILURE
				&& httpHandler1.getState() != HttpHandler.State.SUCCESS
				&& httpHandler1.getState() != HttpHandler.State.CANCELLED) {
			httpHandler1.cancel();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the tab index is saved; the city is already stored in preferences.
		outState.putInt(STATE_POSITION, index);
	}

}
