/*
 * Shows the detail screen for the movie whose contentID arrives in the launch Intent, with a
 * player fragment and a detail fragment that both start hidden. onCreate binds the views, posts
 * transactions that hide both fragments, then POSTs the id to the findMovie endpoint. On success
 * the parsed MovieDetailsData is kept in detailsData, the detail fragment is shown, and a delayed
 * DETAIL message hands it the data. Tapping play looks for a finished download whose file name
 * equals the movie name, shows the player fragment and sends a delayed PLAYNATIVE or PLAYNET
 * message. Orientation, key and touch handling read VideoPlayFragment's static isBig and isPrepare
 * flags.
 */
package com.evnenor.phone.boss.myclass;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.myclass.loadvideo.DownloadInfo;
import com.evnenor.phone.boss.myclass.loadvideo.DownloadManager;
import com.evnenor.phone.boss.myclass.loadvideo.DownloadService;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes for mHandler: DETAIL feeds the detail fragment, PLAYNATIVE plays the cached
	 * file at index isNative, and PLAYNET plays from the network fields of detailsData.
	 */
	private static final int DETAIL = 12;
	private static final int PLAYNATIVE = 11;
	private static final int PLAYNET = 13;
	/**
	 * Handle of the findMovie request, kept so onDestroy can cancel it if it has not yet finished.
	 */
	private HttpHandler<String> httpHandler = null;
	private Button iv_videodetail_back;
	private RelativeLayout rl_videodetail_play;
	private RelativeLayout rl_videodetail_detail;
	private ImageView iv_videodetail_pic;
	private ImageView iv_videodetail_play;
	private FragmentManager supportFragmentManager;
	private VideoPlayFragment videoFragment;
	private VideoDetailFragment detailFragment;
	private RelativeLayout rl_detail;
	private MovieDetailsData detailsData;
	private String contentID;
	// 本地缓存中匹配视频的下标，-1 表示无缓存
	private int isNative;
	private List<DownloadInfo> loadedList;
	private Dialog mdialog;
	/**
	 * Unconstrained measured height of the play area, taken in initView; onTouchEvent uses it to
	 * bound the band of touches that reach the small player.
	 */
	private int small_height;
	private static final int SHOWERROR = 10;
	/**
	 * Static, so it is shared by every instance of this screen. When true, changeToSmall finishes
	 * the activity instead of rotating to portrait, and onKeyDown does not consume keys to shrink
	 * the player.
	 */
	public static boolean isLocation = false;

	/**
	 * Runs on the main thread. Each message is sent 200 ms after a fragment show has been
	 * committed, so the fragment is shown before it receives data.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DETAIL:
				// detailsData stays null when the request failed, the status was not "200" or the
				// JSON did not parse; in that case the play button is disabled.
				if (detailsData != null) {
					GetDetail(detailsData);
					iv_videodetail_play.setEnabled(true);
				} else {
					iv_videodetail_play.setEnabled(false);
				}

				break;
			case PLAYNET:
				// Network playback needs the clear file, the smooth file and the name all to be
				// non-null and non-empty; if any one is missing, the play button is disabled
				// instead.
				if (detailsData != null&&detailsData.getClearFile()!=null&&!detailsData.getClearFile().equals("")
						&&detailsData.getSmoothFile()!=null&&!detailsData.getSmoothFile().equals("")&&detailsData.getName()!=null&&!detailsData.getName().equals("")) {
					playVideo(detailsData);
				} else {
					iv_videodetail_play.setEnabled(false);
				}

				break;

			// loadedList and isNative were set by onClick just before it sent this message, so
			// isNative is a valid index into loadedList.
			case PLAYNATIVE:
				// 从本地cache下播放
				videoFragment
						.getPlaydata(loadedList.get(isNative).getFileName(),
								loadedList.get(isNative).getFileSavePath());
				break;
			default:
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videodetails);
		mdialog = LDialogs.alertProgress(this);
		Intent intent = getIntent();
		// The Intent must carry extras with a contentID; without extras, getExtras returns null
		// and this line throws.
		contentID = intent.getExtras().getString("contentID");
		// initView must run first: initFragment posts to iv_videodetail_back, and the request
		// callback uses rl_videodetail_play and iv_videodetail_pic.
		initView();
		initFragment();
		getPicPathFromNet();
		fillData();
	}

	protected void playVideo(MovieDetailsData result) {
		videoFragment.getPlaydata(result);
	}

	protected void GetDetail(MovieDetailsData result) {
		detailFragment.getDetailData(result);
	}

	private void initView() {
		iv_videodetail_back = (Button) findViewById(R.id.iv_videodetail_back);
		rl_videodetail_play = (RelativeLayout) findViewById(R.id.rl_videodetail_play);
		rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);


		// 测量播放区域的初始高度
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives the content height before any layout pass has
		// run.
		rl_videodetail_play.measure(width, height);
		small_height=rl_videodetail_play.getMeasuredHeight();
		rl_videodetail_detail = (RelativeLayout) findViewById(R.id.rl_videodetail_detail);
		iv_videodetail_pic = (ImageView) findViewById(R.id.iv_videodetail_pic);
		iv_videodetail_play = (ImageView) findViewById(R.id.iv_videodetail_play);
	}

	/**
	 * 显示详情页并延迟加载详情数据
	 *
	 */
	private void procressFragment() {
		// supportFragmentManager is assigned here, and onClick's play branch uses this field for
		// its own transaction.
		supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		beginTransaction.show(detailFragment);
		beginTransaction.commit();
		// The detail data arrives through mHandler after the show has been committed.
		mHandler.sendEmptyMessageDelayed(DETAIL, 200);
	}

	
	/**
	 * Only requests landscape; onConfigurationChanged then hides the detail area and sets
	 * fullscreen.
	 */
	public void changeToBig() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	private void initFragment() {

		videoFragment = (VideoPlayFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_video);
		// Posted to the view's queue, so the hide runs after onCreate returns. Both fragments stay
		// hidden until procressFragment or a play tap shows them.
		iv_videodetail_back.post(new Runnable() {

			@Override
			public void run() {
				
				getSupportFragmentManager().beginTransaction()
						.hide(videoFragment).commit();
			}
		});

		detailFragment = (VideoDetailFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_detail);
		iv_videodetail_back.post(new Runnable() {

			@Override
			public void run() {

				getSupportFragmentManager().beginTransaction()
						.hide(detailFragment).commit();
			}
		});
	}

	private void fillData() {
		iv_videodetail_back.setOnClickListener(this);

		iv_videodetail_play.setOnClickListener(this);
	}

	/**
	 * The progress dialog is shown when the request starts and is dismissed on either outcome. On
	 * failure nothing else happens, so both fragments stay hidden.
	 */
	private void getPicPathFromNet() {
		// 访问服务器
		String baseUrl = Config.URL + "MovieSource/findMovie";
		RequestParams params = new RequestParams();
		params.addBodyParameter("contentId", contentID);

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mdialog.show();

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mdialog.dismiss();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mdialog.dismiss();
				rl_videodetail_play.setVisibility(View.VISIBLE);
				// procressFragment runs even when procressData left detailsData null; the DETAIL
				// handler then disables play.
				procressData(arg0.result);
				procressFragment();

			}
		};

		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, baseUrl, params,
				callBack);
	}

	/**
	 * Parses the response body. On status "200", the "data" field becomes detailsData. Otherwise
	 * an "errorMsg" inside an "error" object is shown as a toast. A missing "status" key or
	 * malformed JSON makes getString or the constructor throw, and the exception is caught here.
	 */
	protected void procressData(String result) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);

			String status = jsonObject.getString("status");
			if ("200".equals(status)) {

				String data = jsonObject.getString("data");
				detailsData = FastJsonTools
						.getBean(data, MovieDetailsData.class);
				iv_videodetail_pic.setBackgroundColor(Color
						.parseColor("#aa000000"));

			} else if (jsonObject.has("error")) {
				JSONObject error = jsonObject.optJSONObject("error");
				if (error != null) {
					if (error.has("errorMsg")) {
						String errorMsg = error.optString("errorMsg");
						if (errorMsg != null) {
							ToastUtil.show(VideoDetailsActivity.this, errorMsg);
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_videodetail_back:
			finish();
			break;
		case R.id.iv_videodetail_play:
			// 点击播放
			iv_videodetail_pic.setBackgroundColor(Color.parseColor("#aa000000"));
			DownloadManager downloadManager = DownloadService
					.getDownloadManager(VideoDetailsActivity.this);
			// The finished-download list is queried on every tap, so a download that completed
			// while this screen was open is found.
			loadedList = downloadManager.getDownloadFinish();
			isNative = -1;

			if (loadedList != null) {

				// Every entry is checked and the last match wins; for example, if entries 1 and 3
				// both match the name, isNative becomes 3. A null or empty list leaves isNative at
				// -1.
				for (int i = 0; i < loadedList.size(); i++) {
					// With entries present but no details loaded, the tap returns before the
					// player is shown.
					if (detailsData == null) {
						return;
					}
					if (loadedList.get(i).getFileName()
							.equals(detailsData.getName())) {
						isNative = i;

					}
				}
			}

			FragmentTransaction beginTransaction = supportFragmentManager
					.beginTransaction();
			// 展示播放view
			beginTransaction.show(videoFragment);
			beginTransaction.commit();

			// 延迟发送播放消息：有本地缓存则播放本地，否则播放网络视频
			if (isNative != -1) {
				mHandler.sendEmptyMessageDelayed(PLAYNATIVE, 200);
			} else {
				mHandler.sendEmptyMessageDelayed(PLAYNET, 200);
			}
			// Once playback starts, the detail panel is removed from the layout.
			rl_detail.setVisibility(View.GONE);

			break;

		default:
			break;
		}
	}

	public void changeToSmall() {
		if (!isLocation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			finish();
		}
		
	}

	/**
	 * Landscape hides the detail area and sets FLAG_FULLSCREEN. Portrait shows it again, clears
	 * FLAG_FULLSCREEN from the window attributes and also clears FLAG_LAYOUT_NO_LIMITS.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rl_videodetail_detail.setVisibility(View.GONE);
			// 隐藏状态栏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			rl_videodetail_detail.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		super.onConfigurationChanged(newConfig);
	}

	// 设置物理按键返回和横屏监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDownTemp = false;
		// keyCode is not checked, so while the player is big and isLocation is false, any key
		// press shrinks the player, rotates to portrait and consumes the event.
		if (VideoPlayFragment.isBig&&!isLocation) {
			VideoPlayFragment.isBig = false;
			videoFragment.changeToSamll();
			changeToSmall();
			isKeyDownTemp = true;
		} else {
			isKeyDownTemp = super.onKeyDown(keyCode, event);
		}
		return isKeyDownTemp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the player only after it is prepared. When big, every touch is forwarded.
		// When small, only touches with 90 < y < small_height*4 are forwarded; for example, with
		// small_height 200 that is y from just above 90 to just below 800. A null videoFragment
		// falls through to super.
		if (VideoPlayFragment.isPrepare) {
			if (VideoPlayFragment.isBig) {
				VideoPlayFragment.mGestureDetector.onTouchEvent(event);
				if (videoFragment != null) {
					return videoFragment.onTouch(event);
				}
			}else if (!VideoPlayFragment.isBig) {
				float y = event.getY();
				if(y>90&&y<small_height*4){
					VideoPlayFragment.mGestureDetector.onTouchEvent(event);
					if (videoFragment != null) {
						return videoFragment.onTouch(event);
					}
				}
			}
		}
		
		 
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Pending delayed messages are dropped so that none reaches a fragment after destruction.
		mHandler.removeMessages(PLAYNET);
		mHandler.removeMessages(DETAIL);
		mHandler.removeMessages(PLAYNATIVE);
		// Only a request that has not reached FAILURE, SUCCESS or CANCELLED is cancelled.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {

			httpHandler.cancel();
		}
		super.onDestroy();
	}

}
