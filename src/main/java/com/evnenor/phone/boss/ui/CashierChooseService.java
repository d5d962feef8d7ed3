/*
 * Lets the user pick services from a fare list and hands the picks back to the calling screen.
 * onCreate runs initUI, bindEvent and getData in that order. getData fills serviceItems, the
 * adapter records a chosen entry per item, and update shows the right button only while something
 * is chosen. Pressing it gathers the chosen entries into services. With an appointmentId extra
 * they are first saved to the appointment through editData; without one they are returned at once.
 * Both paths end with RESULT_OK and the list in the items extra.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.evnenor.phone.boss.adapter.CashierServiceListAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CashierServiceItem;
import com.evnenor.phone.boss.entity.ConsumptonDetails;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierChooseService extends BaseActivity implements View.OnClickListener 
{
	private Button btn_left;
	private Button btn_right;
	private ListView lv_service;
	private CashierServiceListAdapter mAdapter;
	/**
	 * Null until getData succeeds; an item's getChooseItem is non-null once the user has picked an
	 * entry for it.
	 */
	private List<CashierServiceItem> serviceItems;
	private Dialog mDialog;
	private RelativeLayout rl_error;
	private Button btn_refresh;
	private HttpHandler<String> httpHandler = null;
	/**
	 * Filled on the right-button press, then read by editData and put in the result intent, so it
	 * must be built before editData runs.
	 */
	private List<ConsumptonDetails> services;
	/**
	 * Null when the caller passes no appointmentId extra, which selects the return-only path in
	 * onClick.
	 */
	private String appointmentId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_choose_service);
		initUI();
		bindEvent();
		getData();
	}
	
	/**
	 * Hides the right button, then shows it again if any item has a chosen entry, so it is visible
	 * only while at least one is picked.
	 */
	private CashierServiceListAdapter.CashierServiceListAdapterCallBack updateCallbBack = new CashierServiceListAdapter.CashierServiceListAdapterCallBack() {
		
		@Override
		public void update() 
		{
			btn_right.setVisibility(View.GONE);
			for(int i=0;i<serviceItems.size();i++)
			{
				if(serviceItems.get(i).getChooseItem()!=null)
				{
					btn_right.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	private void initUI() 
	{
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		lv_service = (ListView) findViewById(R.id.lv_service);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	private void bindEvent() 
	{
		appointmentId=getIntent().getStringExtra("appointmentId");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		mAdapter = new CashierServiceListAdapter(this, updateCallbBack);
		lv_service.setAdapter(mAdapter);
		mDialog=LDialogs.alertProgress(this);
	}

	@Override
	public void onClick(View v) 
	{
	    	switch (v.getId()) 
	    	{
    		case R.id.btn_left:
    			finish();
    			break;
    		case R.id.btn_right:
    			// Rebuilt in list order on every press, so repeated presses never pile up
    			// duplicates.
    			services=new ArrayList<ConsumptonDetails>();	
    			for (int i = 0; i < serviceItems.size(); i++) 
    			{
    				if(serviceItems.get(i).getChooseItem()!=null)
    				{
    					services.add(serviceItems.get(i).getChooseItem());
    				}
    			}
    			if(appointmentId!=null)
    			{
    				editData();
    			}else{
    				Intent intent=new Intent();
    				intent.putExtra("items", (Serializable) services);
    				setResult(RESULT_OK, intent);
    				finish();
    			}
    			
    			break;
    		case R.id.btn_refresh:
    			getData();
    			rl_error.setVisibility(View.GONE);
    			break;
    		default:
    			break;
		}
	}
	
	/**
	 * Posts the current user id as designerUserId. On status 200 the data string is parsed into
	 * serviceItems and shown. Any other status, bad JSON or a network failure shows the error
	 * panel, whose refresh button calls this again.
	 */
	private void getData() {
		String url = Config.URL + "FareList/mirrorFareList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("designerUserId", ApplicationEx
				.getInstance().getBossInfo().getUserId());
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
					int status = object.optInt("status");
					if (status == 200) {
						String data = object.optString("data");
						serviceItems = FastJsonTools.getBeans(data,
								CashierServiceItem.class);
						mAdapter.updateToList(serviceItems);
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					rl_error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}
	
	/**
	 * Builds a multipart body rather than plain parameters: appointmentId and userId once, then
	 * five UTF-8 text parts for each chosen service.
	 */
	private void editData()
	{
		String url = Config.URL + "Appointment/mirrorEditAppoint";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appointmentId", appointmentId);
        map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
     	if (params != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    multipartEntity.addPart(key, new StringBody(value,
                            Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
		// The same five part names repeat once per service in the same order, so values line up by
		// position: the second hairdressingItem, itemName, serviceId, serviceContent and price all
		// come from the second entry of services.
		for (int i = 0; i < services.size(); i++) 
		{
			try {
				multipartEntity.addPart("hairdressingItem", new StringBody(services.get(i).getHairdressingItem(),
						Charset.forName("UTF-8")));
				multipartEntity.addPart("itemName", new StringBody(services.get(i).getItemName(),
						Charset.forName("UTF-8")));
				multipartEntity.addPart("serviceId", new StringBody(services.get(i).getServiceId(),
						Charset.forName("UTF-8")));
			    // serviceContent goes through String.valueOf, while the other four fields are
			    // passed to StringBody directly.
			    multipartEntity.addPart("serviceContent", new StringBody(String.valueOf(services.get(i).getServiceContent()),
			    		Charset.forName("UTF-8")));
			    multipartEntity.addPart("price", new StringBody(services.get(i).getPrice(),
			    		Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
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
					int status = json.optInt("status");
					// On success the saved entries are returned the same way as on the return-only
					// path in onClick, and then the screen closes.
					if (status == 200) 
					{
						Intent intent=new Intent();
	    				intent.putExtra("items", (Serializable) services);
	    				setResult(RESULT_OK, intent);
						finish();
					} else {
						// Shows error.errorMsg only when both the error object and the message
						// exist; otherwise a failed save just closes the dialog.
						if (json.has("error")) {
							JSONObject error = json.optJSONObject("error");
							if(error!=null)
							{
								if (error.has("errorMsg")) {
									String errorMsg = error.optString("errorMsg");
									if(errorMsg!=null)
									{
										ToastUtil.show(CashierChooseService.this, errorMsg);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparseable response gets the same connection-failure toast as onFailure.
					ToastUtil.show(CashierChooseService.this, "网络连接失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(CashierChooseService.this, "网络连接失败");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the held request unless it has already failed, succeeded or been cancelled; the
		// field holds whichever of getData or editData ran last.
		if (httpHandler!= null
	                && httpHandler.getState() != HttpHandler.State.FAILURE
	                && httpHandler.getState() != HttpHandler.State.SUCCESS
	                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
	            httpHandler.cancel();
	       }
	}
}
