/*
 * Shows the splash screen with the app version and picks the next screen once two events have both
 * reported: a 3-second timer and the startup network chain. The chain first posts a client-version
 * check and stores any parsed VersionInfo. Whether that check succeeds or fails, it then tries an
 * automatic login with stored credentials if the autologin preference is set. A successful login
 * stores the returned BossInfo, caches store details in preferences and sets up the chat session
 * before reporting type 0; every other outcome reports type 1. sendGoto pairs the two reports
 * through isGoto and flag and opens MainActivity for 0 or Login for 1, or GuideActivity when the
 * running version differs from the stored guide version.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BossInfo;
import com.evnenor.phone.boss.entity.VersionInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends BaseActivity {
	
	private TextView tv_version;
	private String username;

	private String password;
	/**
	 * Set by whichever of the timer or the login result reports first, so that the second report
	 * knows it may navigate; it is reset just before navigating.
	 */
	private boolean isGoto=false;
	/**
	 * Holds the first report's type so the timer can replay it; it starts at 1, which is what the
	 * timer passes if it fires before any login result.
	 */
	private int flag=1;
	private String oldVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initUI();
		initInfo();
		getVersion();
	}

	@Override
	protected void initUI() {
		tv_version = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	protected void bindEvent() {

	}

	private void initInfo() {
		SPUtils.putSharePre(Splash.this, "userRole", Config.ROLE);
		SharedPregerencesUtils.putBoolean(ApplicationEx.getInstance(), "isLogin",false);
		tv_version.setText(ApplicationEx.getInstance().getVersion());
		// Starts the minimum display time; message 0 makes the handler call sendGoto with the
		// current flag.
		mHandler.sendEmptyMessageDelayed(0, 3000);
		// The version last recorded under the guide key; sendGoto compares it with the running
		// version to decide whether the guide screen is needed.
		oldVersion=SharedPregerencesUtils.getString(getApplicationContext(), "guide");
	}
	
	private HttpHandler<String> httpHandler = null;
	private void getVersion() {
		String url=Config.URL+"ClientVersion/findByClientType";
		RequestParams params=new RequestParams();
		params.addBodyParameter("clientType", Config.UPDATE);

		RequestCallBack<String> callBack=new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				VersionInfo versionInfo=FastJsonTools.getBean(responseInfo.result, VersionInfo.class);
				ApplicationEx.getInstance().setVersionInfo(versionInfo);
				// Login is attempted after both success and failure of the version check, so the
				// login step always follows this request.
				autoLogin();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showShort(Splash.this, "检查更新失败");
				autoLogin();
			}
		};
		httpHandler=HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	private void autoLogin() {
		
		username = SPUtils.getSharePreStr(this,
				"login_username");
		password = SPUtils.getSharePreStr(this,
				"login_password");
		boolean autologin = SPUtils.getSharePreBoolean(this,
				"autologin");

		// Without the autologin preference no request is made, and the login screen is reported at
		// once.
		if (autologin) {
			login();
		} else {
			sendGoto(1);
		}
	}

	private void login() {
		
		String url=Config.URL+"User/appLogin";
		RequestParams params=new RequestParams();
		params.addBodyParameter("userId", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("role", Config.ROLE);

		RequestCallBack<String> callBack=new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					// optInt yields 0 when status is absent, so a reply without it is treated as a
					// failed login.
					if(obj.optInt("status")==200){
						String data=obj.optString("data");
						BossInfo bossInfo=FastJsonTools.getBean(data,BossInfo.class);
						ApplicationEx.getInstance().setBossInfo(bossInfo);
						SPUtils.putSharePre(Splash.this,"userIslogin", true);
						SPUtils.putSharePre(ApplicationEx.getInstance(), "bossstoreName", bossInfo.getBranchName());
						SPUtils.putSharePre(ApplicationEx.getInstance(), "bossstoreAddress", bossInfo.address);
						SPUtils.putSharePre(ApplicationEx.getInstance(), "userInvitationCode", bossInfo.invitationCode);
						ChatInit.setUrlInfo(bossInfo.getGroupCode(), bossInfo.getUserId(), Config.ROLE,bossInfo.getBranchId());
						ChatInit.init(Splash.this, bossInfo.getRongToken());
						
						// Chat user info is refreshed only when a non-empty photo URL exists; the
						// current user below is set either way, with an empty URI when there is no
						// photo.
						if(bossInfo.getPhoto()!=null&&!"".equals(bossInfo.getPhoto())){
							ChatInit.refreshUserInfo(new UserInfo(bossInfo.getUserId(),bossInfo.getName(), Uri.parse(bossInfo.getPhoto())));
						}
						RongIM.getInstance().setCurrentUserInfo(new UserInfo(bossInfo.getUserId(), bossInfo.getName(), Uri.parse(TextUtils.isEmpty(bossInfo.getPhoto()) ? "" : bossInfo.getPhoto())));
						RongIM.getInstance().setMessageAttachedUserInfo(true);
						sendGoto(0);
					}else{
						// Shows the server's errorMsg when the reply carries error.errorMsg, then
						// falls back to the login screen.
						if (obj.has("error")) {
							JSONObject errorObj = obj.optJSONObject("error");
							if (errorObj != null && errorObj.has("errorMsg")) {
								String errorMsg = errorObj.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(Splash.this,errorMsg,0);
								}
							}
						}
						sendGoto(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON also sends the user to the login screen.
					sendGoto(1);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(Splash.this,"网络连接失败",0);
				sendGoto(1);
			}
		};
		httpHandler=HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	/**
	 * Created while the activity is constructed, so it delivers the delayed message on the main
	 * thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// If login has already reported, flag holds its type and this second report
				// navigates; otherwise this stores 1 and waits for login.
				sendGoto(flag);
				break;

			default:
				break;
			}
		}

	};
	
	// Leaves the splash only on the second call, i.e. once both the delay and the login result have arrived
	private void sendGoto(int gotoType){
		
		// Example: login succeeds at 1 s, so sendGoto(0) sets isGoto and flag=0; at 3 s the timer
		// calls sendGoto(0) again and opens MainActivity. If the timer fires first, sendGoto(1)
		// only waits, and the later login result alone picks the screen.
		if (gotoType==0) {
			if (isGoto) {
				isGoto = false;
				// Drops any pending delay message so the timer cannot trigger a second navigation
				// after this one.
				mHandler.removeCallbacksAndMessages(null);
				// A mismatch, including when no guide version is stored, opens GuideActivity
				// instead of the main or login screen.
				if(ApplicationEx.getInstance().getVersion().equals(oldVersion)){
					closeFull();
					startActivity(new Intent(Splash.this, MainActivity.class));
				}else{
					startActivity(new Intent(Splash.this, GuideActivity.class));
				}
				finish();
			} else {
				isGoto = true;
				flag = gotoType;
			}
		} else if (gotoType ==1) {
			if (isGoto) {
				isGoto = false;
				mHandler.removeCallbacksAndMessages(null);
				if(ApplicationEx.getInstance().getVersion().equals(oldVersion)){
					closeFull();
					startActivity(new Intent(Splash.this, Login.class));
				}else{
					startActivity(new Intent(Splash.this, GuideActivity.class));
				}
				finish();
			} else {
				isGoto = true;
				flag = gotoType;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the delayed message so sendGoto is not called after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		// httpHandler refers only to the most recent request, either the version check or the
		// login, and it is cancelled only while still in a non-terminal state.
		if(httpHandler!=null&&httpHandler.getState()!=HttpHandler.State.FAILURE&&
				httpHandler.getState()!=HttpHandler.State.SUCCESS&&httpHandler.getState()!=HttpHandler.State.CANCELLED){
			httpHandler.cancel();
		}
	}
	private void closeFull() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Turns off fullscreen for this window before MainActivity or Login is started; the guide
        // path does not call this.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
