/*
 * Shows a paged list of support entries, or mentions when flag is 3, loaded over HTTP into a
 * pull-to-refresh list. Pulling down reloads from the first page, and pulling up requests the next
 * page. initUI reads the intent extras and finds the views. bindEvent then picks the adapter and
 * the title from flag and starts the first load, so it must run after initUI. getData fills the
 * shared photosTags list and pushes it into the adapter that flag selects. With flag 1, each row's
 * callback runs addFocus, which toggles whether the user follows that entry's supporter.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.SupportMjjAdapter;
import com.telrivio.library.mjj.adapter.SupportMoreAdapter;
import com.telrivio.library.mjj.bean.MJJSupport;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MJJTagSup extends BaseActivity implements OnClickListener {
	/**
	 * Zero-based page index, sent as pageNo; 0 means the next response replaces the list instead
	 * of extending it.
	 */
	private int page = 0;
	/**
	 * Set from each successful response and used as the upper bound when pulling up.
	 */
	private int totalPage = 1;
	private int pageSize = 8;
	/**
	 * Mode from the intent: 1 uses SupportMoreAdapter with follow toggling; 2 and 3 use
	 * SupportMjjAdapter; 3 also switches the endpoint and title.
	 */
	private int flag = -1;
	private View mjj_sup_back;
	/**
	 * Single list backing whichever adapter is active; item clicks index into it as well.
	 */
	private ArrayList<MJJSupport> photosTags;
	private PullToRefreshListView listview;
	private String infoId;
	private String type;
	private View sup_progress;
	private ImageView progress_image;
	private TextView mode_title;
	private NetMessageView view_sup_netmessage;
	private SupportMoreAdapter moreAdapter;
	private SupportMjjAdapter newAdapter;
	/**
	 * Every message ends the refresh animation; only what 0 also shows the no-more-data toast.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			listview.onRefreshComplete();
			switch (msg.what) {
				case 0:
					ToastUtils.showShort(MJJTagSup.this,getResources().getString(R.string.data_nomore));
					break;

				default:
					break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfragment_mjj_sup);
		initUI();
		bindEvent();
	}

	@Override
	public void onClick(View v) {
		// Returns result code 2 to the caller; the back key also ends up here.
		if (v.getId() == R.id.mjj_sup_back) {
			setResult(2);

			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sends the back key through the back button's click so both paths set the same result.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.mjj_sup_back.performClick();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void initUI() {
		// flag must be read here because bindEvent and getData branch on it.
		flag = getIntent().getIntExtra("flag", -1);
		infoId = getIntent().getStringExtra("infoId");
		type = getIntent().getStringExtra("type");
		// Empty extras become null, so getData leaves out those body parameters.
		infoId = !TextUtils.isEmpty(infoId)?infoId:null;
		type = !TextUtils.isEmpty(type)?type:null;
		mjj_sup_back = findViewById(R.id.mjj_sup_back);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setMode(Mode.BOTH);
		sup_progress = findViewById(R.id.sup_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		mode_title = (TextView)findViewById(R.id.mode_title);
		view_sup_netmessage = (NetMessageView)findViewById(R.id.view_sup_netmessage);
		view_sup_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Retrying from the error view always restarts at the first page.
				page = 0;
				view_sup_netmessage.setVisibility(View.GONE);
				showLoading(sup_progress, progress_image);
				getData();
			}
		});

	}

	/**
	 * Requests page `page` and merges it into photosTags; without a network connection it shows
	 * the error view instead.
	 */
	private void getData() {
		if(NetUtils.hasNetwork(this)) {
			String url = null;
			if(flag == 3) {
				/**@我的*/
				url = "http://api.example/evnenor//PhotoInfo/findPhotoInfoAtMeList";
			} else {
				url = "http://api.example/evnenor//PhotoInfo/findPhotoSupportsByPhotoInfo/";
			}

			RequestParams params = new RequestParams(url);
			if(!TextUtils.isEmpty(infoId)) params.addBodyParameter("infoId", infoId);
			if(!TextUtils.isEmpty(type)) params.addBodyParameter("type", type);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("pageNo", String.valueOf(page));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					// Ends the refresh indicator before parsing, so it stops even when the JSON is
					// malformed.
					listview.onRefreshComplete();
					try {
						JSONObject object = new JSONObject(result);
						int status = object.optInt("status");

						if (status == 200) {//请求成功
							JSONObject data = object.optJSONObject("data");
							// Keeps totalPage current for the pull-up check in bindEvent.
							totalPage = data.optInt("totalPage");
							String pageItems = data.optString("pageItems");
							List<MJJSupport> pts = FastJsonTools.getBeans(pageItems, MJJSupport.class);
							// Page 0 (first load, pull-down, retry) clears old rows; a later page
							// with no items only shows the toast and appends nothing.
							if(page == 0) {
								photosTags.clear();
							} else {
								if(pts.size() == 0) {
									ToastUtils.showShort(MJJTagSup.this,getResources().getString(R.string.data_nomore));
								}
							}
							photosTags.addAll(pts);
							// flag 1 feeds moreAdapter, and every other mode feeds newAdapter.
							if (flag == 1) {
								moreAdapter.updateToList(photosTags);
							} else {
								newAdapter.updateToList(photosTags);
							}
							noData();
						} else {
							// Any status other than 200 hides the list and shows the data-error
							// message.
							listview.setVisibility(View.GONE);
							view_sup_netmessage.setVisibility(View.VISIBLE);
							view_sup_netmessage.showNetError(getResources().getString(R.string.data_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listview.setVisibility(View.GONE);
						view_sup_netmessage.setVisibility(View.VISIBLE);
						view_sup_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					listview.onRefreshComplete();
					listview.setVisibility(View.GONE);
					view_sup_netmessage.setVisibility(View.VISIBLE);
					view_sup_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
				@Override
				public void onCancelled(CancelledException cex) {}
				@Override
				public void onFinished() {
					// Runs after both success and error, so the spinner is hidden either way.
					hideLoading(sup_progress, progress_image);
				}
			});

		} else {
			hideLoading(sup_progress, progress_image);
			// Message 1 only stops the refresh animation; the handler shows no toast for it.
			handler.sendEmptyMessage(1);
			view_sup_netmessage.setVisibility(View.VISIBLE);
			view_sup_netmessage.showNetError();
			listview.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the empty view when nothing is loaded, and otherwise shows the list.
	 */
	protected void noData() {
		if (photosTags.size()<1) {
			listview.setVisibility(View.GONE);
			view_sup_netmessage.setVisibility(View.VISIBLE);
			view_sup_netmessage.showEmpty();
		} else {
			view_sup_netmessage.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Follows or unfollows the supporter of one entry, then updates that entry in place rather
	 * than reloading the page.
	 */
	private void addFocus(final MJJSupport position, ImageView v) {
		String url = null;
		final boolean isFocus;
		String followStatus = position.followStatus;
		// "1" or "2" counts as already followed, so the cancel endpoint is used; any other value,
		// including null or empty, adds a follow.
		if (!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) || "1".equals(followStatus))) {
			isFocus = true;
			url = "http://api.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
		} else {
			isFocus = false;
			url = "http://api.example/evnenor//ConcernedInfo/addConcernedInfo/";
		}
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("fansId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("beConcernedId", position.supportUserId);
		params.setMultipart(true);

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int status = object.optInt("status");
					if (status == 200) {
						// Only modes 1 and 2 change the local state. For example, "2" sends a
						// cancel and becomes "0", and "0" sends an add and becomes "1".
						if (flag == 1) {
							if (isFocus) {
								position.followStatus = "0";
							} else {
								position.followStatus = "1";
							}
							moreAdapter.updateToList(photosTags);
						} else if (flag == 2) {
							if (isFocus) {
								position.followStatus = "0";
							} else {
								position.followStatus = "1";
							}
							newAdapter.updateToList(photosTags);
						}

					} else if (object.has("error")) {
						JSONObject error = object.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorMsg = error.optString("errorMsg");
							if (errorMsg != null) {
								ToastUtils.showShort(MJJTagSup.this, errorMsg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(MJJTagSup.this, getResources().getString(R.string.mjj_guanzhusb));
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// Hides the spinner that clickFocus showed before calling addFocus.
				hideLoading(sup_progress, progress_image);
			}
		});

	}

	@Override
	protected void bindEvent() {
		if (flag==3) {
			mode_title.setText("@我的");
		} else {
			mode_title.setText("赞");
		}
		/**获取内容*/
		page = 0;
		// Created before the listeners and adapters below can use it.
		photosTags = new ArrayList<MJJSupport>();
		mjj_sup_back.setOnClickListener(this);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page comes from the number of rows already loaded and pageSize. For
				// example, if PageUtil returns 3 while totalPage is 3, then 3 > 2, so only the
				// toast is shown and no request is made.
				page = PageUtil.getPage(photosTags.size(),pageSize);
				if (page>totalPage - 1) {
					handler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (flag == 1) {
					// Subtracts one to map the list view's position onto photosTags.
					MJJSupport mjjSupport = photosTags.get(position -1);
					JumpUtils.goUserFace(MJJTagSup.this, mjjSupport.supportUserId, mjjSupport.supportPhoto, mjjSupport.supportName);
				} else if (flag == 2||flag == 3) {
					Intent intent = new Intent(MJJTagSup.this,MJJPhotosDetail.class);
					intent.putExtra("photoId", photosTags.get(position -1).infoId);
					startActivity(intent);
				}
			}
		});
		// The adapter is chosen once here; getData and addFocus rely on the matching field being
		// set.
		if(flag==1) {
			moreAdapter = new SupportMoreAdapter(this, new SupportMoreAdapter.MJJSupportAdapterCallBack() {
				@Override
				public void clickFocus(MJJSupport position, ImageView v) {
					showLoading(sup_progress, progress_image);
					addFocus(position, v);
				}
			});
			listview.setAdapter(moreAdapter);
		} else if(flag == 2 ) {
			newAdapter = new SupportMjjAdapter(this,true);
			listview.setAdapter(newAdapter);
		} else if(flag == 3) {
			newAdapter = new SupportMjjAdapter(this,false);
			listview.setAdapter(newAdapter);
		}
		// Starts the first load, with page already reset to 0 above.
		showLoading(sup_progress, progress_image);
		getData();
	}

}
