/*
 * Shows the store's reviews as a paged pull-to-refresh list loaded from the server, and opens one
 * review in MDEvaluateDetail when its row is tapped. bindEvent wires the listeners and starts the
 * first load; getData posts the current page and, on success, either replaces or appends to
 * evaluates before handing the list to the adapter. The fields page, pageSize and totalPage are
 * shared between the pull-up handler and the response callback. index records the tapped row so
 * onActivityResult can copy the detail screen's returned status back into that row.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.MDEvaluateAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Evaluate;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店评论首页
 */
public class MDEvaluate extends BaseActivity implements View.OnClickListener {
	private Button btn_left, btn_refresh;
	private TextView tv_title;
	private PullToRefreshListView lv_evaluate;
    private LinearLayout ll_error;  //暂无数据
    private RelativeLayout rl_error; //加载失败
    private List<Evaluate> evaluates;
    private MDEvaluateAdapter mAdapter;
    private HttpHandler<String> httpHandler = null;
    private Dialog mDialog;
    /**
     * Zero-based page number sent as pageNo; pull-down resets it to 0, and a response for page 0
     * replaces the list instead of appending.
     */
    private int page = 0;
    /**
     * Filled from each successful response and used by pull-up to work out the next page; it stays
     * 0 until the first success.
     */
    private int pageSize = 0;  //每页多少条
    /**
     * Starts at 1 so a pull-up before any response is not treated as past the end.
     */
    private int totalPage = 1; //共多少页
    /**
     * Position in evaluates of the row last opened, or -1 if none; onActivityResult writes back
     * only when it is set.
     */
    private int index = -1;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_md_evaluate);
		initUI();
		bindEvent();
	}
	
	
	

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_evaluate = (PullToRefreshListView) findViewById(R.id.lv_evaluate);
		ll_error= (LinearLayout) findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		

	}

	@Override
	protected void bindEvent() {
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText("门店评价");
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		// BOTH enables pull-down (reload from page 0) and pull-up (load the next page).
		lv_evaluate.setMode(PullToRefreshBase.Mode.BOTH);
		evaluates = new ArrayList<Evaluate>();
		mAdapter = new MDEvaluateAdapter(this);
		lv_evaluate.setAdapter(mAdapter);
		lv_evaluate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is derived from how many rows are loaded and the page size the
				// server last reported.
				page = PageUtil.getPage(evaluates.size(), pageSize);
				// Pages are zero-based, so with totalPage 3 the last valid page is 2; a computed
				// page of 3 means there is nothing more to load.
				if (page > totalPage-1) {
	    			mHandler.sendEmptyMessage(0);
	    		} else {
	    			getData();
	    		}
			}
		
			
		});
		lv_evaluate.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// position 0 is the pull-to-refresh header
				if(position==0){
		        	return;
		        }
				// Subtract one to skip the header row, so the index matches evaluates.
				index = position-1;
				// The row is marked as browsed locally before the detail opens, so the list
				// redraws it as read without a reload.
				evaluates.get(position-1).BrowseStatus = 1;
				mAdapter.updateToList(evaluates);
				Intent intent = new Intent(MDEvaluate.this,MDEvaluateDetail.class);
				Evaluate mEvaluate = evaluates.get(position-1);
				intent.putExtra("pjname", mEvaluate.name);
				intent.putExtra("remarkId", mEvaluate.remarkId);
			    intent.putExtra("name", mEvaluate.designerUserName);
				intent.putExtra("time", mEvaluate.remarkTime);
				intent.putExtra("designerRemark", mEvaluate.designerRemark);
				// Request code 100 is the one onActivityResult checks before applying the returned
				// status.
				startActivityForResult(intent, 100);
			}
			
			
		});
		
		// The blocking progress dialog covers only the first load; later loads rely on the list's
		// refresh indicator, and both callbacks dismiss the dialog.
		mDialog = LDialogs.alertProgress(this);
		mDialog.show();
		getData();
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_refresh:
			// Retry reuses the current page value, so a failed page-0 load is reloaded from the
			// start.
			getData();
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Message 0 ends a pull-up that has no more pages; onRefreshComplete is needed or the refresh
	 * indicator keeps spinning.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtil.show(MDEvaluate.this, "没有更多数据");
				lv_evaluate.onRefreshComplete();
			}
		}
		
	};
	/**
	 * 获取数据
	 */
	private void getData(){
		// Cancels an unfinished earlier request so that two responses cannot both write into
		// evaluates.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = Config.URL + "RemarkInfo/findList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
		params.addBodyParameter("pageNo", String.valueOf(page));
		RequestCallBack<String> mRequestCallBack = new RequestCallBack<String>() {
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
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int status = jsonObject.optInt("status");
					if (status == 200) {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						pageSize = dataObject.optInt("pageSize");
						totalPage = dataObject.optInt("totalPage");
						String result = dataObject.optString("pageItems");
						List<Evaluate> mEvaluates = FastJsonTools.getBeans(result, Evaluate.class);
						// A later page that returns no rows only shows a toast; the list is left
						// unchanged.
						if (page==0) {
							evaluates.clear();
						} else {
							if (mEvaluates.size() == 0) {
								ToastUtil.show(MDEvaluate.this, "没有更多数据");
							}
						}
						evaluates.addAll(mEvaluates);
						mAdapter.updateToList(evaluates);
						// Switches between the list and the empty view, based on the merged list
						// rather than on this single response.
						noDate();
					} else {
						// A non-200 status leaves the current rows as they are and shows the retry
						// panel.
						rl_error.setVisibility(View.VISIBLE);
					}
					lv_evaluate.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					rl_error.setVisibility(View.VISIBLE);
					lv_evaluate.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_evaluate.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, mRequestCallBack);
	}
	
	
	/**
	 * 显示暂无数据
	 */
	private void noDate(){
		if(evaluates.size() < 1){
			lv_evaluate.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		}else{
			lv_evaluate.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}

	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 100) {
			
			if (index != -1) {
				// -1 means the detail screen sent no status, because it had not loaded its data.
				int status = data.getIntExtra("status", -1);
				if (status != -1) {
					// The status is copied into the row and the adapter refreshed only when it
					// differs from the row's showStatus.
					if (status!=evaluates.get(index).showStatus) {
						evaluates.get(index).showStatus = status;
						mAdapter.updateToList(evaluates);
					}
				}
			}
		} else {
			// Any other result, including a back press before the detail loaded, makes this screen
			// report RESULT_CANCELED to its own caller.
			setResult(RESULT_CANCELED);
		}
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the most recent request is tracked, and it is cancelled only while it is still
		// running.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	
}
