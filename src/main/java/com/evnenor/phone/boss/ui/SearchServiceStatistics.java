/*
 * Shows three kinds of statistics in one pull-to-refresh list, switched by three tab labels, plus
 * three summary figures that every successful response refreshes. bindEvent reads the intent,
 * creates the three row lists and simulates a tap on the first tab. onClick then sets the
 * highlight, the adapter and the list mode, and calls getDate only while that tab's list is still
 * empty, so rows are kept and reused across tab switches. getDate posts to the endpoint for the
 * tab number and appends the parsed rows to that tab's list. Only the second tab pages; the
 * refresh listener and getDate share totalPage1, pageSize2 and page for this.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.ServiceStatistics1Adapter;
import com.evnenor.phone.boss.adapter.ServiceStatistics2Adapter;
import com.evnenor.phone.boss.adapter.ServiceStatistics3Adapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceAppointment1;
import com.evnenor.phone.boss.entity.ServiceAppointment2;
import com.evnenor.phone.boss.entity.ServiceAppointment3;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约统计详情
 * 
 */
public class SearchServiceStatistics extends BaseActivity implements
		View.OnClickListener {
	/**
	 * When flag is not 0, the title takes the first 10 characters of each, so both must then be
	 * non-null and at least 10 characters long.
	 */
	private String startTime, endTime;
	private TextView tv_title, tv_drossSales, tv_modelingIncome,
			tv_productNumber;
	private Button btn_left, btn_refresh;
	private PullToRefreshListView lv_bill;
	private List<ServiceAppointment1> appointments1;
	private List<ServiceAppointment2> appointments2;
	private List<ServiceAppointment3> appointments3;
	private ServiceStatistics1Adapter mAdapter1;
	private ServiceStatistics2Adapter mAdapter2;
	private ServiceStatistics3Adapter mAdapter3;
	private LinearLayout ll_error;
	private Dialog mDialog;

	/**
	 * flag comes from the intent and is -1 when the extra is absent; only -1 sends the time range
	 * and designer id. index is the selected tab (1 to 3) and is 0 until the first click, so that
	 * first click is never skipped. totalPage1 and pageSize2 hold the last second-tab response's
	 * values; page is the page number sent for that tab.
	 */
	private int flag = -1, index = 0, totalPage1 = 1, pageSize2 = 0, page = 0;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_service_statistics);
		// The order is required: bindEvent calls performClick on tv_class01, which needs the views
		// found in initUI and the listener set in initClass.
		initUI();
		initClass();
		bindEvent();
	}

	private LinearLayout ll_01, ll_02, ll_03;
	private View view01, view02, view03;
	private TextView tv_class01, tv_class02, tv_class03;
	private RelativeLayout rl_error;

	private void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_drossSales = (TextView) findViewById(R.id.tv_drossSales);
		tv_modelingIncome = (TextView) findViewById(R.id.tv_modelingIncome);
		tv_productNumber = (TextView) findViewById(R.id.tv_productNumber);
		lv_bill = (PullToRefreshListView) findViewById(R.id.lv_bill);
		// 错误
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);

		// This progress dialog is shown before a tab's first load and on retry, and both request
		// callbacks dismiss it.
		mDialog = LDialogs.alertProgress(this);
	}

	private void initClass() {
		// view
		tv_class01 = (TextView) findViewById(R.id.tv_class01);
		view01 = findViewById(R.id.view01);
		tv_class02 = (TextView) findViewById(R.id.tv_class02);
		view02 = findViewById(R.id.view02);
		tv_class03 = (TextView) findViewById(R.id.tv_class03);
		view03 = findViewById(R.id.view03);
		// layout
		ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		ll_03 = (LinearLayout) findViewById(R.id.ll_03);
		tv_class01.setOnClickListener(this);
		tv_class02.setOnClickListener(this);
		tv_class03.setOnClickListener(this);
	}

	private void bindEvent() {
		Intent intent = getIntent();
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		flag = intent.getIntExtra("flag", -1);
		if (flag == 0) {
			tv_title.setText("销售统计");
		} else {
			// designerUserId is only read on this branch, and getDate sends it only when flag is
			// -1 and it is non-null.
			designerUserId = intent.getStringExtra("designerUserId");
			tv_title.setText(startTime.substring(0, 10) + "~"
					+ endTime.substring(0, 10));
		}
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		// The lists must exist before performClick, because onClick checks their size to decide
		// whether to fetch.
		appointments1 = new ArrayList<ServiceAppointment1>();
		appointments2 = new ArrayList<ServiceAppointment2>();
		appointments3 = new ArrayList<ServiceAppointment3>();
		tv_class01.performClick();

		//刷新与加载
		lv_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Tabs 1 and 3 set the list to DISABLED mode, so pulling, and with it this
				// listener, is available only on tab 2.
				switch (index) {
				case 2:
					// The next page number comes from PageUtil.getPage using the loaded row count
					// and the last page size. If it exceeds totalPage1 - 1, no request is made:
					// with totalPage1 = 3, page 3 is refused and the handler ends the refresh with
					// a toast.
					page = PageUtil.getPage(appointments2.size(), pageSize2);
					if (page > totalPage1 - 1) {
						handler.sendEmptyMessage(1);
					} else {
						getDate(index);
					}
					break;
				default:
					getDate(index);
					break;
				}
			}

		});
	}
	
	/**
	 * Only message 1 is handled: it ends the spinner that a refresh started but that no request
	 * will stop.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.show(SearchServiceStatistics.this, "没有更多数据");
				lv_bill.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Handle of the latest request, shared with onDestroy so work still in progress can be
	 * cancelled.
	 */
	private HttpHandler<String> httpHandler = null;
	
	private void getDate(final int position) {
		// Only a request that has not yet failed, succeeded or been cancelled is cancelled before
		// the new one starts.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE  && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = Config.URL;

		// 请求数据接口
		switch (position) {
		case 1:
			url = url + "WigsOrder/statsForDesigner";
			break;
		case 2:
			url = url + "WigsOrder/statsForOrder";
			break;
		case 3:
			url = url + "WigsOrder/statsForProducts";
			break;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		if (flag == -1) {
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
		}
		if (flag == -1 && designerUserId != null) {
			params.addBodyParameter("designerUserId", designerUserId);
		}
		// Only tab 2 is paged, and every tab switch resets page to 0 before the first fetch.
		if (position == 2) {
			params.addBodyParameter("pageNo", String.valueOf(page));
		}

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				// The dialog is dismissed before parsing, so it closes even when the status is an
				// error.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						JSONObject data = object.optJSONObject("data");
						// optString gives an empty string for a missing key, and these three
						// figures are overwritten whichever tab made the request.
						String drossSales = data.optString("drossSales");
						String modelingIncome = data.optString("modelingIncome");
						String productNumber = data.optString("productNumber");
						tv_drossSales.setText(drossSales);
						tv_modelingIncome.setText(modelingIncome);
						tv_productNumber.setText(productNumber);

						switch (position) {
						case 1:
							String results1 = data.optString("designers");
							List<ServiceAppointment1> as1 = FastJsonTools
									.getBeans(results1,
											ServiceAppointment1.class);
							// Rows are appended and nothing clears these lists, so a tab that has
							// rows is shown from cache when selected again.
							appointments1.addAll(as1);
							mAdapter1.updateToList(appointments1);
							break;

						case 2:
							JSONObject results2 = data.optJSONObject("orders");
							// optInt gives 0 when a key is missing; these two values drive the
							// page check in onRefresh.
							totalPage1 = results2.optInt("totalPage");
							pageSize2 = results2.optInt("pageSize");

							String pageItems = results2.optString("pageItems");
							List<ServiceAppointment2> as2 = FastJsonTools
									.getBeans(pageItems,
											ServiceAppointment2.class);
							appointments2.addAll(as2);
							mAdapter2.updateToList(appointments2);
							break;

						case 3:
							String results3 = data.optString("productTypes");
							List<ServiceAppointment3> as3 = FastJsonTools
									.getBeans(results3,
											ServiceAppointment3.class);
							appointments3.addAll(as3);
							mAdapter3.updateToList(appointments3);
							break;
						}
						// noDate reads the list of the tab selected now (index), not of position,
						// to choose between the list and the empty view.
						noDate();
					}else{
						// A status other than 200 leaves the list as it was and shows the error
						// layout, whose button retries.
						rl_error.setVisibility(View.VISIBLE);
					}
					// 停止刷新
					lv_bill.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					// 停止刷新
					lv_bill.onRefreshComplete();
					rl_error.setVisibility(View.VISIBLE);
				}
			}

			// A network failure ends the spinner, hides the dialog and shows the retry layout.
			@Override
			public void onFailure(HttpException error, String msg) {
				// 停止刷新
				lv_bill.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	private String designerUserId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_class01:
			// Tapping the tab that is already selected does nothing, so it neither reloads nor
			// resets page.
			if (index == 1) {
				return;
			} else {
				index = 1;
				page = 0;
			}
			btnClick(index);
			// Only tab 2 allows pulling from the end, which is how further pages load.
			lv_bill.setMode(PullToRefreshBase.Mode.DISABLED);

			if (mAdapter1 == null) {
				mAdapter1 = new ServiceStatistics1Adapter(this);
			}
			lv_bill.setAdapter(mAdapter1);

			// A tab whose last fetch returned no rows stays empty, so it is fetched again each
			// time it is selected.
			if (appointments1.size() == 0) {
				mDialog.show();
				getDate(1);
			} else {
				mAdapter1.updateToList(appointments1);
				noDate();
			}

			break;
		case R.id.tv_class02:
			if (index == 2) {
				return;
			} else {
				index = 2;
				page = 0;
			}
			btnClick(index);
			lv_bill.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			if (mAdapter2 == null) {
				mAdapter2 = new ServiceStatistics2Adapter(this);
			}
			lv_bill.setAdapter(mAdapter2);

			if (appointments2.size() == 0) {
				mDialog.show();
				getDate(2);
			} else {
				mAdapter2.updateToList(appointments2);
				noDate();
			}

			break;
		case R.id.tv_class03:
			if (index == 3) {
				return;
			} else {
				index = 3;
				page = 0;
			}
			btnClick(index);
			lv_bill.setMode(PullToRefreshBase.Mode.DISABLED);
			if (mAdapter3 == null) {
				mAdapter3 = new ServiceStatistics3Adapter(this);
			}
			lv_bill.setAdapter(mAdapter3);

			if (appointments3.size() == 0) {
				mDialog.show();
				getDate(3);
			} else {
				mAdapter3.updateToList(appointments3);
				noDate();
			}
			break;
		// The retry refetches the current tab with the current page value.
		case R.id.btn_refresh:
			rl_error.setVisibility(View.GONE);
			mDialog.show();
			getDate(index);
			break;
		}
	}

	/**
	 * Clears the highlight on the previous tab through tempTextView and tempView, then highlights
	 * tab i and shows only its matching summary layout.
	 */
	private void btnClick(int i) {
		if (tempTextView != null) {
			tempTextView
					.setTextColor(getResources().getColor(R.color.text_color));
			tempView.setVisibility(View.INVISIBLE);
		}
		rl_error.setVisibility(View.GONE);

		switch (i) {
		case 1:
			tv_class01.setTextColor(getResources().getColor(R.color.red_text));
			view01.setVisibility(View.VISIBLE);
			tempTextView = tv_class01;
			tempView = view01;
			ll_01.setVisibility(View.VISIBLE);
			ll_02.setVisibility(View.GONE);
			ll_03.setVisibility(View.GONE);
			break;
		case 2:
			tv_class02.setTextColor(getResources().getColor(R.color.red_text));
			view02.setVisibility(View.VISIBLE);
			tempTextView = tv_class02;
			tempView = view02;
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.VISIBLE);
			ll_03.setVisibility(View.GONE);
			break;
		case 3:
			tv_class03.setTextColor(getResources().getColor(R.color.red_text));
			view03.setVisibility(View.VISIBLE);
			tempTextView = tv_class03;
			tempView = view03;
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.GONE);
			ll_03.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The label and underline highlighted now; both are null until the first tab is chosen.
	 */
	private TextView tempTextView;
	private View tempView;

	/**
	 * An empty list for the selected tab hides the list and shows ll_error, while any rows show
	 * the list again; an index outside 1 to 3 counts as empty.
	 */
	private void noDate() {
		int count = 0;
		switch (index) {
		case 1:
			count = appointments1.size();
			break;
		case 2:
			count = appointments2.size();
			break;
		case 3:
			count = appointments3.size();
			break;
		}
		if (count < 1) {
			lv_bill.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_bill.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same check as in getDate: a request that is still pending is cancelled when the screen
		// closes.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE  && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
