/*
 * Shows reservations for a strip of seven days starting today, fetching each day's list from the
 * server page by page and caching it per day. initTimeUI builds the day tabs, the midnight
 * boundary strings in times and one empty list per day in resLists; bindEvent then selects day 0
 * through btnClick. The shared index names the selected day and is read by the refresh listeners,
 * item clicks, adapter button callbacks and noDate, so btnClick must have set it before any of
 * them run. getData posts startTime, endTime and page and merges the reply into resLists;
 * sendMessage and service post one reservation's update and patch the cached entry in place.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.ReservationsAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Reservations;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.TimeTools;
import com.evnenor.phone.boss.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 预约单
 * 
 */
public class ReservationsBill extends BaseActivity implements OnClickListener {

	private Button btn_left, btn_right, btn_refresh;
	private TextView tv_title, tv_branchName;
	private List<View> views;
	private List<TextView> tv_weeks;
	private List<TextView> tv_dates;
	private List<View> view01s;
	/**
	 * Selected day, 0 to 6, or -1 until the first btnClick; it indexes tv_weeks, tv_dates,
	 * view01s, resLists and times.
	 */
	private int index = -1;
	/**
	 * Zero-based position, in the selected day's list, of the entry opened for a result;
	 * onActivityResult patches that entry.
	 */
	private int clickPosition = -1;
	/**
	 * One list per day, created empty in initTimeUI; an empty list makes btnClick fetch that day
	 * again.
	 */
	private List<List<Reservations>> resLists;

	private LinearLayout ll_time, ll_error;
	private PullToRefreshListView lv_bill;
	private ReservationsAdapter mAdapter;
	private RelativeLayout rl_error;

	private Dialog mDialog;

	/**
	 * page is sent as pageNo, and 0 makes a successful reply replace the day's list. pageSize
	 * comes from the last reply and is 0 until one succeeds.
	 */
	private int page = 0, pageSize = 0;
	/**
	 * Set from times[index] and times[index + 1] before every getData call; getData reads these
	 * fields, not its argument.
	 */
	private String startTime, endTime;
	/**
	 * Eight "yyyy-MM-dd 00:00:00" strings, so day i runs from times[i] to times[i + 1].
	 */
	private List<String> times;
	/**
	 * List query handle, cancelled before a new query starts; httpHandler1 holds the latest call
	 * or accept request and is cancelled only in onDestroy.
	 */
	private HttpHandler<String> httpHandler = null;
	private HttpHandler<String> httpHandler1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservations_bill);
		// Order matters: bindEvent calls btnClick(0), which needs the views from initUI and the
		// lists and times that initTimeUI fills.
		initUI();
		initTimeUI();
		bindEvent();
	}

	private void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_branchName = (TextView) findViewById(R.id.tv_branchName);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		lv_bill = (PullToRefreshListView) findViewById(R.id.lv_bill);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	private void bindEvent() {
		tv_title.setText("预约单");
		btn_right.setText("全部");
		tv_branchName.setText(ApplicationEx.getInstance().getBossInfo()
				.getBranchName());
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		lv_bill.setMode(Mode.BOTH);
		// cilckBtnBack is a field initializer, so it is already set when the adapter is built
		// here.
		mAdapter = new ReservationsAdapter(ReservationsBill.this, cilckBtnBack);
		lv_bill.setAdapter(mAdapter);
		lv_bill.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is a header row of the pull-to-refresh list and is ignored; position
				// - 1 indexes the day's data.
				if (position != 0) {
					clickPosition = position - 1;
					Intent intent = new Intent(ReservationsBill.this,
							ReservationsDetail.class);
					intent.putExtra("appointmentId",
							resLists.get(index).get(clickPosition)
									.getAppointmentId());
					intent.putExtra("status",
							resLists.get(index).get(clickPosition).getStatus());
					// The flag is only added for today's list, matching onActivityResult, which
					// only patches when index is 0.
					if (index == 0) {
						intent.putExtra("flag", true);
					}
					startActivityForResult(intent, 1000);
				}

			}
		});

		lv_bill.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the selected day from page 0, so a successful reply replaces
				// the cached list.
				startTime = times.get(index);
				endTime = times.get(index + 1);
				page = 0;
				getData(index);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				startTime = times.get(index);
				endTime = times.get(index + 1);
				// Pull-up asks PageUtil for the next page from the count already loaded and the
				// last pageSize, and the reply is appended.
				page = PageUtil.getPage(resLists.get(index).size(), pageSize);
				getData(index);
			}
		});
		
		// Created before btnClick(0) because the first fetch shows this dialog.
		mDialog = LDialogs.alertProgress(this);
		btnClick(0);// 默认显示当前时间
	}

	private void initTimeUI() {
		Calendar calendar = Calendar.getInstance();
		// format labels the tabs; format1 builds the request bounds.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd号");
		SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");
		views = new ArrayList<View>();
		tv_weeks = new ArrayList<TextView>();
		tv_dates = new ArrayList<TextView>();
		view01s = new ArrayList<View>();
		times = new ArrayList<String>();
		resLists = new ArrayList<List<Reservations>>();
		// Each pass builds one day's tab and then moves calendar forward one day.
		for (int i = 0; i < 7; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_time,
					null);
			// The tag lets onClick's default branch recover the day index.
			view.setTag(i);
			TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			View line = view.findViewById(R.id.line);
			View view01 = view.findViewById(R.id.view01);
			if (i == 6) {
				line.setVisibility(View.GONE);
			}
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so week - 1 passes 0 to 6 to
			// TimeTools.toWeek.
			int week = calendar.get(Calendar.DAY_OF_WEEK);
			if (i == 0) {
				tv_week.setText("今天");
			} else if (i == 1) {
				tv_week.setText("明天");
			} else {
				tv_week.setText(TimeTools.toWeek(week - 1));
			}
			String date = format.format(calendar.getTimeInMillis());
			String shijian = format1.format(calendar.getTimeInMillis())
					+ " 00:00:00";
			times.add(shijian);
			tv_date.setText(date);
			// After the move, calendar holds the next day; only on the last pass is that midnight
			// added, so the seventh day has an end bound.
			calendar.add(Calendar.DATE, 1);
			 String shijian1=format1.format(calendar.getTimeInMillis())+" 00:00:00";
			 if(i==6){ times.add(shijian1);}
			view.setOnClickListener(this);
			List<Reservations> reservations = new ArrayList<Reservations>();
			resLists.add(reservations);

			ll_time.addView(view);
			tv_weeks.add(tv_week);
			tv_dates.add(tv_date);
			view01s.add(view01);
			views.add(view);
		}

	}

	@Override
	public void onClick(View v) {
		// The buttons are matched by id; any other clicked view with a tag is a day tab.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(ReservationsBill.this, OldReservationsBill.class);
			startActivity(intent);
			break;
		case R.id.btn_refresh:
			   // Retry reloads the selected day with the current page value and hides the error
			   // overlay.
			   startTime = times.get(index);
			   endTime = times.get(index+1);
				mDialog.show();
				getData(index);
				rl_error.setVisibility(View.GONE);
			break;
		default:
			if (v.getTag()!=null) {
				page = 0;
				// The tag holds an Integer; String.valueOf and parseInt turn it back into the day
				// index.
				int i = Integer.parseInt(String.valueOf(v.getTag()));
				btnClick(i);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == 1000) {
			// Both ReservationsDetail and Cashier use request code 1000 and may return "status";
			// -1 means no status came back.
			int result_value = data.getIntExtra("status", -1);
			if(result_value!=-1){
				if(index==0){
					// Only today's list is patched, and only when the status changed: status 3
					// removes the entry, and any other value overwrites it.
					if (resLists.get(index).get(clickPosition).getStatus() != result_value) {
						if(result_value==3){
							resLists.get(index).remove(clickPosition);
						}else{
							resLists.get(index).get(clickPosition).setStatus(result_value);
						}
						mAdapter.updateToList(resLists.get(index));
					}
				}
			}
		}
	}

	/***
	 * 点击某个时间的订单
	 * 
	 * @param position
	 */
	private void btnClick(int position) {
		// Cancels a list query still running, so a late reply for the previous day cannot call
		// updateToList with that day's list over the new selection.
		if (httpHandler != null && httpHandler.getState() != State.FAILURE
				&& httpHandler.getState() != State.SUCCESS
				&& httpHandler.getState() != State.CANCELLED) {
			httpHandler.cancel();
		}
		// Message 0 ends any pull-refresh animation left from the previous day.
		handler.sendEmptyMessage(0);
		// Clears the old tab's highlight; skipped on the first call, when index is still -1.
		if (index != -1) {
			tv_weeks.get(index).setTextColor(
					getResources().getColor(R.color.text_color));
			tv_dates.get(index).setTextColor(
					getResources().getColor(R.color.text_color));
			view01s.get(index).setVisibility(View.INVISIBLE);
		}
		tv_weeks.get(position).setTextColor(
				getResources().getColor(R.color.red_text));
		tv_dates.get(position).setTextColor(
				getResources().getColor(R.color.red_text));
		view01s.get(position).setVisibility(View.VISIBLE);
		index = position;
		// The adapter is told whether the selected day is today.
		if (index == 0) {
			mAdapter.setIsShow(true);
		} else {
			mAdapter.setIsShow(false);
		}
		
		// An empty cached list triggers a fetch and blanks the view until the reply. A filled list
		// is shown with no request. A day whose reply was empty is fetched again each time it is
		// selected.
		if (resLists.get(position)==null||resLists.get(position).size()==0) {
			 startTime = times.get(index);
			 endTime = times.get(index+1);
			mDialog.show();
			getData(index);
			mAdapter.updateToList(new ArrayList<Reservations>());
			
			
		} else {
			mAdapter.updateToList(resLists.get(position));
		    noDate();
		}
	}

	private void getData(final int position) {

		// Same guard as in btnClick, so only one list query runs at a time.
		if (httpHandler != null && httpHandler.getState() != State.FAILURE
				&& httpHandler.getState() != State.SUCCESS
				&& httpHandler.getState() != State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = Config.URL + "Appointment/queryList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx
				.getInstance().getBossInfo().getGroupCode());
		
		params.addBodyParameter("branchId", ApplicationEx
				.getInstance().getBossInfo().getBranchId());
		
		params.addBodyParameter("userId",ApplicationEx
				.getInstance().getBossInfo().getUserId());
		
		params.addBodyParameter("type", "1");
		
		params.addBodyParameter("startTime", startTime);
		
		params.addBodyParameter("endTime", endTime);

		params.addBodyParameter("pageNo", String.valueOf(page));

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				// The same dialog serves btnClick and retry, so it is dismissed only if showing.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200) {
						JSONObject data = object.optJSONObject("data");
						// Kept for the next pull-up's page calculation.
						pageSize = data.optInt("pageSize");
						String infos = data.optString("pageItems");
						List<Reservations> reservations = FastJsonTools
								.getBeans(infos, Reservations.class);
						// Page 0 replaces the day's list; a later page appends, and an empty later
						// page sends message 1 for the "no more data" toast.
						if (page == 0) {
							resLists.get(position).clear();
						} else {
							if (reservations.size() == 0) {
								handler.sendEmptyMessage(1);
							}
						}
						resLists.get(position).addAll(reservations);
						mAdapter.updateToList(resLists.get(position));
						noDate();
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
					// Ends the refresh animation on every path, including the JSON error path
					// below.
					lv_bill.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					lv_bill.onRefreshComplete();
					rl_error.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_bill.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpMethod.POST, url,
				params, callBack);
	}



	/**
	 * Message 0 only ends the refresh; message 1 also shows the "no more data" toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv_bill.onRefreshComplete();
				break;
			case 1:
				ToastUtil.show(ReservationsBill.this, "没有更多数据");
				lv_bill.onRefreshComplete();
				break;

			default:
				break;
			}
	
		};
	};




	/***
	 * 叫号
	 */
	private void sendMessage(final int position) {
		String url = Config.URL + "Appointment/pushAppointment";
		// position indexes the selected day's list; res is captured so the reply updates that
		// object.
		final Reservations res = resLists.get(index).get(position);
		int appointmentId = res.getAppointmentId();
		RequestParams params = new RequestParams();
		params.addBodyParameter("appointmentId", String.valueOf(appointmentId));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200) {
					
						// On success the captured entry gets status 0 and today's list is redrawn.
						// Another status with an error.errorMsg shows that text; without one,
						// nothing is shown.
						res.setStatus(0);
						mAdapter.updateToList(resLists.get(index));
						ToastUtil.show(ReservationsBill.this,"叫号成功");
					}else if (object.has("error")) {
						JSONObject error = object
								.optJSONObject("error");
						if (error != null) {
							if (error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(ReservationsBill.this,
											errorMsg);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(ReservationsBill.this, "网络连接失败！");
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpMethod.POST, url,
				params, callBack);
	}

	/***
	 * 接单
	 * 
	 * @param position
	 */
	private void service(final int position) {
		String url = Config.URL + "Appointment/editAppoint";
		// Same flow as sendMessage but posts status "2" with the user id.
		final Reservations res = resLists.get(index).get(position);
		int appointmentId = res.getAppointmentId();
		RequestParams params = new RequestParams();
		params.addBodyParameter("appointmentId", String.valueOf(appointmentId));
		params.addBodyParameter("userId", ApplicationEx
				.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("status", "2");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200) {
					
						// Status 2 changes what the adapter's sure button does: clickBtnSure then
						// opens Cashier instead of calling.
						res.setStatus(2);
						mAdapter.updateToList(resLists.get(index));
						ToastUtil.show(ReservationsBill.this,"服务中");
					}else if (object.has("error")) {
						JSONObject error = object
								.optJSONObject("error");
						if (error != null) {
							if (error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(ReservationsBill.this,
											errorMsg);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(ReservationsBill.this, "网络连接失败！");
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpMethod.POST, url,
				params, callBack);
	}



	/***
	 * 是否有数据显示
	 */
	private void noDate() {
		// Toggles between the list and the empty-state layout for the selected day, so it must run
		// after index is set.
		if (resLists.get(index).size() < 1) {
			lv_bill.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_bill.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}



	ReservationsAdapter.ReservationsCilckBtnBack cilckBtnBack = new ReservationsAdapter.ReservationsCilckBtnBack() {

		@Override
		public void clickBtnSure(int position) {
			// A status 2 entry opens Cashier with request code 1000, so its result goes through
			// the same onActivityResult patch; any other status sends a call.
			if (resLists.get(index).get(position).getStatus() == 2) {
				clickPosition = position;
				Reservations res = resLists.get(index).get(position);
				Intent intent = new Intent(ReservationsBill.this,
						Cashier.class);
				intent.putExtra("appointmentId", res.getAppointmentId());
				intent.putExtra("userName", res.getUserName());
				intent.putExtra("serviceItem", res.getServiceItem());
				startActivityForResult(intent, 1000);

			} else {
				sendMessage(position);// 叫号
			}

		}

		@Override
		public void clickBtnAgain(int position) {
			// Accepting runs service, which marks the entry as status 2 on success.
			service(position);// 接单
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both requests are cancelled if still running, so their callbacks do not touch the views
		// or dialog of this finished activity.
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
}
