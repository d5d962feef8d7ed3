/*
 * Shows one shared photo post with its author header, an image pager, the heads of users who liked
 * it and its comments, and lets the viewer like, comment, follow the author, open a chat or delete
 * their own post. onCreate runs initUI, initHeadView and bindEvent in that order, and bindEvent
 * starts getData, whose response fills the photosDetail field. updateData, addSupper, addRemark
 * and addFocus all read that field, and the last two change it in place. Two Handlers turn
 * keyboard and paging events into view changes. Leaving through the back button or the back key
 * hands the new counts back to the caller only when a like succeeded here.
 */
package com.telrivio.library.mjj.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.mjj.adapter.MJJPhotosDetailAdapter;
import com.telrivio.library.mjj.bean.MJJPhotoIdList;
import com.telrivio.library.mjj.bean.MJJPhotosDetailInfo;
import com.telrivio.library.mjj.bean.MJJSupport;
import com.telrivio.library.mjj.fragment.MJJDetailBigPicFragment;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mjj.utils.MJJTagImageViewUtil;
import com.telrivio.library.mjj.view.KeyboardListenRelativeLayout;
import com.telrivio.library.mjj.view.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 晒图详情
 */
public class MJJPhotosDetail extends BaseActivity implements OnClickListener{
	/**
	 * Pull-to-refresh list whose inner ListView carries headView as its header, with the comments
	 * below it.
	 */
	private PullToRefreshListView lv_photo;
	private View headView;
	private MJJPhotosDetailAdapter mAdapter;
	private ImageView iv_head;
	private DisplayImageOptions mOptionsUser;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_comment;
	private ImageView tv_sex;
	private TextView tv_post;
	private ImageView tv_chat;
	private KeyboardListenRelativeLayout mKeyboardListenRelativeLayout;
	private ImageView iv_focus;
	private View iv_focus_progress;
	private View btn_left;
	private ViewPager viewpager;
	private TextView indicator;
	/**
	 * Null until the first successful getData, and replaced on each later success. addRemark and
	 * addFocus edit totalLike, supportStatus, supportList and followStatus on this object, so
	 * later reads see those local changes until the next reload.
	 */
	public MJJPhotosDetailInfo photosDetail;
	/**
	 * Set from photosDetail in updateData; ImagePagerAdapter takes its page count from this list.
	 */
	public List<MJJPhotoIdList> photoIdList;
	private LinearLayout ll_dz;
	private ImageView iv_dz;
	private TextView tv_dz;
	private LinearLayout ll_pl;
	private TextView tv_pl;
	private LinearLayout ll_fx;
	/**
	 * Comments collected by getRemarkData across pages; its size decides which page the next
	 * pull-up asks for.
	 */
	private List<com.telrivio.library.mjj.bean.MJJRemark> photosTags;
	private View line;
	private LinearLayout ll_del;
	private View dz_more_btn;
	private LinearLayout ll_supports;
	/**
	 * One progress dialog shared by every request; it is shown before a request starts and
	 * dismissed in that request's callbacks.
	 */
	private Dialog mDialog;
	/**
	 * Read from the intent; when true, updateData opens the comment input at once, and the first
	 * keyboard message then clears it.
	 */
	private boolean flag = false;
	private String photoId;
	private View btn_right;
	private LayoutInflater mInflater;
	private TextView tv_count;
	private ListView lv;// listview
	private InputMethodManager imm;
	private RelativeLayout rl_bottom; // 评论区域
	private EditText et_content;// 评论输入框
	private TextView et_content_text ;// 评论输入框在底部位置显示
	private Button btn_send; // 发送评论
	/**
	 * Reset to 0 before each full reload; before loading more comments it is recomputed from
	 * photosTags and sent as pageNo.
	 */
	private int page = 0;// 评论数据页数
	private int pageSize = 0;
	private int totalPage = 1;
	private ImageView iv_level_image;
	private NetMessageView view_mjjdetails_netmessage;
	/**
	 * Becomes true only after a like succeeds on this screen and false after a like fails;
	 * btn_left returns a result only when it is true.
	 */
	private boolean isSupport = false;//是否点赞
	/**
	 * Blocks repeated like taps while a like request is running; each path through addRemark's
	 * onError and onSuccess clears it again.
	 */
	private boolean isDZing = false;//是否正在点赞中
	/**
	 * Both values come from the intent and are only echoed back in the result, so the caller can
	 * locate the item; position defaults to -1.
	 */
	private boolean isbig;//是否是big界面
	private int position;//id

	@Override
	protected void initUI() {
		// Created first because the retry listener below and bindEvent both show it.
		mDialog = BaseDialogs.alertProgress(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mKeyboardListenRelativeLayout = (KeyboardListenRelativeLayout) this.findViewById(R.id.keyboard_listen);
		btn_left = findViewById(R.id.btn_left);
		lv_photo = (PullToRefreshListView) findViewById(R.id.lv_photo);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content_text = (TextView) findViewById(R.id.et_content_text);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_right = findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		view_mjjdetails_netmessage = (NetMessageView) findViewById(R.id.view_mjjdetails_netmessage);
		// Caps the comment input length. When the text is longer than charMaxNum, a toast is
		// shown, the range from one character before the selection start to the selection end is
		// deleted, and the text and cursor are set again.
		et_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监视前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			// Maximum number of characters accepted in the comment box.
			private final int charMaxNum = 64;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Keeps the text as it was before the edit, for the length check in
				// afterTextChanged.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_content.getSelectionStart();
				editEnd = et_content.getSelectionEnd();

				if (temp.length() > charMaxNum) {
					ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_zishucc));
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_content.setText(s);
					et_content.setSelection(tempSelection);

				}
			}
		});
		
		// Options for avatar images: a small placeholder while loading, icon_pic for empty or
		// failed URIs, caching in memory and on disk, and RGB_565 decoding, which uses two bytes
		// per pixel instead of four.
		mOptionsUser = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small).showImageForEmptyUri(R.drawable.icon_pic).showImageOnFail(R.drawable.icon_pic)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		
		view_mjjdetails_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				// Retry after an error: hides the error view, shows progress and does a full
				// reload from page 0.
				view_mjjdetails_netmessage.setVisibility(View.GONE);
				mDialog.show();
				page = 0;
				getData(false); // 晒图信息，评论和点赞的信息
			}
		});
		
	}
	@Override
	protected void bindEvent() {
		lv_photo.setMode(Mode.DISABLED);
		// Sent as infoId in every request made by this screen.
		photoId = getIntent().getStringExtra("photoId");//infoid
		/**
		 * 是评论就点击评论btn
		 */
		flag = getIntent().getBooleanExtra("flag", false);
		isbig = getIntent().getBooleanExtra("isbig", false);
		position = getIntent().getIntExtra("position", -1);
		
		photosTags = new ArrayList<com.telrivio.library.mjj.bean.MJJRemark>();
		
		btn_left.setOnClickListener(this);
		// dz_more_btn, iv_focus and tv_chat come from headView, so initHeadView must run before
		// this method or these calls fail on null views.
		dz_more_btn.setOnClickListener(this);
		iv_focus.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_chat.setOnClickListener(this);
		et_content_text.setOnClickListener(this);
		// A second watcher; the length-limiting one added in initUI stays, and both run on every
		// change.
		et_content.addTextChangedListener(new EditChangedListener());
		// Send starts disabled; EditChangedListener enables it once the box holds any text.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(this);
		
		/**
		 * 键盘监听
		 */
		mKeyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				// State -2 posts message 1, which swaps the editor for its placeholder text. State
				// -3 posts message 0, which handles list scrolling. Other states are ignored.
				switch (state) {
				case -2:
					mHandler.sendEmptyMessage(1);
					break;
				case -3:
					mHandler.sendEmptyMessage(0);
					break;
				}
			}
		});
		
		lv_photo.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down discards the paging position and reloads the post, its likes and its
				// comments.
				page = 0;
				getData(false);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// The next page index comes from PageUtil, using the loaded count and pageSize. If
				// it is past the last index (totalPage - 1), the handler ends the refresh and
				// shows a no-more-data toast; otherwise the next page is fetched. With totalPage
				// at 1, any computed page of 1 or higher counts as no more data.
				page = PageUtil.getPage(photosTags.size(), pageSize);
				if (page > (totalPage -1)) {
					handler.sendEmptyMessage(1);
				} else {
					getRemarkData();
				}
				
			}
		});
		
		// First load, shown behind the progress dialog.
		mDialog.show();
		this.page = 0;
		getData(false); // 晒图信息，评论和点赞的信息
		
	}
	
	/**
	 * 初始化listViewHead
	 */
	private void initHeadView() {
		// mInflater is also used by addSupper, so addSupper depends on this method having run.
		mInflater = LayoutInflater.from(this);
		headView = mInflater.inflate(R.layout.newmjj_photos_detail_head, null);
		iv_head = (ImageView) headView.findViewById(R.id.iv_head);
		iv_level_image = (ImageView) headView.findViewById(R.id.iv_level_image);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tv_comment = (TextView) headView.findViewById(R.id.tv_comment);
		tv_sex = (ImageView) headView.findViewById(R.id.tv_sex);
		tv_post = (TextView) headView.findViewById(R.id.tv_post);
		tv_chat = (ImageView) headView.findViewById(R.id.tv_chat);
		iv_focus = (ImageView) headView.findViewById(R.id.iv_focus);
		iv_focus_progress = headView.findViewById(R.id.iv_focus_progress);
		viewpager = (ViewPager) headView.findViewById(R.id.tag_image);
		View tag_image_layout = headView.findViewById(R.id.tag_image_layout);
		// Sizes the image area through MJJTagImageViewUtil before it is shown.
		MJJTagImageViewUtil.setSize(tag_image_layout);
		indicator = (TextView) headView.findViewById(R.id.indicator);
		ll_dz = (LinearLayout) headView.findViewById(R.id.ll_dz);
		iv_dz = (ImageView) headView.findViewById(R.id.iv_dz);
		tv_dz = (TextView) headView.findViewById(R.id.tv_dz);
		ll_pl = (LinearLayout) headView.findViewById(R.id.ll_pl);
		tv_pl = (TextView) headView.findViewById(R.id.tv_pl);
		ll_fx = (LinearLayout) headView.findViewById(R.id.ll_fx);
		line = headView.findViewById(R.id.line);
		ll_del = (LinearLayout) headView.findViewById(R.id.ll_del);
		dz_more_btn = headView.findViewById(R.id.dz_more_btn);
		ll_supports = (LinearLayout) headView.findViewById(R.id.ll_supports);
		tv_count = (TextView) headView.findViewById(R.id.tv_count);
		// The header is added here, before updateData sets the adapter; older ListView versions
		// require headers to be added before setAdapter.
		lv = lv_photo.getRefreshableView();
		lv.setOnScrollListener(new LvScrollEvent());
		lv.addHeaderView(headView);
		
		// When the isHairs preference is set, the chat icon is hidden.
		if (SPUtils.getSharePreBoolean(this, "isHairs")) {
			tv_chat.setVisibility(View.GONE);
		}else {
			tv_chat.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更新界面数据
	 */
private void updateData() {
	// When the post's creator id matches the stored user id, the viewer is the owner: the delete
	// row, the divider and the right button are shown, and the follow button is hidden.
	if (photosDetail.createOperator.equals(SPUtils.getSharePreStr(this, "userUsreid"))) {
		line.setVisibility(View.VISIBLE);
		ll_del.setVisibility(View.VISIBLE);
		iv_focus.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
	}
	ImageLoader.getInstance().displayImage(photosDetail.photo, iv_head, mOptionsUser);
	/**
	 * 点击头像跳转到个人主页
	 */
	iv_head.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the author's photo list, passing the author id, avatar and name.
			if (photosDetail != null) {
			Intent intent = new Intent(MJJPhotosDetail.this, MJJFiltratePhotosActivity.class);
			intent.putExtra("isUser", true);
			intent.putExtra("userId", photosDetail.createOperator);
			intent.putExtra("photo", photosDetail.photo);
			intent.putExtra("name", photosDetail.createOperateName);
			startActivity(intent);
			}
		}
	});
	
	
	
	// The level badge shows for any authentication level except an empty one or "0".
	if (!TextUtils.isEmpty(photosDetail.authenticationLevel)&&!"0".equals(photosDetail.authenticationLevel)) {
		iv_level_image.setVisibility(View.VISIBLE);
		}else {
			iv_level_image.setVisibility(View.GONE);
		}
	
	tv_name.setText(photosDetail.createOperateName);
	tv_name.setVisibility(View.VISIBLE);
	try {
		// Keeps the first ten characters of the creation time. A shorter or null value throws, and
		// the time is then shown blank.
		tv_time.setText(photosDetail.createDateTime.substring(0, 10));
	} catch (Exception e) {
		tv_time.setText("");
	}
	
	String followStatus = photosDetail.followStatus;
	// A status of "1" or "2" shows the followed icon; addFocus treats the same two values as
	// followed.
	if (!TextUtils.isEmpty(followStatus) && "1".equals(followStatus) || "2".equals(followStatus)) {
		iv_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
	}else {
		iv_focus.setImageResource(R.drawable.btn_focus_selecter);
	}
	
	//赞图标设置
	if("1".equals(photosDetail.supportStatus)) {
		iv_dz.setImageResource(R.drawable.btn_mjj_icon_dz_selected);
	}else {
		iv_dz.setImageResource(R.drawable.btn_mjj_icon_dz);
	}
	
	
	tv_sex = (ImageView)headView.findViewById(R.id.tv_sex);
	tv_post = (TextView)headView.findViewById(R.id.tv_post);
	String gender = photosDetail.gender;
	// An empty gender hides the icon, "1" shows the boy icon, and any other value shows the girl
	// icon.
	if(TextUtils.isEmpty(gender)) {
		tv_sex.setVisibility(View.GONE);
	}else {
		if("1".equals(gender)) {
			tv_sex.setImageResource(R.drawable.icon_boy);
		}else {
			tv_sex.setImageResource(R.drawable.icon_girl);
		}
	}
	
	String role = photosDetail.role;
	if(TextUtils.isEmpty(role)) {
		tv_post.setText("");
	}else {
		tv_post.setText(role);
	}
	
	String photoMessage = photosDetail.photoMessage;
	if (TextUtils.isEmpty(photoMessage)) {
		tv_comment.setText("");
		tv_comment.setVisibility(View.GONE);
	}else {
		tv_comment.setText(photoMessage);
		tv_comment.setVisibility(View.VISIBLE);
	}
	
	// Like and comment totals are shown as the strings the server sent.
	tv_dz.setText(photosDetail.totalLike);
	tv_pl.setText(photosDetail.totalReview);
	
	photoIdList = photosDetail.photoIdList;
	// The pager is rebuilt on every full update. The indicator text is filled with a 1-based
	// position and the page count, so with three photos it starts at 1 of 3.
	ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
	viewpager.setAdapter(imagePagerAdapter);
	CharSequence text = getString(R.string.viewpager_indicator, 1, viewpager.getAdapter()
			.getCount());
	indicator.setText(text);
	viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		// arg0 is the 0-based selected page, so selecting index 2 of 5 pages shows position 3 of
		// 5.
		public void onPageSelected(int arg0) {
			CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewpager.getAdapter()
					.getCount());
			indicator.setText(text);
		}
	});
	
	addSupper();
	// The header line joins the gong string, the server's totalReview value and the tiaopl string.
	tv_count.setText(getResources().getString(R.string.dzhc_gong) + photosDetail.totalReview
			+ getResources().getString(R.string.mjj_tiaopl));
	
	ll_dz.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A like is sent only when the post is not already liked and the user is logged in; a
			// logged-out tap clears the guard before sending the user to login.
			if (!isDZing) { //是否正在点赞
				isDZing = true;
				if (!"1".equals(photosDetail.supportStatus)) {
					if (JumpUtils.isLogin(MJJPhotosDetail.this)) {
						mDialog.show();
						addRemark(1);
					}else {
						isDZing = false; // 恢复准备点赞的状态
						JumpUtils.goLogin(MJJPhotosDetail.this);
					}
				}else {
					ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_yidianzan));
				}
			}
		}
	});
	ll_pl.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the comment bar with the real editor in place of its placeholder, focuses it
			// and toggles the soft keyboard.
			rl_bottom.setVisibility(View.VISIBLE);
			et_content_text.setVisibility(View.INVISIBLE);
			et_content.setVisibility(View.VISIBLE);
			et_content.requestFocus();
			et_content.setFocusable(true);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
		}
	});
	ll_fx.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				}
	});
	ll_del.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Deletion runs only after the user confirms in the two-button dialog.
			BaseDialogs.showTwoBtnDialog(MJJPhotosDetail.this,getResources().getString(R.string.mjj_quedingsc), "", new DialogClickListener() {
				
				@Override
				public void confirm() {
					mDialog.show();
					delete();
				}
				
				@Override
				public void cancel() {
					
				}
			});
		}
	});
	
	// The adapter is created once and reused, so later reloads only replace its list.
	if (mAdapter == null) {
		mAdapter = new MJJPhotosDetailAdapter(this);
		lv_photo.setAdapter(mAdapter);
	}
	
	mAdapter.updateToList(photosDetail.remarkList);
	
	// When opened for commenting, the transcript mode keeps the list scrolled to the end, and a
	// simulated tap opens the comment input.
	if (flag) { //点击评论icon，自动获取焦点弹出软键盘
			lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			ll_pl.performClick();
	}
}

/**
 * Rebuilds the row of liker heads. It shows at most five: the loop returns right after the fifth
 * (i == 4) and shows the more button. With seven likers, five heads are added, each with weight 1
 * so they share the row. With three likers, three heads keep their natural width and the more
 * button is left as it was.
 */
private void addSupper() {
		// 点赞人头数据
		if (photosDetail == null || photosDetail.supportList == null) {
			return;
		}
		// The row is cleared first, so the call after a new like rebuilds it without duplicate
		// heads.
		ll_supports.removeAllViews();
		for (int i = 0; i < photosDetail.supportList.size(); i++) {
			View supportHeadImage = mInflater.inflate(R.layout.newmjj_image_head_support, null);
			ImageView	iv_support = (ImageView) supportHeadImage.findViewById(R.id.iv_head);
				ImageLoader.getInstance().displayImage(
					photosDetail.supportList.get(i).supportPhoto,
					iv_support, mOptionsUser);
			// The support entry is stored as the view's tag so the shared click handler can find
			// which user was tapped.
			iv_support.setTag(photosDetail.supportList.get(i));
			iv_support.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MJJSupport support = (MJJSupport) v.getTag();
					Intent intent = new Intent(MJJPhotosDetail.this,
							MJJFiltratePhotosActivity.class);
					intent.putExtra("isUser", true);
					intent.putExtra("userId", support.supportUserId);
					intent.putExtra("photo", support.supportPhoto);
					intent.putExtra("name", support.supportName);
					startActivity(intent);

				}
			});

			if (photosDetail.supportList.size() >= 5) {
				supportHeadImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
				
			}
			ll_supports.addView(supportHeadImage);

			if (i == 4) {
				dz_more_btn.setVisibility(View.VISIBLE);
				return;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initHeadView needs lv_photo from initUI, and bindEvent needs views
		// from initHeadView and starts the first load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_activity_photos_detail);
		initUI();
		initHeadView();
		bindEvent();

	}

	/**
	 * 键盘跳转
	 */
	@SuppressLint("NewApi")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 handles the list on keyboard state -3. Message 1 handles the editor on
			// state -2.
			switch (msg.what) {
			case 0:
				// After the input opened automatically, the first such message scrolls the list to
				// the top and clears flag. Later messages switch off the transcript mode that
				// updateData set.
				if (flag) {
					flag = false;
					lv.setSelection(0);
				}else {
					if (lv.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
						lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
				}
				break;
			case 1:
				// Hides the editor and shows the placeholder with the trimmed typed text. When the
				// text is empty, the placeholder keeps its earlier text.
				et_content.setVisibility(View.INVISIBLE);
				et_content_text.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(et_content.getText().toString().trim())) {
					et_content_text.setText(et_content.getText().toString().trim());
				}
				break;

			default:
				break;
			}
		}
	};
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Every message ends the pull-to-refresh animation; only message 1 also shows the
			// no-more-data toast.
			lv_photo.onRefreshComplete();
			switch (msg.what) {
			case 1:
				ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.data_nomore));
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			
			// The owner's right button opens a bottom sheet dialog.
			final View control_bottom = getLayoutInflater().inflate(R.layout.newmjj_view_detail_operate_bottom, null);
			final Dialog dialog = new Dialog(MJJPhotosDetail.this , R.style.customDialog);
			dialog.setContentView(control_bottom);
			dialog.setCanceledOnTouchOutside(true);
			LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.windowAnimations = R.style.dialogAnimation;
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// The sheet is made as wide as the default display so it spans the screen.
			params.width = display.getWidth();
			// The button with id bottom_button_cancel opens the delete confirmation, and
			// confirming it calls delete.
			dialog.findViewById(R.id.bottom_button_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseDialogs.showTwoBtnDialog(MJJPhotosDetail.this, getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.mjj_quedingsc), new DialogClickListener() {
						
						@Override
						public void confirm() {
							mDialog.show();
							delete();
						}
						
						@Override
						public void cancel() {
							
						}
					});
				}
			});
			dialog.show();
		
		}else if (v.getId() == R.id.dz_more_btn) {
			//点赞标签页
			if (JumpUtils.isLogin(this)) {
				Intent intent = new Intent(this, MJJTagSup.class);
				intent.putExtra("infoId", photoId);
				intent.putExtra("type", "");
				intent.putExtra("flag",1);
				startActivity(intent);
			}else {
				JumpUtils.goLogin(this);
			}
		}else if (v.getId() == R.id.iv_focus) {
			if (JumpUtils.isLogin(this)) {
				// Shows the small progress indicator until addFocus gets a response.
				iv_focus_progress.setVisibility(View.VISIBLE);
				addFocus();
			}else {
				JumpUtils.goLogin(this);
			}
			
		}else if (v.getId() == R.id.tv_chat) {
			if (JumpUtils.isLogin(this)) {
				// Saves the author to the local friends table, then opens a RongIM private chat
				// with them; nothing happens before photosDetail has loaded.
				if (photosDetail != null && !TextUtils.isEmpty(photosDetail.createOperator)) {
					FriendsDao friendsDao = new FriendsDao(this);
					friendsDao.insertData(photosDetail.createOperator, photosDetail.createOperateName, "", photosDetail.photo, "", photosDetail.role, 0);
					RongIM.getInstance().startPrivateChat(this, photosDetail.createOperator, photosDetail.createOperateName);
				}
			}else {
				JumpUtils.goLogin(this);
			}
			
		}else if (v.getId() == R.id.btn_left) {
			
			// After a successful like, returns the like and comment counts, the like status, the
			// post id, isbig and position to the caller, then sends two broadcasts so other
			// screens refresh.
			if (photosDetail != null && isSupport) {
				Intent intent = new Intent();
				intent.putExtra("supportNum", photosDetail.totalLike);
				intent.putExtra("supportStatus", photosDetail.supportStatus);
				intent.putExtra("remarkNum", photosDetail.totalReview);
				intent.putExtra("infoId", photoId);
				intent.putExtra("isbig", isbig);
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				String action = "com.evnenor.phone.customer.bigSupport.Refresh";
				Intent intentTag = new Intent(action);
				intentTag.putExtra("infoId", photoId);
				sendBroadcast(intentTag);

				Intent intentHome = new Intent("com.evnenor.phone.customer.fragment.updatehome.action");
			    sendBroadcast(intentHome);
			
			}
			// The keyboard is closed and the screen finishes whether or not a result was set.
			KeyBordUtils.closeKeybord(et_content, this);
			finish();
		}else if (v.getId() == R.id.btn_send) {
			if (JumpUtils.isLogin(this)) {
				mDialog.show();
				addRemark(0);
			}else {
				JumpUtils.goLogin(this);
			}

		}else if (v.getId() == R.id.et_content_text) {
			et_content.setVisibility(View.VISIBLE);
			et_content_text.setVisibility(View.INVISIBLE);
			et_content.requestFocus();
			et_content.setFocusable(true);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The back key goes through btn_left, so leaving by key or by button returns the same
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btn_left.performClick();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * 获取晒图详情数据
	 */
	private void getData(final boolean isPl) {
		String url = "http://api.example/service//PhotoInfo/findPhotoInfosByInfoId/";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("number", "99999");
		// Asks for the post by photoId, on behalf of the stored user id.
		params.addBodyParameter("infoId", photoId);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// On a network error the list is hidden and the error view, whose retry calls
				// getData again, is shown.
				lv_photo.setVisibility(View.GONE);
				view_mjjdetails_netmessage.setVisibility(View.VISIBLE);
				view_mjjdetails_netmessage.showNetError(getResources().getString(R.string.data_error));
			}
			@Override
			public void onFinished() {
				// Dismisses the progress dialog however the request ends.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(String result) {
				try {
					lv_photo.setVisibility(view_mjjdetails_netmessage.VISIBLE);
					org.json.JSONObject object = new org.json.JSONObject(result);
					if (object.optInt("status") == 200) {
						String data = object.optString("data");
						photosDetail = FastJsonTools.getBean(data, MJJPhotosDetailInfo.class);
						if (photosDetail != null) {
							// A full load refreshes the whole header through updateData. After a
							// new comment (isPl true), only the count line and the comment list
							// are updated, and the count comes from remarkList's size rather than
							// totalReview.
							if (!isPl) {
								updateData();
							}else {
								tv_count.setText(getResources().getString(R.string.dzhc_gong) + photosDetail.remarkList.size()
										+ getResources().getString(R.string.mjj_tiaopl));
								mAdapter.updateToList(photosDetail.remarkList);
							}
						}else {
							// A status of 200 with no parsable data shows the error view with the
							// mjj_dongtaiyisc message.
							view_mjjdetails_netmessage.setVisibility(View.VISIBLE);
							view_mjjdetails_netmessage.showNetError(getResources().getString(R.string.mjj_dongtaiyisc));
						}	
					}else {
						// Any status other than 200, and any JSON that fails to parse, shows the
						// data_error message.
						view_mjjdetails_netmessage.setVisibility(View.VISIBLE);
						view_mjjdetails_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				} catch (JSONException e) {
					view_mjjdetails_netmessage.setVisibility(View.VISIBLE);
					view_mjjdetails_netmessage.showNetError(getResources().getString(R.string.data_error));
					e.printStackTrace();
				}
				
			}
		});
		
	}

	/**
	 * 删除当前晒图
	 */
	private void delete() {
		// Marks the post deleted by sending deleteStatus 1 for photoId.
		String url = "http://api.example/service//PhotoInfo/savePhotoInfoDeleteStatus/";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("infoId", photoId);
		params.addBodyParameter("deleteStatus", "1");
		x.http().get(params,new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_scsb));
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
				try {
					JSONObject object = new JSONObject(result);
					// On success the screen shows a toast, broadcasts a home refresh, returns
					// isDel true to the caller and finishes.
					if (object.optInt("status") == 200) {
						ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_dongtaiyisc));
						Intent intentHome = new Intent("com.evnenor.phone.customer.fragment.updatehome.action");
					    sendBroadcast(intentHome);
					    
					    Intent intent = new Intent();
					    intent.putExtra("isDel", true);
					    setResult(RESULT_OK, intent);
					    
					    finish();
					}else {
						// Any other status or unparsable reply leaves the screen open and shows a
						// delete-failed toast.
						ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_scsb));
					}
				} catch (JSONException e) {
					ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_scsb));
					e.printStackTrace();
				}
				
			}
		});
		
		
	}
	
	/**
	 * 获取评论数据
	 */
	private void getRemarkData() {
		String url = "http://api.example/service//PhotoInfo/findPhotoRemarksByPhotoInfo/";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("infoId", photoId);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		// Fetches one page of comments, sending the page index computed in onPullUpToRefresh.
		params.addBodyParameter("pageNo", String.valueOf(page));
		
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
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
				try {
					org.json.JSONObject object = new org.json.JSONObject(result);
					if (object.optInt("status") == 200) {
						String data = object.optString("data");
						List<com.telrivio.library.mjj.bean.MJJRemark> beans = FastJsonTools.getBeans(data, com.telrivio.library.mjj.bean.MJJRemark.class);
						// An empty or missing page ends the refresh with the no-more-data toast
						// and leaves photosTags unchanged.
						if (beans == null || beans.size() == 0) {
							handler.sendEmptyMessage(1);
							
						}else {
							// New comments are appended to photosTags, and the adapter is given
							// the whole gathered list.
							photosTags.addAll(beans);
							mAdapter.updateToList(photosTags);	
						}
					}else {
						// A status other than 200 shows a toast, and a parse error is only logged.
						ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.data_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 保存评论和点赞
	 */
	private void addRemark(final int type) {
		String url = "http://api.example/service//PhotoInfo/savePhotoRemark";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("infoId", photoId);
		// Type 0 saves a comment with the trimmed editor text; type 1 saves a like and sends no
		// content.
		params.addBodyParameter("type", type + "");

		if (type == 0) {
			params.addBodyParameter("content", et_content.getText().toString().trim());
		}
		
		// Sent as a multipart POST.
		params.setMultipart(true);
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				isDZing = false; // 恢复准备点赞的状态
			}
			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(String result) {
				// The keyboard is closed after any response to either type.
				KeyBordUtils.closeKeybord(et_content, MJJPhotosDetail.this);
				try {
					JSONObject object = new JSONObject(result);
					if (object.optInt("status") == 200) {
						if (type == 0) { //评论成功重新刷新评论列表
							// After a comment is saved, both input views are cleared and
							// getData(true) reloads only the comment count and list.
							et_content.setText("");
							et_content_text.setText("");
							getData(true);
						}else {  //点赞成功，更新界面赞数据
							String data = object.optString("data");
							iv_dz.setImageResource(R.drawable.btn_mjj_icon_dz_selected);
							isSupport = true;
							// The new like total is read from totalLike inside the response's data
							// object and written back into photosDetail, so the result intent
							// returns it.
							photosDetail.totalLike = new JSONObject(data).optString("totalLike");
							tv_dz.setText(photosDetail.totalLike);
							photosDetail.supportStatus = "1";
							// The current user, built from stored preferences, is put first in
							// supportList (a new list is created if there is none), and addSupper
							// redraws the heads.
							MJJSupport support = new MJJSupport();
							support.supportUserId = SPUtils.getSharePreStr(MJJPhotosDetail.this, "userUsreid");
							support.supportName = SPUtils.getSharePreStr(MJJPhotosDetail.this, "userName");
							support.supportPhoto = SPUtils.getSharePreStr(MJJPhotosDetail.this, "userPhoto");
							
							if (photosDetail.supportList != null) {
								photosDetail.supportList.add(0, support);
							}else {
								List<MJJSupport> supportList = new ArrayList<MJJSupport>();
								
								supportList.add(0, support);
								photosDetail.supportList = supportList;
							}
							addSupper();
						}
					}else {
						// A failed like clears isSupport, so no result is returned for it.
						if (type == 1) {
							isSupport = false;
						}
						// When the reply has an error object, its errorMsg is shown, or the
						// generic caozuosb message when the error or its errorMsg is missing.
						// Without an error object, a message for the request type is shown.
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null) {
								if (error.has("errorMsg")) {
									String errorMsg = error.optString("errorMsg");
									if (errorMsg != null) {
										ToastUtils.showShort(MJJPhotosDetail.this, errorMsg);
									}else {
										ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_caozuosb));
									}
								}else {
									ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_caozuosb));
								}	
							}else {
								ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_caozuosb));
							}
							
						}else { //提示错误信息
							switch (type) {
							case 0:
								ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_fabiaopl));
								break;
							case 1:
								ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_dianzansb));
								break;

							default:
								break;
							}
						}
					}
					
					// The like guard is cleared after any parsed response, whether it succeeded or
					// not.
					isDZing = false; //恢复准备点赞的状态
					
				} catch (JSONException e) {
					isDZing = false; //恢复准备点赞的状态
					ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_caozuosb));
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 关注或取消关注
	 */
	private void addFocus() {
		String url;
		RequestParams params;
		boolean isFocus;
		
		// Reads photosDetail, so it relies on an earlier successful getData.
		String followStatus = photosDetail.followStatus;
		// A status of "1" or "2" counts as followed and picks the cancel endpoint; any other value
		// picks the add endpoint. The icon changes before the request as immediate feedback.
		if (!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) || "1".equals(followStatus))) {//已关注
			isFocus = true;
			url = "http://api.example/service//ConcernedInfo/cancellationConcernedInfo/";
			iv_focus.setImageResource(R.drawable.focus_gray);

		}else { //未关注
			iv_focus.setImageResource(R.drawable.focus_green);
			url = "http://api.example/service//ConcernedInfo/addConcernedInfo/";
			isFocus = false;
		}
		
		params = new RequestParams(url);
		params.addBodyParameter("fansId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("beConcernedId", photosDetail.createOperator);
		params.setMultipart(true);
		// Captured as a final copy so the callbacks know which action was sent, even after the
		// status changes.
		final boolean wasFocused = isFocus;
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				iv_focus_progress.setVisibility(View.GONE);
				// On a network error the icon goes back to the state it had before the tap.
				iv_focus.setImageResource(wasFocused ? R.drawable.btn_focus_big_yiguanzhu : R.drawable.btn_focus_selecter);
				ToastUtils.showShort(MJJPhotosDetail.this, getResources().getString(R.string.mjj_caozuosb));
			}
			@Override
			public void onFinished() {
				
			}
			@Override
			public void onSuccess(String result) {
				iv_focus_progress.setVisibility(View.GONE);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(result);
					if (object.optInt("status") == 200) {
						// On success followStatus flips to "0" or "1", so the next tap sends the
						// opposite request.
						if (wasFocused) {
							photosDetail.followStatus = "0";
							iv_focus.setImageResource(R.drawable.btn_focus_selecter);
						}else {
							iv_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
							photosDetail.followStatus = "1";
						}	
					}else {
						// On a non-200 reply the earlier icon comes back, and the server's
						// errorMsg is shown when the reply contains one.
						iv_focus.setImageResource(wasFocused ? R.drawable.btn_focus_big_yiguanzhu : R.drawable.btn_focus_selecter);
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null) {
								if (error.has("errorMsg")) {
									String errorMsg = error.optString("errorMsg");
									if (errorMsg != null) {
										ToastUtils.showShort(MJJPhotosDetail.this, errorMsg);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 监听输入框输入状态
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Send is enabled, with the active text color, whenever the box is not empty. Text of
			// only spaces also enables it, though addRemark sends the trimmed text.
			if (s.length() > 0) {
				
				btn_send.setTextColor(getResources().getColor(R.color.shipinxiangqingmingzi));
				
				btn_send.setEnabled(true);
			} else {
				btn_send.setTextColor(getResources().getColor(R.color.mjj_gray_text));
				btn_send.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	 /**
	  * Pages the post's images: the count comes from photoIdList (0 while it is null), and each
	  * page is a MJJDetailBigPicFragment built from its index. The state pager adapter drops
	  * fragments that are off screen and keeps only their saved state.
	  */
	 private class ImagePagerAdapter extends FragmentStatePagerAdapter {

	        public ImagePagerAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public int getCount() {
	            return photoIdList == null ? 0 : photoIdList.size();
	        }

	        @Override
	        public Fragment getItem(int position) {
	                return MJJDetailBigPicFragment.newInstance(position);
	        }
	    }
	
	 class LvScrollEvent implements OnScrollListener {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING: //滚动
					break;
				case OnScrollListener.SCROLL_STATE_IDLE: //停止滚动

				break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: //手动滚动

				break;
				}
			}
	}

}
