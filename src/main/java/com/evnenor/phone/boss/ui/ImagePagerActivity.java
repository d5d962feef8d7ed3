/*
 * Shows a set of image URLs full screen, one ImageDetailFragment per page in a ViewPager, with a
 * top bar and a bottom bar laid over the images. The URLs, the starting index, the work id and the
 * like, collect and share counts all come from the launching Intent. Tapping any image toggles the
 * bars through the shared callBack, and any change in page-scroll state hides them. A successful
 * like request updates supportNum and supportStatus. The back button and the hardware back key
 * both return those two values to the caller. initUI must run before bindEvent, because bindEvent
 * uses the views and fields that initUI fills.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.fragment.ImageDetailFragment;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.DipPx;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ShareUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.evnenor.phone.boss.view.HackyViewPager;

import org.json.JSONException;
import org.json.JSONObject;

/** 图片大图查看 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bundle key for the current page index; when onCreate restores it, it replaces the
	 * image_index taken from the Intent.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager mPager;
	private int pagerPosition;
	private RelativeLayout rl_top;
	private LinearLayout ll_bottom;
	private TextView indicator;
	private String[] urls;
	/**
	 * Flips at the start of showTools and hideTools, not at animation end, so it is true while the
	 * bars are shown or still sliding in.
	 */
	private boolean isShow = false;
	/**
	 * Display height minus 40 raw pixels (not dp); it is the bottom bar's top margin while hidden,
	 * e.g. a 1920-px-tall display gives 1880.
	 */
	private int hight;
	/**
	 * 40dp converted to pixels, e.g. 120 px at density 3; both bars slide this distance.
	 */
	private int toolbarHeight;
	/** 点赞数 */
	private int supportNum;
	/**
	 * 点赞状态1已点赞，0未点赞
	 */
	private int supportStatus;
	/**
	 * 收藏
	 */
	private int collectNum;
	private int shareNum;

	private Button btn_back;
	private TextView tv_support;
	private ImageView iv_support;
	private TextView tv_collect;
	private TextView tv_share;
	private LinearLayout ll_share;
	private int workId;
	/**
	 * URL used by the share button; it starts as urls[0] and is replaced by onPageSelected
	 * whenever the page changes.
	 */
	private String Urlstr;

	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		initUI();
		bindEvent();
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// Runs after bindEvent has set the adapter and page listener, so a non-zero position fires
		// onPageSelected, which updates the indicator and Urlstr.
		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	protected void initUI() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		hight = mDisplay.getHeight() - 40;
		toolbarHeight = DipPx.dip2px(this, 40.0F);
		Intent intent = getIntent();
		pagerPosition = intent.getIntExtra("image_index", 0);
		urls = intent.getStringArrayExtra("image_urls");
		// Requires an image_urls extra with at least one element; a missing or empty array throws
		// here.
		Urlstr = urls[0];
		workId = intent.getIntExtra("workId", 0);
		// Missing count extras default to -1, which update() displays as the text "-1".
		supportNum = intent.getIntExtra("supportNum", -1);
		supportStatus = intent.getIntExtra("supportStatus", -1);
		collectNum = intent.getIntExtra("collectNum", -1);
		shareNum = intent.getIntExtra("shareNum", -1);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		// The top bar's id comes from the library's R class, not the app's.
		rl_top = (RelativeLayout) findViewById(com.telrivio.library.R.id.rl_top);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		indicator = (TextView) findViewById(R.id.indicator);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_support = (TextView) findViewById(R.id.tv_support);
		iv_support = (ImageView) findViewById(R.id.iv_support);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_share = (TextView) findViewById(R.id.tv_share);

		ll_share = (LinearLayout) findViewById(R.id.ll_share);
	}

	@Override
	protected void bindEvent() {
		// 更新点赞、收藏、分享的状态
		update();
		btn_back.setOnClickListener(this);
		tv_support.setOnClickListener(this);
		iv_support.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		ll_share.setOnClickListener(this);

		// addSupport's callbacks show and dismiss this dialog, so it must exist before any like
		// click is handled.
		mDialog = LDialogs.alertProgress(this);

		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);

		// Bars slide in on first display, so isShow starts true once bindEvent finishes.
		showTools();

		// 更新下标
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				mPager.getAdapter().getCount());
		// Always starts at page 1 of N; a later non-zero setCurrentItem corrects it through
		// onPageSelected.
		indicator.setText(text);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Any state change, including settling back to idle, hides the bars if they are
				// showing.
				if (isShow) {
					hideTools();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// Keeps the share target in step with the visible page.
				Urlstr = urls[arg0];
			}

		});

	}

	/**
	 * 点赞、收藏、分享数据更新
	 */
	private void update() {
		tv_support.setText(String.valueOf(supportNum));
		// Once liked, both controls are disabled, so a click reaches addSupport only from the
		// unliked state.
		if (supportStatus == 1) {
			tv_support.setEnabled(false);
			iv_support.setEnabled(false);
			iv_support.setImageResource(R.drawable.icon_dianzan_selected);
		} else {
			tv_support.setEnabled(true);
			iv_support.setEnabled(true);
			iv_support.setImageResource(R.drawable.icon_dianzan_heise);
		}
		tv_collect.setText(String.valueOf(collectNum));
		tv_share.setText(String.valueOf(shareNum));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			// Every page gets the same callBack, so a tap on any image toggles the same bars.
			return ImageDetailFragment.newInstance(url, callBack);
		}

	}

	/**
	 * 显示顶栏和底栏
	 */
	private void showTools() {
		isShow = true;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top
				.getLayoutParams();
		// Margins are reset to 0 and any running animation is cleared before animating from an
		// offset. At the end, the listener writes the final position into the margins, because
		// fillAfter alone only moves the drawing, not the laid-out view.
		params.setMargins(0, 0, 0, 0);
		rl_top.clearAnimation();
		rl_top.setLayoutParams(params);
		// The top bar slides from -toolbarHeight down to 0 and keeps a margin of 0.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -toolbarHeight, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top
						.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				rl_top.clearAnimation();
				rl_top.setLayoutParams(params);
			}
		});
		rl_top.startAnimation(animation);
		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ll_bottom
				.getLayoutParams();
		params2.setMargins(0, 0, 0, 0);
		ll_bottom.clearAnimation();
		ll_bottom.setLayoutParams(params2);
		// With hight 1880 and toolbarHeight 120, the bar is drawn moving from y=1880 to 1760, and
		// its top margin is then set to 1760.
		TranslateAnimation animation2 = new TranslateAnimation(0, 0, hight, hight - toolbarHeight);
		animation2.setInterpolator(new LinearInterpolator());
		animation2.setDuration(200);
		animation2.setFillAfter(true);
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The page indicator is hidden while the bars are shown and made visible again in
				// hideTools.
				indicator.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_bottom
						.getLayoutParams();
				params.setMargins(0, hight - toolbarHeight, 0, 0);
				ll_bottom.clearAnimation();
				ll_bottom.setLayoutParams(params);
			}
		});
		ll_bottom.startAnimation(animation2);
	}

	/**
	 * 隐藏顶栏和底栏
	 */
	private void hideTools() {
		isShow = false;
        
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top
				.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		rl_top.clearAnimation();
		rl_top.setLayoutParams(params);
		// Reverse of showTools: the top bar slides up out of view and keeps a top margin of
		// -toolbarHeight.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -toolbarHeight);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top
						.getLayoutParams();
				params.setMargins(0, -toolbarHeight, 0, 0);
				rl_top.clearAnimation();
				rl_top.setLayoutParams(params);
			}
		});
		rl_top.startAnimation(animation);
		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ll_bottom
				.getLayoutParams();
		params2.setMargins(0, 0, 0, 0);
		ll_bottom.clearAnimation();
		ll_bottom.setLayoutParams(params2);
		// The bottom bar slides from hight - toolbarHeight back down to hight, which becomes its
		// top margin.
		TranslateAnimation animation2 = new TranslateAnimation(0, 0, hight - toolbarHeight, hight);
		animation2.setInterpolator(new LinearInterpolator());
		animation2.setDuration(200);
		animation2.setFillAfter(true);
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				indicator.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_bottom
						.getLayoutParams();
				params.setMargins(0, hight, 0, 0);
				ll_bottom.clearAnimation();
				ll_bottom.setLayoutParams(params);
			}
		});
		ll_bottom.startAnimation(animation2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Returns the possibly updated like count and status with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("supportNum", supportNum);
			intent.putExtra("supportStatus", supportStatus);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// The like text and the like icon trigger the same request.
		case R.id.tv_support:
			addSupport();
			break;
		case R.id.iv_support:
			addSupport();
			break;
		case R.id.ll_share:
			// Sharing is attempted only for a non-empty URL; otherwise a toast is shown.
			if (Urlstr!=null&&!Urlstr.equals("")) {
				ShareUtils.share(this, Urlstr);
			} else {
				Toast.makeText(this, "分享失败，请检查地址", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the back key through the same result-returning path as the on-screen button.
			btn_back.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 点赞操作 */
	private void addSupport() {
		// POSTs the user id from the app singleton, type "1" and workId.
		String url = Config.URL + "WorkSupport/addSupport";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("type", "1");
		params.addBodyParameter("workId", String.valueOf(workId));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Dialog is shown at start and dismissed on both success and failure.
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
						// 点赞成功，更新点赞数
						supportNum = object.optInt("data");
						// The ToastUtil overload used depends on whether the bars are currently
						// shown.
						if (isShow) {
							ToastUtil.show(ImagePagerActivity.this, "点赞成功");
						} else {
							ToastUtil.show(ImagePagerActivity.this, "点赞成功", 0);
						}
						// 刷新界面并更新原Activity数据
						supportStatus = 1;
						// With supportStatus set to 1, update() disables the like controls and
						// swaps the icon.
						update();
					} else {
						if (isShow) {
							ToastUtil.show(ImagePagerActivity.this, "点赞失败");
						} else {
							ToastUtil.show(ImagePagerActivity.this, "点赞失败", 0);
						}
					}

				} catch (JSONException e) {
					// The dialog was already dismissed above, so a malformed body only logs the
					// stack trace.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				if (isShow) {
					ToastUtil.show(ImagePagerActivity.this, "网络连接失败");
				} else {
					ToastUtil.show(ImagePagerActivity.this, "网络连接失败", 0);
				}
			}
		};
		HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				callBack);

	}

	/**
	 * 点击图片时切换顶栏和底栏的显示
	 */
	ImageDetailFragment.ImageTouchCallBack callBack = new ImageDetailFragment.ImageTouchCallBack() {

		@Override
		public void touch() {
			// Decides the direction from isShow, which the show and hide methods flip immediately.
			if (isShow) {
				hideTools();
			} else {
				showTools();
			}
		}
	};
}
