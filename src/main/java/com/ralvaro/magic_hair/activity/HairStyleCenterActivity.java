/*
 * Shows the hair packages on offer for the boss's group and lets the user open one to pick a
 * style. The package list comes from a POST request, or from the raw response body kept in shared
 * preferences, and it is flattened into one list grouped by the response's keys. Two tabs share
 * the screen: the sticky-header grid shows every package, and the plain grid shows only those that
 * HairPackageManager reports as held locally. When the detail screen returns a package id, the
 * activity passes the package and style ids back to its own caller and closes.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.boss.net.Config;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.ralvaro.magic_hair.adapter.HairDownloadedAdapter;
import com.ralvaro.magic_hair.adapter.RecommendAdapter;
import com.ralvaro.magic_hair.api.HairPackage;
import com.telrivio.library.mjj.utils.ThreadPoolManager;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.ralvaro.magic_hair.style.HairPackageManager;
import com.ralvaro.magic_hair.style.HairstylePackage;
import com.telrivio.library.utils.FastJsonTools;
import com.ralvaro.magic_hair.view.TitleBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HairStyleCenterActivity extends Activity implements TitleBar.OnNavigationListener {
	private static final int REQUEST_CODE_STYLE_CENTER = 1;
	private TitleBar mTitleBar;
	private StickyGridHeadersGridView gv_fx;
	private RecommendAdapter mAdapter;
	private HairDownloadedAdapter adapter;
	private GridView gridview_fx;
	private View hair_package_downloaded;
	private View hair_package_all;
	/**
	 * Filled side by side in UpdateAllHairPackage: one group name and one package list for each
	 * key of the response's data object, in iteration order.
	 */
	private List<String> groupNmae;
	/**
	 * All packages from every group, flattened in group order. This is the list given to mAdapter,
	 * so a position in gv_fx indexes it.
	 */
	private List<HairPackage> hairs;
	private List<List<HairPackage>> groupHairs;
	/**
	 * Built during field initialisation, which runs on the main thread, so posting through it
	 * brings worker results back to the UI thread.
	 */
	private Handler handler = new Handler();
	private String hairpackageData;
	private SharedPreferences sharedPreferences;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;
	/**
	 * Subset of hairs shown in gridview_fx. It is changed only on the main thread, and a position
	 * in that grid indexes it.
	 */
	private List<HairPackage> downloadedHairs;
	public static final String EXTRA_PACKAGE_ID = "packageId";
	private static final String EXTRA_STYLE_ID = "style_id";
	private static final String EXTRA_SCREEN_REF = "screen_ref";
	
	/**
	 * Callback passed to RecommendAdapter; a "more" click on a group has no effect here.
	 */
	RecommendAdapter.RecommendAdapterBack callBack = new RecommendAdapter.RecommendAdapterBack() {
		
		@Override
		public void clickMore(int groupId) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hair_style_center);
		//获得本地固化的所有发型包信息
		sharedPreferences = getApplicationContext().getSharedPreferences("sp_store", Context.MODE_PRIVATE);
		// An empty default means nothing is cached yet, which sends onCreate down the network
		// branch.
		hairpackageData = sharedPreferences.getString("hairpackage_data", "");
		downloadedHairs = new ArrayList<HairPackage>();
		// initView must run first because bindEvent uses the views it finds. bindEvent creates the
		// lists and mAdapter that UpdateAllHairPackage appends to, so both must come before either
		// data branch.
		initView();
		bindEvent();
		if(TextUtils.isEmpty(hairpackageData)){
			getDate();
		} else{
			UpdateAllHairPackage(hairpackageData);
		}
	}

	@Override
	protected void onResume() {
		// Redraws the grid so package state changed on the detail screen shows up on return.
		if(mAdapter !=null){
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.top);
		mTitleBar.setTitle("    ");
		mTitleBar.setPreBtnRes(R.drawable.icon_back);
		gv_fx = (StickyGridHeadersGridView) findViewById(R.id.gv_fx);
		gridview_fx = (GridView) findViewById(R.id.gridview_fx);
		hair_package_downloaded = findViewById(R.id.hair_package_downloaded);
		hair_package_all = findViewById(R.id.hair_package_all);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast  = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	private void bindEvent() {
		adapter = new HairDownloadedAdapter(this);
		gridview_fx.setAdapter(adapter);
		hair_package_downloaded.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hair_package_all.setBackgroundResource(getApplicationContext().getResources().getColor(R.color.transparent));
				hair_package_downloaded.setBackgroundResource(R.drawable.hair_pink_button);
				final ArrayList<HairstylePackage> downloadedPackage = HairPackageManager.getInstance(getApplicationContext(),MagicHairApp.localHairPackPath).getTempPackage();
				// A null or empty local list skips the worker thread and goes straight to the "no
				// packages" message.
				if(downloadedPackage!=null&&downloadedPackage.size()!=0){
					app_progressbar_layout.setVisibility(View.GONE);
					TipsDialog.getInstance().showProcess(HairStyleCenterActivity.this, R.drawable.tips_loading, "发型包加载中...", true);
					ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
						
						@Override
						public void run() {
							// Runs on the pool thread. Matching uses List.contains, which compares
							// by equals, and keeps the order of hairs.
							final List<HairPackage> matched = new ArrayList<HairPackage>();
							for (int i = 0; i < hairs.size(); i++) {
								if(downloadedPackage.contains(hairs.get(i))){
									matched.add(hairs.get(i));
									
								}
							}
							// Results are applied on the main thread, replacing downloadedHairs in
							// place so the adapter's list and click positions stay in step.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									TipsDialog.getInstance().dismiss();
									downloadedHairs.clear();
									downloadedHairs.addAll(matched);
									adapter.updateDate(downloadedHairs);
									if (downloadedHairs!=null&&downloadedHairs.size()!=0) {
										app_progressbar_layout.setVisibility(View.GONE);
										adapter.updateDate(downloadedHairs);
										gridview_fx.setVisibility(View.VISIBLE);
										gv_fx.setVisibility(View.INVISIBLE);
									} else{
										app_toast.setText("暂无发型包");
										app_toast.setVisibility(View.VISIBLE);
										app_progressbar_layout.setVisibility(View.VISIBLE);
										app_defeat_toast.setVisibility(View.INVISIBLE);
									}
								}
							});
						}
					});
				} else{
					downloadedHairs.clear();
					adapter.updateDate(downloadedHairs);
					app_toast.setText("暂无发型包");
					app_toast.setVisibility(View.VISIBLE);
					app_progressbar_layout.setVisibility(View.VISIBLE);
					app_defeat_toast.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		gridview_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),HairInfosActivity.class);
				// position comes from gridview_fx, whose adapter holds downloadedHairs, so the
				// same index picks the tapped package.
				intent.putExtra("contentId", downloadedHairs.get(position).getContentId());
				intent.putExtra("title",downloadedHairs.get(position).getName());
				intent.putExtra("hairpackage", (Serializable)downloadedHairs.get(position));
				startActivityForResult(intent, REQUEST_CODE_STYLE_CENTER);
			}
		});
		hair_package_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hair_package_downloaded.setBackgroundResource(getApplicationContext().getResources().getColor(R.color.transparent));
				hair_package_all.setBackgroundResource(R.drawable.hair_pink_button);
				// Only switches the visible grid. It does not reload, so an empty hairs list just
				// shows the "no packages" message.
				if (hairs!= null&&hairs.size()!=0) {
					app_progressbar_layout.setVisibility(View.GONE);
				} else{
					app_toast.setText("暂无发型包");
					app_toast.setVisibility(View.VISIBLE);
					app_progressbar_layout.setVisibility(View.VISIBLE);
					app_defeat_toast.setVisibility(View.INVISIBLE);
				}
				gridview_fx.setVisibility(View.INVISIBLE);
				gv_fx.setVisibility(View.VISIBLE);
			}
		});
		// Retry view shown after a failed or unparsable load; tapping it requests the list again.
		app_defeat_toast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDate();
			}
		});
		mTitleBar.setOnNavigationListener(this);
		
		groupNmae = new ArrayList<String>();
		hairs = new ArrayList<HairPackage>();
		groupHairs = new ArrayList<List<HairPackage>>();
		mAdapter = new RecommendAdapter(this, callBack);
		gv_fx.setAdapter(mAdapter);
		gv_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),HairInfosActivity.class);
				// position indexes hairs because mAdapter was given that list in
				// UpdateAllHairPackage.
				intent.putExtra("contentId", hairs.get(position).getContentId());
				intent.putExtra("title",hairs.get(position).getName());
				intent.putExtra("hairpackage", (Serializable)hairs.get(position));
				startActivityForResult(intent, REQUEST_CODE_STYLE_CENTER);
			}
		});
		mTitleBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	/**
	 * Posts the boss's group code to the package endpoint. A loading dialog opens in onStart,
	 * success caches the body and parses it, and failure shows the retry view.
	 */
	private void getDate(){
		LogUtils.i("getDate =");
		// 得到发型数据
		String url = Config.HOST
				+ "/HairPackage/findByGroup/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				TipsDialog.getInstance().showProcess(HairStyleCenterActivity.this, R.drawable.tips_loading, "发型包加载中...", true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw body is stored only when its status is 200. A later launch parses this
				// stored body without making a request.
				if (isStatusOk(responseInfo.result)) {
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.putString("hairpackage_data", responseInfo.result);
					edit.commit();
				}
				LogUtils.i("onSuccess ="+responseInfo.result);
				TipsDialog.getInstance().dismiss();
				// The body is parsed even when its status is not 200, so the server's error
				// message can be toasted.
				UpdateAllHairPackage(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Shows the retry view and hides the plain message, which is the opposite of the
				// "no packages" state.
				app_progressbar_layout.setVisibility(View.VISIBLE);
				app_defeat_toast.setVisibility(View.VISIBLE);
				app_toast.setVisibility(View.INVISIBLE);
				LogUtils.i("onFailure  msg"+msg);
				TipsDialog.getInstance().dismiss();
			}
		};
		HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,url,params,callBack);
	}

	@Override
	public void onPre() {
		HairStyleCenterActivity.this.finish();
	}

	@Override
	public void onNext() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: the detail screen returns packageId 5 and style_id 12, so both are forwarded
		// with RESULT_OK and this screen finishes. A missing packageId reads as -1, and the screen
		// then stays open.
		switch (requestCode)
		{
			case REQUEST_CODE_STYLE_CENTER:
				if (resultCode == Activity.RESULT_OK && data != null)
				{
					long packId = data.getLongExtra(EXTRA_PACKAGE_ID, -1);
					long styleId = data.getLongExtra(EXTRA_STYLE_ID, -1);
					if (packId != -1)
					{
						Intent intent = new Intent();
						intent.putExtra(EXTRA_PACKAGE_ID, packId);
						intent.putExtra(EXTRA_STYLE_ID, styleId);
						System.out.println("styleId ==="+styleId);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			default:
		}
	}
	
	/**
	 * Checks status with org.json, then walks the data object with Gson, because each key there
	 * names a group. Example: data {"A":[p,q],"B":[r]} gives groupNmae [A,B], p and q group 0 with
	 * show 1 and 2, r group 1 with no show set, and hairs [p,q,r].
	 */
	private void UpdateAllHairPackage(String responseInfo){
		try {
			JSONObject json;
			json = new JSONObject(responseInfo);
			int status = json.getInt("status");
			if (status == 200) {
				JsonParser jsonParser =new JsonParser();
				JsonObject jsonObject =jsonParser.parse(responseInfo).getAsJsonObject();
				JsonObject dataObject = jsonObject.getAsJsonObject("data");
				Set<Map.Entry<String, JsonElement>> entrySet = dataObject.entrySet();
				Iterator<Map.Entry<String, JsonElement>> iterator = entrySet.iterator();
				// Group index given to every package of the current key; it counts up from 0 in
				// key order.
				int i=0;
				while (iterator.hasNext()) {
					Map.Entry<String, JsonElement> next = iterator.next();
					groupNmae.add(next.getKey());
					List<HairPackage> beans = FastJsonTools.getBeans(next.getValue().toString(), HairPackage.class);
					LogUtils.i("entry.getKey()"+next.getKey());
					groupHairs.add(beans);
					for (int j = 0; j < beans.size(); j++) {
						
						beans.get(j).setGroupId(i);
						beans.get(j).setGroupName(next.getKey());
						// Only packages of the first group get a show value, numbered from 1.
						if (i==0) {
							beans.get(j).setShow(j+1);
						}
					}
					int size = beans.size();
					// subList(0, size) covers the whole list, so every bean of the group is
					// appended.
					hairs.addAll(beans.subList(0, size));
					i++;
				}
				if (hairs!=null&&hairs.size()!=0) {
					app_progressbar_layout.setVisibility(View.GONE);
				} else{
					app_toast.setText("暂无发型包");
					app_toast.setVisibility(View.VISIBLE);
					app_progressbar_layout.setVisibility(View.VISIBLE);
					app_defeat_toast.setVisibility(View.INVISIBLE);
				}
				mAdapter.updateDate(hairs);
				
				
			} else {
				// On a non-200 status the layout is left as it was; the server's errorMsg is
				// toasted only when an error object is present.
				JSONObject optJSONObject = json.optJSONObject("error");
				if (optJSONObject != null) {
					String optString = optJSONObject.optString("errorMsg");
					Toast.makeText(getApplicationContext(), optString,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparsable text shows the retry view so the user can fetch again.
			app_progressbar_layout.setVisibility(View.VISIBLE);
			app_defeat_toast.setVisibility(View.VISIBLE);
			app_toast.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Returns false both for a status other than 200 and for a body that is not JSON or has no
	 * integer status, so such bodies are never cached.
	 */
	private boolean isStatusOk(String body) {
		try {
			return new JSONObject(body).getInt("status") == 200;
		} catch (JSONException e) {
			return false;
		}
	}
	
}
