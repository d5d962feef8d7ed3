/*
 * Shows one content item's details and plays its video, using a player fragment and a details
 * fragment that the layout declares. onCreate reads "contentID", hides both fragments, shows a
 * progress dialog, requests the item from the server and hands the parsed item to the details
 * fragment through a DETAIL message on mHandler. The play button and the PLAYNET message both
 * check price and purchase status before playback starts. Switching between full-screen landscape
 * and portrait depends on the static isLocation and the static flags of VideoPlayFragment, which
 * the back key and touch handling also read. The shared "IsPaySuccess" preference makes onResume
 * fetch the item again, and onDestroy clears it.
 */
package com.telrivio.library.mclass.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.NewMoviceData;
import com.telrivio.library.mclass.fragment.NewVideoDetailsFragment;
import com.telrivio.library.mclass.fragment.VideoPlayFragment;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoDetailsActivity extends BaseActivity implements OnClickListener{
	private VideoPlayFragment videoFragment;
	private RelativeLayout rl_videodetail_play,rl_videodetail_detail;
	private NewVideoDetailsFragment detailFragment;
	private FragmentManager supportFragmentManager;
	private ImageView iv_videodetail_pic,iv_videodetail_play,iv_videodetail_back;
	private int small_height,isNative;
	private View fragment_video;
	private String contentID;//当前节点id
	/**
	 * Static, so every instance shares it. When it is true, changeToSmall finishes the activity
	 * instead of rotating, and the back key skips the step that shrinks the player.
	 */
	public static boolean isLocation=false;
	private NewMoviceData detailsData;
	private Dialog mdialog;
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the item again after a payment so that purchaseStatus is current, but only once
		// a content id exists.
		if (SPUtils.getSharePreBoolean(VideoDetailsActivity.this, "IsPaySuccess", false)&&!TextUtils.isEmpty(contentID)) {
			getPicPathFromNet();
		}
	}

	private RelativeLayout rl_detail;
	private List<DownloadInfo> loadedList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_videodetailsui);
		mdialog=BaseDialogs.alertProgress(VideoDetailsActivity.this);
		// The launching intent must carry extras that include "contentID", because getExtras()
		// returns null when the intent has no extras.
		contentID = getIntent().getExtras().getString("contentID");
		initUI();
		bindEvent();
		initFragment();
		// The fragments are hidden before procressFragment runs. procressFragment then sends
		// DETAIL at once, while detailsData may still be null, and sends it again after the
		// response arrives.
		mdialog.show();
		getPicPathFromNet();
		procressFragment();
	}
	/**
	 * Message codes for mHandler. SHOWERROR is accepted but does nothing.
	 */
	private static final int SHOWERROR=10;
	private static final int PLAYNATIVE=11;
	private static final int DETAIL=12;
	private static final int PLAYNET=13;

	public Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOWERROR:

					break;
				case PLAYNATIVE:
					// Plays the downloaded entry at index isNative of loadedList, using its file
					// name and save path.
					videoFragment.getPlaydata(loadedList.get(isNative).getFileName(),loadedList.get(isNative).getFileSavePath());
					break;
				case DETAIL:
					GetDetail(detailsData);
					break;
				case PLAYNET:
					// A price of 0 or less means the item is free. A paid item keeps rl_detail
					// shown and plays only when purchaseStatus is non-zero. For example, price
					// "9.9" with purchaseStatus 0 shows a toast and nothing more. Either way,
					// clearFile, smoothFile and name must all be non-empty.
					if (Float.valueOf(detailsData.price)<=0) {
						if (detailsData!=null&&!TextUtils.isEmpty(detailsData.clearFile)&&!TextUtils.isEmpty(detailsData.smoothFile)&&!TextUtils.isEmpty(detailsData.name)) {
							playVideo(detailsData);
							rl_detail.setVisibility(View.GONE);

						}else {
							ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.data_error));
						}
					}else {
						rl_detail.setVisibility(View.VISIBLE);
						if (detailsData.purchaseStatus==0){
							ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_weigoumaigaishipin));
						}else {
							if (detailsData!=null&&!TextUtils.isEmpty(detailsData.clearFile)&&!TextUtils.isEmpty(detailsData.smoothFile)&&!TextUtils.isEmpty(detailsData.name)) {
								playVideo(detailsData);
								rl_detail.setVisibility(View.GONE);
							}else {
								ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.data_error));
							}
						}
					}
					break;

			}
		};
	};
	protected void playVideo(NewMoviceData result) {
		videoFragment.getPlaydata(result);
	}
	protected void GetDetail(NewMoviceData result) {
		detailFragment.getDetailData(result); 
	}
	/**
	 * detailFragment is already set by initFragment, so the show branch is the usual path.
	 * Re-sending DETAIL passes whatever detailsData holds at that moment to the details fragment.
	 */
	private void procressFragment() {
		supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		if (detailFragment != null) {
			beginTransaction.show(detailFragment);
		} else {
			detailFragment =(NewVideoDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_detail);
		}
		beginTransaction.commit();
		mHandler.sendEmptyMessage(DETAIL);
	}
	public void changeToBig() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	private void initFragment() {
		videoFragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_video);
		// Each fragment is hidden in its own transaction. The player stays hidden until
		// doPlayNetVIdeo shows it.
		getSupportFragmentManager().beginTransaction().hide(videoFragment).commit();
		detailFragment = (NewVideoDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_detail);
		getSupportFragmentManager().beginTransaction().hide(detailFragment).commit();
	}
	/**
	 * 从网络获取播放地址详情
	 */
	private void getPicPathFromNet(){
		// Without a network no request is made. The details fragment is refreshed with the data
		// already held, so on first launch it gets a second DETAIL with a null item.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			String url="http://api.example/app/MovieSource/findMovie";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("contentId", contentID);
			params.addBodyParameter("userId",SPUtils.getSharePreStr(VideoDetailsActivity.this,"userUsreid"));
			params.addBodyParameter("number",String.valueOf(5));
			x.http().get(params,new CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					// Skips parsing once the activity is finishing, so no views or dialogs are
					// touched after the user has left.
					if (!isFinishing()) {
						procressData(result);
					}
				}

				@Override
				public void onFinished() {
					// onFinished runs after success or error alike, so the progress dialog started
					// in onCreate is always closed once a response ends.
					if (mdialog!=null&&mdialog.isShowing()) {
						mdialog.dismiss();
					}
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ToastUtils.showShort(VideoDetailsActivity.this, getResources().getString(R.string.data_error));
				}

				@Override
				public void onCancelled(CancelledException arg0) {

				}
			});
		}else {
			procressFragment();
			ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.net_error));
		}
	}
	
	/**
	 * Status 200 with a non-empty "data" field replaces detailsData. Any other status shows a
	 * one-button dialog with the server's "errorMsg", or a generic message, and confirming it
	 * closes the screen. procressFragment runs after both paths but not after a JSONException.
	 */
	protected void procressData(String result) {
		try {
			JSONObject object=new JSONObject(result);
			if (object.optInt("status")==200) {
				 String data = object.optString("data");
				 if (!TextUtils.isEmpty(data)) {
					 detailsData = FastJsonTools.getBean(data, NewMoviceData.class);
					 iv_videodetail_pic.setBackgroundColor(Color.parseColor("#aa000000"));
				}
			}else {
				JSONObject object2 = object.optJSONObject("error");
				if (object2!=null) {
					String errorMsg = object2.optString("errorMsg");
					BaseDialogs.showSingleBtnDialog(VideoDetailsActivity.this, getResources().getString(R.string.dsjt_tishi), errorMsg,new DialogClickListener() {
						
						@Override
						public void confirm() {
							VideoDetailsActivity.this.finish();
						}
						@Override
						public void cancel() {}
					});
				}else {
					BaseDialogs.showSingleBtnDialog(VideoDetailsActivity.this, getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.data_error),new DialogClickListener() {
						
						@Override
						public void confirm() {
							VideoDetailsActivity.this.finish();
						}
						@Override
						public void cancel() {}
					});
				}
			}
			procressFragment();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		if (v.getId()==R.id.iv_videodetail_back) {
			// Back first hides the extra content the details fragment is showing, and leaves the
			// screen only when that content is already hidden.
			if (detailFragment!=null&&detailFragment.isTagShow()) {
				detailFragment.setShow(false);
			}else {
				finish();
			}
		}else if (v.getId()==R.id.iv_videodetail_play) {
			if (detailsData!=null) {
				// Uses the same free-or-purchased rule as PLAYNET, so an unpurchased paid item
				// shows the detail panel instead of starting playback.
				if (Float.valueOf(detailsData.price)<=0) {
					doPlayNetVIdeo();
				}else {
					if (detailsData.purchaseStatus==0){
						rl_detail.setVisibility(View.VISIBLE);
						ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_weigoumaigaishipin));
					}else {
						doPlayNetVIdeo();
					}
				}
			}
		}
	}

	private void doPlayNetVIdeo() {
		// Only clearFile is checked here. The PLAYNET handler checks the other fields. The 200 ms
		// delay gives the show transaction time to run, since commit does not apply at once.
		if (detailsData!=null&&!TextUtils.isEmpty(detailsData.clearFile)) {
			iv_videodetail_pic.setBackgroundColor(Color.parseColor("#aa000000"));
			fragment_video.setVisibility(View.VISIBLE);
			if (videoFragment!=null) {
				supportFragmentManager.beginTransaction().show(videoFragment).commit();
			}
			mHandler.sendEmptyMessageDelayed(PLAYNET,200);
		}else {
			ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_bofangyuanweikong));
		}
	}
	/**
	 * 从全屏到非全屏
	 */
	public void changeToSmall(){
		// Returns to portrait when the full-screen player was opened from this screen. Otherwise
		// the whole activity closes.
		if (!isLocation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			finish();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Landscape hides the details area and sets the full-screen window flag. Portrait shows
		// the area again, removes the full-screen bit from the window attributes and clears
		// FLAG_LAYOUT_NO_LIMITS.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rl_videodetail_detail.setVisibility(View.GONE);
			getWindow().setFlags(flag, flag);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			rl_videodetail_detail.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= (~flag);
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
			}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOK=false;
		switch (keyCode) {
		// Back is handled in three steps: hide the detail content, then leave full-screen when the
		// player is big and isLocation is false, then finish. Only KEYCODE_BACK is reported as
		// consumed.
		case KeyEvent.KEYCODE_BACK:
			if (detailFragment!=null&&detailFragment.isTagShow()) {
				detailFragment.setShow(false);
			}else {
				if (VideoPlayFragment.isBig&&!isLocation) {
					VideoPlayFragment.isBig=false;
					videoFragment.changeToSamll();
					changeToSmall();
				}else {
					finish();					
				}
			}
			isOK=true;
			break;
		}
		return isOK;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach the player's gesture detector only after VideoPlayFragment.isPrepare is
		// set. In full screen every touch goes to it. In small mode only touches with y between 90
		// and four times small_height go to it; for example, with small_height 200 the range is 90
		// to 800.
		if (VideoPlayFragment.isPrepare) {
			if (VideoPlayFragment.isBig) {
				VideoPlayFragment.mGestureDetector.onTouchEvent(event);
				if (videoFragment!=null) {
					return videoFragment.onTouch(event);
				}
			}else if (!VideoPlayFragment.isBig) {
				float y = event.getY();
				if (y>90&&y<small_height*4) {
					VideoPlayFragment.mGestureDetector.onTouchEvent(event);
					if (videoFragment!=null) {
						return videoFragment.onTouch(event);
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onDestroy() {
		// Removes pending messages so that the handler does not call into the fragments after
		// destruction. It also resets the payment flag that onResume reads.
		mHandler.removeMessages(PLAYNET);
		mHandler.removeMessages(DETAIL);
		mHandler.removeMessages(PLAYNATIVE);
		SPUtils.putSharePre(VideoDetailsActivity.this, "IsPaySuccess", false);
		super.onDestroy();
	}

	@Override
	protected void initUI() {
		iv_videodetail_back= (ImageView) findViewById(R.id.iv_videodetail_back);
		rl_videodetail_play= (RelativeLayout) findViewById(R.id.rl_videodetail_play);
		rl_detail= (RelativeLayout) findViewById(R.id.rl_detail);
		// Measuring with UNSPECIFIED specs gives the play area's wanted height before any layout
		// pass, and onTouchEvent uses it as small_height.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		rl_videodetail_play.measure(w,h);
		small_height=rl_videodetail_play.getMeasuredHeight();
		rl_videodetail_detail= (RelativeLayout) findViewById(R.id.rl_videodetail_detail);
		iv_videodetail_pic = (ImageView) findViewById(R.id.iv_videodetail_pic);
		iv_videodetail_play= (ImageView) findViewById(R.id.iv_videodetail_play);
		fragment_video= findViewById(R.id.fragment_video);
	}

	@Override
	protected void bindEvent() {
		iv_videodetail_back.setOnClickListener(this);
		iv_videodetail_play.setOnClickListener(this);
	}
	public String getCountId() {
		// Returns an empty string rather than null when no id was passed.
		return !TextUtils.isEmpty(contentID)?contentID:"";
	}

	public void setResume() {
		// Puts the screen back to its poster state: the detail panel and the play button are
		// visible, and the player container is hidden.
		if (rl_detail!=null&&iv_videodetail_play!=null&&videoFragment!=null) {
			rl_detail.setVisibility(View.VISIBLE);
			iv_videodetail_play.setVisibility(View.VISIBLE);
			fragment_video.setVisibility(View.GONE);
		}
	}
}
