/*
 * Single-field edit screen opened by MyInfoEdit: the flag extra picks the name (1) or mobile
 * number (2), and content pre-fills the box. Saving posts the value to User/appEdit. On status 200
 * the shared BossInfo is updated and the screen closes, and MyInfoEdit redraws it in onResume.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.evnenor.phone.boss.util.VerifyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设置--修改信息
 * 
 */
public class MyInfoEditItem extends BaseActivity implements View.OnClickListener {
	private Dialog mDialog;
	private Button btn_left, btn_right;
	private TextView tv_name, tv_title;
	private EditText editText;
	/**
	 * Field being edited: 1 is the name, 2 the mobile number. It is 0 when the extra is missing,
	 * which leaves the titles unset and sends only userId.
	 */
	private int flag;
	private HttpHandler<String> httpHandler = null;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		this.setContentView(R.layout.activity_edit);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_name = (TextView) findViewById(R.id.tv_name);
		editText = (EditText) findViewById(R.id.editText);
	}

	@Override
	protected void bindEvent() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		String content = intent.getStringExtra("content");
		// The phone input type only changes the keyboard; the number format is still checked with
		// VerifyInfo.isMobileNo on save.
		if (flag == 2) {// 如果是输入手机号
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		if (content != null) {
			editText.setText(content);
			// Puts the cursor at the end of the pre-filled text.
			editText.setSelection(content.length());
		}
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setText("保存");
		switch (flag) {
		case 1:
			tv_title.setText("修改姓名");
			tv_name.setText("我的姓名");
			break;
		case 2:
			tv_title.setText("修改手机号");
			tv_name.setText("手机号码");
			break;
		default:
			break;
		}
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		mDialog = LDialogs.alertProgress(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// The text is not trimmed, so input made only of spaces passes the empty check for the
			// name.
			final String result = editText.getText().toString();

			if (result == null || result.equals("")) {
				ToastUtil.show(MyInfoEditItem.this, "请输入內容");
			} else {
				// Only mobile numbers get a format check; names are sent as typed.
				if (flag == 2) {
					if (!VerifyInfo.isMobileNo(result)) {
						ToastUtil.show(MyInfoEditItem.this, "请输入正确的手机号");
					} else {
						updateInfo(result);
					}
				} else {
					updateInfo(result);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends userId and the field chosen by flag. The value is stored locally only after the server
	 * reports 200, and the screen stays open after any other reply or a failure.
	 */
	private void updateInfo(final String result) {// 返回本地存储

		String url = Config.URL + "User/appEdit";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		if (flag == 1) {
			params.addBodyParameter("name", result);
		} else if (flag == 2) {
			params.addBodyParameter("mobile", result);
		}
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
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.optInt("status") == 200) {// 成功
						if (flag == 1) {
							ApplicationEx.getInstance().getBossInfo()
									.setName(result);
						} else if (flag == 2) {
							ApplicationEx.getInstance().getBossInfo()
									.setMobile(result);
						}
						// Closing returns to MyInfoEdit, whose onResume shows the new value.
						finish();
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
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the save request only if it is still running when the screen is destroyed.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

}
