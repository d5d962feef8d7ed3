/*
 * Shows a paged feed of photo posts in a pull-to-refresh list and lets the user like, share,
 * comment on, upload and search photos. getData posts the current page number to the server, then
 * clears or extends photosTags and pushes it to MJJPhotosAdapter. Pulling down resets to page 0
 * and pulling up asks for the next page until totalPage is reached. Taps on rows and adapter
 * callbacks open other screens, and onActivityResult uses their results to patch counts in place
 * or reload from page 0. The list request and the like request keep separate HttpHandlers so
 * onDestroy can cancel each one that is still running.
 */
package com.evnenor.phone.boss.mjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosAdapter;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosAdapter.MJJWorksAdapterCallBack;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ShareUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class MJJPhotosActivity extends BaseActivity implements OnClickListener {
	private Dialog mDialog;
	private Button btn_left;
	private PullToRefreshListView lv_photos;
	private ImageButton btn_right;
	private MJJPhotosAdapter mAdapter;
	private List<MJJPhotosTag> photosTags;
	private TextView tv_error;
	private Button btn_refresh;
	private RelativeLayout rl_error;
	private Button btn_upload;
	/**
	 * Request codes for startActivityForResult, which onActivityResult tells apart to decide
	 * between a full refresh and an in-place update.
	 */
	private final int UPLOADING = 1001;
	private final int UPDATE = 1002;
	/**
	 * Index in photosTags of the last row opened for detail, or -1 if none; onActivityResult
	 * writes returned counts back to this entry.
	 */
	private int clickIndex=-1;
	private Button btn_my;
	/**
	 * In-flight list request, kept so a newer getData or onDestroy can cancel it; httpHandler1
	 * plays the same role for the like request.
	 */
	private HttpHandler<String> httpHandler = null;
	private HttpHandler<String> httpHandler1 = null;
	/**
	 * Zero-based page index sent as pageNo. pageSize and totalPage come from the last successful
	 * response; totalPage starts at 1 so only page 0 counts as available before any data arrives.
	 */
	private int page = 0;
	private int pageSize = 0;
	private int totalPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_photos);
		initView();
		bindEvent();
	}
	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_my = (Button) findViewById(R.id.btn_my);
		lv_photos = (PullToRefreshListView) findViewById(R.id.lv_photos);
		tv_error = (TextView) findViewById(R.id.tv_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}
	private void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		btn_my.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// Mode.BOTH enables both pull-down (reload) and pull-up (next page) gestures handled
		// below.
		lv_photos.setMode(Mode.BOTH);
		photosTags = new ArrayList<MJJPhotosTag>();
		mAdapter = new MJJPhotosAdapter(this, adapterCallBack);
		lv_photos.setAdapter(mAdapter);
		lv_photos.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Derives the next page from how many items are already loaded. With totalPage 3,
				// pages 0 to 2 are valid, so a computed page of 3 sends no request and only shows
				// the no-more-data message.
				page = PageUtil.getPage(photosTags.size(), pageSize);
				if (page > totalPage - 1){
					// Posting to the handler runs the toast and onRefreshComplete after this
					// refresh callback returns, not inside it.
					handler.sendEmptyMessage(1);
				}else {
					getData();				
				}
			}
		});
		lv_photos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is skipped and the rest are shifted down by one, so list position 1
				// maps to photosTags index 0.
				if (position != 0){
					clickIndex = position - 1;
					Intent intent = new Intent(MJJPhotosActivity.this, MJJPhotosDetail.class);
					intent.putExtra("photoId", photosTags.get(position - 1).getPhotoId());
					// Opened with UPDATE so that on return the like and comment counts for
					// clickIndex can be refreshed or the list reloaded after a delete.
					startActivityForResult(intent,UPDATE);
				}
			}
		});
		// The progress dialog covers the first load; getData's callbacks dismiss it on success or
		// failure.
		mDialog = LDialogs.alertProgress(this);
		mDialog.show();
		getData();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_right:
			startActivity(new Intent(MJJPhotosActivity.this, MJJSearch.class));
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_refresh:
			// Retry hides the error panel and repeats the request with the current page value.
			rl_error.setVisibility(View.GONE);
			mDialog.show();
			getData();
			break;
		case R.id.btn_upload:
			intent = new Intent(MJJPhotosActivity.this, MJJPhotoAlbumActivity.class);
			startActivityForResult(intent, UPLOADING);
			break;
		case R.id.btn_my:
			Intent intentMy = new Intent(MJJPhotosActivity.this, MJJFiltratePhotosActivity.class);
			intentMy.putExtra("isUser", true);
			intentMy.putExtra("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			intentMy.putExtra("photo", ApplicationEx.getInstance().getBossInfo().getPhoto());
			intentMy.putExtra("name", ApplicationEx.getInstance().getBossInfo().getName());
			startActivity(intentMy);
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter row actions. Each position indexes photosTags directly, with no header offset,
	 * unlike the list item click above.
	 */
	MJJWorksAdapterCallBack adapterCallBack = new MJJWorksAdapterCallBack() {
		@Override
		public void clickTx(int position) {
			Intent intent = new Intent(MJJPhotosActivity.this, MJJFiltratePhotosActivity.class);
			intent.putExtra("isUser", true);
			intent.putExtra("userId", photosTags.get(position).getUserId());
			intent.putExtra("photo", photosTags.get(position).getPhoto());
			intent.putExtra("name", photosTags.get(position).getUserName());
			startActivity(intent);
		}
		@Override
		public void clickPl(int position) {
			Intent intent = new Intent(MJJPhotosActivity.this, MJJPhotosDetail.class);
			intent.putExtra("photoId", photosTags.get(position).getPhotoId());
			intent.putExtra("flag", true);
			startActivity(intent);
		}
		@Override
		public void clickFx(int position) {
			// A null or empty picture link cannot be shared, so only a toast is shown.
			if (photosTags.get(position).getPicFile() == null || photosTags.get(position).getPicFile().equals("")){
				ToastUtil.show(MJJPhotosActivity.this, "暂无图片链接");
			}else {
				ShareUtils.Share(MJJPhotosActivity.this, photosTags.get(position).getPicFile());			
			}
		}
		@Override
		public void clickDz(int position) {
			// A support status of "1" means the user has already liked this photo, so repeated
			// taps send no request.
			if (!"1".equals(photosTags.get(position).getSupportStatus())) {
				addRemark(position);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.show(MJJPhotosActivity.this, "没有更多数据");
				lv_photos.onRefreshComplete();
				break;
			}
		}
	};
	
	
	// 获取数据
	private void getData() {
		// Cancels the previous list request if it has not yet succeeded, failed or been cancelled,
		// so an older response cannot overwrite newer results.
		if (httpHandler != null  && httpHandler.getState() !=
				State.FAILURE && httpHandler.getState() != State.SUCCESS
				&& httpHandler.getState() != State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = Config.URL + "PhotoShow/findShowPics";
		RequestParams params = new RequestParams();
		params.addBodyParameter("suppUserId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("pageNo", String.valueOf(page));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 200 is treated as data; any other status shows the error panel
					// but still ends the refresh animation below.
					if (object.optInt("status") == 200){
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						List<MJJPhotosTag> pts = FastJsonTools.getBeans(pageItems, MJJPhotosTag.class);
						// Page 0 replaces the list, for example after a pull-down or a delete.
						// Later pages are appended, and an empty later page only triggers a toast.
						if (page == 0){
							photosTags.clear();									
						}else {
							if (pts.size() == 0) {
								ToastUtil.show(MJJPhotosActivity.this, "没有更多数据");
							}
						}
						photosTags.addAll(pts);
						mAdapter.updateToList(photosTags);
						// Shows the empty-list text when nothing is loaded, independent of the
						// error panel.
						noDate();
					}else {
						rl_error.setVisibility(View.VISIBLE);
					}
					lv_photos.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					lv_photos.onRefreshComplete();
					rl_error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_photos.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpMethod.POST, url, params, callBack);
	}
	/**
	 * Shows tv_error only when photosTags is empty, so a successful response with zero items gets
	 * its own message rather than the error panel.
	 */
	private void noDate() {
		if (photosTags.size() < 1){
			tv_error.setVisibility(View.VISIBLE);
		}else{
			tv_error.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same unfinished-state check as in getData, applied to both requests so no callback
		// touches views after the activity is destroyed.
		if (httpHandler != null  && httpHandler.getState() != 
			State.FAILURE && httpHandler.getState() != State.SUCCESS
			&& httpHandler.getState() != State.CANCELLED) {
			httpHandler.cancel();
		}
		if (httpHandler1 != null  && httpHandler1.getState() != 
				State.FAILURE && httpHandler1.getState() != State.SUCCESS
				&& httpHandler1.getState() != State.CANCELLED) {
			httpHandler1.cancel();
		}

	}
	/**
	 * Sends a like for one photo as multipart form fields userId, photoId and type "1", each
	 * encoded as UTF-8.
	 */
	private void addRemark(final int position) {
		String url = Config.URL + "PhotoRemark/addRemark";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		map.put("photoId", photosTags.get(position).getPhotoId());
		map.put("type", "1");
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
		params.setBodyEntity(multipartEntity);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The dialog is shown on request start and dismissed on both success and failure.
				mDialog.show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						String data = object.optString("data");
						// The server's data field becomes the new like count, and status "1"
						// blocks further like taps on this row through clickDz.
						photosTags.get(position).setSupportNum(data);
						photosTags.get(position).setSupportStatus("1");
						mAdapter.updateToList(photosTags);
						ToastUtil.show(MJJPhotosActivity.this, "点赞成功");
					} else if (object.has("error")){
						JSONObject error = object.optJSONObject("error");
						if (error != null && error.has("errorMsg")){
							String errorMsg = error.optString("errorMsg");
							if (errorMsg != null){
								ToastUtil.show(MJJPhotosActivity.this, errorMsg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpMethod.POST, url, params, callBack); 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case UPLOADING:
				// After an upload, the list is put into its refreshing state rather than calling
				// getData directly.
				lv_photos.setRefreshing();
				break;
			case UPDATE:
				// isDel set by the detail screen means the photo was removed, so the whole list is
				// reloaded from page 0 instead of patched.
				boolean isDel = data.getBooleanExtra("isDel", false);
				if (!isDel){
					if (clickIndex != -1){
						String supportNum = data.getStringExtra("supportNum");
						String supportStatus = data.getStringExtra("supportStatus");
						String remarkNum = data.getStringExtra("remarkNum");
						// The row is rewritten only when the like count or comment count differs,
						// which avoids a needless adapter update when nothing changed.
						if (!supportNum.equals(photosTags.get(clickIndex).getSupportNum())
								|| !remarkNum.equals(photosTags.get(clickIndex).getRemarkNum())) {
							photosTags.get(clickIndex).setSupportNum(supportNum);							
							photosTags.get(clickIndex).setSupportStatus(supportStatus);
							photosTags.get(clickIndex).setRemarkNum(remarkNum);
							mAdapter.updateToList(photosTags);
						}
					}
				}else {
					page = 0;
					mDialog.show();
					getData();
				}
				break;
			}

		}
	}
}
