/*
 * Lets the store owner view and change the store's work start time, work end time and booking
 * interval, loading the current values from the server and posting edits back. onCreate looks up
 * the views, wires the clicks, then calls getDefaultData. A successful load fills the fields
 * through getFormatTime and only then reveals the done button, which triggers upLoading. The
 * picker rows open TimeSetDialogs only while the loading view is hidden, and
 * compareStartAndOffWork checks each picked time against the other stored time before accepting
 * it. Both requests go through HttpTaskManager and store their handler in one field, which
 * onDestroy cancels if the request is still running.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.Arith;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BossInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.TimeSetDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSetActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private Button btn_left, btn_right, btn_refresh;
	private RelativeLayout error;
	private View loading;
	private Dialog mDialog;
	/**
	 * Tags that tell the shared picker callback, compareStartAndOffWork and getFormatTime which of
	 * the two times a value belongs to.
	 */
	private final  int START_WORK_TIME=1,OFF_WORK_TIME=2;
	private LinearLayout  ll_start_time, ll_off_time, ll_interval_time;
	private String intervalTime;
	/**
	 * Hold the accepted times as integers. They start at 0:00, are replaced by getFormatTime after
	 * loading and by picker callbacks, and upLoading sends whatever they hold.
	 */
	private int startHour=0,startMinute=0,offHour=0,offMinute=0;
	private TextView tv_start_time, tv_off_time, tv_interval_time;
	/**
	 * Overwritten by each send, so it refers only to the most recent request.
	 */
	private HttpHandler<String> httpHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_set);

		initUI();
		bindEvent();
		getDefaultData();
	}

	@Override
	protected void initUI() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		loading = findViewById(R.id.loading);

		ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
		ll_off_time = (LinearLayout) findViewById(R.id.ll_off_time);
		ll_interval_time = (LinearLayout) findViewById(R.id.ll_interval_time);
		
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_off_time = (TextView) findViewById(R.id.tv_off_time);
		tv_interval_time = (TextView) findViewById(R.id.tv_interval_time);
	}

	@Override
	protected void bindEvent() {
		tv_title.setText("时间设置");
		btn_left.setVisibility(View.VISIBLE);
		// Stays hidden until the branch detail loads with status 200, so the form cannot be
		// submitted before a successful load.
		btn_right.setVisibility(View.GONE);
		btn_right.setText("完成");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		ll_start_time.setOnClickListener(this);
		ll_off_time.setOnClickListener(this);
		ll_interval_time.setOnClickListener(this);
	}

	private void getDefaultData() {
		// Requests the branch detail for the group and branch in the boss info. The response's
		// data object carries startWorkTime and endWorkTime as colon-separated strings, plus
		// intervalTime.
		String url = Config.URL + "PartyBranchInfo/findBranchDetail";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				loading.setVisibility(View.GONE);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// Any status other than 200 leaves the fields unchanged and only shows a toast
					// with error.errorMsg when the body contains one. The loading view is already
					// hidden in either case.
					if (obj.optInt("status") == 200) {
						JSONObject data = obj.optJSONObject("data");
						String startWork = data.optString("startWorkTime");
						String endWork = data.optString("endWorkTime");
						// Kept as the server's string and sent back unchanged unless the interval
						// dialog replaces it. For example, "30" displays as 30分钟.
						intervalTime = data.optString("intervalTime");
						tv_interval_time.setText(intervalTime + "分钟");
						getFormatTime(START_WORK_TIME, startWork);
						getFormatTime(OFF_WORK_TIME, endWork);
						btn_right.setVisibility(View.VISIBLE);
					} else {
						if (obj.has("error")) {
							JSONObject error = obj.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(TimeSetActivity.this, errorMsg);
								}
							}
						}
					}
				} catch (JSONException e) {
					// A malformed body is logged and the error panel is shown, so its refresh
					// button can reload.
					e.printStackTrace();
					error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {

				// On network failure the loading view gives way to the error panel, whose refresh
				// button calls getDefaultData again.
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}

		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			upLoading();
			break;
		case R.id.ll_start_time:
			// Picker taps are ignored while loading is visible, so times cannot be edited before
			// the server values replace the 0:00 defaults.
			if (loading.getVisibility() == View.GONE) {
				showMyDialog(START_WORK_TIME, "上班时间", startHour, startMinute);
			}
			break;
		case R.id.ll_off_time:
			if (loading.getVisibility() == View.GONE) {
				showMyDialog(OFF_WORK_TIME, "下班时间", offHour, offMinute);
			}
			break;
		case R.id.ll_interval_time:
			if (loading.getVisibility() == View.GONE) {
				
				TimeSetDialogs.setTime(this, intervalTime, new TimeSetDialogs.TimeSetDialogsCallBack() {
					
					@Override
					public void change(String time) {
						intervalTime = time;
						tv_interval_time.setText(intervalTime+"分钟");
					}
				});
			}
			break;
		case R.id.btn_refresh:
			getDefaultData();
			// The error panel is hidden on each retry, and a new failure shows it again through
			// onFailure or the JSON catch.
			error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void upLoading() {
		String url = Config.URL + "PartyBranchInfo/setWorkTime";
		RequestParams params = new RequestParams();
		BossInfo info = ApplicationEx.getInstance().getBossInfo();
		params.addBodyParameter("userId", info.getUserId());
		params.addBodyParameter("branchId", info.getBranchId());

		// Both times are sent as today's date plus the stored hour and minute, in the format built
		// by getWorkDate.
		String startWorkTime = getWorkDate(startHour, startMinute);
		String offWorkTime = getWorkDate(offHour, offMinute);

		params.addBodyParameter("startWorkTime", startWorkTime);
		params.addBodyParameter("endWorkTime", offWorkTime);
		params.addBodyParameter("intervalTime", intervalTime);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is created once and reused across submissions; onSuccess and
				// onFailure dismiss this same instance.
				if (mDialog == null) {
					mDialog = LDialogs.alertProgress(TimeSetActivity.this);
				}
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.optInt("status") == 200) {
						// The screen finishes only when the user confirms the success dialog;
						// cancel leaves it open.
						Dialogs.showOneBtnDialog(TimeSetActivity.this, "设置时间", "恭喜设置成功",new Dialogs.DialogClickListener() {
							@Override
							public void confirm() {
								TimeSetActivity.this.finish();
							}
							
							@Override
							public void cancel() {
							}
						});

					} else {
						if (obj.has("error")) {
							JSONObject error = obj.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(TimeSetActivity.this, errorMsg);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				mDialog.dismiss();
				ToastUtil.show(TimeSetActivity.this, "网络连接失败");
			}
		};

		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * Returns true when the candidate time is strictly earlier (for a start time) or strictly
	 * later (for an end time) than the other stored time, and shows a toast otherwise. For a
	 * START_WORK_TIME of 9:30 against an end time of 9:30, the hours tie, so the minute test
	 * decides and 30 >= 30 rejects it. Against an end time of 18:00, 9 < 18 accepts it. While the
	 * end time is still 0:00, every start pick is rejected.
	 */
	private boolean compareStartAndOffWork(int workTime, int hour, int minute) {
		boolean flag=false;
		switch (workTime) {
		case START_WORK_TIME:
			if (hour > offHour) {
				ToastUtil.show(this, "上班时间不能大于下班时间");
				flag = false;
			}else if((hour == offHour) && (minute >= offMinute)){
				ToastUtil.show(this, "下班时间必须大于上班时间");
				flag = false;
			}else {
				flag = true;
			}
			break;
		case OFF_WORK_TIME:
			if (startHour > hour) {
				ToastUtil.show(this, "上班时间不能大于下班时间");
				flag = false;
			}else if((startHour == hour) && (startMinute >= minute)){
				ToastUtil.show(this, "下班时间必须大于上班时间");
				flag = false;
			}else {
				flag = true;
			}
			break;
		// An unknown tag returns false, so the picker callback applies nothing.
		default:
			break;
		}
		return flag;
	}


	/**
	 * Builds a date-time string from the local calendar with no zero padding. Calendar.MONTH is
	 * 0-based, hence the +1, and hour 9 with minute 5 gives a time part of 9:5:00.
	 */
	private String getWorkDate(int hour, int min) {
		Calendar date = Calendar.getInstance();
		String d = date.get(Calendar.YEAR) + "-" + 
		(date.get(Calendar.MONTH) + 1) + "-" + 
		date.get(Calendar.DAY_OF_MONTH) + " " + 
		hour + ":" + min + ":" + "00";
		return d;
	}
	
	public void showMyDialog(int workTime, String title, int hours, int mins) {
		TimeSetDialogs.setWorkTime(this, title,workTime, hours, mins, new TimeSetDialogs.TimeSetWorksDialogsCallBack() {
			
			@Override
			public void change(int index, int hour, int minute) {
				// Only validated picks update the fields and labels; a rejected pick keeps the
				// previous value.
				if (compareStartAndOffWork(index, hour, minute)) {
					switch (index) {
					case START_WORK_TIME:
						startHour = hour;
						startMinute = minute;
						tv_start_time.setText(getStringDate(hour) + ":" + getStringDate(minute));
						break;
					case OFF_WORK_TIME:
						offHour = hour;
						offMinute = minute;
						tv_off_time.setText(getStringDate(hour) + ":" + getStringDate(minute));
						break;
					default:
						break;
					}
				}
				
			}
		});
	}
	
	public String getStringDate(int date) {
		// Pads single digits for display, so 7 becomes 07 while 12 stays 12.
		return (date < 10)?("0"+String.valueOf(date)):String.valueOf(date);
	}
	
	public void getFormatTime(int workTime,String time) {
		// Null or empty input leaves the previous values. A string such as 08:30:00 splits into
		// three parts, displays 08:30 and stores the hour and minute parsed by Arith.stringToInt.
		// Input with any other number of parts is ignored.
		if(time!=null && !time.equals("")) {
			// expected format HH:mm:ss
			String[] arrs = time.split(":");
			if(arrs!=null && arrs.length==3) {
				switch (workTime) {
				case START_WORK_TIME:
				    tv_start_time.setText(arrs[0] + ":" + arrs[1]);
					startHour = Arith.stringToInt(arrs[0]);
					startMinute = Arith.stringToInt(arrs[1]);
				    break;
				case OFF_WORK_TIME:
					tv_off_time.setText(arrs[0] + ":" + arrs[1]);
					offHour = Arith.stringToInt(arrs[0]);
					offMinute = Arith.stringToInt(arrs[1]);
					break;
				default:
					break;
				}
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the latest request unless its state is already FAILURE, SUCCESS or CANCELLED.
		// Earlier requests whose handler was overwritten are not covered.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
