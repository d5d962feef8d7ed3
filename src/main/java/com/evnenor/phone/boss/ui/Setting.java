/*
 * Settings screen offering back, update check, cache clearing and logout. The update check posts
 * the client type, parses the reply into VersionInfo and compares its version with the installed
 * one through compareVersion, offering a download only when the server's version is newer. Cache
 * clearing runs synchronously, wiping image-loader caches and deleting app folders on external
 * storage. Logout sends a cleanup request without waiting for it, then resets stored credentials,
 * boss info and the RongIM connection. The update request's handle is kept so onDestroy can cancel
 * it while still running.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BossInfo;
import com.evnenor.phone.boss.entity.VersionInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.DownloadUtil;
import com.evnenor.phone.boss.util.FileUtil;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.File;

public class Setting extends BaseActivity implements View.OnClickListener{

	private Button btn_left;
	private TextView tv_title;
	private RelativeLayout rl_jcgx;//检查更新
	private TextView tv_qchc;//清除缓存
	private TextView tv_version;
	private Button btn_logout;
	private String version;
	/**
	 * Handle of the latest update check; only getVersion sets it, and the logout request is not
	 * tracked.
	 */
	private HttpHandler<String> httpHandler = null;
	private VersionInfo versionInfo;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initUI() ;
		bindEvent() ;
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_jcgx = (RelativeLayout) findViewById(R.id.rl_jcgx);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_qchc = (TextView) findViewById(R.id.tv_qchc);
		btn_logout = (Button) findViewById(R.id.btn_logout);
	}

	@Override
	protected void bindEvent() {
		tv_title.setText("设置");
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		rl_jcgx.setOnClickListener(this);
		tv_qchc.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		// Installed version string, later the left-hand side of compareVersion.
		version = ApplicationEx.getInstance().getVersion();
		tv_version.setText(version);
		mDialog=LDialogs.alertProgress(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rl_jcgx:
			getVersion();
			break;
		case R.id.tv_qchc:
			qchc();
			break;
		case R.id.btn_logout:
			quit();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 清除缓存
	 */
	private void qchc(){
		mDialog.show();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		// Deletes the image and errorlog folders under a package-named folder on external storage,
		// then the app's external cache dir.
		File sdcardPath = Environment.getExternalStorageDirectory();
		String path = sdcardPath.getAbsolutePath() +File.separator+"com.evnenor.phone.boss"+File.separator+"image";
		FileUtil.deleteFile(new File(path));
		path = sdcardPath.getAbsolutePath() +File.separator+"com.evnenor.phone.boss"+File.separator+"errorlog";
		FileUtil.deleteFile(new File(path));
		FileUtil.deleteFile(getExternalCacheDir());
		ToastUtil.show(this, "清除完成");
		// All work is synchronous on the click, so the dialog is dismissed before onClick returns.
		mDialog.dismiss();
	}

	/**
	 * 检查更新
	 */
	private void getVersion() {

		String url = Config.URL + "ClientVersion/findByClientType";
		RequestParams params = new RequestParams();
		params.addBodyParameter("clientType", Config.UPDATE);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				// Dismissed before parsing, so a parse problem below cannot leave the dialog open.
				versionInfo = FastJsonTools.getBean(responseInfo.result, VersionInfo.class);
				// An update is offered only when the installed version sorts lower, e.g. 1.2.9
				// against 1.10 gives -1, because 2 is below 10 numerically.
				if(compareVersion(version, versionInfo.getVersion())<0){//版本不一样，需要去更新
					Dialogs.showUpadteDialog(Setting.this, versionInfo.getMessage(), new Dialogs.DialogClickListener() {

						@Override
						public void confirm() {
							DownloadUtil downloadUtil = new DownloadUtil(Setting.this);
							downloadUtil.downloadNewVersion(versionInfo.getUrl(), "evnenor.apk");
						}

						@Override
						public void cancel() {

						}
					});
				} else {
					Toast.makeText(Setting.this, "目前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
				// Shown when the request starts; both success and failure dismiss it.
				mDialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				Toast.makeText(Setting.this, "检查更新失败", Toast.LENGTH_SHORT).show();
			}
		};
		// Kept so onDestroy can cancel the request if the screen closes first.
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
	}

	/**
	 * Compares dot-separated versions part by part, padding the shorter with "0", so 1.2 equals
	 * 1.2.0; the first differing part decides the result.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				long m = Long.parseLong(p), n = Long.parseLong(q);
				c = m < n ? -1 : (m > n ? 1 : 0);
			} catch (NumberFormatException e) {
				// If either part is not a number the strings compare lexicographically, so the
				// result may be any sign value, e.g. "2" against "2b" gives -1.
				c = p.compareTo(q);
			}
			if (c != 0) return c;
		}
		return 0;
	}

	private void quit() {
		String url = Config.URL + "User/cleanJpushRegId";
		RequestParams params = new RequestParams();
		// Read before setBossInfo below replaces the boss info with an empty one.
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("type", "3");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		};
		// Sent without waiting; the local logout steps below run whatever the server answers.
		HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				callBack);

		//清除sp中的密码
		SharedPregerencesUtils.putString(this, "login_password", null);
		//清除登陆状态
		SharedPregerencesUtils.putBoolean(this, "autologin", false);
		//清除老板信息
		ApplicationEx.getInstance().setBossInfo(new BossInfo());
		// RongIM.getInstance() is checked for null before disconnecting.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect();
		}
		ApplicationEx.getInstance().quitLogin();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only a request still in flight, i.e. one that has not failed, succeeded or been
		// cancelled.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED)
			httpHandler.cancel();
	}
}
