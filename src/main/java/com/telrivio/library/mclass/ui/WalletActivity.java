/*
 * Shows the user's wallet summary: balance, points, coupon count and red-packet balance, plus
 * branch points for userRole "1". bindEvent loads the summary from the server. It is loaded again
 * when a "com.telrivio.library.mclass.ui.refresh" broadcast arrives, and again when the balance
 * screen returns RESULT_OK for request code 0. The response fills the text views and is also kept
 * in fields that onClick passes as extras to the detail screens. The balance, red-packet and
 * branch-points rows all open YuEActivity and are told apart by isRedBag 0, 1 and 2.
 */
package com.telrivio.library.mclass.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 钱包界面
 */

public class WalletActivity extends BaseActivity implements OnClickListener {
	private TextView tv_title,tv_wallet_yue,tv_wallet_jifen,tv_wallet_yhq,tv_wallet_hb,tv_wallet_mdjf;
	private ImageButton btn_back;
	private RelativeLayout rl_wallet_yue,rl_wallet_jifen,rl_wallet_yhq,rl_wallet_hb,rl_wallet_mdjf;
	private Dialog mDialog;
	/**
	 * Copied from the last successful response. They stay null, or 0 for redPacketsMode, until a
	 * load succeeds, and those values are what a click before then passes on.
	 */
	private String integralTotal;
	private String withdrawalsBalance,totalRedPacketBalance,withdrawalsAmount;
	private int redPacketsMode;
	private String redPacketsHolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_walletui);
		initUI();
		bindEvent();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.telrivio.library.mclass.ui.refresh");
		// Registered here and unregistered in onDestroy, so refresh broadcasts are handled while
		// the activity exists.
		registerReceiver(receiver, filter );
	}
	@Override
	protected void initUI() {
		mDialog = BaseDialogs.alertProgress(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.dsjt_wdqb));
		rl_wallet_yue = (RelativeLayout) findViewById(R.id.rl_wallet_yue);
		tv_wallet_yue = (TextView) findViewById(R.id.tv_wallet_yue);
		rl_wallet_jifen = (RelativeLayout) findViewById(R.id.rl_wallet_jifen);
		tv_wallet_jifen = (TextView) findViewById(R.id.tv_wallet_jifen);
		rl_wallet_yhq = (RelativeLayout) findViewById(R.id.rl_wallet_yhq);
		tv_wallet_yhq = (TextView) findViewById(R.id.tv_wallet_yhq);
		rl_wallet_hb = (RelativeLayout) findViewById(R.id.rl_wallet_hb);
		tv_wallet_hb = (TextView) findViewById(R.id.tv_wallet_hb);
		rl_wallet_mdjf = (RelativeLayout) findViewById(R.id.rl_wallet_mdjf);
		tv_wallet_mdjf = (TextView) findViewById(R.id.tv_wallet_mdjf);
		// The branch-points row appears only for userRole "1". Its click listener is still bound
		// in bindEvent.
		if (SPUtils.getSharePreStr(WalletActivity.this,"userRole").equals("1")) {
			rl_wallet_mdjf.setVisibility(View.VISIBLE);
		}else {
			rl_wallet_mdjf.setVisibility(View.GONE);
		}
	}
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the progress dialog unless it is already up, so repeated broadcasts do not
			// stack dialogs. It then reloads.
			if (mDialog!=null&&!mDialog.isShowing()) {
				mDialog.show();
			}
			getData();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void onDestroy() {
		super.onDestroy();
		if (receiver!=null) {
			unregisterReceiver(receiver);
		}
	};
	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		rl_wallet_yue.setOnClickListener(this);
		rl_wallet_jifen.setOnClickListener(this);
		rl_wallet_yhq.setOnClickListener(this);
		rl_wallet_hb.setOnClickListener(this);
		rl_wallet_mdjf.setOnClickListener(this);
		// The first load starts here, so initUI must run first to create mDialog and the text
		// views.
		mDialog.show();
		getData();
	}
	private void getData() {
		if (!NetUtils.hasNetwork(getApplicationContext())) {
			ToastUtils.showShort(WalletActivity.this, getResources().getString(R.string.net_error));
		}else {
			String url="http://api.example/app//member/indexMyAccount";
			RequestParams params=new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(WalletActivity.this, "userUsreid"));
			params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(WalletActivity.this, "userGroupCode"));
			x.http().get(params, new CommonCallback<JSONObject>() {
				
				@Override
				public void onSuccess(JSONObject result) {
					// Only status 200 updates the screen. Any other status keeps the previous text
					// and shows a generic error toast.
					if (result.optInt("status")==200) {
						JSONObject object = result.optJSONObject("data");
						String walletBalance = object.optString("walletBalance");//钱包余额
						String integralBalance = object.optString("integralBalance");//积分余额
						integralTotal = object.optString("integralTotal");//积分总额
						String availableCount = object.optString("availableCount");//优惠券数量
						tv_wallet_yue.setText(String.valueOf(Arith.getBanlance(walletBalance))+getResources().getString(R.string.dsjt_yuan));
						tv_wallet_jifen.setText(String.valueOf(Arith.getBanlance(integralBalance))+getResources().getString(R.string.dsjt_ge));
						tv_wallet_yhq.setText(String.valueOf(availableCount)+getResources().getString(R.string.dzhc_zhang));
						String branchIntegralBalance = object.optString("branchIntegralBalance");//分店积分
						tv_wallet_mdjf.setText(String.valueOf(Arith.getBanlance(branchIntegralBalance))+getResources().getString(R.string.dsjt_fen));
						String redPacketBalance = object.optString("redPacketBalance");//红包余额
						tv_wallet_hb.setText(String.valueOf(Arith.getBanlance(redPacketBalance))+getResources().getString(R.string.dsjt_yuan));
						withdrawalsBalance = object.optString("withdrawalsBalance");
						totalRedPacketBalance = object.optString("totalRedPacketBalance");
						withdrawalsAmount = object.optString("withdrawalsAmount");
						redPacketsMode = object.optInt("redPacketsMode");
						// redPacketsHolder is read only when redPacketsMode is 1. With any other
						// mode it keeps the value from an earlier response.
						if (redPacketsMode==1) {
							redPacketsHolder = object.optString("redPacketsHolder");
						}
					}else {
						ToastUtils.showShort(WalletActivity.this, getResources().getString(R.string.data_error));
					}
				}
				
				@Override
				public void onFinished() {
					// Runs after success and after error, so the dialog shown by bindEvent, by the
					// receiver or by onActivityResult is always dismissed.
					if (mDialog!=null&&mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
								ToastUtils.showShort(WalletActivity.this, getResources().getString(R.string.data_error));
				}
				
				@Override
				public void onCancelled(CancelledException arg0) {
					
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_back) {
			finish();
		}else if (v.getId()==R.id.rl_wallet_yue) {
			Intent intent = new Intent(this, YuEActivity.class);
			// The "fee" extra is the text as displayed, including its unit suffix, and it is
			// omitted when the text is empty.
			String fee = tv_wallet_yue.getText().toString().trim();
			if (!TextUtils.isEmpty(fee)) {
				intent.putExtra("fee", fee);
			}
			intent.putExtra("isRedBag", 0);
			// Only this row waits for a result. Request code 0 is what onActivityResult checks
			// before reloading.
			startActivityForResult(intent, 0);
		}else if (v.getId()==R.id.rl_wallet_jifen) {
			Intent intent = new Intent(this, MDActivity.class);
			String fee = tv_wallet_jifen.getText().toString().trim();
			if (!TextUtils.isEmpty(fee)) {
				intent.putExtra("fee", fee);
			}
			intent.putExtra("integralTotal", integralTotal);
			startActivity(intent);
		}else if (v.getId()==R.id.rl_wallet_yhq) {
			Intent intent = new Intent(this, YHqActivity.class);
			startActivity(intent);
		}else if (v.getId()==R.id.rl_wallet_hb) {
			Intent intent = new Intent(this, YuEActivity.class);
			String fee = tv_wallet_hb.getText().toString().trim();
			if (!TextUtils.isEmpty(fee)) {
				intent.putExtra("fee", fee);
			}
			intent.putExtra("withdrawalsBalance", withdrawalsBalance);
			intent.putExtra("withdrawalsAmount", withdrawalsAmount);
			intent.putExtra("totalRedPacketBalance", totalRedPacketBalance);
			// isRedBag 1 tells YuEActivity to use the red-packet and withdrawal extras that are
			// added only for this row.
			intent.putExtra("isRedBag", 1);
			intent.putExtra("redPacketsMode", redPacketsMode);
			intent.putExtra("redPacketsHolder", redPacketsHolder);
			
			startActivity(intent);
		}else if (v.getId()==R.id.rl_wallet_mdjf) {
			Intent intent = new Intent(this, YuEActivity.class);
			String fee = tv_wallet_mdjf.getText().toString().trim();
			if (!TextUtils.isEmpty(fee)) {
				intent.putExtra("fee", fee);
			}
			intent.putExtra("isRedBag", 2);
			startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the balance screen reloads the summary so that the displayed amounts
		// change.
		if (resultCode==RESULT_OK&&requestCode==0) {
				mDialog.show();
				getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
