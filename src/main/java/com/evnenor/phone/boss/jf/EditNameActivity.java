/*
 * Lets the user replace the consignee name on one saved address. The current name and the address
 * id arrive as launch extras, and the trimmed new name is posted to the UserAddress/edit endpoint.
 * onCreate builds the progress dialog before initView and fillData run, so the dialog already
 * exists when a request callback shows or dismisses it. A reply with status 200 ends the screen
 * with result code 2 and the new name. Any other status, or a transport failure, keeps the screen
 * open.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.bean.LoginErrorBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;

/**
 * 编辑收货人
 * 
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_edit_save;
	private EditText et_edit_new;
	private ImageButton ib_edit_back;
	private TextView tv_edit_old;
	private String name;
	private HttpHandler<String> httpHandler = null;
	private Dialog mdialog;
	/**
	 * Address id taken from the "id" extra. It is -1 when the extra is absent, and that value is
	 * sent as is in the request body.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_edit_name);
		mdialog=LDialogs.alertProgress(this);
		initView();
		fillData();
	}

	private void fillData() {
		ib_edit_back.setOnClickListener(this);
		btn_edit_save.setOnClickListener(this);
	}

	private void initView() {
		ib_edit_back = (ImageButton) findViewById(R.id.ib_edit_back);
		btn_edit_save = (Button) findViewById(R.id.btn_edit_save);
		tv_edit_old = (TextView) findViewById(R.id.tv_edit_old);
		et_edit_new = (EditText) findViewById(R.id.et_edit_new);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		id = intent.getIntExtra("id", -1);
		// When the extra is null or empty, the old-name label keeps the text from its layout.
		if (name != null && !name.equals("")) {
			tv_edit_old.setText(name);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_edit_back:
			finish();
			break;
		case R.id.btn_edit_save:// 发送数据到网络
			// The input is trimmed first, so an entry of only spaces counts as empty and nothing
			// is sent.
			String new_name = et_edit_new.getText().toString().trim();
			if (new_name != null && !new_name.equals("")) {
				sendNameToNet(new_name);
			} else {
				ToastUtil.show(this, "收货人姓名没有更改");
			}
			break;
		default:
			break;
		}

	}

	private void sendNameToNet(final String new_name) {
		// With no network the request is never built, and only a toast appears.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The body carries the logged-in user's id from the application object, the address
			// id, and the new name under "userName".
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("id", id + "");
			params.addBodyParameter("userName", new_name);
			final String addaddress_url = Config.URL + "UserAddress/edit";
			// The request runs asynchronously. onStart shows the dialog before it begins, and both
			// outcome callbacks dismiss it.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure closes the dialog and shows a message. The screen stays
					// open, so the user can tap save again.
					mdialog.dismiss();
					ToastUtil.show(EditNameActivity.this, "编辑地址失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					// Only the status field of the parsed reply decides the outcome. Status 200
					// means the edit was accepted.
					LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if (errorBean.status == 200) {// 修改成功
						ToastUtil.show(EditNameActivity.this, "编辑地址成功");
						// The result reuses the launch intent, so the caller also gets back the
						// original "name" and "id" extras alongside "username".
						Intent intent = getIntent();
						intent.putExtra("username", new_name);
						setResult(2, intent);
						finish();
					} else {
						ToastUtil.show(EditNameActivity.this, "编辑地址失败");
						System.out.println(responseInfo.result);
					}
				}
			});
		} else {
			ToastUtil.show(this, "当前无网络连接，请检查网络");
		}
	}
}
