/*
 * Collects a new delivery address (name, phone, detail text, and a province, city and district
 * picked on three linked wheels), checks it locally and posts it to the UserAddress/add endpoint.
 * onCreate builds the progress dialog, looks up the views and registers click handlers. The save
 * click runs a chain of checks and hands the trimmed values to sendAddressToNet, whose callbacks
 * show and hide the shared progress dialog. The area picker keeps the current province, city,
 * district and zip in fields that updateCities and updateAreas rewrite whenever a wheel moves, and
 * its confirm button copies the names into the area text. On a status of 200 the activity returns
 * result code 101 with the entered values and closes, and onDestroy cancels a request that has not
 * finished.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evnenor.phone.boss.jf.bean.LoginErrorBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 添加地址
 */
public class AddAddressActivity extends JFBaseActivity implements View.OnClickListener {
	private ImageButton ib_addaddress_back;
	private Button btn_addaddress_save;

	private EditText et_address_name;
	private EditText et_address_phone;
	private EditText et_address_address;
	private TextView tv_add_address_area;
	private ImageView iv_add_address_default;
	private LinearLayout ll_add_address_defult;
	/**
	 * Holds the latest save request so onDestroy can cancel it if it is still running.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Built once in onCreate, shown in onStart and dismissed in both onFailure and onSuccess.
	 */
	private Dialog mdialog ;
	/**
	 * Toggled by the default row; when true the request carries defStatus "1", and when false the
	 * parameter is left out.
	 */
	private boolean isdefault = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_add_address);
		// Created before any click handler is registered, so it exists before a request can start.
		mdialog = LDialogs.alertProgress(this);
		initView();
		fillData();
	}
	private void fillData() {
		ib_addaddress_back.setOnClickListener(this);
		btn_addaddress_save.setOnClickListener(this);
		tv_add_address_area.setOnClickListener(this);
		ll_add_address_defult.setOnClickListener(this);
	}

	private void initView() {
		ib_addaddress_back = (ImageButton) findViewById(R.id.ib_addaddress_back);
		btn_addaddress_save = (Button) findViewById(R.id.btn_addaddress_save);
		btn_addaddress_save = (Button) findViewById(R.id.btn_addaddress_save);
		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_address_phone = (EditText) findViewById(R.id.et_address_phone);
		et_address_address = (EditText) findViewById(R.id.et_address_address);
		tv_add_address_area = (TextView) findViewById(R.id.tv_add_address_area);
		ll_add_address_defult = (LinearLayout) findViewById(R.id.ll_add_address_defult);
		iv_add_address_default = (ImageView) findViewById(R.id.iv_add_address_default);
		// isdefault still holds its initial false here, so the row starts with the unselected
		// drawable.
		if(isdefault){
			iv_add_address_default.setBackgroundResource(R.drawable.btn_choose_select);
		}else{
			iv_add_address_default.setBackgroundResource(R.drawable.btn_choose_default);
			
		}
		//限制名字的编辑
		et_address_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp; // 监听前的文本
			private int editStart; // 光标开始位置
			private int editEnd; // 光标结束位置
			// Same upper bound of 10 that the save click checks on the trimmed name.
			private final int charMaxNum = 10;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 获取光标的开始位置
				editStart = et_address_name.getSelectionStart();
				// 获取光标的结束位置
				editEnd = et_address_name.getSelectionEnd();
				// Once the text passes the limit, the character just before the cursor (normally
				// the one just typed) is removed and the user is told.
				if (temp.length() > charMaxNum) {
					ToastUtil.show(AddAddressActivity.this, "你输入的字数已经超过了限制！");
					// 删出多余字数的字符
					s.delete(editStart - 1, editEnd);
					// 恢复光标位置
					int tempSelection = editStart;
					et_address_name.setText(s);
					et_address_name.setSelection(tempSelection);

				}
			}
		});
		//限制地址的编辑
		et_address_address.addTextChangedListener(new TextWatcher() {
			private CharSequence temp; // 监听前的文本
			private int editStart; // 光标开始位置
			private int editEnd; // 光标结束位置
			// Same upper bound of 22 that the save click checks; the lower bound of 6 is only
			// checked on save.
			private final int charMaxNum = 22;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 获取光标的开始位置
				editStart = et_address_address.getSelectionStart();
				// 获取光标的结束位置
				editEnd = et_address_address.getSelectionEnd();
				if (temp.length() > charMaxNum) {
					ToastUtil.show(AddAddressActivity.this, "你输入的字数已经超过了限制！");
					// 删出多余字数的字符
					s.delete(editStart - 1, editEnd);
					// 恢复光标位置
					int tempSelection = editStart;
					et_address_address.setText(s);
					et_address_address.setSelection(tempSelection);

				}

			}
		});
	}
	@Override
	public void onClick(View v) {
		// Handles the four views registered in fillData.
		switch (v.getId()) {
		case R.id.ib_addaddress_back:
			finish();
			break;
		case R.id.btn_addaddress_save:
			String receiverName = et_address_name.getText().toString().trim();
			String receiverPhone = et_address_phone.getText().toString().trim();
			String receiverAddress = et_address_address.getText().toString()
					.trim();
			String receivedArea = tv_add_address_area.getText().toString()
					.trim();

			// The network check comes first, so with no connection only the network message
			// appears, even if fields are empty.
			if (NetUtils.hasNetwork(getApplicationContext())) {
				// The area text is filled by the picker's confirm button, so an empty value means
				// no area has been confirmed.
				if(TextUtils.isEmpty(receivedArea)){
					ToastUtil.show(this, "收货地址的区域不能为空");
				}else if (receiverName != null&& ! receiverName.equals("")
						&& receiverPhone != null&& ! receiverPhone.equals("")
						&& receiverAddress != null&& ! receiverAddress.equals("")) {
					
					// The phone must be exactly 11 digits: a 1 followed by 3 to 9. For example,
					// "13800000000" passes and "12800000000" does not.
					if(!receiverPhone.matches("[1][3-9]\\d{9}")){//验证电话号码的方法
						ToastUtil.show(this, "请输入正确的手机号码");
					}else{
						// Runs only after the phone passes; for example "Li" passes, while a
						// one-character or eleven-character name is rejected.
						if (receiverName.length() < 2 || receiverName.length() > 10) {
							ToastUtil.show(this, "姓名长度在2—10位以内");
						} else {
							// For example a five-character address is rejected and a six-character
							// one passes.
							if (receiverAddress.length() < 6
									|| receiverAddress.length() > 22) {
								ToastUtil.show(this, "详细地址长度在6—22位以内");
							} else {
								// Reached only when every check passes; sendAddressToNet checks
								// the network again before sending.
								sendAddressToNet(receiverName, receiverPhone,
										receivedArea, receiverAddress);
							}
						}
					}
				} else {
					ToastUtil.show(this, "收货人姓名手机以及详细地址三项均为必填项");
				}
			} else {
				ToastUtil.show(this, "当前无网络连接，请检查网络");
			}

			break;
		case R.id.tv_add_address_area:
			showAreapop();
			break;
		case R.id.ll_add_address_defult:
			
			// Flips the flag and swaps the drawable so the row always shows the current state.
			if(isdefault){
				isdefault = false;
				iv_add_address_default.setBackgroundResource(R.drawable.btn_choose_default);
			}else{
				isdefault = true;
				iv_add_address_default.setBackgroundResource(R.drawable.btn_choose_select);
			}
			break;
		}
	}

	/**
	 * Kept as fields because updateCities, updateAreas and the wheel listeners read them after
	 * showAreapop has returned.
	 */
	private WheelView id_province;
	private WheelView id_city;
	private WheelView id_district;
	int height;
	int width;
	private void showAreapop() {
		// A new dialog and new wheels are built on every tap of the area text.
		final Dialog dialog = new Dialog(AddAddressActivity.this,
				R.style.LoadingDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(getApplicationContext(),
				R.layout.jf_pop_city, null);
		dialog.setContentView(view);
		android.view.WindowManager.LayoutParams localLayoutParams = dialog
				.getWindow().getAttributes();
		// Places the picker at the bottom of the screen across the full width.
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		id_province = (WheelView) view.findViewById(R.id.id_province);
		id_city = (WheelView) view.findViewById(R.id.id_city);
		id_district = (WheelView) view.findViewById(R.id.id_district);
		// Must run before the province adapter is built, because the adapter reads mProvinceDatas.
		initProvinceDatas();
		id_province.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		id_province.setVisibleItems(7);
		id_district.setVisibleItems(7);
		id_city.setVisibleItems(7);
		// Fills the city and district wheels for the starting province, so the current names are
		// set before the user moves any wheel.
		updateCities();
		updateAreas();
		// 添加change事件
		id_province.addChangingListener(new OnWheelChangedListener() {
			// The three listeners share this body and check which wheel fired: a province change
			// rebuilds cities and, through them, districts; a city change rebuilds districts; a
			// district change only updates the district name and zip.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == id_province) {
					updateCities();
				} else if (wheel == id_city) {
					updateAreas();
				} else if (wheel == id_district) {
					// For example, moving the district wheel to index 2 takes the third district
					// of the current city and looks up its zip.
					mCurrentDistrictName = mDistrictDatasMap
							.get(mCurrentCityName)[newValue];
					mCurrentZipCode = mZipcodeDatasMap
							.get(mCurrentDistrictName);
				}
			}
		});
		// 添加change事件
		id_city.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == id_province) {
					updateCities();
				} else if (wheel == id_city) {
					updateAreas();
				} else if (wheel == id_district) {
					mCurrentDistrictName = mDistrictDatasMap
							.get(mCurrentCityName)[newValue];
					mCurrentZipCode = mZipcodeDatasMap
							.get(mCurrentDistrictName);
				}
			}
		});
			
		// 添加change事件
		id_district.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == id_province) {
					updateCities();
				} else if (wheel == id_city) {
					updateAreas();
				} else if (wheel == id_district) {
					mCurrentDistrictName = mDistrictDatasMap
							.get(mCurrentCityName)[newValue];
					mCurrentZipCode = mZipcodeDatasMap
							.get(mCurrentDistrictName);
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joined with single spaces, e.g. province A, city B and district C give "A B C";
				// this text later becomes the area part of useraddress.
				tv_add_address_area.setText(mCurrentProviceName + " "
						+ mCurrentCityName + " " + mCurrentDistrictName);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void updateAreas() {
		// The city index is read from the current province's list, so mCurrentProviceName must
		// already be set, as updateCities does before calling this.
		int pCurrent = id_city.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no district list gets a one-item array holding an empty string, so the wheel
		// still has an item and areas[0] stays valid.
		if (areas == null) {
			areas = new String[] { "" };
		}
		id_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		id_district.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	/**
	 * Reads the province index, looks up its cities, resets the city wheel to its first item and
	 * then rebuilds the districts for that city.
	 */
	private void updateCities() {
		int pCurrent = id_province.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// Same fallback as for districts: one empty entry keeps index 0 valid for updateAreas.
		if (cities == null) {
			cities = new String[] { "" };
		}
		id_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		id_city.setCurrentItem(0);
		updateAreas();
	}
	private void sendAddressToNet(final String receiverName,
			final String receiverPhone, final String receiverArea,
			final String receiverAddress) {
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams rp = new RequestParams();
			// The owner of the address is the user id from the application's current boss info.
			rp.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo()
					.getUserId());
			rp.addBodyParameter("userName", receiverName);
			rp.addBodyParameter("usertel", receiverPhone);
			// Hyphens are removed from the detail text so one "-" separates area from detail; for
			// example area "A B C" with "Road-5" is sent as "A B C-Road5".
			rp.addBodyParameter("useraddress", receiverArea + "-"
					+ receiverAddress.replace("-", ""));
			if(isdefault){
				rp.addBodyParameter("defStatus", "1");
			}
			

			String addaddress_url = Config.URL + "UserAddress/add";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url, rp,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// Shows the progress dialog for the whole request.
							mdialog.show();
							super.onStart();
						}

						// A transport failure closes the progress dialog and reports that the
						// save did not go through.
						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							mdialog.dismiss();
							ToastUtil.show(AddAddressActivity.this, "提交数据失败");
						
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> arg0) {
							mdialog.dismiss();
							Gson gson = new Gson();
							// Only the status field of the parsed response is read.
							LoginErrorBean errorBean = gson.fromJson(arg0.result,
									LoginErrorBean.class);
							if (errorBean.status == 200) {
								ToastUtil.show(AddAddressActivity.this, "提交数据成功");
								// Reuses the intent that started this activity as the result data;
								// here area and detail are joined with no separator, unlike the
								// request body.
								Intent intent = getIntent();
								intent.putExtra("add_username", receiverName);
								intent.putExtra("add_userphone", receiverPhone);
								intent.putExtra("add_useraddress",
										receiverArea + receiverAddress);
								// Result code 101 tells the caller a new address was saved, and
								// finish returns to it.
								setResult(101, intent);
								finish();
							}else{
								// A reply with any status other than 200 gets the same message as
								// a transport failure and leaves the form open.
								ToastUtil.show(AddAddressActivity.this, "提交数据失败");
							}
						}
					});
		} else {
			ToastUtil.show(this, "当前无网络连接，请检查网络");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels only while the request is in none of the finished states FAILURE, SUCCESS or
		// CANCELLED, so a finished request is left alone.
		if(httpHandler!=null){
			if(httpHandler.getState()!=HttpHandler.State.FAILURE&&httpHandler.getState() !=HttpHandler.State.SUCCESS&& httpHandler.getState()!=HttpHandler.State.CANCELLED){
				httpHandler.cancel();
			}
		}
		super.onDestroy();
	}

}
