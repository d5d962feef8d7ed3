/*
 * Lets the user edit a store address made of a province-city-district choice plus free detail
 * text, and returns all of it to the calling activity. onCreate reads the intent extras in
 * bindEvent. getData then loads the region tree off the UI thread, matches the passed names to
 * indices, and builds the picker dialog from those indices. The background lookup and the picker's
 * listener both write the shared id and name fields, which the confirm button packs into the
 * result Intent. The "flag" extra chooses between two modes: a text confirm button with the region
 * shown up front, or an icon button with a blank region and a 15-character detail limit.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.bean.LocationInfo;
import com.telrivio.library.utils.LocationData;
import com.telrivio.library.utils.LocationDialog;
import com.telrivio.library.utils.MyAsyncTask;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.List;

public class MDInfoEditAddress extends BaseActivity implements
		View.OnClickListener {
	
	private ImageButton btn_left;
	
	private TextView tv_title;
	
	private ImageButton btn_right;
	
	private TextView tv_right;
	
	private TextView tv_city;
	
	private EditText et_content;
	/** 标记，为1时使用图标确认按钮并限制详细地址长度 */
	private int flag;
	
	private List<LocationInfo> locationInfos;
	
	/**
	 * Positions in the region tree for the current province, city and district. They stay 0 when a
	 * passed name is not found, so the lookup then falls back to the first entry at that level.
	 */
	private int proviceIndex = 0;
	private int cityIndex = 0;
	private int districtIndex = 0;
	
	/**
	 * Zip codes of the chosen regions. They are set only after the region tree loads, by getData
	 * or by the picker, so they stay null until one of those has run.
	 */
	private String proviceAreaId;
	private String cityAreaId;
	private String districtAreaId;
	
	private String proviceAreaName;
	private String cityAreaName;
	private String districtAreaName;
	/** 详细地址 */
	private String addressDetailed;
	/** loading对话框 */
	private Dialog loadingDialog;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdinfo_edit_address);
		initUI();
		bindEvent();
		getData();
	}

	@Override
	protected void initUI() {
		// Read here because bindEvent, which runs right after initUI, branches on it.
		flag = getIntent().getIntExtra("flag", 0);
		
		btn_left = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_right = (ImageButton) findViewById(R.id.btn_right1);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void bindEvent() {
		proviceAreaName = getIntent().getStringExtra("proviceAreaName");
		cityAreaName = getIntent().getStringExtra("cityAreaName");
		districtAreaName = getIntent().getStringExtra("districtAreaName");
		addressDetailed = getIntent().getStringExtra("addressDetailed");
		
		tv_title.setText("编辑门店地址");
		if (flag == 1) {
			tv_right.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setImageResource(R.drawable.icon_confirm_edit);
		} else {
			tv_right.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
			tv_right.setText("确定");
		}
		btn_left.setVisibility(View.VISIBLE);
		
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		
		// With flag 1 the region label starts empty even when names were passed in; it gets text
		// only after a pick in the dialog.
		if (flag == 1) {
			tv_city.setText("");
		} else {
			updateAddress();
		}
		
		if (addressDetailed != null) {
			et_content.setText(addressDetailed);
			// Puts the cursor after the existing text so typing appends to it.
			et_content.setSelection(et_content.getText().toString().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			// mDialog is created only when the background load finishes, so taps before that do
			// nothing.
			if (mDialog != null) {
				mDialog.show();
			}
			break;
		case R.id.btn_right1:
		case R.id.tv_right:
			addressDetailed = et_content.getText().toString();
			if (addressDetailed == null || addressDetailed.equals("")) {
				ToastUtil.show(this, "请输入內容");
				return;
			}
			// Only for flag 1: text of more than 15 characters is refused.
			if (flag == 1 && addressDetailed.length() > 15) {
				ToastUtil.show(this, "详细地址不得超过15个字");
				return;
			}
			
			// All six region fields are sent even if the user never opened the picker; they then
			// hold the values matched in getData.
			Intent intent = new Intent();
			intent.putExtra("proviceAreaId", proviceAreaId);
			intent.putExtra("proviceAreaName", proviceAreaName);
			intent.putExtra("cityAreaId", cityAreaId);
			intent.putExtra("cityAreaName", cityAreaName);
			intent.putExtra("districtAreaId", districtAreaId);
			intent.putExtra("districtAreaName", districtAreaName);
			intent.putExtra("addressDetailed", addressDetailed);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void getData() {
		new MyAsyncTask() {
			
			@Override
			protected void onPreExecute() {
				loadingDialog = LDialogs.alertProgress(MDInfoEditAddress.this);
				loadingDialog.show();
			}
			
			@Override
			protected void onPostExecute() {
				loadingDialog.dismiss();
				
				// Built with the matched indices so the picker opens on the current selection;
				// later picks arrive through listener.
				mDialog = LocationDialog.dialogCity(MDInfoEditAddress.this, locationInfos, proviceIndex, cityIndex, districtIndex, listener);
			}
			
			@Override
			protected void doInBackgroundExecute() {
				locationInfos = LocationData.getData(MDInfoEditAddress.this);
				
				// Matches the passed province name by exact equality, and the first match wins.
				// Example: if entry 3 has that name, proviceIndex becomes 3 and the city search
				// runs over entry 3's branchs.
				for (int i = 0; i < locationInfos.size(); i++) {
					if (locationInfos.get(i).name.equals(proviceAreaName)) {
						proviceIndex = i;
						break;
					}
				}
				
				if (locationInfos.size() > proviceIndex) {

					List<LocationInfo> cityInfos = locationInfos.get(proviceIndex).branchs;

					for (int j = 0; j < cityInfos.size(); j++) {
						if (cityInfos.get(j).name.equals(cityAreaName)) {
							cityIndex = j;
							break;
						}
					}
					
					if (cityInfos.size() > cityIndex) {
						List<LocationInfo> areaInfos = cityInfos.get(cityIndex).branchs;
						
						for (int k = 0; k < areaInfos.size(); k++) {
							if (areaInfos.get(k).name.equals(districtAreaName)) {
								districtIndex = k;
								break;
							}
						}
					}
				}
				
				// Overwrites the passed names with the tree's names at the found indices, so an
				// unmatched name is replaced by the first entry of its level.
				proviceAreaId = locationInfos.get(proviceIndex).zipcode;
				proviceAreaName = locationInfos.get(proviceIndex).name;
				cityAreaId = locationInfos.get(proviceIndex).branchs
						.get(cityIndex).zipcode;
				cityAreaName = locationInfos.get(proviceIndex).branchs
						.get(cityIndex).name;
				districtAreaId = locationInfos.get(proviceIndex).branchs
						.get(cityIndex).branchs.get(districtIndex).zipcode;
				districtAreaName = locationInfos.get(proviceIndex).branchs
						.get(cityIndex).branchs.get(districtIndex).name;
			}
		}.execute();
	}
	
	private LocationDialog.OnLocationDialogListener listener = new LocationDialog.OnLocationDialogListener() {

		@Override
		public void confirm(int provice, int city, int district) {
			// The three indices come from the dialog and are read from the same locationInfos tree
			// that built it.
			proviceAreaId = locationInfos.get(provice).zipcode;
			proviceAreaName = locationInfos.get(provice).name;
			cityAreaId = locationInfos.get(provice).branchs.get(city).zipcode;
			cityAreaName = locationInfos.get(provice).branchs.get(city).name;
			districtAreaId = locationInfos.get(provice).branchs.get(city).branchs.get(district).zipcode;
			districtAreaName = locationInfos.get(provice).branchs.get(city).branchs.get(district).name;
			
			updateAddress();
		}
	};
	
	/**
	 * Joins the three names with hyphens, e.g. names A, B and C become "A-B-C"; a null name shows
	 * as "null".
	 */
	private void updateAddress() {
		String address = proviceAreaName + "-" + cityAreaName + "-" + districtAreaName;
		tv_city.setText(address);
	}
}
