/*
 * Login screen that pre-fills stored credentials, requires a non-empty username and password, and
 * POSTs them with the role from Config. On status 200, the returned BossInfo is put in the
 * application singleton, several values are written to shared preferences, the chat SDK is
 * connected and given the user's info, and MainActivity replaces this screen. Status 400 shows the
 * server's error message or a generic message, and other statuses show the generic message. The
 * pending request handle is kept so that onDestroy can cancel an unfinished request.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BossInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 登陆界面
 */
public class Login extends BaseActivity implements View.OnClickListener{

	private Dialog mDialog;
	private EditText et_username;
	private EditText et_password;
	private Button btn_login;
	private String username;
	private String	password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUI();
		bindEvent();
	}
	
	@Override
	protected void initUI() {
		et_username=(EditText) findViewById(R.id.et_username);
		et_password=(EditText) findViewById(R.id.et_password);
		btn_login=(Button) findViewById(R.id.btn_login);
		
		
	}
	
	@Override
	protected void bindEvent() {
		// "-1" is the sentinel meaning nothing is stored. These keys are written by SPUtils after
		// a successful login.
		username = SharedPregerencesUtils.getString(this,"login_username","-1");
		password = SharedPregerencesUtils.getString(this,"login_password","-1");
		if (!username.equals("-1")) {
			et_username.setText(username);
		}
		if (!password.equals("-1")) {
			et_username.setText(username);
			et_password.setText(password);
		}
		btn_login.setOnClickListener(this);
	
		// The login callbacks show and dismiss this dialog.
		mDialog = BaseDialogs.alertProgress(this);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			hideSoftInput(v);
			username = et_username.getText().toString();
			// getText().toString() does not return null, so in practice this rejects only the
			// empty string.
			if (username == null || username.equals("")) {
				ToastUtil.show(this, "请输入用户名", 0);
				return;
			}
			password = et_password.getText().toString();
			if (password == null || password.equals("")) {
				ToastUtil.show(this, "请输入密码", 0);
				return;
			}
			login();
			break;

		default:
			break;
		}
	}

	private void login() {
		String url = Config.URL + "User/appLogin";
		RequestParams params = new RequestParams();
		// The typed username is sent as the userId field.
		params.addBodyParameter("userId", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("role", Config.ROLE);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200) {
						// 登录成功
						String data = object.optString("data");
						// Later code reads the logged-in user from ApplicationEx, so this must be
						// set before MainActivity starts.
						BossInfo bossInfo = FastJsonTools.getBean(data,BossInfo.class);
						ApplicationEx.getInstance().setBossInfo(bossInfo);
						// The login_username and login_password values are what bindEvent
						// pre-fills on the next launch.
						SPUtils.putSharePre(Login.this, "userIslogin", true);
						SPUtils.putSharePre(Login.this, "login_username", username);
						SPUtils.putSharePre(Login.this, "login_password", password);
						SPUtils.putSharePre(Login.this, "autologin", true);
						SPUtils.putSharePre(ApplicationEx.getInstance(), "userInvitationCode", bossInfo.invitationCode);
						SPUtils.putSharePre(ApplicationEx.getInstance(), "bossstoreName", bossInfo.getBranchName());
						SPUtils.putSharePre(ApplicationEx.getInstance(), "bossstoreAddress", bossInfo.address);
						// 登录成功后需要去连接融云
						ChatInit.init(Login.this, bossInfo.getRongToken());
						ChatInit.setUrlInfo(bossInfo.getGroupCode(), bossInfo.getUserId(), Config.ROLE, bossInfo.getBranchId());
						//修改用户的头像
						if(bossInfo.getPhoto() != null && !"".equals(bossInfo.getPhoto()))
						ChatInit.refreshUserInfo(new UserInfo(bossInfo.getUserId(), bossInfo.getName(), Uri.parse(bossInfo.getPhoto())));
						// The current user info is set whether or not a photo exists, using an
						// empty-string URI when there is none.
						RongIM.getInstance().setCurrentUserInfo(new UserInfo(bossInfo.getUserId(),bossInfo.getName(),Uri.parse(TextUtils.isEmpty(bossInfo.getPhoto()) ? "" : bossInfo.getPhoto())));
						RongIM.getInstance().setMessageAttachedUserInfo(true);
						startActivity(new Intent(Login.this, MainActivity.class));
						// Finishing removes the login screen from the back stack.
						finish();
					}
					else if(status == 400){
						JSONObject jsonObject = null;
						// For status 400, a toast appears only when an error object with errorMsg
						// exists. An empty message or "密码错误" becomes the generic text, and any
						// other text is shown as-is.
						if(object.has("error")){
							jsonObject = object.optJSONObject("error");
							if(jsonObject!=null){
								if (jsonObject.has("errorMsg")){
									String errorMsg = jsonObject.optString("errorMsg");
									if(TextUtils.isEmpty(errorMsg) || errorMsg.equals("密码错误") ){
										 ToastUtils.showShort(Login.this, "账号或密码错误");
                                 	}else{
                                 		 ToastUtil.show(Login.this, errorMsg, 0);
                                 	}
								}
							}
						}
					}else {
						// Any status other than 200 or 400 shows the generic
						// wrong-account-or-password text.
						ToastUtils.showShort(Login.this, "账号或密码错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparsable response body is reported as a login failure.
					ToastUtils.showShort(Login.this, "登录失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(Login.this, "网络连接失败", 0);
				mDialog.dismiss();

			}

		};
		// The handle is kept so that onDestroy can cancel a request still in progress.
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,params, callBack);

	}
	
	private HttpHandler<String> httpHandler = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only when the request has not already failed, succeeded or been cancelled.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
