/*
 * Shows a paged grid of hair packages for the category and the filters passed in the launching
 * Intent, and lets the user add or remove each package. bindEvent reads the extras, wires the grid
 * and starts the first getData; pull gestures then set page and call getData again, whose callback
 * fills the shared hairPackageInfos list behind the adapter. Add and remove go through the adapter
 * callback into addPackage, which updates selectStatus on the item at that position. getData and
 * addPackage share one cancelable request handle, so starting either cancels whichever request is
 * still in flight. On leaving, the activity returns isUpdate so the caller knows whether the
 * detail screen changed any item's state.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.HairPackageMoreAdapter;
import com.evnenor.phone.boss.adapter.HairPackageMoreAdapter.HairPackageMoreAdapterBack;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.HairPackageInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HairPackageMore extends BaseActivity implements OnClickListener {
	private Button btn_left;
	private TextView tv_title;
	private PullToRefreshGridView gv_hair_package;
	private View loading;
	private TextView tv_no_data;
	private RelativeLayout rl_error;
	private Button btn_refresh;
	private String sortId; // 传入的分类ID
	private int sexId = 0; // 传入性别筛选
	private int ageId = 0; // 传入年龄筛选
	private int lxId = 0; // 传入脸型筛选
	private int fgId = 0; // 传入风格筛选
	/**
	 * Zero-based page sent as pageNo; 0 means the next successful response replaces the list
	 * rather than appending to it.
	 */
	private int page = 0; // 当前请求数据的页码
	private int pageSize = 15; // 每页数据大小
	private List<HairPackageInfo> hairPackageInfos;
	private HairPackageMoreAdapter mAdapter;
	/**
	 * Grid position of the item last opened in the detail screen; -1 until one is opened, which
	 * onActivityResult treats as nothing to update.
	 */
	private int clickPosition = -1; // 这是用户点击的是第几个。
	/**
	 * Set only when the detail screen reports a state that differs from the item's, not by add or
	 * remove done on this screen.
	 */
	private boolean isUpdate = false; // 是否更新选中状态
	/**
	 * Request code that onActivityResult matches to recognise results coming back from
	 * HairPackageDetail.
	 */
	private static final int GOTO_DETAIL = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hairpackage_more);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		gv_hair_package = (PullToRefreshGridView) findViewById(R.id.gv_hair_package);
		loading = findViewById(R.id.loading);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	protected void bindEvent() {
		Intent intent = getIntent();
		sortId = intent.getStringExtra("sortId");
		String title = intent.getStringExtra("title");
		// Each filter defaults to 0 when the extra is absent, and getData leaves out any filter
		// that is 0.
		sexId = intent.getIntExtra("sexId", 0);
		ageId = intent.getIntExtra("ageId", 0);
		lxId = intent.getIntExtra("lxId", 0);
		fgId = intent.getIntExtra("fgId", 0);
		
		
		tv_title.setText(title);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		
		btn_refresh.setOnClickListener(this);
		
		hairPackageInfos = new ArrayList<HairPackageInfo>();
		mAdapter = new HairPackageMoreAdapter(this, hairPackageInfos,callBack);
		// Pulling stays off until the first successful response sets the mode from the page
		// counters.
		gv_hair_package.setMode(Mode.DISABLED);
		gv_hair_package.setAdapter(mAdapter);
		gv_hair_package.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting to page 0 makes the success callback clear the list before adding the
				// new items.
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The next page number is derived from how many items are already loaded and the
				// page size.
				page = PageUtil.getPage(hairPackageInfos.size(), pageSize);
				getData();
			}
		});
		
		gv_hair_package.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so the state returned from the detail screen can be applied to this
				// same item.
				clickPosition = position;
				Intent intent = new Intent(HairPackageMore.this,HairPackageDetail.class);
				intent.putExtra("contentId", hairPackageInfos.get(position).getContentId());
				intent.putExtra("title", hairPackageInfos.get(position).getName());
				startActivityForResult(intent, GOTO_DETAIL);
			}
		});
		loading.setVisibility(View.VISIBLE);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Back and the left button both end here, so the caller always receives isUpdate with
			// RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("isUpdate", isUpdate);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_refresh:
			// The error panel is hidden as the retry starts. A failed retry shows it again from
			// onError or from the no-network branch of getData.
			rl_error.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the hardware back key through the left button so the result is set the same
			// way.
			btn_left.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the current page together with any non-zero filters; the response decides whether the
	 * list is replaced or extended.
	 */
	private void getData() {
		if (!NetUtils.hasNetwork(HairPackageMore.this)) {
			ToastUtils.showShort(HairPackageMore.this, "网络连接失败，请检查网络！");
			loading.setVisibility(View.GONE);
			rl_error.setVisibility(View.VISIBLE);
			gv_hair_package.onRefreshComplete();
			return;
		}
		// Cancels a pending load or add/remove so two responses never write to the list in turn.
		if(cancelable != null && !cancelable.isCancelled()){
			cancelable.cancel();
		}
		RequestParams params = new RequestParams(Config.GET_MORE_HAIRPACKAGE_INFO);
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("sortId", sortId);
		if(sexId != 0){
			params.addBodyParameter("gender", String.valueOf(sexId));
		}
		if(ageId != 0){
			params.addBodyParameter("ageGroup", String.valueOf(ageId));
		}
		if(lxId != 0){
			params.addBodyParameter("face", String.valueOf(lxId));
		}
		if(fgId != 0){
			params.addBodyParameter("style", String.valueOf(fgId));
		}
		
		params.addBodyParameter("pageNo", String.valueOf(page));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		
		CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loading.setVisibility(View.GONE);
				rl_error.setVisibility(View.VISIBLE);
				gv_hair_package.onRefreshComplete();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(JSONObject result) {
				LogUtil.i(result.toString());
				loading.setVisibility(View.GONE);
				try {
					if(result.optInt("status") == 200){
						JSONObject data = result.optJSONObject("data");
						int totalPage = data.optInt("totalPage");
						int pageNo = data.optInt("pageNo");
						// Pages are zero-based, so with totalPage 3 a pageNo of 2 gives 2 >= 2 and
						// only pull-down stays enabled, while pageNo 0 gives BOTH so more can be
						// loaded.
						if(pageNo >= totalPage-1){
							//加载完成
							gv_hair_package.setMode(Mode.PULL_FROM_START);
						}else{
							gv_hair_package.setMode(Mode.BOTH);
						}
						JSONArray pageItems = data.optJSONArray("pageItems");
						if(pageItems != null && pageItems.length() > 0){
							// Only the packageList string of the first entry in pageItems is
							// parsed into items.
							String packageList = pageItems.getJSONObject(0).optString("packageList");
							List<HairPackageInfo> mis = FastJsonTools.getBeans(packageList, HairPackageInfo.class);
							// A first-page response replaces the list; a later page is appended to
							// what is already shown.
							if(page == 0){
								hairPackageInfos.clear();
							}
							if(mis != null){
								hairPackageInfos.addAll(mis);
							}
							mAdapter.notifyDataSetChanged();
						}else{
							//请求第一页数据时，如果不存在，就要把数据清空
							if(page == 0){
								hairPackageInfos.clear();
								mAdapter.notifyDataSetChanged();
							}
						}
					}else{
						String errorMsg = null;
						// The server's errorMsg is used when present; the fallback text applies
						// only when an error object exists but gives no message.
						if(result.has("error")){
							JSONObject error = result.optJSONObject("error");
							if(error != null && error.has("errorMsg")){
								errorMsg = error.optString("errorMsg");
							}
							if(TextUtils.isEmpty(errorMsg)){
								errorMsg = "获取数据失败";
							}
						}
						ToastUtils.showShort(HairPackageMore.this, errorMsg);
					}
					// Runs after either status branch so the pull indicator stops and the
					// empty-state view matches the list.
					gv_hair_package.onRefreshComplete();
					noData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		cancelable = x.http().get(params, callback);
	}

	/**
	 * A flag of 0 adds the package at the given position and marks it "1"; any other flag removes
	 * it and marks it "0".
	 */
	private void addPackage(final int flag, final int positon) {
		if (!NetUtils.hasNetwork(HairPackageMore.this)) {
			ToastUtils.showShort(HairPackageMore.this, "网络连接失败，请检查网络！");
			return;
		}
		if(cancelable != null && !cancelable.isCancelled()){
			cancelable.cancel();
		}
		RequestParams params ;
		if(flag == 0){
			params = new RequestParams(Config.SET_BRANCH_MOVIE);
		}else{
			params = new RequestParams(Config.CANCEL_BRANCH_MOVIE);
		}
		params.addBodyParameter("userId",  ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("type", "2");
		// The position must still index the current list, since the request reads the item's
		// contentId from it.
		params.addBodyParameter("contentId", hairPackageInfos.get(positon).getContentId());
		
		CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only the loading view is hidden here, so the list keeps its previous
				// selectStatus on failure.
				loading.setVisibility(View.GONE);
				ToastUtils.showShort(HairPackageMore.this, "网络连接超时，请重试！");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(JSONObject result) {
				LogUtil.i(result.toString());
				loading.setVisibility(View.GONE);
				// selectStatus changes only after the server reports status 200, so the grid never
				// shows an unconfirmed change.
				if(result.optInt("status") == 200){
					if(flag == 0){
						hairPackageInfos.get(positon).setSelectStatus("1");
					}else{
						hairPackageInfos.get(positon).setSelectStatus("0");
					}	
					mAdapter.notifyDataSetChanged();
				}else{
					String errorMsg = null;
					if(result.has("error")){
						JSONObject error = result.optJSONObject("error");
						if(error != null && error.has("errorMsg")){
							errorMsg = error.optString("errorMsg");
						}
						if(TextUtils.isEmpty(errorMsg)){
							if(flag == 0){
								errorMsg = "添加失败，请重试！";
							}else{
								errorMsg = "取消失败，请重试！";
							}
						}
					}
					ToastUtils.showShort(HairPackageMore.this, errorMsg);
				}
			}
		};
		// Showing the loading view also blocks further add or remove taps until this request ends.
		loading.setVisibility(View.VISIBLE);
		cancelable = x.http().get(params, callback);
	}

	/**
	 * Swaps the grid for the empty-state text whenever the list holds no items.
	 */
	private void noData() {
		if (hairPackageInfos != null && hairPackageInfos.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			gv_hair_package.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			gv_hair_package.setVisibility(View.GONE);
			tv_no_data.setText("暂无数据！");
		}
	}
	
	/**
	 * Receives the add/remove taps from the adapter for the item at the tapped position.
	 */
	private HairPackageMoreAdapterBack callBack = new HairPackageMoreAdapterBack() {
		@Override
		public void clickAdd(final int position) {
			// Add and remove requests are accepted only while no request shows the loading view
			// and no pull refresh is running, so two requests on the same list cannot overlap.
			if(loading.getVisibility() == View.GONE && !gv_hair_package.isRefreshing()){
				// A status of "0" adds at once; any other status asks for confirmation before
				// removing.
				if("0".equals(hairPackageInfos.get(position).getSelectStatus())){
					addPackage(0,position);
				}else{
					BaseDialogs.showTwoBtnDialog(HairPackageMore.this, "温馨提示", "从添加列表中移除", true, new DialogClickListener() {
						
						@Override
						public void confirm() {
							addPackage(1,position);
						}
						
						@Override
						public void cancel() {
						}
					});
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the detail screen carrying a state can update the list.
		if(resultCode == RESULT_OK){
			if(requestCode == GOTO_DETAIL){
				String state = data.getStringExtra("state");
				// The size check keeps the stored position valid if the list was reloaded with
				// fewer items while the detail screen was open.
				if(clickPosition != -1 && state != null && hairPackageInfos!= null && hairPackageInfos.size()>clickPosition){
					// An unchanged state returns early so isUpdate stays false and the grid is not
					// redrawn.
					if(state.equals(hairPackageInfos.get(clickPosition).getSelectStatus())){
						return;
					}else{
						isUpdate = true;
						hairPackageInfos.get(clickPosition).setSelectStatus(state);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
