/*
 * Shows the details of one product order, using the orderId and endTime passed in the launching
 * intent. getData fetches the order with a GET request, parses its data into a BillDetailsBean and
 * hands it to procressData to fill the views. With no network, a failed request or a non-200
 * status, the scroll content is hidden and a NetMessageView error is shown. The view's refresh
 * listener hides the error, shows the loading indicator and calls getData again. The loading
 * indicator is hidden in the request's onFinished, or right away when there is no network, because
 * no request is made in that case.
 */
package com.telrivio.library.member.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.SPXFDetailsAdapter;
import com.telrivio.library.mstore.bean.BillDetailsBean;
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品消费详情
 * 
 */
public class SPXFDetailsActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private View spdetails_progress;
	private ImageView progress_image;
	private NetMessageView view_spdetails_netmessage;
	private ScrollView scrollview_spdetails;
	private TextView tv_title_pay;
	private TextView tv_spdetails_chuzhi_xiaofei;
	private MyListView mlv_spdetails_goods;
	private MyListView mlv_spdetails_goods_self;//自定义商品
	private TextView tv_spdetails_zxfy;
	private LinearLayout ll_youhuiquan;
	private TextView tv_spdetails_youhuiquan;
	private TextView tv_spdetails_maijialiuyan;
	private TextView tv_spdetails_mendian;
	private TextView tv_spdetails_address;
	private TextView tv_pay_style;
	/**
	 * Sent as the only request parameter; if it is missing from the intent, the request goes out
	 * with a null orderId.
	 */
	private String orderId;
	/**
	 * The completion time is taken from the intent, not from the response, and is shown as-is by
	 * procressData.
	 */
	private String endTime;
	private TextView tv_spdetails_chuzhi;
	private TextView tv_spdetails_xiadantime;
	private TextView tv_spdetails_donetime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spxfdetails);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		orderId = getIntent().getStringExtra("orderId");
		endTime = getIntent().getStringExtra("endTime");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.hy_xiaofeixq));

		spdetails_progress = findViewById(R.id.spdetails_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_spdetails_netmessage = (NetMessageView) findViewById(R.id.view_spdetails_netmessage);
		scrollview_spdetails = (ScrollView) findViewById(R.id.scrollview_spdetails);

		tv_title_pay = (TextView) findViewById(R.id.tv_title_pay);
		tv_spdetails_chuzhi_xiaofei = (TextView) findViewById(R.id.tv_spdetails_chuzhi_xiaofei);
		mlv_spdetails_goods = (MyListView) findViewById(R.id.mlv_spdetails_goods);
		mlv_spdetails_goods_self = (MyListView) findViewById(R.id.mlv_spdetails_goods_self);
		tv_spdetails_zxfy = (TextView) findViewById(R.id.tv_spdetails_zxfy);

		ll_youhuiquan = (LinearLayout) findViewById(R.id.ll_youhuiquan);
		tv_spdetails_maijialiuyan = (TextView) findViewById(R.id.tv_spdetails_maijialiuyan);
		tv_spdetails_mendian = (TextView) findViewById(R.id.tv_spdetails_mendian);
		tv_spdetails_address = (TextView) findViewById(R.id.tv_spdetails_address);
		tv_pay_style = (TextView) findViewById(R.id.tv_pay_style);
		tv_spdetails_chuzhi = (TextView) findViewById(R.id.tv_spdetails_chuzhi);
		tv_spdetails_youhuiquan = (TextView) findViewById(R.id.tv_spdetails_youhuiquan);

		tv_spdetails_xiadantime = (TextView) findViewById(R.id.tv_spdetails_xiadantime);
		tv_spdetails_donetime = (TextView) findViewById(R.id.tv_spdetails_donetime);
		// The retry path repeats the same steps as bindEvent: it shows the loading indicator, then
		// calls getData.
		view_spdetails_netmessage
				.setOnRefreshDealListener(new OnRefreshDealListener() {

					@Override
					public void onRefreshDeal() {
						view_spdetails_netmessage.setVisibility(View.GONE);
						showLoading(spdetails_progress, progress_image);
						getData();
					}
				});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);

		showLoading(spdetails_progress, progress_image);

		getData();
	}

	private void getData() {

		// Without a network, onFinished never runs, so the loading indicator has to be hidden
		// here.
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.service.example/evnenor//mall/getOrderDetailForUser";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("orderId", orderId);
			
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {

						@Override
						public void onCancelled(CancelledException arg0) {
						
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							
							scrollview_spdetails.setVisibility(View.GONE);
							view_spdetails_netmessage
									.setVisibility(View.VISIBLE);
							view_spdetails_netmessage
									.showNetError(getString(R.string.data_error));
						}

						@Override
						public void onFinished() {
							hideLoading(spdetails_progress, progress_image);
						}

						@Override
						public void onSuccess(JSONObject obt) {
							
							// When the status is 200 but parsing returns null, neither the content
							// nor the error view changes.
							if(obt.optInt("status")==200){
								String data = obt.optString("data");
								
								BillDetailsBean bean = FastJsonTools.getBean(data, BillDetailsBean.class);
								if (bean != null) {
									scrollview_spdetails.setVisibility(View.VISIBLE);
									procressData(bean);
								}
							}else{
								scrollview_spdetails.setVisibility(View.GONE);
								view_spdetails_netmessage
										.setVisibility(View.VISIBLE);
								view_spdetails_netmessage
										.showNetError(getString(R.string.data_error));
							}
						}
					});

		} else {
			hideLoading(spdetails_progress, progress_image);
			scrollview_spdetails.setVisibility(View.GONE);
			view_spdetails_netmessage.setVisibility(View.VISIBLE);
			view_spdetails_netmessage.showNetError();
		}

	}

	/**
	 * 处理数据
	 * @param bean
	 */
	protected void procressData(BillDetailsBean bean) {
		
		// The same productCost value is also written to tv_spdetails_chuzhi further down.
		tv_spdetails_chuzhi_xiaofei.setText("￥" + bean.productCost);
		List<ShopCarBean> productList = bean.productList;
		// The two lists use the same adapter class, each getting its own list and null for the
		// other: store products go first, self-defined products second.
		if (productList!=null&&productList.size()>0) {
			mlv_spdetails_goods.setVisibility(View.VISIBLE);
			mlv_spdetails_goods.setAdapter(new SPXFDetailsAdapter(this,productList,null));
		}else{
			mlv_spdetails_goods.setVisibility(View.GONE);
		}
		List<BossSelfBean> selfBean = bean.selfProductList;
		if (selfBean!=null&&selfBean.size()>0) {
			mlv_spdetails_goods_self.setVisibility(View.VISIBLE);
			mlv_spdetails_goods_self.setAdapter(new SPXFDetailsAdapter(this,null,selfBean));
		}else{
			mlv_spdetails_goods_self.setVisibility(View.GONE);
		}
		tv_spdetails_maijialiuyan.setText(bean.message);
		tv_spdetails_mendian.setText(bean.branchName);
		tv_spdetails_address.setText(bean.address);
		
		
		// A payMethod outside 0–6 leaves both labels with whatever text the layout gives them.
		int paymentsType = bean.payMethod;
		/*0：微信支付。1：支付宝支付。2：到店支付。3：刷卡支付。4：储值卡支付。5：余额支付。6：现金支付*/
		if (paymentsType == 0) {
			tv_pay_style.setText("微信支付：");
			tv_title_pay.setText("微信支付：");
		} else if (paymentsType == 1) {
			tv_pay_style.setText("支付宝支付：");
			tv_title_pay.setText("支付宝支付：");
		} else if (paymentsType == 2) {
			tv_pay_style.setText("到店支付：");
			tv_title_pay.setText("到店支付：");
		} else if (paymentsType == 3) {
			tv_pay_style.setText("刷卡支付：");
			tv_title_pay.setText("刷卡支付：");
		} else if (paymentsType == 4) {
			tv_pay_style.setText("储值卡支付：");
			tv_title_pay.setText("储值卡支付：");
		}else if (paymentsType == 5) {
			tv_pay_style.setText("余额支付：");
			tv_title_pay.setText("余额支付：");
		}else if (paymentsType == 6) {
			tv_pay_style.setText("现金支付：");
			tv_title_pay.setText("现金支付：");
		}
		
		tv_spdetails_chuzhi.setText("￥" + bean.productCost);
		
		// An empty or null banknote shows the "coupon not used" text; otherwise the amount is
		// prefixed with the yuan sign.
		if (TextUtils.isEmpty(bean.banknote)) {
			tv_spdetails_youhuiquan.setText("未使用优惠券");
		} else {
			tv_spdetails_youhuiquan.setText("￥" + bean.banknote);			
		}
		ll_youhuiquan.setVisibility(View.GONE);
		
		tv_spdetails_xiadantime.setText(bean.orderDate);
		
		// A null or empty endTime clears the completion-time field instead of showing "null".
		if (TextUtils.isEmpty(endTime)) {
			tv_spdetails_donetime.setText("");
		} else {
			tv_spdetails_donetime.setText(endTime);
		}
	}

	@Override
	public void onClick(View v) {
		// The back button only finishes the screen and does not notify any other screen.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
