/*
 * Searches stores by keyword and shows the results in a paged pull-to-refresh list, and keeps a
 * short keyword history in shared preferences. A search from the button, a tap on a history row,
 * or a pull in either direction sets the page and then calls getData. getData cancels any
 * unfinished request and posts a new one with the saved city, the keyword and the current
 * location. The callback either replaces the list (page 0) or appends to it, and noDate then
 * switches between the list and the empty view. recordHistory runs once at setup to fill the
 * history list, and again on each search to store the typed word.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreSeach extends BaseActivity implements View.OnClickListener{

	private Button btn_left,btn_right,btn_refresh;
	private EditText et_word;
	private PullToRefreshListView lv_store;
	private StoreAdapter mAdapter;
	private LinearLayout ll_error,ll_history;
	private RelativeLayout rl_error;
	private Dialog mDialog;
	
	/**
	 * keyword is read from the input box only when the search button passes its empty check, and
	 * retry and paging reuse that value.
	 */
	private String keyword,city;
	
	/**
	 * Holds the results from every loaded page, and item clicks index into it by position minus
	 * one.
	 */
	private List<Branch> branchs;
	
	/**
	 * Handle of the latest request, checked so that a new search or onDestroy cancels one that is
	 * still running.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * page is sent as pageNo; pageSize comes from the last successful response and is used by
	 * PageUtil when pulling up.
	 */
	private int page = 0, pageSize =0;
	
	private ListView lv_history;
	private ImageButton btn_clear;
	/**
	 * Keywords read from preferences in stored order, oldest first, that back the history list.
	 */
	private List<String> historyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_seach);
		
		initView();
		bindEvent();
		
	}

	private void initView(){
		btn_left = (Button) findViewById(R.id.btn_left);
		et_word = (EditText) findViewById(R.id.et_word);
		btn_right = (Button) findViewById(R.id.btn_right);
		lv_store = (PullToRefreshListView) findViewById(R.id.lv_store);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		ll_history = (LinearLayout) findViewById(R.id.ll_history);
		btn_clear = (ImageButton) findViewById(R.id.btn_clear);
		lv_history = (ListView) findViewById(R.id.lv_history);
		
	}
	private void bindEvent(){
		this.city = SharedPregerencesUtils.getString(StoreSeach.this, "city");
		
		this.btn_left.setOnClickListener(this);
		this.btn_right.setOnClickListener(this);
		this.btn_refresh.setOnClickListener(this);
		this.btn_clear.setOnClickListener(this);
		
		branchs = new ArrayList<Branch>();
		// Pulling stays off until the first successful response sets the mode to BOTH, so no page
		// can be requested before a keyword exists.
		lv_store.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new StoreAdapter(this);
		lv_store.setAdapter(mAdapter);
		lv_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// PageUtil derives the next page number from the count of loaded items and the
				// last pageSize.
				page = PageUtil.getPage(branchs.size(), pageSize);
				getData();
			}
		});
		lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and one is subtracted because the pull-to-refresh list
				// puts a header row before the data rows; for example, position 3 opens
				// branchs.get(2).
				if (position!=0) {
					Intent intent = new Intent(StoreSeach.this, StoreDetail.class);
					intent.putExtra("branchId", branchs.get(position-1).getBranchId());
					startActivity(intent);
				}
			}
		});
		
		// While the input box is still empty, this call only reads the saved history into
		// historyList and writes nothing.
		recordHistory();
		if (this.historyList != null && this.historyList.size() > 0) {
			lv_history.setAdapter(new OrderCityAdapter(this, this.historyList));
		} else {
			ll_history.setVisibility(View.GONE);
		}
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				et_word.setText(historyList.get(position));
				// Filling the box and then clicking the search button reuses its validation,
				// history update and page reset.
				btn_right.performClick();
			}
		});
		// The progress dialog is created once, and each request's callbacks show and dismiss it.
		mDialog = LDialogs.alertProgress(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			hideSoftInput(v);
			keyword = et_word.getText().toString();
			// An empty keyword stops here with a prompt, so no request is sent and the history is
			// left untouched.
			if (keyword == null || keyword.equals("")) {
				ToastUtil.show(this,"请输入关键字");
				return;
			}
			
			if (ll_history.getVisibility() == View.VISIBLE) {
				ll_history.setVisibility(View.GONE);
			}
			
			// Saves the typed keyword to the stored history before the search is sent.
			recordHistory();
			
			page = 0;
			getData();
			break;
		case R.id.btn_refresh:
			// Retry sends the request again with the current page and keyword unchanged.
			getData();
			break;
		case R.id.btn_clear:
			// Clearing writes an empty string, which recordHistory reads as no history.
			SharedPregerencesUtils.putString(this, "search_history", "");
			ll_history.setVisibility(View.GONE);
			break;
		}
	}
	
	private void getData(){
		// Only a request that is still pending or running is cancelled, so that only the newest
		// search's callback updates the list.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = Config.URL+"PartyBranchInfo/findBranch";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		// The city is added only when one was saved; the keyword, type, location and page are
		// always sent.
		if (this.city != null) {
			params.addBodyParameter("city", this.city);
		}
		params.addBodyParameter("keyword", this.keyword);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("longitude", String.valueOf(ApplicationEx.getInstance().getMyLocation().getLongitude()));
		params.addBodyParameter("latitude", String.valueOf(ApplicationEx.getInstance().getMyLocation().getLatitude()));
		params.addBodyParameter("pageNo", String.valueOf(page));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}
			
			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				
				mDialog.dismiss();
				
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Only status 200 counts as success; any other status shows the error view and
					// keeps the current list.
					if (json.optInt("status")==200) {
						// Turning on both pull directions here is what first allows paging.
						lv_store.setMode(PullToRefreshBase.Mode.BOTH);
						rl_error.setVisibility(View.GONE);
						json = json.optJSONObject("data");
						pageSize = json.optInt("pageSize");

						String pageItems = json.optString("pageItems");
						List<Branch> _branchs = FastJsonTools.getBeans(pageItems, Branch.class);
						// Page 0 replaces the results, and later pages append to them; an empty
						// later page leaves the list as it is and shows a toast, so 20 loaded plus
						// 0 new still gives 20.
						if (page == 0) {
							branchs.clear();
						} else {
							if (_branchs.size() == 0) {
								ToastUtil.show(StoreSeach.this,"没有更多数据");
							}
						}
						branchs.addAll(_branchs);
						mAdapter.updateToList(branchs);
						
						
						noDate();
						
						
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
					
					// Stops the pull indicator for both the 200 and the non-200 status.
					lv_store.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable JSON is handled like a failed request: the indicator stops and
					// the retry view appears.
					lv_store.onRefreshComplete();
					rl_error.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure stops the pull indicator, closes the dialog and shows the
				// retry view.
				lv_store.onRefreshComplete();
				
				mDialog.dismiss();
				
				rl_error.setVisibility(View.VISIBLE);
				
			}
		};
		// The returned handler is kept for the cancel checks in getData and onDestroy.
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	private void noDate() {
		// An empty result list hides the list and shows the empty view, and any item reverses
		// this.
		if (branchs.size() < 1) {
			lv_store.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_store.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps keywords joined by '~', oldest first, under the search_history key. A new word is
	 * appended, and once ten are stored the oldest is dropped first. A repeated word is moved to
	 * the end, so stored 'a~b' with input 'a' becomes 'b~a'.
	 */
	private void recordHistory(){
		StringBuilder strb = new StringBuilder();
		ArrayList<String> list = new ArrayList<String>();
		String record = SharedPregerencesUtils.getString(this, "search_history", "");
		
		if (!record.equals("")) {
			// Splitting on the separator restores the entries in their stored order.
			for (String str : record.split("~")) {
				list.add(str);
			}
		}
		
		if (!"".equals(et_word.getText().toString())) {
			if ((list.size() == 0) || (!list.contains(et_word.getText().toString())) ) {
				// With ten or more entries, the oldest is removed before the new word is appended,
				// so ten stay ten.
				if (list.size() >= 10) {
					list.remove(0);  
					list.add(et_word.getText().toString());  
					for (int i = 0; i < list.size(); i++) {
						strb.append(list.get(i));
						if (i != list.size() - 1) {
							strb.append("~");
						}
					}
					SharedPregerencesUtils.putString(this, "search_history", strb.toString());
				} else {
					// Below ten entries, the word is appended to the raw stored string without
					// rebuilding it.
					if ("".equals(record)) {
						strb.append(et_word.getText().toString());
					} else {
						strb.append(record).append("~").append(et_word.getText().toString());
					}
					SharedPregerencesUtils.putString(this, "search_history", strb.toString());
				}
			} else {
				// A duplicate is moved to the newest position instead of being stored twice.
				list.remove(et_word.getText().toString());  
				list.add(et_word.getText().toString());  
				for (int i = 0; i < list.size(); i++) {
					strb.append(list.get(i));
					if (i != list.size() - 1) {
						strb.append("~");
					}
				}
				SharedPregerencesUtils.putString(this, "search_history", strb.toString());
				return;
			}
		}
		historyList = list;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels a request that is still in progress so its callback does not touch the dialog or
		// views of a destroyed activity.
		if (httpHandler!=null && httpHandler.getState()!=HttpHandler.State.FAILURE && httpHandler.getState()!=HttpHandler.State.SUCCESS && httpHandler.getState()!=HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
	
}
