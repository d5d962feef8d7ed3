/*
 * Settles a list of services, passed in through the intent, against one customer's membership
 * cards: balance cards (type "0") and count cards (type "1"). getdata loads the cards into cList,
 * and initBestProgram then gives each service an ordered list of card slots. updateItem rebuilds
 * those slots, drawing count cards by times and balance cards by discounted price. Remaining
 * balances and counts are not stored; getBalance and getBalanceNum work them out each time by
 * summing every slot in fromList. The user can swap a slot through a picker dialog or add a card
 * after an SMS code check, and paying goes through pipeiPassWord or straight to conmmitCashier.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.bean.ChuZhiBean;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.mstore.adapter.BossMemberAdapter;
import com.telrivio.library.mstore.adapter.MemCardAdapter;
import com.telrivio.library.mstore.adapter.ServiceMemberCardDialogAdapter;
import com.telrivio.library.mstore.bean.ServiceChooseCard;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PassDialogUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BossMemberCardUI extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	private LinearLayout ll_boss_member_card_pay;
	private LinearLayout ll_member_card_cz;
	private LinearLayout ll_member_card_jc;
	private MyListView mlv_boss_membercard_list;
	private TextView tv_boss_membercard_totalprice;
	private TextView tv_boss_membercard_nopay_totalprice;
	private ImageView iv_boss_membercard_okpay;
	private PullToRefreshListView ptrg_base;
	private BossMemberAdapter orderAdapter;
	private List<ServiceListItem> fromList;
	private List<ChuZhiBean> cList;
	/**
	 * Sum over all services of projectPrice minus realIncome, cached by updatePrice and sent as
	 * "monetary", so updatePrice must have run before checkout.
	 */
	private double totalPrice;
	/**
	 * Sent as mirrorUserId only when isFromScan is true; otherwise the stored userUsreid is sent.
	 */
	private String mirrorUserId;
	private String userId;//会员
	private String appointmentId;
	private boolean isFromScan;
	private Dialog cardDialog;
	private ListView lv_cards;
	/**
	 * Reused buffer holding the usable cards for one service; initBestProgram fills it in its
	 * loop, and the dialog's item listener reads it by position.
	 */
	private List<ChuZhiBean> tempCards;
	/**
	 * Card picked in the dialog; calculation reads it right after it is set.
	 */
	private ChuZhiBean tempCard;
	private ImageView iv_boss_membercard_cz_add;
	private ImageView iv_boss_membercard_jc_add;
	private View tv_no_data;
	private MemCardAdapter adapter;
	/**
	 * czlist and jclist hold the balance and count cards from getdata; czl and jcl hold cards
	 * found by number in getCardData and are merged in only after the verification code matches.
	 */
	private List<ChuZhiBean> czlist = new ArrayList<ChuZhiBean>();
	private List<ChuZhiBean> jclist = new ArrayList<ChuZhiBean>();
	private List<ChuZhiBean> czl = new ArrayList<ChuZhiBean>();
	private List<ChuZhiBean> jcl = new ArrayList<ChuZhiBean>();
	private TextView tv_boss_addcard_send = null;//发送验证码
	private TextView tv_boss_addcard_cardcode = null;//验证按钮
	/**
	 * Phone of the card found by number; while empty, the send-code button only shows a toast.
	 */
	private String mobile="";
	private LinearLayout ll_add_card_phone;
	private TextView tv_loading;
	private TextView tv_boss_addcard_cardphone;
	private EditText et_boss_addcard_cardnum;
	private TextView tv_boss_addcard_cardnum;
	/**
	 * "-1" marks that no code has arrived yet, so an input of "-1" can never verify.
	 */
	private String checkCode="-1";
	/**
	 * 60-second countdown ticking every second, driving the resend button of the add-card dialog.
	 */
	private TimeCount time;
	private Dialog mDialog;
	
	/**
	 * Set true after a verification code matches; while true, paying skips the password dialog.
	 */
	private boolean isGotoPay = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run before initData and bindEvent, because bindEvent wires these views and
		// starts getdata, which needs fromList from initData.
		setContentView(R.layout.boss_membercardui);
		initUI();
		initData();
		bindEvent();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks stop writing to the dialog views after the screen
		// is gone.
		if (time!=null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private void initData() {
		// Progress dialog shared by the password check and the checkout request.
		mDialog = BaseDialogs.alertProgress(this);
		time = new TimeCount(60000, 1000);
		isFromScan = getIntent().getBooleanExtra("isFromScan", false);
		mirrorUserId = getIntent().getStringExtra("mirrorUserId");
		userId = getIntent().getStringExtra("userId");
		appointmentId = getIntent().getStringExtra("appointmentId");
		// fromList is the one shared list that every calculation below changes in place through
		// each item's card slots.
		fromList = (List<ServiceListItem>) getIntent().getExtras().getSerializable("serviceList");
	}


	/**
	 * Refreshes the cached total and shows the unpaid remainder, which getNotPayPrice builds from
	 * the last slot of each unfinished service.
	 */
	private void updatePrice() {
		totalPrice = totalPrice();
		double notpayPrice = getNotPayPrice();
		tv_boss_membercard_totalprice.setText("￥"+totalPrice());
		tv_boss_membercard_nopay_totalprice.setText("￥"+Arith.round(notpayPrice, 2));
	}
	
	/**
	 * 计算总价
	 */
	private double totalPrice() {
		// Example: services (projectPrice 100, realIncome 20) and (50, 0) give total 150 and
		// realIncome 20, so 130 is returned.
		double realIncome = 0;
		double total = 0;
		for (int i = 0; i < fromList.size(); i++) {
			realIncome+=Arith.stringToDouble(fromList.get(i).getRealIncome());
			total+=Arith.stringToDouble(fromList.get(i).getProjectPrice());
		}
		return total-realIncome;
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.msc_huiyuankazhif));
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// Pull-to-refresh is off; the list stays hidden until a getdata response makes it visible.
		ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrg_base.setVisibility(View.GONE);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		ll_boss_member_card_pay = (LinearLayout) findViewById(R.id.ll_boss_member_card_pay);
		// The card list and the two add buttons sit in a header view, so they scroll together with
		// the service rows.
		View headview = View.inflate(this, R.layout.boss_member_card_headview, null);
		ptrg_base.getRefreshableView().addHeaderView(headview);
		ll_member_card_cz = (LinearLayout) headview.findViewById(R.id.ll_member_card_cz);
		iv_boss_membercard_cz_add = (ImageView) headview.findViewById(R.id.iv_boss_membercard_cz_add);
		ll_member_card_jc = (LinearLayout) headview.findViewById(R.id.ll_member_card_jc);
		iv_boss_membercard_jc_add = (ImageView) headview.findViewById(R.id.iv_boss_membercard_jc_add);
		mlv_boss_membercard_list = (MyListView) headview.findViewById(R.id.mlv_boss_membercard_list);
		
		
		tv_boss_membercard_totalprice = (TextView) findViewById(R.id.tv_boss_membercard_totalprice);
		tv_boss_membercard_nopay_totalprice = (TextView) findViewById(R.id.tv_boss_membercard_nopay_totalprice);
		iv_boss_membercard_okpay = (ImageView) findViewById(R.id.iv_boss_membercard_okpay);
		
		// Retry from the error view hides it and reloads the cards.
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

			@Override
			public void onRefreshDeal() {
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getdata();
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		iv_boss_membercard_cz_add.setOnClickListener(this);
		iv_boss_membercard_jc_add.setOnClickListener(this);
		iv_boss_membercard_okpay.setOnClickListener(this);
		
		// cList is created before getdata runs, and MemCardAdapter keeps this same list object, so
		// later clears and adds show up in it.
		cList = new ArrayList<ChuZhiBean>();
		tempCards = new ArrayList<ChuZhiBean>();
		adapter = new MemCardAdapter(this, cList, callBack, 1);
		mlv_boss_membercard_list.setAdapter(adapter);
		// BossMemberAdapter works on fromList directly; its slot taps come back through mCallBack.
		orderAdapter = new BossMemberAdapter(this, fromList, mCallBack);
		ptrg_base.setAdapter(orderAdapter);
		showLoading(base_progress, progress_image);
		getdata();
	}

	private void getdata() {
		
		// With no network, the error view is shown at once and no request is made.
		if(NetUtils.hasNetwork(this)){
			String url = "http://api.shop.example/app//member/getMembershipCardList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("balanceLimit", "0");
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("branchId", SPUtils.getSharePreStr(this, "userBranchid"));
			params.addBodyParameter("cardStatus", "1");
			params.addBodyParameter("numberLimit", "0");
			params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(this, "userGroupCode"));
			
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ll_boss_member_card_pay.setVisibility(View.GONE);
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					// Hides the spinner after both success and error.
					hideLoading(base_progress, progress_image);
					
				}

				@Override
				public void onSuccess(JSONObject obt) {
					int status = obt.optInt("status");
					if(status==200){
						ptrg_base.setVisibility(View.VISIBLE);
						// All three lists are cleared before refilling, so a reload from
						// cashierError does not duplicate cards.
						cList.clear();
						czlist.clear();
						jclist.clear();
						JSONObject object = obt.optJSONObject("data");
						String balanceList = object.optString("balanceList");
						String serviceList = object.optString("serviceList");
						// balanceList fills czlist and serviceList fills jclist; a null parse
						// result becomes an empty list.
						czlist = FastJsonTools.getBeans(balanceList, ChuZhiBean.class);
						jclist = FastJsonTools.getBeans(serviceList, ChuZhiBean.class);
						if (czlist==null) czlist = new ArrayList<ChuZhiBean>();
						if (jclist==null) jclist = new ArrayList<ChuZhiBean>();
						// The first card of each group gets isshow true, and the group's add row
						// is hidden when cards exist and shown when none do; cList ends up with
						// balance cards first, then count cards.
						if (!(czlist==null)&&czlist.size()>0) {
							czlist.get(0).setIsshow(true);
							cList.addAll(czlist);
							ll_member_card_cz.setVisibility(View.GONE);
						}else {
							ll_member_card_cz.setVisibility(View.VISIBLE);
						}
						
						if (!(jclist==null)&&jclist.size()>0) {
							jclist.get(0).setIsshow(true);
							cList.addAll(jclist);
							ll_member_card_jc.setVisibility(View.GONE);
						}else {
						    ll_member_card_jc.setVisibility(View.VISIBLE);
						}
					}else {
						ptrg_base.setVisibility(View.VISIBLE);
						cList.clear();
						czlist.clear();
						jclist.clear();
						ll_member_card_cz.setVisibility(View.VISIBLE);
						ll_member_card_jc.setVisibility(View.VISIBLE);
					}
					
					// Runs in both branches, so slots are rebuilt from the new cList; updatePrice
					// comes after because it reads those slots.
					initBestProgram();
					updatePrice();
				}
			});
		}else {
			hideLoading(base_progress, progress_image);
			ll_boss_member_card_pay.setVisibility(View.GONE);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}

	//判断是否是当前门店的余额充值卡
	protected List<ChuZhiBean> getList(List<ChuZhiBean> list) {
		// Drops cards with cardType "1" whose branchId differs from the stored userBranchid, then
		// returns a new list holding what is left.
		List<ChuZhiBean> temp = new ArrayList<ChuZhiBean>();
		temp.clear();
		for (int i = 0; i < list.size(); i++) {
			String cardType = list.get(i).getCardType();
			String branchId = list.get(i).getBranchId();
			if (cardType.equals("1")) {
				if (!branchId.equals(SPUtils.getSharePreStr(this, "userBranchid"))) {
					// Removal is from the caller's list; i-- keeps the index on the element that
					// shifted in, e.g. removing index 0 of [A, B] makes the next check land on B
					// at index 0.
					list.remove(i);
					i--;
				}
			}
		}
		temp.addAll(list);
		return temp;
	}

	/*
	 * 为每个服务自动匹配可用的卡
	 */
	private void initBestProgram() {
		
		// Services are handled in list order, and usage is summed over all services, so earlier
		// services draw on shared balances before later ones.
		for (int i = 0; i < fromList.size(); i++) {
			fromList.get(i).getCards().clear();//每次清空集合
			
			// Blank slot without a card number carrying the full price; updateItem drops
			// number-less slots, so it gives way as soon as a card is added.
			ServiceChooseCard card = new ServiceChooseCard();
			
			double realincome = Arith.stringToDouble(fromList.get(i).getRealIncome());
			realincome = Arith.round(realincome, 2);
			double totlePri = Arith.stringToDouble(fromList.get(i).getProjectPrice());
			totlePri= Arith.round(totlePri, 2);
			totlePri=totlePri-realincome;
			card.setPayPrice(String.valueOf(totlePri));
			fromList.get(i).getCards().add(card);
			
			tempCards.clear();
			// Candidates come in screenCards order: count cards first, then balance cards by
			// ascending discount value.
			tempCards.addAll(screenCards(fromList.get(i).getHairdressingItem(),fromList.get(i).getServiceId()));
			for (ChuZhiBean card1 : tempCards) {
				addBalanceCard(i, card1);
				// Each addBalanceCard rebuilds the slots; once the price is covered, the remaining
				// candidates are not tried.
				if (fromList.get(i).isChooseFinish()) {//当一个服务被卡支付完之后，结束循环。
					break;
				}
			}
		}
		//初始化完毕之后更新UI
		orderAdapter.updateList(fromList);
		adapter.updateList(cList);
	}
	
	/**
	 * 显示选卡对话框
	 */
	private void showDialog(final int parentPosition, final int index) {
		// The dialog is built once and reused; lv_cards and tv_no_data stay bound to its views.
		if (cardDialog==null) {
			cardDialog = new Dialog(this, R.style.customDialog);
			cardDialog.setCanceledOnTouchOutside(true);
			View view = LayoutInflater.from(this).inflate(R.layout.dialogs_choose_cards, null);
			lv_cards = (ListView) view.findViewById(R.id.lv_cards);
			tv_no_data = view.findViewById(R.id.tv_no_data);
			cardDialog.setContentView(view);
		}
		// Candidates are filtered again on each open, so they reflect what other slots have used
		// by now.
		tempCards.clear();
		tempCards.addAll(screenCards(fromList.get(parentPosition).getHairdressingItem(),fromList.get(parentPosition).getServiceId()));
		lv_cards.setAdapter(new ServiceMemberCardDialogAdapter(this, tempCards));
		// The listener is replaced on every open so it captures this call's parentPosition and
		// index.
		lv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				cardDialog.dismiss();
				// tempCard must be set before calculation, which reads it.
				tempCard = tempCards.get(position);
				calculation(parentPosition,index);
				updatePrice();
			}
		});
		if (tempCards.size()>0) {
			tv_no_data.setVisibility(View.GONE);
		}else {
			tv_no_data.setVisibility(View.VISIBLE);
		}
		cardDialog.show();
	}
	
	/**
	 * A new dialog is built on each call, and the shared fields are pointed at its views, which
	 * TimeCount and getCardData then update. Flow: enter the card number and confirm, getCardData
	 * shows the phone, send a code, then enter and verify it.
	 */
	protected void showAddCardDialog() {
		final Dialog addCarddialog = new Dialog(this,R.style.customDialog);
		// Touching outside does not close it; it closes only after a successful verification.
		addCarddialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(R.layout.boss_add_member, null);
		addCarddialog.setContentView(view);
		et_boss_addcard_cardnum = (EditText) view.findViewById(R.id.et_boss_addcard_cardnum);
		final ImageView iv_boss_addcard_cardnum = (ImageView) view.findViewById(R.id.iv_boss_addcard_cardnum);
		tv_boss_addcard_cardphone = (TextView) view.findViewById(R.id.tv_boss_addcard_cardphone);
		tv_boss_addcard_send = (TextView) view.findViewById(R.id.tv_boss_addcard_send);
		tv_boss_addcard_cardnum = (TextView) view.findViewById(R.id.tv_boss_addcard_cardnum);
		final EditText et_boss_addcard_cardcode = (EditText) view.findViewById(R.id.et_boss_addcard_cardcode);
		tv_boss_addcard_cardcode = (TextView) view.findViewById(R.id.tv_boss_addcard_cardcode);
		ll_add_card_phone = (LinearLayout) view.findViewById(R.id.ll_add_card_phone);
		tv_loading = (TextView) view.findViewById(R.id.tv_loading);
		et_boss_addcard_cardnum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The icon beside the card-number field switches between two drawables depending
				// on whether any text was entered.
				if (!TextUtils.isEmpty(s.toString())&&s.toString().length()>0) {
					iv_boss_addcard_cardnum.setImageResource(R.drawable.btn_boss_addcard_ok);
				}else {
					iv_boss_addcard_cardnum.setImageResource(R.drawable.btn_boss_addcard_nook);
				}
			}
		});
		et_boss_addcard_cardcode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())&&s.toString().length()>0) {
					tv_boss_addcard_cardcode.setTextColor(getResources().getColor(R.color.confirm_mormal));
				}else {
					tv_boss_addcard_cardcode.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
				}
			}
		});
		
		tv_loading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				// tv_loading acts as a confirm button only while its text equals dsjt_queding; the
				// loading text set below makes further taps do nothing until the lookup ends.
				if (tv.getText().toString().equals(getResources().getString(R.string.dsjt_queding))) {
					String num = et_boss_addcard_cardnum.getText().toString().trim();
					if (TextUtils.isEmpty(num)) {
						ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_kaohaobuweikong));
					}else {
						//判断卡号是否包含汉字
						String regEx="[\\u4e00-\\u9fa5]";
				        Pattern p = Pattern.compile(regEx);
				        Matcher m = p.matcher(num);
				        if (m.find()) {
				        	ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_kaohaobubhhz));
				        }else {
							// Rejects a number that already matches a card in cList.
							if (checkCardNum(num)) {
								ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_huiuyuankaycz));
							}else {
								tv_loading.setEnabled(false);
								tv_loading.setText("加载中...");
								getCardData(et_boss_addcard_cardnum.getText().toString().trim());
							}
						}
					}
				}
			}
		});
		
		tv_boss_addcard_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mobile is filled only by a successful getCardData lookup.
				if (TextUtils.isEmpty(mobile)) {
					ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_quedingsjh));
				}else {
					tv_boss_addcard_cardcode.setTextColor(getResources().getColor(R.color.confirm_mormal));
					
					// The countdown starts before the request, so it runs even if fetching the
					// code fails.
					time.start();
					CheckCodeButton(mobile);
				}
				
				
			}
		});
		tv_boss_addcard_cardcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_boss_addcard_cardcode.getText().toString().trim())) {
					isGotoPay = false;
					ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_shuruyzm));
				}else {
					//"-1"表示尚未获取到验证码
					if (!"-1".equals(checkCode)&&checkCode.equals(et_boss_addcard_cardcode.getText().toString().trim())) {
						isGotoPay = true;
						// cList is rebuilt from czlist plus czl and jclist plus jcl; isshow is
						// reset so only the first card of each group keeps it.
						cList.clear();
						if (czl.size()>0) {
							czlist.addAll(czl);
						}
						if (czlist.size()>0) {
							ll_member_card_cz.setVisibility(View.GONE);
							for (int i = 0; i < czlist.size(); i++) {
								czlist.get(i).setIsshow(false);//初始状态，都是隐藏的
							}
							czlist.get(0).setIsshow(true);//第一条数据显示加号
						}else {
							ll_member_card_cz.setVisibility(View.VISIBLE);
						}
						cList.addAll(czlist);
						if (jcl.size()>0) {
							jclist.addAll(jcl);
						}
						if (jclist.size()>0) {
							ll_member_card_jc.setVisibility(View.GONE);
							for (int i = 0; i < jclist.size(); i++) {
								jclist.get(i).setIsshow(false);//初始状态，都是隐藏的
							}
							jclist.get(0).setIsshow(true);//第一条数据显示加号
						}else {
							ll_member_card_jc.setVisibility(View.VISIBLE);
						}
						cList.addAll(jclist);
						adapter.updateList(cList);
						// Assigns every service from scratch, so earlier manual slot choices are
						// lost.
						initBestProgram();
						updatePrice();
						addCarddialog.dismiss();
					}else {
						isGotoPay = false;
						ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_yanzhengmappsb));
					}
				}
			}
		});
		addCarddialog.show();
	}

	protected boolean checkCardNum(String num) {
		// Scans all of cList with no early exit; the result is true if any cardNumber equals num.
		boolean isHave = false;
		for (ChuZhiBean item : cList) {
			if (item.getCardNumber().equals(num)) {
				isHave = true;
			}
		}
		return isHave;
	}

	/**
	 * Requests an SMS code for the phone and keeps the returned code in checkCode.
	 */
	protected void CheckCodeButton(String mobile) {
		String url = "http://api.shop.example/app//CheckCode/getCheckCode/";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("mobile", mobile);
		x.http().get(params, new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_huoquyamsb));
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(JSONObject obt) {
				String status = obt.optString("status");
				if ("200".equals(status)) {
					// "data" is read as a string and parsed again; on a JSONException, checkCode
					// keeps its previous value.
					String data = obt.optString("data");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						checkCode = jsonObject.getString("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					// On a non-200 status, a toast is shown and checkCode is left unchanged.
					ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_gaishoujihaozc));
				}
			}
		});
	}

	/**
	 * Looks a card up by number, sending the stored userUsreid rather than the customer userId.
	 */
	protected void getCardData(final String carnum) {
		String url = "http://api.shop.example/app//member/getMembershipCardList";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("cardNumber", carnum);
		x.http().get(params, new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				tv_loading.setText(getResources().getString(R.string.dsjt_queding));
				tv_loading.setEnabled(true);
				ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_huoquxinxisb));
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(JSONObject obt) {
				// Clears the previous lookup's results before this response fills them.
				czl.clear();
				jcl.clear();
				int status = obt.optInt("status");
				if (status==200) {
					JSONObject object = obt.optJSONObject("data");
					String balanceList = object.optString("balanceList");
					String serviceList = object.optString("serviceList");
					czl = FastJsonTools.getBeans(balanceList, ChuZhiBean.class);
					jcl = FastJsonTools.getBeans(serviceList, ChuZhiBean.class);
					if (czl==null) czl = new ArrayList<ChuZhiBean>();
					if (jcl==null) jcl = new ArrayList<ChuZhiBean>();
					// The phone comes from the first balance card, but the first count card's
					// phone replaces it when both exist.
					if (!(czl==null)&&czl.size()>0) {
						mobile = czl.get(0).getMobile();
					}
					if (!(jcl==null)&&jcl.size()>0) {
						mobile = jcl.get(0).getMobile();
					}
					// With a phone, the dialog switches to its code state and shows the card
					// number as fixed text; without one, the confirm button comes back.
					if (!TextUtils.isEmpty(mobile)) {
						tv_loading.setVisibility(View.GONE);
						ll_add_card_phone.setVisibility(View.VISIBLE);
						tv_boss_addcard_send.setTextColor(getResources().getColor(R.color.confirm_mormal));
						tv_boss_addcard_cardphone.setText(mobile);
						et_boss_addcard_cardnum.setVisibility(View.GONE);
						tv_boss_addcard_cardnum.setVisibility(View.VISIBLE);
						tv_boss_addcard_cardnum.setText(carnum);
					}else {
						tv_loading.setVisibility(View.VISIBLE);
						tv_loading.setEnabled(true);
						tv_loading.setText(getResources().getString(R.string.dsjt_queding));
						ll_add_card_phone.setVisibility(View.GONE);
						ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_huoquxinxisb));
					}
				}else {
					tv_loading.setText(getResources().getString(R.string.dsjt_queding));
					tv_loading.setEnabled(true);
					// Shows the server's error.errorMsg when present, otherwise a generic message.
					JSONObject error = obt.optJSONObject("error");
					String errorMsg = error != null ? error.optString("errorMsg") : null;
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(BossMemberCardUI.this, errorMsg);
					}else {
						ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_huoquxinxisb));
					}
				}
			}
		});
	}

	/*
	 * 计算方法
	 */
	private void calculation(int position,int index) {
		// Puts tempCard into slot index of service position.
		ServiceListItem itemData = fromList.get(position);
		itemData.setChooseFinish(false);
		// When the slot already has a card, that slot and every slot after it are removed. Each
		// removed card then goes through resetBalance, so other services can reuse what was freed.
		// Example: for slots [count C1, balance B1, blank] with index 1, C1 stays and B1 and the
		// blank are removed.
		if (!TextUtils.isEmpty(itemData.getCards().get(index).getCardNumber())) {//替换
			List<ServiceChooseCard> tempChooseCards = new ArrayList<ServiceChooseCard>();
			for (int i = index; i < itemData.getCards().size(); i++) {
				tempChooseCards.add(itemData.getCards().get(i));
			}
			itemData.getCards().removeAll(tempChooseCards);
			for (ServiceChooseCard acard : tempChooseCards) {
				resetBalance(acard.getCardNumber());
			}
			addBalanceCard(position, tempCard);
		}else {
			addBalanceCard(position, tempCard);
		}
		// Sets the displayed balance on every slot once the slots have settled.
		updateBalance();
		orderAdapter.updateList(fromList);
	}

	/*
	 * 更新所有余额卡的余额
	 */
	private void updateBalance(){
		// For each card in cList, walks the slots of all services in order and stores a running
		// balance. The first slot using the card shows the balance after its own use; later slots
		// also subtract every earlier use.
		for (ChuZhiBean balanceCard : cList) {
			double balance = Arith.stringToDouble(balanceCard.getBalance());
			for (ServiceListItem data : fromList) {
				for (ServiceChooseCard card : data.getCards()) {
					if (card!=null) {
						if (!TextUtils.isEmpty(card.getCardNumber())&&card.getCardNumber().equals(balanceCard.getCardNumber())) {
							balance = Arith.sub(balance, Arith.stringToDouble(card.getUsePrice()));
							card.setBalance(Arith.formatPrice(Arith.round(balance, 2)+""));
						}
					}
				}
			}
		}
	}

	/*
	 * 成功选择余额卡成功后，把余额卡添加到服务内。
	 */
	private void addBalanceCard(int position,ChuZhiBean balanceCard) {
		// Count cards go to the front of the slot list and balance cards to the end; updateItem
		// spends slots in list order, so count cards are used first.
		ServiceChooseCard chooseCard = new ServiceChooseCard();
		chooseCard.setCardNumber(balanceCard.getCardNumber());
		if (balanceCard.getType().equals("1")) {//次卡处理
			chooseCard.setCardType(1);
			fromList.get(position).getCards().add(0, chooseCard);
		}else {//充值卡处理
			chooseCard.setCardType(0);
			fromList.get(position).getCards().add(chooseCard);
		}
		updateItem(fromList.get(position));
	}
	
	private void updateItem(ServiceListItem itemData) {
		// totlePri is the price left to cover (projectPrice minus realIncome) and pri is the price
		// per unit. Example: projectPrice 300, realIncome 0, quantity 3 gives pri 100.
		double realincome = Arith.stringToDouble(itemData.getRealIncome());
		realincome = Arith.round(realincome, 2);
		double totlePri = Arith.stringToDouble(itemData.getProjectPrice());
		totlePri= Arith.round(totlePri, 2);
		totlePri=totlePri-realincome;
		int number = itemData.getQuantity();
		double pri = totlePri/number;
		List<ServiceChooseCard> tempChooseCards = new ArrayList<ServiceChooseCard>();
		tempChooseCards.addAll(itemData.getCards());
		// Slots are cleared before rebuilding, so getBalance and getBalanceNum no longer count
		// this service's old usage. Each card is then seen with the balance other services have
		// left.
		itemData.getCards().clear();
		itemData.setChooseFinish(false);
		for (ServiceChooseCard card : tempChooseCards) {
			// Number-less slots (blank or cash) are dropped here; a new one is added at the end if
			// the service is still not covered.
			if (!TextUtils.isEmpty(card.getCardNumber())) {
				if (!itemData.isChooseFinish()) {
					// Count card: with number 3 and surplus 2, useTimes is 2, number becomes 1 and
					// totlePri becomes 300 minus 100×2, i.e. 100; with surplus 3 or more, the
					// service is covered.
					if (card.getCardType()==1) {//次卡处理
						ChuZhiBean balanceCard = getBalanceCard(card.getCardNumber());
						ServiceChooseCard newCard = new ServiceChooseCard();
						newCard.setCardNumber(balanceCard.getCardNumber());
						newCard.setCardType(1);
						newCard.setPayTime(number);
						newCard.setPayPrice(String.valueOf(totlePri));
						int surplus = getBalanceNum(card.getCardNumber());
						if (surplus>=number) {
							newCard.setUseTimes(number);
							newCard.setTimes(surplus-number);
							number = 0;
							totlePri = 0;
							newCard.setNoPayTime(0);
							newCard.setNoPayPrice("0");
							itemData.setChooseFinish(true);
						}else {
							newCard.setUseTimes(surplus);
							newCard.setTimes(surplus-number);
							number = number-surplus;
							totlePri = Arith.sub(totlePri, Arith.mul(pri, surplus));
							newCard.setNoPayTime(number);
							newCard.setNoPayPrice(String.valueOf(totlePri));
						}
						itemData.getCards().add(newCard);
					}else {//充值卡处理
						ChuZhiBean balanceCard = getBalanceCard(card.getCardNumber());
						double balance = getBalance(card.getCardNumber());
						
						// Price after discount: totlePri times discount/100, where Arith.div is
						// given scale 2. Example: totlePri 200 and discount "80" give 160.
						double discountPrice = Arith.mul(totlePri, Arith.div(Arith.stringToDouble(balanceCard.getDiscount()), 100, 2));
						
						ServiceChooseCard newCard = new ServiceChooseCard();
						newCard.setCardNumber(balanceCard.getCardNumber());
						newCard.setCardType(0);
						newCard.setPayPrice(String.valueOf(totlePri));
						newCard.setDiscount(Arith.stringToInt(balanceCard.getDiscount()));
						if (balance>=discountPrice) {
							newCard.setUsePrice(String.valueOf(Arith.round(discountPrice, 2)));
							newCard.setBalance(String.valueOf(Arith.round(Arith.sub(balance, discountPrice), 2)));
							number = 0;
							totlePri = 0;
							newCard.setNoPayTime(0);
							newCard.setNoPayPrice("0");
							itemData.setChooseFinish(true);
						}else {
							newCard.setUsePrice(String.valueOf(balance));
							newCard.setBalance(String.valueOf(Arith.sub(balance, discountPrice)));
							number = 0;
							totlePri = Arith.sub(discountPrice, balance);
							totlePri = Arith.div(totlePri,Arith.div(Arith.stringToDouble(balanceCard.getDiscount()), 100, 2),2);
							newCard.setNoPayTime(0);
							newCard.setNoPayPrice(String.valueOf(totlePri));
						}
						itemData.getCards().add(newCard);
					}
				}else {
					// Once the service is covered, later cards are dropped, and resetBalance lets
					// other services that hold the same card recompute with the freed balance.
					resetBalance(card.getCardNumber());
				}
			}
		}
		//只要没匹配完成，都需要添加一个选择卡的选项
		if (!itemData.isChooseFinish()) {
			// Filtering runs after this service's slots were rebuilt, so cards it has already
			// emptied are left out.
			List<ChuZhiBean> useCards = screenCards(itemData.getHairdressingItem(),itemData.getServiceId());
			if (useCards.size()>0) {
				ServiceChooseCard newCard = new ServiceChooseCard();
				newCard.setPayPrice(String.valueOf(totlePri));
				itemData.getCards().add(newCard);
			}else {
				//之前添加的卡不够扣除之后，就重新添加一个现金支付的选项
				ServiceChooseCard newCard = new ServiceChooseCard();
				newCard.setPayPrice(String.valueOf(totlePri));
				newCard.setCardType(-1);//-1代表现金支付
				itemData.getCards().add(newCard);
			}
		}
	}

	/*
	 * 重置余额
	 */
	private void resetBalance(String cardNumber) {
		// Recomputes every service that holds the card; updateItem can call resetBalance again, so
		// recomputation can spread across services.
		for (int i = 0; i < fromList.size(); i++) {
			ServiceListItem itemData = fromList.get(i);
			boolean isHava = false;
			for (ServiceChooseCard card : itemData.getCards()) {
				if (!TextUtils.isEmpty(card.getCardNumber())&&card.getCardNumber().equals(cardNumber)) {
					isHava = true;
				}
			}
			if (isHava) {
				
				updateItem(itemData);
			}
		}
	}
	
	/*
	 * 筛选可用卡
	 */
	private List<ChuZhiBean> screenCards(String hairdressingItem,String serviceId){
		//次卡集合
		List<ChuZhiBean> cards = new ArrayList<ChuZhiBean>();
		//充值卡集合
		List<ChuZhiBean> priceCards = new ArrayList<ChuZhiBean>();
		// Count cards match on serviceId and need a remaining count above 0; balance cards match
		// on hairdressingItemId and need a balance above 0; other types are skipped.
		for (ChuZhiBean card : cList) {
			if (card.getType().equals("1")) {
				if (card.getServiceId()!=null&&card.getServiceId().equals(serviceId)) {
					if (getBalanceNum(card.getCardNumber())>0) {//剩余次数大于0的次卡才能添加到可用集合
						cards.add(card);
					}
				}
			}else if (card.getType().equals("0")) {
				boolean canUse = false;
				if (card.getHairdressingItemId()!=null) {
					if (card.getHairdressingItemId().equals("0")) {//全选
						canUse = true;
					}else {
						// hairdressingItemId is a comma list, e.g. "3,7,12" matches item "7".
						String[] arrs = card.getHairdressingItemId().split(",");
						for (String arr : arrs) {
							if (hairdressingItem.equals(arr)) {
								canUse = true;
							}
						}
					}
				}
				if (canUse) {
					if (getBalance(card.getCardNumber())>0) {//充值卡有余额才可用
						priceCards.add(card);
					}
				}
			}
		}
		//对余额充值卡按折扣排序
		Collections.sort(priceCards,new Comparator<ChuZhiBean>() {
			@Override
			public int compare(ChuZhiBean lhs, ChuZhiBean rhs) {
				// Ascending by integer discount, so 80 comes before 95; Collections.sort is
				// stable, so equal discounts keep their cList order.
				return Arith.stringToInt(lhs.getDiscount())>Arith.stringToInt(rhs.getDiscount())?1:Arith.stringToInt(lhs.getDiscount())==Arith.stringToInt(rhs.getDiscount())?0:-1;
			}
		});
		//在次卡之后添加充值卡
		cards.addAll(priceCards);
		return cards;
	}

	/*
	 * 筛选某一卡当前的余额
	 */
	private double getBalance(String cardNumber) {
		// The stored balance minus the usePrice of every slot, in any service, that holds this
		// card number; an unknown number gives 0.
		double consumption = 0;
		//统计消耗的金额
		for (int i = 0; i < fromList.size(); i++) {
			ServiceListItem itemData = fromList.get(i);
			for (ServiceChooseCard card : itemData.getCards()) {
				if (!TextUtils.isEmpty(card.getCardNumber())&&card.getCardNumber().equals(cardNumber)) {
					consumption = Arith.add(consumption, Arith.stringToDouble(card.getUsePrice()));
				}
			}
		}
		//统计卡余额
		ChuZhiBean tempData = getBalanceCard(cardNumber);
		double surplus = 0;
		if (tempData!=null) {
			surplus = Arith.sub(Arith.stringToDouble(tempData.getBalance()), consumption);
		}
		return surplus;
	}

	/*
	 * 获取卡信息
	 */
	private ChuZhiBean getBalanceCard(String cardNumber) {
		// No early exit, so with duplicate numbers the last match in cList is returned; null if
		// none match.
		ChuZhiBean tempData = null;
		for (ChuZhiBean card : cList) {
			if (card.getCardNumber().equals(cardNumber)) {
				tempData = card;
			}
		}
		return tempData;
	}

	/*
	 * 筛选某一卡当前所剩次数的情况
	 */
	private int getBalanceNum(String cardNumber) {
		// The same as getBalance, but for counts: remainingNumber minus the useTimes summed over
		// all slots holding the card.
		int consumption = 0;
		//统计消耗的次数
		for (int i = 0; i < fromList.size(); i++) {
			ServiceListItem itemData = fromList.get(i);
			for (ServiceChooseCard card : itemData.getCards()) {
				if (!TextUtils.isEmpty(card.getCardNumber())&&card.getCardNumber().equals(cardNumber)) {
					consumption = consumption+card.getUseTimes();
				}
			}
		}
		//统计剩余次数
		ChuZhiBean tempData = getBalanceCard(cardNumber);
		int surplus = 0;
		if (tempData!=null) {
			surplus =Arith.stringToInt(tempData.getRemainingNumber())-consumption;
		}
		return surplus;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_back) {
			finish();
		}else if (v.getId()==R.id.iv_boss_membercard_okpay) {
			
			// Needs at least one loaded card, and, through isUseCard, at least one service whose
			// first slot carries a card.
			if (cList.size()<1) {
				ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_tianjiahuiyuanka));
			}else {
				if (!isUseCard()) {
					ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_needhuiyuanka));
				}else {
					// A password is asked for when there is a customer userId and no card was
					// verified by SMS code; an empty userId goes straight to checkout.
					if (!TextUtils.isEmpty(userId)&&!isGotoPay) {
						PassDialogUtils.showPassDialog(this, new PassDialogUtils.PassDialogClickListener() {
							
							@Override
							public void confirm(String password) {
								mDialog.show();
								// The progress dialog is shown here and dismissed in
								// pipeiPassWord's onFinished.
								pipeiPassWord(password);
							}
						});
					}else {
						conmmitCashier();
					}
				}
			}
		}else if (v.getId()==R.id.iv_boss_membercard_cz_add) {
			showAddCardDialog();
		}else if (v.getId()==R.id.iv_boss_membercard_jc_add) {
			showAddCardDialog();
		}
	}
	
	private boolean isUseCard() {
		// Looks only at each service's first slot; count cards are placed at the front, so any
		// assigned card ends up there.
		boolean isuseCard = false;
		for (ServiceListItem itemData : fromList) {
			if (itemData.getCards().size()>0&&!TextUtils.isEmpty(itemData.getCards().get(0).getCardNumber())) {
				isuseCard = true;
			}
		}
		return isuseCard;
	}

	/**
	 * Calls the card-list endpoint with userId and payPassword; a 200 status counts as a match and
	 * starts checkout.
	 */
	protected void pipeiPassWord(final String password) {
		String url = "http://api.shop.example/app//member/getMembershipCardList";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("payPassword", password);
		
		x.http().get(params, new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.data_error));
			}

			@Override
			public void onFinished() {
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject obt) {
				int status = obt.optInt("status");
				if (status==200) {
					conmmitCashier();
				}else {
					ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_mimapipeicw));
				}
			}
		});
	}

	/**
	 * 提交结账信息
	 */
	private void conmmitCashier() {
		// Sends the checkout as a multipart POST through the older xUtils HttpUtils, while the
		// other requests use x.http().
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		String url = "http://api.shop.example/app//checkout/checkoutServiceForMirror";
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		if (isFromScan) {
			map.put("mirrorUserId", mirrorUserId);
		}else {
			map.put("mirrorUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		}
		map.put("designerUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		if (!TextUtils.isEmpty(userId)) {
			map.put("customerUserId", userId);
		}
		map.put("appointmentId",appointmentId);
		// monetary is the cached totalPrice; remainingPrice is computed again from the slots.
		map.put("monetary",totalPrice+"");
		map.put("remainingPrice",getNotPayPrice()+"");
		map.put("paymentsType","4");
		//报文体所有参数、添加到请求参数
		if(params != null){
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					multipartEntity.addPart(key, new StringBody(value,Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}		
			}
		}
		// Each field is a comma-joined list with one entry per slot that has a card number, in the
		// same order, so position k in every field describes the same slot.
		try {
			multipartEntity.addPart("serialNumber", new StringBody(getParams(1),Charset.forName("UTF-8")));
			multipartEntity.addPart("originalPrice", new StringBody(getParams(2),Charset.forName("UTF-8")));
			multipartEntity.addPart("memberPrice", new StringBody(getParams(3),Charset.forName("UTF-8")));
			multipartEntity.addPart("quantity", new StringBody(getParams(4),Charset.forName("UTF-8")));
			multipartEntity.addPart("projectPrice", new StringBody(getParams(5),Charset.forName("UTF-8")));
			multipartEntity.addPart("realIncome", new StringBody(getParams(6),Charset.forName("UTF-8")));
			multipartEntity.addPart("cardNumber", new StringBody(getParams(7),Charset.forName("UTF-8")));
			multipartEntity.addPart("paymentMethod", new StringBody(getParams(8),Charset.forName("UTF-8")));
			multipartEntity.addPart("payments", new StringBody(getParams(9),Charset.forName("UTF-8")));
			multipartEntity.addPart("payTimes", new StringBody(getParams(10),Charset.forName("UTF-8")));
			multipartEntity.addPart("discount", new StringBody(getParams(11),Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(multipartEntity);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mDialog.show();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_zfsb));
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println(response.result);
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject obt = new JSONObject(response.result);
					int status = obt.optInt("status");
					if (status==200) {
						JSONObject data = obt.optJSONObject("data");
						int resultCode = data.optInt("resultCode");
						// resultCode 0: order status 3 means fully paid, which shows a toast and
						// sends a broadcast. Otherwise, a positive remainingMoney opens
						// BossOtherPayUI to collect the rest.
						if (resultCode==0) {
							int orderStatus = data.optInt("status");
							if (orderStatus==3) {//已经付款了
								ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_jiezhangcg));
								Intent intent = new Intent("com.evnenor.phone.boss.shouyin");
								sendBroadcast(intent);
							}else {//还有剩余金额需要支付
								String remainingMoney = data.optString("remainingMoney");
								if (!TextUtils.isEmpty(remainingMoney)&&Arith.stringToDouble(remainingMoney)>0) {
									Intent intent = new Intent(BossMemberCardUI.this,BossOtherPayUI.class);
									intent.putExtra("appointmentId", appointmentId);
									intent.putExtra("remainingMoney",remainingMoney);
									startActivity(intent);
								}
							}
							// If getInstance returns a screen, it is finished along with this one.
							if (BossFuWuDetailsUI.getInstance()!=null) {
								BossFuWuDetailsUI.getInstance().finish();
							}
							finish();
						}else if (resultCode<0) {//异常处理
							int orderStatus = data.optInt("status");
							if (orderStatus==3) {//已经付款了
								int payMethod = data.optInt("payMethod");
								Intent intent = new Intent();
								intent.putExtra("paymentType", payMethod);
								setResult(RESULT_OK, intent);
								finish();
							}else {
								ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.msc_dingdanzt));
							}
						}else if (resultCode==23) {//余额不足
							String resultMessage = data.optString("resultMessage");
							String message = "";
							// Keeps the last two characters of the text between the first "=" and
							// the following "]". Example: "card=AB1234]x" gives "34". With nothing
							// after "]", split yields one piece and no message is built.
							String[] tempArrs1 = resultMessage.split("=");
							if (tempArrs1.length>1) {
								String[] tempArrs2 = tempArrs1[1].split("]");
								if (tempArrs2.length>1) {
									String baseNumber = tempArrs2[0];
									if (baseNumber.length()>2) {
										baseNumber = baseNumber.substring(baseNumber.length()-2,baseNumber.length());
										message = getResources().getString(R.string.msc_kaohao1)+baseNumber+getResources().getString(R.string.msc_yuebuzu);
									}else {
										message = getResources().getString(R.string.msc_kaohao1)+getResources().getString(R.string.msc_yuebuzu);
									}
								}
							}
							// Without a parsed card number, the raw resultMessage is shown;
							// otherwise a hint to fetch the cards again is added.
							if (TextUtils.isEmpty(message)) {
								message = resultMessage;
							}else {
								message+=("\n\n"+getResources().getString(R.string.msc_chongxinhuoquyue));
							}
							// Opens a two-button dialog whose confirm reloads the cards.
							cashierError(message);
						}else if (resultCode==24) {//卡无效
							String resultMessage = data.optString("resultMessage");
							String message = "";
							// Same card-number parsing as for resultCode 23, but the message uses
							// msc_wuxiao.
							String[] tempArrs1 = resultMessage.split("=");
							if (tempArrs1.length>1) {
								String[] tempArrs2 = tempArrs1[1].split("]");
								if (tempArrs2.length>1) {
									String baseNumber = tempArrs2[0];
									if (baseNumber.length()>2) {
										baseNumber = baseNumber.substring(baseNumber.length()-2,baseNumber.length());
										message = getResources().getString(R.string.msc_kaohao1)+baseNumber+getResources().getString(R.string.msc_wuxiao);
									}else {
										message = getResources().getString(R.string.msc_kaohao1)+getResources().getString(R.string.msc_wuxiao);
									}
								}
							}
							if (TextUtils.isEmpty(message)) {
								message = resultMessage;
							}else {
								message+=("\n\n"+getResources().getString(R.string.msc_dianjichongxinhuoqu));
							}
							cashierError(message);
						}else {
							String resultMessage = data.optString("resultMessage");
							if (TextUtils.isEmpty(resultMessage)) {
								resultMessage = getResources().getString(R.string.msc_jiezhangsb1);
							}
							ToastUtils.showShort(BossMemberCardUI.this, resultMessage);
						}
					}else {
						// On a non-200 status, error.errorMsg is shown when present, otherwise
						// msc_jiezhangsb.
						String errorMsg = null;
						if (obt.has("error")) {
							JSONObject error = obt.optJSONObject("error");
							if (error!=null&&error.has("errorMsg")) {
								errorMsg = error.optString("errorMsg");
							}
						}
						if (TextUtils.isEmpty(errorMsg)) {
							errorMsg = getResources().getString(R.string.msc_jiezhangsb);
						}
						ToastUtils.showShort(BossMemberCardUI.this, errorMsg);
					}
				} catch (JSONException e) {
					// A body that is not valid JSON shows data_error.
					e.printStackTrace();
					ToastUtils.showShort(BossMemberCardUI.this, getResources().getString(R.string.data_error));
				}
			}
		});
	}

	protected void cashierError(final String message) {
		// Confirm calls getdata, which rebuilds cList only from its response and assigns all
		// services again.
		BaseDialogs.showTwoBtnDialog(this, getResources().getString(R.string.dsjt_tishi), message, new BaseDialogs.DialogClickListener() {
			
			@Override
			public void confirm() {
				showLoading(base_progress, progress_image);
				getdata();
			}
			
			@Override
			public void cancel() {
			}
		});
	}
	
	
	/**
	 * Builds one checkout field by appending a value and a comma for each card slot, so the result
	 * ends with a comma and is empty when no slot has a card. Service-level values repeat once per
	 * card slot of that service.
	 */
	private String getParams(int index){
		String message = "";
		for (ServiceListItem itemData : fromList) {
			for (ServiceChooseCard card : itemData.getCards()) {
				if (!TextUtils.isEmpty(card.getCardNumber())) {
					switch (index) {
					case 1://serialNumber
						message+=(itemData.getSerialNumber()+",");
						break;
					case 2://originalPrice
						message+=(itemData.getOriginalPrice()+",");
						break;
					case 3://memberPrice
						message+=(itemData.getMemberPrice()+",");
						break;
					case 4://quantity
						message+=(itemData.getQuantity()+",");
						break;
					case 5://projectPrice
						// The whole service's amount, repeated for each of its card slots:
						// payPrice of number-less slots, usePrice of balance slots, and the
						// per-unit price times useTimes for count slots.
						double totalPri = 0;
						for (ServiceChooseCard cd : itemData.getCards()) {
							if (TextUtils.isEmpty(cd.getCardNumber())) {
								totalPri = Arith.add(totalPri, Arith.stringToDouble(cd.getPayPrice()));
							}else {
								if (cd.getCardType()==0) {
									totalPri = Arith.add(totalPri, Arith.stringToDouble(cd.getUsePrice()));
								}else {
									double realincome = Arith.stringToDouble(itemData.getRealIncome());
									realincome = Arith.round(realincome, 2);
									double pri = Arith.stringToDouble(itemData.getProjectPrice());
									pri=pri-realincome;
									pri = Arith.div(pri, itemData.getQuantity(),2);
									totalPri = Arith.add(totalPri, Arith.mul(pri, cd.getUseTimes()));
								}
							}
						}
						message+=(totalPri+",");
						break;
					case 6://realIncome 实收
						// Per-slot amount: a balance slot sends its usePrice; a count slot sends
						// the per-unit price times useTimes, e.g. (300 − 0) / 3 × 2 = 200.
						if (card.getCardType()==0) {
							message+=(card.getUsePrice()+",");
						}else {
							int number = card.getUseTimes();
							double realincome = Arith.stringToDouble(itemData.getRealIncome());
							realincome = Arith.round(realincome, 2);
							double pri = Arith.stringToDouble(itemData.getProjectPrice());
							pri=pri-realincome;
							pri = Arith.div(pri, itemData.getQuantity(),2);
							double totalPri1 = Arith.mul(pri, number);
							message+=(totalPri1+",");
						}
						break;
					case 7://cardNumber
						message+=(card.getCardNumber()+",");
						break;
					case 8://paymentMethod
						// Balance cards send 1 and count cards send 2.
						if (card.getCardType()==0) {
							message+=("1,");
						}else {
							message+=("2,");
						}
						break;
					case 9://payments
						if (card.getCardType()==0) {
							message+=(card.getUsePrice()+",");
						}else {
							message+=("0,");
						}
						break;
					case 10://payTimes
						if (card.getCardType()==0) {
							message+=("0,");
						}else {
							message+=(card.getUseTimes()+",");
						}
						break;
					case 11://discount
						double ProjectPrice = Arith.stringToDouble(itemData.getProjectPrice());
						double OriginalPrice = Arith.stringToDouble(itemData.getOriginalPrice());
						
						// Example: originalPrice 120, quantity 3, projectPrice 300 give 360 − 300
						// = 60.
						double discount = OriginalPrice*itemData.getQuantity()-ProjectPrice;
						message+=(discount+",");
						break;
					default:
						break;
					}
				}
			}
		}
		return message;
	}
	
	/**
	 * For each unfinished service, adds the payPrice of its last slot, which is the blank or cash
	 * slot holding what is still owed; services with no slots are skipped.
	 */
	private double getNotPayPrice(){
		double notPayPrice = 0;
		for (int i = 0; i < fromList.size(); i++) {
			if (!fromList.get(i).isChooseFinish()&&fromList.get(i).getCards().size()>0) {
				ServiceChooseCard card = fromList.get(i).getCards().get(fromList.get(i).getCards().size()-1);
				notPayPrice = Arith.add(notPayPrice, Arith.stringToDouble(card.getPayPrice()));
			}
		}
		return Arith.round(notPayPrice,2);
	}
	
	/**
	 * The service adapter passes the service position and slot index of the tapped slot, which
	 * open the picker.
	 */
	BossMemberAdapter.BossMemberCallBack mCallBack = new BossMemberAdapter.BossMemberCallBack() {
		
		@Override
		public void showDialogCallBack(int position,int index) {
			showDialog(position, index);
		}
	};
	
	/**
	 * Item selection does nothing here; both add actions open the same dialog, whatever the type
	 * and position.
	 */
	MemCardAdapter.MCardCallBack callBack = new MemCardAdapter.MCardCallBack() {
		
		@Override
		public void selectCallBack(int position) {
			
		}

		@Override
		public void addCardCallBack(String type,int position) {
			showAddCardDialog();
		}
	};
	
	/**
	 * Countdown for the resend button; it updates the views of the most recently opened add-card
	 * dialog.
	 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// When the countdown ends, the button is clickable again with the resend text, and the
			// phone text is shown again.
			tv_boss_addcard_send.setText(getResources().getString(R.string.msc_chongxinfs));
			tv_boss_addcard_send.setClickable(true);
			tv_boss_addcard_cardphone.setText(mobile);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick blocks clicks and shows the seconds left, e.g. 42000 ms remaining shows
			// 42.
			tv_boss_addcard_send.setClickable(false);
			tv_boss_addcard_send.setText(getResources().getString(R.string.msc_haisheng)+millisUntilFinished/1000 + getResources().getString(R.string.msc_miao));
		}
	}
}
