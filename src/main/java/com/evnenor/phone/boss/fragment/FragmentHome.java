/*
 * Home tab of the boss app, showing the branch name as title, a banner of server images that turns
 * by itself, eight shortcut tiles that open other screens, a live-stream button and a scan button.
 * onCreateView looks up views, sizes the banner and binds clicks, then either fetches banners or
 * reuses the list already loaded. With more than one banner the pages loop endlessly: a copy of
 * the last banner sits in front and a copy of the first at the back, and onPageScrolled jumps off
 * those copies without animation. MyHandler turns one page every sleepTime ms while isRun is true,
 * and touch, onPause and onResume stop or restart that timer. Scan results come back through
 * onActivityResult and are opened as URLs or parsed as comma-separated codes.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.gallery.ui.EleGalleryUI;
import com.telrivio.library.mclass.ui.NewMyClassActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.member.ui.MemberHomeUI;
import com.telrivio.library.mstore.ui.BossFuWuDetailsUI;
import com.telrivio.library.mstore.ui.BossShouYinUI;
import com.telrivio.library.mstore.ui.NewMstoreHomeUI;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Bannel;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BookList;
import com.evnenor.phone.boss.ui.Management;
import com.evnenor.phone.boss.ui.MipcaActivityCapture;
import com.evnenor.phone.boss.ui.StatisticsActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.woxingall.DynamicActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentHome extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener{
	private Activity mActivity;
	private View mBaseView;
	private TextView tv_title;
	private Button btn_left, btn_center;
	private RelativeLayout icon_01,icon_02,icon_03,icon_04,
	icon_05,icon_06,icon_07,icon_08;
	/**
	 * Stays null until a banner request succeeds with status 200, and it outlives view recreation,
	 * so bindEvent only asks the server again while it is still null.
	 */
	private List<Bannel> bannels;
	/**
	 * One ImageView per pager page, rebuilt by initBanner; with n > 1 banners it holds n + 2
	 * pages, with one banner just one.
	 */
	private List<ImageView> imageViews;
	private ViewPager vp_banner;
	private View iv_default;
	/**
	 * Delay in milliseconds between automatic page turns.
	 */
	private int sleepTime=4000;
	/**
	 * Set just before a delayed turn message is posted and cleared when pending messages are
	 * removed; every start path checks it first so only one message chain runs at a time.
	 */
	public boolean isRun = false;
	private DisplayImageOptions mOptions;
	private Dialog mDialog;
	/**
	 * Holds the fragment only through a weak reference, so queued messages don't keep it alive.
	 */
	MyHandler myHandler = new MyHandler(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_home, null);
		// initUI must come first because initData and bindEvent use the views it looks up.
		initUI();
		initData();
		bindEvent();
		return mBaseView;
	}


	@Override
	protected void initUI() {
		/**左边移的按钮*/
		btn_left = (Button) mBaseView.findViewById(R.id.btn_left);
		TextView tv_zhibo = (TextView) mBaseView.findViewById(R.id.tv_zhibo);
		tv_zhibo.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(com.telrivio.library.R.drawable.btn_zhibo);
		tv_title = (TextView) mBaseView.findViewById(R.id.tv_title);
		/**扫一扫的按钮*/
		btn_center = (Button) mBaseView.findViewById(R.id.btn_right);
		vp_banner = (ViewPager) mBaseView.findViewById(R.id.vp_banner);
		iv_default = mBaseView.findViewById(R.id.iv_default);
		icon_01 = (RelativeLayout) mBaseView.findViewById(R.id.rl_icon01);
		icon_02 = (RelativeLayout) mBaseView.findViewById(R.id.rl_icon02);
		icon_03 = (RelativeLayout) mBaseView.findViewById(R.id.rl_icon03);
		icon_04 = (RelativeLayout) mBaseView.findViewById(R.id.rl_icon04);
		icon_05 = (RelativeLayout) mBaseView.findViewById(R.id.rl_icon05);
		icon_06 = (RelativeLayout) mBaseView.findViewById(R.id.rl_icon06);
		icon_07 = (RelativeLayout) mBaseView.findViewById(R.id.rl_icon07);
		icon_08 = (RelativeLayout) mBaseView.findViewById(R.id.rl_icon08);
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, MemberHomeUI.class));

			}
		});
		
	}

	@Override
	protected void bindEvent() {
		btn_center.setOnClickListener(this);
		icon_01.setOnClickListener(this);
		icon_02.setOnClickListener(this);
		icon_03.setOnClickListener(this);
		icon_04.setOnClickListener(this);
		icon_05.setOnClickListener(this);
		icon_06.setOnClickListener(this);
		icon_07.setOnClickListener(this);
		icon_08.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		// On the first view creation this starts the request; when the view is rebuilt with
		// banners already loaded, the pager is filled straight from the kept list.
		if (bannels == null) {
			getBannerData();
		} else {
			startBanner();
		}
	}

	private void initData() {
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_banner)
				.showImageForEmptyUri(com.telrivio.library.R.drawable.pic_store_moren)
				.showImageOnFail(com.telrivio.library.R.drawable.pic_store_moren)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// Banner height is the screen width divided by 2.4 and truncated, e.g. a 1080 px wide
		// screen gives 450 px; the placeholder image gets the same height so the layout doesn't
		// jump when one replaces the other.
		int height = (int) (ApplicationEx.getInstance().getDeviceInfo().getScreenWidth()/2.4);
		// The cast assumes the banner's parent in the layout is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp_banner.getLayoutParams();
		params.height = height;
		vp_banner.setLayoutParams(params);
		
		LinearLayout.LayoutParams defaultParams = (LinearLayout.LayoutParams) iv_default.getLayoutParams();
		defaultParams.height = height;
		iv_default.setLayoutParams(defaultParams);
		
		tv_title.setText(ApplicationEx.getInstance().getBossInfo().getBranchName());
		
		btn_center.setBackgroundResource(R.drawable.btn_top_sys);
		btn_center.setVisibility(View.VISIBLE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:{
			// A new progress dialog is made for each tap and closed in onFinished, which runs
			// after either success or error.
			final Dialog dialog = BaseDialogs.alertProgress(mActivity);
			dialog.show();
			String url=Config.HOST+"/areaInfo/getLiveUrl";
			RequestParams params=new RequestParams(url);
			x.http().get(params, new Callback.CommonCallback<JSONObject>(){

				@Override
				public void onCancelled(
						org.xutils.common.Callback.CancelledException cex) {
					
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ToastUtils.showShort(mActivity,"获取直播地址失败");
				}

				@Override
				public void onFinished() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				public void onSuccess(JSONObject result) {
					// Only status 200 with a non-empty data.url opens anything, handing the URL to
					// whatever app handles ACTION_VIEW; an empty URL with status 200 does nothing
					// and shows no message.
					if (result.optInt("status")==200) {
						String url=result.optJSONObject("data").optString("url");
						if (!TextUtils.isEmpty(url)) {
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}else {
						ToastUtils.showShort(mActivity,"获取直播地址失败");
					}
				}
			});
		}
			break;
		case R.id.btn_right:{//扫一扫
			Intent intent = new Intent(mActivity, MipcaActivityCapture.class);
			// The scanner's answer comes back in onActivityResult, which matches it by STATE_CODE.
			startActivityForResult(intent, STATE_CODE);
		}
		break;
		case R.id.rl_icon01:
			Intent intent=new Intent(mActivity,StatisticsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_icon02:
			startActivity(new Intent(mActivity, BossShouYinUI.class));
			break;
		case R.id.rl_icon03:
			Intent bookList = new Intent(mActivity,BookList.class);
			startActivity(bookList);
			break;
		case R.id.rl_icon04://管理
			Intent intentManagement=new Intent(mActivity,Management.class);
			startActivity(intentManagement);
			break;
		case R.id.rl_icon05:
			Intent intent21=new Intent(mActivity,NewMyClassActivity.class);
			startActivity(intent21);
			break;
		case R.id.rl_icon06:
			Intent intent3=new Intent(mActivity,DynamicActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_icon07:
			Intent intents = new Intent(mActivity,EleGalleryUI.class);
			startActivity(intents);
			break;
		case R.id.rl_icon08:
			Intent intents2 = new Intent(mActivity,NewMstoreHomeUI.class);
			startActivity(intents2);
			break;
		default:
			break;
		}
	}

	private void getBannerData() {
		RequestParams params = new RequestParams(Config.GET_BANNEL);
		params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		params.addBodyParameter("equipmentType", "0");
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		// Both error and success end in startBanner, so the placeholder image is shown whenever no
		// banners could be loaded.
		Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(mActivity, R.string.net_data_error);
				startBanner();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(JSONObject result) {
				LogUtil.i(result.toString());
				if (result.optInt("status") == 200) {
					String data = result.optString("data");
					// On any other status the list keeps its earlier value, which is null on the
					// first try.
					bannels = FastJsonTools.getBeans(data, Bannel.class);
				}
				startBanner();
			}
		};
		// The request handle is kept in the cancelable field inherited from BaseFragment.
		cancelable = x.http().get(params, callback);
	}
	
	private void startBanner() {
		// A null or empty list shows the fixed placeholder instead of the pager.
		if (bannels == null || bannels.size() == 0) {
			iv_default.setVisibility(View.VISIBLE);
			vp_banner.setVisibility(View.GONE);
		} else {
			iv_default.setVisibility(View.GONE);
			vp_banner.setVisibility(View.VISIBLE);
			initBanner();
			//自动轮播
			if (bannels.size() > 1 && !isRun) {
				isRun = true;
				myHandler.sendEmptyMessageDelayed(0, sleepTime);
			}
			
		}
	}
	
	private void initBanner() {
		// Pages are padded for looping; with banners A, B, C the five pages show C, A, B, C, A.
		imageViews = new ArrayList<ImageView>();
		int length = bannels.size();
		if (bannels.size() > 1) {
			length += 2;
		}
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(mActivity);
			ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(viewPagerImageViewParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			imageViews.add(imageView);
		}
		
		vp_banner.setAdapter(new ViewPagerAdapter());
		// Pressing stops the timer and lifting restarts it; returning false leaves the touch to
		// the pager so swiping still works.
		vp_banner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isRun) {
						isRun = false;
						myHandler.removeCallbacksAndMessages(null);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (bannels != null && !isRun
							&& bannels.size() > 1) {
						isRun = true;
						
						myHandler.sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		// The fragment itself listens to page changes to make the loop jump in onPageScrolled.
		vp_banner.addOnPageChangeListener(this);
		// Opening on page 1 shows the first real banner while page 0 holds the copy of the last,
		// so a swipe to the left is possible at once.
		if (length > 1) {
			vp_banner.setCurrentItem(1);
		}
	}
	
	
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The position is checked against the list in case it no longer holds that many pages
			// after a rebuild.
			if (position < imageViews.size()) {
				ImageView view = imageViews.get(position);
				container.removeView(view);
				view.setImageBitmap(null);
			}
			
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page 0 shows the last banner, the last page shows the first, and page p shows banner
			// p - 1; with three banners page 2 shows bannels[1].
			if (bannels.size() > 1) {//>1时，实行无限轮播
				if (position == 0) {
					ImageLoader.getInstance().displayImage(bannels.get(bannels.size() - 1).picFile, imageViews.get(position), mOptions);
				} else if (position == imageViews.size() - 1) {
					ImageLoader.getInstance().displayImage(bannels.get(0).picFile, imageViews.get(position), mOptions);
				} else {
					ImageLoader.getInstance().displayImage(bannels.get(position - 1).picFile, imageViews.get(position), mOptions);
				}
			} else {
				// Without padding the page index is the banner index.
				ImageLoader.getInstance().displayImage(bannels.get(position).picFile, imageViews.get(position), mOptions);
			}
			
			container.addView(imageViews.get(position));
			// The ImageView itself is the page key, which is why isViewFromObject compares by
			// identity.
			return imageViews.get(position);
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//无限轮播
		if (arg2 == 0 && bannels.size() > 1) {
			int index = arg0;
			if (arg0 == 0) {
				index = bannels.size();
			} else if (arg0 == bannels.size() + 1) {
				index = 1;
			}
			if (arg0 != index) {
				vp_banner.setCurrentItem(index, false);
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	 
	 @Override
	public void onResume() {
		super.onResume();
		//自动轮播
		if (bannels != null && !isRun
				&& bannels.size() > 1) {
			isRun = true;
			myHandler.sendEmptyMessageDelayed(0, sleepTime);
		}
	}
	 @Override
	public void onPause() {
		super.onPause();
		// Removing every pending message ends the chain, so no page turn fires while the fragment
		// is hidden.
		if (isRun) {
			isRun = false;
			myHandler.removeCallbacksAndMessages(null);
		 }
	}
	 
    private static class MyHandler extends Handler {
        //持有弱引用FragmentHome,GC回收时会被回收掉.
        WeakReference<FragmentHome> mFrament;
         
        MyHandler(FragmentHome frament) {
        	mFrament = new WeakReference<FragmentHome>(frament);
        }
 
        @Override
        public void handleMessage(Message msg) {
        	// The fragment is looked up from the weak reference on each message.
        	FragmentHome theFrament = mFrament.get();
        switch (msg.what){
            case 0:
            	// The next page wraps modulo the page count: with 3 banners page 1 goes to 2 and
            	// page 3 goes to 4.
            	int page = (theFrament.vp_banner.getCurrentItem() + 1) % theFrament.imageViews.size();
            	theFrament.vp_banner.setCurrentItem(page, true);
            	// Each message posts the next one, so turning goes on until the handler's messages
            	// are removed.
            	theFrament.myHandler.sendEmptyMessageDelayed(0, theFrament.sleepTime);
            	break;
            default:
            	break;
             }
        }
    }
    
    /**返回码*/
	private final static int STATE_CODE = 1001;
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only answers from the scanner started with STATE_CODE that ended with RESULT_OK are
    	// handled.
    	if (resultCode == Activity.RESULT_OK && requestCode == STATE_CODE) {
	    	String result = data.getStringExtra("result");
	    	if (!result.contains("http://") && !result.contains("https://")) {
	    		String [] scanS = result.split(",");
	    		// Three fields are handled by loginDialogMirror; four fields with type 6 are read
	    		// as "telrivio,6,mirrorUserId,appointmentId" and open the service details screen.
	    		if(scanS.length==3){
	    			loginDialogMirror(result);
	    		}else if(scanS.length==4){
	    			// Four fields whose first part isn't "telrivio" are ignored with no message,
	    			// and so are results with a field count other than three or four.
	    			if(scanS[0].equals("telrivio")){
	    				if(scanS[1].equals("6")){
	    					Intent intent=new Intent(mActivity, BossFuWuDetailsUI.class);
	    					intent.putExtra("isFromScan", true);
	    					intent.putExtra("mirrorUserId", scanS[2]);
	    					intent.putExtra("isDaiShouYin", true);
	    					intent.putExtra("appointmentId",scanS[3]);
	    					// The user id is read from shared preferences under the key
	    					// "userUsreid" exactly as written.
	    					intent.putExtra("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
	    					
	    					startActivity(intent);
	    				}else{
	    					ToastUtils.showLong(mActivity, "扫码角色错误，请重新扫码！！");
	    				}
	    			}
	    		}
	    	} else {
		    	Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(result);
				intent.setData(content_url);
				startActivity(intent);
	    	}
		}
    }
    /**登录镜台*/
    private void loginDialogMirror(String result){
		// The string is split and its length checked again here, so the method gives its own error
		// messages for input of any shape. Type 1 asks to log in with the third field as the id,
		// and type 4 opens course details; e.g. "telrivio,4,123" opens VideoDetailsActivity with
		// contentID "123".
		String [] scanS = result.split(",");
		if(scanS.length==3){
			if(scanS[0].equals("telrivio")){
				if(scanS[1].equals("1")){
					//登录镜台
					showLoginDialog(scanS[2]);
				}else if(scanS[1].equals("4")){
					//跳入课程详情页面
					Intent intent=new Intent(mActivity, VideoDetailsActivity.class);
					intent.putExtra("contentID",scanS[2]);
					startActivity(intent);
				}else{
					ToastUtils.showShort(mActivity, "扫码角色错误，请重新扫码！");
				}
			}else{
				ToastUtils.showShort(mActivity, "扫码错误，请重新扫码！");
			}
		}else{
			ToastUtils.showShort(mActivity, "扫码错误，请重新扫码！");
		}
    }
    /**
     * 提示用户是否确认登录镜台
     * @param mirrorUserId
     */
    private void showLoginDialog(final String mirrorUserId){
    	// Only confirm goes on to the login request; cancel just closes the dialog.
    	Dialogs.showTwoBtnDialog(getActivity(), "温馨提示", "是否确认登录镜台？", new Dialogs.DialogClickListener() {
    		@Override
    		public void cancel() {
    		}

    		@Override
    		public void confirm() {
    			getLogin(mirrorUserId);
    		}
    	});
    }
    /**
     * 登录镜台
     * @param mirrorUserId
     */
    private void getLogin(String mirrorUserId){
    	// One progress dialog is made on the first login and reused for later ones.
    	if(mDialog == null){
    		mDialog = BaseDialogs.alertProgress(mActivity);
    	}
    	mDialog.show();
		RequestParams params=new RequestParams(Config.MIRROR_LOGIN);
		params.addBodyParameter("groupCode",ApplicationEx.getInstance().getBossInfo().getGroupCode());
		// The request always sends type "1" together with the current boss's group, branch and
		// user ids and the scanned id.
		params.addBodyParameter("type","1");
		params.addBodyParameter("designerBranchId",ApplicationEx.getInstance().getBossInfo().getBranchId());
		params.addBodyParameter("designerUserId",ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("mirrorUserId",mirrorUserId);
		Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The dialog is closed in onError and onSuccess, not in onFinished.
				mDialog.dismiss();
				ToastUtils.showShort(mActivity, "访问网络失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(JSONObject result) {
				LogUtil.i(result.toString());
				mDialog.dismiss();
				// Status 200 counts as a successful login; any other status shows the failure
				// message.
				if (result.optInt("status") == 200) {
					ToastUtils.showShort(mActivity, "登录镜台成功");
				} else {
					ToastUtils.showShort(mActivity, "登录镜台失败");
				}
			}
		};
		x.http().get(params,callback);
    }
}
