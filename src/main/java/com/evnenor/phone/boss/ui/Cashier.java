/*
 * Checks out one appointment: it loads the branch's service items, lets the user pick services, a
 * payment type and an amount, and then posts the checkout. onCreate runs initUI, bindEvent and
 * getServiceItem in that order. bindEvent uses the views that initUI finds, and it creates the
 * adapter and progress dialog that the load callbacks use. serviceItems is shared state: the load
 * fills it and pre-selects items named in the intent, grid taps toggle its flags, and
 * getConsumeptionDetails reads the flags when the right button is pressed. A successful checkout
 * returns RESULT_OK with status 3 to the caller and finishes.
 */
package com.evnenor.phone.boss.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.CashierAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceItem;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.telrivio.library.mjj.view.NoScrollGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Cashier extends BaseActivity implements View.OnClickListener {

	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;
	private ScrollView scrollview;
	private TextView tv_name;

	private Button btn_cash;
	private Button btn_card;
	private Button btn_member;
	private Dialog mDialog;
	private EditText tv_money;
	private RelativeLayout rl_error;
	private Button btn_refresh;
	/**
	 * Read from the intent in bindEvent, -1 when the extra is absent, and sent unchanged in the
	 * checkout request.
	 */
	private int appointmentId;
	private String userName;
	private String serviceItem;
	/**
	 * Payment type sent to the server, set in onClick: 1 for cash, 0 for member, 2 for card.
	 */
	private int accountType = 1;
	/**
	 * Names split from the comma-separated serviceItem extra; null when the extra is missing, and
	 * then nothing is pre-selected after loading.
	 */
	private String[] services;
	private String monetary;
	private String consumeptionDetails;
	/**
	 * Both getServiceItem and cashier assign this, so it holds whichever request was sent last.
	 */
	private HttpHandler<String> httpHandler1 = null;
	private HttpHandler<String> httpHandler2 = null;
	private NoScrollGridView gv_service;
	private CashierAdapter mAdapter;
	/**
	 * Null until the service-item load succeeds. Every successful load or refresh replaces it with
	 * a freshly parsed list, so only the intent's pre-selection is reapplied.
	 */
	private List<ServiceItem> serviceItems;

	/**
	 * Called by the adapter with a grid position; flips that item's chosen flag and pushes the
	 * whole list back to the adapter so the grid redraws.
	 */
	CashierAdapter.CashierBtnClick cashierCallBack = new CashierAdapter.CashierBtnClick() {
		@Override
		public void btnClick(int position) {
			if (serviceItems.get(position).isChoice()) {
				serviceItems.get(position).setChoice(false);
			} else {
				serviceItems.get(position).setChoice(true);
			}
			mAdapter.updateToList(serviceItems);
		}
	};

	/**
	 * Keeps the amount to at most five integer digits and two decimals, turns a bare dot into 0.
	 * and strips a leading zero. Each setText re-enters this watcher, so a rewritten value is
	 * checked again by a nested call.
	 */
	TextWatcher moneyTextEdit = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().contains(".")) {
				// Digits after the dot are length - 1 - dotIndex; for 12.345 that is 6 - 1 - 2 =
				// 3, so the text is cut to dotIndex + 3 characters, giving 12.34.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					tv_money.setText(s);
					tv_money.setSelection(s.length());
				}
				// An integer part longer than five digits keeps its first five digits plus the
				// original fraction: 1234567.5 has its dot at index 7 and becomes 12345 + .5 =
				// 12345.5.
				if (s.toString().indexOf(".") > 5) {
					int dotIndex = s.toString().indexOf(".");
					String end = s.toString().substring(dotIndex,
							s.toString().length());
					s = s.toString().subSequence(0, 5) + end;
					tv_money.setText(s);
					tv_money.setSelection(s.length());
				}
			} else {
				// Without a dot the whole text is the integer part, so 123456 becomes 12345.
				if (s.toString().length() > 5) {
					s = s.toString().subSequence(0, 5);
					tv_money.setText(s);
					tv_money.setSelection(s.length());
				}
			}
			// A lone dot becomes 0. and the cursor goes after it, at index 2.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				tv_money.setText(s);
				tv_money.setSelection(2);
			}

			// A leading zero followed by anything but a dot is dropped, so 05 becomes 5 while 0.5
			// stays. For 005 the nested call from setText strips the second zero.
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					tv_money.setText(s.subSequence(1, s.length()));
					tv_money.setSelection(tv_money.getText().length());
					return;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier);
		initUI();
		bindEvent();
		getServiceItem();
	}

	private void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// The content stays hidden until the first service-item load succeeds.
		scrollview.setVisibility(View.GONE);
		tv_name = (TextView) findViewById(R.id.tv_name);
		gv_service = (NoScrollGridView) findViewById(R.id.gv_service);
		btn_cash = (Button) findViewById(R.id.btn_cash);
		btn_card = (Button) findViewById(R.id.btn_card);
		btn_member = (Button) findViewById(R.id.btn_member);
		tv_money = (EditText) findViewById(R.id.tv_money);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	private void bindEvent() {
		Intent intent = getIntent();
		appointmentId = intent.getIntExtra("appointmentId", -1);
		userName = intent.getStringExtra("userName");
		tv_name.setText(userName);
		serviceItem = intent.getStringExtra("serviceItem");
		if (serviceItem != null) {
			services = serviceItem.split(",");
		}
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText("收银");
		btn_right.setText("完成");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		btn_cash.setOnClickListener(this);
		btn_card.setOnClickListener(this);
		btn_member.setOnClickListener(this);
		tv_money.addTextChangedListener(moneyTextEdit);
		// performClick goes through onClick, so cash starts selected with accountType 1 and the
		// cash button highlighted.
		btn_cash.performClick();
		// The card button is disabled and drawn gray with white text; btnClick changes it only
		// when given type 1.
		btn_card.setEnabled(false);
		btn_card.setBackgroundResource(R.drawable.btn_bg_gray);
		btn_card.setTextColor(Color.parseColor("#FFFFFF"));
		mAdapter = new CashierAdapter(this, cashierCallBack);
		gv_service.setAdapter(mAdapter);
		// Progress dialog shared by both requests: shown in onStart and dismissed in each success
		// and failure callback.
		mDialog = LDialogs.alertProgress(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_cash:
			// The value sent as accountType and the style index passed to btnClick differ: cash is
			// 1 and index 0, member is 0 and index 2, card is 2 and index 1.
			accountType = 1;
			btnClick(0);
			break;
		case R.id.btn_member:
			accountType = 0;
			btnClick(2);
			break;
		case R.id.btn_card:
			accountType = 2;
			btnClick(1);
			break;

		case R.id.btn_right:
			sendCashier();
			break;
		case R.id.btn_refresh:
			// Retries the load and hides the error panel; a failed retry shows the panel again.
			getServiceItem();
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Validates before posting: at least one chosen service, then a non-empty amount; either
	 * failure shows a toast and sends nothing. The amount is sent as typed, already shaped by the
	 * text watcher.
	 */
	private void sendCashier() {
		consumeptionDetails = getConsumeptionDetails();
		if (consumeptionDetails == null) {
			toast("请选择服务项目");
		} else {
			monetary = tv_money.getText().toString();
			if (monetary == null || monetary.equals("")) {
				toast("请输入消费金额");
			} else {
				cashier();
			}
		}
	}

	/**
	 * Resets cash and member to the unselected look, then paints the button for type red with
	 * white text (0 cash, 1 card, 2 member); any other type leaves both unselected.
	 */
	@SuppressLint("ResourceAsColor")
	private void btnClick(int type) {
		btn_cash.setBackgroundResource(R.drawable.seach_text_bg);
		btn_cash.setTextColor(getResources().getColor(R.color.text_color));
		btn_member.setBackgroundResource(R.drawable.seach_text_bg);
		btn_member.setTextColor(getResources().getColor(R.color.text_color));
		switch (type) {
		case 0:
			btn_cash.setBackgroundResource(R.drawable.btn_bg_red);
			btn_cash.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 1:
			btn_card.setBackgroundResource(R.drawable.btn_bg_red);
			btn_card.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 2:
			btn_member.setBackgroundResource(R.drawable.btn_bg_red);
			btn_member.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the group code, branch id and type 3. On status 200 it parses data.pageItems into
	 * serviceItems, marks the items named in services, then shows the list and the right button.
	 * Any other status, or malformed JSON, shows the error panel.
	 */
	private void getServiceItem() {
		String url = Config.URL + "ConfigInfo/findByBranch";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx
				.getInstance().getBossInfo().getGroupCode());
		params.addBodyParameter("branchId", ApplicationEx
				.getInstance().getBossInfo().getBranchId());
		params.addBodyParameter("type", "3");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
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
						JSONObject data = object.optJSONObject("data");
						String pageItems = data.optString("pageItems");
						serviceItems = FastJsonTools.getBeans(pageItems,
								ServiceItem.class);
						if (services != null && services.length > 0) {
							// Each item is compared with every name; break stops at the first
							// match, and items with no match keep the choice flag the parser gave
							// them.
							for (int i = 0; i < serviceItems.size(); i++) {
								for (int j = 0; j < services.length; j++) {
									if (serviceItems.get(i).getAttrName()
											.equals(services[j])) {
										serviceItems.get(i).setChoice(true);
										break;
									}
								}
							}
						}
						mAdapter.updateToList(serviceItems);
						scrollview.setVisibility(View.VISIBLE);
						btn_right.setVisibility(View.VISIBLE);
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					rl_error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
	}

	/**
	 * Posts the checkout. Status 200 toasts success, returns RESULT_OK with status 3 and finishes.
	 * Status 400 shows error.errorMsg when present. Other statuses, parse errors and network
	 * failures only close the progress dialog.
	 */
	private void cashier() {
		String url = Config.URL + "Appointment/checkout";
		RequestParams params = new RequestParams();
		params.addBodyParameter("appointmentId",
				String.valueOf(appointmentId));
		params.addBodyParameter("accountType", String.valueOf(accountType));
		params.addBodyParameter("monetary", monetary);
		params.addBodyParameter("consumeptionDetails", consumeptionDetails);
		params.addBodyParameter("userId", ApplicationEx
				.getInstance().getBossInfo().getUserId());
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
						ToastUtil.show(Cashier.this, "收银成功");
						Intent intent = new Intent();
						intent.putExtra("status", 3);
						setResult(RESULT_OK, intent);
						finish();
					} else if (status == 400) {
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(Cashier.this, errorMsg);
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
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
	}

	/**
	 * Joins the attribute ids of chosen items with commas and drops the trailing comma, so chosen
	 * ids 4 and 9 give 4,9. Returns null when nothing is chosen, which sendCashier treats as no
	 * selection.
	 */
	private String getConsumeptionDetails() {
		String str = "";
		for (int i = 0; i < serviceItems.size(); i++) {
			if (serviceItems.get(i).isChoice()) {
				str = str + serviceItems.get(i).getAttrId() + ",";
			}
		}
		if (str.equals("")) {
			return null;
		}
		return str.substring(0, str.length() - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A handler is cancelled only while it has not yet failed, succeeded or been cancelled, so
		// a request still in flight is stopped when the screen closes.
		if (httpHandler1 != null && httpHandler1.getState() != HttpHandler.State.FAILURE
				&& httpHandler1.getState() != HttpHandler.State.SUCCESS
				&& httpHandler1.getState() != HttpHandler.State.CANCELLED) {
			httpHandler1.cancel();
		}
		if (httpHandler2 != null && httpHandler2.getState() != HttpHandler.State.FAILURE
				&& httpHandler2.getState() != HttpHandler.State.SUCCESS
				&& httpHandler2.getState() != HttpHandler.State.CANCELLED) {
			httpHandler2.cancel();
		}
	}

}
