/*
 * Lets the user choose how to pay for a store order and then carries out that payment. The chosen
 * method is held in flag. The confirm button picks one of four request flows, based on how the
 * screen was opened: purchase-order detail, order list, checkout, or a brand-new order. Each flow
 * sends an xUtils request and, on status 200, does one of three things: runs an Alipay PayTask on
 * a worker thread whose result comes back through mHandler, hands a WeChat PayReq to IWXAPI
 * through NewRes, or shows a WeChat QR code in an overlay. Intent extras must be loaded by
 * initData before any flow runs, since every request reads those fields. Completion is also picked
 * up through onResume's IsPaySuccess check and through a receiver registered in onCreate.
 */
package com.telrivio.library.mstore.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.PayResult;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.CodeUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MStorePayStyleUI extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at that instance, so
	 * other screens can reach the live instance through getInstance.
	 */
	private static MStorePayStyleUI myActivity;
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	private LinearLayout ll_ps_zfb;
	private ImageView iv_ps_zfb;
	private LinearLayout ll_ps_wx;
	private ImageView iv_ps_wx;
	private LinearLayout ll_ps_hyk;
	private ImageView iv_ps_hyk;
	private LinearLayout ll_ps_getmoney;
	private LinearLayout ll_ps_xj;
	private ImageView iv_ps_xj;
	private LinearLayout ll_ps_yhk;
	private ImageView iv_ps_yhk;
	private RelativeLayout rl_pay_code;
	private TextView tv_pay_title;
	private ImageView iv_pay_code;
	private ImageView iv_pay_delete;
	private View view1;

	/**
	 * Selected payment row: 1 Alipay, 2 WeChat, 3 member card, 4 cash, 5 bank card; each request
	 * method turns it into a payMethod parameter.
	 */
	private int flag = 1;

	private boolean isFromList;
	private boolean isShow = false;// 是否来自库存
	private boolean isFromBuyList;// 是否来自订单详情
	/**
	 * Filled only from UploadBill's response, so it stays empty in the list, purchase-detail and
	 * checkout flows; after payment it decides which details screen opens.
	 */
	private String orderId;
	/**
	 * Read from the "orderId" extra and sent as the order id by doBuyPay, doPay, doGMPay and the
	 * member-card hand-off.
	 */
	private String orderIdFromList;// 补货订单详情
	private int position;// 补货订单详情
	private boolean isFromGM;
	private boolean isFromJinHuo;
	private Dialog mDialog;

	// 微信支付
	private IWXAPI msgApi;

	private String userId;
	private String productId;
	private List<NewMstoreAttare> newmList;
	private List<ConfirmBean> conList;
	/**
	 * Sent as the "type" parameter when creating a new order; when it is 2, the "billfromcar"
	 * preference is set to true before the upload.
	 */
	private int  type;

	private String productCost;
	private String totalClearingPrrice;
	private String allPrice;//总价
	private String message;//留言
	private String pickupBranchId;
	private String userTel;
	private String invoice;
	private String invoiceTitle;
	private String invoiceContent;
	private String isCoupon;
	private String couponId;
	private String branchPrice;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			this.finish();

		} else if (v.getId() == R.id.tv_right) {
			// The progress dialog is shown before the request and dismissed in each request's
			// onFinished. The checks run in order: isFromBuyList first, then isFromList, then
			// isFromGM, so the first true flag wins.
			if (flag == 1) {// 支付宝支付
				mDialog.show();
				if (isFromBuyList){//订单详情页支付
					doBuyPay();
				}else if (isFromList) {// 从订单列表页点击
					doPay();
				} else if (isFromGM) {
					doGMPay();
				} else {
					if (type==2){
						SPUtils.putSharePre(this, "billfromcar", true);
					}
					// Before the new order is uploaded, the confirm-bill screen is finished
					// through its static instance, which removes it from the back stack under this
					// screen.
					if (MStoreConfirmBillUI.getInstance() != null) {
						MStoreConfirmBillUI.getInstance().finish();
					}
					UploadBill();
				}
			} else if (flag == 2) {// 微信支付
				if (isFromBuyList) {//订单详情页支付
					mDialog.show();
					doBuyPay();
				} else if (isFromList) {
					mDialog.show();
					doPay();
				} else if (isFromGM) {
					mDialog.show();
					doGMPay();
				} else {
					// Only the new-order branch checks that WeChat is installed and supports the
					// API; the other branches leave the check to the server response. The dialog
					// is shown only when a request is really sent, so a missing WeChat app leaves
					// no dialog open.
					if ((msgApi.isWXAppInstalled())
							&& (msgApi.isWXAppSupportAPI())) {
						mDialog.show();
						if (type==2){
							SPUtils.putSharePre(this, "billfromcar", true);
						}
						if (MStoreConfirmBillUI.getInstance() != null) {
							MStoreConfirmBillUI.getInstance().finish();
						}
						UploadBill();
					} else {
						ToastUtils.showShort(this,getResources().getString(R.string.dsjt_azxbwx));
					}
				}
			} else if (flag == 3) {// 会员卡支付
				// Member-card payment sends no request here; it forwards the order data to
				// MStoreMemberCardUI with isFromList forced to true and orderIdFromList as the
				// order id.
				Intent it = new Intent(MStorePayStyleUI.this,
						MStoreMemberCardUI.class);
				Bundle b = new Bundle();
				b.putBoolean("isFromGM", isFromGM);
				b.putString("userId", userId);
				b.putBoolean("isShow", isShow);
				b.putString("allPrice", allPrice);
				b.putBoolean("isFromList", true);
				b.putString("orderId", orderIdFromList);
				b.putInt("position", position);

				// "allPrice" was already put above; this later put replaces it, so the next screen
				// receives productCost under both keys.
				b.putString("allPrice", productCost);
				b.putString("productCost", productCost);
				b.putString("totalClearingPrrice", totalClearingPrrice);
				b.putInt("type", type);
				b.putSerializable("conList", (Serializable)conList);
				b.putString("message", message);
				b.putString("pickupBranchId", pickupBranchId);
				b.putString("userTel", userTel);
				// Invoice and coupon are always sent as "1" or "0". The title, content and
				// couponId go along only for "1"; for example, a null invoice extra becomes "0"
				// with no title.
				if (!TextUtils.isEmpty(invoice)&&invoice.equals("1")) {
					b.putString("invoice", "1");
					b.putString("invoiceTitle", invoiceTitle);
					b.putString("invoiceContent", invoiceContent);
				}else {
					b.putString("invoice", "0");
				}
				if (!TextUtils.isEmpty(isCoupon)&&isCoupon.equals("1")) {
					b.putString("isCoupon", "1");
					b.putString("couponId", couponId);
				}else{
					b.putString("isCoupon", "0");
				}
				it.putExtras(b);
				startActivity(it);
				// This screen closes itself only in the order-list flow; in the other flows it
				// stays in the back stack under the member-card screen.
				if (isFromList) {
					finish();
				}

			} else if (flag == 4){//现金
				// Cash and bank card always go through doGMPay, which maps flag 4 to payMethod "6"
				// and flag 5 to payMethod "3".
				mDialog.show();
				doGMPay();

			} else if (flag == 5){//银行卡
				mDialog.show();
				doGMPay();

			}
		} else if (v.getId() == R.id.ll_ps_zfb) {
			flag = 1;
			// All five indicators are reset before the tapped row is marked, so only one row ever
			// shows as selected.
			setDefaultColor();
			iv_ps_zfb.setImageResource(R.drawable.btn_choose_selected);
		} else if (v.getId() == R.id.ll_ps_wx) {
			flag = 2;
			setDefaultColor();
			iv_ps_wx.setImageResource(R.drawable.btn_choose_selected);
		} else if (v.getId() == R.id.ll_ps_hyk) {
			flag = 3;
			setDefaultColor();
			iv_ps_hyk.setImageResource(R.drawable.btn_choose_selected);
		}else if (v.getId() == R.id.ll_ps_xj) {
			flag = 4;
			setDefaultColor();
			iv_ps_xj.setImageResource(R.drawable.btn_choose_selected);
		} else if (v.getId() == R.id.ll_ps_yhk) {
			flag = 5;
			setDefaultColor();
			iv_ps_yhk.setImageResource(R.drawable.btn_choose_selected);
		} else if (v.getId() == R.id.iv_pay_delete) {
			// This only hides the QR overlay; no request is sent, so the server-side checkout
			// started by doGMPay is left as it is.
			rl_pay_code.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null before the first onCreate and after that instance is destroyed, so callers must
	 * check for null.
	 */
	public static MStorePayStyleUI getInstance() {
		return myActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_patstyleui);
		// Must be set before initData, which passes myActivity as the context for its SPUtils
		// reads.
		myActivity = this;
		// Order matters: initUI finds the views that initData shows or hides, and bindEvent
		// attaches listeners to those same views.
		initUI();
		initData();
		bindEvent();
		IntentFilter filter = new IntentFilter();
		// Unregistered in onDestroy; the receiver hides the QR overlay and sends a bill-list
		// refresh.
		filter.addAction("com.evnenor.mirror.designer.paySuccess");
		registerReceiver(receiver, filter);
	}

	private void initData() {
		mDialog = BaseDialogs.alertProgress(this);
		// Created once here and shared by the install check in onClick and by NewRes.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// getExtras() is expected to be non-null. Missing keys fall back to false, 0 or null, so a
		// missing "isFromList" leads into the new-order flow.
		isFromList = getIntent().getExtras().getBoolean("isFromList");
		isFromBuyList = getIntent().getExtras().getBoolean("isFromBuyList");
		position = getIntent().getExtras().getInt("position");
		orderIdFromList = getIntent().getExtras().getString("orderId");
		isShow = getIntent().getExtras().getBoolean("isShow");
		isFromGM = getIntent().getExtras().getBoolean("isFromGM");
		isFromJinHuo = getIntent().getExtras().getBoolean("isFromJinHuo");

		type = getIntent().getExtras().getInt("type");
		userId = getIntent().getExtras().getString("userId");
		productId = getIntent().getExtras().getString("productId");
		newmList = (List<NewMstoreAttare>) getIntent().getExtras()
				.getSerializable("newmList");


		conList = (List<ConfirmBean>)getIntent().getExtras()
				.getSerializable("conList");
		productCost = getIntent().getExtras().getString("productCost");
		totalClearingPrrice = getIntent().getExtras().getString(
				"totalClearingPrrice");
		allPrice = getIntent().getExtras().getString("allPrice");

		message = getIntent().getExtras().getString("message");
		pickupBranchId = getIntent().getExtras().getString("pickupBranchId");
		userTel = getIntent().getExtras().getString("userTel");

		invoice = getIntent().getExtras().getString("invoice");
		invoiceTitle = getIntent().getExtras().getString("invoiceTitle");
		invoiceContent = getIntent().getExtras().getString("invoiceContent");
		isCoupon = getIntent().getExtras().getString("isCoupon");
		couponId = getIntent().getExtras().getString("couponId");
		branchPrice = getIntent().getExtras().getString("branchPrice");
		// Member-card row visibility: it is hidden for stock purchases (isShow). Otherwise it
		// depends on the "userRole" preference: "1" shows it only when userId is non-empty, "2"
		// always hides it, and any other value shows it. view1 follows the row, except in the
		// isShow branch, where it is left unchanged.
		if (isShow) {// 我的库存
			ll_ps_hyk.setVisibility(View.GONE);

		} else {
			if (SPUtils.getSharePreStr(myActivity, "userRole").equals("1")) {//老板
				if (TextUtils.isEmpty(userId)){//没有会员
					ll_ps_hyk.setVisibility(View.GONE);
					view1.setVisibility(View.GONE);
				}else{
					ll_ps_hyk.setVisibility(View.VISIBLE);
					view1.setVisibility(View.VISIBLE);
				}
			}else if (SPUtils.getSharePreStr(myActivity, "userRole").equals("2")){//导购

				ll_ps_hyk.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}else{
				ll_ps_hyk.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
			}

		}
		// This layout is made visible only in the checkout flow (isFromGM) and is hidden in all
		// other flows.
		if (isFromGM) {
			ll_ps_getmoney.setVisibility(View.VISIBLE);
		} else {
			ll_ps_getmoney.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ll_ps_zfb = (LinearLayout) findViewById(R.id.ll_ps_zfb);
		iv_ps_zfb = (ImageView) findViewById(R.id.iv_ps_zfb);
		ll_ps_wx = (LinearLayout) findViewById(R.id.ll_ps_wx);
		iv_ps_wx = (ImageView) findViewById(R.id.iv_ps_wx);
		ll_ps_hyk = (LinearLayout) findViewById(R.id.ll_ps_hyk);
		iv_ps_hyk = (ImageView) findViewById(R.id.iv_ps_hyk);
		ll_ps_getmoney = (LinearLayout) findViewById(R.id.ll_ps_getmoney);
		ll_ps_xj = (LinearLayout) findViewById(R.id.ll_ps_xj);
		iv_ps_xj = (ImageView) findViewById(R.id.iv_ps_xj);
		ll_ps_yhk = (LinearLayout) findViewById(R.id.ll_ps_yhk);
		iv_ps_yhk = (ImageView) findViewById(R.id.iv_ps_yhk);
		rl_pay_code = (RelativeLayout) findViewById(R.id.rl_pay_code);
		tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
		iv_pay_code = (ImageView) findViewById(R.id.iv_pay_code);
		iv_pay_delete = (ImageView) findViewById(R.id.iv_pay_delete);
		view1 = findViewById(R.id.view1);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.msc_zaixianzf));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getResources().getString(R.string.dsjt_queding));
		// Returning true consumes every touch on the overlay, so while the QR code is shown, taps
		// do not reach the payment rows behind it.
		rl_pay_code.setOnTouchListener(new View.OnTouchListener() {//点击事件的拦截
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_ps_zfb.setOnClickListener(this);
		ll_ps_wx.setOnClickListener(this);
		ll_ps_hyk.setOnClickListener(this);
		ll_ps_xj.setOnClickListener(this);
		ll_ps_yhk.setOnClickListener(this);
		iv_pay_delete.setOnClickListener(this);
	}
	/**
	 * Moves the purchase order orderIdFromList to targetStatus "1". payMethod is "1" for Alipay
	 * and "0" for WeChat, and no payMethod is added for any other flag. branchPrice comes straight
	 * from the extras.
	 */
	private void doBuyPay() {
		String url = "http://api.mstore.example/evnenor//mall/changePurchaseOrderInfoStatusForBoss";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("orderId", orderIdFromList);
		params.addBodyParameter("targetStatus", "1");
		if (flag == 1) {
			params.addBodyParameter("payMethod", "1");
		} else if (flag == 2) {
			params.addBodyParameter("payMethod", "0");
		}
		params.addBodyParameter("branchPrice", branchPrice);
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if (result.optInt("status") == 200) {
					if (flag == 1) {
						// Two response shapes are handled. In the purchase-detail flow, "data" is
						// an object carrying payServiceMessage; otherwise "data" is a JSON string
						// that is parsed again to read payServiceString.
						if (isFromBuyList){
							final String data = result.optJSONObject("data").optString("payServiceMessage");
							if (!TextUtils.isEmpty(data)){
								// PayTask.pay blocks until Alipay returns, so it runs on its own
								// thread. Its raw result string is posted to mHandler, which
								// handles it on the main thread.
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										PayTask alipay = new PayTask(
												MStorePayStyleUI.this);
										String result = alipay.pay(data);
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}else {
								ToastUtils.showShort(
										MStorePayStyleUI.this,
										getResources().getString(
												R.string.dsjt_zfsb));
							}
						}else{
							String data = result.optString("data");
							try {
								JSONObject object = new JSONObject(data);
								final String data1 = object.optString("payServiceString");
								if (!TextUtils.isEmpty(data1)){
									Runnable payRunnable = new Runnable() {
										@Override
										public void run() {
											PayTask alipay = new PayTask(
													MStorePayStyleUI.this);
											String result = alipay.pay(data1);

											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};
									Thread payThread = new Thread(payRunnable);
									payThread.start();
								}else {
									ToastUtils.showShort(
											MStorePayStyleUI.this,
											getResources().getString(
													R.string.dsjt_zfsb));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else if (flag == 2) {
						// For WeChat, "data" is parsed, and then payServiceString is parsed again
						// as JSON. NewRes launches WeChat only when that object has "retcode"; if
						// it doesn't, nothing is shown, and a parse error shows the generic
						// failure toast.
						String data = result.optString("data");
						try {
							JSONObject object = new JSONObject(data);
							String data1 = object.optString("payServiceString");
							JSONObject json=new JSONObject(data1);
							if (json!=null&&json.has("retcode")){
								NewRes(json);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.dsjt_zfsb));
						}

					}
				} else {
					// Shows the server's error.errorMsg when one is present, and otherwise the
					// generic payment-failure string.
					String errorMsg = result.optJSONObject("error") == null ? "" : result.optJSONObject(
							"error").optString("errorMsg");
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(MStorePayStyleUI.this,
								errorMsg);

					} else {
						ToastUtils.showShort(
								MStorePayStyleUI.this,
								getResources().getString(
										R.string.dsjt_zfsb));
					}

				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.dsjt_zfsb));

			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {
				// onFinished runs after both onSuccess and onError, so it is the single place
				// where the dialog shown in onClick gets dismissed.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}
		});
	}
	// 来自订单列表的支付请求
	private void doPay() {
		String url = "";
		url = "http://api.mstore.example/evnenor//mall/changeOrderInfoStatus";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",
				SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("orderId", orderIdFromList);
		params.addBodyParameter("targetStatus", "1");
		if (flag == 1) {
			params.addBodyParameter("payMethod", "1");
		} else if (flag == 2) {
			params.addBodyParameter("payMethod", "0");
		}

		params.addBodyParameter("totalPrice", productCost);
		params.addBodyParameter("remainingPrice", totalClearingPrrice);
		params.addBodyParameter("discount", "0.00");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
					if (result.optInt("status") == 200) {
						if (flag == 1) {
							String data = result.optString("data");
							try {
								JSONObject object = new JSONObject(data);
								final String data1 = object.optString("payServiceString");
								if (!TextUtils.isEmpty(data1)){
									Runnable payRunnable = new Runnable() {
										@Override
										public void run() {
											PayTask alipay = new PayTask(
													MStorePayStyleUI.this);
											String result = alipay.pay(data1);

											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};
									Thread payThread = new Thread(payRunnable);
									payThread.start();
								}else {
									ToastUtils.showShort(
											MStorePayStyleUI.this,
											getResources().getString(
													R.string.dsjt_zfsb));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (flag == 2) {

							String data = result.optString("data");
							try {
								JSONObject object = new JSONObject(data);
								String data1 = object.optString("payServiceString");
								JSONObject json=new JSONObject(data1);
								if (json!=null&&json.has("retcode")){
									NewRes(json);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.dsjt_zfsb));
							}
							

						}
					} else {
						String errorMsg = result.optJSONObject("error") == null ? "" : result.optJSONObject(
								"error").optString("errorMsg");
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.showShort(MStorePayStyleUI.this,
									errorMsg);

						} else {
							ToastUtils.showShort(
									MStorePayStyleUI.this,
									getResources().getString(
											R.string.dsjt_zfsb));
						}

					}
				}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.dsjt_zfsb));

			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}
	/**
	 * Tag that marks Alipay results posted by the pay threads, so handleMessage can tell them
	 * apart from other messages.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showShort(
							MStorePayStyleUI.this.getApplicationContext(),
							getResources().getString(R.string.dsjt_zfcg));
					// On success, the list and purchase-detail flows return RESULT_OK with
					// position and IsRefresh so the caller can refresh that row. A new order
					// instead opens the details screen chosen by isShow and isFromJinHuo.
					if (isFromBuyList ||isFromList) {
						Intent backIntent = new Intent();
						backIntent.putExtra("position", position);
						backIntent.putExtra("IsRefresh", true);
						setResult(RESULT_OK, backIntent);
					} else {
						// Because orderId is set only by UploadBill, this block runs only in the
						// new-order flow, and only if the server returned an orderId.
						if (!TextUtils.isEmpty(orderId)) {
							Intent intent = new Intent();
							if (isShow) {// 物料
								if (isFromJinHuo) {// 如果是从进货来的
									intent = new Intent(MStorePayStyleUI.this,
											MStoreBuyBillDetailsUI.class);
								} else {
									intent = new Intent(MStorePayStyleUI.this,
											MStoreBossDetailsUI.class);
								}

							} else {
								intent = new Intent(MStorePayStyleUI.this,
										MStoreBillDetailsUI.class);
							}

							intent.putExtra("orderId", orderId);
							startActivity(intent);
						}
					}
					finish();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// In the "8000" case the screen is not finished, so the user stays here
						// while the result waits to be confirmed.
						ToastUtils.showShort(
								MStorePayStyleUI.this.getApplicationContext(),
								getResources().getString(R.string.dsjt_zfqr));
					} else {
						ToastUtils.showShort(
								MStorePayStyleUI.this.getApplicationContext(),
								getResources().getString(R.string.dsjt_zfsb));
						// For any other failure in the new-order flow, the details screen of the
						// created order still opens. In every flow, this failure branch then
						// finishes the screen.
						if (!isFromList && !isFromGM && !isFromBuyList) {
							if (!TextUtils.isEmpty(orderId)) {
								Intent intent = new Intent();
								if (isShow) {// 物料
									if (isFromJinHuo) {// 如果是从进货来的
										intent = new Intent(
												MStorePayStyleUI.this,
												MStoreBuyBillDetailsUI.class);
									} else {
										intent = new Intent(
												MStorePayStyleUI.this,
												MStoreBossDetailsUI.class);
									}

								} else {
									intent = new Intent(MStorePayStyleUI.this,
											MStoreBillDetailsUI.class);
								}

								intent.putExtra("orderId", orderId);
								startActivity(intent);
							}
						}
						finish();
					}

				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Clears the selected mark from all five rows; onClick then marks the one that was tapped.
	 */
	public void setDefaultColor() {
		iv_ps_zfb.setImageResource(R.drawable.btn_choose_normal);
		iv_ps_wx.setImageResource(R.drawable.btn_choose_normal);
		iv_ps_hyk.setImageResource(R.drawable.btn_choose_normal);
		iv_ps_xj.setImageResource(R.drawable.btn_choose_normal);
		iv_ps_yhk.setImageResource(R.drawable.btn_choose_normal);
	}

	// 结账的支付
	private void doGMPay() {
		String url = "http://api.mstore.example/evnenor//checkout/checkoutForMirror";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("mirrorUserId",
				SPUtils.getSharePreStr(myActivity, "userUsreid"));
		params.addBodyParameter("orderId", orderIdFromList);
		if (flag == 1) {
			params.addBodyParameter("payMethod", "1");
		} else if (flag == 2) {
			params.addBodyParameter("payMethod", "0");
		} else if (flag == 4){
			params.addBodyParameter("payMethod", "6");

		} else if (flag == 5){
			params.addBodyParameter("payMethod", "3");

		}
		params.addBodyParameter("totalPrice", productCost);
		params.addBodyParameter("remainingPrice", totalClearingPrrice);
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// For WeChat, resultCode 0 turns code_url from payServiceCode into a QR bitmap
				// with CodeUtils and shows it in the overlay. A negative code shows the
				// cannot-check-out string. A positive code shows resultMessage, falling back to a
				// fixed failure string.
				if (flag == 2) {
					if (result.optInt("status") == 200) {
						JSONObject json = result.optJSONObject("data");
						int code = json.optInt("resultCode");
						if(code==0){
							String payServiceCode = json.optString("payServiceCode");
							Bitmap bitmap=null;
							try {
								JSONObject object=new JSONObject(payServiceCode);
								String  code_url = object.optString("code_url");
								bitmap = CodeUtils.createImage(code_url);
								rl_pay_code.setVisibility(View.VISIBLE);
								tv_pay_title.setText(getResources().getString(R.string.msc_shiyongweixinsys));
								iv_pay_code.setImageBitmap(bitmap);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.dsjt_zfsb));
							}
						}else if(code<0){
							ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.msc_bunengjiezhang));
						}else{
							String resultMessage = json.optString("resultMessage");
							if (TextUtils.isEmpty(resultMessage)){
								resultMessage = getResources().getString(R.string.msc_jiezhangsb1);
							}
							ToastUtils.showShort(MStorePayStyleUI.this, resultMessage);
						}

					}else{
						// errorMsg stays null unless "error" is an object holding "errorMsg"; an
						// empty or missing value is replaced by the generic failure string.
						String errorMsg=null;
						if (result.has("error")){
							JSONObject errorObject = result.optJSONObject("error");
							if (errorObject != null && errorObject.has("errorMsg")){
								errorMsg = errorObject.optString("errorMsg");
							}
						}
						if (TextUtils.isEmpty(errorMsg)){
							errorMsg = getResources().getString(R.string.dsjt_zfsb);
						}
						ToastUtils.showShort(MStorePayStyleUI.this,errorMsg);
					}
				}else if (flag == 1){
					ToastUtils.showShort(MStorePayStyleUI.this,"功能建设中..." );
				}else{//现金和银行卡
					// Cash or bank card success broadcasts the bill-list refresh action, returns
					// RESULT_OK without data, and closes the screen. On failure the screen stays
					// open, showing either the server's message or a prompt to pick another
					// method.
					if (result.optInt("status") == 200) {
						Intent intent = new Intent(
								"com.evnenor.phone.bossbilllist");
						sendBroadcast(intent);
						setResult(RESULT_OK);
						finish();
					}else{
						String errorMsg = result.optJSONObject("error") == null ? "" : result.optJSONObject("error").optString("errorMsg");
						if (!TextUtils.isEmpty(errorMsg)){
							ToastUtils.showShort(MStorePayStyleUI.this, errorMsg);
						}else{
							ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.msc_huanzhongfangshizhifu));
						}
					}
				}
			}


			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.dsjt_zfsb));

			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});

	}

	/**
	 * 上传订单
	 */
	private void UploadBill() {
		String url = "";
		if (isShow) {// 进货
			url = "http://api.mstore.example/evnenor//mall/addPurchaseOrderInfoForBoss";
		} else {// 开单
			url = "http://api.mstore.example/evnenor//mall/addProductInfoOrderForUser";
		}
		RequestParams params = new RequestParams(url);
		// type is sent only for the open-order endpoint, never for stock purchases.
		if (!isShow) {// 开单
			params.addBodyParameter("type", String.valueOf(type));

		}
		params.addBodyParameter("userId",
				SPUtils.getSharePreStr(this, "userUsreid"));
		// Item fields are added once per item under the same keys, so the server receives parallel
		// lists. For example, two items give two attributeValueId, two productAmount and two
		// productPrice values. A stock purchase has one productId for the whole newmList, which
		// must be non-null here.
		if (isShow) {
			params.addBodyParameter("productId", productId);
			for (int i = 0; i < newmList.size(); i++) {
				params.addBodyParameter("attributeValueId",
						newmList.get(i).attributeValueId);
				params.addBodyParameter("productAmount",
						newmList.get(i).count + "");
				params.addBodyParameter("productPrice", newmList.get(i).price);
			}
		} else {
			// A null conList sends the order with no item fields at all.
			if (conList!=null){
				for (int i = 0; i < conList.size(); i++) {
					params.addBodyParameter("productId", conList.get(i).getProductId());
					params.addBodyParameter("attributeValueId",conList.get(i).getColorId()+"");
					params.addBodyParameter("productAmount",conList.get(i).getCount()+"");
					params.addBodyParameter("productPrice", conList.get(i).getPrice());
					params.addBodyParameter("productType", conList.get(i).productType);
				}
			}


		}
		if (!TextUtils.isEmpty(message)){
			params.addBodyParameter("message", message);
		}
		params.addBodyParameter("pickupBranchId", pickupBranchId);
		if (flag == 1) {
			params.addBodyParameter("payMethod", "1");
		} else if (flag == 2) {
			params.addBodyParameter("payMethod", "0");
		}
		params.addBodyParameter("userTel",userTel);
		// An empty invoice or isCoupon extra leaves that parameter out entirely, whereas the
		// member-card hand-off sends "0" instead.
		if (!TextUtils.isEmpty(invoice)) {
			if (invoice.equals("1")) {
				params.addBodyParameter("invoice","1");
				params.addBodyParameter("invoiceTitle", invoiceTitle);
				params.addBodyParameter("invoiceContent", invoiceContent);
			}else{
				params.addBodyParameter("invoice","0");
			}
		}
		if (!TextUtils.isEmpty(isCoupon)) {
			if (isCoupon.equals("1")) {
				params.addBodyParameter("isCoupon","1");
				params.addBodyParameter("couponId", couponId);
			}else{
				params.addBodyParameter("isCoupon","0");
			}
		}

		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if (result.optInt("status") == 200) {
					if (flag == 1) {
						String data = result.optString("data");
						try {
							JSONObject object = new JSONObject(data);
							final String data1 = object.optString("payServiceMessage");
							// orderId is stored before payment starts, so both mHandler and
							// onResume can open this order's details whatever the payment result.
							orderId = object.optString("orderId");
							if (!TextUtils.isEmpty(data1)){
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										PayTask alipay = new PayTask(
												MStorePayStyleUI.this);
										String result = alipay.pay(data1);

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}else {
								ToastUtils.showShort(
										MStorePayStyleUI.this,
										getResources().getString(
												R.string.dsjt_zfsb));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (flag == 2) {
						String data = result.optString("data");
						try {
							JSONObject obj = new JSONObject(data);
							// For WeChat, payServiceMessage holds a JSON string that is parsed
							// again; NewRes runs only when it contains "retcode".
							String  data1 = obj.optString("payServiceMessage");
							orderId = obj.optString("orderId");
							JSONObject object=new JSONObject(data1);
							if (object!=null&&object.has("retcode")){
								NewRes(object);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.dsjt_zfsb));
						}
					}
				} else {
					String errorMsg = result.optJSONObject("error") == null ? "" : result.optJSONObject(
							"error").optString("errorMsg");
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(MStorePayStyleUI.this,
								errorMsg);

					} else {
						// The fallback here is the submit-order-failed string rather than the
						// payment-failure one, because this request creates the order.
						ToastUtils.showShort(
								MStorePayStyleUI.this,
								getResources().getString(
										R.string.msc_tijiaoddsb));
					}
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MStorePayStyleUI.this, getResources().getString(R.string.msc_tijiaoddsb));
			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}
		});

	}

	/**
	 * Copies the server-signed fields from the response into a PayReq and hands it to WeChat
	 * through msgApi. This class learns the outcome only through onResume's IsPaySuccess check or
	 * the receiver.
	 */
	protected void NewRes(JSONObject result) {
		PayReq req = new PayReq();
		req.appId =result.optString("appid");
		req.partnerId=result.optString("partnerid");
		req.prepayId=result.optString("prepayid");
		req.packageValue=result.optString("package");
		req.nonceStr=result.optString("noncestr");
		req.timeStamp=result.optString("timestamp");
		req.sign =result.optString("sign");
		msgApi.sendReq(req);
	}

	/**
	 * Runs again when the user comes back from WeChat. If the IsPaySuccess preference is true, the
	 * list flow returns RESULT_OK with position, while other flows open the storage or bill list
	 * screen, chosen by isShow.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (SPUtils.getSharePreBoolean(this, "IsPaySuccess", false)) {
			if (isFromList) {
				Intent backIntent = new Intent();
				backIntent.putExtra("position", position);
				backIntent.putExtra("IsRefresh", true);
				setResult(RESULT_OK, backIntent);
				finish();
			} else {
				Intent intent;
				if (isShow) {// 物料
					intent = new Intent(this, MStoreBossStorageUI.class);
				} else {
					intent = new Intent(this, MStoreBillUI.class);
				}
				startActivity(intent);
				finish();
			}
		} else {
			// The first onResume after onCreate has an empty orderId, so this does nothing until
			// UploadBill sets one. After that, coming back from WeChat without success opens the
			// new order's details and closes this screen.
			if (!isFromList && !isFromGM) {
				if (!TextUtils.isEmpty(orderId)) {
					if (flag == 2) {// 微信支付
						Intent intent = new Intent();
						if (isShow) {// 物料
							intent = new Intent(MStorePayStyleUI.this,
									MStoreBossDetailsUI.class);

						} else {
							intent = new Intent(MStorePayStyleUI.this,
									MStoreBillDetailsUI.class);
						}
						intent.putExtra("orderId", orderId);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Resets the success preference so a later payment screen does not act on a stale success.
		SPUtils.putSharePre(this, "IsPaySuccess", false);
		// Clears the static reference only if it still points at this instance, so a newer
		// instance created first keeps its reference.
		if (myActivity == this) {
			myActivity = null;
		}
		if (receiver!=null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Reacts to the pay-success action registered in onCreate. It hides the QR overlay and
	 * forwards a bill-list refresh broadcast, but leaves this screen open.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			rl_pay_code.setVisibility(View.GONE);
			Intent intent1 = new Intent("com.evnenor.phone.bossbilllist");
			sendBroadcast(intent1);
		}
	};
}
