/*
 * Shows the current user's uploaded pictures in a pull-to-refresh list, loading them page by page
 * from the server and deleting one on a confirmed long press. onCreate builds the views, then
 * bindEvent wires the listeners, creates the progress dialog and starts the first load through
 * getData. getData and getDelete share one httpHandler field, so starting either request cancels
 * the other if it is still running. Page 0 replaces the list and later pages append to
 * picturesInfos. A full reload from page 0 follows a refresh broadcast, a pull-down, a successful
 * upload result and a successful delete.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.UploadPicturesAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.PicturesInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.photo.PhotoAlbumActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 *
 */
public class UploadPictures extends BaseActivity implements View.OnClickListener {

	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;
	private PullToRefreshListView lv_pictures;
	private LinearLayout ll_error;
	private RelativeLayout rl_error;
	private Button btn_refresh;
	private Dialog mDialog;
	/**
	 * Holds the most recent request from getData or getDelete; both read its state before sending,
	 * so at most one request tracked here is still in flight.
	 */
	private HttpHandler<String> httpHandler = null;
	private UploadPicturesAdapter mAdapter;

	/**
	 * Zero-based page number sent as pageNo; 0 means the response replaces the list instead of
	 * appending.
	 */
	private int page = 0;
	private int pageSize = 0;
	/**
	 * Starts at 1 so a pull-up with page 0 passes the check in onPullUpToRefresh before any
	 * response has set the real total.
	 */
	private int totalPage =1;
	/**
	 * Accumulates every loaded page in server order; the adapter receives this whole list after
	 * each load.
	 */
	private List<PicturesInfo> picturesInfos;

	// 刷新广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Any broadcast matching the filter set in onResume reloads from the first page behind the
		// progress dialog.
		public void onReceive(Context context, Intent intent) {
			mDialog.show();
			page=0;
			getData();
		}
	};
	
	/**
	 * 上拉加载时提示没有更多数据
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 0 is handled; it stops the pull-up animation itself, because no request is
			// sent and so no callback would stop it.
			if (msg.what == 0) {
				ToastUtil.show(UploadPictures.this,"没有更多数据");
				lv_pictures.onRefreshComplete();
			}

		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_upload_pictures);
		this.initUI();
		this.bindEvent();
	}

	protected void initUI() {
		btn_left = (Button) this.findViewById(R.id.btn_left);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_right = (Button) this.findViewById(R.id.btn_right);
		lv_pictures = (PullToRefreshListView) this
				.findViewById(R.id.lv_pictures);
		ll_error = (LinearLayout) this.findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) this.findViewById(R.id.error);
		btn_refresh = (Button) this.findViewById(R.id.btn_refresh);
	}

	protected void bindEvent() {
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		tv_title.setText("上传历史");
		btn_right.setText("上传");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// BOTH enables pull-down, which reloads page 0, and pull-up, which fetches the next page.
		lv_pictures.setMode(PullToRefreshBase.Mode.BOTH);
		picturesInfos = new ArrayList<PicturesInfo>();
		mAdapter = new UploadPicturesAdapter(this);

		lv_pictures.setAdapter(mAdapter);

		lv_pictures
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page=0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page comes from the count already loaded and the server's page
						// size; with totalPage 3, pages 0 to 2 are fetched and a computed page of
						// 3 only shows the toast.
						page=PageUtil.getPage(picturesInfos.size(), pageSize);
						if (page > totalPage -1) {
							mHandler.sendEmptyMessage(0);
						} else {
							getData();
						}
					}
				});
		
		ListView listView = lv_pictures.getRefreshableView();
		listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				// Row 0 is never treated as a picture, so the list index is one less than the row
				// position: a long press on row 3 deletes picturesInfos.get(2).
				if(position!=0){
					Dialogs.showTwoBtnDialog(UploadPictures.this, "删除图片", "确认删除该图片", new Dialogs.DialogClickListener() {
						public void confirm() {
							getDelete(picturesInfos.get(position-1).getMobileImgId());
						}
						public void cancel() {
						}
					});
				}
				// Reports the long press as not consumed.
				return false;
			}
		});
		
		// Created before the first load because getData's callbacks, onClick, the receiver and
		// onActivityResult all use mDialog.
		mDialog = LDialogs.alertProgress(this);
		
		mDialog.show();
		getData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_left:
			finish();
			break;
		// 进入上传页面
		case R.id.btn_right:
			Intent intent = new Intent(UploadPictures.this,
					PhotoAlbumActivity.class);
			intent.putExtra("flag", 3);
			// Request code 999 is the one onActivityResult checks before reloading after an
			// upload.
			startActivityForResult(intent, 999);
			break;
		// 快捷刷新错误页面
		case R.id.btn_refresh:
			mDialog.show();
			// Does not reset page, so the retry requests the page that last failed.
			getData();
			rl_error.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts sent with this exact action string trigger the receiver's reload.
		filter.addAction("com.evnenor.designer.uploadpic.refresh");
		registerReceiver(receiver, filter);
	}

	// 获取HttpData
	private void getData() {
		// A request is cancelled only while it is not yet in a finished state (failed, succeeded
		// or cancelled).
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = new StringBuilder(String.valueOf(Config.URL)).append(
				"HairMobileImgInfo/list").toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("pageNo", String.valueOf(page));
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			public void onStart() {
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				// The dialog is dismissed before parsing, so it closes even when the body is not
				// valid JSON.
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// A missing status reads as 0 through optInt and takes the error branch, the
					// same as any non-200 value.
					if(object.optInt("status")==200){
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage=data.optInt("totalPage");
						List<PicturesInfo> pis = FastJsonTools.getBeans(data.optString("pageItems"),PicturesInfo.class);
						// Page 0 clears old items first; a later page that returns no items keeps
						// the current list and only shows the no-more-data toast.
						if(page==0){
							picturesInfos.clear();
						}else if(pis.size()==0){
							ToastUtil.show(UploadPictures.this,"没有更多数据");
						}
						picturesInfos.addAll(pis);
						mAdapter.updateToList(picturesInfos);
						
						// Runs after every successful page so the empty view matches the list
						// size.
						noDate();
					}else{
						rl_error.setVisibility(View.VISIBLE);
					}
					// Called on both the 200 and non-200 paths so the pull gesture always ends.
					lv_pictures.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					lv_pictures.onRefreshComplete();
					rl_error.setVisibility(View.VISIBLE);
				}
			}

			public void onFailure(HttpException error, String msg) {
				// A network failure shows the error layout without clearing the items already
				// shown.
				lv_pictures.onRefreshComplete();
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/**
	 * 加载无数据页面
	 */
	private void noDate() {
		// With zero items the list is hidden and ll_error shown; any item reverses that.
		if (picturesInfos.size() < 1) {
			lv_pictures.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_pictures.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or a result that is not RESULT_OK marks this activity's own
		// result as cancelled and does not reload.
		if (resultCode != RESULT_OK || requestCode != 999) {
			this.setResult(RESULT_CANCELED);
		}else{
			mDialog.show();
			page=0;
			getData();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancels whichever list or delete request is still running so its callback does not touch
		// this activity's views after destroy.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	
	/**
	 * 删除上传的图片
	 */
	private void getDelete(String mobileImgId){
		// Deleting cancels an unfinished list load, since both use the same handler field.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = new StringBuilder(String.valueOf(Config.URL)).append(
				"HairMobileImgInfo/delete").toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobileImgId", mobileImgId);
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			public void onStart() {
				// Unlike getData, the dialog is shown here when the request starts.
				mDialog.show();
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(object.optInt("status")==200){
						ToastUtil.show(UploadPictures.this, "删除图片成功");
						// After a delete the list reloads from page 0, so the removed picture
						// disappears and paging starts over.
						mDialog.show();
						page=0;
						getData();
					}else{
						ToastUtil.show(UploadPictures.this, "删除图片失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(UploadPictures.this, "删除图片失败");
				}
			}

			// On a network failure the list is left as it was and no reload is made.
			public void onFailure(HttpException error, String msg) {
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ToastUtil.show(UploadPictures.this, "网络连接失败");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}
}
