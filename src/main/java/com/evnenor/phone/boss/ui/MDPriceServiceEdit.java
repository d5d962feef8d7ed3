/*
 * Lets the user enter one service's name, original price, member price and designer level, then
 * posts it to the server either as a new entry or as an edit of an existing one, depending on the
 * "isEdit" extra. bindEvent reads the launching intent and pre-fills the fields. onClick routes
 * taps to the level picker, to closing the screen, or to verifyData, which checks the inputs and
 * calls addService or editService. The level list is fetched once by getGrade, cached in items and
 * shown by dialogGrade. All requests share the one httpHandler field and the loading view, so
 * starting a request cancels an unfinished one, and taps are ignored while loading is visible.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceItem;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.OtherDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务结算编辑(添加、编辑复用)
 *
 */
public class MDPriceServiceEdit extends BaseActivity implements View.OnClickListener {

	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;

	private EditText et_name;
	private EditText et_price;
	private EditText et_discount;
	private TextView tv_designerLevel;

	/**
	 * Also serves as the busy flag: each request's onStart shows it, onSuccess and onFailure hide
	 * it, and onClick ignores level and done taps while it is visible.
	 */
	private View loading;

	/**
	 * Holds the most recent request of any of the three kinds; each new send replaces it.
	 */
	private HttpHandler<String> httpHandler = null;

	/**
	 * Read from the intent; when true, bindEvent pre-fills the fields and verifyData calls
	 * editService instead of addService.
	 */
	private boolean isEdit = false;
	/**
	 * Read from the intent in both modes and sent with both the add and the edit request.
	 */
	private String attrId;
	/**
	 * Set only in edit mode, so it stays null when adding; only editService sends it.
	 */
	private String serviceId;
	/**
	 * Sent as the "designerLevel" parameter. "0" is also the attrId of the leading entry that
	 * getGrade prepends, so an untouched level in add mode matches that entry.
	 */
	private String designerLevelId = "0";
	/**
	 * Null until getGrade succeeds; afterwards the cached list is reused, so later taps open the
	 * picker without another request.
	 */
	private List<ServiceItem> items;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telrivio.library.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdprice_service_edit);
		// initUI must run before bindEvent, because bindEvent writes into and attaches listeners
		// to the views that initUI looks up.
		this.initUI();
		this.bindEvent();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.telrivio.library.activity.BaseActivity#initUI()
	 */
	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);

		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_discount = (EditText) findViewById(R.id.et_discount);
		tv_designerLevel = (TextView) findViewById(R.id.tv_designerLevel);

		loading = findViewById(R.id.loading);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.telrivio.library.activity.BaseActivity#bindEvent()
	 */
	@Override
	protected void bindEvent() {
		Intent intent = getIntent();
		// A missing extra yields false, which means add mode.
		isEdit = intent.getBooleanExtra("isEdit", false);
		attrId = intent.getStringExtra("attrId");

		if (isEdit) {
			serviceId = intent.getStringExtra("serviceId");
			// The level id comes from "designerLevelNo", while the text shown comes from
			// "designerLevel" below; the two extras are separate and can disagree.
			designerLevelId = intent.getStringExtra("designerLevelNo");

			String serviceContent = intent.getStringExtra("serviceContent");
			String price = intent.getStringExtra("price");
			String discount = intent.getStringExtra("discount");
			String designerLevel = intent.getStringExtra("designerLevel");

			et_name.setText(serviceContent);
			et_price.setText(price);
			et_discount.setText(discount);
			tv_designerLevel.setText(designerLevel);
		} else {
			// Only add mode sets the title here; edit mode keeps whatever title the layout
			// provides.
			tv_title.setText("添加新服务");
		}

		btn_left.setVisibility(View.VISIBLE);
		btn_right.setText("完成");
		btn_right.setVisibility(View.VISIBLE);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_designerLevel.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_designerLevel:
			// Skipped while a request is running, so a second tap cannot start a parallel fetch or
			// open the picker mid-request.
			if (loading.getVisibility() != View.VISIBLE) {
				if (items == null) {
					getGrade();
				} else {
					dialogGrade();
				}
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			if (loading.getVisibility() != View.VISIBLE) {
				// The view is passed along only so verifyData can hide the soft keyboard from it.
				verifyData(v);
			}
			break;
		default:
			break;
		}
	}

	private void getGrade() {
		// Cancels only a request that has not yet reached FAILURE, SUCCESS or CANCELLED, i.e. one
		// still pending; finished handlers are left alone.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		// Without a network no request is sent and httpHandler keeps its previous value.
		if (!NetUtils.hasNetwork(this)) {
			ToastUtil.show(this, "网络连接失败");
		} else {
			String url = Config.URL + "ConfigInfo/findByBranch";

			RequestParams params = new RequestParams();
			params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
			params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
			params.addBodyParameter("type", "2");

			RequestCallBack<String> callBack = new RequestCallBack<String>() {

				@Override
				public void onStart() {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					loading.setVisibility(View.GONE);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// optInt returns 0 when "status" is absent, so such a reply takes the
						// error branch; a non-200 reply with no "error" key shows nothing to the
						// user.
						if (jsonObject.optInt("status") == 200) {
							JSONObject data = jsonObject.optJSONObject("data");
							String pageItems = data.optString("pageItems");
							// Replaces any earlier list; the entries are parsed from the
							// "pageItems" string inside "data".
							items = FastJsonTools.getBeans(pageItems, ServiceItem.class);
							ServiceItem serviceItem = new ServiceItem();
							serviceItem.setAttrId("0");
							serviceItem.setAttrName("全部");
							serviceItem.setChoice(true);
							// Inserted at index 0, so server entries shift up by one; for example,
							// three levels from the server become indices 1 to 3 in the picker.
							items.add(0, serviceItem);
							dialogGrade();
						} else if (jsonObject.has("error")) {
							JSONObject error = jsonObject.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String msg = error.optString("errorMsg");
								if (msg != null) {
									ToastUtil.show(MDPriceServiceEdit.this, msg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(MDPriceServiceEdit.this, "数据解析失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					loading.setVisibility(View.GONE);
					ToastUtil.show(MDPriceServiceEdit.this, "网络连接超时");
				}
			};

			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}

	private void dialogGrade() {
		OtherDialogs.sexGrade(this, items, new OtherDialogs.DialogChange() {

			@Override
			public void change(int index) {
				// An index of -1 leaves both designerLevelId and the displayed text unchanged.
				if (index != -1) {
					designerLevelId = items.get(index).getAttrId();
					tv_designerLevel.setText(items.get(index).getAttrName());
				}
			}
		});
	}

	private void verifyData(View v) {
		String name = et_name.getText().toString();
		// Only an exactly empty string is rejected; a name made of spaces passes.
		if (name == null || "".equals(name)) {
			ToastUtil.show(this, "产品名称不能为空");
			return;
		}
		String s_price = et_price.getText().toString();
		int price = 0;
		if (s_price == null || "".equals(s_price)) {
			ToastUtil.show(this, "原价不能为空");
			return;
		} else {
			// 格式化数据
			price = Arith.stringToInt(s_price);
			// Any result of zero or below is rejected, so the original price must be at least 1
			// after conversion.
			if (price <= 0) {
				ToastUtil.show(this, "原价输入有误");
				return;
			}
		}
		int discount = 0;
		String s_discount = et_discount.getText().toString();
		if (s_discount == null || "".equals(s_discount)) {
			// An empty member price defaults to the original price; for example, a price of 100
			// with the field left blank sends a discount of 100.
			discount = price;
		} else {
			discount = Arith.stringToInt(s_discount);
			if (discount <= 0) {
				ToastUtil.show(this, "会员价输入有误");
				return;
			}
			// A member price equal to the original is accepted; for example, price 100 with member
			// price 120 is rejected, while 100 passes.
			if (discount > price) {
				ToastUtil.show(this, "会员价不能大于原价");
				return;
			}
		}

		// The keyboard is hidden before either request is sent; validation failures above return
		// early with it still open.
		this.hideSoftInput(v);
		if (isEdit) {
			editService(name, price, discount);
		} else {
			addService(name, price, discount);
		}
	}

	private void addService(String name, int price, int discount) {
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		if (!NetUtils.hasNetwork(this)) {
			ToastUtil.show(this, "网络连接失败");
		} else {
			String url = Config.URL + "FareList/saveFareListForBranch";

			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			// attrId and designerLevelId are sent as they are, without checks; attrId may be null
			// if the intent did not supply it.
			params.addBodyParameter("attrId", attrId);
			params.addBodyParameter("serviceContent", name);
			params.addBodyParameter("price", String.valueOf(price));
			params.addBodyParameter("discount", String.valueOf(discount));
			params.addBodyParameter("designerLevel", designerLevelId);

			RequestCallBack<String> callBack = new RequestCallBack<String>() {

				@Override
				public void onStart() {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					loading.setVisibility(View.GONE);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.optInt("status") == 200) {
							// RESULT_OK tells the launching screen that the save succeeded before
							// this screen closes.
							setResult(RESULT_OK);
							finish();
						} else if (jsonObject.has("error")) {
							JSONObject error = jsonObject.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String msg = error.optString("errorMsg");
								if (msg != null) {
									ToastUtil.show(MDPriceServiceEdit.this, msg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(MDPriceServiceEdit.this, "数据解析失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					loading.setVisibility(View.GONE);
					ToastUtil.show(MDPriceServiceEdit.this, "网络连接超时");
				}
			};

			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}

	private void editService(String name, int price, int discount) {
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		if (!NetUtils.hasNetwork(this)) {
			ToastUtil.show(this, "网络连接失败");
		} else {
			String url = Config.URL + "FareList/editFareListForBranch";

			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("attrId", attrId);
			// serviceId identifies the record being changed; apart from it, the parameters are the
			// same as in addService.
			params.addBodyParameter("serviceId", serviceId);
			params.addBodyParameter("serviceContent", name);
			params.addBodyParameter("price", String.valueOf(price));
			params.addBodyParameter("discount", String.valueOf(discount));
			params.addBodyParameter("designerLevel", designerLevelId);

			RequestCallBack<String> callBack = new RequestCallBack<String>() {

				@Override
				public void onStart() {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					loading.setVisibility(View.GONE);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// The reply is handled the same way as in addService: status 200 returns
						// RESULT_OK and closes the screen, and an "errorMsg" is shown as a toast.
						if (jsonObject.optInt("status") == 200) {
							setResult(RESULT_OK);
							finish();
						} else if (jsonObject.has("error")) {
							JSONObject error = jsonObject.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String msg = error.optString("errorMsg");
								if (msg != null) {
									ToastUtil.show(MDPriceServiceEdit.this, msg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(MDPriceServiceEdit.this, "数据解析失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					loading.setVisibility(View.GONE);
					ToastUtil.show(MDPriceServiceEdit.this, "网络连接超时");
				}
			};

			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending request is cancelled when the screen is destroyed, so a late callback does not
		// touch the views of a closed screen.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

}
