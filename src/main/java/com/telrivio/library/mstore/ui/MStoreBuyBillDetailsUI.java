/*
 * Shows the details of one purchase order for a store owner and lets the user pay, cancel, confirm
 * receipt, rate, phone the store or chat with its manager. getData loads the order named by the
 * "orderId" extra into a BillDetailsBean, and procressData turns payMethod, branchSettlementStatus
 * and branchOrderStatus into the state text, the visible action icons and the header and footer
 * fields. While the pay button is visible, mRefreshHandler ticks once a second from startTime
 * against diff and hides the button when the time runs out. Paying first posts the status change
 * to the server, then hands off to Alipay's PayTask on a worker thread (its result comes back
 * through mHandler) or to WeChat through a PayReq (onResume picks up a stored IsPaySuccess flag).
 * isRefresh records whether the order changed, and the back button returns it to the caller as
 * "IsRefresh".
 */
package com.telrivio.library.mstore.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.mclass.bean.PayResult;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BillDetailsAdapter;
import com.telrivio.library.mstore.adapter.BossSelfGoodsAdapter;
import com.telrivio.library.mstore.bean.BillDetailsBean;
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**采购订单详情界面
 * 
 */
public class MStoreBuyBillDetailsUI extends BaseActivity implements
		View.OnClickListener {

	private View base_top;
	private ImageButton btn_back;
	private TextView tv_title, tv_billdetails_state,tv_billdetails_cancelreason;
	private ImageView iv_toright;// 不可点击收货的箭头

	/**
	 * List whose header and footer views hold most of the order fields; pulling is disabled in
	 * initUI, so it only shows rows.
	 */
	private PullToRefreshListView ptrg_base;

	private LinearLayout ll_kcdd_fact_kuaidi, ll_billdetails_cancelreason;
	private TextView tv_kcdd_fact_kuaidi, tv_billdetails_get_code,
			tv_billdetails_tosay, tv_billdetails_get_mendian,
			tv_billdetails_get_address, tv_billdetails_phone,
			tv_billdetails_ask, tv_billdetails_fapiao, tv_billdetails_total_price,
			tv_billdetails_fact_price, tv_billdetails_fact_dingdanhao,
			tv_billdetails_fact_dingdantime, tv_billdetails_fact_phone,tv_billdetails_pay;
	private TextView tv_getorpost, tv_billdetails_jifen;
	
	/**
	 * Divider that is shown and hidden together with the cancel-reason row.
	 */
	private View view_billdetails_cancelreason;

	/**
	 * Action icons inside rl_billdetails_deal; procressData sets each one's visibility for the
	 * current order state.
	 */
	private ImageView iv_billdetails_bill_pay, iv_billdetails_bill_recommend,
			iv_billdetails_bill_cancel, iv_billdetails_bill_qrsh,progress_image;
	/**
	 * rl_billdetails_deal wraps the action icons; rl_billdetails_paystyle opens the payment
	 * chooser, but only while the pay button is visible.
	 */
	private RelativeLayout rl_billdetails_deal,rl_billdetails_paystyle;
	
	private View base_progress;
	/**
	 * Error view whose retry hides itself, shows the loading overlay and calls getData again.
	 */
	private NetMessageView view_base_netmessage;
	/**
	 * Read from the launching intent in bindEvent and sent with the detail, pay and cancel
	 * requests.
	 */
	private String orderId;//订单号
	/**
	 * Last order loaded by getData; onResume restarts the countdown only once this is non-null.
	 * doShouHuo and Docandel render their own returned bean without storing it here, so clicks
	 * that read this field still see the getData copy.
	 */
	private BillDetailsBean bean;
	/**
	 * Product rows handed to the list adapter and, when the rating screen opens, passed to it as
	 * "List".
	 */
	private List<ShopCarBean> list;
	private List<BossSelfBean> selfl;
	private MyListView mlv_boss_details;
	
	/**
	 * Set true after a payment success, a confirmed receipt, a cancel, a finished rating or an OK
	 * from the payment screen; the back handler returns it to the caller.
	 */
	private boolean isRefresh = false;
	/**
	 * Chooses the payMethod sent by doBuyPay and which branch reads its response; set from the
	 * server's payMethod or by the chooser dialog.
	 */
	private int payStyle = 0;//0微信，1支付宝
	/**
	 * Starts true, so procressData takes the payment label from the server's payMethod; once the
	 * user picks in the chooser it becomes false, and later reloads keep the user's pick instead.
	 */
	private boolean IsNeedRefresh = true;
	/**
	 * Set when a detail load succeeds; the countdown measures whole seconds elapsed since this
	 * moment.
	 */
	private long startTime;//开始计时的时间
	/**
	 * Kept from the last rendered order because Docandel uses it to choose the targetStatus.
	 */
	private int branchSettlementStatus;//分店结算状态
	/**
	 * Remaining time at load, computed in procressData as periods minus Arith.getDiffernet; the
	 * countdown subtracts elapsed seconds from it, so it is treated as seconds.
	 */
	private int  diff;//规定的时间差
	/**
	 * Seconds elapsed since startTime, stored by setTimeCha; the pay label shows diff - timeCha.
	 */
	private int timeCha;//已经差的
	
	private LinearLayout ll_billdetails_jifen;
	/**
	 * Shown only in the online, awaiting-payment branches of procressData; its visibility also
	 * controls whether the countdown keeps running and whether the chooser opens.
	 */
	private TextView tv_billdetails_bill_pay;//付款按钮
	
	/**
	 * Created and registered in initUI; NewRes sends the WeChat PayReq through it.
	 */
	private IWXAPI msgApi;
	/**
	 * Value of the "what" field the Alipay worker thread uses when it posts its raw result to
	 * mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	
	/**
	 * Runs on the main thread with the string PayTask.pay returned, parsed by PayResult. "9000"
	 * marks a refresh and reloads the order, "8000" only shows a pending toast and leaves
	 * isRefresh unchanged, and any other status shows a failure toast and clears isRefresh.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					isRefresh = true;

					ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.dsjt_zfcg));
					// Reloads so the screen shows the server's state after the payment instead of
					// the stale one.
					showLoading(base_progress, progress_image);
					getData();

				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.dsjt_zfqr));
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.dsjt_zfsb));
						isRefresh = false;
					}
				}
				break;
			}
			}
		};
	};
	
	/**
	 * Stores the elapsed seconds and, while the pay button is visible, rewrites its label with the
	 * remaining seconds passed to Arith.getTime; for example diff 1200 and timeCha 30 pass 1170.
	 */
	public void setTimeCha(int timeCha) {
		this.timeCha = timeCha;
		if (tv_billdetails_bill_pay.getVisibility() == View.VISIBLE) {
			tv_billdetails_bill_pay.setText(getResources().getString(R.string.msc_lijizf) + "(" + Arith.getTime((diff - timeCha)) + ")");
		}
	}
	
	/**
	 * Message 1 is a one-second tick that reschedules itself only while the pay button is visible.
	 * Once diff minus the elapsed seconds reaches zero it hides the button and stops; with diff 5
	 * and 5 seconds elapsed the button is hidden and no further tick is sent.
	 */
	@SuppressLint("HandlerLeak") private Handler mRefreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (tv_billdetails_bill_pay.getVisibility() == View.VISIBLE) {
					int timeCha = (int) ((System.currentTimeMillis() - startTime) / 1000);
					if (diff - timeCha <= 0) {
						tv_billdetails_bill_pay.setVisibility(View.GONE);
						return;
					}
					setTimeCha(timeCha);
					// Drops any pending tick before queuing the next one, so the ticks sent by
					// onResume and getData never stack into more than one per second.
					mRefreshHandler.removeMessages(1);
					mRefreshHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		if (bean != null) {
			mRefreshHandler.sendEmptyMessage(1);
		}
		
		  //查看微信支付结果
		if(SPUtils.getSharePreBoolean(this, "IsPaySuccess", false)){
			SPUtils.putSharePre(this, "IsPaySuccess", false);
			isRefresh = true;
			ToastUtils.showShort(MStoreBuyBillDetailsUI.this, getResources().getString(R.string.dsjt_zfcg));
			showLoading(base_progress, progress_image);
			getData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the countdown while the screen is not in front; onResume starts it again.
		mRefreshHandler.removeMessages(1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_billdetailsui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		
		base_top = findViewById(R.id.base_top);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		base_top.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.msc_jinhuoxq));
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);

		rl_billdetails_deal = (RelativeLayout) findViewById(R.id.rl_billdetails_deal);
		iv_billdetails_bill_pay = (ImageView) findViewById(R.id.iv_billdetails_bill_pay);
		iv_billdetails_bill_recommend = (ImageView) findViewById(R.id.iv_billdetails_bill_recommend);
		iv_billdetails_bill_cancel = (ImageView) findViewById(R.id.iv_billdetails_bill_cancel);
		iv_billdetails_bill_qrsh = (ImageView) findViewById(R.id.iv_billdetails_bill_qrsh);


		tv_billdetails_bill_pay = (TextView) findViewById(R.id.tv_billdetails_bill_pay);
		// Both pay controls stay hidden until procressData decides that the order can still be
		// paid.
		iv_billdetails_bill_pay.setVisibility(View.GONE);//默认状态下隐藏
		tv_billdetails_bill_pay.setVisibility(View.GONE);

		// The header and footer are inflated separately, and the fields inside them are found
		// through these views rather than through the activity layout.
		View headView = View.inflate(getApplicationContext(),R.layout.mstore_billdetails_headview, null);
		View footView = View.inflate(getApplicationContext(),R.layout.mstore_billdetails_footview, null);

		tv_billdetails_state = (TextView) headView.findViewById(R.id.tv_billdetails_state);
		ll_kcdd_fact_kuaidi = (LinearLayout) headView.findViewById(R.id.ll_kcdd_fact_kuaidi);
		tv_kcdd_fact_kuaidi = (TextView) headView.findViewById(R.id.tv_kcdd_fact_kuaidi);
		tv_billdetails_get_code = (TextView) headView.findViewById(R.id.tv_billdetails_get_code);

		tv_billdetails_tosay = (TextView) footView.findViewById(R.id.tv_billdetails_tosay);
		tv_billdetails_get_mendian = (TextView) footView.findViewById(R.id.tv_billdetails_get_mendian);
		tv_billdetails_get_address = (TextView) footView.findViewById(R.id.tv_billdetails_get_address);
		tv_billdetails_phone = (TextView) footView.findViewById(R.id.tv_billdetails_phone);
		tv_billdetails_cancelreason = (TextView) footView.findViewById(R.id.tv_billdetails_cancelreason);
		tv_billdetails_ask = (TextView) footView.findViewById(R.id.tv_billdetails_ask);
		tv_billdetails_jifen = (TextView) footView.findViewById(R.id.tv_billdetails_jifen);
		ll_billdetails_jifen = (LinearLayout) footView.findViewById(R.id.ll_billdetails_jifen);

		mlv_boss_details = (MyListView) footView.findViewById(R.id.mlv_boss_details);
		iv_toright = (ImageView) footView.findViewById(R.id.iv_toright);
		tv_billdetails_pay = (TextView) footView.findViewById(R.id.tv_billdetails_pay);
		tv_getorpost = (TextView) footView.findViewById(R.id.tv_getorpost);
		rl_billdetails_paystyle = (RelativeLayout) footView.findViewById(R.id.rl_billdetails_paystyle);
		tv_getorpost.setText("收货门店：");
		
		tv_billdetails_fapiao = (TextView) footView.findViewById(R.id.tv_billdetails_fapiao);
		tv_billdetails_total_price = (TextView) footView.findViewById(R.id.tv_billdetails_total_price);
		tv_billdetails_fact_price = (TextView) footView.findViewById(R.id.tv_billdetails_fact_price);
		tv_billdetails_fact_dingdanhao = (TextView) footView.findViewById(R.id.tv_billdetails_fact_dingdanhao);
		tv_billdetails_fact_dingdantime = (TextView) footView.findViewById(R.id.tv_billdetails_fact_dingdantime);
		tv_billdetails_fact_phone = (TextView) footView.findViewById(R.id.tv_billdetails_fact_phone);
		ll_billdetails_cancelreason = (LinearLayout) footView.findViewById(R.id.ll_billdetails_cancelreason);

		  view_billdetails_cancelreason = footView.findViewById(R.id.view_billdetails_cancelreason);
		
		// Header and footer are attached here, before procressData sets any adapter on the list.
		ptrg_base.getRefreshableView().addHeaderView(headView);
		ptrg_base.getRefreshableView().addFooterView(footView);

		view_base_netmessage
				.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
					@Override
					public void onRefreshDeal() {
						view_base_netmessage.setVisibility(View.GONE);
						showLoading(base_progress, progress_image);
						getData();
					}
				});

	}

	@Override
	protected void bindEvent() {
		// A missing extra leaves orderId null, and that null is what the requests send.
		orderId = getIntent().getStringExtra("orderId");

		btn_back.setOnClickListener(this);
		tv_billdetails_ask.setOnClickListener(this);
		tv_billdetails_phone.setOnClickListener(this);

		iv_billdetails_bill_cancel.setOnClickListener(this);
		iv_billdetails_bill_pay.setOnClickListener(this);
		tv_billdetails_bill_pay.setOnClickListener(this);
		
		iv_billdetails_bill_recommend.setOnClickListener(this);
		iv_billdetails_bill_qrsh.setOnClickListener(this);
		
		rl_billdetails_paystyle.setOnClickListener(this);
		// First load; the loading overlay is hidden in onFinished or in the no-network branch.
		showLoading(base_progress, progress_image);
		getData();
	}

	/** 网络请求 */
	private void getData() {
		// 第一步：判断网络
		if (NetUtils.hasNetwork(this)) {
			// 第二步：发送请求
			String url = "http://api.shop.example/evnenor//mall/getPurchaseOrderDetailInfoForBoss";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("orderId", orderId);
			x.http().get(params, new CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					hideLoading(base_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject obt) {
					if (obt.optInt("status") == 200) {
						// Set before procressData computes diff, so the countdown measures from
						// the same moment.
						startTime = System.currentTimeMillis();
						String data = obt.optString("data");
						// When parsing gives null, nothing is rendered and the list keeps whatever
						// it showed before.
						bean = FastJsonTools.getBean(data, BillDetailsBean.class);
						if (bean != null) {
							procressData(bean);
							ptrg_base.setVisibility(View.VISIBLE);
							// Starts the countdown; the handler does nothing unless procressData
							// left the pay button visible.
							mRefreshHandler.sendEmptyMessage(1);
						}
					} else {
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError(getResources().getString(R.string.data_error));

					}
				}
			});
		} else {
			hideLoading(base_progress, progress_image);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}
	
	
	/**对话框选择付款方式*/
	private void showPayStyleJh() {
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);

		View view = View.inflate(this,R.layout.mstore_confirmbill_paystyle_jinhuo, null);
		dialog.setContentView(view);

		LinearLayout ll_pay_store_wx = (LinearLayout) view.findViewById(R.id.ll_pay_store_wx);
		LinearLayout ll_pay_zfb = (LinearLayout) view.findViewById(R.id.ll_pay_zfb);
		
		TextView tv_pay_wx = (TextView) view.findViewById(R.id.tv_pay_wx);
		TextView tv_pay_zfb = (TextView) view.findViewById(R.id.tv_pay_zfb);
		
		//判断显示哪个付款方式
		if (payStyle == 0) {
			tv_pay_wx.setTextColor(getResources().getColor(R.color.black_333333));
			tv_pay_zfb.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
		}else if (payStyle == 1) {
			tv_pay_wx.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
			tv_pay_zfb.setTextColor(getResources().getColor(R.color.black_333333));
		}

		ll_pay_store_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 微信支付
				IsNeedRefresh = false;
				payStyle = 0;
				tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_wxzf));
				dialog.dismiss();
			}
		});
		ll_pay_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 支付宝支付
				IsNeedRefresh = false;
				payStyle = 1;
				tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_zfbzf));
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	

	/**
	 * Renders an order in three steps: payMethod, branchSettlementStatus and branchOrderStatus
	 * choose the state text and actions, then the order fields are filled in, then the payment
	 * label is chosen. Branches that set nothing leave the visibility from the previous render in
	 * place, for example payMethod 3 or settlement 2 with order status 3.
	 */
	protected void procressData(BillDetailsBean bean) {
		// 订单状态
		int branchOrderStatus = bean.branchOrderStatus;
		// 支付方式 
		int payMethod = bean.payMethod;
		// 结算状态
		branchSettlementStatus = bean.branchSettlementStatus;
		//时间差 （设置动态展示数据）
		int periods = bean.periods;
		// For example periods 1800 and a difference of 600 give diff 1200, so about twenty minutes
		// are left to pay.
		int differnet = Arith.getDiffernet(bean.orderDate,bean.serverTime);
		diff = periods - differnet;
		
		// Methods 0, 1 and 4 are the online ones and depend on the payment window; method 2
		// ignores time; any other method changes neither the state text nor the actions.
		if (payMethod == 0 || payMethod == 1|| payMethod == 4) {
			//在线支付
			if (branchSettlementStatus == 0) {//等待支付
				// Order states 0, 1 and 2 with time left all show "awaiting payment" with the
				// counting pay button; they differ only in showing cancel for 0 and confirm
				// receipt for 1.
				if (branchOrderStatus == 0 && diff > 0) {//待发货
					
					//跳转
					iv_toright.setVisibility(View.VISIBLE);//箭头显示
					
					rl_billdetails_deal.setVisibility(View.VISIBLE);
					iv_billdetails_bill_qrsh.setVisibility(View.GONE);
					iv_billdetails_bill_cancel.setVisibility(View.VISIBLE);
					//付款按钮显示出来
					tv_billdetails_bill_pay.setVisibility(View.VISIBLE);
					tv_billdetails_bill_pay.setText(getResources().getString(R.string.msc_lijizf) + "(" + Arith.getTime((diff - timeCha)) + ")");
					iv_billdetails_bill_recommend.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_daifukuan));//待付款
				} else if (branchOrderStatus == 1 && diff > 0) {//待收货
					
					//跳转
					iv_toright.setVisibility(View.VISIBLE);//箭头显示

					
					rl_billdetails_deal.setVisibility(View.VISIBLE);
					iv_billdetails_bill_cancel.setVisibility(View.GONE);
					iv_billdetails_bill_qrsh.setVisibility(View.VISIBLE);
					
					//付款按钮显示出来
					tv_billdetails_bill_pay.setVisibility(View.VISIBLE);
					tv_billdetails_bill_pay.setText(getResources().getString(R.string.msc_lijizf) + "(" + Arith.getTime((diff - timeCha)) + ")");
					iv_billdetails_bill_recommend.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_daifukuan));
				} else if (branchOrderStatus == 2 && diff > 0) {//已收货 待评价
					
					//跳转
					iv_toright.setVisibility(View.VISIBLE);//箭头显示

					
					rl_billdetails_deal.setVisibility(View.VISIBLE);
					iv_billdetails_bill_cancel.setVisibility(View.GONE);
					iv_billdetails_bill_qrsh.setVisibility(View.GONE);
					
					//付款按钮显示出来
					tv_billdetails_bill_pay.setVisibility(View.VISIBLE);
					tv_billdetails_bill_pay.setText(getResources().getString(R.string.msc_lijizf) + "(" + Arith.getTime((diff - timeCha)) + ")");
					
					iv_billdetails_bill_recommend.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_daifukuan));
				}  else if (branchOrderStatus != 3  && (diff - timeCha) > 0) {//订单异常
					
					//显示不可点击画面
					iv_toright.setVisibility(View.INVISIBLE);
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_zhuangtaicw));
					
				}else{//已取消（超时）
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_yiquxiao));
					
					iv_toright.setVisibility(View.INVISIBLE);
				}	
			} else if (branchSettlementStatus == 1) {//已付款
				
				//不可点击
				iv_toright.setVisibility(View.INVISIBLE);
				
				if (branchOrderStatus == 0) {//待发货
					rl_billdetails_deal.setVisibility(View.GONE);//无操作
					tv_billdetails_state.setText(getResources().getString(R.string.msc_yifukaundaifahuo));
				} else if (branchOrderStatus == 1) {//待收货
					rl_billdetails_deal.setVisibility(View.VISIBLE);
					iv_billdetails_bill_cancel.setVisibility(View.GONE);
					iv_billdetails_bill_recommend.setVisibility(View .GONE);
					iv_billdetails_bill_qrsh.setVisibility(View.VISIBLE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_daishouhuo));
				} else if (branchOrderStatus == 2) {//已收货 待评价
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_yiwancheng));
				} else if (branchOrderStatus == 3) {//已作废  退款中
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_shenqingtk));
				} else if (branchOrderStatus == 4) {//已评价 已完成
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_yiwancheng));
				} 
			} else if (branchSettlementStatus == 2) {//已提交结算
				
				//不可点击
				iv_toright.setVisibility(View.INVISIBLE);
				
				if (branchOrderStatus == 0) {//待发货
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_daifahuo));
				} else if (branchOrderStatus == 1) {//待收货
					rl_billdetails_deal.setVisibility(View.VISIBLE);
					iv_billdetails_bill_cancel.setVisibility(View.GONE);
					iv_billdetails_bill_recommend.setVisibility(View.GONE);
					iv_billdetails_bill_qrsh.setVisibility(View.VISIBLE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_daishouhuo));
				} else if (branchOrderStatus == 2) {//已收货 待评价
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_yiwancheng));
				}
			} else if (branchSettlementStatus == 3) {//已取消

				//不可点击
				iv_toright.setVisibility(View.INVISIBLE);
				
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yiquxiao));
			} else if (branchSettlementStatus == 4) {//退款中
				
				//不可点击
				iv_toright.setVisibility(View.INVISIBLE);
				
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_shenqingtk));
			} else if (branchSettlementStatus == 5) {//已退款
				
				//不可点击
				iv_toright.setVisibility(View.INVISIBLE);
				
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yituikuan));
			} else {//其他 已撤销
				
				//不可点击
				iv_toright.setVisibility(View.INVISIBLE);
				
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yiquxiao));
			}
		} else if(payMethod == 2){	
			//货到付款不需要考虑时间的问题
			
			//不可点击
			iv_toright.setVisibility(View.INVISIBLE);
			
			if (branchSettlementStatus == 0) {//等待支付
				if (branchOrderStatus == 0) {//待发货
					rl_billdetails_deal.setVisibility(View.VISIBLE);
					iv_billdetails_bill_qrsh.setVisibility(View.GONE);
					iv_billdetails_bill_cancel.setVisibility(View.VISIBLE);
					iv_billdetails_bill_recommend.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_weifahuo));//待发货
				} else if (branchOrderStatus == 1) {//待收货
					rl_billdetails_deal.setVisibility(View.VISIBLE);
					iv_billdetails_bill_cancel.setVisibility(View.GONE);
					iv_billdetails_bill_qrsh.setVisibility(View.VISIBLE);
					iv_billdetails_bill_recommend.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_daishouhuo));
				} else if (branchOrderStatus == 2) {//已收货 待评价
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_daifukuanyishouhuo));
				} else{//已取消
					rl_billdetails_deal.setVisibility(View.GONE);
					tv_billdetails_state.setText(getResources().getString(R.string.msc_yiquxiao));
				}
			} else if (branchSettlementStatus == 2) {//已完成
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yiwancheng));
			} else if (branchSettlementStatus == 1) {//已付款
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yifukuan));
			} else if (branchSettlementStatus == 3) {//已取消
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yiquxiao));
			} else if (branchSettlementStatus == 4) {//退款中
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_shenqingtk));
			} else if (branchSettlementStatus == 5) {//已退款
				rl_billdetails_deal.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yituikuan));
			}
		}
		
		// 快递公司
		if(!TextUtils.isEmpty(bean.expressCompany) && !bean.expressCompany.equals("null")){
			ll_kcdd_fact_kuaidi.setVisibility(View.VISIBLE);
			tv_kcdd_fact_kuaidi.setText(bean.expressCompany	+ "    " + bean.trackingNum);
		}else{
			ll_kcdd_fact_kuaidi.setVisibility(View.GONE);
		}
	     //取货码
		tv_billdetails_get_code.setText(bean.pickupCode);

		
		// Copies the order-level picture and product name onto every row before building the
		// adapter. An empty or missing list sets no adapter, so a list rendered earlier stays on
		// screen.
		list = bean.productList;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setListPicture(bean.listPicture);
				list.get(i).setProductName(bean.productName);
			}
			BillDetailsAdapter adapter = new BillDetailsAdapter(this, list);
			ptrg_base.setAdapter(adapter);
		}
		
		// 自营商品
		selfl = bean.selfProductList;
		if (selfl != null && selfl.size() > 0) {
			// 将折扣放在自营商品中
			for (int i = 0; i < selfl.size(); i++) {
				// Each own-brand item gets the branch discount so that its adapter can use it.
				selfl.get(i).discount = bean.branchDiscount;
			}
			mlv_boss_details.setVisibility(View.VISIBLE);
			mlv_boss_details.setAdapter(new BossSelfGoodsAdapter(
					getApplicationContext(), selfl));
		} else {
			mlv_boss_details.setVisibility(View.GONE);
		}

	

		// 是否使用积分
		if(bean.oneSortType == 31){
			ll_billdetails_jifen .setVisibility(View.GONE);
		}else{
			ll_billdetails_jifen.setVisibility(View.VISIBLE);
			int isIntegral = bean.isIntegral;
			if (isIntegral == 0) {
				tv_billdetails_jifen.setText(getResources().getString(R.string.msc_nojifen));
			} else {
				tv_billdetails_jifen.setText(getResources().getString(R.string.msc_shiyong) + bean.integralUsed + 
						getResources().getString(R.string.msc_jifen));
			}
		}
		
		
		tv_billdetails_tosay.setText(bean.message);
		tv_billdetails_get_mendian.setText(bean.branchName);// 门店名称
		tv_billdetails_get_address.setText(bean.userAddress);// 收货地址
		// The contact is a fixed string, not a bean field; the phone click and AskFrounter's
		// fallback toasts read it back from this view.
		tv_billdetails_phone.setText("4001234567");// 门店联系方式
		
		
		//取消原因
		if(TextUtils.isEmpty(bean.cancelReason)){
			ll_billdetails_cancelreason.setVisibility(View.GONE);
			view_billdetails_cancelreason.setVisibility(View.GONE);
		}else{
			ll_billdetails_cancelreason.setVisibility(View.VISIBLE);
			view_billdetails_cancelreason.setVisibility(View.VISIBLE);
			tv_billdetails_cancelreason.setText(bean.cancelReason);
		}

		// Methods 2, 3 and 4 set only the label and leave payStyle unchanged; values outside 0 to
		// 4 leave the label unchanged.
		if (IsNeedRefresh) {
			// 0微信支付 1支付宝支付 2货到付款  3线下支付 4积分支付
			switch (payMethod) {
			case 0:
				//微信支付
				payStyle = 0;
				tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_wxzf));
				break;
			case 1:
				//支付宝支付
				payStyle = 1;
				tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_zfbzf));
				break;
			case 2:
				tv_billdetails_pay.setText(getResources().getString(R.string.msc_huodaofukuan));
				break;
			case 3:
				tv_billdetails_pay.setText(getResources().getString(R.string.msc_xianxiazf));
				break;
			case 4:
				tv_billdetails_pay.setText(getResources().getString(R.string.msc_jifenzf));
				break;
			default:
				break;
			}
		} else {
			// Any payStyle other than 0 shows the Alipay label.
			if (payStyle == 0) {
				tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_wxzf));
			}else{
				tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_zfbzf));
			}
		}
		
		
		// Only invoice value 1 shows the title and content; any other value shows the no-invoice
		// text.
		if (bean.invoice == 1) {
			tv_billdetails_fapiao.setText(bean.invoiceTitle + "-" + bean.invoiceContent);
		} else {
			tv_billdetails_fapiao.setText(getResources().getString(R.string.msc_bukaijufp));
		}
		
		tv_billdetails_total_price.setText("￥" + bean.branchPrice);// 订单总金额
		
		// Amount due is branchPrice minus dedutibleCash, shown as "￥0.00" when not positive; for
		// example "100.50" and "20" pass 80.5 to Arith.round, while "10" and "20" give "￥0.00".
		if (Arith.stringToFloat(bean.branchPrice)- Arith.stringToFloat(bean.dedutibleCash) > 0) {
			tv_billdetails_fact_price.setText("￥" + Arith.round(Arith.stringToFloat(bean.branchPrice)- Arith.stringToFloat(bean.dedutibleCash)));
		}else{
			tv_billdetails_fact_price.setText("￥0.00");
		}
		
		
		tv_billdetails_fact_dingdanhao.setText(bean.orderId);
		tv_billdetails_fact_dingdantime.setText(bean.orderDate);
		tv_billdetails_fact_phone.setText(bean.userTel + "");
	}

	/**
	 * Dispatches on the clicked view's id; the hardware back key also arrives here through
	 * onKeyDown.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			//关闭付款成功标记
			SPUtils.putSharePre(this, "IsPaySuccess", false);
			
			// The caller gets RESULT_OK with IsRefresh only when something changed; otherwise the
			// screen just finishes.
			if (!isRefresh) {
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("IsRefresh", true);
				setResult(RESULT_OK, intent);
				finish();
			}

		} else if (v.getId() == R.id.tv_billdetails_ask) {
			showLoading(base_progress, progress_image);
			AskFrounter();
		} else if (v.getId() == R.id.tv_billdetails_phone) {
			// Calls the number shown in the footer after a confirm dialog; ACTION_CALL dials
			// directly and needs the CALL_PHONE permission.
			final String phone = tv_billdetails_phone.getText().toString().trim();
			if (!TextUtils.isEmpty(phone)) {
				BaseDialogs.showTwoBtnDialog(this,
						getResources().getString(R.string.dsjt_tishi),
						getResources().getString(R.string.msc_querenhujiao) + phone + "?",
						new BaseDialogs.DialogClickListener() {
							@Override
							public void confirm() {
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
								startActivity(intent);
							}

							@Override
							public void cancel() {
							}
						});
			} else {
				ToastUtils.showShort(this,getResources().getString(R.string.msc_nolianxiren));
			}

		} else if (v.getId() == R.id.iv_billdetails_bill_cancel) {// 取消订单
			// The dialog passes the chosen reason flag and any typed text on to Docandel.
			TipsDialog.getInstance().showCancelDialog(this, new TipsDialog.TipsDialogClickListener() {
				@Override
				public void confirm(int flag, String errorMsg) {
					Docandel(flag, errorMsg);
				}

				@Override
				public void cancel() {
				}
			}, true);

		} else if (v.getId() == R.id.iv_billdetails_bill_pay) {
			// 付款
			if (tv_billdetails_pay.getText().toString().trim().equals(getResources().getString(R.string.msc_xianxiazf))) {
				ToastUtils.showShort(this, getResources().getString(R.string.msc_buzhichi));
			} else {
				Intent intent = new Intent(this, MStorePayStyleUI.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", orderId);
				bundle.putBoolean("isFromBuyList", true);
				bundle.putString("branchPrice", bean.branchPrice);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
			}

		} else if (v.getId() == R.id.iv_billdetails_bill_recommend) {
			// 评价
			Intent intent = new Intent(this, MStoreBillPJUI.class);
			Bundle bundle = new Bundle();
			bundle.putInt("flag", 1);
			bundle.putString("orderId", orderId);
			if (selfl != null && selfl.size() > 0) {
				bundle.putSerializable("selfl", (Serializable) selfl);
			}
			bundle.putSerializable("List", (Serializable) list);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);

		} else if (v.getId() == R.id.iv_billdetails_bill_qrsh) {
			// 确认收货
			BaseDialogs.showTwoBtnDialog(this,
					getResources().getString(R.string.dsjt_tishi),
					getResources().getString(R.string.msc_quedingsh) + "？",
					new BaseDialogs.DialogClickListener() {
						@Override
						public void confirm() {
							// Uses the order id from the last bean loaded by getData.
							doShouHuo(bean.orderId);
						}

						@Override
						public void cancel() {
						}
					});

		}else if(v.getId() == R.id.rl_billdetails_paystyle){
			//选择付款方式
			if(tv_billdetails_bill_pay.getVisibility() == View.VISIBLE){
				showPayStyleJh();
			}
		}else if(v.getId() == R.id.tv_billdetails_bill_pay){
			// Same offline check as the pay icon, but this button starts the in-app payment
			// directly instead of opening the payment screen.
			if (tv_billdetails_pay.getText().toString().trim().equals(getResources().getString(R.string.msc_xianxiazf))) {
				ToastUtils.showShort(this, getResources().getString(R.string.msc_buzhichi));
			}else{
				//付款按钮
				doBuyPay();
			}
		}
	}

	/** 采购订单商品付款 */
	private void doBuyPay() {

		final Dialog mDialog = BaseDialogs.alertProgress(this);
		mDialog.show();

		String url = "http://api.shop.example/evnenor//mall/changePurchaseOrderInfoStatusForBoss";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreBuyBillDetailsUI.this, "userUsreid"));
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("targetStatus", 1 + "");
		// A payStyle other than 0 or 1 sends no payMethod.
		if (payStyle == 0) {
			params.addBodyParameter("payMethod", 0 + "");
		} else if (payStyle == 1) {
			params.addBodyParameter("payMethod", 1 + "");
		}
		params.addBodyParameter("branchPrice", bean.branchPrice);
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.dsjt_zfsb));
			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					if (payStyle == 1) {
						// 支付宝支付
						JSONObject object = obt.optJSONObject("data");
						// When no order string comes back, resultCode 21 gets its own toast; every
						// other code shows the generic failure.
						final int resultCode = object.optInt("resultCode");
						final String payServiceMessage = object.optString("payServiceMessage");
						if (!TextUtils.isEmpty(payServiceMessage)) {
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(MStoreBuyBillDetailsUI.this);
									// 调用支付接口，获取支付结果
									String result = alipay.pay(payServiceMessage);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							// PayTask.pay blocks until the Alipay flow ends, so it runs off the
							// main thread and posts its result to mHandler.
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else {
							if (resultCode == 21) {
								ToastUtils.showShort(MStoreBuyBillDetailsUI.this, getResources().getString(R.string.msc_zhifujiagebuzu));
							} else {
								ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.dsjt_zfsb));
							}
						}
					} else if (payStyle == 0) {
						// 微信支付
						String data = obt.optString("data");
						try {
							JSONObject objects = new JSONObject(data);
							String payServiceMessage = objects.optString("payServiceMessage");
							// Invalid JSON in either step lands in the catch block and shows the
							// failure toast.
							JSONObject object = new JSONObject(payServiceMessage);
							if(object != null){
								if (object.has("retcode")) {
									//返回数据
									NewRes(object);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.dsjt_zfsb));
						}
					}
				} else {
					JSONObject error = obt.optJSONObject("error");
					String errorMsg = error != null ? error.optString("errorMsg") : null;
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(MStoreBuyBillDetailsUI.this, errorMsg);
					} else {
						ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.dsjt_zfsb));
					}
				}
			}
		});
	}
	
	
	/**
	 * Copies the server's WeChat fields into a PayReq and sends it; the outcome does not come back
	 * here but through the IsPaySuccess flag checked in onResume.
	 */
	protected void NewRes(JSONObject obj){
		PayReq req = new PayReq();
		req.appId = obj.optString("appid");
		req.partnerId = obj.optString("partnerid");
		req.prepayId = obj.optString("prepayid");
		req.packageValue = obj.optString("package");
		req.nonceStr = obj.optString("noncestr");
		req.timeStamp = obj.optString("timestamp");
		req.sign = obj.optString("sign");
		msgApi.sendReq(req);
	}

	/** 采购订单商品确认收货 */
	private void doShouHuo(String orderId) {
		final Dialog dialog = BaseDialogs.alertProgress(this);
		dialog.show();

		String url = "http://api.shop.example/evnenor//mall/changePurchaseOrderInfoStatusForBoss";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreBuyBillDetailsUI.this, "userUsreid"));
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("targetStatus", 2 + "");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.msc_shouhuosb));
			}

			@Override
			public void onFinished() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					isRefresh = true;
					String data = obt.optString("data");
					BillDetailsBean bean = FastJsonTools.getBean(data,BillDetailsBean.class);
					if (bean != null) {
						procressData(bean);
					}
				} else {
					ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.msc_shouhuosb));
				}
			}
		});
	}

	/** 询问管理员 */
	private void AskFrounter() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.shop.example/evnenor//UserDetailInfo/getManager";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("branchId",SPUtils.getSharePreStr(MStoreBuyBillDetailsUI.this, "userBranchid"));
			x.http().get(params, new CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					ToastUtils.showShort(MStoreBuyBillDetailsUI.this,
							"客服不在线，请拨打电话" + tv_billdetails_phone.getText().toString().trim() + "咨询");
				}

				@Override
				public void onFinished() {
					hideLoading(base_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject obt) {
					if (obt.optInt("status") == 200) {
						JSONObject object = obt.optJSONObject("data");
						String name = object.optString("name");
						String userid = object.optString("userId");
						String photo = object.optString("photo");

						// Without a manager userId, or when RongIM has no instance, nothing else
						// happens after the overlay is hidden.
						if (!TextUtils.isEmpty(userid)) {
							if (RongIM.getInstance() != null) {
								FriendsDao friendsDao = new FriendsDao(MStoreBuyBillDetailsUI.this);
								friendsDao.insertData(userid,name, "", photo, "",SPUtils.getSharePreStr(MStoreBuyBillDetailsUI.this, "userRole"), 0);
								RongIM.getInstance().startPrivateChat(MStoreBuyBillDetailsUI.this, userid, name);						
							}
						}

					} else {
						ToastUtils.showShort(MStoreBuyBillDetailsUI.this,"客服不在线，请拨打电话"
								+ tv_billdetails_phone.getText().toString().trim() + "咨询");
					}
				}
			});
		} else {
			hideLoading(base_progress, progress_image);
			ToastUtils.showShort(this, getResources().getString(R.string.net_error));
		}
	}


	/** 通过list将ShopCarBean转换成ConfirmBean */
	public List<ConfirmBean> getList(List<ShopCarBean> list) {
		List<ConfirmBean> conList;
		if (list == null) {
			conList = null;
		} else {
			conList = new ArrayList<ConfirmBean>();
			for (int i = 0; i < list.size(); i++) {
				ConfirmBean bean = new ConfirmBean(list.get(i).getProductId(),
						list.get(i).getListPicture(), list.get(i)
								.getProductName(), list.get(i)
								.getProductAttrName(),
						String.valueOf(list.get(i).getProductAttrId())+ "",
						"" + list.get(i).getProductPrice(), list.get(i)
								.getProductAmount());
				conList.add(bean);
			}
		}
		return conList;
	}

	/** 采购订单商品取消订单 */
	private void Docandel(int flag, String errorMsg) {
		final Dialog dialog = BaseDialogs.alertProgress(this);
		dialog.show();

		String url = "http://api.shop.example/evnenor//mall/changePurchaseOrderInfoStatusForBoss";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreBuyBillDetailsUI.this, "userUsreid"));
		params.addBodyParameter("orderId", orderId);

		// 根据结算状态设置目标状态
		if (branchSettlementStatus == 0) {
			params.addBodyParameter("targetStatus", 3 + "");
		} else if (branchSettlementStatus == 1) {
			params.addBodyParameter("targetStatus", 4 + "");
		}

		if (flag == 0) {
			// 选错产品
			params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_xuancuosp));
		} else if (flag == 1) {
			// 不想买了
			params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_buxiangmai));
		} else if (flag == 2) {
			// 其他原因
			if (TextUtils.isEmpty(errorMsg)) {
				params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_qitayy));
			} else {
				params.addBodyParameter("cancelReason", errorMsg);
			}
		}
		
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.msc_quxiaoddsb));
			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					isRefresh = true;
					String data = obt.optString("data");
					// Read from the top-level response, not from data.
					int resultCode = obt.optInt("resultCode");
					BillDetailsBean bean = FastJsonTools.getBean(data,
							BillDetailsBean.class);
					if (bean != null) {
						// Hidden first because procressData only shows it again in the online,
						// awaiting-payment branches with time left.
						tv_billdetails_bill_pay.setVisibility(View.GONE);//付款按钮不显示
						procressData(bean);
					} else {
						tv_billdetails_bill_pay.setVisibility(View.VISIBLE);//付款按钮显示
						// When no order comes back, only resultCode 24 shows a toast; any other
						// code is silent.
						switch (resultCode) {
						case 24:
							// 订单状态有变
							ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.msc_dingdanztbkqx));
							break;
						}
					}
				} else {
					JSONObject error = obt.optJSONObject("error");
					String errorMsg = error != null ? error.optString("errorMsg") : null;
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(MStoreBuyBillDetailsUI.this,
								errorMsg);
					} else {
						// 其他异常
						ToastUtils.showShort(MStoreBuyBillDetailsUI.this,getResources().getString(R.string.msc_quxiaoddsb));
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btn_back.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					boolean ISOK = data.getBooleanExtra("ISOK", false);
					if (ISOK) {
						isRefresh = true;
						tv_billdetails_state.setText(getResources().getString(R.string.msc_yiwancheng));
						rl_billdetails_deal.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				isRefresh = true;
				showLoading(base_progress, progress_image);
				getData();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
