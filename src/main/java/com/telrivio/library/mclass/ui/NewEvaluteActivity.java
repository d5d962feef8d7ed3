/*
 * Shows a paged list of reviews for the content whose id arrives in the "countId" intent extra.
 * onCreate runs initUI to find views and install the pull-up and retry listeners, then bindEvent
 * creates the shared list and adapter and requests page 0. getDataFromNet sends contentID, pageNo
 * and pageSize to the server. processData parses the reply into that shared list and refreshes the
 * adapter, and noData switches between the list and a NetMessageView. That view shows network,
 * error or empty states, and its retry restarts from page 0.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.adapter.NewEvaluteAdapter;
import com.telrivio.library.mclass.bean.NewEvaluteItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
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

/**
 * 全部评价Activity
 * 
 */
public class NewEvaluteActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private PullToRefreshListView ptrg_newevalute;
	private NetMessageView view_video_evalute_netmessage;
	private View progress;// 进度条
	private ImageView progress_image;
	/**
	 * Zero-based page index sent to the server. totalPage starts at 1 so that page 0 is always
	 * requestable before the first reply overwrites it.
	 */
	private int pageNo = 0;
	private int totalPage = 1;
	private int pageSize = 20;
	private NewEvaluteAdapter evaluteAdapter;
	/**
	 * Owned here and handed to the adapter. Every loaded page is appended to this same instance.
	 */
	private List<NewEvaluteItem> EvaList;
	private String countId;

	/**
	 * 上拉加载没有更多数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the pull-up listener posts what 0, when no further page exists. Completing the
			// refresh stops the footer spinner even though no request was sent.
			if (msg.what == 0) {
				ToastUtils.showShort(NewEvaluteActivity.this,
						NewEvaluteActivity.this.getResources().getString(R.string.data_nomore));
				ptrg_newevalute.onRefreshComplete();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_evaluteui);
		initUI();
		bindEvent();
	}

	/**
	 * 从网络获取数据
	 */
	private void getDataFromNet() {
		// Without a network no request is made. The loading view is hidden and the message view
		// replaces the list.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			String url = "http://api.example/app/perfectSchool/findReviewInfoList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("contentID", countId);
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LogUtil.i(result);
					// The refresh indicator is stopped before parsing, so it also stops when the
					// reply turns out to be an error.
					ptrg_newevalute.onRefreshComplete();// 停止刷新
					processData(result);
				}

				@Override
				public void onFinished() {
					// Runs after both onSuccess and onError, so the full-screen loading image from
					// bindEvent or a retry is always removed.
					hideLoading(progress, progress_image);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// A failed request hides the list entirely, even if earlier pages were shown.
					// Recovery goes through the message view's retry, which reloads from page 0.
					ptrg_newevalute.setVisibility(View.GONE);
					view_video_evalute_netmessage.setVisibility(View.VISIBLE);
					view_video_evalute_netmessage
							.showNetError(NewEvaluteActivity.this.getResources().getString(R.string.data_error));
					ptrg_newevalute.onRefreshComplete();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}
			});
		} else {
			hideLoading(progress, progress_image);
			ptrg_newevalute.setVisibility(View.GONE);
			view_video_evalute_netmessage.setVisibility(View.VISIBLE);
			view_video_evalute_netmessage.showNetError();
		}
	}

	/**
	 * 处理OnResponse成功的数据
	 * 
	 * @param result
	 */
	protected void processData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int status = object.optInt("status");
			// Only status 200 is treated as success. totalPage is refreshed on every successful
			// reply and bounds later pull-up requests.
			if (status == 200) {
				JSONObject data = object.optJSONObject("data");
				totalPage = data.optInt("totalPage");
				String pageItems = data.optString("pageItems");
				List<NewEvaluteItem> eList = FastJsonTools.getBeans(pageItems, NewEvaluteItem.class);
				// Page 0, the first load or a retry, replaces the list. A later page appends, and
				// an empty later page only shows the "no more data" toast.
				if (pageNo == 0) {
					EvaList.clear();
				} else {
					if (eList.size() == 0) {
						ToastUtils.showShort(NewEvaluteActivity.this,
								NewEvaluteActivity.this.getResources().getString(R.string.data_nomore));
					}
				}
				EvaList.addAll(eList);
				evaluteAdapter.updateData(EvaList);
				// Decides visibility from the accumulated list, not from this page, so an empty
				// later page keeps the list shown.
				noData();
			} else {
				ptrg_newevalute.setVisibility(View.GONE);
				view_video_evalute_netmessage.setVisibility(View.VISIBLE);
				view_video_evalute_netmessage
						.showNetError(NewEvaluteActivity.this.getResources().getString(R.string.data_error));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ptrg_newevalute.setVisibility(View.GONE);
			view_video_evalute_netmessage.setVisibility(View.VISIBLE);
			view_video_evalute_netmessage
					.showNetError(NewEvaluteActivity.this.getResources().getString(R.string.data_error));
		}
	}

	/**
	 * 判断数据大小
	 */
	private void noData() {
		// With no items at all, the list is replaced by the empty-state message.
		if (EvaList.size() < 1) {
			ptrg_newevalute.setVisibility(View.GONE);
			view_video_evalute_netmessage.setVisibility(View.VISIBLE);
			view_video_evalute_netmessage.showEmpty();
		} else {
			ptrg_newevalute.setVisibility(View.VISIBLE);
			view_video_evalute_netmessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void initUI() {
		Intent intent = getIntent();
		// Sent unchanged as the contentID request parameter.
		countId = intent.getStringExtra("countId");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.dsjt_quanbupj));
		ptrg_newevalute = (PullToRefreshListView) findViewById(R.id.ptrg_newevalute);
		view_video_evalute_netmessage = (NetMessageView) findViewById(R.id.view_video_evalute_netmessage);
		progress = findViewById(R.id.newevalute_progress);
		progress_image = (ImageView) progress.findViewById(R.id.progress_image);
		// Only pulling up at the bottom triggers a load. Page 0 comes from bindEvent or the retry
		// listener.
		ptrg_newevalute.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 底部加载更多
		// 上拉加载
		ptrg_newevalute.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is derived from the item count and pageSize. For example, with
				// totalPage 3 any pageNo of 3 or more is past the last index 2, so the "no more
				// data" message is posted instead of a request.
				pageNo = PageUtil.getPage(EvaList.size(), pageSize);
				if (pageNo > totalPage - 1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getDataFromNet();
				}
			}
		});

		// 网络异常刷新
		view_video_evalute_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// A retry resets to page 0, so processData clears the list before refilling it.
				pageNo = 0;
				view_video_evalute_netmessage.setVisibility(View.GONE);
				showLoading(progress, progress_image);
				getDataFromNet();
			}
		});
	}

	@Override
	protected void bindEvent() {
		// Must run after initUI, because it uses the views found there.
		pageNo = 0;
		btn_back.setOnClickListener(this);
		if (EvaList == null) {
			// The list is created before the adapter so that the adapter and processData share one
			// instance.
			EvaList = new ArrayList<NewEvaluteItem>();
		}
		evaluteAdapter = new NewEvaluteAdapter(this, EvaList);
		ptrg_newevalute.setAdapter(evaluteAdapter);
		showLoading(progress, progress_image);
		getDataFromNet();
	}

}
