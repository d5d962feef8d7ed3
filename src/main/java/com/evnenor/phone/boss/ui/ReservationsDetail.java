/*
 * Shows one appointment's details loaded from the server and lets staff call the customer, mark
 * the appointment as in service, or open the cashier screen. onCreate looks up the views, reads
 * appointmentId, status, flag and isOld from the launching intent, then posts queryDetail. The
 * parsed ReservationsInfo is the shared state: updateUI and update draw it, and the click handlers
 * read and change it. A 200 reply to calling or confirming changes the local status and reruns
 * update without reloading, while a RESULT_OK return from Cashier reloads the detail. Back and the
 * left button both hand the current status back to the caller.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.ServiceItemAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ReservationsInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 */
public class ReservationsDetail extends BaseActivity implements View.OnClickListener {

	private Button btn_left;
	private TextView tv_title;

	private TextView tv_status;
	private LinearLayout ll_number;
	private TextView tv_number;
	private TextView tv_time;
	private TextView tv_user;
	private TextView tv_phone;
	private TextView tv_designer;
	private TextView tv_project;
	private ListView lv_service;
	private LinearLayout ll_money;
	private TextView tv_money;
	private LinearLayout ll_money_style;
	private TextView tv_money_style;
	private LinearLayout ll_message;
	private TextView tv_message;
	private LinearLayout ll_num;
	private TextView tv_num;
	private Button btn_send;
	private Button btn_sure;

	private ReservationsInfo reservationsInfo;

	/**
	 * Read from the intent and defaulting to 0, this id is the body parameter for all three
	 * requests, not the id inside reservationsInfo.
	 */
	private int appointmentId;
	/**
	 * Caller-supplied status, -1 if absent; it is returned on back when nothing has loaded, and a
	 * value of 0 overrides the loaded status on the first load.
	 */
	private int initStatus;
	/**
	 * When false, update hides both action buttons whatever the status.
	 */
	private boolean flag = false;
	private boolean isOld = false;

	/**
	 * One progress dialog is shared by every request: onStart shows it and onSuccess or onFailure
	 * dismisses it.
	 */
	private Dialog mDialog;

	/**
	 * Holds only the most recently sent request, which is the one onDestroy checks.
	 */
	private HttpHandler<String> httpHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reservations_detail);

		// initUI must run first because bindEvent attaches listeners to the views, and bindEvent
		// must precede getDetail, which needs appointmentId and mDialog.
		initUI();
		bindEvent();
		getDetail(true);
	}

	private void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_status = (TextView) findViewById(R.id.tv_status);
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_designer = (TextView) findViewById(R.id.tv_designer);
		tv_project = (TextView) findViewById(R.id.tv_project);
		lv_service = (ListView) findViewById(R.id.lv_service);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		ll_money_style = (LinearLayout) findViewById(R.id.ll_money_style);
		tv_money_style = (TextView) findViewById(R.id.tv_money_style);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		tv_message = (TextView) findViewById(R.id.tv_message);
		ll_num = (LinearLayout) findViewById(R.id.ll_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	private void bindEvent() {
		appointmentId = getIntent().getIntExtra("appointmentId", 0);
		initStatus = getIntent().getIntExtra("status", -1);
		flag = getIntent().getBooleanExtra("flag", false);
		isOld = getIntent().getBooleanExtra("isOld", false);

		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText("预约单详情");

		btn_left.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		// Must exist before getDetail runs, because its onStart shows this dialog.
		mDialog = LDialogs.alertProgress(this);
	}

	@Override
	public void onClick(View v) {
		// Until a detail has loaded there is no appointment to call, cashier or confirm.
		if (reservationsInfo == null && v.getId() != R.id.btn_left) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_left:
			Intent intent = new Intent();
			// Falls back to the caller's status when no detail has loaded, so the caller always
			// receives a status.
			if (reservationsInfo != null) {
				intent.putExtra("status", reservationsInfo.getStatus());
			} else {
				intent.putExtra("status", initStatus);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_send:
			// Status 2 is the state in which update labels this button 收银, so the same button
			// either opens the cashier or calls the number.
			if (reservationsInfo.getStatus() == 2) {// 收银
				Intent intent2 = new Intent(ReservationsDetail.this,
						Cashier.class);
				intent2.putExtra("appointmentId",
						reservationsInfo.getAppointmentId());
				intent2.putExtra("userName", reservationsInfo.getUserName());
				intent2.putExtra("serviceItem", reservationsInfo.getServiceItem());
				// Request code 1000 is matched in onActivityResult to trigger a reload.
				startActivityForResult(intent2, 1000);
			} else {// 叫号
				sendMessage();
			}
			break;
		case R.id.btn_sure:
			service();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routing back through the left button means both paths set the same result before
			// finishing.
			btn_left.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1000) {
			// Passes false, so the status-0 override from the caller is not applied again and the
			// server's status after cashiering is shown.
			getDetail(false);
		}
	}

	/** 详情 */
	private void getDetail(final boolean flag) {
		// The parameter flag shadows the field flag inside this method and its callback.
		String url = Config.URL + "Appointment/queryDetail";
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
					JSONObject result = new JSONObject(responseInfo.result);
					if (result.optInt("status") == 200) {// 正确
						String data = result.optString("data");
						reservationsInfo = FastJsonTools.getBean(data,
								ReservationsInfo.class);
						// Example: the caller passes status 0 and the load comes from onCreate; a
						// server status of 1 is replaced by 0, so update shows the 再次叫号 label.
						if (initStatus == 0 && flag) {
							reservationsInfo.setStatus(0);
						}
						updateUI();
					} else {
						toast("获取数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toast("获取数据失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(ReservationsDetail.this, "网络连接失败！");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	private void updateUI() {
		// Cancelled appointments leave the number text unset, and update also hides its row for
		// status 5.
		if (reservationsInfo.getStatus() != 5) {// 不是取消
			tv_number.setText(reservationsInfo.getReservationNumber());
		}
		tv_time.setText(reservationsInfo.getArriveTime());
		tv_user.setText(reservationsInfo.getUserName());
		tv_phone.setText(reservationsInfo.getTelephone());
		tv_designer.setText(reservationsInfo.getDesignerName());

		// A non-empty consumption list is shown in the list view; a null or empty list falls back
		// to the plain service item text.
		if (reservationsInfo.getConsumptonDetails() != null) {
			if (reservationsInfo.getConsumptonDetails().size() > 0) {
				tv_project.setVisibility(View.GONE);
				lv_service.setVisibility(View.VISIBLE);
				lv_service.setAdapter(new ServiceItemAdapter(this,
						reservationsInfo.getConsumptonDetails()));
			} else {
				tv_project.setVisibility(View.VISIBLE);
				lv_service.setVisibility(View.GONE);
				tv_project.setText(reservationsInfo.getServiceItem());
			}
		} else {
			tv_project.setVisibility(View.VISIBLE);
			lv_service.setVisibility(View.GONE);
			tv_project.setText(reservationsInfo.getServiceItem());
		}

		// The message row is only ever made visible here, never hidden again.
		if (reservationsInfo.getReservationMessage() != null
				&& !"".equals(reservationsInfo.getReservationMessage())) {
			ll_message.setVisibility(View.VISIBLE);
			tv_message.setText(reservationsInfo.getReservationMessage());
		}

		// Only completed appointments show the amount, payment type and a number row holding
		// appointmentId.
		if (reservationsInfo.getStatus() == 3) {// 已完成
			ll_money.setVisibility(View.VISIBLE);
			tv_money.setText(reservationsInfo.getMonetary());

			ll_money_style.setVisibility(View.VISIBLE);
			String moneyStyle = "";
			// Account types 0, 1 and 2 map to 会员卡, 现金 and 刷卡; any other value leaves the text
			// empty.
			switch (reservationsInfo.getAccountType()) {
			case 0:
				moneyStyle = "会员卡";
				break;
			case 1:
				moneyStyle = "现金";
				break;
			case 2:
				moneyStyle = "刷卡";
				break;
			}
			tv_money_style.setText(moneyStyle);

			ll_num.setVisibility(View.VISIBLE);
			tv_num.setText(String.valueOf(reservationsInfo.getAppointmentId()));
		}
		update();
	}

	private void update() {
		String statusStr = "";
		// Sets the status label and button visibility from the current status; it runs after each
		// load and after a successful call or confirm.
		switch (reservationsInfo.getStatus()) {
		case 0:
			// With no break, status 0 continues into case 1, so it shows the 已预约 label while
			// keeping the 再次叫号 button text.
			btn_send.setText("再次叫号");
			btn_send.setVisibility(View.VISIBLE);
			btn_sure.setVisibility(View.VISIBLE);
		case 1:
			statusStr = "已预约";
			btn_send.setVisibility(View.VISIBLE);
			btn_sure.setVisibility(View.VISIBLE);
			break;
		case 2:
			statusStr = "待收银";
			btn_send.setText("收银");
			btn_send.setVisibility(View.GONE);
			btn_sure.setVisibility(View.GONE);
			break;
		case 3:
			statusStr = "已完成";
			btn_send.setVisibility(View.GONE);
			btn_sure.setVisibility(View.GONE);
			break;
		case 4:
			statusStr = "已过期";
			btn_send.setVisibility(View.GONE);
			btn_sure.setVisibility(View.GONE);
			break;
		case 5:
			statusStr = "已取消";
			ll_number.setVisibility(View.GONE);
			btn_send.setVisibility(View.GONE);
			btn_sure.setVisibility(View.GONE);
			break;
		case 6:
			// Status 6 sets only the label, so the buttons keep whatever visibility they had
			// before.
			statusStr = "造型师无效";
			break;
		}
		// Applied after the switch so that a false flag overrides every status case.
		if (!flag) {
			btn_send.setVisibility(View.GONE);
			btn_sure.setVisibility(View.GONE);
		}
		tv_status.setText(statusStr);
		// Past appointments get grey status and number text; nothing here resets the colour.
		if (isOld) {// 往期
			tv_status.setTextColor(getResources().getColor(R.color.gray_text));
			tv_number.setTextColor(getResources().getColor(R.color.gray_text));
		}
	}

	/** 叫号 */
	private void sendMessage() {
		String url = Config.URL + "Appointment/pushAppointment";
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
					JSONObject result = new JSONObject(responseInfo.result);
					if (result.optInt("status") == 200) {
						// Success moves the local status to 0 and redraws, so the button becomes
						// 再次叫号 without another request.
						reservationsInfo.setStatus(0);
						update();
						ToastUtil.show(ReservationsDetail.this, "叫号成功");
					} else if (result.has("error")) {
						JSONObject error = result.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorMsg = error.optString("errorMsg");
							if (errorMsg != null) {
								ToastUtil.show(ReservationsDetail.this, errorMsg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(ReservationsDetail.this, "叫号失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(ReservationsDetail.this, "网络连接失败！");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/** 确认(服务中) */
	private void service() {
		String url = Config.URL + "Appointment/editAppoint";
		RequestParams params = new RequestParams();
		params.addBodyParameter("appointmentId", String.valueOf(appointmentId));
		// The user id comes from the application-wide boss info, so that info must already be set.
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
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
					JSONObject result = new JSONObject(responseInfo.result);
					if (result.optInt("status") == 200) {// 正确
						// Mirrors the status 2 just sent, so update switches the screen to 待收银 and
						// hides both buttons.
						reservationsInfo.setStatus(2);
						ToastUtil.show(ReservationsDetail.this, "服务中");
						update();
					} else if (result.has("error")) {
						JSONObject error = result.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorMsg = error.optString("errorMsg");
							if (errorMsg != null) {
								ToastUtil.show(ReservationsDetail.this, errorMsg);
							}
						}
					}
				} catch (JSONException e) {
					// Unlike the other two requests, a parse failure here shows no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(ReservationsDetail.this, "网络连接失败！");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only a request still in progress, meaning one not yet failed, succeeded or
		// cancelled.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

}
