/*
 * Shows one photo post in full and lets the user like it, comment on it, delete it or save its
 * image. onCreate binds the views, then bindEvent reads the intent extras and calls getData, which
 * fetches the post into photosDetail and passes it to updateData; that method fills the header and
 * the comment list and wires the header's click handlers. The like, comment and delete requests
 * all reuse the progress dialog mDialog, and each stores its handle in httpHandler, which
 * onDestroy checks. Keyboard show and hide events reach mHandler as messages, and it uses flag and
 * the comment bar rl_bottom to set the scrolling and visibility.
 */
package com.evnenor.phone.boss.mjj;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosDetailAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosDetailInfo;
import com.evnenor.phone.boss.mjj.bean.MJJSupport;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.boss.mjj.view.KeyboardListenRelativeLayout;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.DipPx;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.StringTransform;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 图片详情
 */
public class MJJPhotosDetail extends BaseActivity implements OnClickListener{
	/**
	 * Holds only the most recent request started by getData, addRemark or delPhotoShow, so
	 * onDestroy can cancel that one if it is still running.
	 */
	private HttpHandler<String> httpHandler=null;
	private Button btn_left;
	private PullToRefreshListView lv_photo;
	private RelativeLayout rl_bottom;
	private EditText et_content;
	private Button btn_send;
	
	private Button btn_refresh;
	private RelativeLayout rl_error;
	
	//下载保存图片
	private String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"妙境界店长"+File.separator + "妙境界" + File.separator;
	//键盘状态监听
	private KeyboardListenRelativeLayout mKeyboardListenRelativeLayout;
	
	/**
	 * One progress dialog shared by all three requests: each shows it in onStart and dismisses it
	 * on success or failure.
	 */
	private Dialog mDialog;
	
	/**
	 * Taken from the "photoId" intent extra in bindEvent and sent with every request; it stays
	 * fixed for the life of the screen.
	 */
	private String photoId;
	/**
	 * Null until the first successful getData; updateData, the like path and the back button all
	 * read it, so those run only after a load.
	 */
	private MJJPhotosDetailInfo photosDetail;
	private InputMethodManager imm;
	
	//控件
	private View headView;
	private LayoutInflater mInflater;
	private ImageView  iv_head;
	private TextView tv_name;
	private TextView tv_time;
	private ImageView iv_image;
	private TextView tv_content;
	private LinearLayout ll_dz;
	private ImageView iv_dz;
	private TextView tv_dz;
	private LinearLayout ll_pl;
	private TextView tv_pl;
	private LinearLayout ll_fx;
	private LinearLayout ll_del;	
	private LinearLayout ll_supports;
	private View line;
	private ListView lv;
	//标签
	private TagImageView tag_image;
	private DisplayImageOptions mOptions;
	private MJJPhotosDetailAdapter mAdapter;
	//评论数
	private TextView tv_count;
	
	/**
	 * Set from the "flag" extra: when true, updateData opens the comment input at once, and the
	 * first keyboard-shown message clears it again.
	 */
	private boolean flag = false;
	//点赞头像宽度
	private int supportWidth = 0;
	//点赞列表宽度
	private int supportsWidth= 0;
	/**
	 * initHeadView must run before bindEvent, because bindEvent calls getData, whose reply fills
	 * the header views that initHeadView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mjj_activity_photos_detail);
		initView();
		initHeadView();
		bindEvent();
	}

	/**
	 * Looks up the activity-level views and builds the display options used for the large post
	 * image: stub and failure drawables, memory and disk caching, RGB_565 bitmaps and exact
	 * scaling.
	 */
	private void initView() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		mKeyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboard_listen);
		btn_left=(Button) findViewById(R.id.btn_left);
		lv_photo=(PullToRefreshListView) findViewById(R.id.lv_photo);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		
		rl_error=(RelativeLayout) findViewById(R.id.error);
		btn_refresh=(Button) findViewById(R.id.btn_refresh);
		
		mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_moren_picture_big) 		// 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.img_moren_picture_big_shibai)	// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)	// 设置图片加载或解码过程中发生错误显示的图片	
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();	// 创建配置过得DisplayImageOption对象
	}
	
	private void bindEvent() {
		// Pull-to-refresh is turned off; the list is used only as a header plus the comment rows.
		lv_photo.setMode(PullToRefreshBase.Mode.DISABLED);
		photoId=getIntent().getStringExtra("photoId");
		flag = getIntent().getBooleanExtra("flag", false);
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		et_content.addTextChangedListener(new EditChangedListener());
		// Send stays disabled until EditChangedListener sees text in the input.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(this);
		mDialog=LDialogs.alertProgress(this);
		
		mKeyboardListenRelativeLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
					// The layout reports -3 when the keyboard opens and -2 when it closes; both
					// are passed to mHandler as messages 0 and 1.
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						//键盘弹出
						case -3:
							mHandler.sendEmptyMessage(0);
							break;
						//键盘收起
						case -2:
							mHandler.sendEmptyMessage(1);
							break;
						default:
							break;
						}
					}
				});
		// The first load does a full header rebuild (isPl false) rather than only a comment
		// refresh.
		getData(false);
	}
	
	/**
	 * Inflates the post header and adds it to the list as a header view, so the author, image,
	 * like bar and comment count scroll with the comments.
	 */
	private void initHeadView() {
		mInflater= LayoutInflater.from(this);
		headView=mInflater.inflate(R.layout.mjj_photos_detail_head, null);
		iv_head = (ImageView)headView.findViewById(R.id.iv_head);
		tv_name = (TextView)headView.findViewById(R.id.tv_name);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tag_image = (TagImageView) headView.findViewById(R.id.tag_image);
		iv_image = (ImageView) headView.findViewById(R.id.iv_image);
		tv_content = (TextView) headView.findViewById(R.id.tv_content);
		ll_dz = (LinearLayout) headView.findViewById(R.id.ll_dz);
		iv_dz = (ImageView) headView.findViewById(R.id.iv_dz);
		tv_dz = (TextView) headView.findViewById(R.id.tv_dz);
		ll_pl = (LinearLayout) headView.findViewById(R.id.ll_pl);
		tv_pl = (TextView) headView.findViewById(R.id.tv_pl);
		ll_fx = (LinearLayout) headView.findViewById(R.id.ll_fx);
		line = headView.findViewById(R.id.line);
		ll_del = (LinearLayout) headView.findViewById(R.id.ll_del);
		MJJTagImageViewUtil.setSize(tag_image);
		ll_supports= (LinearLayout) headView.findViewById(R.id.ll_supports);
		tv_count = (TextView) headView.findViewById(R.id.tv_count);
		// The header's cut_line divider is always hidden on this screen.
		headView.findViewById(R.id.cut_line).setVisibility(View.GONE);
		
		// The scroll listener is on the inner ListView, so a fling can hide the keyboard while the
		// comment bar is open.
		lv = lv_photo.getRefreshableView();
		lv.setOnScrollListener(new LvScrollEvent());
		lv.addHeaderView(headView);
	}
	
	/**
	 * Fills the header from photosDetail and attaches its handlers. A retry through btn_refresh
	 * calls this again; the tags are cleared first, the avatars are rebuilt and the adapter is
	 * reused, so nothing is added twice.
	 */
	private void updateData() {
		//可删除
		if(photosDetail.getCreateOperator().equals(ApplicationEx.getInstance().getBossInfo().getUserId())){
			line.setVisibility(View.VISIBLE);
			ll_del.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(photosDetail.getPhoto(),iv_head);
		iv_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MJJPhotosDetail.this, MJJFiltratePhotosActivity.class);
				intent.putExtra("isUser", true);
				intent.putExtra("userId", photosDetail.getCreateOperator());
				intent.putExtra("photo", photosDetail.getPhoto());
				intent.putExtra("name", photosDetail.getCreateOperatorName());
				startActivity(intent);
			}
		});
		
		tv_name.setText(photosDetail.getCreateOperatorName());
		tv_time.setText(photosDetail.getCreateDateTime());
		tv_content.setText(photosDetail.getPhotoIdMessage());
		// A support status of "1" means the current user has already liked the post, which selects
		// the highlighted like icon.
		if("1".equals(photosDetail.getSupportStatus())){
			iv_dz.setImageResource(R.drawable.mjj_icon_dz_selected);
		}else{
			iv_dz.setImageResource(R.drawable.mjj_icon_dz);
		}
		tv_dz.setText(photosDetail.getSupportNum());
		tv_pl.setText(photosDetail.getRemarkNum());
		ImageLoader.getInstance().displayImage(photosDetail.getPicFile(), iv_image, mOptions);
		//标签
		clearTag();
		addTag();
		//点赞头像
		addSupper();
		tv_count.setText("共"+photosDetail.getRemarkNum()+"条评论");
		ll_dz.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click sends a like only if the post is not yet liked, so repeated taps after a
				// like send nothing.
				if(!"1".equals(photosDetail.getSupportStatus())){
					addRemark(1);
				}
			}
		});
		//抓取焦点
		ll_pl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comment bar only when it is hidden: it focuses the input and toggles
				// the soft keyboard, whose open event then reaches mHandler.
				if (rl_bottom.getVisibility() == View.GONE) {
					rl_bottom.setVisibility(View.VISIBLE);
					//获取焦点
					 et_content.requestFocus();
					//可获得焦点
					 et_content.setFocusable(true);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				}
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
				// 显示两按钮
				Dialogs.showTwoBtnDialog(MJJPhotosDetail.this, "是否删除","确定删除图片",
						new Dialogs.DialogClickListener() {

							@Override
							public void confirm() {
								// Runs only after the user confirms the two-button dialog.
								delPhotoShow();
							}

							@Override
							public void cancel() {
							}
						}).show();
			}
		});
		tag_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap toggles the tags: it clears them if any tag view is present, and otherwise
				// adds them again from photosDetail.
				if(tag_image.getTagViewList()!= null && tag_image.getTagViewList().size()>0){
					clearTag();
				}else{
					addTag();
				}
			}
		});
		tag_image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override 
			public boolean onLongClick(View v) {
				//显示两个按钮弹出框
				 Dialogs.showBottomTwoDialog(MJJPhotosDetail.this, new Dialogs.DialogClickListener() {

					@Override
					public void confirm() {
						// The confirm button of the bottom dialog saves the full picture from
						// getPicFile to local storage.
						sendImage(photosDetail.getPicFile());
					}

					@Override
					public void cancel() {
					}
				});
				// Returning true consumes the long press, so the plain click toggle does not also
				// fire.
				return true;
			}
		});
		
		// The adapter is created once; later loads only replace its rows through updateToList.
		if(mAdapter==null){
			mAdapter = new MJJPhotosDetailAdapter(this);
			lv_photo.setAdapter(mAdapter);
		}
		mAdapter.updateToList(photosDetail.getRemarks());
		
		// When launched with flag set, the list is switched to always scroll to the bottom, and a
		// simulated comment click opens the input.
		if (flag) {
			lv.setTranscriptMode(android.widget.ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			ll_pl.performClick();
		}
	}
	
	
	/**
	 * Each tag is packed as "content,abscissa,ordinate" and posted to addTagHandler with a 100 ms
	 * delay, so the views are added later on the main thread, not during this call.
	 */
	private void addTag() {
		if(photosDetail.getContents()!=null){
			for (int i = 0; i < photosDetail.getContents().size(); i++) {
				MJJContent  content = photosDetail.getContents().get(i);
				String tag = content.getContent()+","+content.getAbscissa()+","+content.getOrdinate();
				Message message = new Message();
				message.obj = tag;
				addTagHandler.sendMessageDelayed(message, 100);
			}
		}
	}

	/**
	 * Removes every tag view from the image right away; tags already queued in addTagHandler are
	 * still added when their messages arrive.
	 */
	private void clearTag(){
		tag_image.clearTagView();
	}
	//添加点赞人头像
	private void addSupper(){
		// Rebuilds the avatar row from scratch, so the like path can call it again after putting
		// the current user first in the list.
		ll_supports.removeAllViews();
		/** supportsWidth
		 * 总长度
		 * 总长度-总图片宽度
		 * 头像宽度
		 */
		supportsWidth = ApplicationEx.getInstance()
				.getDeviceInfo().getScreenWidth()-DipPx.dip2px(getApplicationContext(), 20);
		supportWidth = DipPx.dip2px(getApplicationContext(), 60);
		// The width is added before the check, so the loop stops at the first avatar that would
		// overflow. Example: screen 1080 px and density 3 give a limit of 1080 - 60 = 1020 and 180
		// per avatar; the sixth avatar makes 1080 > 1020, so five are shown.
		int totalWidth = 0;
		for (int i = 0; i < photosDetail.getSupports().size(); i++) {
			totalWidth=totalWidth+supportWidth;
			if(totalWidth!=0&&totalWidth>supportsWidth){
				break;
			}
			View supportHeadImage = mInflater.inflate(R.layout.mjj_image_head_support, null);
			ImageView iv_support=(ImageView) supportHeadImage.findViewById(R.id.iv_head);
			ImageLoader.getInstance().displayImage(photosDetail.getSupports().get(i).getSupportPhoto(),iv_support);
			// The support record is stored as the view tag so the single click handler below can
			// open that liker's photos.
			iv_support.setTag(photosDetail.getSupports().get(i));
			iv_support.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MJJSupport support =(MJJSupport) v.getTag();
					Intent intent=new Intent(MJJPhotosDetail.this, MJJFiltratePhotosActivity.class);
					intent.putExtra("isUser", true);
					intent.putExtra("userId", support.getSupportUserId());
					intent.putExtra("photo", support.getSupportPhoto());
					intent.putExtra("name", support.getSupportName());
					startActivity(intent);
				}
			});
			ll_supports.addView(supportHeadImage);
		}
	}
	
	/** 添加标签 */
	Handler addTagHandler = new Handler(){
		// Splits the packed tag back into text, x and y. Both coordinates are multiplied by the
		// screen width, for example 0.5 and 0.25 on a 1080 px screen give 540 and 270.
		public void handleMessage(android.os.Message msg) {
			String[] arrs = String.valueOf(msg.obj).split(",");
			int widthX = (int) (StringTransform.str2Float(arrs[1])*ApplicationEx.getInstance().getDeviceInfo().getScreenWidth());
			int heihtY = (int) (StringTransform.str2Float(arrs[2])*ApplicationEx.getInstance().getDeviceInfo().getScreenWidth());
			tag_image.addTextTag(arrs[0], widthX, heihtY, false,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tapped tag's view tag carries its text, which opens the photo filter
					// screen as a keyword search.
					String content = String.valueOf(v.getTag());
					Intent intent = new Intent(MJJPhotosDetail.this, MJJFiltratePhotosActivity.class);
					intent.putExtra("keyword", content);
					startActivity(intent);
				}
			});
		}
	};
	
	class LvScrollEvent implements AbsListView.OnScrollListener {
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// State 2 is AbsListView's fling state; during a fling with the comment bar open, the
			// keyboard toggle hides the keyboard, and the close event then hides the bar through
			// mHandler.
			switch (scrollState) {
			case 2:
				if (rl_bottom.getVisibility() == View.VISIBLE) {
					//如果正显示则隐藏 强制隐藏键盘
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				break;
			default:
				break;
			}
		}
	}
	@SuppressLint("NewApi")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 means the keyboard opened and message 1 means it closed, as sent by the
			// listener in bindEvent.
			switch (msg.what) {
			case 0:
				// On the first keyboard opening after a launch with flag, the flag is cleared and
				// the list selects its first row; on later openings, automatic scrolling is turned
				// off.
				if(flag){
					flag = false;
					lv.setSelection(0);
				}else{
					int modeInt = lv.getTranscriptMode();
					if (modeInt != android.widget.ListView.TRANSCRIPT_MODE_DISABLED) {
						lv.setTranscriptMode(android.widget.ListView.TRANSCRIPT_MODE_DISABLED);
					}
				}
				break;
			case 1:
				// Hiding the comment bar whenever the keyboard closes means the next tap on the
				// comment button opens it again.
				rl_bottom.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Back returns the current like count, like status and comment count to the caller when a post
	 * is loaded; with no load it finishes without setting a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.btn_left:
			if(photosDetail!=null){
				Intent intent = new Intent();
				intent.putExtra("supportNum", photosDetail.getSupportNum());
				intent.putExtra("supportStatus", photosDetail.getSupportStatus());
				intent.putExtra("remarkNum", photosDetail.getRemarkNum());
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		//发送
		case R.id.btn_send:
			addRemark(0);
			break;
			//重新加载
		case R.id.btn_refresh:
			getData(false);
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// The hardware back key goes through the same path as the back button, so the result
		// intent is also set there.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			btn_left.performClick();
			bool =true;
		}else{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	
	/**
	 * Description 获取图片详情
	 */
	private void getData(final boolean isPl){
		// POSTs the photo and user ids. On status 200, isPl false rebuilds the whole header, while
		// true (after a comment) refreshes only the counts and the comment rows. Any other status,
		// unparsable JSON or a network failure shows the retry panel.
		String url=Config.URL+"PhotoShow/findDetail";
		RequestParams params=new RequestParams();
		params.addBodyParameter("photoId", photoId);
		//用户ID
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		RequestCallBack<String> callBack=new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(object.optInt("status")==200){
						String data = object.optString("data");
						photosDetail = FastJsonTools.getBean(data, MJJPhotosDetailInfo.class);
						if(!isPl){
							updateData();
						}else{
							//刷新评论列表
							tv_pl.setText(photosDetail.getRemarkNum());
							tv_count.setText("共"+photosDetail.getRemarkNum()+"条评论");
							mAdapter.updateToList(photosDetail.getRemarks());
						}
					}else{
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
		//调接口
		httpHandler=HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * 添加评论
	 */
	private void addRemark(final int type) {
		// type 1 sends a like and type 0 sends a comment, which alone carries the input text;
		// every field goes into a UTF-8 multipart body.
		String url = Config.URL + "PhotoRemark/addRemark";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		map.put("photoId", photoId);
		//1点赞  0评论
		map.put("type", String.valueOf(type));
		if(type==0){
			map.put("content", et_content.getText().toString());
		}

		if (params != null) {
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				try {
					multipartEntity.addPart(key, new StringBody(val, Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();

				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						// After a comment, clearing the input also disables Send through the text
						// watcher, and getData(true) reloads the comments from the server.
						if(type==0){
							et_content.setText("");
							ToastUtil.show(MJJPhotosDetail.this, "评论成功");
							getData(true);
						}else{
							// For a like, the reply's data field is the new like count. The local
							// post, icon and avatar row are updated in place, with the current
							// user inserted first, so no reload is needed.
							String data = object.optString("data");
							iv_dz.setImageResource(R.drawable.mjj_icon_dz_selected);
							//点赞数
							tv_dz.setText(data);
							
							photosDetail.setSupportNum(data);
							photosDetail.setSupportStatus("1");
							ToastUtil.show(MJJPhotosDetail.this, "点赞成功");
							MJJSupport support = new MJJSupport();
							support.setSupportUserId(ApplicationEx.getInstance().getBossInfo().getUserId());
							support.setSupportName(ApplicationEx.getInstance().getBossInfo().getName());
							support.setSupportPhoto(ApplicationEx.getInstance().getBossInfo().getPhoto());
							//添加到点赞列表第一位
							photosDetail.getSupports().add(0, support);
							//添加头像
							addSupper();
						}
					}else{
						// On a non-200 status, a toast shows error.errorMsg if the reply has one;
						// otherwise nothing is shown.
						if(object.has("error")){
							JSONObject error = object.optJSONObject("error");
							if(error!=null&&error.has("errorMsg")){
								String errorMsg = error.optString("errorMsg");
								if(errorMsg!=null){
									ToastUtil.show(MJJPhotosDetail.this,errorMsg);
								}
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

		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * 删除图片
	 */
	private void delPhotoShow() {
		// On status 200 the screen finishes with an isDel result, so the caller can drop the post;
		// otherwise it shows the server's errorMsg like addRemark.
		String url = Config.URL + "PhotoShow/delPhotoShow";
		RequestParams params=new RequestParams();
		params.addBodyParameter("photoId", photoId);

		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
							ToastUtil.show(MJJPhotosDetail.this, "删除成功");
							Intent intent = new Intent();
							intent.putExtra("isDel", true);
							setResult(RESULT_OK, intent);
							finish();
					} else {
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(MJJPhotosDetail.this, errorMsg);
								}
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
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,params, callBack);		
	}
	
	
	/**
	 * The request is cancelled only if it has not already failed, succeeded or been cancelled;
	 * image downloads are not tracked in httpHandler and are not cancelled here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpHandler != null&&httpHandler.getState()!=HttpHandler.State.FAILURE&&httpHandler.getState()!=HttpHandler.State.SUCCESS&&httpHandler.getState()!=HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
	
	
	/**
	 * 保存图片到本地
	 * @param url 图片地址
	 */
	private void sendImage(String url) {
		//下载图片到本地
		HttpTaskManager.getInstance().download(url, getFileName(url), true, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// 保存图片到手机相册
				MediaScannerConnection.scanFile(getApplicationContext(), new String[] { getFileName(url) }, null, null);
				Toast.makeText(MJJPhotosDetail.this, "保存图片成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MJJPhotosDetail.this, "保存图片失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * 根据图片地址生成本地保存路径
	 */
	private String getFileName(String url) {
		// Keeps the text after the last slash, so a url ending in "a/b/c.jpg" is saved as
		// imagePath plus "c.jpg"; a url without a slash is used whole.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		return imagePath + fileName;
	}
	
	/**
	 * Enables Send and gives it the highlight color while the input holds at least one character,
	 * and disables and greys it when the input is empty.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length()>0){
				btn_send.setTextColor(getResources().getColor(R.color.top_color));
				btn_send.setEnabled(true);
			}else{
				btn_send.setTextColor(getResources().getColor(R.color.gray_text));
				btn_send.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
