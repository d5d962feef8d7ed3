/*
 * Edits or deletes one saved delivery address. The existing values arrive as Intent extras, and
 * the stored address string is split at its first hyphen into a region label and a detail line. A
 * bottom dialog with three linked wheels (province, city, district) picks the region, using
 * province, city and district data from the base activity. Save checks the inputs and POSTs them
 * to the edit endpoint, and delete asks for confirmation before POSTing the id to the delete
 * endpoint. On a 200 status the activity sets a result code the caller can tell apart and
 * finishes.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class EditAddressActivity extends JFBaseActivity implements View.OnClickListener{

	/**
	 * Wheel references are reassigned each time the region dialog is built, so they always point
	 * at the wheels of the most recently opened dialog.
	 */
	private WheelView id_province;
	private WheelView id_city;
	private WheelView id_district;
	private ImageButton ib_addaddress_back;
	private TextView tv_addaddress_title;
	// 保存按钮
	private Button btn_addaddress_save;
	// 删除按钮
	private Button btn_edit_address_delete;
	private EditText et_addaddress_name;
	private EditText et_addaddress_phone;
	// 区域
	private TextView tv_addaddress_area;
	private EditText et_addaddress_address;
	private LinearLayout ll_addaddress_defult;
	private ImageView iv_addaddress_default;

	private String user_name;
	private String user_phone;
	private String user_address;
	/**
	 * Read from the "position" extra, falling back to 1 when the extra is absent.
	 */
	private int posotion;
	/**
	 * Server id of the address being edited, sent by both save and delete; it is -1 when the
	 * Intent has no "id" extra.
	 */
	private int id;

	int width;

	int height;

	/**
	 * Handle of the latest save or delete request, kept so onDestroy can cancel it if it is still
	 * running.
	 */
	private HttpHandler<String> httpHandler = null;

	/**
	 * Progress dialog built once in onCreate and shared by the save and delete callbacks: shown in
	 * onStart and dismissed on success or failure.
	 */
	private Dialog mdialog;

	// 是否默认,true为默认
	private boolean isdefault = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jf_activity_addaddress);
		// Created before initView and fillData so it exists before any request can start.
		mdialog = LDialogs.alertProgress(EditAddressActivity.this);
		initView();
		fillData();
	}

	/**
	 * Rebuilds the district wheel for the city now selected and resets it to the first district.
	 * It also sets the current city, district and zip-code fields from the inherited maps. A city
	 * with no districts gets a single empty entry, so the wheel is never empty and areas[0] always
	 * exists.
	 */
	private void updateAreas() {
		int pCurrent = id_city.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		if (areas == null) {
			areas = new String[] { "" };
		}
		id_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		id_district.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	/**
	 * Reads the selected province, loads its cities into the city wheel, and resets that wheel to
	 * index 0. It then calls updateAreas, so a province change flows down to city and district. A
	 * province with no cities gets one empty entry.
	 */
	private void updateCities() {
		int pCurrent = id_province.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		id_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		id_city.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * Listeners are attached after initView, because the view fields are only set there.
	 */
	private void fillData() {
		ib_addaddress_back.setOnClickListener(this);
		btn_addaddress_save.setOnClickListener(this);
		btn_edit_address_delete.setOnClickListener(this);
		tv_addaddress_area.setOnClickListener(this);
		ll_addaddress_defult.setOnClickListener(this);
	}

	private void initView() {
		Intent intent = getIntent();
		user_name = intent.getStringExtra("user_name");
		user_phone = intent.getStringExtra("user_phone");
		user_address = intent.getStringExtra("user_address");
		// Falls back to 1 when there is no "position" extra.
		posotion = intent.getIntExtra("position", 1);
		isdefault = intent.getBooleanExtra("default", false);
		id = intent.getIntExtra("id", -1);
		ib_addaddress_back = (ImageButton) findViewById(R.id.ib_addaddress_back);
		tv_addaddress_title = (TextView) findViewById(R.id.tv_addaddress_title);
		tv_addaddress_title.setText("编辑收货地址");
		btn_addaddress_save = (Button) findViewById(R.id.btn_addaddress_save);
		width = ApplicationEx.getInstance().getDeviceInfo().getScreenWidth();
		height = ApplicationEx.getInstance().getDeviceInfo()
				.getScreenHeight();
		btn_edit_address_delete = (Button) findViewById(R.id.btn_edit_address_delete);
		et_addaddress_name = (EditText) findViewById(R.id.et_addaddress_name);
		et_addaddress_phone = (EditText) findViewById(R.id.et_addaddress_phone);
		tv_addaddress_area = (TextView) findViewById(R.id.tv_addaddress_area);
		et_addaddress_address = (EditText) findViewById(R.id.et_addaddress_address);
		ll_addaddress_defult = (LinearLayout) findViewById(R.id.ll_addaddress_defult);
		iv_addaddress_default = (ImageView) findViewById(R.id.iv_addaddress_default);
		if (isdefault) {
			iv_addaddress_default
					.setBackgroundResource(R.drawable.btn_choose_select);
		} else {
			iv_addaddress_default
					.setBackgroundResource(R.drawable.btn_choose_default);
		}
		// Caps the receiver name at charMaxNum (10) characters. When the text captured in
		// beforeTextChanged is longer than that, the character before the cursor through the
		// selection end is deleted. The text is then set again and the cursor is put back at the
		// old start.
		et_addaddress_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp; // 监听前的文本
			private int editStart; // 光标开始位置
			private int editEnd; // 光标结束位置
			private final int charMaxNum = 10;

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
				// 获取光标位置
				editStart = et_addaddress_name.getSelectionStart();
				editEnd = et_addaddress_name.getSelectionEnd();
				if (temp.length() > charMaxNum) {
					ToastUtil.show(EditAddressActivity.this, "你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_addaddress_name.setText(s);
					et_addaddress_name.setSelection(tempSelection);
				}
			}
		});
		// Same cap as the name watcher, but set to 22 characters, which matches the upper bound
		// that sendaddressToNet checks for the detail address.
		et_addaddress_address.addTextChangedListener(new TextWatcher() {
			private CharSequence temp; // 监听前的文本
			private int editStart; // 光标开始位置
			private int editEnd; // 光标结束位置
			private final int charMaxNum = 22;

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
				// 获取光标位置
				editStart = et_addaddress_address.getSelectionStart();
				editEnd = et_addaddress_address.getSelectionEnd();
				if (temp.length() > charMaxNum) {
					ToastUtil.show(EditAddressActivity.this, "你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_addaddress_address.setText(s);
					et_addaddress_address.setSelection(tempSelection);
				}
			}
		});
		if (user_name != null && !user_name.equals("")) {
			et_addaddress_name.setText(user_name);
		}
		if (user_phone != null && !user_phone.equals("")) {
			et_addaddress_phone.setText(user_phone);
		}
		// The stored address has the form "<region>-<detail>", as built in sendAddressToNet. The
		// text before the first hyphen fills the region label. The detail field gets the text
		// after it, without the last character. Example: "P C D-Road1x" gives the region "P C D"
		// and the detail "Road1". If the hyphen is the last character, the detail is left empty.
		if (user_address != null && !user_address.equals("")) {
			tv_addaddress_area.setText(user_address.subSequence(0, user_address.indexOf("-")));
			if(user_address.length()-1==user_address.subSequence(0, user_address.indexOf("-")).length()){
				et_addaddress_address.setText("");
			}else{
				et_addaddress_address.setText(user_address.subSequence(user_address.indexOf("-")+1, user_address.length()-1));
			}
		}else{
			tv_addaddress_area.setText("");
			et_addaddress_address.setText("");
		}
	}

	/**
	 * 点击事件触发
	 */
	@Override
	public void onClick(View v) {
		// Save, back, region picker, default toggle and delete all go through this one switch;
		// fillData registers this activity as each one's listener.
		switch (v.getId()) {
		case R.id.ib_addaddress_back:
			finish();
			break;
		case R.id.btn_addaddress_save:
			sendaddressToNet();
			break;
		case R.id.tv_addaddress_area:
			showAreapop(v);
			break;
		// Flips the local default flag and its check image. Nothing is sent until the user taps
		// save.
		case R.id.ll_addaddress_defult:
			if (isdefault) {
				isdefault = false;
				iv_addaddress_default
						.setBackgroundResource(R.drawable.btn_choose_default);
			} else {
				isdefault = true;
				iv_addaddress_default
						.setBackgroundResource(R.drawable.btn_choose_select);
			}
			break;
		case R.id.btn_edit_address_delete:
			// Delete only runs after the user confirms; cancel does nothing.
			Dialogs.showTwoBtnDialog(this,"温馨提示", "确认删除该地址",  new Dialogs.DialogClickListener() {
				@Override
				public void confirm() {
					deleteAddress();
				}
				@Override
				public void cancel() {
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 提交网络请求给服务器
	 */
	private void sendaddressToNet() {
		// 提交数据给服务器
		String recName = et_addaddress_name.getText().toString().trim();
		String recPhone = et_addaddress_phone.getText().toString().trim();
		String recAddress = et_addaddress_address.getText().toString().trim();
		String recArea = tv_addaddress_area.getText().toString().trim();

		// Checks run in this order: network, then a non-empty region, then that all three text
		// fields are filled, then phone format, then name length (2 to 10), then detail length (6
		// to 22). Each failure shows one toast and stops there, so only the first problem is
		// reported.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			if (TextUtils.isEmpty(recArea)) {
				ToastUtil.show(EditAddressActivity.this, "收货地址的区域不能为空");
			} else if (recName != null && !recName.equals("") && recPhone != null && !recPhone.equals("") && recAddress != null && !recAddress.equals("")) {
				// Accepts exactly 11 digits starting with 1 and then 3 to 9, e.g.
				// "13812345678".
				if (!recPhone.matches("[1][3-9]\\d{9}")) {
					ToastUtil.show(EditAddressActivity.this, "请输入正确的手机号码");
				} else if (recName.length() < 2 || recName.length() > 10) {
						ToastUtil.show(EditAddressActivity.this, "姓名长度在2—10位以内");
					} else if (recAddress.length() < 6 || recAddress.length() > 22) {
					ToastUtil.show(EditAddressActivity.this, "详细地址长度在6—22位以内");
					} else {
					sendAddressToNet(recName, recPhone, recArea,
									recAddress);
					}
			} else {
				ToastUtil.show(EditAddressActivity.this, "收货人姓名手机以及详细地址三项均为必填项");
			}
		} else {
			ToastUtil.show(EditAddressActivity.this, "当前无网络连接，请检查网络");
		}
	}

	/**
	 * Sends the edited address as form fields. Any hyphens are stripped from the detail before it
	 * is joined to the region with a single hyphen, so the first hyphen stays the separator that
	 * initView splits on. Example: region "P C D" and detail "No-5" become "P C D-No5".
	 */
	private void sendAddressToNet(String recName, String recPhone,
			String recArea, String recAddress) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id+"");// 用户地址id
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("userName", recName);// 用户姓名
		params.addBodyParameter("usertel", recPhone);// 用户电话
		params.addBodyParameter("useraddress", recArea + "-"+recAddress.replace("-", ""));// 用户地址
		// defStatus is sent only when the address is marked default; otherwise the field is left
		// out of the request.
		if(isdefault){
			params.addBodyParameter("defStatus", "1");// 默认地址
		}
		String addaddress_url = Config.URL + "UserAddress/edit";

		// The handle is stored in the field so onDestroy can cancel a request that has not
		// finished.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						mdialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mdialog.dismiss();
						ToastUtil.show(EditAddressActivity.this, "提交数据失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mdialog.dismiss();
						Gson gson = new Gson();
						LoginErrorBean errorBean = gson.fromJson(arg0.result,
								LoginErrorBean.class);
						// The reply is parsed as LoginErrorBean, and status 200 is the only
						// success case. Result code 1011 tells the caller the address was edited.
						if (errorBean.status == 200) {
							ToastUtil.show(EditAddressActivity.this, "提交数据成功");
							setResult(1011);
							finish();
						} else {
							ToastUtil.show(EditAddressActivity.this, "提交数据失败");
						}
					}
				});

	}

	/**
	 * Builds a new region dialog each time it is opened, docked to the bottom at full width, and
	 * not closed by touches outside. The wheels are found in the new view and the province adapter
	 * is set up after initProvinceDatas. Then updateCities sets the city and district wheels to
	 * match the first province.
	 */
	private void showAreapop(View v) {
		final Dialog dialog = new Dialog(this, R.style.LoadingDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(getApplicationContext(), R.layout.jf_pop_city,
				null);
		dialog.setContentView(view);
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		id_province = (WheelView) view.findViewById(R.id.id_province);
		id_city = (WheelView) view.findViewById(R.id.id_city);
		id_district = (WheelView) view.findViewById(R.id.id_district);
		initProvinceDatas();
		id_province.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));

		id_province.setVisibleItems(7);
		id_district.setVisibleItems(7);
		id_city.setVisibleItems(7);
		updateCities();
		updateAreas();

		// The three listeners share the same body and check which wheel fired. A province change
		// rebuilds cities and districts, and a city change rebuilds districts. A district change
		// looks up the chosen district name and its zip code by the new index.
		id_province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == id_province) {
					updateCities();
				} else if (wheel == id_city) {
					updateAreas();
				} else if (wheel == id_district) {
					// mCurrentDistrictName and mCurrentZipCode are set here when the district
					// wheel itself changes, and reset to the first district in updateAreas.
					mCurrentDistrictName = mDistrictDatasMap
							.get(mCurrentCityName)[newValue];
					mCurrentZipCode = mZipcodeDatasMap
							.get(mCurrentDistrictName);
				}
			}
		});
		id_city.addChangingListener(new OnWheelChangedListener() {
			@Override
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
		id_district.addChangingListener(new OnWheelChangedListener() {
			@Override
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
		// The region label becomes the three names joined by single spaces, for example "P C D".
		// Save then requires this label to be non-empty.
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Province and city names are refreshed by updateCities and updateAreas. The
				// district name comes from updateAreas and the district wheel's listener.
				tv_addaddress_area.setText(mCurrentProviceName + " "
						+ mCurrentCityName + " " + mCurrentDistrictName);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Posts only the address id. On status 200 it sets result 1111 so the caller can tell a delete
	 * from an edit (1011), then finishes. A network failure only prints the message; no toast is
	 * shown.
	 */
	private void deleteAddress() {
		// 提交数据给服务器
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id+"");// 用户地址id

			String addaddress_url = Config.URL + "UserAddress/delete";

			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mdialog.dismiss();
							System.out.println(arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mdialog.dismiss();
							Gson gson = new Gson();
							LoginErrorBean errorBean = gson.fromJson(
									arg0.result, LoginErrorBean.class);
							if (errorBean.status == 200) {
								ToastUtil.show(EditAddressActivity.this,
										"地址删除成功");
								setResult(1111);
								finish();
							} else {
								ToastUtil.show(EditAddressActivity.this,
										"地址删除失败");
							}
						}
					});
		} else {
			ToastUtil.show(EditAddressActivity.this, "当前无网络连接，请检查网络");
		}
	}



	@Override
	protected void onDestroy() {
		// Cancels only a request that is still running; a handle that has already failed,
		// succeeded or been cancelled is left alone.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request and result code pair fills one field from a named extra: 1/2 gives
		// "username", 3/4 gives "userphone", 5/6 gives "useraddress". Null or empty values are
		// ignored.
		if (requestCode == 1 && resultCode == 2) {
			if (data != null) {
				String name = data.getExtras().getString("username");
				if (name != null && !name.equals("")) {
					et_addaddress_name.setText(name);
				}
			}
		}
		if (requestCode == 3 && resultCode == 4) {
			if (data != null) {
				String phone = data.getExtras().getString("userphone");
				if (phone != null && !phone.equals("")) {
					et_addaddress_phone.setText(phone);
				}
			}
		}

		if (requestCode == 5 && resultCode == 6) {
			if (data != null) {
				String address = data.getExtras().getString("useraddress");
				if (address != null && !address.equals("")) {
					et_addaddress_address.setText(address);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, not a key repeat, finishes the activity and consumes the event.
		// Every other key returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

}
