/*
 * Shows a store order's state, buyer, number and date from a BossBillBean passed in the launch
 * extras, and lets the merchant submit a six-character pickup code for that order. onCreate builds
 * the views, reads the bean, then binds listeners and fills the labels; bindEvent relies on
 * initData having run first so the bean is set. The confirm button checks the code locally before
 * doCommit sends it with the order id through xUtils. A 200 status ends the screen with RESULT_OK;
 * any other reply shows the server's message or a generic error. A static reference exposes the
 * live instance to other code.
 */
package com.telrivio.library.mstore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.bean.BossBillBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MStoreGetMoneyUI extends BaseActivity implements View.OnClickListener{
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_getmoney_state;
	private TextView tv_getmoney_buyer;
	private TextView tv_getmoney_ordernum;
	private TextView tv_getmoney_ordertime;
	private EditText et_getmoney;
	private ImageView iv_getmoney_ok;
	
	/**
	 * Used with String.matches, which must match the whole input, so the code must be exactly six
	 * ASCII letters or digits: "a1B2c3" passes, while "a1B2c" and "a1B2c3d" both fail.
	 */
	private String pickCodeMatch = "^[A-Za-z0-9]{6}";
	private BossBillBean bean;
	
	private static MStoreGetMoneyUI myActivity;
	/**
	 * Returns the instance stored by onCreate, and null again once that instance is destroyed, so
	 * callers must check for null.
	 */
	public static MStoreGetMoneyUI getInstance(){
		return myActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_getmoneyui);
		// Holds the most recently created instance until it is destroyed. getInstance() returns
		// null until the first onCreate runs.
		myActivity = this;
		initUI();
		initData();
		bindEvent();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this screen, so destroying an
		// older instance does not wipe out a newer one that replaced it.
		if (myActivity == this) {
			myActivity = null;
		}
		super.onDestroy();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a Serializable BossBillBean under the key
		// "bean".
		bean = (BossBillBean) bundle.getSerializable("bean");
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.msc_zxsfshouyin));
		tv_getmoney_state = (TextView) findViewById(R.id.tv_getmoney_state);
		tv_getmoney_buyer = (TextView) findViewById(R.id.tv_getmoney_buyer);
		tv_getmoney_ordernum = (TextView) findViewById(R.id.tv_getmoney_ordernum);
		tv_getmoney_ordertime = (TextView) findViewById(R.id.tv_getmoney_ordertime);
		et_getmoney = (EditText) findViewById(R.id.et_getmoney);
		iv_getmoney_ok = (ImageView) findViewById(R.id.iv_getmoney_ok);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		iv_getmoney_ok.setOnClickListener(this);
		// Without a bean the labels keep their layout text and only the listeners are bound.
		if(bean!=null){
			// Status codes 0 to 6 each map to their own state string; any other value, such as 7
			// or -1, shows the status-error string.
			switch (bean.getStatus()) {
			case 0:
				tv_getmoney_state.setText(getResources().getString(R.string.msc_daifukuan));
				break;
			case 1:
				tv_getmoney_state.setText(getResources().getString(R.string.msc_yifukuan));
				break;
			case 2:
				tv_getmoney_state.setText(getResources().getString(R.string.msc_daichuli));
				break;
			case 3:
				tv_getmoney_state.setText(getResources().getString(R.string.msc_yiquxiao));
				break;
			case 4:
				tv_getmoney_state.setText(getResources().getString(R.string.msc_tuikuanzhong));
				break;
			case 5:
				tv_getmoney_state.setText(getResources().getString(R.string.msc_yituikuan));
				break;
			case 6:
				tv_getmoney_state.setText(getResources().getString(R.string.msc_yiwancheng));
				break;
				
			default:
				tv_getmoney_state.setText(getResources().getString(R.string.msc_zhuangtaicw));
				break;
			}
			tv_getmoney_buyer.setText(bean.getUserIdName());
			tv_getmoney_ordernum.setText(bean.getOrderId());
			tv_getmoney_ordertime.setText(bean.getOrderDate());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}else if (v.getId() == R.id.iv_getmoney_ok) {
			// Trimmed first, so " ab12cd " is accepted as "ab12cd"; a blank entry gets the
			// enter-code prompt before the pattern check runs.
			String orderNum=et_getmoney.getText().toString().trim();
			if(TextUtils.isEmpty(orderNum)){
				ToastUtils.showShort(this, getResources().getString(R.string.msc_shuruqhm));
			}else if(!orderNum.matches(pickCodeMatch)){
				ToastUtils.showShort(this, getResources().getString(R.string.msc_quhuomagzcu));
			}else{
				doCommit(bean.getOrderId(), orderNum);
			}
		}
	}

	/**提交数据
	 * @param orderId
	 * @param orderNum 取货码
	 */
	private void doCommit(String orderId, String orderNum) {
		// The progress dialog covers the whole request; onFinished dismisses it after either
		// onSuccess or onError.
		final Dialog dialog = BaseDialogs.alertProgress(this);
		dialog.show();
		String url = "https://api.shopserver.example/evnenor//mall/getOrderDetailForUser";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("pickupCode", orderNum);
		params.addBodyParameter("type", "1");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Network or parse failures show a generic data-error toast and leave the screen
				// open so the code can be sent again.
				ToastUtils.showShort(MStoreGetMoneyUI.this, getResources().getString(R.string.data_error));
			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			@Override
			public void onSuccess(JSONObject arg0) {
				// optInt yields 0 when status is missing or not numeric, so such replies take the
				// error branch.
				if(arg0.optInt("status")==200){
					// RESULT_OK tells the starting activity that the pickup code was accepted.
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					JSONObject errorObj = arg0.optJSONObject("error");
					// The message comes from error.errorMsg; a missing error object or an empty
					// message falls back to the generic data-error text.
					String error = errorObj == null ? null : errorObj.optString("errorMsg");
					if(!TextUtils.isEmpty(error))
						ToastUtils.showShort(MStoreGetMoneyUI.this,error);
					else
						ToastUtils.showShort(MStoreGetMoneyUI.this, getResources().getString(R.string.data_error));
				}
			}
		});
	}
}
