/*
 * Lets the logged-in boss change their password: onClick checks the three fields in order, and
 * only when all pass does editPassword post the old and new password with the user id and role.
 * The request callback shows the progress dialog while it runs. It closes the screen on status 200
 * or toasts the server's errorMsg, and a network failure toasts a fixed message. The handler
 * returned by send is kept so that onDestroy can cancel a request that is still in flight.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class MyInfoEditPsw extends BaseActivity implements View.OnClickListener {

	private Button btn_left, btn_right;
	private TextView tv_title;
	private EditText et_password, et_newPsw, et_surePsw;
	private String password, newPsw, surePsw;
	private Dialog mDialog;
	/**
	 * Stays null until the first save; onDestroy checks for null before touching it.
	 */
	private HttpHandler<String> httpHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_infoedit_psw);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		et_password = (EditText) findViewById(R.id.et_password);
		et_newPsw = (EditText) findViewById(R.id.et_newPsw);
		et_surePsw = (EditText) findViewById(R.id.et_surePsw);
	}

	@Override
	protected void bindEvent() {
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setText("保存");
		tv_title.setText("修改密码");
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		// Created once here and reused by every request callback, so bindEvent must run before
		// editPassword.
		mDialog = LDialogs.alertProgress(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.btn_right:
			// Checks stop at the first empty field, so with the old password empty and the new
			// ones mismatched only the old-password toast shows; values are kept in fields because
			// editPassword reads password and newPsw from them.
			password = et_password.getText().toString();
			if (password == null || password.equals("")) {
				ToastUtil.show(this, "请输入旧密码");
				return;
			}
			newPsw = et_newPsw.getText().toString();
			if (newPsw == null || newPsw.equals("")) {
				ToastUtil.show(this, "请输入新密码");
				return;
			}
			surePsw = et_surePsw.getText().toString();
			if (surePsw == null || surePsw.equals("")) {
				ToastUtil.show(this, "请输入确认密码");
				return;
			}
			// Compared only after all three are non-empty; the confirmation itself is never sent,
			// only newPsw.
			if (!surePsw.equals(newPsw)) {
				ToastUtil.show(this, "两次密码输入不一致");
				return;
			}
			editPassword();
			break;
		default:
			break;
		}
	}

	// 修改密码
	private void editPassword() {
		String url = Config.URL + "User/appEditPassword";
		RequestParams params = new RequestParams();
		// The user id comes from the application-wide boss info, so this expects a logged-in
		// session to be present.
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("role", Config.ROLE);
		params.addBodyParameter("oldPassword", password);
		params.addBodyParameter("newPassword", newPsw);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				// Dismissed before parsing, so the dialog also closes when the body is not valid
				// JSON and the exception is only printed.
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 200 counts as success; any other status with no error object, or
					// an error without errorMsg, ends silently with the screen left open.
					if (object.optInt("status") == 200) {
						finish();
					} else if (object.has("error")) {
						JSONObject error = object.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorMsg = error.optString("errorMsg");
							if (errorMsg == null) {
								return;
							}
							ToastUtil.show(MyInfoEditPsw.this, errorMsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(MyInfoEditPsw.this, "网络连接失败！");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only while the request has not yet failed, succeeded or been cancelled, i.e. it
		// is still pending or running.
		if (null != httpHandler
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
