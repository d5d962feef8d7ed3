/*
 * Shows one order's details and lets the user act on it, with every server exchange done as an
 * xUtils POST whose JSON reply Gson parses. onCreate builds the views and reads the intent extras,
 * then fillData starts the detail request and wires the click listeners. procressData fills the
 * header and footer views and sets an adapter over productList, which the adapter and the item
 * click listener also read. The order status and role decide which action buttons show. Confirm
 * receipt, cancel and delete each ask in a dialog, send a request and finish on a 200 reply;
 * cancel and delete also return the row position to the caller.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.bean.BillDetailsBean;
import com.evnenor.phone.boss.jf.bean.LoginErrorBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * All requests share mdialog for progress and httpHandler for the latest request handle, and all
 * results are written straight into the views found in initView.
 */
public class BillDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_billdetail_phone;
	private TextView tv_billdetail_sall_phone;
	private ListView lv_billdetail;
	private ImageButton ib_billdetail_back;
	private TextView tv_billdetail_all_price;//支付价格
	
	private TextView tv_billdetail_receivename;//收货人的名字
	private TextView tv_billdetail_receivephone;
	private TextView tv_billdetail_receiveaddress;
	
	private TextView tv_billdetail_buyersay;//买家留言
	private TextView tv_billdetail_dingdanhao;//订单号
	private TextView tv_billdetail_dealtime;//交易时间
    private TextView tv_bill_state;
	
	private View head_billdetail_view;
	private View foot_billdetail_view;
	private Button btn_billdetail_ckwl;
	private Button btn_billdetail_qrsh;
	private Button btn_billdetail_qxdd;
	private LinearLayout ll_billdetail_kefu;
	
	/**
	 * Holds null until a detail reply with status 200 arrives; getCount, getView and the item
	 * click listener all index into it directly.
	 */
	private List<BillDetailsBean.BillDetailData.ProductsItem> productList;//商品列表，非常重要
	private Button btn_billdetail_scdd;
	
	private RelativeLayout rl_rl_billdetail_jie;
	
	private Button btn_refresh;
	private View billdetail_error;
	private String orderID;
	private int status;
	/**
	 * The list position of this order on the calling screen, or -1 when the extra is absent; after
	 * a cancel or delete it goes back unchanged as "position_back".
	 */
	private int position;
	/**
	 * One progress dialog serves every request: each callback shows it in onStart and dismisses it
	 * in onFailure or onSuccess.
	 */
	private Dialog mdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_billdetail);
		
		// Must exist before fillData, because the request's onStart shows this dialog.
		mdialog = LDialogs.alertProgress(this);
		// initView must run first, since it reads orderID and finds every view that fillData and
		// the callbacks touch.
		initView();
		fillData();
	}

	private void fillData() {
		// 从服务器得到数据，也要有网络判断
		getDataFromNet();

		// Listeners are set after the request is started, but the reply arrives through a
		// callback, so the buttons are wired before any result is shown.
		btn_billdetail_ckwl.setOnClickListener(this);
		btn_billdetail_qrsh.setOnClickListener(this);
		btn_billdetail_qxdd.setOnClickListener(this);
		btn_billdetail_scdd.setOnClickListener(this);
		ib_billdetail_back.setOnClickListener(this);
		ll_billdetail_phone.setOnClickListener(this);
		ll_billdetail_kefu.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}
	/**
	 * Each request stores its handle here and overwrites the previous one; no shown code reads it
	 * back.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Also called by the refresh button. With no network it goes straight to the error view and
	 * sends nothing.
	 */
	private void getDataFromNet() {
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The orderId parameter is sent only when the extra was present and non-empty;
			// otherwise the POST goes out with an empty body.
			if(orderID!=null&&!orderID.equals("")){
				params.addBodyParameter("orderId", orderID);
			}
			String bill_detail_url = Config.URL+"OrderInfo/orderDetail";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, bill_detail_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					// A failed request hides the list and the bottom bar and shows the error view
					// with its refresh button, the same state as having no network.
					rl_rl_billdetail_jie.setVisibility(View.GONE);
					lv_billdetail.setVisibility(View.GONE);
					billdetail_error.setVisibility(View.VISIBLE);
					rl_rl_billdetail_jie.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					System.out.println(responseInfo.result);
					// The raw reply body is printed and then handed to procressData, which decides
					// between showing details and the error view.
					procressData(responseInfo.result);
				}
			});
		}else{
			rl_rl_billdetail_jie.setVisibility(View.GONE);
			lv_billdetail.setVisibility(View.GONE);
			billdetail_error.setVisibility(View.VISIBLE);
			rl_rl_billdetail_jie.setVisibility(View.GONE);
		}
	}

	/**
	 * There are three outcomes: a status other than 200 or a null parse result shows the error
	 * view, a 200 reply with no products shows the error view too, and only a 200 reply with at
	 * least one product fills the screen.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		// Gson returns null for an empty body, and that case falls to the final else branch.
		BillDetailsBean billDetailsBean = gson.fromJson(result, BillDetailsBean.class);
		if(billDetailsBean!=null&&billDetailsBean.status==200){
			// When status is 200, data is read without a null check, so the server must send a
			// data object with that status.
			productList = billDetailsBean.data.products;
			if(productList!=null&&productList.size()>0){
				rl_rl_billdetail_jie.setVisibility(View.VISIBLE);
				lv_billdetail.setVisibility(View.VISIBLE);
				billdetail_error.setVisibility(View.GONE);
				// The adapter reads the productList field, not a copy, so productList must be
				// assigned before this point.
				MyBillDetailsAdapter adapter = new MyBillDetailsAdapter();
				lv_billdetail.setAdapter(adapter);
				tv_billdetail_receivename.setText("收货人:"+billDetailsBean.data.userName);
				tv_billdetail_receivephone.setText(billDetailsBean.data.userTel);
				tv_billdetail_receiveaddress.setText("收货地址:"+billDetailsBean.data.address);
				tv_billdetail_dingdanhao.setText("订单号: "+billDetailsBean.data.orderId);
				tv_billdetail_dealtime.setText("下单时间: "+billDetailsBean.data.orderDate);
				tv_billdetail_all_price.setText("￥ "+billDetailsBean.data.totalPrice);
				// The header shows receiver name, phone and address; the footer shows order
				// number, order time and message; the bottom bar shows the total price.
				tv_billdetail_buyersay.setText(billDetailsBean.data.message);
				
				//此处还有一个订单状态的显示：
				if(billDetailsBean.data.status == 0){
					// Status 0 is labelled pending. Only the cancel button shows, and only when
					// the order's role equals Config.ROLE; otherwise all four buttons are hidden.
					tv_bill_state.setText("订单状态：待处理");
					if(!billDetailsBean.data.role.equals(Config.ROLE)){
						btn_billdetail_ckwl.setVisibility(View.GONE);
						btn_billdetail_qrsh.setVisibility(View.GONE);
						btn_billdetail_qxdd.setVisibility(View.GONE);
						btn_billdetail_scdd.setVisibility(View.GONE);
					}else{
						btn_billdetail_ckwl.setVisibility(View.GONE);
						btn_billdetail_qrsh.setVisibility(View.GONE);
						btn_billdetail_qxdd.setVisibility(View.VISIBLE);
						btn_billdetail_scdd.setVisibility(View.GONE);
					}
				}else if(billDetailsBean.data.status == 1){
					// Statuses 1 and 2 (being prepared, prepared) hide all four buttons whatever
					// the role.
					tv_bill_state.setText("订单状态：正配货");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.GONE);
				}else if(billDetailsBean.data.status == 2){
					tv_bill_state.setText("订单状态：已配货");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.GONE);
				}else if(billDetailsBean.data.status == 3){
					// Status 3 is labelled shipped. The logistics button shows for either role,
					// and the confirm-receipt button shows only when the role equals Config.ROLE.
					tv_bill_state.setText("订单状态：已发货");
					if(!billDetailsBean.data.role.equals(Config.ROLE)){
						btn_billdetail_ckwl.setVisibility(View.VISIBLE);
						btn_billdetail_qrsh.setVisibility(View.GONE);
					}else{
						btn_billdetail_ckwl.setVisibility(View.VISIBLE);
						btn_billdetail_qrsh.setVisibility(View.VISIBLE);
					}
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.GONE);
				}else if(billDetailsBean.data.status == 4){
					// Status 4 is labelled completed, and only the delete button shows;
					// doConfirmBill sends this same value.
					tv_bill_state.setText("订单状态：订单完成");
					btn_billdetail_qxdd.setVisibility(View.GONE);
					btn_billdetail_ckwl.setVisibility(View.GONE);
					btn_billdetail_qrsh.setVisibility(View.GONE);
					btn_billdetail_scdd.setVisibility(View.VISIBLE);
				}else if(billDetailsBean.data.status == 5){
					// Statuses 5 (cancelled, the value docancelBill sends) and 6 (refused) show
					// only the delete button, and only for a matching role. A status outside 0 to
					// 6 leaves the label and the buttons as the layout had them.
					tv_bill_state.setText("订单状态：订单取消");
					if(!billDetailsBean.data.role.equals(Config.ROLE)){
						btn_billdetail_qxdd.setVisibility(View.GONE);
						btn_billdetail_ckwl.setVisibility(View.GONE);
						btn_billdetail_qrsh.setVisibility(View.GONE);
						btn_billdetail_scdd.setVisibility(View.GONE);
					}else{
						btn_billdetail_qxdd.setVisibility(View.GONE);
						btn_billdetail_ckwl.setVisibility(View.GONE);
						btn_billdetail_qrsh.setVisibility(View.GONE);
						btn_billdetail_scdd.setVisibility(View.VISIBLE);
					}
				}else if(billDetailsBean.data.status == 6){
					tv_bill_state.setText("订单状态：买家拒收");
					if(!billDetailsBean.data.role.equals(Config.ROLE)){
						btn_billdetail_qxdd.setVisibility(View.GONE);
						btn_billdetail_ckwl.setVisibility(View.GONE);
						btn_billdetail_qrsh.setVisibility(View.GONE);
						btn_billdetail_scdd.setVisibility(View.GONE);
					}else{
						btn_billdetail_qxdd.setVisibility(View.GONE);
						btn_billdetail_ckwl.setVisibility(View.GONE);
						btn_billdetail_qrsh.setVisibility(View.GONE);
						btn_billdetail_scdd.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// A 200 reply with a null or empty product list is treated like a failure, even if
				// the other order fields are present.
				rl_rl_billdetail_jie.setVisibility(View.GONE);
				lv_billdetail.setVisibility(View.GONE);
				billdetail_error.setVisibility(View.VISIBLE);
			}
		}else{
			rl_rl_billdetail_jie.setVisibility(View.GONE);
			lv_billdetail.setVisibility(View.GONE);
			billdetail_error.setVisibility(View.VISIBLE);
			rl_rl_billdetail_jie.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the extras and finds the views. The header and footer are inflated from separate
	 * layouts and added to the list, so the list's product rows start at position 1, not 0.
	 */
	private void initView() {
		Intent intent = getIntent();
		orderID = intent.getStringExtra("orderId");
		status = intent.getIntExtra("status", 0);
		// The default -1 is what "position_back" returns when the caller sent no position.
		position = intent.getIntExtra("position", -1);
		ib_billdetail_back = (ImageButton) findViewById(R.id.ib_billdetail_back);
		
		tv_billdetail_all_price = (TextView) findViewById(R.id.tv_billdetail_all_price);
		btn_billdetail_qrsh = (Button) findViewById(R.id.btn_billdetail_qrsh);
		
		btn_billdetail_ckwl = (Button) findViewById(R.id.btn_billdetail_ckwl);
		btn_billdetail_qxdd = (Button) findViewById(R.id.btn_billdetail_qxdd);
		btn_billdetail_scdd = (Button) findViewById(R.id.btn_billdetail_scdd);
		
		billdetail_error = findViewById(R.id.billdetail_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		
		rl_rl_billdetail_jie = (RelativeLayout) findViewById(R.id.rl_rl_billdetail_jie);
		
		
		lv_billdetail = (ListView) findViewById(R.id.lv_billdetail);
		
		// These views are inflated with no parent, so their widgets are looked up inside them
		// below, not through the activity's findViewById.
		head_billdetail_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jf_header_billdetail_view, null,false);
		foot_billdetail_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jf_footer_billdetail_view, null,false);
		foot_billdetail_view.setSelected(false);
		// Header and footer are added here, before procressData sets an adapter, which older
		// ListView versions require.
		lv_billdetail.addHeaderView(head_billdetail_view);
        lv_billdetail.addFooterView(foot_billdetail_view);
		
		tv_bill_state = (TextView) head_billdetail_view.findViewById(R.id.tv_bill_state);
		tv_billdetail_receivename = (TextView) head_billdetail_view.findViewById(R.id.tv_billdetail_receivename);
		tv_billdetail_receivephone = (TextView) head_billdetail_view.findViewById(R.id.tv_billdetail_receivephone);
		tv_billdetail_receiveaddress = (TextView) head_billdetail_view.findViewById(R.id.tv_billdetail_receiveaddress);
		
		
        tv_billdetail_buyersay= (TextView) foot_billdetail_view.findViewById(R.id.tv_billdetail_buyersay);
        tv_billdetail_sall_phone = (TextView) foot_billdetail_view.findViewById(R.id.tv_billdetail_sall_phone);
        ll_billdetail_phone = (LinearLayout) foot_billdetail_view.findViewById(R.id.ll_billdetail_phone);
        ll_billdetail_kefu = (LinearLayout) foot_billdetail_view.findViewById(R.id.ll_billdetail_kefu);
        tv_billdetail_dingdanhao = (TextView) foot_billdetail_view.findViewById(R.id.tv_billdetail_dingdanhao);
        tv_billdetail_dealtime= (TextView) foot_billdetail_view.findViewById(R.id.tv_billdetail_dealtime);
        
		
        // The ListView's position counts the header, so the listener must map it back to a
        // productList index.
        lv_billdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent is built on every click but started only for product rows.
				Intent intent = new Intent(BillDetailActivity.this, GoodsDetailsActivity.class);
				// 头部和尾部不响应点击
				if(position==0||position==(1+productList.size())){
					
				}else{
					// With 3 products, position 0 is the header, positions 1 to 3 map to
					// productList indices 0 to 2 through position-1, and position 4 is the footer,
					// so it is skipped.
					Bundle bundle = new Bundle();
					//跳转到商品详情页，需要存的是proID
					bundle.putString("productID", productList.get(position-1).productInfoId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Confirm receipt, cancel and delete first show a two-button
		// dialog, and only its confirm() starts the request; cancel() does nothing.
		switch (v.getId()) {
		// Refresh repeats the whole detail request, including the network check and the error view
		// on failure.
		case R.id.btn_refresh://错误时重新加载数据
			getDataFromNet();
			break;
		case R.id.ib_billdetail_back:
			finish();
			break;
			
		case R.id.btn_billdetail_qrsh:
			Dialogs.showTwoBtnDialog(BillDetailActivity.this, "温馨提示：", "确认收货？", new Dialogs.DialogClickListener() {
				@Override
				public void confirm() {
					doConfirmBill();
				}
				
				@Override
				public void cancel() {
				}
			});
			break;
			
		case R.id.btn_billdetail_ckwl:
			// Logistics and customer service only show a toast; neither sends a request.
			ToastUtil.show(this, "查看物流");
			break;
		case R.id.btn_billdetail_qxdd:
			Dialogs.showTwoBtnDialog(BillDetailActivity.this, "温馨提示：", "确认取消该订单？", new Dialogs.DialogClickListener() {
				@Override
				public void confirm() {
					docancelBill();
				}
				
				@Override
				public void cancel() {
				}
			});
			
			break;
			
		case R.id.btn_billdetail_scdd:
			Dialogs.showTwoBtnDialog(BillDetailActivity.this, "温馨提示：", "确认删除该订单？", new Dialogs.DialogClickListener() {
				@Override
				public void confirm() {
					dodeleteBill();
				}
				
				@Override
				public void cancel() {
				}
			});
			
			break;
		case R.id.ll_billdetail_phone:
			// The number is read from the footer's seller phone view, and the call dialog opens
			// only when that text is non-empty.
			final String PhoneStr =  tv_billdetail_sall_phone.getText().toString();
			if(!TextUtils.isEmpty(PhoneStr)){
				DoRequestCall(PhoneStr);
			}
			break;
		case R.id.ll_billdetail_kefu:
			ToastUtil.show(this, "客服");
			break;
			
		default:
			break;
		}
	}

	/**
	 * Asks before calling. ACTION_CALL dials at once without the dialer screen, so the app needs
	 * the CALL_PHONE permission.
	 */
	private void DoRequestCall(final String str) {
		Dialogs.showTwoBtnDialog(this, "温馨提示：", "是否确认呼叫"+str+"?", new Dialogs.DialogClickListener() {
			@Override
			public void confirm() {
				  Intent i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+str));
			      startActivity(i);
			}
			
			@Override
			public void cancel() {
			}
		});
	}
	
	
	/**
	 * 确认收货
	 */
	protected void doConfirmBill() {
		// Sends setStatus with status "4" for this order and the signed-in user's id. On a 200
		// reply it finishes without setting a result, so the caller gets no position back.
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("orderId", orderID);
			params.addBodyParameter("status", "4");
			
			String getdesigner_url = new StringBuilder(String.valueOf(Config.URL)).append("OrderInfo/setStatus").toString();
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, getdesigner_url, params, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					// Any request failure, network or not, shows the no-network toast.
					ToastUtil.show(BillDetailActivity.this, "当前无网络连接，请检查网络");
				}
 
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					// Only the status field of the parsed reply is read; a null parse result here
					// would fail on bean.status.
					LoginErrorBean bean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(bean.status== 200){
						ToastUtil.show(BillDetailActivity.this, "确认收货成功");
						finish();
					}else{
						ToastUtil.show(BillDetailActivity.this, "确认收货失败");
					}
				}
			});
		}else{
			ToastUtil.show(this, "当前无网络连接，请检查网络");
		}
	}

	/**
	 * 删除订单
	 */
	private void dodeleteBill() {
		// Calls delOrder with Config.ROLE as the role, adding orderId only when it is non-empty.
		// On success it returns result code 103 with "position_back".
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", Config.ROLE);
			if(orderID!=null&&!orderID.equals("")){
				params.addBodyParameter("orderId", orderID);
			}
			
			String getdesigner_url = new StringBuilder(String.valueOf(Config.URL)).append("OrderInfo/delOrder").toString();
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, getdesigner_url, params, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					ToastUtil.show(BillDetailActivity.this, "当前无网络连接，请检查网络");
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean bean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(bean.status== 200){
						
						ToastUtil.show(BillDetailActivity.this, "订单删除成功");
						
						// The launching intent is reused as the result data, so its original
						// extras go back along with "position_back".
						Intent intent = getIntent();
						Bundle bundle = new Bundle();
						bundle.putInt("position_back", position);
						intent.putExtras(bundle);
						// Code 103 marks a delete; docancelBill uses 102, so the caller can tell
						// the two apart for the same position.
						setResult(103, intent);
						finish();
					}else{
						ToastUtil.show(BillDetailActivity.this, "订单删除失败");
					}
				}
			});
		}else{
			ToastUtil.show(this, "当前无网络连接，请检查网络");
		}
	}


	/**
	 * 取消订单
	 */
	private void docancelBill() {
		// Uses the same setStatus call as doConfirmBill but with status "5". On success it returns
		// result code 102 with "position_back" so the caller can update that row.
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("orderId", orderID);
			params.addBodyParameter("status","5");
			//修改状态
			String getdesigner_url = new StringBuilder(String.valueOf(Config.URL)).append("OrderInfo/setStatus").toString();
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, getdesigner_url, params, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					ToastUtil.show(BillDetailActivity.this, "当前无网络连接，请检查网络");
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson = new Gson();
					LoginErrorBean bean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(bean.status== 200){
						
						ToastUtil.show(BillDetailActivity.this, "取消订单成功");
						Intent intent = getIntent();
						Bundle bundle = new Bundle();
						bundle.putInt("position_back", position);
						intent.putExtras(bundle);
						setResult(102,intent);
						finish();
					}else{
						ToastUtil.show(BillDetailActivity.this, "取消订单失败");
					}
				}
			});
		}else{
			ToastUtil.show(BillDetailActivity.this, "当前无网络连接，请检查网络");
		}
	}
	
	//属于这个adapter的view持有者 ，非常精简
	class MyBillDetailHolder{
		/**
		 * Created once per inflated row view and stored as its tag, so the six lookups run only
		 * when a row is first created.
		 */
		ImageView iv_item_billdetail_pic;
		TextView tv_item_billdetail_name;//商品名字
		TextView tv_item_billdetail_price;//商品价格
		TextView tv_item_billdetail_color;//商品颜色
		TextView tv_item_billdetail_number;//商品数量
		TextView tv_item_billdetail_sallersay;//卖家给的评语
	}
	//我的订单详情页面，所对应的listview的适配器
	 public class MyBillDetailsAdapter extends BaseAdapter {
		/**
		 * Shared across getView calls, but each call sets it from either the new row or the
		 * recycled row's tag before using it.
		 */
		private MyBillDetailHolder myBillDetailHolder;
		/*********************************
		 * 加载网络图片的第三方包
		 *******************************/
		 DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_moren_picture_small).showStubImage(R.drawable.img_moren_picture_small).showImageOnFail(R.drawable.img_moren_picture_small_shibai).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		/**
		 * Counts only products; the ListView adds the header and footer around these rows.
		 */
		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are not used for navigation; the click listener reads
			// productList itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its holder in the tag, so only new rows are inflated.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),R.layout.jf_item_billdetails, null);
				myBillDetailHolder = new MyBillDetailHolder();
				myBillDetailHolder.iv_item_billdetail_pic = (ImageView) convertView.findViewById(R.id.iv_item_billdetail_pic);
				myBillDetailHolder.tv_item_billdetail_name = (TextView) convertView.findViewById(R.id.tv_item_billdetail_name);
				myBillDetailHolder.tv_item_billdetail_price = (TextView) convertView.findViewById(R.id.tv_item_billdetail_price);
				myBillDetailHolder.tv_item_billdetail_color = (TextView) convertView.findViewById(R.id.tv_item_billdetail_color);
				myBillDetailHolder.tv_item_billdetail_number = (TextView) convertView.findViewById(R.id.tv_item_billdetail_number);
				myBillDetailHolder.tv_item_billdetail_sallersay = (TextView) convertView.findViewById(R.id.tv_item_billdetail_sallersay);
				
				convertView.setTag(myBillDetailHolder);
			} else {
				myBillDetailHolder = (MyBillDetailHolder) convertView.getTag();
			}

			// An empty or null picture URL sets the default drawable directly, which also replaces
			// any image left on a recycled row.
			if(productList.get(position).productPic!=null&&!productList.get(position).productPic.equals("")){
				ImageLoader.getInstance().displayImage(productList.get(position).productPic, myBillDetailHolder.iv_item_billdetail_pic,mOptions);
			}else{
				myBillDetailHolder.iv_item_billdetail_pic.setImageResource(R.drawable.img_moren_picture_small);
			}
			myBillDetailHolder.tv_item_billdetail_name.setText(productList.get(position).productName);
			myBillDetailHolder.tv_item_billdetail_price.setText("￥ "+productList.get(position).productPrice);
			myBillDetailHolder.tv_item_billdetail_color.setText(productList.get(position).productColor);
			
			myBillDetailHolder.tv_item_billdetail_number.setText("x   "+productList.get(position).productAmount);
			// Every row shows the same fixed seller text, not a value from the product.
			myBillDetailHolder.tv_item_billdetail_sallersay.setText("示例商店");
			return convertView;
		}
	}
}
