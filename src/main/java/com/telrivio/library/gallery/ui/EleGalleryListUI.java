/*
 * Shows a grid of gallery images in one of two modes, chosen by the intent flag. Mode 1 loads one
 * album's picture list by its id; mode 2 loads every image the user has collected. A successful
 * load refills the single mList, which is shared with the grid adapter and is also passed to
 * EleGalleryDetailsUI when an item is tapped. When that screen returns result code 1, its list
 * replaces mList. The adapter's collect callback posts a save or delete request and flips the
 * item's collectStatus. Failed or empty loads hide the grid behind NetMessageView, whose refresh
 * action reruns the load for the current mode.
 */
package com.telrivio.library.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.gallery.adapter.EleGalleryListAdapter;
import com.telrivio.library.gallery.bean.EleGalleryCollectItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EleGalleryListUI extends BaseActivity implements OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title,tv_egall_count,tv_egall_limittime;
	private GridView gv_egall;
	private int flag; // 1:电子相册 2:我的收藏
	private String title,limittime;
	private List<EleGalleryCollectItem> mList;
	private EleGalleryListAdapter galleryListAdapter;
	/**
	 * Sent as the "id" parameter of the album-detail request, which only mode 1 makes.
	 */
	private String id_2; // 电子相册的id
	private NetMessageView view_egall_netmessage;
	private View elegallery_progress;
	private ImageView progress_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ega_elegallerylist_ui);
		initData();
		initUI();
		bindEvent();
	}

	private void initData() {
		// A missing flag defaults to album mode 1.
		flag=getIntent().getIntExtra("flag", 1);
		// Created before the adapter so that the adapter, the load callbacks and the details
		// screen all start from the same list instance.
		mList=new ArrayList<EleGalleryCollectItem>();
		title=getIntent().getStringExtra("title");
		limittime=getIntent().getStringExtra("limittime");
		id_2=getIntent().getStringExtra("id");
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_egall_count = (TextView) findViewById(R.id.tv_egall_count);
		tv_egall_limittime = (TextView) findViewById(R.id.tv_egall_limittime);
		gv_egall = (GridView) findViewById(R.id.gv_egall);
		view_egall_netmessage = (NetMessageView) findViewById(R.id.view_egall_netmessage);
		elegallery_progress = findViewById(R.id.elegallery_progress);
		progress_image= (ImageView) findViewById(R.id.progress_image);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		gv_egall.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Joins every address followed by a comma; for addresses a and b the buffer holds
				// "a,b,".
				StringBuffer buffer=new StringBuffer();
				for (int i = 0; i < mList.size(); i++) {
					buffer.append(mList.get(i).address+",");
				}
				Intent intent=new Intent(EleGalleryListUI.this, EleGalleryDetailsUI.class);
				Bundle bundle=new Bundle();
				bundle.putInt("position", position);
				// Dropping the last character removes the trailing comma, so "a,b," becomes "a,b".
				bundle.putString("picList",(String) buffer.toString().subSequence(0, buffer.toString().length()-1));
				bundle.putSerializable("list", (Serializable)mList);
				bundle.putInt("flag", flag);
				intent.putExtras(bundle);
				// Request code 0 is matched in onActivityResult, together with result code 1.
				startActivityForResult(intent,0);
			}
		});
		
		view_egall_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				// Retry shows the spinner again and reruns the loader for the current mode; a flag
				// other than 1 or 2 triggers no load.
				showLoading(elegallery_progress,progress_image);
				if (flag==1) {  // 电子相册
					getDataFromNet();
				}else if (flag==2) {  // 我的收藏
					getData();
				}
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		// The load starts before the adapter is created below. Its response callback only runs
		// after bindEvent returns, so galleryListAdapter is already set when the callback uses it.
		if (flag==1) {
			tv_title.setText(title);
			// Only values longer than 10 characters are shown, cut to their first 10; a value of
			// exactly 10 characters or fewer shows no expiry text.
			if (!TextUtils.isEmpty(limittime)&&limittime.length()>10) {
				String substring = limittime.substring(0, 10);
				tv_egall_limittime.setText(getResources().getString(R.string.dzhc_youxiaoqizhi)+substring);
			}
			showLoading(elegallery_progress,progress_image);
			getDataFromNet();
		}else if (flag==2) {
			// In collection mode the title comes from a string resource, and the count stays
			// hidden until getData fills it in.
			tv_title.setText(R.string.dzhc_wodeshoucang);
			tv_egall_limittime.setVisibility(View.GONE);
			tv_egall_count.setVisibility(View.GONE);
		}
		galleryListAdapter = new EleGalleryListAdapter(EleGalleryListUI.this, mList, new EleGalleryListAdapter.EleGalleryCallBack() {
			
			@Override
			public void collectFocus(int position, String status) {
				showLoading(elegallery_progress, progress_image);
				if ("1".equals(status)) { // 已收藏，取消收藏
					ChangeCollectState(position, true,mList.get(position).address);
				}else { // 添加收藏
					ChangeCollectState(position, false,mList.get(position).address);
				}
				
			}
		});
		gv_egall.setAdapter(galleryListAdapter);
		// In collection mode the load starts only after the adapter is attached.
		if (flag==2) {
			showLoading(elegallery_progress,progress_image);
			getData();
		}
	}
	
	private void getDataFromNet() {
		if (NetUtils.hasNetwork(EleGalleryListUI.this)) {
			String url="http://api.example/evnenor//CoolAlbum/getPhotoCollectionDetail";
			RequestParams params=new RequestParams(url);
			params.addBodyParameter("id", id_2);  
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));  
			// A page size of 9999 asks for the whole album in one response, because no further
			// pages are ever requested.
			params.addBodyParameter("pageSize", "9999");  
			x.http().get(params, new CommonCallback<JSONObject>() {
				
				@Override
				public void onSuccess(JSONObject result) {
					if (result.optInt("status")==200) {
						// The pictures arrive as a JSON array string under data.pictureList, which
						// FastJsonTools turns into item beans.
						String optString = result.optJSONObject("data").optString("pictureList");
						List<EleGalleryCollectItem> centerBeans = FastJsonTools.getBeans(optString, EleGalleryCollectItem.class);
						// Clearing and refilling keeps the same list instance, so the adapter and
						// later taps see the new items.
						mList.clear();
						mList.addAll(centerBeans);
						tv_egall_count.setVisibility(View.VISIBLE);
						// The count text is the list size placed between two string resources.
						tv_egall_count.setText(getResources().getString(R.string.dzhc_gong)+mList.size()+getResources().getString(R.string.dzhc_zhang));
						galleryListAdapter.updateList(mList);
						// nodata then chooses between the grid and the empty message.
						nodata();
					}else {
						gv_egall.setVisibility(View.GONE);
						view_egall_netmessage.setVisibility(View.VISIBLE);
						view_egall_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}
				
				@Override
				public void onFinished() {
					// onFinished runs on every outcome, so the spinner is always hidden once a
					// request ends.
					hideLoading(elegallery_progress,progress_image);
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					gv_egall.setVisibility(View.GONE);
					view_egall_netmessage.setVisibility(View.VISIBLE);
					view_egall_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
				
				@Override
				public void onCancelled(CancelledException arg0) {
				}
			});
		}else {
			// With no network no request is made, so the spinner is hidden here and NetMessageView
			// shows its default network error.
			hideLoading(elegallery_progress,progress_image);
			gv_egall.setVisibility(View.GONE);
			view_egall_netmessage.setVisibility(View.VISIBLE);
			view_egall_netmessage.showNetError();
		}
	}

	/**
	 * 添加或取消收藏
	 */
	private void ChangeCollectState(final int position,final boolean b,String path) {
		// Uses the same save and delete endpoints and multipart body as the details screen.
		if (NetUtils.hasNetwork(EleGalleryListUI.this)) {
			String url="http://api.example/evnenor//CoolAlbum/savePhotoCollection"; // 添加收藏
			if (b) { // 取消收藏
				url="http://api.example/evnenor//CoolAlbum/deletePhotoCollection";
			}
			RequestParams params =new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("address", path);
			params.setMultipart(true);  
			x.http().post(params, new CommonCallback<JSONObject>() {
				
				@Override
				public void onSuccess(JSONObject result) {
					// On status 200 the item at the given position is flipped to "0" or "1", a
					// toast confirms the change, and the adapter is refreshed.
					if (result.optInt("status")==200) {
						// 收藏成功或者取消收藏成功
						if (b) { // 取消收藏
							ToastUtils.showShort(EleGalleryListUI.this, getResources().getString(R.string.dzhc_quxiaoshoucangcg));
							mList.get(position).collectStatus="0";
						}else { // 收藏成功
							ToastUtils.showShort(EleGalleryListUI.this, getResources().getString(R.string.dzhc_shoucangcg));
							mList.get(position).collectStatus="1";
						}
						galleryListAdapter.updateList(mList);
					}else {
						// Error handling in order: if the error object has an errorMsg, it is
						// shown; if the object lacks errorMsg, a generic failure text is shown; if
						// "error" is not an object, a save-specific or cancel-specific failure is
						// shown. A non-200 reply with no "error" key shows nothing.
						if (result.has("error")) {
							JSONObject optJSONObject = result.optJSONObject("error");
							if (optJSONObject!=null) {
								if (optJSONObject.has("errorMsg")) {
									String string = optJSONObject.optString("errorMsg");
									if (string!=null) {
										ToastUtils.showShort(EleGalleryListUI.this, string);
									}else {
										ToastUtils.showShort(EleGalleryListUI.this, getResources().getString(R.string.dzhc_caozuosb));
									}
								}else {
									ToastUtils.showShort(EleGalleryListUI.this, getResources().getString(R.string.dzhc_caozuosb));
								}
							}else {
								if (b) {  // 取消收藏
									ToastUtils.showShort(EleGalleryListUI.this, getResources().getString(R.string.dzhc_quxiaoshoucangsb));
								}else {
									ToastUtils.showShort(EleGalleryListUI.this, getResources().getString(R.string.dzhc_shoucangsb));
								}
							}
						}
					}
				}
				
				@Override
				public void onFinished() {
					hideLoading(elegallery_progress,progress_image);
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// A failed request hides the grid and shows NetMessageView with no message
					// set.
					gv_egall.setVisibility(View.GONE);
					view_egall_netmessage.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onCancelled(CancelledException arg0) {
				}
			});
		}else {
			hideLoading(elegallery_progress,progress_image);
			gv_egall.setVisibility(View.GONE);
			view_egall_netmessage.setVisibility(View.VISIBLE);
			view_egall_netmessage.showNetError();
		}
		
	}

	/**
	 * 获取用户的所有收藏图片
	 */
	private void getData() {
		if (NetUtils.hasNetwork(EleGalleryListUI.this)) {
			String url="http://api.example/evnenor//CoolAlbum/getPhotoCollectionListByUserId";
			RequestParams params=new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));  
			params.addBodyParameter("pageSize", "9999");  
			x.http().get(params, new CommonCallback<JSONObject>() {
				
				@Override
				public void onSuccess(JSONObject result) {
					if (result.optInt("status")==200) {
						// Collected items are read from data.pageItems, not from pictureList as in
						// album mode.
						String optString = result.optJSONObject("data").optString("pageItems");
						List<EleGalleryCollectItem> centerBeans = FastJsonTools.getBeans(optString, EleGalleryCollectItem.class);
						mList.clear();
						mList.addAll(centerBeans);
						// Every item returned here is one of the user's collections, so each is
						// marked "1" and its toggle will delete it.
						for (int i = 0; i < mList.size(); i++) {
							mList.get(i).collectStatus="1";
						}
						tv_egall_count.setVisibility(View.VISIBLE);
						tv_egall_count.setText(getResources().getString(R.string.dzhc_gong)+mList.size()+getResources().getString(R.string.dzhc_zhang));
						galleryListAdapter.updateList(mList);
						nodata();
					}else {
						gv_egall.setVisibility(View.GONE);
						view_egall_netmessage.setVisibility(View.VISIBLE);
						view_egall_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}
				
				@Override
				public void onFinished() {
					hideLoading(elegallery_progress,progress_image);
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					gv_egall.setVisibility(View.GONE);
					view_egall_netmessage.setVisibility(View.VISIBLE);
					view_egall_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
				
				@Override
				public void onCancelled(CancelledException arg0) {
				}
			});
		}else {
			hideLoading(elegallery_progress,progress_image);
			gv_egall.setVisibility(View.GONE);
			view_egall_netmessage.setVisibility(View.VISIBLE);
			view_egall_netmessage.showNetError();
		}
	}
	
	protected void nodata() {
		// An empty list replaces the grid with the no-collection message; any items show the grid
		// and hide the message view.
		if (mList.size()<1) {
			gv_egall.setVisibility(View.GONE);
			view_egall_netmessage.setVisibility(View.VISIBLE);
			view_egall_netmessage.showEmpty(getResources().getString(R.string.dzhc_noshoucang));
		}else {
			gv_egall.setVisibility(View.VISIBLE);
			view_egall_netmessage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_back) {
			finish();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0&&resultCode==1){
			if(data!=null){
				// The list returned by the details screen, with its status changes, becomes mList
				// and is handed to the adapter. This only happens when that screen reports result
				// code 1, meaning at least one change succeeded there.
				mList=(List<EleGalleryCollectItem>) data.getSerializableExtra("back_list");
				galleryListAdapter.updateList(mList);
			}
		}
	}
	
}
