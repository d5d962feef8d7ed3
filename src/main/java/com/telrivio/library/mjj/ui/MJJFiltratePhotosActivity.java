/*
 * Shows a pull-to-refresh grid of photos loaded from the server in one of two modes, chosen by the
 * "isUser" intent extra: one user's profile with a header of avatar and counts, or all photos for
 * a keyword tag. bindEvent reads the intent, sets up the header and grid, then shows the progress
 * dialog and loads page 0 through getData. The getData callback stores paging totals in pageSize
 * and totalPage, replaces or extends photosTags, and hands the list to the adapter. nodata then
 * decides whether the grid, the empty text or the error view is visible. Results from the detail
 * and follow screens either reload the grid or patch the follow count.
 */
package com.telrivio.library.mjj.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.MJJFiltratePhotosAdapter;
import com.telrivio.library.mjj.bean.MJJUserMessage;
import com.telrivio.library.mjj.bean.MJJUserPhoto;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MJJFiltratePhotosActivity extends BaseActivity implements
		OnClickListener {

	private View btn_left, top;
	private View back_tag;
	private String keyword;
	private PullToRefreshGridView gv_photos;
	private TextView tv_title, tv_name, tv_count1, tv_tag;
	private Button btn_right, btn_refresh;
	private LinearLayout ll_tag;
	private MJJFiltratePhotosAdapter mAdapter;
	/**
	 * Request codes checked in onActivityResult; grid item clicks start the detail screen with
	 * 1002, so its result lands in the UPDATE branch.
	 */
	private final int UPLOADING = 1001;
	private final int UPDATE = 1002;
	private MJJUserMessage mJJUserMessage;

	private List<MJJUserPhoto> photosTags;
	private ImageView iv_head;
	private TextView photo_num, focus_num, fans_num;
	private View filter_error;
	private View rl_user, fans_layout, focus_layout, me_head_set;
	private Dialog mDialog;
	private DisplayImageOptions mOptions;
	private String userId;
	private TextView tv_filter_no;
	/**
	 * page is the zero-based index sent as pageNo. pageSize and totalPage are overwritten by every
	 * successful response and drive the pull-up check.
	 */
	private int page = 0, pageSize = 0, totalPage = 1;
	private String totalResult = "";
	/**
	 * Read from the intent in both bindEvent and onResume; it decides which request parameter,
	 * header and count view are used.
	 */
	private boolean isUser = false;

	/**
	 * Every message ends the grid's refresh animation. What 0 also shows a "no more data" toast;
	 * it is sent when a later page returns no photos or a pull-up goes past the last page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			gv_photos.onRefreshComplete();
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(getApplicationContext(),
						getResources().getString(R.string.data_nomore));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_activity_photos_filtrate);
		initUI();
		bindEvent();
	}

	@Override
	public void onClick(View v) {
		// Fans and follows open the same list screen with type "1" or "0" and request codes 9 or
		// 10; onActivityResult only handles the result for code 10.
		if (v.getId() == R.id.fans_layout) {
			// 粉丝数点击
			Intent intent = new Intent(this, MJJFocusAndFans.class);
			intent.putExtra("type", "1");
			intent.putExtra("userid", userId);
			startActivityForResult(intent, 9);

		} else if (v.getId() == R.id.focus_layout) {
			// 关注数点击
			Intent intent = new Intent(this, MJJFocusAndFans.class);
			intent.putExtra("type", "0");
			intent.putExtra("userid", userId);
			startActivityForResult(intent, 10);

		} else if (v.getId() == R.id.me_head_set) {
			// 个人信息
			Intent intent = new Intent(getPackageName() + ".Edit");
			startActivity(intent);
		} else if (v.getId() == R.id.btn_left) {
			// btn_left and the Back key both return result 334 to the caller, while back_tag
			// finishes without setting a result.
			setResult(334);
			finish();
		}else if(v.getId() == R.id.back_tag){
			finish();
		} else if (v.getId() == R.id.btn_refresh) {
			// Retry hides the error view and reloads the current page with the dialog shown.
			mDialog.show();
			filter_error.setVisibility(View.GONE);
			getData();
		}

	}

	/**
	 * Sends a GET with either userId or keyword, depending on mode, plus the current page and a
	 * fixed page size of 50.
	 */
	private void getData() {
		String url = "http://api.photoapp.example/evnenor//PhotoInfo/getPhotoInfoByUserId";
		RequestParams params = new RequestParams(url);
		if (isUser) {
			params.addBodyParameter("userId", userId);
		} else {
			params.addBodyParameter("keyword", keyword);

		}
		params.addBodyParameter("pageNo", String.valueOf(page));
		params.addBodyParameter("pageSize", "50");
		// Each callback dismisses the dialog if it is still showing, and onFinished does the same,
		// so the dialog closes whichever path the request takes.
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean arg1) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// A network failure swaps the grid for the error view, which holds the retry
				// button.
				filter_error.setVisibility(View.VISIBLE);
				gv_photos.setVisibility(View.GONE);
			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(String result) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				gv_photos.onRefreshComplete();
				try {
					JSONObject object = new JSONObject(result);
					// Only status 200 is processed; other statuses leave the list and views
					// unchanged.
					if (object.optInt("status") == 200) {
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						// totalResult goes to the photo count in user mode, or to the tag count
						// line in keyword mode.
						totalResult = data.optString("totalResult");
						if (isUser) {
							photo_num.setText(totalResult);
						} else {
							tv_count1.setText(totalResult);
						}
						// 获取pageItems
						String pageItems = data.optString("pageItems");
						// The photos are taken from infoIdList of the first parsed entry only.
						List<MJJUserMessage> pts = FastJsonTools.getBeans(
								pageItems, MJJUserMessage.class);
						// 首页数据添加
						if (page == 0) {
							photosTags.clear();
							if (pts != null && !pts.isEmpty() && pts.get(0) != null) {
								mJJUserMessage = pts.get(0);
								updateUserHeader(mJJUserMessage);
							}
						} else {
							// 分页数据判断
							if (pts == null || pts.size() == 0
									|| pts.get(0).infoIdList == null
									|| pts.get(0).infoIdList.size() == 0) {
								handler.sendEmptyMessage(0);
							}
						}
						// If pts is null or empty, get(0) throws and is caught here, so a page-0
						// response with no entries leaves the list empty.
						try {
							photosTags.addAll(pts.get(0).infoIdList);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 列表数据填充
						mAdapter.updateToList(photosTags, false);
						nodata();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					filter_error.setVisibility(View.VISIBLE);
					gv_photos.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Hides the error view in both cases; an empty list shows the no-result text instead of the
	 * grid.
	 */
	protected void nodata() {
		if (photosTags.size() < 1) {
			filter_error.setVisibility(View.GONE);
			tv_filter_no.setVisibility(View.VISIBLE);
			gv_photos.setVisibility(View.GONE);
		} else {
			filter_error.setVisibility(View.GONE);
			tv_filter_no.setVisibility(View.GONE);
			gv_photos.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Counts arrive as strings and are shown without formatting; the avatar uses the shared image
	 * options.
	 */
	protected void updateUserHeader(MJJUserMessage u) {
		fans_num.setText(u.followedCount);
		focus_num.setText(u.followCount);
		photo_num.setText(u.pictureCount);
		ImageLoader.getInstance().displayImage(u.photo, iv_head, mOptions);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, an upload result (1001) always reloads. A detail result (1002) reloads
		// only if it reports isDel true. setRefreshing puts the grid into its refreshing state so
		// the pull-down listener reloads page 0.
		if (resultCode == RESULT_OK) {
			if (requestCode == UPLOADING) {
				gv_photos.setRefreshing();
			} else if (requestCode == UPDATE) {
				boolean isDel = data.getBooleanExtra("isDel", false);
				if (isDel) {
					gv_photos.setRefreshing();
				}
			}
		}
		// Result 6 from the follow list (request 10) carries the new follow count in gz_num, with
		// -1 meaning absent. The count is written both to the view and to the cached header data.
		if (resultCode == 6 && data != null) {
			if (requestCode == 10) {
				int gz_num = data.getIntExtra("gz_num", -1);
				if (gz_num != -1 && focus_num != null && mJJUserMessage != null) {
					focus_num.setText(String.valueOf(gz_num));
					mJJUserMessage.followCount = String.valueOf(gz_num);
				}
			}
		}

	}

	/**
	 * Refreshes the avatar and name from stored preferences rather than from the intent.
	 */
	private void update() {
		ImageLoader.getInstance().displayImage(
				SPUtils.getSharePreStr(this, "userPhoto"), iv_head, mOptions);
		tv_name.setText(SPUtils.getSharePreStr(this, "userName"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press, not auto-repeats, is handled; all other keys return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(334);
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void initUI() {
		btn_left = findViewById(R.id.btn_left);
		back_tag = findViewById(R.id.back_tag);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);

		gv_photos = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		top = findViewById(R.id.top);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
		tv_count1 = (TextView) findViewById(R.id.tv_count1);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		// 用户信息
		rl_user = findViewById(R.id.rl_user);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		photo_num = (TextView) findViewById(R.id.photo_num);
		focus_num = (TextView) findViewById(R.id.focus_num);
		fans_num = (TextView) findViewById(R.id.fans_num);

		fans_layout = findViewById(R.id.fans_layout);
		focus_layout = findViewById(R.id.focus_layout);
		// 搜索错误
		filter_error = findViewById(R.id.filter_error);
		tv_filter_no = (TextView) findViewById(R.id.tv_filter_no);
		// The retry button is looked up inside the error view.
		btn_refresh = (Button) filter_error.findViewById(R.id.btn_refresh);
		me_head_set = findViewById(R.id.me_head_set);
		// Shows a placeholder while loading and icon_pic for an empty URI or a failure. Images are
		// cached in memory and on disk and decoded as RGB_565 at exact scale.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	protected void onResume() {

		super.onResume();
		isUser = getIntent().getBooleanExtra("isUser", false);
		if (isUser) {
			userId = getIntent().getStringExtra("userId");
			// When the profile shown is the logged-in user's own, the header is refreshed from
			// preferences on every resume.
			if (userId.equals(SPUtils.getSharePreStr(this, "userUsreid"))
					&& JumpUtils.isLogin(this)) {
				update();
			}
		}

	}

	@Override
	protected void bindEvent() {
		// Starts from page 0 so the first request replaces the list.
		page = 0;
		mDialog = BaseDialogs.alertProgress(this);
		isUser = getIntent().getBooleanExtra("isUser", false);
		if (isUser) {
			userId = getIntent().getStringExtra("userId");
			String photo = getIntent().getStringExtra("photo");
			String name = getIntent().getStringExtra("name");
			// 判断个人主页 是否是用户登录的
			if (userId.equals(SPUtils.getSharePreStr(this, "userUsreid"))
					&& JumpUtils.isLogin(this)) {
				// The own profile shows btn_right; any other profile hides me_head_set.
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setOnClickListener(this);
			} else {
				me_head_set.setVisibility(View.GONE);
			}
			rl_user.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo, iv_head, mOptions);
			tv_name.setText(name);
			tv_title.setText(name);

		} else {
			keyword = getIntent().getStringExtra("keyword");
			ll_tag.setVisibility(View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.mjj_biaoqian1)
					+ keyword);
			tv_tag.setText(keyword);
			top.setVisibility(View.VISIBLE);

		}
		btn_left.setOnClickListener(this);
		me_head_set.setOnClickListener(this);

		focus_layout.setOnClickListener(this);
		fans_layout.setOnClickListener(this);
		back_tag.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// BOTH enables both pull-down reload and pull-up paging.
		gv_photos.setMode(Mode.BOTH);

		photosTags = new ArrayList<MJJUserPhoto>();
		mAdapter = new MJJFiltratePhotosAdapter(this);
		gv_photos.setAdapter(mAdapter);
		gv_photos
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Do work to refresh the list here.
						page = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Do work to refresh the list here.
						page = PageUtil.getPage(photosTags.size(),
								pageSize);
						if (page > totalPage - 1) {
							handler.sendEmptyMessage(0);
						} else {
							getData();
						}
					}
				});

		gv_photos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 点击事件
				Intent intent = new Intent(
				MJJFiltratePhotosActivity.this, MJJPhotosDetail.class);
				// The photo id comes from the clicked item's info field, and the request code 1002
				// routes the detail result to the reload check.
				intent.putExtra("photoId", photosTags.get(position).info);
				startActivityForResult(intent, 1002);
			}
		});

		// Initial load of page 0 with the progress dialog shown.
		mDialog.show();
		getData();
	}
}
