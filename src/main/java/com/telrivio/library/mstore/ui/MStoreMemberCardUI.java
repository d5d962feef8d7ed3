/*
 * Lets a shopper pay an order with one or more stored-value member cards. On creation it reads the
 * order context from the intent extras, loads the user's cards for the pickup branch, drops cards
 * that cannot be used, and lists the rest. Tapping a card toggles it in a selection list. Each
 * toggle rebuilds a per-card breakdown of how much of the order that card covers, until the order
 * total is reached. Once the total is covered, the pay button sends that breakdown through one of
 * three requests, chosen by the flags the caller passed in.
 */
package com.telrivio.library.mstore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.bean.ChuZhiBean;
import com.telrivio.library.mstore.adapter.CardMxAdapter;
import com.telrivio.library.mstore.adapter.MemCardAdapter;
import com.telrivio.library.mstore.bean.CardMXBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MStoreMemberCardUI  extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back;  //返回
	private TextView tv_title;  //标题
	private MyListView mlv_membercard_card_list,mlv_membercard_mingxi_list;//会员卡列表,卡内容明细，
	private ImageView iv_membercard_okpay;//付款
	private View base_progress;//加载
	private  ImageView progress_image;
	private NetMessageView view_base_netmessage;
	private ScrollView scrollview_membercard;
	private TextView tv_membercard_totalprice;
	private MemCardAdapter cardAdapter;
	/**
	 * Cards shown in the list; after loading it holds only the cards that passed Brainstorming,
	 * and each card's flag (0 or 1) records whether it is selected.
	 */
	private List<ChuZhiBean> mcList;
	private List<ConfirmBean> conList;
	private LinearLayout ll_member_card_pay;
	/**
	 * pickupBranchId is sent when loading cards and is also the branch that branch-bound cards
	 * must match to stay in the list.
	 */
	private String pickupBranchId,userId,orderId,productCost,totalClearingPrrice;
	private String mirrorUserId,message,invoice,isCoupon,couponId,userTel,invoiceTitle,invoiceContent;
	private boolean isFromGM,isFromScan;
	/**
	 * Set only by updatePayDetail; it blocks selecting further cards and is the condition for the
	 * pay button to submit anything.
	 */
	private boolean isFromList,chooseFinish=false;// chooseFinish: 已选会员卡足够支付
	private int position,type;
	/**
	 * allPrice is the total that the selected cards must cover; for scan payments it is also sent
	 * as the amount consumed.
	 */
	private String allPrice,spZonge;  //计算后的总金额
	/**
	 * Selected cards in the order they were tapped; this order decides which card pays the
	 * remainder, because earlier cards are drawn down fully first.
	 */
	private List<ChuZhiBean> tempList = new ArrayList<ChuZhiBean>(); //会员卡
	/**
	 * Rebuilt on every selection change; its card numbers and amounts are exactly what each
	 * payment request sends.
	 */
	private List<CardMXBean> cardList =new ArrayList<CardMXBean>(); //商城卡内容
	private String cardNumber = "",cardMoney= "",cardDiscount = "";//卡号 使用额 折扣
	private LinearLayout ll_membercard_scan;//扫码
	private  TextView tv_membercard_diangdanhao,tv_membercard_pay_price;//点单号，支付总额
	private boolean isShow; //true为线上购买订单


	/**
	 * initUI must run before initData, which writes into a view; initData must run before
	 * bindEvent, whose card request uses the branch and user values read from the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_membercardui);
		initUI();
		initData();//接收传递的数据
		bindEvent();//初始化界面

	}

	/**
	 * Precondition: the starting intent must carry extras, because every read goes through
	 * getExtras() without a check. Keys the caller leaves out come back as false, 0 or null.
	 */
	private void initData() {
		isFromGM = this.getIntent().getExtras().getBoolean("isFromGM");
		userId = this.getIntent().getExtras().getString("userId");
		isFromScan = this.getIntent().getExtras().getBoolean("isFromScan");//是否从已扫码进入支付订单列表过来
		isFromList = this.getIntent().getExtras().getBoolean("isFromList");//是否从会员卡在订单列表过来
		position = this.getIntent().getExtras().getInt("position");//会员卡支付订单列表传递过来的下标
		productCost = this.getIntent().getExtras().getString("productCost");//会员卡支付订单金额
		orderId = this.getIntent().getExtras().getString("orderId");//订单号
		totalClearingPrrice = this.getIntent().getExtras().getString("totalClearingPrrice");//会员卡支付订单金额
		isShow = this.getIntent().getExtras().getBoolean("isShow");//是否为线上购买订单
		type = this.getIntent().getExtras().getInt("type");
		allPrice = this.getIntent().getExtras().getString("allPrice");
		spZonge= this.getIntent().getExtras().getString("spZonge");
		mirrorUserId= this.getIntent().getExtras().getString("mirrorUserId");
		conList = (List<ConfirmBean>) this.getIntent().getExtras().getSerializable("conList");  //商品集合
		message = this.getIntent().getExtras().getString("message");
		pickupBranchId =this.getIntent().getExtras().getString("pickupBranchId");
		invoice= this.getIntent().getExtras().getString("invoice");
		isCoupon = this.getIntent().getExtras().getString("isCoupon");
		userTel = this.getIntent().getExtras().getString("userTel");
		invoice = this.getIntent().getExtras().getString("invoice");
		invoiceTitle = this.getIntent().getExtras().getString("invoiceTitle");
		invoiceContent= this.getIntent().getExtras().getString("invoiceContent");
		isCoupon = this.getIntent().getExtras().getString("isCoupon");
		couponId = this.getIntent().getExtras().getString("couponId");
		tv_membercard_totalprice.setText("￥"+allPrice);
	}



	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.msc_huiyuanka));
		mlv_membercard_card_list = (MyListView) findViewById(R.id.mlv_membercard_card_list);
		mlv_membercard_mingxi_list = (MyListView) findViewById(R.id.mlv_membercard_mingxi_list);
		tv_membercard_totalprice = (TextView) findViewById(R.id.tv_membercard_totalprice);
		iv_membercard_okpay = (ImageView) findViewById(R.id.iv_membercard_okpay);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		scrollview_membercard = (ScrollView) findViewById(R.id.scrollview_membercard);
		ll_member_card_pay = (LinearLayout) findViewById(R.id.ll_member_card_pay);
		ll_membercard_scan = (LinearLayout) findViewById(R.id.ll_membercard_scan);
		tv_membercard_diangdanhao = (TextView)findViewById(R.id.tv_membercard_diangdanhao);
		tv_membercard_pay_price = (TextView)findViewById(R.id.tv_membercard_pay_price);
		// Retry path from the error or empty view: hide the message, show the spinner again and
		// repeat the card request.
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();

			}
		});



	}

	/**
	 * The adapter wraps mcList, so the later in-place refill of that list followed by updateList
	 * is what puts the loaded cards on screen.
	 */
	@Override
	protected void bindEvent() {
		if(mcList==null){
			mcList= new ArrayList<ChuZhiBean>();
		}
		cardAdapter = new MemCardAdapter(MStoreMemberCardUI.this,mcList,callBack,0);
		mlv_membercard_card_list.setAdapter(cardAdapter);
		btn_back.setOnClickListener(this);
		iv_membercard_okpay.setOnClickListener(this);
		showLoading(base_progress, progress_image);
		getData();

	}

	/**
	 * Defined as a field initializer so it already exists when bindEvent passes it to the adapter.
	 */
	MemCardAdapter.MCardCallBack callBack = new MemCardAdapter.MCardCallBack() {
		@Override
		public void selectCallBack(int position) {
			// Once the selection covers the total, an unselected card is refused with a toast, but
			// a selected card can still be tapped to deselect it.
			if(chooseFinish && mcList.get(position).getFlag()!=1){
				ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.msc_dangqianzugouzf));
			}else{
				//表示未被选中 将其添加在选中列表中
				if(mcList.get(position).getFlag()==0){
					mcList.get(position).setFlag(1);
					// Appending keeps tempList in tap order, which updatePayDetail relies on.
					tempList.add(mcList.get(position));
				}else{
					mcList.get(position).setFlag(0);
					tempList.remove(mcList.get(position));
				}

				cardAdapter.updateList(mcList);
				// Every toggle recomputes the whole breakdown from tempList rather than adjusting
				// it incrementally.
				updatePayDetail();
			}

		}

		@Override
		public void addCardCallBack(String tag, int position) {

		}
	};

	/**
	 * Walks tempList in order and accumulates in price the order value already covered. Example
	 * with allPrice 100: card A has amount 120, fee 100 and balance 50, so it covers 60 and leaves
	 * 40, and its cardMoney is its full balance of 50. Card B has amount 100, fee 100 and balance
	 * 80, so it could cover 80. That is enough, so it is charged only 40, chooseFinish becomes
	 * true and its cardMoney is 40.
	 */
	private void updatePayDetail() {
		cardList.clear();
		chooseFinish = false;
		//需要循环所有选中的列表
		double price = 0;  //已支付金额
		cardNumber = "";
		cardMoney = "";
		cardDiscount = "";
		String message ="";
		for(int i =0;i<tempList.size();i++){
			CardMXBean mx = new CardMXBean();
			double amount = Arith. stringToDouble(tempList.get(i).getAmount()); //已付总金额
			double fee = Arith. stringToDouble(tempList.get(i).getFee()); // 充值时所支付金额
			double balance = Arith. stringToDouble(tempList.get(i).getBalance()); // 余额
			// Converts the card balance into the order value it can cover, scaled by the ratio of
			// amount to fee: 120/100 × 50 = 60.
			double useBalance =Arith. mul(Arith.div(amount,fee),balance);
			// This card reaches the total, so only the remaining difference is used from it, and
			// price is not increased further.
			if((price+useBalance)>=Arith.stringToDouble(allPrice)){
				//此卡可付清剩余金额
				double usePrice = Arith.sub(Arith.stringToDouble(allPrice),price);//实付金额
				// Turns the value still needed back into the balance it costs on this card, using
				// fee/amount, the inverse of the ratio above.
				double consumePrice = Arith.mul(Arith.div(fee,amount),usePrice);
				message = "消费"+String.valueOf(Arith. round(consumePrice,2))+"元"+"，实付金额"+String.valueOf(Arith. round(usePrice,2))+"元"+",已结清";
				chooseFinish =true;
				cardMoney = String.valueOf(Arith. round(consumePrice,2));
			}else{
				price+=useBalance;
				double surplusPrice =Arith.sub(Arith.stringToDouble(allPrice),price);
				message = "消费"+String.valueOf(Arith. round(balance,2))+"元"+"，实付金额"+String.valueOf(Arith. round(useBalance,2))+"元，"+"还有"+String.valueOf(Arith. round(surplusPrice,2))+"元未结算";
				// A card that cannot finish the order is charged its whole balance, taken as the
				// raw string from the card.
				cardMoney = tempList.get(i).getBalance();
			}
			mx.setId(tempList.get(i).getCardNumber());
			mx.setCardMoney(cardMoney);
			mx.setText(message);
			cardList.add(mx);
		}
		// A new adapter is set each time, so the detail list always mirrors the freshly rebuilt
		// cardList.
		mlv_membercard_mingxi_list.setAdapter(new CardMxAdapter(MStoreMemberCardUI.this,cardList));
		// With a single detail row, the scroll view is returned to its top.
		if(cardList.size()==1){
			scrollview_membercard.smoothScrollTo(0, 0);
		}
	}




	/**
	 * Loads the user's member cards. Success fills the list or shows the empty state. Failure or
	 * no network hides the content and shows the error view. The spinner is hidden in every
	 * outcome.
	 */
	private void getData() {
		if (NetUtils.hasNetwork(MStoreMemberCardUI.this)) {
			String url = "http://api.store.example/evnenor//member/getMembershipCardList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("branchId",pickupBranchId);
			params.addBodyParameter("balanceLimit","0");
			// When isFromGM is set, the user id passed in the intent is used; otherwise the id
			// saved in shared preferences under "userUsreid" is used.
			if(isFromGM){
				params.addBodyParameter("userId",userId);
			}else{
				params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreMemberCardUI.this, "userUsreid"));
			}
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject json) {
					if (json.optInt("status") == 200) {
						String balanceList = json.optJSONObject("data").optString("balanceList");
						List<ChuZhiBean> bl = FastJsonTools.getBeans(balanceList, ChuZhiBean.class);
						// The list is replaced in place rather than reassigned, so the adapter
						// created in bindEvent keeps pointing at the same list.
						mcList.clear();
						mcList.addAll(bl);
						// Brainstorming removes entries from the list it receives and returns that
						// same list, so mcList itself ends up filtered before nodata checks its
						// size.
						if(mcList!=null){
							//过滤掉不符合购买商品的卡
							cardAdapter.updateList(Brainstorming(mcList));
						}
						nodata();
					}else{
						scrollview_membercard.setVisibility(View.GONE);
						ll_member_card_pay.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						// Prefers the server's error text and falls back to a generic data-error
						// string when none is given.
						String errorMsg = json.optJSONObject("error") == null ? "" : json.optJSONObject("error").optString("errorMsg");
						if (!TextUtils.isEmpty(errorMsg)) {
							view_base_netmessage.showNetError(errorMsg);
						} else {
							view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
						}
					}

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					scrollview_membercard.setVisibility(View.GONE);
					ll_member_card_pay.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onFinished() {
					hideLoading(base_progress, progress_image);
				}
			});
		} else {
			// Without a network, no request is made; the spinner is hidden here because no
			// callback will do it.
			hideLoading(base_progress, progress_image);
			scrollview_membercard.setVisibility(View.GONE);
			ll_member_card_pay.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}
	/**
	 * 找出符合条件的会员卡列表：去掉未激活的卡、不允许商城购买的卡，以及卡类型为"1"且与取货门店不符的卡
	 * @param ml
	 * @return
	 */
	protected List<ChuZhiBean> Brainstorming(List<ChuZhiBean> ml ) {
		// Modifies the given list in place while iterating; each removal is followed by i-- so the
		// element that moves into slot i is still checked.
		for(int i =0;i<ml.size();i++){
			//计算可抵折扣
			double proportion =Arith.div(Arith.stringToDouble(ml.get(i).getAmount()),Arith.stringToDouble(ml.get(i).getFee()),2);
			// The ratio is stored on every card, including those removed afterwards. For example,
			// amount 120 and fee 100 give 1.2.
			ml.get(i).setOwndiscount(proportion);
			int cardStatus = ml.get(i).getCardStatus();
			// Checks are applied in order: a status of 0 removes the card, then an isShopping of 0
			// removes it, and only then is the card type compared.
			if(cardStatus==0){
				ml.remove(i);
				i--;
			}else{
				int isShopping = ml.get(i).getIsShopping();
				if(isShopping==0){
					ml.remove(i);
					i--;
				}else{
					String cardType = ml.get(i).getCardType();
					// Cards of type "1" are kept only when their branch equals the pickup branch;
					// cards of any other type are kept regardless of branch.
					if(cardType.equals("1") && !ml.get(i).getBranchId().equals(pickupBranchId)){
						ml.remove(i);
						i--;
					}
				}
			}
		}
		return ml;
	}

	/**
	 * Switches between the empty state and the content based on the size of the already filtered
	 * list.
	 */
	protected void nodata() {
		if(mcList.size()<1){
			scrollview_membercard.setVisibility(View.GONE);
			ll_member_card_pay.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showEmpty(getResources().getString(R.string.msc_nohuiyuanka));
		}else{
			scrollview_membercard.setVisibility(View.VISIBLE);
			ll_member_card_pay.setVisibility(View.VISIBLE);
			// The order-number and amount strip is shown only for scan payments.
			if(isFromScan){
				ll_membercard_scan.setVisibility(View.VISIBLE);
				tv_membercard_diangdanhao.setText(orderId);
				tv_membercard_pay_price.setText("￥"+allPrice);
			}
			view_base_netmessage.setVisibility(View.GONE);
		}

	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			finish();
		}else if(v.getId()==R.id.iv_membercard_okpay){
			// Nothing is submitted until the selection covers the whole total; otherwise a toast
			// explains the balance is insufficient.
			if(chooseFinish){
				// isFromList is checked before isFromScan, so if both flags are set, the
				// order-list payment wins.
				if(isFromList){
					doPay();
				}else if(isFromScan){
					//从扫码过来支付需掉用扫码支付的流程做逻辑
					sendBillByScan();
				}else{
					sendBill2Net();
				}
			}else{
				ToastUtils.showShort(MStoreMemberCardUI.this,getResources().getString(R.string.msc_huiyuakazfbz));
			}
		}
	}
	/**
	 * 扫码购买接口
	 */
	private void sendBillByScan() {
		//支付付款逻辑
		final Dialog mDialog = BaseDialogs.alertProgress(MStoreMemberCardUI.this);
		mDialog.show();
		// Pays an order that already exists, created from a scan, for the mirrorUserId account, on
		// behalf of the user saved in preferences.
		String url = "http://api.store.example/evnenor//checkout/checkoutForMirror";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreMemberCardUI.this, "userUsreid"));
		params.addBodyParameter("mirrorUserId",mirrorUserId);
		params.addBodyParameter("orderId", orderId);
		// spZonge is sent as the goods total and allPrice as the amount this payment consumes.
		params.addBodyParameter("totalPrice", spZonge);//商品总额
		params.addBodyParameter("payMethod", "4");// 4：会员卡
		params.addBodyParameter("remainingPrice", allPrice);//本次消费金额
		params.addBodyParameter("discount", "0.00");
		// Each card in cardList adds one cardNumber, cardMoney and cardDiscount entry, in
		// selection order, with the discount always "0".
		for(int i=0;i<cardList.size();i++){
			params.addBodyParameter("cardNumber", cardList.get(i).getId());//卡Id，如需多张卡组合支付，则该值重复即可
			params.addBodyParameter("cardMoney", cardList.get(i).getCardMoney());//实付金额
			params.addBodyParameter("cardDiscount", "0");//抵扣折扣
		}
		// Sent as a multipart request, unlike the other two payment requests.
		params.setMultipart(true);
		x.http().post(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject json) {
				if (json.optInt("status") == 200) {
					String resultCode = json.optJSONObject("data").optString("resultCode");// -6:订单已支付
					// Result code "-6" means the order was already paid; the screen closes only
					// when the dialog is confirmed.
					if(!TextUtils.isEmpty(resultCode) && resultCode.equals("-6")){
						BaseDialogs.showSingleBtnDialog(MStoreMemberCardUI.this, getResources().getString(R.string.dsjt_tishi),
								getResources().getString(R.string.msc_dingdanyizhifu),
								new BaseDialogs.DialogClickListener() {
							@Override
							public void confirm() {
								finish();
							}
							@Override
							public void cancel() {

							}
						});
					}else{
						// Any other result with status 200, including an empty resultCode, counts
						// as success and closes the screen.
						ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.dsjt_zfcg));
						finish();
					}
				} else {
					String errorMsg = json.optJSONObject("error") == null ? "" : json.optJSONObject("error").optString("errorMsg");
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(MStoreMemberCardUI.this, errorMsg);
					} else {
						ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.dsjt_zfsb));
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.dsjt_zfsb));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// The progress dialog is closed after success, error or cancel.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}
		});
	}

	/**
	 * 从会员卡支付列表进来，进行会员卡支付
	 */
	private void doPay() {
		//支付付款逻辑
		final Dialog mDialog = BaseDialogs.alertProgress(MStoreMemberCardUI.this);
		mDialog.show();
		// Marks an existing order as paid by member card, moving it to target status "1".
		String url = "http://api.store.example/evnenor//mall/changeOrderInfoStatus";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreMemberCardUI.this, "userUsreid"));
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("targetStatus", "1");
		params.addBodyParameter("payMethod", "4");// 4：会员卡
		// Uses productCost and totalClearingPrrice from the order list, not the allPrice and
		// spZonge used by the other two paths.
		params.addBodyParameter("totalPrice", productCost);//商品总额
		params.addBodyParameter("remainingPrice", totalClearingPrrice);//本次消费金额
		params.addBodyParameter("discount", "0.00");
		for(int i=0;i<cardList.size();i++){
			params.addBodyParameter("cardNumber", cardList.get(i).getId());//卡Id，如需多张卡组合支付，则该值重复即可
			params.addBodyParameter("cardMoney", cardList.get(i).getCardMoney());//实付金额
			params.addBodyParameter("cardDiscount", "0");//抵扣折扣
		}
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject json) {
				if (json.optInt("status") == 200) {
					// Returns position and IsRefresh so the calling list can update that row; a
					// failure leaves the screen open with a toast.
					Intent intent = new Intent();
					intent.putExtra("position",position);
					intent.putExtra("IsRefresh", true);
					setResult(Activity.RESULT_OK,intent);
					finish();
				}else{
					String errorMsg = json.optJSONObject("error") == null ? "" : json.optJSONObject("error").optString("errorMsg");
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(MStoreMemberCardUI.this, errorMsg);
					} else {
						ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.dsjt_zfsb));
					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.dsjt_zfsb));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		});
	}


	/**
	 * Creates a new order paid by member card from the goods in conList, then opens its detail
	 * screen and closes the earlier checkout screens.
	 */
	private void sendBill2Net() {
		final Dialog dialog = BaseDialogs.alertProgress(MStoreMemberCardUI.this);
		dialog.show();
		// The dialog is shown before the network check, so both branches must dismiss it.
		if (NetUtils.hasNetwork(MStoreMemberCardUI.this)) {
			String url = "http://api.store.example/evnenor//mall/addProductInfoOrderForUser";
			RequestParams params = new RequestParams(url);
			// type is sent only when isShow is false.
			if (!isShow) {
				params.addBodyParameter("type", String.valueOf(type));
			}
			params.addBodyParameter("userId",SPUtils.getSharePreStr(MStoreMemberCardUI.this, "userUsreid"));
			// Each item adds one set of product id, attribute id, quantity and price fields; a
			// null conList sends no items.
			if(conList!=null){
				for (int i = 0; i < conList.size(); i++) {
					params.addBodyParameter("productId", conList.get(i).getProductId());
					params.addBodyParameter("productAttrId", conList.get(i).getColorId()+"");
					params.addBodyParameter("productAmount",conList.get(i).getCount()+"");
					params.addBodyParameter("productPrice", conList.get(i).getPrice());
				}
			}
			if (!TextUtils.isEmpty(message)) {
				params.addBodyParameter("message", message);
			}
			params.addBodyParameter("pickupBranchId", pickupBranchId);// 取货门店Id
			params.addBodyParameter("payMethod", "4");// 4：会员卡
			for(int i=0;i<cardList.size();i++){
				params.addBodyParameter("cardNumber", cardList.get(i).getId());//卡Id，如需多张卡组合支付，则该值重复即可
				params.addBodyParameter("cardMoney", cardList.get(i).getCardMoney());//实付金额
				params.addBodyParameter("cardDiscount", "0");//抵扣折扣
			}
			params.addBodyParameter("userTel", userTel);
			// Invoice and coupon details are sent only when their flag is exactly "1"; any other
			// value, including null, sends the flag as "0".
			if (!TextUtils.isEmpty(invoice) && invoice.equals("1")) {
				params.addBodyParameter("invoice", "1");
				params.addBodyParameter("invoiceTitle", invoiceTitle);
				params.addBodyParameter("invoiceContent", invoiceContent);
			} else {
				params.addBodyParameter("invoice", "0");
			}
			if (!TextUtils.isEmpty(isCoupon)&& isCoupon.equals("1")) {
				params.addBodyParameter("isCoupon", "1");
				params.addBodyParameter("couponId", couponId);
			} else {
				params.addBodyParameter("isCoupon", "0");
			}
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject json) {
					if (json.optInt("status") == 200) {
						// This local orderId hides the field and holds the id the server assigned
						// to the new order.
						String orderId = json.optJSONObject("data").optString("orderId");
						// With status 200 but an empty orderId, nothing happens except that
						// onFinished closes the dialog.
						if (!TextUtils.isEmpty(orderId)) {
							Intent intent;
							// isShow picks which detail screen opens for the new order.
							if(isShow){
								 intent = new Intent(MStoreMemberCardUI.this,MStoreBuyBillDetailsUI.class);
							}else{
								intent = new Intent(MStoreMemberCardUI.this,MStoreBillDetailsUI.class);
							}
							intent.putExtra("orderId", orderId);
							startActivity(intent);
							// When type is 2, a "billfromcar" flag is saved in preferences.
							if (type==2) {
								SPUtils.putSharePre(MStoreMemberCardUI.this,"billfromcar",true);
							}
							// Earlier checkout screens are closed through their static instances,
							// but only when those instances are non-null.
							if(MStoreConfirmBillUI.getInstance()!=null){
								MStoreConfirmBillUI.getInstance().finish();
							}
							if(MStorePayStyleUI.getInstance()!=null){
								MStorePayStyleUI.getInstance().finish();
							}
							finish();
						}
					}else {
						String errorMsg = json.optJSONObject("error") == null ? "" : json.optJSONObject("error").optString("errorMsg");
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.showShort(MStoreMemberCardUI.this, errorMsg);
						} else {
							ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.msc_dingdantjsb));
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.msc_dingdantjsb));
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onFinished() {
					// Dismissed here for success, error and cancel alike, so no path leaves the
					// dialog open.
					dialog.dismiss();
				}
			});
		} else {
			dialog.dismiss();
			ToastUtils.showShort(MStoreMemberCardUI.this, getResources().getString(R.string.net_error));
		}
	}



}
