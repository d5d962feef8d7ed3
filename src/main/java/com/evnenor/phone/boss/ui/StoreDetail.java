/*
 * Shows one store's detail screen for the branchId passed in the Intent. The ListView gets an
 * inflated header with a photo carousel, name, ratings, phone, address and a follow icon, and the
 * store's designers fill the list rows below it. getData loads a StoreInfo, and updateUI then
 * fills the header, saves designers through FriendsDao, builds the carousel and starts a Handler
 * loop that advances the pages. The header and list rows start calls, map links, a follow request
 * and a chat with the branch manager fetched by getService. isGuanzhu, isRun and the images array
 * are shared across these callbacks.
 */
package com.evnenor.phone.boss.ui;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.db.MUser2;
import com.telrivio.library.store.ui.StorePriceListActivity;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.CodeUtils;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.StoreDesignerAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StoreDesigner;
import com.evnenor.phone.boss.entity.StoreInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 门店详情
 * 
 */
public class StoreDetail extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView tv_title;
	private ListView lv_designer;

	private RelativeLayout rl_error;
	private Button btn_refresh;
	private StoreDesignerAdapter mAdapter;

	/**
	 * Null until getData succeeds; the click handlers check it so taps before the load finishes do
	 * nothing.
	 */
	private StoreInfo storeInfo;

	// 防盗网轮播
	private ViewPager vp_image;
	private DisplayImageOptions mOptions;
	private Dialog mDialog;
	private List<ImageView> imageViews;
	/**
	 * Photo URLs split from the comma-separated photos string; the carousel pages, the touch
	 * listener and onPageScrolled all index into it.
	 */
	private String[] images;
	// 防盗网轮播间隔时间
	private int sleepTime = 4000;
	/**
	 * True while a delayed carousel message is pending; it keeps the loop from being scheduled
	 * twice and is cleared whenever the Handler's messages are removed.
	 */
	public boolean isRun = false;

	private TextView tv_name;
	private ImageView iv_sup_focus;
	private ImageView iv_type;
	private RatingBar rb_remark;
	private TextView tv_grade;
	private LinearLayout ll_phone;
	private TextView tv_phone;
	private LinearLayout ll_contact;
	private TextView tv_address;
	private RelativeLayout rl_price;
	private TextView tv_count;
	private Button btn_left;
	// 网络请求对象
	private HttpHandler<String> httpHandler = null;

	private View head;
	private String branchId;

	/**
	 * Set from concernedStatus in updateUI and by the follow request's result; while true, tapping
	 * the icon sends no request.
	 */
	private boolean isGuanzhu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		// Order matters: initHearView adds the header to lv_designer found by initUI, and
		// bindEvent uses views from both and then starts the load.
		initUI();
		initHearView();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) this.findViewById(R.id.btn_left);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		lv_designer = (ListView) this.findViewById(R.id.lv_designer);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);

	}

	/**
	 * 初始化头部商铺详情
	 */
	private void initHearView() {
		head = LayoutInflater.from(this).inflate(R.layout.activity_store_detail_top, null);
		vp_image = (ViewPager) head.findViewById(R.id.vp_image);
		tv_name = (TextView) head.findViewById(R.id.tv_name);
		iv_sup_focus = (ImageView) head.findViewById(R.id.iv_sup_focus);
		iv_type = (ImageView) head.findViewById(R.id.iv_type);
		rb_remark = (RatingBar) head.findViewById(R.id.rb_remark);
		tv_grade = (TextView) head.findViewById(R.id.tv_grade);
		ll_phone = (LinearLayout) head.findViewById(R.id.ll_phone);
		tv_phone = (TextView) head.findViewById(R.id.tv_phone);
		ll_contact = (LinearLayout) head.findViewById(R.id.ll_contact);
		tv_address = (TextView) head.findViewById(R.id.tv_address);
		rl_price = (RelativeLayout) head.findViewById(R.id.rl_price);
		tv_count = (TextView) head.findViewById(R.id.tv_count);
		// 防盗网图片适配屏幕
		int height = (int) (ApplicationEx
				.getInstance().getDeviceInfo().getScreenWidth() / 2.4);
		// The carousel height is screen width divided by 2.4, so a 1080-pixel-wide screen gives a
		// 450-pixel-tall pager.
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) vp_image
				.getLayoutParams();
		params.height = height;
		vp_image.setLayoutParams(params);
		rl_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetail.this, StorePriceListActivity.class);
				intent.putExtra("branchId", branchId);
				StoreDetail.this.startActivity(intent);
			}
		});
		// The header is added before bindEvent sets the adapter, which older ListView versions
		// require, and it occupies list position 0.
		lv_designer.addHeaderView(head);
	}

	/**
	 * 绑定事件
	 */
	@Override
	protected void bindEvent() {
		// branchId is read here rather than in onCreate, but before getData and the click handlers
		// that send it.
		branchId = this.getIntent().getStringExtra("branchId");
		String name = this.getIntent().getStringExtra("name");
		tv_title.setText(name);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_contact.setOnClickListener(this);
		iv_sup_focus.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		mAdapter = new StoreDesignerAdapter(this);
		lv_designer.setAdapter(mAdapter);
		// One progress dialog is shared by the detail load, the follow request and the manager
		// lookup.
		mDialog = LDialogs.alertProgress(this);
		// 防盗门图片设置
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_banner)
				.showImageForEmptyUri(com.telrivio.library.R.drawable.pic_store_moren)
				.showImageOnFail(com.telrivio.library.R.drawable.pic_store_moren).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		lv_designer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 is the header, so row n maps to designer n-1; for example tapping
				// position 3 opens the third designer.
				if (position != 0) {
					Intent intent;
					// If the store is the signed-in boss's own branch, the designer opens in
					// ManagementDetail; otherwise it opens in DesignerDetail.
					if (branchId.equals(ApplicationEx
							.getInstance().getBossInfo().getBranchId())) {
						intent = new Intent(StoreDetail.this, ManagementDetail.class);
					} else {
						intent = new Intent(StoreDetail.this, DesignerDetail.class);
					}
					intent.putExtra("userId", storeInfo.getDesignerList().get(position - 1)
							.getUserId());
					intent.putExtra("name", storeInfo.getDesignerList().get(position - 1).getName());
					StoreDetail.this.startActivity(intent);
				}
			}
		});
		getData();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			// 点击地址跳转百度地图
			if (storeInfo != null) {
				// The map app is checked by package name first, so the marker link is only
				// launched when it can be handled.
				boolean flag;
				flag = CodeUtils.isAvilible(this, "com.baidu.BaiduMap");
				if (flag == true) {
					// 跳转百度地图APP对应的scheme地址
					Intent intent = new Intent();
					// Builds a marker URI from latitude, longitude, store name and address, with
					// traffic shown.
					intent.setData(Uri.parse("baidumap://map/marker?location=" + storeInfo.getLatitude() + ","
							+ storeInfo.getLongitude() + "&title=" + storeInfo.getName() + "&content="
							+ storeInfo.getAddress() + "&traffic=on"));
					startActivity(intent);
				} else {
					ToastUtils.showShort(this, "请安装百度地图客户端");
				}
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_sup_focus:
			if (!isGuanzhu) {
				if (storeInfo != null) {
					if (TextUtils.isEmpty(storeInfo.getBranchId() + "")) {
						ToastUtil.show(StoreDetail.this, "门店编码为空");
						return;
					}
					GuanZhuMenDian(storeInfo.getBranchId());
				}
				
			}
			break;
		case R.id.ll_phone:
			if (storeInfo != null) {
				if (storeInfo.getTelephone() == null || storeInfo.getTelephone().equals("")) {
					ToastUtil.show(StoreDetail.this, "暂无联系方式");
				} else {
					// Calling goes through a confirm dialog; only confirm starts ACTION_CALL with
					// a tel: URI.
					Dialogs.showTwoBtnDialog(StoreDetail.this, "拨打电话", storeInfo.getTelephone(),
							new Dialogs.DialogClickListener() {
								@Override
								public void confirm() {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
											+ storeInfo.getTelephone()));
									startActivity(intent);
								}

								@Override
								public void cancel() {

								}
							});
				}
			}
			break;
		case R.id.ll_contact:
			if (storeInfo != null) {
				getService();
			}
			break;
		case R.id.btn_refresh:
			// Retries the detail load and hides the error panel, which getData shows again if this
			// attempt fails.
			getData();
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the user's id and the given branch id with xUtils3; on status 200 it marks the store
	 * as followed and switches the icon, otherwise it shows the server's errorMsg when there is
	 * one.
	 */
	private void GuanZhuMenDian(int branchId) {
		mDialog.show();
		String url = "http://api.shop-service.example/evnenor//UserAttentionInfo/saveUserAttentionInfo";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx
				.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("branchId", branchId + "");

		x.http().get(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject json) {
				if (json.optInt("status") == 200) {
					isGuanzhu = true;
					iv_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
				} else {
					isGuanzhu = false;
					JSONObject jsonObject = json.optJSONObject("error");
					// A missing error object or empty message gives no toast, so only the flag is
					// reset.
					String errorMsg = jsonObject == null ? "" : jsonObject.optString("errorMsg");
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtil.show(StoreDetail.this, errorMsg);
					}
				}
			}

			@Override
			public void onFinished() {
				// onFinished runs after success or error, so the dialog is dismissed on both
				// paths.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtil.show(StoreDetail.this, "网络连接失败");
				isGuanzhu = false;
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}
		});
	}

	/**
	 * 网络加载数据
	 */
	private void getData() {
		// Posts groupCode and branchId through HttpTaskManager and keeps the handler so onDestroy
		// can cancel it.
		String url = Config.URL + "PartyBranchInfo/findBranchDetail";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx
				.getInstance().getBossInfo().getGroupCode());
		params.addBodyParameter("branchId", branchId);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					// Only status 200 is parsed; any other status or malformed JSON shows the
					// error panel with its refresh button.
					if (object.optInt("status") == 200) {
						String data = object.optString("data");
						storeInfo = FastJsonTools.getBean(data, StoreInfo.class);
						// A data field that parses to null leaves the screen unchanged and shows
						// no error.
						if (storeInfo != null) {
							updateUI();
						}
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					rl_error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 更新UI
	 */
	private void updateUI() {
		// Both the title bar and the header name take the server's store name, replacing the name
		// from the Intent.
		tv_title.setText(storeInfo.getName());
		tv_name.setText(storeInfo.getName());
		// concernedStatus 0 means not yet followed; any other value counts as followed and blocks
		// a new follow request.
		if (storeInfo.concernedStatus == 0) {
			isGuanzhu = false;
			iv_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
		} else {
			isGuanzhu = true;
			iv_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
		}
		// 判断是否是加盟商
		if (storeInfo.getType() == 1) {
			// Type 1 and 2 pick different badges; any other type hides the badge but keeps its
			// space (INVISIBLE).
			iv_type.setImageResource(R.drawable.icon_zhiying);
		} else if (storeInfo.getType() == 2) {
			iv_type.setImageResource(R.drawable.icon_jiameng);
		} else {
			iv_type.setVisibility(View.INVISIBLE);
		}

		// The overall score drives the star bar, and the environment and service scores are shown
		// as text.
		rb_remark.setRating(Arith.stringToFloat(storeInfo.getAvgComRemark()));
		tv_grade.setText("环境：" + Arith.stringToFloat(storeInfo.getAvgEnvRemark()) + "    服务："
				+ Arith.stringToFloat(storeInfo.getAvgSerRemark()));
		tv_phone.setText(storeInfo.getTelephone());
		tv_address.setText(storeInfo.getAddress());
		tv_count.setText("造型师（共" + storeInfo.getDesignerCount() + "个）");

		List<StoreDesigner> designerLists = storeInfo.getDesignerList();
		// 获取店内设计师存入数据库
		ArrayList<MUser2> list = new ArrayList<MUser2>();
		for (StoreDesigner designer : designerLists) {
			// Only designers with both a userId and a photo are saved, so chat contacts get a name
			// and avatar.
			if (designer.getUserId() != null && designer.getPhoto() != null) {
				list.add(new MUser2(designer.getUserId(), designer.getName(), designer.getPhoto()));
			}
		}
		if (list != null && list.size() > 0) {
			new FriendsDao(getApplicationContext()).insertListData(list, 0);
		}

		mAdapter.updateToList(storeInfo.getDesignerList());
		// A null photos string becomes empty; splitting it gives a one-element array, so the
		// carousel gets one page and no auto-play.
		if (null == storeInfo.getPhotos()) {
			storeInfo.setPhotos("");
		}
		images = storeInfo.getPhotos().split(",");
		initBanner();
		// Auto-play starts only for two or more photos and only if no loop is already pending.
		if (images.length > 1) {
			if (!isRun) {
				isRun = true;
				mHandler.sendEmptyMessageDelayed(0, sleepTime);
			}

		}

	}

	/**
	 * Builds the page views for images; with more than one photo, two extra pages are added so the
	 * carousel can wrap. For example, 3 photos give 5 pages: page 0 shows the last photo, pages 1
	 * to 3 show photos 0 to 2, and page 4 shows the first photo again.
	 */
	private void initBanner() {
		imageViews = new ArrayList<ImageView>();
		int length = images.length;
		if (length > 1) {
			length += 2;
		}
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			// 防盗网的图片宽高填充满父窗体
			ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(viewPagerImageViewParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		// A new adapter and view list are made on each load, so a refresh rebuilds the pages from
		// the new photos.
		vp_image.setAdapter(new ViewPagerAdapter());

		vp_image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press stops auto-play and a release restarts it (when there are at least two
				// photos), so the pages don't move while the user drags them.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下时停止自动轮播
					if (isRun) {
						isRun = false;
						mHandler.removeCallbacksAndMessages(null);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (images != null) {
						if (!isRun && images.length > 1) {
							isRun = true;
							mHandler.sendEmptyMessageDelayed(0, sleepTime);
						}
					}
					break;
				}
				// Returning false lets the ViewPager still handle the touch as a swipe.
				return false;
			}
		});

		vp_image.addOnPageChangeListener(this);
		if (length > 1) {
			// Starts on page 1, the first real photo, since page 0 is the copy of the last one.
			vp_image.setCurrentItem(1);
		}

	}

	/**
	 * ViewPager的滑动监听
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Once a scroll settles (offset pixels 0) on a copy page, it jumps without animation to the
	 * matching real page. For example, with 3 photos, landing on page 0 jumps to page 3 and
	 * landing on page 4 jumps to page 1. Single-photo carousels never wrap.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// 防盗网页面滚动监听
		if (!(arg2 == 0) || images.length <= 1) {
			return;
		}
		int index = arg0;
		if (arg0 == 0) {
			index = images.length;
		} else if (arg0 == images.length + 1) {
			index = 1;
		}
		if (arg0 != index) {
			vp_image.setCurrentItem(index, false);
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * Each message moves the carousel one page forward with animation and posts the next message
	 * sleepTime (4000 ms) later, so it loops until its messages are removed. The wrap from the end
	 * copy back to the real page is left to onPageScrolled.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 防盗网页面轮播处理
			int page = vp_image.getCurrentItem() + 1;
			vp_image.setCurrentItem(page, true);
			sendEmptyMessageDelayed(0, sleepTime);
		}
	};

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the carousel loop so no delayed message touches vp_image after the activity is
		// gone.
		if (isRun) {
			isRun = false;
			mHandler.removeCallbacksAndMessages(null);
		}
		// Only a request that has not yet failed, succeeded or been cancelled is cancelled; this
		// is whichever of getData or getService ran last.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

	}

	/**
	 * Serves the prebuilt ImageViews by position and loads each photo with Universal Image Loader,
	 * using the shared mOptions.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * 销毁图片
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The bounds check covers positions beyond the current list, since initBanner replaces
			// imageViews on every load.
			if (position < imageViews.size()) {
				ImageView view = imageViews.get(position);
				container.removeView(view);
				view.setImageBitmap(null);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// With wrapping on, the first and last pages show the last and first photos, and page
			// k shows photo k-1.
			if (images.length > 1) {
				if (position == 0) {
					ImageLoader.getInstance().displayImage(images[images.length - 1],
							imageViews.get(position), mOptions);
				} else if (position == imageViews.size() - 1) {
					ImageLoader.getInstance().displayImage(images[0], imageViews.get(position), mOptions);
				} else {
					ImageLoader.getInstance().displayImage(images[position - 1], imageViews.get(position), mOptions);
				}
			} else {
				// With a single photo there are no copy pages, so position 0 maps straight to
				// images[0].
				ImageLoader.getInstance().displayImage(images[position], imageViews.get(position), mOptions);
			}

			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * 获取客服信息
	 */
	private void getService() {
		// Asks the server for the branch's manager; with a userId it refreshes that user's chat
		// profile and opens a private RongIM chat, otherwise it shows a toast.
		String url = Config.URL + "UserDetailInfo/getManager";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("branchId", branchId);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						JSONObject data = object.optJSONObject("data");
						// A missing data object means no manager is available, which gives a
						// different toast from a data object without a userId.
						if (data != null && !data.toString().equals("")) {
							String userId = data.optString("userId");
							String name = data.optString("name");
							String photo = data.optString("photo");
							if (userId != null && !userId.equals("")) {
								// An absent photo falls back to an empty string before the Uri is
								// built for the chat profile.
								if (photo == null) {
									photo = "";
								}
								ChatInit.refreshUserInfo(new UserInfo(userId, name, Uri.parse(photo)));
								RongIM.getInstance().startPrivateChat(StoreDetail.this, userId, name);
							} else {
								ToastUtil.show(StoreDetail.this, "联系客服失败，请稍后再试！");
							}
						} else {
							ToastUtil.show(StoreDetail.this, "暂无客服在线");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(StoreDetail.this, "网络连接失败");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

}
