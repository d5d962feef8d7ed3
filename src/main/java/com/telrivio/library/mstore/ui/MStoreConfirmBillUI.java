/*
 * Drives an order confirmation screen with two modes, chosen by the isShow extra. When isShow is
 * false it checks out the ConfirmBean lines it was given; when true it lets the user build a
 * restock order by picking attribute entries of one BossKunCunBean and editing their counts.
 * onCreate must run initUI, initData and bindEvent in that order: initData writes into footer
 * views that initUI looks up, and bindEvent builds the list adapter from the conList that initData
 * reads. The store, invoice, points, coupon and payment choices are kept mostly as view text,
 * which the Judge methods, isOnLine, JiSuan and the buy handler later compare against string
 * resources. Submitting either hands the order to MStorePayStyleUI or posts it in UploadBill,
 * which then starts WeChat or Alipay payment or opens an order details screen; onResume and
 * mHandler finish the paid flows.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.PayResult;
import com.telrivio.library.mclass.bean.YHQItem;
import com.telrivio.library.mstore.adapter.ConfirmBillAdapter;
import com.telrivio.library.mstore.adapter.ConfirmYhqAdapter;
import com.telrivio.library.mstore.bean.BossKunCunBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements View.OnClickListener itself, so every fixed control in the footer goes through the
 * single onClick dispatcher; the rows that updateView builds use their own anonymous listeners
 * instead.
 */
public class MStoreConfirmBillUI extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lv_confirm_bill;
	private RelativeLayout rl_confirm_bill_mendian;
	private TextView tv_confirm_bill_mdname;
	private TextView tv_confirm_bill_mdaddress;
	private RelativeLayout rl_confirm_bill_lianxi;
	/**
	 * Label above the store name; initData sets it to msc_xuanzeshmd for role "1" and to
	 * msc_xuanzeqhmd otherwise.
	 */
	private TextView tv;
	private TextView tv_confirm_bill_lxphone;
	private EditText et_confirm_liuyan;
	private TextView tv_confirm_bill_youhuiquan;
	private TextView tv_confirm_bill_pay;
	private RelativeLayout rl_confirm_bill_youhuiquan;
	private RelativeLayout rl_confirm_bill_pay;
	private RelativeLayout rl_confirm_bill_fapiao;
	private TextView tv_confirm_bill_fptt;
	private TextView tv_confirm_bill_fplx;
	private ImageView iv_confirm_buy;
	/**
	 * Lines of an ordinary order. initData replaces this list with the "conlist" extra, so the
	 * empty list is only used until then. Its prices and counts feed tempprice, the list adapter
	 * and the order body in UploadBill.
	 */
	private List<ConfirmBean> conList = new ArrayList<ConfirmBean>();
	private TextView tv_confirm_price;
	private TextView tv_confirm_num;
	/**
	 * True for the restock mode. It selects the endpoint, the payment dialog, the editable
	 * attribute list and the details screen opened after ordering.
	 */
	private boolean isShow;
	/**
	 * Comes straight from the caller. The ordinary mode sends it as the "type" parameter; with
	 * role "1", a value of 0 shows the change-address link; 2 makes a successful plain order set
	 * the "billfromcar" preference.
	 */
	private int type;
	private LinearLayout ll_confirm_attrbutelist;
	/**
	 * Product being restocked. Its attributeList supplies the selectable rows,
	 * branchIntegralAvailable caps points use and nmBean, when present, is the preselected first
	 * row.
	 */
	private BossKunCunBean bean;
	private ConfirmBillAdapter adapter;
	private boolean isCoupon;
	/**
	 * Coupons shown in the coupon dialog after branch filtering; positions match the dialog's list
	 * rows, so the item click reads it by position.
	 */
	private List<YHQItem> yList = new ArrayList<YHQItem>();
	/**
	 * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits. String.matches needs
	 * the whole input to match, so "13912345678" passes, while "12912345678" (second digit 2) and
	 * any ten-digit input fail.
	 */
	private String phoneMatch ="[1][3-9]\\d{9}";
	private TextView tv_confirm_bill_change;
	/**
	 * Sum of price times count, computed once in initData for the ordinary mode and never changed
	 * afterwards. Each coupon deduction therefore starts from the original total, and the field
	 * stays 0 in restock mode.
	 */
	float tempprice = 0;
	/**
	 * Set when the chosen coupon is worth more than tempprice; showPayStyle then hides the online
	 * option.
	 */
	private boolean isYHQ = false;
	/**
	 * Payment choice: 0 pay at store or on delivery, 1 online, 2 WeChat, 3 Alipay, and 100 when
	 * points cover the whole restock total. UploadBill maps it to payMethod, and both onSuccess
	 * and onResume branch on it.
	 */
	private int payStyle = 0;
	/**
	 * Pickup branch sent with orders and coupon queries; filled from preferences for role "1",
	 * otherwise by the store picker result.
	 */
	private String branchId;
	/**
	 * Progress dialog shown before UploadBill. It is dismissed in onFinished, or directly on the
	 * early returns when WeChat is unavailable.
	 */
	private Dialog mDialog;
	private IWXAPI msgApi;
	/**
	 * Message code that marks an Alipay result posted to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Set only from WeChat and Alipay responses; onResume and mHandler use it to open the purchase
	 * order details.
	 */
	private String orderId;
	/**
	 * Most recently created instance, used as the Context for toasts, inflation and preferences,
	 * and returned by getInstance; onDestroy clears it.
	 */
	private static MStoreConfirmBillUI myActivity;
	private RelativeLayout rl_confirm_bill_jifen;
	private TextView tv_confirm_bill_jifen;
	private TextView tv_confirm_list;
	private LinearLayout ll_confirm_list;
	/**
	 * All attribute entries of bean, the pool that checkList draws free choices from; it is only
	 * set in restock mode.
	 */
	private List<NewMstoreAttare> allList;
	
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}else if (v.getId() == R.id.rl_confirm_bill_mendian) {
			// Request code 0; onActivityResult case 0 reads the chosen store's name, address and
			// branchId.
			Intent intent = new Intent(this,MStoreMDUI.class);
	        startActivityForResult(intent, 0);
		}else if (v.getId() == R.id.rl_confirm_bill_lianxi) {
			showPhoneEdit();
		}else if (v.getId() == R.id.rl_confirm_bill_youhuiquan) {
			// While the store label still shows one of the two placeholder strings, no store is
			// chosen, and the coupon query needs a branchId.
			if(!tv_confirm_bill_mdname.getText().toString().trim().equals(getResources().getString(R.string.msc_xianquhuo))&&!tv_confirm_bill_mdname.getText().toString().trim().equals(getResources().getString(R.string.msc_xuanzeshmd))){
				if (NetUtils.hasNetwork(this)) {
					showYouHuiQuan();
				} else {
					ToastUtils.showShort(this,"当前无网络连接，请检查网络");
				}
			}else{
				ToastUtils.showShort(this, "请先选择取货门店");
			}
		}else if (v.getId() == R.id.rl_confirm_bill_pay) {
			// Restock orders offer only WeChat or Alipay; ordinary orders choose between paying at
			// the store and paying online.
			if (isShow) {
				showPayStyleJh();
			} else {
				showPayStyle();
			}
		}else if (v.getId() == R.id.rl_confirm_bill_fapiao) {
			Intent intent = new Intent(this,MStoreFaPiaoUI.class);
			String fpdeteil = tv_confirm_bill_fptt.getText().toString().trim();
			// Prefills the invoice screen: flag 1 when no invoice is requested, flag 2 with the
			// current title and content. An empty title sends no flag at all.
			if (!TextUtils.isEmpty(fpdeteil)) {
				if (fpdeteil.equals("不开具发票")) {
					intent.putExtra("flag", 1);
				}else{
					intent.putExtra("flag", 2);
					intent.putExtra("fptt", fpdeteil);
					String fplx = tv_confirm_bill_fplx.getText().toString().trim();
					intent.putExtra("fpmx", fplx);
				}
			}
			startActivityForResult(intent, 1);
		}else if (v.getId() == R.id.tv_confirm_bill_change) {
			// Implicit action built from this app's package name, so it resolves to whichever
			// activity declares that action. The result comes back as request code 2, which
			// rebuilds the address text.
			Intent intent = new Intent(getPackageName()+ ".Change");
			intent.putExtra("flag", 1);
	        startActivityForResult(intent, 2);
		}else if (v.getId() == R.id.iv_confirm_buy) {
			// Checks run in order: store chosen, phone set, restock rows present, and only then
			// payment routing.
			if(!tv_confirm_bill_mdname.getText().toString().trim().equals(getResources().getString(R.string.msc_xianquhuo))&&!tv_confirm_bill_mdname.getText().toString().trim().equals(getResources().getString(R.string.msc_xuanzeshmd))){
				// A phone label still equal to msc_tianjia means no contact number was entered.
				if (tv_confirm_bill_lxphone.getText().toString().trim().equals(getResources().getString(R.string.msc_tianjia))) {
					ToastUtils.showShort(MStoreConfirmBillUI.this, getResources().getString(R.string.msc_lianxifangshi));
				}else{
					if (isShow&&newmList.size()<=0) {
						ToastUtils.showShort(myActivity, getResources().getString(R.string.msc_shangpinbuweikong));
					}else{
						// isOnLine is true only for the msc_zaixianzf label, which only
						// showPayStyle's online option sets. In that case MStorePayStyleUI gets
						// the same fields UploadBill would post; every other case posts directly
						// here.
						if (isOnLine()) {
							Intent intent = new Intent(this,MStorePayStyleUI.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isShow", isShow);
							bundle.putInt("type", type);
							// The restock extras go only when conList has at least one line,
							// because productId is read from its first entry.
							if (isShow&&conList.size()>0) {
								bundle.putString("productId", conList.get(0).getProductId());
								bundle.putSerializable("newmList", (Serializable)newmList);
								bundle.putBoolean("isFromJinHuo", true);
							}
							// The amount is taken from the displayed total with the "￥" sign
							// stripped, so the price label is the source of the charged sum.
							bundle.putString("allPrice", tv_confirm_price.getText().toString().trim().replace("￥", ""));
							bundle.putSerializable("conList", (Serializable)conList);
							bundle.putString("message", et_confirm_liuyan.getText().toString().trim());
							bundle.putString("pickupBranchId", branchId);
							bundle.putString("userAddress", tv_confirm_bill_mdaddress.getText().toString().trim());
							bundle.putString("userTel", tv_confirm_bill_lxphone.getText().toString().trim());
							boolean isFP = JudgeisFP();
							if (isFP) {
								bundle.putString("invoice", "1");
								bundle.putString("invoiceTitle", tv_confirm_bill_fptt.getText().toString().trim());
								bundle.putString("invoiceContent", tv_confirm_bill_fplx.getText().toString().trim());
							}else{
								bundle.putString("invoice", "0");
							}
							boolean isyhq = JudgeisYHQ();
							if (isyhq) {
								bundle.putString("isCoupon", "1");
								// couponId holds the last coupon tapped in the coupon dialog.
								bundle.putString("couponId", couponId);
							}else{
								bundle.putString("isCoupon", "0");
							}
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							// Shows progress before posting; UploadBill dismisses it on every
							// path.
							mDialog.show();
							UploadBill();
						}
					}
				}
			}else{
				ToastUtils.showShort(this, getResources().getString(R.string.msc_xuanzemd));
			}
			
		}else if (v.getId() == R.id.tv_confirm_list) {
			// Adds the next unused attribute as a new row.
			addItem();
		}else if (v.getId() == R.id.rl_confirm_bill_jifen) {
			showMdJiFen();
		}
	}
	
	/**
	 * Id of the last coupon tapped. Choosing "don't use" does not clear it, so JudgeisYHQ decides
	 * whether it is sent.
	 */
	private String couponId;
	
	/**
	 * Returns the latest created instance, or null once that instance has been destroyed.
	 */
	public static MStoreConfirmBillUI getInstance(){
		return myActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_confirmbillui);
		myActivity = this;
		// The order matters: initData writes into views that initUI finds, and bindEvent needs the
		// conList and isShow that initData sets.
		initUI();
		initData();
		bindEvent();
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points at this instance, so destroying an older
		// screen after a newer one opened keeps the newer reference.
		if (myActivity == this) {
			myActivity = null;
		}
		super.onDestroy();
	}

	
	
	private void initData() {
		// The WeChat API is created and registered before any payment; UploadBill later checks
		// installation and API support through it.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		mDialog = BaseDialogs.alertProgress(this);
		Intent intent = getIntent();
		// The launching intent must carry extras under the keys "isShow", "isCoupon", "conlist",
		// "type" and "bean"; the reads below assume a bundle is present.
		Bundle bundle = intent.getExtras();
		isShow = bundle.getBoolean("isShow");
		isCoupon = bundle.getBoolean("isCoupon");
		conList = (List<ConfirmBean>) bundle.getSerializable("conlist");
		type = bundle.getInt("type");
		bean = (BossKunCunBean) bundle.getSerializable("bean");
		// Role "1" gets its store and branch from saved preferences and needs no picker; other
		// users start with placeholder labels.
		if (SPUtils.getSharePreStr(myActivity, "userRole").equals("1")) {
			tv.setText(getResources().getString(R.string.msc_xuanzeshmd));
			branchId = SPUtils.getSharePreStr(myActivity, "userBranchid");
			tv_confirm_bill_mdname.setText(SPUtils.getSharePreStr(myActivity, "bossstoreName"));
			tv_confirm_bill_mdaddress.setText(SPUtils.getSharePreStr(myActivity, "bossstoreAddress"));
			if (type==0) {
				tv_confirm_bill_change.setVisibility(View.VISIBLE);
			}
		}else{
			// The store name label is later compared with msc_xianquhuo and msc_xuanzeshmd to tell
			// whether a store has been chosen.
			tv.setText(getResources().getString(R.string.msc_xuanzeqhmd));
			tv_confirm_bill_mdname.setText(getResources().getString(R.string.msc_xianquhuo));
			tv_confirm_bill_mdaddress.setText("取货门店");
		}
		if(!isShow){
			rl_confirm_bill_jifen.setVisibility(View.GONE);
			int allCount = 0;
			// Example: lines with price "12.5" count 2 and price "3" count 1 give tempprice 28.0,
			// "共3件" and "￥ 28.0". Float.valueOf throws on a price that is not numeric.
			for(int i=0;i<conList.size();i++){
				tempprice += Float.valueOf(conList.get(i).getPrice())*conList.get(i).getCount();
				allCount+=conList.get(i).getCount();
			}
			tv_confirm_num.setText("共"+allCount+"件");
			tv_confirm_price.setText("￥ "+tempprice);
			view_view1.setVisibility(View.VISIBLE);
			ll_confirm_attrbutelist.setVisibility(View.GONE);
		}else{
			// Restock mode defaults to WeChat (payStyle 2) with a matching label, so an order can
			// be submitted without opening the payment dialog.
			payStyle = 2;
			tv_confirm_bill_pay.setText(getResources().getString(R.string.dsjt_wxzf));
			view_view1.setVisibility(View.GONE);
			ll_confirm_attrbutelist.setVisibility(View.VISIBLE);
			if(bean!=null){
				// The points row appears only for oneSortType 27 when branchIntegralAvailable is
				// above zero.
				if (bean.oneSortType==27&&Arith.stringToFloat(bean.branchIntegralAvailable)>0) {
					rl_confirm_bill_jifen.setVisibility(View.VISIBLE);
				}else{
					rl_confirm_bill_jifen.setVisibility(View.GONE);
				}
				allList = bean.attributeList;
				// With one attribute or none, the add link is hidden, since checkList would have
				// nothing left to offer once the first row exists.
				if (allList.size()<=1) {
					tv_confirm_list.setVisibility(View.GONE);
				}else{
					tv_confirm_list.setVisibility(View.VISIBLE);
				}
			}
			// A preselected nmBean becomes the only row; otherwise addItem seeds the list with the
			// first attribute.
			if (bean.nmBean!=null) {
				newmList.add(bean.nmBean);
				JiSuan();
				updateView();
			}else{
				addItem();
			}
		}
		// A saved phone number prefills the contact label; otherwise the label keeps its layout
		// text.
		String mobile = SPUtils.getSharePreStr(this, "userPhone");
		if (!TextUtils.isEmpty(mobile)) {
			tv_confirm_bill_lxphone.setText(mobile);
		}
	}
	/**
	 * 计算价格
	 */
	private void JiSuan(){
		float price = 0;
		int allcount = 0;
		// Total is the sum of jhPrice times count; for example, rows of 10.5 × 2 and 3 × 1 give
		// 24.0 and "共3件".
		for(int i=0;i<newmList.size();i++){
			float a = newmList.get(i).count;
			price+= Arith.stringToFloat(newmList.get(i).jhPrice)*a;
			allcount+=newmList.get(i).count;
		}
		tv_confirm_num.setText("共"+allcount+"件");
		// Points are applied only while JudgeJiFen sees the points row visible and marked as used.
		boolean isUse = JudgeJiFen();
		if (isUse) {
			if(bean!=null){
				// When points cover the total, the label shows the total rounded up. For example,
				// 12.3 becomes "13.0" and then "13" after ".0" is removed, and the price shows
				// "￥0.00".
				if (price<=Arith.stringToFloat(bean.branchIntegralAvailable)) {
					String a = String.valueOf(Math.ceil(price)).replace(".0", "");
					tv_confirm_bill_jifen.setText("已使用"+a+"积分");
					tv_confirm_price.setText("￥0.00");
				}else{
					// Otherwise every available point is used. For example, a total of 50 with 20
					// available shows "已使用20积分" and "￥" plus Arith.round(30).
					tv_confirm_bill_jifen.setText("已使用"+bean.branchIntegralAvailable+"积分");
					tv_confirm_price.setText("￥"+Arith.round(price-Arith.stringToFloat(bean.branchIntegralAvailable)));
				}
			}
		}else{
			tv_confirm_price.setText("￥"+Arith.round(price));
		}
	}
	/**
	 * Returns the attributes in allList whose attributeValueId is not used by any row. For
	 * example, allList [A,B,C] with rows [B] gives [A,C]. The list is new, but its elements are
	 * the same objects as in allList, and removal goes through List.remove(Object), which relies
	 * on NewMstoreAttare's equality.
	 */
	private List<NewMstoreAttare> checkList(){
		List<NewMstoreAttare> tempLsit = new ArrayList<NewMstoreAttare>();
		tempLsit.addAll(allList);
		for(int i=0;i<allList.size();i++){
			for(int j=0;j<newmList.size();j++){
				if (allList.get(i).attributeValueId.equals(newmList.get(j).attributeValueId)) {
					tempLsit.remove(allList.get(i));
				}
			}
		}
		return tempLsit;
	}
	/**
	 * 进货，添加一条商品
	 */
	private void addItem(){
		// The entry taken is shared with allList, so resetting its count to 1 also changes that
		// entry inside bean.attributeList.
		List<NewMstoreAttare> tempLsit = checkList();
		if (tempLsit.size()>0) {
			tempLsit.get(0).count = 1;
			newmList.add(tempLsit.get(0));
			JiSuan();
			updateView();
		}else{
			ToastUtils.showShort(this,"暂无可选择数据");
		}
	}
	/**
	 * Restock rows in display order. Positions match tvList and the index tags that updateView
	 * puts on each row's controls.
	 */
	private List<NewMstoreAttare> newmList = new ArrayList<NewMstoreAttare>();
	/**
	 * 进货，刷新界面
	 */
	private void updateView(){
		// Rebuilds every row, so the index tags always match newmList after an add, delete or
		// replacement.
		ll_confirm_list.removeAllViews();
		if(newmList.size()>0){
			ll_confirm_list.setVisibility(View.VISIBLE);
			// A fresh tvList is built in step with newmList; the plus and minus listeners update a
			// count label through it by index.
			tvList = new ArrayList<TextView>();
			for(int i=0;i<newmList.size();i++){
				View view = View.inflate(myActivity, R.layout.new_mstore_item_confirmbill, null);
				TextView tv_parent_attribute = (TextView) view.findViewById(R.id.tv_parent_attribute);
				LinearLayout ll_item_kc_color = (LinearLayout) view.findViewById(R.id.ll_item_kc_color);
				TextView tv_item_kc_color = (TextView) view.findViewById(R.id.tv_item_kc_color);
				TextView tv_jinhuojia = (TextView) view.findViewById(R.id.tv_jinhuojia);
				TextView tv_reduce = (TextView) view.findViewById(R.id.tv_reduce);
				TextView et_numcolor = (TextView) view.findViewById(R.id.et_numcolor);
				TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
				ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
				tv_parent_attribute.setText(newmList.get(i).attributeName);
				tv_item_kc_color.setText(newmList.get(i).attributeValue);
				tv_jinhuojia.setText("￥"+newmList.get(i).jhPrice);
				et_numcolor.setText(newmList.get(i).count+"");
				// The only row cannot be deleted; INVISIBLE keeps the icon's space so the layout
				// does not shift.
				if(newmList.size()==1&&i==0){
					iv_delete.setVisibility(View.INVISIBLE);
				}else{
					iv_delete.setVisibility(View.VISIBLE);
				}
				tvList.add(et_numcolor);
				// Each control's tag holds its row index, read back in the listeners; it stays
				// valid only until the next rebuild.
				ll_item_kc_color.setTag(i);
				tv_add.setTag(i);
				tv_reduce.setTag(i);
				iv_delete.setTag(i);
				ll_item_kc_color.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						List<NewMstoreAttare> tempLsit = checkList();
						// The attribute picker opens only when at least one attribute is not
						// already in a row.
						if (tempLsit.size()>0) {
							showAttributeDialog(newmList.get(index).attributeName,index);
						}
					}
				});
				tv_reduce.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						int maxCount = newmList.get(index).count;
						// Counts never drop below 1. At 1 a toast appears and the count stays, but
						// the label and total are refreshed either way.
						if ((maxCount-1)<=0) {
							ToastUtils.showShort(myActivity, "商品数量不能小于1件");
						}else{
							maxCount=maxCount-1;
							newmList.get(index).count=maxCount;
						}
						tvList.get(index).setText(newmList.get(index).count+"");
						JiSuan();
					}
				});
				tv_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						int maxCount = newmList.get(index).count;
						// Counts have no upper bound here.
						maxCount=maxCount+1;
						newmList.get(index).count=maxCount;
						tvList.get(index).setText(newmList.get(index).count+"");
						JiSuan();
					}
				});
				iv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index is made final so the confirm callback can use it after the
						// dialog closes.
						final int index = (Integer) v.getTag();
						String title = "温馨提示";
						BaseDialogs.showTwoBtnDialog(myActivity,title,"确认删除该商品？" ,new BaseDialogs.DialogClickListener() {
							@Override
							public void confirm() {
								// Removes the row, recalculates, then rebuilds so the later rows
								// get their new index tags.
								newmList.remove(index);
								JiSuan();
								updateView();
							}
							@Override
							public void cancel() {
							}
						});
					}
				});
				ll_confirm_list.addView(view);
			}
		}else{
			ll_confirm_list.setVisibility(View.GONE);
		}
	}
	
	private List<TextView> tvList;
	/**
	 * Attribute picker, built on first use and reused afterwards.
	 */
	private Dialog attriDialog;
	private ListView lv_cards;
	private TextView tv_no_data;
	/**
	 * Footer divider, visible only in the ordinary mode.
	 */
	private View view_view1;
	
	protected void showAttributeDialog(String string,final int index) {
		// The dialog and its title are created once, so the title keeps the attribute name from
		// the first call. The list and click listener are rebuilt on every call from a fresh
		// checkList.
		if(attriDialog==null){
			attriDialog = new Dialog(this,R.style.customDialog);
			attriDialog.setCanceledOnTouchOutside(true);
			View view = LayoutInflater.from(this).inflate(R.layout.dialogs_choose_cards, null);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_content.setText("请选择"+string);
    		lv_cards = (ListView) view.findViewById(R.id.lv_cards);
    		tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
    		attriDialog.setContentView(view);
    	}
		final List<NewMstoreAttare> tempLsit = checkList();
		lv_cards.setAdapter(new confirmAdapter(tempLsit));
		lv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int arg2, long arg3) {
				// Replaces the row in place: remove, then insert at the same index with count
				// reset to 1. For example, rows [A,B], index 1, choosing C gives [A,C].
				newmList.remove(index);
				tempLsit.get(arg2).count = 1;
				newmList.add(index, tempLsit.get(arg2));
				JiSuan();
				updateView();
				attriDialog.dismiss();
			}
		});
    	
		// An empty choice list shows "暂无可选择" plus the attribute name instead.
		if (tempLsit.size()>0) {
			tv_no_data.setVisibility(View.GONE);
		}else{
			tv_no_data.setVisibility(View.VISIBLE);
			tv_no_data.setText("暂无可选择"+string);
		}
		attriDialog.show();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("订单确认");
		lv_confirm_bill = (ListView) findViewById(R.id.lv_confirm_bill);
		iv_confirm_buy = (ImageView) findViewById(R.id.iv_confirm_buy);
		tv_confirm_price = (TextView) findViewById(R.id.tv_confirm_price);
		tv_confirm_num = (TextView) findViewById(R.id.tv_confirm_num);
		// Most controls live in a footer added to the product list, so they scroll below the
		// items. addFooterView runs before bindEvent sets the adapter, which older Android
		// versions require.
		View footView = View.inflate(this, R.layout.mstore_confirmbill_footview, null);
		lv_confirm_bill.addFooterView(footView);
		view_view1 = footView.findViewById(R.id.view_view1);
		ll_confirm_attrbutelist = (LinearLayout) footView.findViewById(R.id.ll_confirm_attrbutelist);
		tv_confirm_list = (TextView) footView.findViewById(R.id.tv_confirm_list);
		ll_confirm_list = (LinearLayout) footView.findViewById(R.id.ll_confirm_list);
		rl_confirm_bill_mendian = (RelativeLayout) footView.findViewById(R.id.rl_confirm_bill_mendian);
		tv_confirm_bill_mdname = (TextView) footView.findViewById(R.id.tv_confirm_bill_mdname);
		tv_confirm_bill_mdaddress = (TextView) footView.findViewById(R.id.tv_confirm_bill_mdaddress);
		rl_confirm_bill_lianxi = (RelativeLayout) footView.findViewById(R.id.rl_confirm_bill_lianxi);
		tv = (TextView) footView.findViewById(R.id.tv);
		tv_confirm_bill_lxphone = (TextView) footView.findViewById(R.id.tv_confirm_bill_lxphone);
		et_confirm_liuyan = (EditText) footView.findViewById(R.id.et_confirm_liuyan);
		tv_confirm_bill_youhuiquan = (TextView) footView.findViewById(R.id.tv_confirm_bill_youhuiquan);
		tv_confirm_bill_pay = (TextView) footView.findViewById(R.id.tv_confirm_bill_pay);
		rl_confirm_bill_youhuiquan = (RelativeLayout) footView.findViewById(R.id.rl_confirm_bill_youhuiquan);
		rl_confirm_bill_pay = (RelativeLayout) footView.findViewById(R.id.rl_confirm_bill_pay);
		rl_confirm_bill_jifen = (RelativeLayout) footView.findViewById(R.id.rl_confirm_bill_jifen);
		tv_confirm_bill_jifen = (TextView) footView.findViewById(R.id.tv_confirm_bill_jifen);
		rl_confirm_bill_fapiao = (RelativeLayout) footView.findViewById(R.id.rl_confirm_bill_fapiao);
		tv_confirm_bill_fptt = (TextView) footView.findViewById(R.id.tv_confirm_bill_fptt);
		tv_confirm_bill_fplx = (TextView) footView.findViewById(R.id.tv_confirm_bill_fplx);
		tv_confirm_bill_change = (TextView) footView.findViewById(R.id.tv_confirm_bill_change);
		
		// Caps the message at charMaxNum (50) characters.
		et_confirm_liuyan.addTextChangedListener(new TextWatcher() {
	        private CharSequence temp;// 监听前的文本
	        private int editStart;// 光标开始位置
	        private int editEnd;// 光标结束位置
	        private final int charMaxNum = 50;// 最大输入长度
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	            temp = s;
	        }
	        @Override
	        public void afterTextChanged(Editable s) {
	        	if (!TextUtils.isEmpty(s.toString())) {
	        		editStart = et_confirm_liuyan.getSelectionStart();
		            editEnd = et_confirm_liuyan.getSelectionEnd();
		            // Once temp is longer than the cap, it deletes from just before the selection
		            // start to the selection end, sets the text again and puts the cursor back.
		            if (temp.length() > charMaxNum) {
		            	ToastUtils.showShort(MStoreConfirmBillUI.this, "你输入的字数已经超过了限制！");
		                s.delete(editStart - 1, editEnd);
		                int tempSelection = editStart;
		                et_confirm_liuyan.setText(s);
		                et_confirm_liuyan.setSelection(tempSelection);
		            }
				}
	        }
	    });
		
		lv_confirm_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// The footer is the last position and is ignored. There is no header, so other
				// positions index conList directly.
				if(position!=(parent.getCount()-1)){
					String productId = conList.get(position).getProductId();
					Intent intent = new Intent(MStoreConfirmBillUI.this,MStoreGoodDetailsUI.class);
					intent.putExtra("productId", productId);
					intent.putExtra("isTop", 0);
					intent.putExtra("flag", false);
					startActivity(intent);
				}
			}
		});
		
	}
	
	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		rl_confirm_bill_mendian.setOnClickListener(this);
		rl_confirm_bill_lianxi.setOnClickListener(this);
		rl_confirm_bill_youhuiquan.setOnClickListener(this);
		rl_confirm_bill_pay.setOnClickListener(this);
		rl_confirm_bill_fapiao.setOnClickListener(this);
		iv_confirm_buy.setOnClickListener(this);
		tv_confirm_bill_change.setOnClickListener(this);
		tv_confirm_list.setOnClickListener(this);
		rl_confirm_bill_jifen.setOnClickListener(this);
		// Both branches bind conList; only the third argument differs, following isShow.
		if (isShow) {
			adapter = new ConfirmBillAdapter(this,conList,true,isCoupon);
			lv_confirm_bill.setAdapter(adapter);
		}else{
			adapter = new ConfirmBillAdapter(this,conList,false,isCoupon);
			lv_confirm_bill.setAdapter(adapter);
		}
	}
	/**
	 * 判断是否使用积分
	 */
	private boolean JudgeJiFen(){
		boolean isJiFen = false;
		// Points count as used only when the row is visible and its label contains msc_yishiyong.
		// After JiSuan rewrites the label to "已使用N积分", it stays on only while that text still
		// contains the resource string.
		if(tv_confirm_bill_jifen!=null&&rl_confirm_bill_jifen.getVisibility()==View.VISIBLE&&!TextUtils.isEmpty(tv_confirm_bill_jifen.getText().toString().trim())&&
				tv_confirm_bill_jifen.getText().toString().trim().contains(getResources().getString(R.string.msc_yishiyong))){
			isJiFen = true;
		}
		return isJiFen;
	}
	/**
	 * 展示是否使用积分
	 */
	private void showMdJiFen(){
		// Bottom sheet that reuses the boss_item_yue layout, whose two buttons carry coupon-style
		// ids.
		final Dialog dialog  = new Dialog(this,R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.boss_item_yue, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.windowAnimations = R.style.dialogAnimation; 
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  
		TextView tv_confirmbill_youhuiquan_nouse = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_nouse);
		TextView tv_confirmbill_youhuiquan_use = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_use);
		tv_confirmbill_youhuiquan_nouse.setText(getResources().getString(R.string.msc_nojifen));
		tv_confirmbill_youhuiquan_use.setText(getResources().getString(R.string.msc_shiyong)+getResources().getString(R.string.msc_jifen));
		tv_confirmbill_youhuiquan_nouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is set before JiSuan runs, because JiSuan reads it through JudgeJiFen
				// to decide whether to deduct points.
				tv_confirm_bill_jifen.setText(getResources().getString(R.string.msc_nojifen));
				JiSuan();
				dialog.dismiss();
			}
		});
		
		tv_confirmbill_youhuiquan_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks points as used; JiSuan then replaces this text with the actual amount
				// used.
				tv_confirm_bill_jifen.setText(getResources().getString(R.string.msc_yishiyong));
				JiSuan();
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	/**
	 * 进货支付方式选择的对话框
	 */
	private void showPayStyleJh(){
		Dialog dialog = new Dialog(this,R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.mstore_confirmbill_paystyle_jinhuo, null);
		dialog.setContentView(view);
		LinearLayout ll_pay_store_wx = (LinearLayout) view.findViewById(R.id.ll_pay_store_wx);
		LinearLayout ll_pay_zfb = (LinearLayout) view.findViewById(R.id.ll_pay_zfb);
		TextView tv_pay_wx = (TextView) view.findViewById(R.id.tv_pay_wx);
		TextView tv_pay_zfb = (TextView) view.findViewById(R.id.tv_pay_zfb);
		// Dark text marks the current choice, WeChat for 2 and Alipay for 3.
		if (payStyle==2) {
			tv_pay_wx.setTextColor(getResources().getColor(R.color.black_333333));
			tv_pay_zfb.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
		}else if (payStyle==3) {
			tv_pay_wx.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
			tv_pay_zfb.setTextColor(getResources().getColor(R.color.black_333333));
		}
		ll_pay_store_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payStyle = 2;
				tv_confirm_bill_pay.setText(getResources().getString(R.string.dsjt_wxzf));
				dialog.dismiss();
			}
		});
		
		ll_pay_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payStyle = 3;
				tv_confirm_bill_pay.setText(getResources().getString(R.string.dsjt_zfbzf));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public boolean isOnLine(){
		boolean isOnline = false;
		if (tv_confirm_bill_pay!=null) {
			// The store and delivery labels give false, as does any label other than
			// msc_zaixianzf; a missing view also gives false.
			if(tv_confirm_bill_pay.getText().toString().trim().equals(getResources().getString(R.string.msc_daodianfk))||tv_confirm_bill_pay.getText().toString().trim().equals(getResources().getString(R.string.msc_huodaofukuan))){
				isOnline = false;
			}else if(tv_confirm_bill_pay.getText().toString().trim().equals(getResources().getString(R.string.msc_zaixianzf))){
				isOnline = true;
			}
		}
		return isOnline;
	}
	
	private void UploadBill() {
		String url;
		// The endpoint depends on the mode: restock orders for a boss, or product orders for a
		// user.
		if (isShow) {
			url = "http://api.shop.example/app//mall/addPurchaseOrderInfoForBoss";
		}else{
			url = "http://api.shop.example/app//mall/addProductInfoOrderForUser";
		}
		RequestParams params = new RequestParams(url);
		if (!isShow) {
			params.addBodyParameter("type", String.valueOf(type));
		}
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		if (isShow) {
			// Adds one attributeValueId, productAmount and productPrice entry per row, in row
			// order. productPrice comes from each row's price field, while the on-screen total
			// uses jhPrice.
			params.addBodyParameter("productId", bean.productId);
			for(int i=0;i<newmList.size();i++){
				params.addBodyParameter("attributeValueId", newmList.get(i).attributeValueId);
				params.addBodyParameter("productAmount", newmList.get(i).count+"");
				params.addBodyParameter("productPrice", newmList.get(i).price);
			}
			boolean isJiFen = JudgeJiFen();
			if (isJiFen) {
				params.addBodyParameter("isIntegral", "1");
				// integralUsed is the points label with the msc_yishiyong text and "积分" removed,
				// leaving the number JiSuan wrote there.
				String a = tv_confirm_bill_jifen.getText().toString().trim().replace(getResources().getString(R.string.msc_yishiyong), "").replace("积分", "");
				params.addBodyParameter("integralUsed", a);
				float allPrice = Arith.stringToFloat(tv_confirm_price.getText().toString().trim().replace("￥", ""));
				// When points bring the total to zero or below, payMethod 4 is sent and payStyle
				// becomes 100, so onSuccess takes the plain order-details branch.
				if (allPrice<=0) {
					params.addBodyParameter("payMethod", "4");
					payStyle=100;
				}else if (payStyle==2){
					// WeChat must be installed and support the API; if not, the progress dialog
					// closes, a toast appears and no request is sent.
					boolean isInstall = msgApi.isWXAppInstalled(); 
	    			boolean isSupport = msgApi.isWXAppSupportAPI();
	    			if (!isInstall|| !isSupport) {
	    				mDialog.dismiss();
	    				ToastUtils.showShort(this, getResources().getString(R.string.dsjt_azxbwx));
	    				return;
	    			}
					params.addBodyParameter("payMethod", "0");
				}else if (payStyle==3){
					params.addBodyParameter("payMethod", "1");
				}else{
					// Any other payStyle sends payMethod "2".
					params.addBodyParameter("payMethod", "2");
				}
			}else{
				params.addBodyParameter("isIntegral", "0");
				if (payStyle==2) {
					boolean isInstall = msgApi.isWXAppInstalled(); 
	    			boolean isSupport = msgApi.isWXAppSupportAPI();
	    			if (!isInstall|| !isSupport) {
	    				mDialog.dismiss();
	    				ToastUtils.showShort(this, getResources().getString(R.string.dsjt_azxbwx));
	    				return;
	    			}
					params.addBodyParameter("payMethod", "0");
	    		}else if(payStyle==3){
					params.addBodyParameter("payMethod", "1");
	    		}else{
					params.addBodyParameter("payMethod", "2");
				}
			}
		}else{
			if(conList!=null){
				for(int i=0;i<conList.size();i++){
					params.addBodyParameter("productId",conList.get(i).getProductId());
					params.addBodyParameter("attributeValueId",conList.get(i).getColorId()+"");
					params.addBodyParameter("productAmount",conList.get(i).getCount()+"");
					params.addBodyParameter("productPrice",conList.get(i).getPrice());
					// An empty productType, or the literal text "null", is replaced by a fixed
					// string literal.
					if (TextUtils.isEmpty(conList.get(i).productType)||conList.get(i).productType.equals("null")) {
						params.addBodyParameter("productType","``````");
					}else{
						params.addBodyParameter("productType",conList.get(i).productType);
					}
				}
			}
			// Same mapping as restock: 2 gives "0", 3 gives "1" and anything else gives "2".
			// Online payment (1) never reaches this point, because the buy handler routes it to
			// MStorePayStyleUI.
			if (payStyle==2) {
				boolean isInstall = msgApi.isWXAppInstalled(); 
    			boolean isSupport = msgApi.isWXAppSupportAPI();
    			if (!isInstall|| !isSupport) {
    				mDialog.dismiss();
    				ToastUtils.showShort(this, getResources().getString(R.string.dsjt_azxbwx));
    				return;
    			}
				params.addBodyParameter("payMethod", "0");
    		}else if(payStyle==3){
				params.addBodyParameter("payMethod", "1");
    		}else{
				params.addBodyParameter("payMethod", "2");
			}
		}
		// A message is sent only when the user typed one.
		if(!TextUtils.isEmpty(et_confirm_liuyan.getText().toString().trim())){
			params.addBodyParameter("message", et_confirm_liuyan.getText().toString().trim());
		}
		params.addBodyParameter("pickupBranchId", branchId);
		params.addBodyParameter("userAddress", tv_confirm_bill_mdaddress.getText().toString().trim());
		params.addBodyParameter("userTel", tv_confirm_bill_lxphone.getText().toString().trim());
		// Invoice and coupon flags come from the label checks in JudgeisFP and JudgeisYHQ.
		boolean isFP = JudgeisFP();
		if (isFP) {
			params.addBodyParameter("invoice", "1");
			params.addBodyParameter("invoiceTitle", tv_confirm_bill_fptt.getText().toString().trim());
			params.addBodyParameter("invoiceContent", tv_confirm_bill_fplx.getText().toString().trim());
		}else{
			params.addBodyParameter("invoice", "0");
		}
		boolean isyhq = JudgeisYHQ();
		if (isyhq) {
			params.addBodyParameter("isCoupon", "1");
			params.addBodyParameter("couponId", couponId);
		}else{
			params.addBodyParameter("isCoupon", "0");
		}
		//发送网络请求
		x.http().get(params,new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Any transport error shows the order-failure toast; onFinished still dismisses
				// the progress dialog.
				ToastUtils.showShort(MStoreConfirmBillUI.this, getResources().getString(R.string.msc_dingdantjsb));
			}

			@Override
			public void onFinished() {
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject obt) {
				int status = obt.optInt("status");
				if (status == 200) {
					// payServiceMessage is read differently by channel: for WeChat, "data" and the
					// message inside it are both JSON text parsed here; for Alipay, "data" is read
					// as an object and the message is passed on as a string.
					if (payStyle==2) {
						String data = obt.optString("data");
						try {
							JSONObject obj = new JSONObject(data);
							String obtt = obj.optString("payServiceMessage");
							orderId=obj.optString("orderId");
							JSONObject object = new JSONObject(obtt);
							// WeChat parameters are used only if they contain "retcode". A parse
							// failure or a missing retcode shows the payment-failure toast.
							if (object!=null&&object.has("retcode")) {
								// Opens WeChat; when the user comes back, onResume sees orderId
								// and payStyle 2 and moves to the details page.
								NewRes(object);
							} else {
								ToastUtils.showShort(MStoreConfirmBillUI.this, getResources().getString(R.string.dsjt_zfsb));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showShort(MStoreConfirmBillUI.this, getResources().getString(R.string.dsjt_zfsb));
						}
					}else if(payStyle==3){
						JSONObject object = obt.optJSONObject("data");
						final String payServiceMessage = object.optString("payServiceMessage");
						orderId=object.optString("orderId");
						if(!TextUtils.isEmpty(payServiceMessage)){
							// PayTask.pay blocks until Alipay returns, so it runs on a new thread
							// and posts the result string to mHandler with what set to
							// SDK_PAY_FLAG.
							Runnable payRunnable = new Runnable() {
								
								@Override
								public void run() {
									PayTask alipay = new PayTask(MStoreConfirmBillUI.this);
									String result = alipay.pay(payServiceMessage);
									Message msg = new Message();
					                msg.what = SDK_PAY_FLAG;
					                msg.obj = result;
					                mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else{
							ToastUtils.showShort(MStoreConfirmBillUI.this, getResources().getString(R.string.dsjt_zfsb));
						}
					}else{
						// No in-app payment here (store payment or full points). orderId is a
						// local variable, so the field that onResume checks stays unset. The
						// matching details page opens and this screen finishes.
						JSONObject data = obt.optJSONObject("data");
						String orderId = data.optString("orderId");
						if (!TextUtils.isEmpty(orderId)) {
							Intent intent = null;
							if (isShow) {
								intent = new Intent(MStoreConfirmBillUI.this,MStoreBuyBillDetailsUI.class);
							}else{
								intent = new Intent(MStoreConfirmBillUI.this,MStoreBillDetailsUI.class);
							}
							
			        		intent.putExtra("orderId", orderId);
							startActivity(intent);
							if(type==2){
								SPUtils.putSharePre(MStoreConfirmBillUI.this, "billfromcar", true);
							}
							finish();
						}
					}
				}else{
					// Shows the server's errorMsg when present, otherwise a generic failure
					// message.
					JSONObject jsonObject = obt.optJSONObject("error");
					String error = jsonObject == null ? "" : jsonObject.optString("errorMsg");
					if (!TextUtils.isEmpty(error)) {
						ToastUtils.showShort(MStoreConfirmBillUI.this, error);
					}else{
						ToastUtils.showShort(MStoreConfirmBillUI.this, "订单提交失败");
					}
				}
			}
			
		});
	}
	
	protected void NewRes(JSONObject obj) {
		// Copies the WeChat fields by their JSON names into a PayReq; sendReq passes the request
		// to the WeChat app. retcode itself is not read here.
		PayReq req = new PayReq();	
		req.appId = obj.optString("appid");
		req.partnerId = obj.optString("partnerid");
		req.prepayId = obj.optString("prepayid");
		req.packageValue  = obj.optString("package");
		req.nonceStr = obj.optString("noncestr");
		req.timeStamp = obj.optString("timestamp");
		req.sign = obj.optString("sign");
		msgApi.sendReq(req);
		
	}
	
	private boolean JudgeisYHQ(){
		boolean isyhq = false;
		if (tv_confirm_bill_youhuiquan!=null) {
			// Any coupon label except the two placeholder strings counts as a chosen coupon.
			if(tv_confirm_bill_youhuiquan.getText().toString().trim().equals(getResources().getString(R.string.msc_xuanzeyouhuiquan))
					||tv_confirm_bill_youhuiquan.getText().toString().trim().equals(getResources().getString(R.string.msc_bushiyong))){
				isyhq = false;
			}else{
				isyhq = true;
			}
		}
		return isyhq;
	}
	
	private boolean JudgeisFP(){
		boolean isfp = false;
		if (tv_confirm_bill_fptt!=null) {
			// Any invoice title except msc_bukaijufp means an invoice is requested.
			if(tv_confirm_bill_fptt.getText().toString().trim().equals(getResources().getString(R.string.msc_bukaijufp))){
				isfp = false;
			}else{
				isfp = true;
			}
		}
		return isfp;
	}
	
	private void showPhoneEdit(){
		Dialog dialog = new Dialog(this,R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.mstore_confirmbill_phone, null);
		dialog.setContentView(view);
		final EditText et_cb_phonenum = (EditText) view.findViewById(R.id.et_cb_phonenum);
		// Prefills the current number unless the label is empty or still "添加".
		if(!TextUtils.isEmpty(tv_confirm_bill_lxphone.getText().toString().trim())&&!tv_confirm_bill_lxphone.getText().toString().trim().equals("添加")){
			et_cb_phonenum.setText(tv_confirm_bill_lxphone.getText().toString().trim());
		}
		ImageView iv_cb_phonenum = (ImageView) view.findViewById(R.id.iv_cb_phonenum);
		iv_cb_phonenum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_cb_phonenum.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.showShort(MStoreConfirmBillUI.this, getResources().getString(R.string.msc_shurushoujihaoma));
				}else{
					// A number that fails phoneMatch keeps the dialog open and shows a toast.
					if (phone.matches(phoneMatch)) {
						tv_confirm_bill_lxphone.setText(phone);
						dialog.dismiss();
					}else{
						ToastUtils.showShort(MStoreConfirmBillUI.this, getResources().getString(R.string.msc_shuruzqshoujihao));
					}
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * 选择在线支付还是到店支付的对话框
	 */
	private void showPayStyle(){
		Dialog dialog = new Dialog(this,R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.mstore_confirmbill_paystyle, null);
		dialog.setContentView(view);
		LinearLayout ll_pay_store = (LinearLayout) view.findViewById(R.id.ll_pay_store);
		LinearLayout ll_pay_online = (LinearLayout) view.findViewById(R.id.ll_pay_online);
		TextView tv_pay_store = (TextView) view.findViewById(R.id.tv_pay_store);
		TextView tv_pay_online = (TextView) view.findViewById(R.id.tv_pay_online);
		
		// The store option's label depends on the mode and uses the same strings isOnLine checks.
		if (isShow) {
			tv_pay_store.setText(getResources().getString(R.string.msc_huodaofukuan));
		}else{
			tv_pay_store.setText(getResources().getString(R.string.msc_daodianfk));
		}
		// Hidden while a coupon already exceeds the total.
		if (isYHQ) {
			ll_pay_online.setVisibility(View.GONE);
		}else{
			ll_pay_online.setVisibility(View.VISIBLE);
		}
		// Dark text marks the current choice: the store option for payStyle 0, the online option
		// for any other value.
		if (payStyle==0) {
			tv_pay_store.setTextColor(getResources().getColor(R.color.black_333333));
			tv_pay_online.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
		}else{
			tv_pay_store.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
			tv_pay_online.setTextColor(getResources().getColor(R.color.black_333333));
		}
		
		ll_pay_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payStyle = 0;
				if (isShow) {
					tv_confirm_bill_pay.setText(getResources().getString(R.string.msc_huodaofukuan));
				}else{
					tv_confirm_bill_pay.setText(getResources().getString(R.string.msc_daodianfk));
				}
				dialog.dismiss();
			}
		});
		
		ll_pay_online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting online only changes the label and payStyle; the buy handler then sends
				// the order to MStorePayStyleUI.
				payStyle = 1;
				tv_confirm_bill_pay.setText(getResources().getString(R.string.msc_zaixianzf));
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	/**
	 * 显示优惠券详情的对话框
	 */
	private void showYouHuiQuan(){
		Dialog dialog = new Dialog(this,R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.mstore_confirmbill_youhuiquan, null);
		dialog.setContentView(view);
		// Shown as a full-width sheet at the bottom of the screen, using the dialogAnimation
		// style.
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;  
		localLayoutParams.windowAnimations = R.style.dialogAnimation; 
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  
		showDataView(dialog,view);
		dialog.show();
	}
	
	/**
	 * 向优惠券详情对话框填充数据
	 */
	private void showDataView(final Dialog dialog, View view){
		final ListView lv_confirmbill_youhuiquan = (ListView) view.findViewById(R.id.lv_confirmbill_youhuiquan);
		TextView tv_confirmbill_youhuiquan_use = (TextView) view.findViewById(R.id.tv_confirmbill_youhuiquan_use);
		
		View confirmbill_yhq_progress = view.findViewById(R.id.confirmbill_yhq_progress);
		ImageView progress_image = (ImageView) view.findViewById(R.id.progress_image);
		final NetMessageView view_confirmbill_yhq_netmessage = (NetMessageView) view.findViewById(R.id.view_confirmbill_yhq_netmessage);
		
		tv_confirmbill_youhuiquan_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the undiscounted total and clears isYHQ. couponId stays, but the
				// msc_bushiyong label makes JudgeisYHQ return false.
				isYHQ = false;
				tv_confirm_price.setText(tempprice+"");
				tv_confirm_bill_youhuiquan.setText(getResources().getString(R.string.msc_bushiyong));
				dialog.dismiss();
			}
		});
		lv_confirmbill_youhuiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				couponId = yList.get(position).couponId;
				tv_confirm_bill_youhuiquan.setText(getResources().getString(R.string.msc_youhuijine)+"："+yList.get(position).banknote);
				// Example: tempprice 30 with a 50 coupon gives -20, so the price shows "0.0" and
				// isYHQ hides online payment; a 10 coupon gives "20.0".
				float s = tempprice - Float.valueOf(yList.get(position).banknote);
				if (s<0) {
					isYHQ = true;
					tv_confirm_price.setText("0.0");
				}else{
					isYHQ = false;
					tv_confirm_price.setText(s+"");
				}
				dialog.dismiss();
			}
		});
		
		
		// The loading view covers the request; hideLoading runs in onFinished after both success
		// and error.
		showLoading(confirmbill_yhq_progress,progress_image);
		String url = "http://api.shop.example/app//member/getMemberCouponList";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("couponStatus", "0");
		params.addBodyParameter("branchId", branchId);
		// Sends the undiscounted total as minimumConsumption, together with the fixed status "0"
		// and limitation "1,2".
		params.addBodyParameter("minimumConsumption", tempprice+"");
		params.addBodyParameter("limitation", "1,2");
		//发送网络请求
		x.http().get(params,new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				lv_confirmbill_youhuiquan.setVisibility(View.GONE);
				view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
				view_confirmbill_yhq_netmessage.showNetError(getResources().getString(R.string.data_error));
			}

			@Override
			public void onFinished() {
				hideLoading(confirmbill_yhq_progress,progress_image);
			}

			@Override
			public void onSuccess(JSONObject obt) {
				int status = obt.optInt("status");
				if (status == 200) {
					JSONObject data = obt.optJSONObject("data");
					String couponList = data.optString("couponList");
					List<YHQItem> yhqList = FastJsonTools.getBeans(couponList, YHQItem.class);
					if(yhqList!=null&&yhqList.size()>0){
						for(int i=0;i<yhqList.size();i++){
							// Drops coupons tied to another branch; an empty branchId or "0" keeps
							// a coupon. i-- rechecks the element that shifted into the freed slot.
							// Example with branchId "5": [b5,b7,b0] removes b7 at i=1, steps back,
							// then keeps b0.
							if (!TextUtils.isEmpty(yhqList.get(i).branchId)) {
								if (!yhqList.get(i).branchId.equals(branchId)&&!yhqList.get(i).branchId.equals("0")) {
									yhqList.remove(i);
									i--;
								}
							}
						}
					}
					// yList is refilled in place and a new adapter is set. An empty result shows
					// the no-coupon message instead of the list.
					yList.clear();
					if (yhqList != null) {
						yList.addAll(yhqList);
					}
					ConfirmYhqAdapter adapter = new ConfirmYhqAdapter(MStoreConfirmBillUI.this,yList);
					lv_confirmbill_youhuiquan.setAdapter(adapter);
					if (yList.size()<1) {
						lv_confirmbill_youhuiquan.setVisibility(View.GONE);
						view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
						view_confirmbill_yhq_netmessage.showEmpty(getResources().getString(R.string.msc_noyouhuiquan));
					}else{
						lv_confirmbill_youhuiquan.setVisibility(View.VISIBLE);
						view_confirmbill_yhq_netmessage.setVisibility(View.GONE);
					}
				}else{
					lv_confirmbill_youhuiquan.setVisibility(View.GONE);
					view_confirmbill_yhq_netmessage.setVisibility(View.VISIBLE);
					view_confirmbill_yhq_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
			}
			
		});
	}
	
	/**
	 * 发票界面、门店列表界面、编辑收货地址界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are applied; a cancelled picker leaves every label unchanged.
		if (resultCode == RESULT_OK) {//resultCode是setResult里面设置的code
			switch (requestCode) {
			case 0:
				if(data!=null){
					String name = data.getStringExtra("name");
					String address = data.getStringExtra("address");
					// branchId is taken from the extra even when the name or address is empty.
					branchId = data.getStringExtra("branchId");
					if (!TextUtils.isEmpty(name)) {
						tv_confirm_bill_mdname.setText(name);
					}
					if (!TextUtils.isEmpty(address)) {
						tv_confirm_bill_mdaddress.setText(address);
					}
				}
				break;
			case 1:
				// The invoice screen reports through "isFp"; false resets the title to
				// msc_bukaijufp and hides the content line.
				boolean isFp = data.getBooleanExtra("isFp", false);
				if (isFp) {
					String fapiaott = data.getStringExtra("fapiaott");
					String fapiaomx = data.getStringExtra("fapiaomx");
					tv_confirm_bill_fplx.setVisibility(View.VISIBLE);
					tv_confirm_bill_fptt.setText(fapiaott);
					tv_confirm_bill_fplx.setText(fapiaomx);
				}else{
					tv_confirm_bill_fplx.setVisibility(View.GONE);
					tv_confirm_bill_fptt.setText(getResources().getString(R.string.msc_bukaijufp));
				}
				break;
			case 2:
				String proviceAreaName = data.getStringExtra("proviceAreaName");
				String cityAreaName = data.getStringExtra("cityAreaName");
				String districtAreaName = data.getStringExtra("districtAreaName");
				String addressDetailed = data.getStringExtra("addressDetailed");
				// The address label becomes the four parts joined without separators.
				tv_confirm_bill_mdaddress.setText(proviceAreaName+cityAreaName+districtAreaName+addressDetailed);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * show toasts and start activities.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String)msg.obj);
				/** 
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = payResult.getResultStatus();
                
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                	ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.msc_tijiaoddcg));
                	if(!TextUtils.isEmpty(orderId)){
                		Intent intent = new Intent(MStoreConfirmBillUI.this,MStoreBuyBillDetailsUI.class);
    	            	intent.putExtra("orderId", orderId);
    	        		startActivity(intent);
                	}
        			finish();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                    	ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_zfqr));
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.msc_tijiaoddsb));
                        if(!TextUtils.isEmpty(orderId)){
                    		Intent intent = new Intent(MStoreConfirmBillUI.this,MStoreBuyBillDetailsUI.class);
        	            	intent.putExtra("orderId", orderId);
        	        		startActivity(intent);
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
	
	@Override
	public void onResume() {
		super.onResume();
		
		// orderId is set only on the WeChat and Alipay response paths, so with payStyle 2 this
		// runs when the screen resumes after the WeChat request was sent.
		if(!TextUtils.isEmpty(orderId)&&payStyle==2){
			Intent intent = new Intent(MStoreConfirmBillUI.this,MStoreBuyBillDetailsUI.class);
        	intent.putExtra("orderId", orderId);
    		startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Backs the attribute picker with the list from checkList, showing each entry's
	 * attributeValue. getItem returns null and ids are 0, so the item click indexes its own list
	 * by position; each row is inflated anew without reusing convertView.
	 */
	class confirmAdapter extends BaseAdapter{
		private List<NewMstoreAttare> tempLsit;
		public confirmAdapter(List<NewMstoreAttare> tempLsit) {
			this.tempLsit = tempLsit;
		}

		@Override
		public int getCount() {
			return tempLsit.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(myActivity, R.layout.new_mstore_item_tv, null);
			TextView tv_newmstore_tv = (TextView) view.findViewById(R.id.tv_newmstore_tv);
			tv_newmstore_tv.setText(tempLsit.get(position).attributeValue);
			return view;
		}
		
	}
}
