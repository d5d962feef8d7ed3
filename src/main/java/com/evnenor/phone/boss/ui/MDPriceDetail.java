/*
 * Shows the service price list for one attribute passed in the intent, with its image and name,
 * and lets the user add, edit or delete services. getData posts userId and attrId, parses the
 * first entry of the "data" array into the services list and hands that list to the adapter;
 * noData then switches between the list and an empty view. Adding and editing both open
 * MDPriceServiceEdit under one request code, and a RESULT_OK return reloads the list. Deletion
 * goes through a confirm dialog to deteleData, which removes the row locally on success. All
 * requests share httpHandler, and the loading view doubles as a busy flag that blocks add, edit
 * and delete while it is visible.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.MDPriceDetailAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MDPriceService;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDPriceDetail extends BaseActivity implements View.OnClickListener {

	private Button btn_left;
	
	private TextView tv_title;
	
	private Button btn_right;
	
	private ImageView iv_photo;
	
	private TextView tv_name;
	
	private ListView lv_service;
	
	private MDPriceDetailAdapter mAdapter;
	
	private String attrId;
	private String attrName;
	private String attrImage;
	
	private List<MDPriceService> services;
	
	/**
	 * Handle of the latest request. Each new request, and onDestroy, cancels it first if it is
	 * still in progress.
	 */
	private HttpHandler<String> httpHandler = null;
	
	private View loading;
	
	private View tv_no_data;
	
	private View errorView;
	private Button btn_refresh;

	/**
	 * Single request code shared by add and edit, so any successful result from the edit screen
	 * triggers a reload.
	 */
	private static final int EDIT_SERVICE = 0x3E9;
	
	/**
	 * Uses one placeholder for missing or loading images and another on failure, and caches in
	 * memory and on disk. RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, halving
	 * bitmap memory.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_moren_picture_big)
		.showImageOnLoading(R.drawable.img_moren_picture_big)
		.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mdprice_detail);
		
		// Order matters: bindEvent reads attrName and attrImage from the intent, and initData then
		// displays them.
		initUI();
		bindEvent();
		initData();
		getData();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		lv_service = (ListView) findViewById(R.id.lv_service);
		loading = findViewById(R.id.loading);
		tv_no_data = findViewById(R.id.tv_no_data);
		errorView = findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}
	
	@Override
	protected void bindEvent() {
		Intent intent = getIntent();
		attrId = intent.getStringExtra("attrId");
		attrName = intent.getStringExtra("attrName");
		attrImage = intent.getStringExtra("attrImage");
		
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText(attrName);
		btn_right.setBackgroundResource(R.drawable.btn_top_add);
		btn_right.setVisibility(View.VISIBLE);
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		
		mAdapter = new MDPriceDetailAdapter(this, mAdapterCallBack);
		lv_service.setAdapter(mAdapter);
	}
	
	private void initData() {
		ImageLoader.getInstance().displayImage(attrImage, iv_photo, mOptions);	// 加载图片
		tv_name.setText(attrName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// Ignored while a request has the loading view showing.
			if (loading.getVisibility() != View.VISIBLE) {
				Intent intent = new Intent(this, MDPriceServiceEdit.class);
				intent.putExtra("attrId", attrId);
				startActivityForResult(intent, EDIT_SERVICE);
			}
			break;
		case R.id.btn_refresh:
			errorView.setVisibility(View.GONE);
			getData();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed edit returns here without a reload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case EDIT_SERVICE:
			getData();
			break;

		default:
			break;
		}
	}
	
	private void getData() {
		// The state check skips cancel when the previous request has already ended.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		
		boolean hasNetwork = NetUtils.hasNetwork(this);
		
		// Without a network the error view with its refresh button is shown, and no request is
		// sent.
		if (!hasNetwork) {
			
			errorView.setVisibility(View.VISIBLE);
		} else {
			String url = Config.URL + "PartyBranchInfo/getServicesAndTariff";

			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("attrId", attrId);
			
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
						JSONObject jsonObj = new JSONObject(responseInfo.result);

						if (jsonObj.optInt("status") == 200) {
							JSONArray jsonArr = jsonObj.optJSONArray("data");

							// Only the first data element is used, and its "serviceList" field is
							// itself a JSON string parsed into MDPriceService beans. If the array
							// is missing or empty, services keeps its previous contents.
							if (jsonArr != null && jsonArr.length() > 0) {
								JSONObject serviceObj = jsonArr.getJSONObject(0);
								String jsonResult = serviceObj.optString("serviceList");
								
								services = FastJsonTools.getBeans(jsonResult, MDPriceService.class);
								mAdapter.updateToList(services);
							}

						} else {

							// On a non-200 status the errorMsg inside "error" is shown as a toast
							// when present, and the list is left as it was.
							if (jsonObj.has("error")) {
								JSONObject jObj = jsonObj.optJSONObject("error");

								if (jObj != null && jObj.has("errorMsg")) {
									String errMsg = jObj.optString("errorMsg");

									if (errMsg != null) {
										ToastUtil.show(MDPriceDetail.this, errMsg);
									}
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Runs after every response, including one whose JSON fails to parse, so the
					// empty view matches whatever services now holds.
					noData();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					
					loading.setVisibility(View.GONE);
					// A network failure shows the retry view; its button hides the view and calls
					// getData again.
					errorView.setVisibility(View.VISIBLE);
				}

			};
			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}
	
	private void noData() {
		// Null and empty both count as no data, e.g. before the first successful load.
		if (services != null && services.size() > 0) {
			lv_service.setVisibility(View.VISIBLE);
			tv_no_data.setVisibility(View.GONE);
		} else {
			lv_service.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
	
	private MDPriceDetailAdapter.MDPriceDetailAdapterCallBack mAdapterCallBack = new MDPriceDetailAdapter.MDPriceDetailAdapterCallBack() {

		@Override
		public void edit(int position) {
			// Passes the service's current fields so the edit screen can prefill them; isEdit
			// marks the request as an edit rather than an add.
			if (loading.getVisibility() != View.VISIBLE) {
				Intent intent = new Intent(MDPriceDetail.this, MDPriceServiceEdit.class);
				intent.putExtra("isEdit", true);
				intent.putExtra("attrId", attrId);
				intent.putExtra("serviceId", services.get(position).serviceId);
				intent.putExtra("serviceContent", services.get(position).serviceContent);
				intent.putExtra("price", services.get(position).price);
				intent.putExtra("discount", services.get(position).discount);
				intent.putExtra("designerLevel", services.get(position).designerLevel);
				intent.putExtra("designerLevelNo", services.get(position).designerLevelNo);
				startActivityForResult(intent, EDIT_SERVICE);
			}
		}

		@Override
		public void detele(final int position) {
			if (loading.getVisibility() != View.VISIBLE) {
				
				// Deletion happens only after the user confirms; cancel does nothing.
				Dialogs.showTwoBtnDialog(MDPriceDetail.this, "温馨提示", "确定删除该服务项目", new Dialogs.DialogClickListener() {
					
					@Override
					public void confirm() {
						deteleData(position);
					}
					
					@Override
					public void cancel() {
						
					}
				}).show();
			}
		}
		
	};
	
	private void deteleData(final int position) {
		// Same cancellation rule as getData.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		
		boolean hasNetwork = NetUtils.hasNetwork(this);
		
		if (!hasNetwork) {
			
			// Unlike getData, a missing network here only shows a toast and leaves the list on
			// screen.
			ToastUtil.show(MDPriceDetail.this, "网络连接失败");
		} else {
			String url = Config.URL + "FareList/deleteFareListForBranch";

			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			// position is captured when the dialog opens and indexes services again when the
			// response arrives.
			params.addBodyParameter("serviceId", services.get(position).serviceId);
			params.addBodyParameter("deleteStatus", "1");
			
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
						JSONObject jsonObj = new JSONObject(responseInfo.result);

						if (jsonObj.optInt("status") == 200) {
							// Removes the row locally instead of reloading and notifies the
							// adapter; noData then swaps to the empty view if that was the last
							// service.
							services.remove(position);
							mAdapter.notifyDataSetChanged();
						} else {

							if (jsonObj.has("error")) {
								JSONObject jObj = jsonObj.optJSONObject("error");

								if (jObj != null && jObj.has("errorMsg")) {
									String errMsg = jObj.optString("errorMsg");

									if (errMsg != null) {
										ToastUtil.show(MDPriceDetail.this, errMsg);
									}
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					noData();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					
					loading.setVisibility(View.GONE);
					
					// A failed delete leaves the list unchanged and only shows a toast.
					ToastUtil.show(MDPriceDetail.this, "网络连接超时");
				}

			};
			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}
}
