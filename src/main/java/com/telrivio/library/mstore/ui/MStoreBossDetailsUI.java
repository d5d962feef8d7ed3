/*
 * Shows one store order from the seller's side and lets the seller cancel it, collect payment,
 * confirm shipment, chat with or call the buyer. onCreate calls initUI to find views and attach
 * the header and footer, then bindEvent reads orderId, position and status from the launching
 * Intent and starts the first getData. getData fetches the order, turns it into a BillDetailsBean
 * and hands it to procressData, which renders it and records the server status in backstatus. The
 * cancel, ship and payment flows change the order and then re-render, change the views directly,
 * or reload. The back button and the back key compare backstatus with the launch status to decide
 * whether the caller receives a refresh result.
 */
package com.telrivio.library.mstore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BillDetailsAdapter;
import com.telrivio.library.mstore.adapter.BossSelfGoodsAdapter;
import com.telrivio.library.mstore.bean.BillDetailsBean;
import com.telrivio.library.mstore.bean.BossBillBean;
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;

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

public class MStoreBossDetailsUI extends BaseActivity implements View.OnClickListener {

	private View base_top;
	private ImageButton btn_back;
	private TextView tv_title;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;

	private LinearLayout rl_bossdetails_deal;
	private ImageView iv_bossdetails_bill_cancel;
	private ImageView iv_bossdetails_bill_getmoney;
	private ImageView iv_bossdetails_bill_qrfh;

	//头部
	private TextView tv_billdetails_state;
	private LinearLayout ll_talk;
	private TextView tv_billdetails_get_code;
	//购买者信息
	private TextView tv_boss_buyer;//购买者
	private TextView tv_boss_member_ask;//问买者
	private TextView tv_boss_member_phone;
	private LinearLayout ll_kcdd_cancelreason;
	private TextView tv_boss_member_fact_price;//买方 实付款
	private TextView tv_billdetails_tosay;//买方留言
	private TextView tv_billdetails_fapiao;
	private TextView tv_billdetails_fact_dingdanhao;
	private TextView tv_billdetails_fact_dingdantime;
	/**
	 * 自有商品 列表
	 */
	private MyListView mlv_boss_details;
	/**
	 * 取消订单的原因
	 */
	private TextView tv_kcdd_cancelreason;
	
	/**
	 * Last order loaded by getData; the click handlers read it, so it stays null until the first
	 * successful load.
	 */
	private BillDetailsBean bean;
	/**
	 * Rows shown in the main list; procressData fills it from productList.
	 */
	private List<ShopCarBean> list;
	
	private String orderId;
	/**
	 * Row index the caller passed in; it is only returned to the caller so it can update that row.
	 */
	private int position;
	/**
	 * Order status the caller passed in, -1 when absent; the back handler compares it with
	 * backstatus.
	 */
	private int status;
	
	/**
	 * Order status as last rendered here. It stays -1 until procressData runs, and a successful
	 * shipment sets it back to -1, so it differs from any non-negative launch status.
	 */
	private int backstatus=-1;
	/**
	 * Chooses the payment screen in onClick; it is only set there and keeps its last value for
	 * statuses other than 1 and 2.
	 */
	private boolean isOnline=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_bossbilldetailsui);
		// initUI must run first: bindEvent attaches listeners to the views it finds and starts the
		// load that fills them.
		initUI();
		bindEvent();
	}

	
	@Override
	protected void initUI() {
		base_top=findViewById(R.id.base_top);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The top bar and back button are made visible here rather than being left to the layout.
		base_top.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.dsjt_dingdanxq));
		
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// 下拉刷新禁止
		ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		
		rl_bossdetails_deal=(LinearLayout) findViewById(R.id.rl_bossdetails_deal);
		iv_bossdetails_bill_cancel=(ImageView) findViewById(R.id.iv_bossdetails_bill_cancel);
		iv_bossdetails_bill_getmoney=(ImageView) findViewById(R.id.iv_bossdetails_bill_getmoney);
		iv_bossdetails_bill_getmoney.setImageResource(R.drawable.btn_boss_getmoney);
		iv_bossdetails_bill_qrfh=(ImageView) findViewById(R.id.iv_bossdetails_bill_qrfh);
		
		// The order header and the buyer footer are list header and footer views, so they scroll
		// with the product rows. They are added here, before procressData calls setAdapter.
		View header=View.inflate(this, R.layout.mstore_billdetails_headview, null);
		View footv=View.inflate(this, R.layout.mstore_boss_member_footview, null);
		
		ptrg_base.getRefreshableView().addHeaderView(header);
		ptrg_base.getRefreshableView().addFooterView(footv);
		
		//头部
		tv_billdetails_state = (TextView) header.findViewById(R.id.tv_billdetails_state);
		ll_talk = (LinearLayout) header.findViewById(R.id.ll_talk);
		tv_billdetails_get_code = (TextView) header.findViewById(R.id.tv_billdetails_get_code);
		
		LinearLayout ll_boss_head=(LinearLayout) header.findViewById(R.id.ll_boss_head);
		ll_boss_head.setVisibility(View.VISIBLE);
		
		//下半部分
		tv_boss_buyer=(TextView) header.findViewById(R.id.tv_boss_buyer);
		tv_boss_member_ask = (TextView) header.findViewById(R.id.tv_boss_member_ask);
		tv_boss_member_phone = (TextView) header.findViewById(R.id.tv_boss_member_phone);
		tv_boss_member_fact_price = (TextView) header.findViewById(R.id.tv_boss_member_fact_price);
		
		tv_billdetails_tosay = (TextView) footv.findViewById(R.id.tv_billdetails_tosay);
		tv_billdetails_fapiao = (TextView) footv.findViewById(R.id.tv_billdetails_fapiao);
		tv_billdetails_fact_dingdanhao = (TextView) footv.findViewById(R.id.tv_billdetails_fact_dingdanhao);
		tv_billdetails_fact_dingdantime = (TextView) footv.findViewById(R.id.tv_billdetails_fact_dingdantime);
		mlv_boss_details = (MyListView) footv.findViewById(R.id.mlv_boss_details);
		
		ll_kcdd_cancelreason = (LinearLayout) footv.findViewById(R.id.ll_kcdd_cancelreason);
		tv_kcdd_cancelreason = (TextView) footv.findViewById(R.id.tv_kcdd_cancelreason);
		
		// The error view's retry hides itself, shows the spinner again and repeats the same load.
		view_base_netmessage
				.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
					@Override
					public void onRefreshDeal() {
						view_base_netmessage.setVisibility(View.GONE);
						showLoading(base_progress, progress_image);
						
						getData();
					}
				});
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}
	/**
	 * 获取详细列表的数据
	 */
	protected void getData() {
		// Without a network the request is skipped; the spinner is hidden here because onFinished
		// would never run.
		if (NetUtils.hasNetwork(this)) {
			String url = "https://api.shop.example/store/"
					+ "/mall/getOrderDetailForUser";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("orderId", orderId);
			
			// Every outcome of the request reaches onFinished, which hides the spinner. Failures
			// replace the list with the error view.
			x.http().get(params, new CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					hideLoading(base_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject result) {
					// This local status is the HTTP-style envelope code from the response, not the
					// order status field.
					int status=result.optInt("status");
					if (status==200) {
						// The data value is read as a string and parsed twice: once as a JSON
						// object to check resultCode, and again by FastJsonTools into the bean.
						String data=result.optString("data");
						try {
							org.json.JSONObject jsonObject=new org.json.JSONObject(data);
							String resultCode=jsonObject.optString("resultCode");
							// A resultCode of "20" means the order was not found; the toast names
							// the requested orderId.
							if (!TextUtils.isEmpty(resultCode)&&resultCode.equals("20")) {
								ToastUtils.showShort(MStoreBossDetailsUI.this, "该订单[orderId="+orderId+"]不存在");
								ptrg_base.setVisibility(View.GONE);
								view_base_netmessage.setVisibility(View.VISIBLE);
								view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
								
							}else {
								bean = FastJsonTools
										.getBean(data, BillDetailsBean.class);
								// If the bean cannot be built, the views keep whatever they showed
								// before and no error is displayed.
								if (bean != null) {
									procressData(bean);
								}
							}
						} catch (JSONException e) {
							// On a parse failure the same error view as a failed request is shown.
							e.printStackTrace();
							ptrg_base.setVisibility(View.GONE);
							view_base_netmessage.setVisibility(View.VISIBLE);
							view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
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
	/**
	 * Renders one order and can run again with fresh data after a cancel. Every visibility it
	 * depends on is therefore set explicitly for the statuses that show buttons. For example, a
	 * status of 0 shows the action bar with only the cancel button, and a status of 2 shows both
	 * cancel and collect.
	 */
	protected void procressData(BillDetailsBean bean) {
		
		int status=bean.status;
		// Recording the rendered status is what lets the back handler detect a change made on this
		// screen.
		backstatus=status;
		
		switch (status) {
		case 0:
			//待付款
			tv_billdetails_state.setText(getResources().getString(R.string.msc_daifukuan));
			rl_bossdetails_deal.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
			iv_bossdetails_bill_qrfh.setVisibility(View.GONE);
			
			break;
		case 1:
			//全部订单 待发货
			int status2 = bean.firstApplyBranchIdDeliveryStatus;
			if (status2==1) {
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yifahuo));
				rl_bossdetails_deal.setVisibility(View.GONE);
				iv_bossdetails_bill_cancel.setVisibility(View.GONE);
				iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
				iv_bossdetails_bill_qrfh.setVisibility(View.GONE);
			} else {
				tv_billdetails_state.setText(getResources().getString(R.string.msc_daifahuo));
				rl_bossdetails_deal.setVisibility(View.VISIBLE);
				iv_bossdetails_bill_cancel.setVisibility(View.GONE);
				iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
				iv_bossdetails_bill_qrfh.setVisibility(View.VISIBLE);
			}
			break;
			
		case 2:
			//代处理
			tv_billdetails_state.setText(getResources().getString(R.string.msc_daichuli));
			rl_bossdetails_deal.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_cancel.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_getmoney.setVisibility(View.VISIBLE);
			iv_bossdetails_bill_qrfh.setVisibility(View.GONE);
			break;
		// For statuses 3, 4, 5, 6 and unknown, hiding the whole action bar also hides its buttons.
		case 3:
			tv_billdetails_state.setText(getResources().getString(R.string.msc_yiquxiao));
			rl_bossdetails_deal.setVisibility(View.GONE);
			// This visibility is overridden below, where the cancel reason row is shown only if
			// cancelReason is non-empty.
			ll_kcdd_cancelreason.setVisibility(View.VISIBLE);//取消的原因
			break;
		case 4:
			tv_billdetails_state.setText(getResources().getString(R.string.msc_tuikuanzhong));
			rl_bossdetails_deal.setVisibility(View.GONE);
			break;
		case 5:
			tv_billdetails_state.setText(getResources().getString(R.string.msc_yituikuan));
			rl_bossdetails_deal.setVisibility(View.GONE);
			break;
		case 6:
			tv_billdetails_state.setText(getResources().getString(R.string.msc_yiwancheng));
			rl_bossdetails_deal.setVisibility(View.GONE);
			iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
			iv_bossdetails_bill_cancel.setVisibility(View.GONE);
			break;
		default:
			tv_billdetails_state.setText(getResources().getString(R.string.msc_zhuangtaicw));
			rl_bossdetails_deal.setVisibility(View.GONE);
			break;
		}
		tv_billdetails_get_code.setText(bean.pickupCode);
		// The name row is hidden when the name is empty or is the literal text "null".
		if (TextUtils.isEmpty(bean.userIdName)||bean.userIdName.equals("null")) {
			tv_boss_buyer.setVisibility(View.GONE);
		}else {
			tv_boss_buyer.setText(getResources().getString(R.string.dsjt_goumaizhe)+"："+bean.userIdName);
		}
		// The chat entry is offered only when there is a buyer id to chat with.
		if (TextUtils.isEmpty(bean.userId)) {
			ll_talk.setVisibility(View.GONE);
		} else {
			ll_talk.setVisibility(View.VISIBLE);
		}
		
		tv_boss_member_phone.setText(bean.userTel);
		
		// productCost is shown with a yuan sign prefix, for example 12.5 becomes "￥12.5".
		tv_boss_member_fact_price.setText("￥"+bean.productCost);
		tv_billdetails_tosay.setText(bean.message);
		
		if (!TextUtils.isEmpty(bean.cancelReason)) {
			ll_kcdd_cancelreason.setVisibility(View.VISIBLE);
			tv_kcdd_cancelreason.setText(bean.cancelReason);
		} else {
			ll_kcdd_cancelreason.setVisibility(View.GONE);
		}
		
		list = bean.productList;
		BillDetailsAdapter adapter=new BillDetailsAdapter(MStoreBossDetailsUI.this, list);
		
		List<BossSelfBean> selfl=bean.selfProductList;
		// The seller's own goods go into a separate list inside the footer, which is hidden when
		// that list is empty or missing.
		if (selfl!=null&&selfl.size()>0) {
			mlv_boss_details.setVisibility(View.VISIBLE);
			BossSelfGoodsAdapter selfadapter=new BossSelfGoodsAdapter(MStoreBossDetailsUI.this.getApplicationContext(), selfl);
			mlv_boss_details.setAdapter(selfadapter);
		} else {
			mlv_boss_details.setVisibility(View.GONE);
		}
		
		ptrg_base.setAdapter(adapter);
		
		// An invoice value of 1 shows "title-content", for example "Company-Office supplies"; any
		// other value shows the no-invoice text.
		int invoice=bean.invoice;
		if (invoice==1) {
			tv_billdetails_fapiao.setText(bean.invoiceTitle+"-"+bean.invoiceContent);
		} else {
			tv_billdetails_fapiao.setText(getResources().getString(R.string.msc_bukaijufp));
		}
		tv_billdetails_fact_dingdanhao.setText(bean.orderId);
		tv_billdetails_fact_dingdantime.setText(bean.orderDate);
	}

	@Override
	protected void bindEvent() {
		// The order id must be read before getData below, because the request sends it.
		orderId = getIntent().getStringExtra("orderId");
		position=getIntent().getIntExtra("position", 0);
		status=getIntent().getIntExtra("status", -1);
		btn_back.setOnClickListener(this);
		iv_bossdetails_bill_getmoney.setOnClickListener(this);
		iv_bossdetails_bill_cancel.setOnClickListener(this);
		
		tv_boss_member_ask.setOnClickListener(this);
		tv_boss_member_phone.setOnClickListener(this);
		iv_bossdetails_bill_qrfh.setOnClickListener(this);
		
		showLoading(base_progress, progress_image);
		getData();
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId()==R.id.btn_back) {
			// If the status is unchanged, the screen closes with no result. Otherwise it returns
			// the new status, the row position and IsRefresh=true. For example, an order opened
			// with status 1 and then shipped has backstatus -1, so the caller gets status -1.
			if (status==backstatus) {
	    		finish();
			} else {
				Intent intent=new Intent();
				intent.putExtra("status", backstatus);
				intent.putExtra("position", position);
				intent.putExtra("IsRefresh", true);
				setResult(Activity.RESULT_OK, intent);
				finish();		
			}
		}else if (v.getId()==R.id.iv_bossdetails_bill_cancel) {
			// The cancel dialog reports which reason was picked (0, 1 or 2) and any typed text,
			// and Docandel turns these into the request.
			TipsDialog.getInstance().showCancelDialog(MStoreBossDetailsUI.this, new TipsDialog.TipsDialogClickListener() {
				
				@Override
				public void confirm(int which, String errormsg) {
					Docandel(which, errormsg);
				}
				
				@Override
				public void cancel() {
					
				}
			}, false);
		}else if (v.getId()==R.id.iv_bossdetails_bill_getmoney) {
			// Status 1 goes to the collect-money screen with request code 0; status 2 goes to the
			// pay-style screen with request code 1. onActivityResult relies on these two codes.
			if (bean!=null) {
				int status=bean.status;
				if (status==1) {
					isOnline=true;
				} else if (status==2) {
					isOnline=false;
				}
				if (isOnline) {
					// The collect screen receives a serializable summary of this order rather than
					// the full bean.
					BossBillBean bossbean=new BossBillBean(orderId, bean.userIdName, bean.status, bean.payMethod, bean.orderDate);
					Intent intent=new Intent(MStoreBossDetailsUI.this,MStoreGetMoneyUI.class);
	                Bundle bundle=new Bundle();
	                bundle.putSerializable("bean", bossbean);
	                intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(MStoreBossDetailsUI.this,
							MStorePayStyleUI.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderId", bean.orderId);
					bundle.putString("userId", bean.userId);
					bundle.putInt("flag", 0);
					bundle.putBoolean("isShow", false);
					// The same productCost is sent as both the product cost and the total clearing
					// price, and the message, phone, invoice and coupon fields are fixed to empty
					// or "0".
					bundle.putString("productCost",bean.productCost+"");
					bundle.putString("totalClearingPrrice",bean.productCost+"");
					bundle.putInt("type", 0);
					bundle.putSerializable("conList", (Serializable) getList(bean.productList));
					bundle.putString("message", "");
					bundle.putString("userTel", "");
					bundle.putString("invoice", "0");
					bundle.putString("isCoupon", "0");
					bundle.putString("pickupBranchId", bean.pickupBranchId);
					bundle.putBoolean("isFromGM", true);
					intent.putExtras(bundle);

					startActivityForResult(intent, 1);
				}
			} else {
				ToastUtils.showShort(MStoreBossDetailsUI.this, getResources().getString(R.string.data_error));
			}
			
		}
		//问买者
		else if (v.getId()==R.id.tv_boss_member_ask) {
			if (bean!=null) {
				String name=bean.userIdName;
				String userid=bean.userId;
				String photo="";
				
				// A chat needs both a buyer id and an available RongIM instance. The buyer is
				// first stored through FriendsDao with an empty photo and the role saved in
				// preferences, then the private chat opens.
				if (!TextUtils.isEmpty(userid)&&RongIM.getInstance()!=null) {
					FriendsDao dao=new FriendsDao(MStoreBossDetailsUI.this);
					
					dao.insertData(userid, name, "", photo, "", SPUtils.getSharePreStr(MStoreBossDetailsUI.this, "userRole"), 0);
					
					RongIM.getInstance().startPrivateChat(MStoreBossDetailsUI.this, userid, name);
				}
			}
		}
		//联系电话
		else if (v.getId()==R.id.tv_boss_member_phone) {
			// The number is taken from the view, which procressData filled from userTel, so
			// nothing is dialed before a load has succeeded.
			final String phone=tv_boss_member_phone.getText().toString().trim();
			if (!TextUtils.isEmpty(phone)) {
				BaseDialogs.showTwoBtnDialog(this, getResources().getString(R.string.dsjt_tishi),
						getResources().getString(R.string.msc_querenhujiao) + phone+"?", new BaseDialogs.DialogClickListener() {

							@Override
							public void confirm() {
								// ACTION_CALL places the call directly once confirmed, which needs
								// the CALL_PHONE permission on the device.
								Intent intent2 = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ phone));
								startActivity(intent2);
							}

							@Override
							public void cancel() {

							}
						});
			} else {
				ToastUtils.showShort(MStoreBossDetailsUI.this, getResources().getString(R.string.msc_nolianxiren));
			}
		}
		//确认发货
		else if (v.getId()==R.id.iv_bossdetails_bill_qrfh) {
			BaseDialogs.showTwoBtnDialog(this, getResources().getString(R.string.dsjt_tishi),
					getResources().getString(R.string.msc_quedingfh)+"？" , new BaseDialogs.DialogClickListener() {
						@Override
						public void confirm() {
							// The dialog uses the order id from the loaded bean, not the one from
							// the Intent.
							DoFaHuo(bean.orderId);
						}

						@Override
						public void cancel() {

						}
					});
		}
	}
	
	/**
	 * Asks the server to mark the order as shipped, acting as the seller id stored in preferences.
	 * A blocking progress dialog stays up until onFinished.
	 */
	protected void DoFaHuo(String orderId) {
		final Dialog dialog = BaseDialogs.alertProgress(MStoreBossDetailsUI.this);
		dialog.show();
		
		String url="https://api.shop.example/store/"+"/mall/addDeliverProductInfoForBoss";
		RequestParams params=new RequestParams(url);
		
		params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreBossDetailsUI.this, "userUsreid"));
		params.addBodyParameter("orderId",orderId);
		
		x.http().get(params, new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MStoreBossDetailsUI.this, getResources().getString(R.string.msc_fahuosb));
			}

			@Override
			public void onFinished() {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject result) {
				int status=result.optInt("status");
				if (status==200) {
					JSONObject data=result.optJSONObject("data");
					int resultCode=data.optInt("resultCode");
					String resultMessage=data.optString("resultMessage");
					// Only resultCode 1 counts as shipped. The screen then updates in place
					// without reloading, and backstatus is reset so that going back reports a
					// change.
					if (resultCode==1) {
						backstatus=-1;
						tv_billdetails_state.setText("已发货");
						rl_bossdetails_deal.setVisibility(View.GONE);
						
					} else {
						// A failure shows the server's resultMessage when there is one, and the
						// generic shipment-failed text otherwise.
						if (!TextUtils.isEmpty(resultMessage)) {
							ToastUtils.showShort(MStoreBossDetailsUI.this, resultMessage);
						}else {
							ToastUtils.showShort(MStoreBossDetailsUI.this, getResources().getString(R.string.msc_fahuosb));
						}
					}
				} else {
					ToastUtils.showShort(MStoreBossDetailsUI.this, getResources().getString(R.string.msc_fahuosb));
				}
			}
		});
	}
	/**
	 * 跳转去 付款
	 */
	public List<ConfirmBean> getList(List<ShopCarBean> list2) {
		// A null input gives null, and an empty list gives an empty list. Attribute id and price
		// are turned into strings by joining them with "", so a price of 9.9 becomes "9.9".
		List<ConfirmBean> conList = null;
		if (list2 == null) {
			return null;
		} else {
			conList = new ArrayList<ConfirmBean>();
			for (int i = 0; i < list2.size(); i++) {
				ConfirmBean b = new ConfirmBean(list2.get(i).getProductId(),
						list2.get(i).getListPicture(), list2.get(i)
								.getProductName(), list2.get(i)
								.getProductAttrName(), ""
								+ list2.get(i).getProductAttrId(), list2.get(i)
								.getProductPrice() + "", list2.get(i)
								.getProductAmount());
				conList.add(b);
			}
		}
		return conList;
	}
	/**
	 * 取消订单
	 * @param flag
	 * @param errormsg
	 */
	private void Docandel(int flag,String errormsg) {
		// Requests a change of the order to target status 3, acting as the seller id stored in
		// preferences, and attaches a reason chosen by flag.
		final Dialog dialog=BaseDialogs.alertProgress(MStoreBossDetailsUI.this);
		dialog.show();
		String url="https://api.shop.example/store/" +"/mall/changeOrderInfoStatus";
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreBossDetailsUI.this, "userUsreid"));
		params.addBodyParameter("orderId", orderId);
		//3-用户取消订单
		params.addBodyParameter("targetStatus", "3");
		//0:信息错误，1：商品问题，2：其他原因
		if (flag==0) {
			params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_xinxicuowu));
		} else if (flag==1) {
			params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_shangpinwh));
		} else if (flag==2) {
			if (TextUtils.isEmpty(errormsg)) {
				params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_qitayy));
			} else {
				params.addBodyParameter("cancelReason", errormsg);
			}
		}
		x.http().get(params, new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(MStoreBossDetailsUI.this, getResources().getString(R.string.msc_quxiaoddsb));
			}

			@Override
			public void onFinished() {
				// The progress dialog is closed here whether the request succeeded, failed or
				// errored.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(JSONObject result) {
				int status=result.optInt("status");
				if (status==200) {
					String data=result.optString("data");
					// The updated order is rendered through procressData, which also updates
					// backstatus. This local bean does not replace the field, so later clicks
					// still read the order from the last getData.
					BillDetailsBean bean=FastJsonTools.getBean(data, BillDetailsBean.class);
					if (bean!=null) {
						procressData(bean);
					}
				} else {
					JSONObject error=result.optJSONObject("error");
					// The error object may be absent, in which case the generic cancel-failed text
					// is shown.
					String errorMsg=error != null ? error.optString("errorMsg") : null;
					
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(MStoreBossDetailsUI.this, errorMsg);
					} else {
						ToastUtils.showShort(MStoreBossDetailsUI.this, getResources().getString(R.string.msc_quxiaoddsb));
					}
				}
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key goes through the same handler as the back button, so it also
		// decides whether to return a refresh result.
		case KeyEvent.KEYCODE_BACK:
			btn_back.performClick();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK leave the screen unchanged.
		if(resultCode==Activity.RESULT_OK){
			
			// After the collect screen, the view is updated in place and nothing is reloaded.
			// After the pay-style screen, the whole order is fetched again.
			if (requestCode==0) {
				iv_bossdetails_bill_getmoney.setVisibility(View.GONE);
				tv_billdetails_state.setText(getResources().getString(R.string.msc_yifukuan));
			}else if (requestCode==1) {
				showLoading(base_progress, progress_image);
				getData();
			}
			
		}
	}
}
