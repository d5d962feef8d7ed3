/*
 * Shows a checkout screen for a list of pending cashier entries passed in by intent. The operator
 * picks cash, card or member payment, adjusts service and styling prices, cancels a row's service
 * or product part, and submits everything in one multipart POST. bindEvent reads the intent data
 * and calls getData, which inflates one row per entry and wires its buttons and price fields.
 * Every change mutates itemDatas and then either rebuilds all rows through getData or recomputes
 * the sum through totalPrice. Entry state decides which parts are shown, totalled and sent: 0 both
 * service and product, 1 service only, 2 product only.
 */
package com.evnenor.phone.boss.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.CashierProductAdapter;
import com.evnenor.phone.boss.adapter.CashierServiceAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CashierItemData;
import com.evnenor.phone.boss.entity.CashierProduct;
import com.evnenor.phone.boss.entity.ConsumptonDetails;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.Dialogs.DialogClickListener;
import com.evnenor.phone.boss.util.Dialogs.SubmitOrderDialogClickListener;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.StringTransform;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台提交订单
 */
public class CashierSubmitOrder extends BaseActivity implements OnClickListener{
	/** 返回键 **/
	private Button btn_left;
	/** 总价 **/
	private TextView tv_total_price;
	/** 提交订单 **/
	private Button btn_finish;
	/** 服务布局 **/
	private LinearLayout ll_order;
	/** 加载空布局 **/
	private LinearLayout ll_no_data;
	/** 现金 **/
	private Button btn_cash;
	/** 刷卡 **/
	private Button btn_card;
	/** 会员 **/
	private Button btn_member;
	/** 是否刷新页面 **/
	private boolean isRefresh = false;
	/** 进度条  **/
	private Dialog mDialog;
	/**
	 * Holds the handler of the most recent request only (cancel service, cancel product or
	 * checkout); each new send overwrites it, and onDestroy cancels it if it is still running.
	 */
	private HttpHandler<String> httpHandler=null;
	private LayoutInflater mInflater;
	/** 修改条目 **/
	private int editPosition = -1;
	/** 待提交数据集合 **/
	private List<CashierItemData> itemDatas;
	/** 总价 **/
	private int total = 0;
	/** 用户ID **/
	private String userId;
	/** 账户类型(0-会员,1-现金,2-刷卡) **/
	private int accountType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_submit_order);
		// initUI must run before bindEvent, since bindEvent attaches listeners to the buttons
		// found there and getData writes into ll_order and tv_total_price.
		initUI();
		bindEvent();
	}
	
	private void initUI(){
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		btn_cash = (Button) findViewById(R.id.btn_cash);
		btn_card = (Button) findViewById(R.id.btn_card);
		btn_member = (Button) findViewById(R.id.btn_member);
	}
	
	@SuppressWarnings("unchecked")
	private void bindEvent(){
		btn_left.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		btn_cash.setOnClickListener(this);
		btn_card.setOnClickListener(this);
		btn_member.setOnClickListener(this);
		// userId may be null or empty; it is then left out of the checkout, and member payment
		// asks for a number instead.
		userId = getIntent().getStringExtra("userId");
		// The list is used and mutated in place for the whole life of the screen; getData,
		// isUpdate and totalPrice all read it without a null check.
		itemDatas = (List<CashierItemData>) getIntent().getSerializableExtra("order");
		mInflater = LayoutInflater.from(this);
		mDialog = LDialogs.alertProgress(this);
		// The simulated click selects cash as the default payment, setting accountType to 1 and
		// highlighting the cash button before any row is built.
		btn_cash.performClick();
		getData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// isRefresh is set after any successful cancel or service edit, so the caller learns
			// it should reload its data.
			if (isRefresh) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.btn_finish:
			// Blocks checkout while any row that includes a service part (state 0 or 1) has no
			// chosen service items.
			if (isUpdate()) {
				ToastUtil.show(CashierSubmitOrder.this, "请选择具体的服务项目");
				return;
			}
			if (accountType == 0) { //会员支付
				// Member payment needs a customer id: the one passed in is used when present,
				// otherwise the dialog collects a number and submits with it; cancelling the
				// dialog sends nothing.
				if (userId != null && !userId.equals("")) {
					submitData(userId);
				}else {
					Dialogs.submitOrder(CashierSubmitOrder.this,new SubmitOrderDialogClickListener() {
						
						@Override
						public void confirm(String number) {
							submitData(number);
						}
						
						@Override
						public void cancel() {}
					});
				}
			}else { //刷卡或现金支付
				// For cash or card, userId is passed through as well; submitData adds customerId
				// only when it is non-empty.
				submitData(userId);
			}
			
			break;
		case R.id.btn_cash:
			// accountType codes differ from btnClick's index codes: cash is 1 here but index 0
			// there, card 2 versus 1, member 0 versus 2.
			accountType = 1;
			btnClick(0);
			break;
		case R.id.btn_member:
			accountType = 0;
			btnClick(2);
			break;
		case R.id.btn_card:
			accountType = 2;
			btnClick(1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the hardware back key through the same path as the back button, so RESULT_OK
			// is still set after changes.
			btn_left.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 按键点击 **/
	@SuppressLint("ResourceAsColor")
	private void btnClick(int type){
		// Resets all three buttons to the unselected look before highlighting one, so exactly one
		// appears selected for types 0 to 2; any other type leaves none highlighted.
		btn_cash.setBackgroundResource(R.drawable.seach_text_bg);
		btn_cash.setTextColor(getResources().getColor(R.color.text_color));
		btn_card.setBackgroundResource(R.drawable.seach_text_bg);
		btn_card.setTextColor(getResources().getColor(R.color.text_color));
		btn_member.setBackgroundResource(R.drawable.seach_text_bg);
		btn_member.setTextColor(getResources().getColor(R.color.text_color));
		switch (type) {
		case 0: //cash
			btn_cash.setBackgroundResource(R.drawable.btn_bg_red);
			btn_cash.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 1: //card
			btn_card.setBackgroundResource(R.drawable.btn_bg_red);
			btn_card.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case 2: //member
			btn_member.setBackgroundResource(R.drawable.btn_bg_red);
			btn_member.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		default:
			break;
		}
	}

	private void getData(){
		// An empty list shows the placeholder; the loop then adds no rows and the total becomes 0.
		if (itemDatas.size() == 0) {
			ll_no_data.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < itemDatas.size(); i++) {
			View view = mInflater.inflate(R.layout.listview_item_cashier_submit_order, null);
			TextView tv_designer = (TextView) view.findViewById(R.id.tv_designer); //美发师姓名
			TextView tv_customer = (TextView) view.findViewById(R.id.tv_customer);
			
			LinearLayout ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
			TextView tv_service = (TextView) view.findViewById(R.id.tv_service); //所点的服务内容
			Button btn_xiugai = (Button) view.findViewById(R.id.btn_xiugai); //所点的服务修改
			ListView lv_service = (ListView) view.findViewById(R.id.lv_service); //服务条目listview
			Button btn_cancel_service = (Button) view.findViewById(R.id.btn_cancel_service); //取消服务
			EditText et_service = (EditText) view.findViewById(R.id.et_service); //服务金额
			
			LinearLayout ll_product = (LinearLayout) view.findViewById(R.id.ll_product);
			ListView lv_product = (ListView) view.findViewById(R.id.lv_product); //所点商品
			Button btn_cancel_product = (Button) view.findViewById(R.id.btn_cancel_product); //取消商品
			EditText et_style = (EditText) view.findViewById(R.id.et_style); //塑型价
			
			CashierItemData itemData = itemDatas.get(i);
			tv_designer.setText("造型师："+itemData.getDesignerName());
			
			String name = "";
			// The customer name depends on type: 1 uses the nickname, 2 the user name, 3 the
			// nickname when set; a null or other type leaves the name empty, which hides the
			// customer line.
			if (itemData.getType() != null) {
				if (itemData.getType().equals("1")) {
					name = itemData.getNickName();
				}else if(itemData.getType().equals("2")){
					name = itemData.getUserName();
				}else if(itemData.getType().equals("3")){
					if(itemData.getNickName()!=null) {
						name = itemData.getNickName();
					}
				}
			}
			if (name != null && !name.equals("")) {
				tv_customer.setVisibility(View.VISIBLE);
				tv_customer.setText("顾客："+name);
			}else {
				tv_customer.setVisibility(View.GONE);
			}
			
			//待提交、洗吹、产品状态布局的处理
			if (itemData.getState() == 0) { //待提交
				// Visibility follows the state: 0 shows the service and product blocks, 1 only the
				// service block, 2 only the product block; any other state keeps the layout's
				// defaults.
				ll_service.setVisibility(View.VISIBLE);
				ll_product.setVisibility(View.VISIBLE);
			}else if(itemData.getState() == 1) { //洗吹
				ll_service.setVisibility(View.VISIBLE);
				ll_product.setVisibility(View.GONE);
			}else if(itemData.getState() == 2) { //产品
				ll_service.setVisibility(View.GONE);
				ll_product.setVisibility(View.VISIBLE);
			}
			
			//服务内容
			if (itemData.getState() == 0 || itemData.getState() == 1) {
				// With chosen service details, the list replaces the text view; without them, both
				// keep their layout visibility.
				if (itemData.getConsumptonDetails() != null && itemData.getConsumptonDetails().size() > 0) { //服务项目不为空
					if (itemData.getConsumptonDetails() != null && itemData.getConsumptonDetails().size() > 0) {
						lv_service.setVisibility(View.VISIBLE);
						tv_service.setVisibility(View.GONE);
						lv_service.setAdapter(new CashierServiceAdapter(this, itemData.getConsumptonDetails()));
					}else {
						lv_service.setVisibility(View.GONE);
						tv_service.setVisibility(View.VISIBLE);
						tv_service.setText(itemData.getServiceItem());
					}
				}
				// The text view always receives the plain service description, whether or not it
				// is visible.
				tv_service.setText(itemData.getServiceItem());
			}
			
			//产品信息
			if (itemData.getState() == 0 || itemData.getState() == 2) {
				// The product adapter is set only for states that include a product part.
				lv_product.setAdapter(new CashierProductAdapter(this,itemData.getOrders()));
			}
			
			// The row index is stored as the tag so each listener can read back which entry was
			// clicked; the index stays valid because every change that removes an entry rebuilds
			// all rows with fresh tags.
			btn_xiugai.setTag(i);
			btn_xiugai.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final int index = Integer.valueOf(String.valueOf(v.getTag()));
					// Remembered so onActivityResult knows which entry receives the service items
					// chosen in CashierChooseService under request code 1001.
					editPosition = index;
					Intent intent = new Intent(CashierSubmitOrder.this,CashierChooseService.class);
					intent.putExtra("appointmentId", itemDatas.get(index).getAppointmentId());
					startActivityForResult(intent, 1001);
				}
			});
			
			btn_cancel_service.setTag(i);
			btn_cancel_service.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final int index = Integer.valueOf(String.valueOf(v.getTag()));
					// The cancellation request is sent only from the dialog's confirm button.
					Dialogs.showTwoBtnDialog(CashierSubmitOrder.this,"取消提示","确定要取消该订单", new DialogClickListener() {
						@Override
						public void cancel() {}
						@Override
						public void confirm() {
							cancelService(index);
						}
					});
					
				}
			});
			
			btn_cancel_product.setTag(i);
			btn_cancel_product.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final int index = Integer.valueOf(String.valueOf(v.getTag()));
					// Same confirm-before-send flow as the service button, but it cancels the
					// product order.
					Dialogs.showTwoBtnDialog(CashierSubmitOrder.this,"取消提示","确定要取消该订单", new DialogClickListener() {
						@Override
						public void cancel() {}
						@Override
						public void confirm() {
							cancelProduce(index);
						}
					});
				}
			});
			
			// Watchers are attached before the fields are filled, so the setText calls below
			// already run afterTextChanged, which stores the prices into the entry and refreshes
			// the total.
			et_service.addTextChangedListener(new EditChangedListener(itemData,et_service,0));
			et_style.addTextChangedListener(new EditChangedListener(itemData,et_style,1));
			// getServicePrice recomputes the service price from the chosen items, so each rebuild
			// replaces any amount typed earlier with the items' sum; the styling price is written
			// back only when it is non-zero.
			et_service.setText(String.valueOf(getServicePrice(i)));
			if (itemData.getProductPrice() != 0) {
				et_style.setText(String.valueOf(itemData.getProductPrice()));
			}
			
			ll_order.addView(view);
		}
		// A final recompute runs after all rows exist, since the watcher-triggered totals during
		// the loop may run before later entries' service prices are refreshed.
		totalPrice();
	}
	
	
	/** 取消服务 **/
	private void cancelService(final int position){
		// Marks the appointment with status "5" on the server and sends the boss's user id from
		// the application state.
		String url = Config.URL + "Appointment/editAppoint";
		final RequestParams params = new RequestParams();
		params.addBodyParameter("appointmentId", itemDatas.get(position).getAppointmentId());
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("status", "5");
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 200 counts as success; any other response shows error.errorMsg
					// if the body has one, and unparseable JSON is only printed.
					if (object.optInt("status") == 200) {
						isRefresh = true;
						// Cancelling the service keeps the product part of a state-0 entry by
						// moving it to state 2, while a service-only entry (state 1) is dropped;
						// all rows are then rebuilt from the list.
						if (itemDatas.get(position).getState() == 0) { //待提交
							itemDatas.get(position).setState(2);
						}else if(itemDatas.get(position).getState() == 1){ //洗吹
							itemDatas.remove(position);
						}
						ToastUtil.show(CashierSubmitOrder.this, "取消服务成功");
						ll_order.removeAllViews();
						getData();
					}else {
						if (object.has("error")) {
							JSONObject errorObject = object.optJSONObject("error");
							if (errorObject != null && errorObject.has("errorMsg")) {
								String msg = errorObject.optString("errorMsg");
								if (msg != null) 
									ToastUtil.show(CashierSubmitOrder.this,msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(CashierSubmitOrder.this,"网络连接失败");
			}
		};
		// The request runs asynchronously; the progress dialog is shown in onStart and dismissed
		// on both success and failure.
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/** 取消产品 **/
	private void cancelProduce(final int position){
		// Sets the product order's status to "1" on the server.
		String url = Config.URL + "WigsOrder/setStatus";
		final RequestParams params = new RequestParams();
		params.addBodyParameter("wigsOrderId", itemDatas.get(position).getWigsOrderId());
		params.addBodyParameter("orderStatus", "1");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						isRefresh = true;
						// Mirror of cancelService: a state-0 entry keeps its service part as state
						// 1, and a product-only entry (state 2) is removed.
						if (itemDatas.get(position).getState() == 0) { //待提交
							itemDatas.get(position).setState(1);
						}else if(itemDatas.get(position).getState() == 2){ //产品
							itemDatas.remove(position);
						}
						ToastUtil.show(CashierSubmitOrder.this, "取消订单成功");
						ll_order.removeAllViews();
						getData();
					}else {
						if (object.has("error")) {
							JSONObject errorObject = object.optJSONObject("error");
							if (errorObject != null && errorObject.has("errorMsg")) {
								String msg = errorObject.optString("errorMsg");
								if (msg != null) 
									ToastUtil.show(CashierSubmitOrder.this,msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(CashierSubmitOrder.this,"网络连接失败");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only a request still in progress, so its callbacks do not touch views of the
		// destroyed activity; only the last request sent is tracked.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS 
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode alone, so any child returning RESULT_OK lands here; with
		// editPosition still -1, nothing changes.
		switch (resultCode) {
		case RESULT_OK:
			if (editPosition != -1) {
				isRefresh = true;
				// The returned list replaces the entry's service details, and getData then
				// recomputes that entry's service price from it.
				List<ConsumptonDetails> list = (List<ConsumptonDetails>) data.getSerializableExtra("items");
				itemDatas.get(editPosition).setConsumptonDetails(list);
				ll_order.removeAllViews();
				getData();
			}
			break;
		}
	}
	
	/** 获取服务金额 **/
	private int getServicePrice(int position){
		// Sums the item prices through StringTransform.str2Int and also stores the sum on the
		// entry, so later totals and the checkout read it; no items gives 0.
		int price = 0;
		if (itemDatas.get(position).getConsumptonDetails() != null && itemDatas.get(position).getConsumptonDetails().size() > 0) {
			for (int j = 0; j < itemDatas.get(position).getConsumptonDetails().size(); j++) {
				price += StringTransform.str2Int(itemDatas.get(position).getConsumptonDetails().get(j).getPrice());
			}
		}
		itemDatas.get(position).setServicePrice(price);
		return price;
	}
	
	private void totalPrice(){
		// Rebuilds the sum from scratch on each call. For example, a state-0 entry with service
		// price 80, product totals "30" and "20" and styling price 10 adds 140; a state-1 entry
		// adds only its service price; other states add nothing.
		total = 0;
		for (int i = 0; i < itemDatas.size(); i++) {
			if (itemDatas.get(i).getState() == 0) { //待提交
				total = total + itemDatas.get(i).getServicePrice(); //服务金额
				for (int j = 0; j < itemDatas.get(i).getOrders().size(); j++) {
					total = total + StringTransform.str2Int(itemDatas.get(i).getOrders().get(j).getTotalPrice());//产品金额
				}
				total = total + itemDatas.get(i).getProductPrice(); //塑型价格
			}else if(itemDatas.get(i).getState() == 1){ //洗吹
				total = total + itemDatas.get(i).getServicePrice();
			}else if(itemDatas.get(i).getState() == 2){ //产品
				for (int j = 0; j < itemDatas.get(i).getOrders().size(); j++) {
					total = total + StringTransform.str2Int(itemDatas.get(i).getOrders().get(j).getTotalPrice());//产品金额
				}
				total = total + itemDatas.get(i).getProductPrice(); //塑型价格
			}
		}
		tv_total_price.setText(total+"元");
	}
	
	private void submitData(String customerId) {
		// A multipart body is built so the same field names can repeat once per service or product
		// part.
		String url = Config.URL + "Appointment/serviceCheckout";
		final RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String,String> headMap = new HashMap<String, String>();
		// These header parts come from a HashMap, so their order in the body is not fixed.
		headMap.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		headMap.put("accountType", String.valueOf(accountType));
		if (customerId != null && !customerId.equals(""))
			headMap.put("customerId", customerId);
		
		// params was just created, so this block always runs.
		if (params != null) {
			Iterator<Entry<String, String>> iterator1 = headMap.entrySet().iterator();
			while (iterator1.hasNext()) {
				Entry<String, String> entry = iterator1.next();
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					StringBody body = new StringBody(value, Charset.forName("UTF-8"));
					multipartEntity.addPart(key, body);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
			
		for (int i = 0; i < itemDatas.size(); i++) {
			CashierItemData itemData = itemDatas.get(i);
			// Each state sends the same parts totalPrice counts: state 0 both, 1 the service, 2
			// the product; other states send nothing.
			if (itemData.getState() == 0) { //待提交
				//服务
				addParam(multipartEntity,itemData,1);
				//产品
				addParam(multipartEntity,itemData,2);
			}else if(itemData.getState() == 1){ //洗吹
				//服务
				addParam(multipartEntity,itemData,1);
			}else if(itemData.getState() == 2){ //产品
				//产品
				addParam(multipartEntity,itemData,2);
			}
		}
		
		params.setBodyEntity(multipartEntity);
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// On success the caller gets RESULT_OK and the screen closes; on any other
					// outcome the screen stays open, so the operator can submit again.
					if (json.optInt("status") == 200) {
						ToastUtil.show(CashierSubmitOrder.this, "结账成功");
						setResult(RESULT_OK);
						finish();
					}else {
						if (json.has("error")) {
							JSONObject errorObject = json.optJSONObject("error");
							if (errorObject != null && errorObject.has("errorMsg")) {
								String msg = errorObject.optString("errorMsg");
								if (msg != null) 
									ToastUtil.show(CashierSubmitOrder.this,msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(CashierSubmitOrder.this,"网络连接失败");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * Appends one group of four parts for an entry. Flag 1 sends type "1", the appointment id, the
	 * service price and a zero styling cost; flag 2 sends type "2", the product order id, the
	 * product total and the styling price. Any other flag adds nothing.
	 */
	private void addParam(MultipartEntity multipartEntity,CashierItemData itemData,int flag){
		try {
			if (flag == 1) { // 服务
				multipartEntity.addPart("type", new StringBody("1", Charset.forName("UTF-8")));
				multipartEntity.addPart("numberId", new StringBody(itemData.getAppointmentId(), Charset.forName("UTF-8")));
				multipartEntity.addPart("monetary", new StringBody(String.valueOf(itemData.getServicePrice()), Charset.forName("UTF-8")));
				multipartEntity.addPart("modelingCost", new StringBody("0", Charset.forName("UTF-8")));
			}else if (flag == 2) { //产品
				multipartEntity.addPart("type", new StringBody("2", Charset.forName("UTF-8")));
				multipartEntity.addPart("numberId", new StringBody(itemData.getWigsOrderId(), Charset.forName("UTF-8")));
				// The product monetary value already includes the styling price, which is also
				// sent separately as modelingCost. For example, products "30" and "20" with
				// styling 10 send monetary "60" and modelingCost "10".
				multipartEntity.addPart("monetary", new StringBody(getProductTotalPrice(itemData), Charset.forName("UTF-8")));
				multipartEntity.addPart("modelingCost", new StringBody(String.valueOf(itemData.getProductPrice()), Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds each product's total price, parsed by StringTransform.str2Int, plus the styling price,
	 * and returns the result as a string.
	 */
	private String getProductTotalPrice(CashierItemData itemData){
		int total = 0;
		for (int i = 0; i < itemData.getOrders().size(); i++) {
			total += StringTransform.str2Int(itemData.getOrders().get(i).getTotalPrice());
		}
		return String.valueOf(total+itemData.getProductPrice());
	}
	
	/**
	 * Scans every entry and returns true if any state 0 or 1 entry has a null or empty service
	 * list; an empty itemDatas returns false.
	 */
	private boolean isUpdate(){
		boolean flag = false;
		for (int i = 0; i < itemDatas.size(); i++) {
			if ((itemDatas.get(i).getState() == 0 || itemDatas.get(i).getState() == 1) && (itemDatas.get(i).getConsumptonDetails() == null || itemDatas.get(i).getConsumptonDetails().size() == 0)) {
				flag = true;
			}
		}
		return flag;
	}
	
	/** 监听EditText改变事件 **/
	class EditChangedListener implements TextWatcher {
		/** 下次改变时是否将光标移到末尾 **/
		private boolean isEnd = false;
		/**
		 * The entry whose service price (flag 0) or styling price (flag 1) this watcher writes; it
		 * is the same object held in itemDatas, so totalPrice sees the change.
		 */
		private CashierItemData itemData;
		private EditText editText;
		private int flag; //0-服务，1-塑型
		
		public EditChangedListener(CashierItemData itemData,EditText editText,int flag) {
			this.itemData = itemData;
			this.editText = editText;
			this.flag = flag;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			if (s.length() > 0) {
				if (isEnd) {
					editText.setSelection(s.length());
					isEnd = false;
				}
				// setText drops a leading zero from a multi-digit value and re-enters this method;
				// isEnd makes that nested call move the cursor to the end. For example, typing
				// "05" becomes "5".
				if (s.length() > 1 && s.toString().substring(0, 1).equals("0")) {
					isEnd = true;
					editText.setText(s.toString().subSequence(1, s.length()));
				}
				if (flag == 0) {
					int sp = 0;
					try {
						// Non-numeric text, or a value outside the int range, shows a toast and
						// stores 0 for this price.
						sp = Integer.valueOf(s.toString());
					} catch (Exception e) {
						ToastUtil.show(CashierSubmitOrder.this,"输入内容含有非法字符");
					}
					itemData.setServicePrice(sp);
				}else {
					int pp = 0;
					try {
						pp = Integer.valueOf(s.toString());
					} catch (Exception e) {
						ToastUtil.show(CashierSubmitOrder.this,"输入内容含有非法字符");
					}
					itemData.setProductPrice(pp);
				}
			}else {
				// A cleared field is refilled with "0", which re-enters this method and stores 0,
				// so the price never stays blank.
				isEnd = true;
				editText.setText("0");
			}
			
			// Recomputes the displayed total after every edit, including the nested edits
			// triggered above.
			totalPrice();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
	}

}
