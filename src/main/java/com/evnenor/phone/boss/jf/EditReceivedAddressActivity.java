/*
 * Lets the user replace the delivery address text on one saved address entry. The old address and
 * the entry id come from the launch intent. The trimmed new text is posted as "useraddress" to the
 * UserAddress/edit endpoint. The progress dialog is built in onCreate ahead of initView and
 * fillData, so the request callbacks can show and dismiss it. A 200 status returns result code 6
 * with the new address and finishes the screen. A non-200 status or a failed request leaves the
 * screen in place.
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
 * 编辑收货地址
 * 
 */
public class EditReceivedAddressActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_edit_save;
	private EditText et_edit_new;
	private ImageButton ib_edit_back;
	private TextView tv_edit_old;
	private String address;
	private HttpHandler<String> httpHandler = null;
	private Dialog mdialog;
	/**
	 * Entry id from the "id" extra. It falls back to -1 when the extra is absent and is sent
	 * either way.
	 */
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_edit_address);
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
		address = intent.getStringExtra("address");
		id = intent.getIntExtra("id", -1);
		// The old-address label is set only when the extra holds non-empty text; otherwise the
		// layout's text stays.
		if (address != null && !address.equals("")) {
			tv_edit_old.setText(address);
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_edit_back:
			finish();
			break;
		case R.id.btn_edit_save:// 发送数据到网络
			// Trimming turns space-only input into an empty string, which takes the toast branch
			// and sends nothing.
			String new_address = et_edit_new.getText().toString().trim();
			if(new_address!=null&&!new_address.equals("")){
				sendNameToNet(new_address);
			}else{
				ToastUtil.show(this, "收货人地址没有更改");
			}
			break;
		default:
			break;
		}

	}
	private void sendNameToNet(final String new_address) {
		// Without a network connection no request is made, and a toast asks the user to check the
		// network.
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The request body holds the application's user id, the entry id, and the new address
			// under "useraddress".
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("id", id+"");
			params.addBodyParameter("useraddress", new_address);
			final String addaddress_url = Config.URL + "UserAddress/edit";
			// The request is asynchronous. The dialog appears in onStart and is dismissed in both
			// onFailure and onSuccess.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure closes the dialog, shows a message and prints it. The screen stays
					// open so save can be tapped again.
					mdialog.dismiss();
					ToastUtil.show(EditReceivedAddressActivity.this, "添加收货人失败");
					System.out.println(msg);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson=new Gson();
					// Success is judged only by the status field of the parsed JSON reply. Status
					// 200 counts as accepted.
					LoginErrorBean errorBean=gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(errorBean.status==200){//添加成功
						ToastUtil.show(EditReceivedAddressActivity.this, "添加收货人成功");
						// The launch intent is reused as the result, so the caller also receives
						// back the original "address" and "id" extras together with "useraddress".
						Intent intent = getIntent();
						intent.putExtra("useraddress", new_address);
						// Result code 6 and the "useraddress" key are what the caller receives,
						// and both must stay as they are for it to read the new value.
						setResult(6, intent);
						finish();
					}else{
						ToastUtil.show(EditReceivedAddressActivity.this, "添加收货人失败");
						System.out.println(responseInfo.result);
					}
				}
			});
			}else{
				ToastUtil.show(this, "当前无网络连接，请检查网络");
			}
	}
}
