/*
 * Shows the order confirmation screen for a single product passed in the launching Intent or for a
 * list of cart items, and submits the order to the server. onCreate builds the views and the
 * product list from the Intent and shows the total, then fetches the user's addresses to fill the
 * header with a recipient. The recipient fields nameFlag/phoneFlag/addressFlag and the invoice
 * fields isFP/fapiao_taitou/fapiao_content are shared state: procressData and onActivityResult
 * write them, and the confirm click reads them. Each submission path posts a multipart body with
 * the user fields and one group of product parts per item. On success it flags orders for refresh
 * and opens the order detail screen.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.bean.BillHandBean;
import com.evnenor.phone.boss.jf.bean.ReceivedAddressBean;
import com.evnenor.phone.boss.jf.bean.ShangPinDetailBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：我要买主界面
 */
public class BuyNowActivcity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_buynow_back;
	private ListView lv_buynow;//listview
	private MyBuyNowAdapter buyNowAdapter;
	private View header_view;
	private View footer_view;
	/**
	 * Holds only the most recent request, whether an address fetch or an order submit, so
	 * onDestroy can cancel it if it is still running.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Progress dialog shared by every request: shown in onStart and dismissed in both onFailure
	 * and onSuccess.
	 */
	private Dialog mdialog;
	private TextView tv_buynow_confirm;//提交按钮
	private EditText et_buynow_buysayer;//买家留言
	/**
	 * Also chooses the "type" part sent with the order; any value other than 2 is sent as 1.
	 */
	private int from_where;//1:来自立即购买，2：来自购物车
	/**
	 * Items drawn by the adapter, summed into the total and sent as product parts; when from_where
	 * is 2 this empty list is replaced by the cart list from the Intent.
	 */
	private List<ShangPinDetailBean> list = new ArrayList<ShangPinDetailBean>();
	private String product_pic;//图片地址
	private String product_name;//产品名称
	private String product_color;//产品颜色
	private float product_price;//产品价格
	private String product_num;//产品数量
	private int product_storage;//产品库存量
	private String product_id;//商品id
	private TextView tv_buynow_receivename,tv_buynow_receivephone,tv_buynow_receiveaddress;//收货人，收货人电话，收货地址
	private RelativeLayout rl_buynow_fapiao;//发票布局
	private RelativeLayout rl_single_fapiao,rl_company_fapiao;
	/**
	 * Set only by the invoice screen's result; it decides which sendBillToNet overload the confirm
	 * button calls.
	 */
	private boolean isFP=false;//是否需要发票
	private TextView tv_fapiao_buynow,tv_fapiao_buynow_taitoucontent;//发票台头，发票台头详情
	private String fapiao_taitou,fapiao_content;
	/**
	 * Null or empty means no recipient is known, and the confirm button then refuses to submit;
	 * they are also passed to the address screen as the current selection.
	 */
	private String nameFlag,phoneFlag,addressFlag;//返回时候判断是否保存原来数据
	private TextView tv_buynow_confirm_all_price;//总价格
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before fillData, because fillData attaches listeners to views found in
		// initView and the address callback writes into header views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_buynow);
		mdialog = LDialogs.alertProgress(this);
		initView();//初始化数据
		fillData();
	}
	
	/**
	 * 初始化数据
	 */
	private void fillData() {
		// The fetch is asynchronous, so the adapter below is attached and the items are shown
		// before the recipient arrives.
		getAllAddressFromNet();//网络获取所有地址
		//设置Adapter
		buyNowAdapter = new MyBuyNowAdapter();
		lv_buynow.setAdapter(buyNowAdapter);
		//监听
		ib_buynow_back.setOnClickListener(this);
		tv_buynow_confirm.setOnClickListener(this);
		rl_buynow_fapiao.setOnClickListener(this);
		rl_single_fapiao.setOnClickListener(this);
		rl_company_fapiao.setOnClickListener(this);
	}

	/**
	 * 网络获取所有地址
	 */
	private void getAllAddressFromNet(){
		// When offline no request is made, the flags stay null and the header keeps its layout
		// text, so submitting is refused until an address is chosen.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			String confirmbill_url = Config.URL+"UserAddress/"+"findList";
			// The returned handler replaces any earlier one in httpHandler.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, confirmbill_url, params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mdialog.dismiss();
							ToastUtil.show(BuyNowActivcity.this, "当前无网络连接，请检查网络");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							procressData(responseInfo.result);
						}
					});
		} else {
			ToastUtil.show(BuyNowActivcity.this, "当前无网络连接，请检查网络");
		}
	}
	
	/**
	 * 处理从网络获取的数据
	 * @param result
	 */
	protected void procressData(String result) {
		// Fills the header and the three recipient flags from the address-list response.
		Gson gson = new Gson();
		//解析json数据
		ReceivedAddressBean addressBean = gson.fromJson(result, ReceivedAddressBean.class);
		// Only status 200 with a non-null data block counts as success; anything else shows a
		// failure toast and leaves the current recipient as it was.
		if (addressBean.status == 200 && addressBean.data != null) {
			//没有收货地址则提示用户，否则优先使用默认收货地址
			List<ReceivedAddressBean.AddressItem> receivedList = addressBean.data.pageItems;
			// An empty list resets all three flags to "", which makes the confirm click show the
			// choose-address toast.
			if(receivedList.size()<=0){
				ToastUtil.show(BuyNowActivcity.this,"请设置收货地址");
				nameFlag="";
				phoneFlag="";
				addressFlag="";
				tv_buynow_receivename.setText("收货人：");
				tv_buynow_receivephone.setText("");
				tv_buynow_receiveaddress.setText("收货地址：");
			}else if(receivedList.size()>0){
				// An entry with defStatus 1 wins and ends the loop; each non-default entry before
				// it writes item 0. For defStatus values [0, 0, 1] the first two passes write item
				// 0 and the third writes item 2 and breaks, while for [0, 0] item 0 stays as the
				// recipient.
				for (int i = 0; i < receivedList.size(); i++) {
					if(receivedList.get(i).defStatus==1){
						tv_buynow_receivename.setText("收货人："+receivedList.get(i).userName);
						tv_buynow_receivephone.setText(receivedList.get(i).usertel);
						tv_buynow_receiveaddress.setText("收货地址："+receivedList.get(i).useraddress);
						nameFlag=receivedList.get(i).userName;
						phoneFlag=receivedList.get(i).usertel;
						addressFlag=receivedList.get(i).useraddress;
						break;
					}else{
					//为了防止，如果没有默认的地址，则取其中的一个作为默认的地址
						tv_buynow_receivename.setText("收货人："+receivedList.get(0).userName);
						tv_buynow_receivephone.setText(receivedList.get(0).usertel);
						tv_buynow_receiveaddress.setText("收货地址："+receivedList.get(0).useraddress);
						nameFlag=receivedList.get(0).userName;
						phoneFlag=receivedList.get(0).usertel;
						addressFlag=receivedList.get(0).useraddress;
					}
				}
			}
		}else{
			ToastUtil.show(BuyNowActivcity.this,"获取数据失败");
		}
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		//获取传送的数据
		BigDecimal tempprice=BigDecimal.ZERO;
		// The launching Intent must carry extras: with none, bundle is null and the getInt call
		// below throws.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		from_where = bundle.getInt("from_where");//1:来自立即购买，2：来自购物车
		if(from_where==1){//来自立即购买
			product_pic = bundle.getString("product_pic");
			product_name = bundle.getString("product_name");
			product_color = bundle.getString("product_color");
			// The price is turned into a string for the item bean with +"", so 12.5f becomes
			// "12.5", which the total and line-total code later parses with BigDecimal.
			product_price = bundle.getFloat("product_price");
			product_num = bundle.getString("product_num");
			product_storage = bundle.getInt("product_storage");
			product_id = bundle.getString("product_id");
			//保存颜色id和尺寸id
			int product_colorid = bundle.getInt("product_colorid");
			int product_lengthid = bundle.getInt("product_lengthid");
			// Integer.valueOf throws NumberFormatException if product_num is not a plain integer
			// string, so callers must pass the quantity as digits.
			ShangPinDetailBean pinDetailBean = new ShangPinDetailBean(product_id+"", product_pic, product_name, product_color, product_colorid, product_lengthid, product_price+"", Integer.valueOf(product_num), "", product_storage);
			list.add(pinDetailBean);
		}else if(from_where==2){//来自购物车
			// The cart list replaces the field wholesale, so totals and submitted parts come only
			// from the cart items.
			list = (List<ShangPinDetailBean>) intent.getSerializableExtra("list");
		}else{
			ToastUtil.show(BuyNowActivcity.this, "");
		}
		
		ib_buynow_back = (ImageButton) findViewById(R.id.ib_buynow_back);
		
		lv_buynow = (ListView) findViewById(R.id.lv_buynow);//listview
		// Header and footer are inflated without a parent and added here, before fillData sets the
		// adapter; on older Android versions addHeaderView is only allowed before setAdapter.
		header_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jf_head_view_address, null,false);//默认收货信息的布局
		footer_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jf_foot_view_address, null,false);//底部的布局
		lv_buynow.addHeaderView(header_view);//添加头部的布局
		lv_buynow.addFooterView(footer_view);//添加底部的布局
		
		// These invoice rows and the message box live inside the footer view, so they must be
		// looked up on footer_view, not on the activity layout.
		rl_buynow_fapiao = (RelativeLayout) footer_view.findViewById(R.id.rl_buynow_fapiao);//发票内容布局
		rl_single_fapiao = (RelativeLayout) footer_view.findViewById(R.id.rl_single_fapiao);//个人布局
		rl_company_fapiao = (RelativeLayout) footer_view.findViewById(R.id.rl_company_fapiao);//公司布局
		
		et_buynow_buysayer = (EditText) footer_view.findViewById(R.id.et_buynow_buysayer);// 买家留言
		// Limits the buyer message to 28 characters by trimming the text back whenever the text
		// seen in beforeTextChanged is longer than that.
		et_buynow_buysayer.addTextChangedListener(new TextWatcher() {//监听输入语言
			private final int charMaxNum = 28;  //可以输入的个数
			private CharSequence temp;      // 最新输入的文字
			private int editStart;          // 输入框光标开始位置
			private int editEnd;            // 输入框光标结束位置
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {		
				temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_buynow_buysayer.getSelectionStart();// 获取输入框光标开始位置
				editEnd = et_buynow_buysayer.getSelectionEnd();// 获取输入框光标结束位置
				if (temp.length() > charMaxNum) {        // 检查输入的字数在不在限制字数之内
					ToastUtil.show(BuyNowActivcity.this, "你输入的字数已经超过了限制！");
					// Deletes from one before the cursor start through the cursor end: typing a
					// 29th character at the end leaves the cursor at 29, so the range 28 to 29,
					// the character just typed, is removed.
					s.delete(editStart - 1, editEnd);    // 删除多出的字符
					int tempSelection = editStart; 
					et_buynow_buysayer.setText(s);
					et_buynow_buysayer.setSelection(tempSelection);
				}
			}
		});
		//发票的详细信息,发票台头，发票台头详细信息
		tv_fapiao_buynow= (TextView) footer_view.findViewById(R.id.tv_fapiao_buynow_taitou);
		tv_fapiao_buynow_taitoucontent= (TextView) footer_view.findViewById(R.id.tv_fapiao_buynow_taitoucontent);
		
		//收货人的个人信息
		tv_buynow_receivename = (TextView) header_view.findViewById(R.id.tv_buynow_receivename);//收货人
		tv_buynow_receivephone = (TextView) header_view.findViewById(R.id.tv_buynow_receivephone);//收货人电话
		tv_buynow_receiveaddress = (TextView) header_view.findViewById(R.id.tv_buynow_receiveaddress);//收货人地址
		
		tv_buynow_confirm = (TextView) findViewById(R.id.tv_buynow_confirm);//确认下单按钮
		tv_buynow_confirm_all_price =  (TextView) findViewById(R.id.tv_buynow_confirm_all_price);//总价
		
		//默认地址，点击进入选择收货地址的界面
		header_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuyNowActivcity.this, ShopCarManagerAddressActivity.class);
				intent.putExtra("SelectName", nameFlag);
				intent.putExtra("SelectPhone", phoneFlag);
				intent.putExtra("SelectAddress", addressFlag);
				startActivityForResult(intent, 101);
			}
		});
		
		//计算总计
		for(int i=0;i<list.size();i++){
			BigDecimal floatValue = new BigDecimal(list.get(i).getSpPrice().trim());//单品价格
			tempprice = tempprice.add(floatValue.multiply(BigDecimal.valueOf(list.get(i).getSpNumber())));
		}
		tv_buynow_confirm_all_price.setText("￥ "+tempprice.toPlainString());
	}
	
	
	@Override
	public void onClick(View view) {
		// Back returns result 223 with Is_refresh false on the launching Intent; confirm checks
		// the recipient and the invoice state before choosing a send path; the invoice row opens
		// the invoice screen.
		switch (view.getId()) {
		case R.id.ib_buynow_back:
			Intent intent = getIntent();
			intent.putExtra("Is_refresh", false);
			setResult(223,intent);//将数据传给上一个界面
			finish();
			break;
		case R.id.tv_buynow_confirm://点击进行下单
			// All three recipient flags must be non-null and non-empty before any submission is
			// attempted.
			if(!(nameFlag==null||nameFlag.equals(""))&&!(phoneFlag==null||phoneFlag.equals(""))&&!(addressFlag==null||addressFlag.equals(""))){
				if(isFP){//需要发票
					// With an invoice requested, both the title and the content are required;
					// otherwise a toast is shown and nothing is sent.
					if(!TextUtils.isEmpty(fapiao_taitou)&&!TextUtils.isEmpty(fapiao_content)){
						sendBillToNet(true,fapiao_content);
					}else{
						ToastUtil.show(BuyNowActivcity.this,"发票数据不全");
					}
				}else{//不需要发票
					sendBillToNet();
				}
			}else{
				ToastUtil.show(BuyNowActivcity.this, "请选择收货地址");
			}
			break;
		case R.id.rl_buynow_fapiao:
			Intent intent2 = new Intent(BuyNowActivcity.this,FapiaoActivity.class);
			// Existing invoice values are passed along only while an invoice is on, so the invoice
			// screen starts empty otherwise.
			if(isFP){
				intent2.putExtra("need_fapiao",isFP);
				intent2.putExtra("fapiao_taitou",fapiao_taitou);
				intent2.putExtra("fapiao_taitoucontent",fapiao_content);
			}
			startActivityForResult(intent2,1001);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击提交下单，将地址发送给网络
	 */
	private void sendBillToNet(boolean b,String ttrStr) {
		// Submits the order with invoice fields: invoice is sent as "1", the title comes from
		// fapiao_taitou and the content from ttrStr.
		if(NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			MultipartEntity multipartEntity = new MultipartEntity();
			// A HashMap, so the order of these user parts in the body is not fixed; the product
			// parts are added afterwards in list order.
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			map.put("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
			map.put("role", Config.ROLE);
			map.put("payMethod", 1+"");
			if(from_where==1){
				map.put("type", 1+""); //1:来自立即购买，2：来自购物车
			}else if(from_where==2){
				map.put("type", 2+""); //1:来自立即购买，2：来自购物车
			}else{
				map.put("type", 1+""); //1:来自立即购买，2：来自购物车
			}
			
			map.put("invoice", 1+"");
			map.put("invoiceTitle", fapiao_taitou);
			map.put("invoiceContent", ttrStr);
			
			// The message part is sent only when the trimmed text is non-empty.
			String buyersay = et_buynow_buysayer.getText().toString().trim();
			if(buyersay!=null&&!buyersay.equals("")){
				map.put("message", buyersay);
			}
			
			// These guards repeat the confirm-click check, so on that path all three recipient
			// parts are sent.
			if(!(nameFlag==null||nameFlag.equals("")))
			map.put("userName", nameFlag);
			if(!(addressFlag==null||addressFlag.equals("")))
			map.put("userAddress", addressFlag);
			if(!(phoneFlag==null||phoneFlag.equals("")))
			map.put("userTel", phoneFlag);
			
			if (params != null) {
				 // Each map entry becomes one UTF-8 text part; if a part fails to encode, the
				 // exception is printed and that part is left out while the rest are still added.
				 for(Map.Entry<String, String> entry : map.entrySet()) {
					 String key = entry.getKey();
					 String value = entry.getValue();
					 try {
						multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				 }
			 }
			
			// Each item adds the same six part names again, so items in the body are told apart
			// only by the order of those repeated parts.
			for(int i=0;i<list.size();i++){
				try {
					multipartEntity.addPart("productId", new StringBody(list.get(i).getSpID()+"", Charset.forName("UTF-8")));
					multipartEntity.addPart("productName", new StringBody(list.get(i).getSpName(), Charset.forName("UTF-8")));
					multipartEntity.addPart("productColor", new StringBody(list.get(i).getSpColorID()+"", Charset.forName("UTF-8")));
					multipartEntity.addPart("productAmount", new StringBody(list.get(i).getSpNumber()+"", Charset.forName("UTF-8")));
					multipartEntity.addPart("productPrice", new StringBody(list.get(i).getSpPrice(), Charset.forName("UTF-8")));
					multipartEntity.addPart("productLength", new StringBody(list.get(i).getSpLengthID()+"", Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// The multipart entity becomes the whole request body.
			params.setBodyEntity(multipartEntity);
			String addbill_url = Config.URL + "OrderInfo/addOrder";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addbill_url, params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mdialog.dismiss();
							ToastUtil.show(BuyNowActivcity.this, "当前无网络连接，请检查网络");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							Gson gson = new Gson();
							//解析json数据
							BillHandBean billHandBean = gson.fromJson(responseInfo.result, BillHandBean.class);
							// Success needs status 200 and a data block. The shared preference
							// Is_refresh is set so the order list reloads, the detail screen gets
							// orderId only when it is non-empty, and this screen finishes so Back
							// does not return to a submitted order.
							if (billHandBean.status == 200 && billHandBean.data != null) {
								SharedPregerencesUtils.putBoolean(getApplicationContext(), "Is_refresh", true);//设置提交订单成功后返回重新刷新订单数据
								Intent intent = new Intent(BuyNowActivcity.this, BillDetailActivity.class);
								if (billHandBean.data.orderId!=null&&!billHandBean.data.orderId.equals("")) {//订单id的
									intent.putExtra("orderId", billHandBean.data.orderId);
								}
								startActivity(intent);
								finish();
							}else{
								// On a rejected order the raw response is printed and a retry
								// toast shown; the screen stays open with its state kept.
								System.out.println(responseInfo.result);
								ToastUtil.show(BuyNowActivcity.this, "订单提交失败，请重试!");
							}
						}
					});
		} else {
			ToastUtil.show(BuyNowActivcity.this, "当前无网络连接，请检查网络");
		}
	}
	
	
	/**
	 * 点击提交下单，将地址发送给网络(不需要发票)
	 */
	private void sendBillToNet() {
		// Same request as the invoice overload, but no invoice, invoiceTitle or invoiceContent
		// parts are added.
		if(NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			MultipartEntity multipartEntity = new MultipartEntity();
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			map.put("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
			map.put("role", Config.ROLE);
			map.put("payMethod", 1+"");
			if(from_where==1){
				map.put("type", 1+""); //1:来自立即购买，2：来自购物车
			}else if(from_where==2){
				map.put("type", 2+""); //1:来自立即购买，2：来自购物车
			}else{
				map.put("type", 1+""); //1:来自立即购买，2：来自购物车
			}
			
			String buyersay = et_buynow_buysayer.getText().toString().trim();
			if(buyersay!=null&&!buyersay.equals("")){
				map.put("message", buyersay);
			}
			
			if(!(nameFlag==null||nameFlag.equals("")))
			map.put("userName", nameFlag);
			if(!(addressFlag==null||addressFlag.equals("")))
			map.put("userAddress", addressFlag);
			if(!(phoneFlag==null||phoneFlag.equals("")))
			map.put("userTel", phoneFlag);
			
			if (params != null) {
				 for(Map.Entry<String, String> entry : map.entrySet()) {
					 String key = entry.getKey();
					 String value = entry.getValue();
					 try {
						multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				 }
			 }
			
			for(int i=0;i<list.size();i++){
				try {
					multipartEntity.addPart("productId", new StringBody(list.get(i).getSpID(), Charset.forName("UTF-8")));
					multipartEntity.addPart("productName", new StringBody(list.get(i).getSpName(), Charset.forName("UTF-8")));
					multipartEntity.addPart("productColor", new StringBody(list.get(i).getSpColorID()+"", Charset.forName("UTF-8")));
					multipartEntity.addPart("productAmount", new StringBody(list.get(i).getSpNumber()+"", Charset.forName("UTF-8")));
					multipartEntity.addPart("productPrice", new StringBody(list.get(i).getSpPrice(), Charset.forName("UTF-8")));
					multipartEntity.addPart("productLength", new StringBody(list.get(i).getSpLengthID()+"", Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			params.setBodyEntity(multipartEntity);
			String addbill_url = Config.URL + "OrderInfo/addOrder";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addbill_url, params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mdialog.dismiss();
							// Unlike the invoice path, this failure callback also prints the error
							// message before the toast.
							System.out.println(arg1);
							ToastUtil.show(BuyNowActivcity.this, "当前无网络连接，请检查网络");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							Gson gson = new Gson();
							//解析json数据
							BillHandBean billHandBean = gson.fromJson(responseInfo.result, BillHandBean.class);
							if (billHandBean.status == 200 && billHandBean.data != null) {
								SharedPregerencesUtils.putBoolean(getApplicationContext(), "Is_refresh", true);//设置提交订单成功后返回重新刷新订单数据
								Intent intent = new Intent(BuyNowActivcity.this, BillDetailActivity.class);
								if (billHandBean.data.orderId!=null&&!billHandBean.data.orderId.equals("")) {//订单id的
									intent.putExtra("orderId", billHandBean.data.orderId);
								}
								startActivity(intent);
								finish();
							}else{
								System.out.println(responseInfo.result);
								ToastUtil.show(BuyNowActivcity.this, "订单提交失败，请重试!");
							}
						}
					});
		} else {
			ToastUtil.show(BuyNowActivcity.this, "当前无网络连接，请检查网络");
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels only a request not yet in a finished state (failure, success or cancelled),
		// since its callbacks would otherwise use this screen's dialog and views after it is
		// destroyed.
		if (httpHandler != null) {
			if (httpHandler.getState() != HttpHandler.State.FAILURE && 
					httpHandler.getState() != HttpHandler.State.SUCCESS && 
					httpHandler.getState() != HttpHandler.State.CANCELLED){
				httpHandler.cancel();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * listview的Adapter
	 * 
	 */
	public class MyBuyNowAdapter extends BaseAdapter{
		
		/**
		 * Counts only list items; ListView adds the header and footer rows itself.
		 */
		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyBuyNowHolder buyNowHolder;
			// View-holder reuse: lookups run once per inflated row, and recycled rows fetch their
			// holder from the tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.jf_item_buy_now, null);
				buyNowHolder = new MyBuyNowHolder();
				buyNowHolder.iv_buynow_pic = (ImageView) convertView.findViewById(R.id.iv_buynow_pic);
				buyNowHolder.tv_buynow_name = (TextView) convertView.findViewById(R.id.tv_buynow_name);
				buyNowHolder.tv_buynow_price = (TextView) convertView.findViewById(R.id.tv_buynow_price);
				buyNowHolder.tv_buynow_color = (TextView) convertView.findViewById(R.id.tv_buynow_color);
				buyNowHolder.tv_buynow_number = (TextView) convertView.findViewById(R.id.tv_buynow_number);
				buyNowHolder.tv_total_shangpin = (TextView) convertView.findViewById(R.id.tv_total_shangpin);
				buyNowHolder.tv_buynow_all_price =  (TextView) convertView.findViewById(R.id.tv_buynow_all_price);
				
				convertView.setTag(buyNowHolder);
			}else{
				buyNowHolder = (MyBuyNowHolder) convertView.getTag();
			}
			//设置数据
			if (list.get(position).getSpPic()!=null&&!list.get(position).getSpPic().equals("")) {
				ImageLoader.getInstance().displayImage(list.get(position).getSpPic(), buyNowHolder.iv_buynow_pic);
			}else{
				buyNowHolder.iv_buynow_pic.setImageResource(R.drawable.img_moren_picture_small);
			}
			buyNowHolder.tv_buynow_name.setText(list.get(position).getSpName());
			buyNowHolder.tv_buynow_color.setText(list.get(position).getSpColor());
			buyNowHolder.tv_buynow_price.setText("￥  "+list.get(position).getSpPrice());
			buyNowHolder.tv_buynow_number.setText("x "+list.get(position).getSpNumber());
			// The count here is this row's quantity, not the number of rows.
			buyNowHolder.tv_total_shangpin.setText("共"+list.get(position).getSpNumber()+"件商品");
			// Line total as BigDecimal price times quantity, for example "12.5" x2 shows "￥ 25.0";
			// it uses the same parsing as the overall total in initView.
			buyNowHolder.tv_buynow_all_price.setText("￥ "+new BigDecimal(list.get(position).getSpPrice().trim()).multiply(BigDecimal.valueOf(list.get(position).getSpNumber())).toPlainString());
			return convertView;
		}
		
		/**
		 * 减法
		 * @param index
		 */
		protected void DoReduce(int index) {
			// Lowers an item's quantity by one while the result stays at least 1, then recomputes
			// the overall total with float arithmetic and shows it without the currency prefix.
			float ppp=0;
			//判断点击后的数量
			if((list.get(index).getSpNumber()-1)>=1){
				list.get(index).setSpNumber((list.get(index).getSpNumber()-1));//设置数量
				buyNowAdapter.notifyDataSetChanged();//刷新adapter
				
				for(int i=0;i<list.size();i++){
					float floatValue = Float.valueOf(list.get(i).getSpPrice());//单品价格
					ppp += (list.get(i).getSpNumber()*floatValue);
				}
				tv_buynow_confirm_all_price.setText(ppp+"");//设置最底下的总价格
			}else{
				list.get(index).setSpNumber(1);
				ToastUtil.show(BuyNowActivcity.this, "购买数量不能小于1");
			}
		}
		/**
		 * 加法
		 * @param index
		 */
		protected void DoAdd(int index,String string) {
			// Raises an item's quantity by one while it stays within stock, then recomputes the
			// total the same way as DoReduce.
			float ppp=0;
			//判断数量为了不大于该商品的库存量
			if((list.get(index).getSpNumber()+1)<=list.get(index).getSpStoryage()){//如果点击后认为小于库存量
				list.get(index).setSpNumber((list.get(index).getSpNumber()+1));
				buyNowAdapter.notifyDataSetChanged();
				
				for(int i=0;i<list.size();i++){
					float floatValue = Float.valueOf(list.get(i).getSpPrice());//单品价格
					ppp += (list.get(i).getSpNumber()*floatValue);
				}
				tv_buynow_confirm_all_price.setText(ppp+"");//设置最底下的总价格
			}else{
				ToastUtil.show(BuyNowActivcity.this, "不能超过库存产品数量");
			}
		}
	}
	
	/**
	 * Per-row view cache stored in each row's tag and filled in getView.
	 */
	class MyBuyNowHolder{
		TextView tv_buynow_name;//名称
		TextView tv_buynow_price;//价格
		TextView tv_buynow_number;//数量
		ImageView iv_buynow_pic;//图片
		TextView tv_buynow_color;//颜色
		EditText et_buynow_tosailer;//对卖家说
		TextView tv_total_shangpin;//共... 商品数量
		TextView tv_buynow_all_price;//总价
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//地址管理页面返回
		if(requestCode==101&&resultCode==102){
			String name = data.getStringExtra("received_name");
			String phone = data.getStringExtra("received_phone");
			String address = data.getStringExtra("received_address");
			
			if(name!=null&&!name.equals("")){
				tv_buynow_receivename.setText("收货人："+name);
				nameFlag=name;
			}else{
				tv_buynow_receivename.setText("收货人："+nameFlag);
			}
			if(phone!=null&&!phone.equals("")){
				tv_buynow_receivephone.setText(" "+phone);
				phoneFlag=phone;
				
			}else{
				tv_buynow_receivephone.setText(" "+phoneFlag);
			}
			if(address!=null&&!address.equals("")){
				tv_buynow_receiveaddress.setText("收货地址："+address);
				addressFlag=address;
			}else{
				tv_buynow_receiveaddress.setText("收货地址："+addressFlag);
			}
		}
		
		// Result 103 from the address screen reloads the list, so procressData picks the default
		// address again.
		if(requestCode==101&&resultCode==103){
			getAllAddressFromNet();//更新默认地址
		}
		
		// Result 1010 from the invoice screen sets isFP. When an invoice is wanted, the title and
		// content are stored and the title view shown; otherwise the content label says no invoice
		// and the title view is hidden. The old title and content stay in the fields but are not
		// sent while isFP is false.
		if(requestCode==1001&&resultCode==1010&&data!=null){
			boolean need_fapiao = data.getBooleanExtra("need_fapiao", false);
			if(need_fapiao){
				isFP=true;
				tv_fapiao_buynow.setVisibility(View.VISIBLE);
				fapiao_taitou=data.getStringExtra("fapiao_taitou");
				fapiao_content=data.getStringExtra("fapiao_content");
				tv_fapiao_buynow.setText(fapiao_taitou);
				tv_fapiao_buynow_taitoucontent.setText(fapiao_content);
			}else{
				isFP=false;
				tv_fapiao_buynow_taitoucontent.setText("不开具发票");
				tv_fapiao_buynow.setVisibility(View.GONE);
			}
		}

	}
	
	
}
