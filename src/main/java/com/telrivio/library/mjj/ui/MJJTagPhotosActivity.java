/*
 * Shows a pull-to-refresh grid of photos for one label, store or designer, chosen by the
 * MJJContent extra and its type, with a header showing fans count, use count and follow state.
 * onCreate runs initUI and then bindEvent, which reads the extra, wires the listeners and calls
 * getData. Each successful getData response fills the header from its first item (page 0 only),
 * appends that item's infoList to photosTags and pushes the list to the adapter. The follow and
 * like actions post to the server and patch the local state and views. The progress dialog is
 * shown before each request and dismissed in its onFinished.
 */
package com.telrivio.library.mjj.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.MJJPhotosAdapter;
import com.telrivio.library.mjj.bean.MJJContent;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.telrivio.library.mjj.bean.MJJPhotosTagDetail;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//设计师 品牌 门店手艺专辑
public class MJJTagPhotosActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request codes checked in onActivityResult; UPDATE is the one used when opening a photo's
	 * detail screen.
	 */
	private final int UPLOADING = 1001;
	private final int UPDATE = 1002;
	private View back_tag;
	private TextView tv_title;
	private PullToRefreshGridView gv_photos;
	private View ll_tag;
	private TextView tag_branch_content;
	private ImageView iv_head;
	private ImageView tag_focus_btn;
	private ImageView tag_order_btn;
	private TextView tag_store_btn;
	private TextView tag_fans_num;
	private TextView tag_use_num;
	private DisplayImageOptions mOptions;
	private MJJPhotosAdapter mAdapter;
	private MJJContent content;
	/**
	 * Every branch on this value treats anything other than "1" or "2" as the designer case.
	 */
	private String tagType;//1标签2门店3设计师
	/**
	 * Taken from the first item of a page-0 response; stays null until such a response arrives,
	 * and the follow and order handlers read it.
	 */
	private MJJPhotosTagDetail mjjPhotosTagDetail;
	private List<MJJPhotosTag> photosTags;
	/**
	 * Overwritten by every successful response and read by the pull-up handler to decide whether
	 * another page exists.
	 */
	private int pageSize;
	/**
	 * Starts at 1 so the first pull-up check (page > totalPage-1) passes while page is 0.
	 */
	private int totalPage = 1;
	/**
	 * 0 means a fresh load: the list is cleared and the header is rebuilt; any other value
	 * appends.
	 */
	private int page = 0;
	private Dialog mDialog;
	private NetMessageView view_mjj_tag_netmessage;
	/**
	 * Set by the grid item click and read in onActivityResult to patch that item's like state.
	 */
	protected int clickIndex;//记录点击图片位置
	private RoundedImageView iv_head_desinger;
	//标签图片点赞方法：
	MJJPhotosAdapter.MJJWorksAdapterCallBack adapterCallBack = new MJJPhotosAdapter.MJJWorksAdapterCallBack() {
		@Override
		public void clickDz(int position, ImageView iv_dianzan) {
			// A like request is sent only when the item's supportStatus is not "1", so tapping an
			// already liked photo does nothing.
			if (JumpUtils.isLogin(MJJTagPhotosActivity.this)) { 
				if (!"1".equals(photosTags.get(position).getSupportStatus())) {
					mDialog.show();
					addRemark(position);
				}
			} else {
				JumpUtils.goLogin(MJJTagPhotosActivity.this);
			}
		}
		@Override
		public void clickFocus(MJJPhotosTag mjjPhotosDetail, ImageView iv_focus) {			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_activity_photos_tag);
		// initUI must run first because bindEvent attaches listeners to the views it finds and
		// getData uses the dialog it creates.
		initUI();
		bindEvent();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tag_order_btn){
			// Only a stored userRole of "3" reacts to the order button, opening the designer
			// details for mjjPhotosTagDetail.designerUserId after a login check; other roles get
			// no response.
			String role = SPUtils.getSharePreStr(this, "userRole");
			if ("3".equals(role)) {			
				if (JumpUtils.isLogin(this)) {
					Intent intent = new Intent(getPackageName()+".DesignerDetails");//设计师详情
					intent.putExtra("designerUserId",mjjPhotosTagDetail.designerUserId);
					startActivity(intent);
				} else {
					JumpUtils.goLogin(this);
				}
			}
			
		}else if(v.getId() == R.id.back_tag){
			finish();
		}else if(v.getId() == R.id.tag_focus_btn){//关注
			// Picks the follow field matching tagType; a value of "1" or "2" counts as already
			// followed and only shows a toast.
			String followStatus = "1".equals(tagType) ? mjjPhotosTagDetail.labelFollowStatus
					: "2".equals(tagType) ? mjjPhotosTagDetail.followStatus : mjjPhotosTagDetail.designerFollowStatus;
			if(!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) || "1".equals(followStatus))){
				ToastUtils.showShort(this,getResources().getString(R.string.mjj_yiguanzhu));//已关注
			}else{
				if (JumpUtils.isLogin(this)) { //判断是否登录
					mDialog.show();
					addFocus(mjjPhotosTagDetail,tag_focus_btn);
				}else {
					JumpUtils.goLogin(this);
				}
			}
		}else if(v.getId() == R.id.tag_store_btn){//进入详情
			// The store detail screen is opened by an action string built from the package name,
			// passing branchId and the content text as name.
			Intent intent = new Intent(getPackageName()+".BranchDetails");//门店详情
			Bundle bundle  = new Bundle();
			bundle.putString("branchId", content.branchId);
			bundle.putString("name", content.content);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(v.getId() == R.id.btn_left){
			finish();
		}
	}
	

	/****
	 * 标签下的专辑
	 */
	private void getData() {
		if(NetUtils.hasNetwork(this)){
			String url = "http://api.service.example/evnenor/UserAttentionInfo/findUserAttentionInfos";
			RequestParams params = new RequestParams(url);
			// userId is added only when one is stored, so the list can also load without a
			// logged-in user.
			if(!TextUtils.isEmpty(SPUtils.getSharePreStr(this, "userUsreid")))
				params.addBodyParameter("userId",SPUtils.getSharePreStr(this, "userUsreid"));
			// The filter key depends on tagType; for designers content.content is sent as
			// designerUserId.
			if("1".equals(tagType)){
				params.addBodyParameter("label",content.content);
			}else if("2".equals(tagType)){
				params.addBodyParameter("branchId",content.branchId);
			}else{
				params.addBodyParameter("designerUserId",content.content);
			}			
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException e) {}
				@Override
				public void onError(Throwable t, boolean b) {
					view_mjj_tag_netmessage.setVisibility(View.VISIBLE);
					view_mjj_tag_netmessage.showNetError(getResources().getString(R.string.data_error));
					gv_photos.setVisibility(View.GONE);
				}
				@Override
				public void onFinished() {
					// onFinished runs after both success and error, so the dialog is dismissed
					// either way.
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(String arg0) {
					// Stops the pull indicator before parsing so it ends even if parsing fails.
					gv_photos.onRefreshComplete();
					try {
						JSONObject json = new JSONObject(arg0);
						int status = json.optInt("status");
						if(status == 200){
							JSONObject data = json.optJSONObject("data");
							pageSize = data.optInt("pageSize");
							totalPage = data.optInt("totalPage");
							String pageItems = data.optString("pageItems");
							List<MJJPhotosTagDetail> arrays = FastJsonTools.getBeans(pageItems, MJJPhotosTagDetail.class);
							// On a fresh load the old photos are dropped and the first returned
							// item becomes the header source.
							if(page == 0){
								photosTags.clear();
								if(arrays != null && !arrays.isEmpty() && arrays.get(0) != null){
									mjjPhotosTagDetail = arrays.get(0);
									updateStoreHeader(mjjPhotosTagDetail);
								}								
							}else{
								// For a later page, an empty result or an item without photos
								// sends message 0, which shows the no-more-data toast.
								if(arrays.size() == 0 || arrays.get(0).infoList == null || arrays.get(0).infoList.size() == 0){
									handler.sendEmptyMessage(0);
								}
							}
							// Photos come only from the first item's infoList; if there is no
							// first item or its infoList is null, addAll throws, the exception is
							// caught and the existing list is kept.
							try{
							photosTags.addAll(arrays.get(0).infoList);
							}catch(Exception e){
								e.printStackTrace();
							}
							if(arrays.size() == 1){
								mAdapter.updateToList(photosTags);
							}else{
								mAdapter.updateToList(photosTags);	
							}
							// Runs after every successful parse so the empty view reflects the
							// merged list.
							nodata();
						}else{
							// A status other than 200 hides the grid and shows the data error
							// view.
							gv_photos.setVisibility(View.GONE);
							view_mjj_tag_netmessage.setVisibility(View.VISIBLE);
							view_mjj_tag_netmessage.showNetError(getResources().getString(R.string.data_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						gv_photos.setVisibility(View.GONE);
						view_mjj_tag_netmessage.setVisibility(View.VISIBLE);
						view_mjj_tag_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}
			});	
		}else{
			mDialog.dismiss();
			// Message 1 only ends the refresh indicator in the handler; it shows no toast.
			handler.sendEmptyMessage(1);
			gv_photos.setVisibility(View.GONE);
			view_mjj_tag_netmessage.setVisibility(View.VISIBLE);
			view_mjj_tag_netmessage.showNetError();
		}
	}
	/***
	 * 无数据调用
	 */
	protected void nodata(){		
		// An empty list swaps the grid for the empty-state view; otherwise the grid is shown and
		// the message view hidden.
		if(photosTags.size() < 1){
			view_mjj_tag_netmessage.setVisibility(View.VISIBLE);
			view_mjj_tag_netmessage.showEmpty();
			gv_photos.setVisibility(View.GONE);
		}else{
			view_mjj_tag_netmessage.setVisibility(View.GONE);
			gv_photos.setVisibility(View.VISIBLE);
		}
	}
	
	
	/***
	 * 关注标签、门店或设计师
	 */
	private void addFocus(final MJJPhotosTagDetail data, final ImageView v) {
		String url = "http://api.service.example/evnenor//UserAttentionInfo/saveUserAttentionInfo/";
		RequestParams params = new RequestParams(url);
		// Sends the stored userId plus the same tagType-dependent key used by getData, as a
		// multipart POST.
		params.addBodyParameter("userId",SPUtils.getSharePreStr(this, "userUsreid"));
		if("1".equals(tagType)){
			params.addBodyParameter("label",content.content);
		}else if("2".equals(tagType)){
			params.addBodyParameter("branchId",content.branchId);
		}else{
			params.addBodyParameter("designerUserId",content.content);
		}	
		params.setMultipart(true);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {}
			@Override
			public void onFinished() {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					int status = json.optInt("status");
					// On status 200 the matching follow field is set to "1", so later taps on the
					// follow button only show the already-followed toast.
					if(status == 200){
						if("1".equals(tagType)){
							mjjPhotosTagDetail.labelFollowStatus = "1";//已关注
						}else if("2".equals(tagType)){
							mjjPhotosTagDetail.followStatus = "1";//已关注
						}else{
							mjjPhotosTagDetail.designerFollowStatus = "1";//已关注
						}
						v.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
						String fansCount = "1".equals(tagType) ? mjjPhotosTagDetail.labelFansCount
								: "2".equals(tagType) ? mjjPhotosTagDetail.fansCount : mjjPhotosTagDetail.designerFansCount;
						// Shows the stored fans count plus one, e.g. "12" becomes "13"; the stored
						// count itself is not changed, and it must parse as an integer, since a
						// NumberFormatException is not caught by the JSONException handler.
						tag_fans_num.setText((Integer.valueOf(fansCount)+1)+"");					
					}else{
						// A failure message is shown only when the response carries
						// error.errorMsg; otherwise nothing is reported.
						if(json.has("error")){
							JSONObject error = json.optJSONObject("error");
							if(error != null && error.has("errorMsg")){
								String msg = error.optString("errorMsg");
								if(msg != null){
									ToastUtils.showShort(MJJTagPhotosActivity.this, msg);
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
	
	


	/****
	 * 图片点赞
	 */
	private void addRemark(final int position) {
		// Without a network only a toast is shown and no request is made.
		if(!NetUtils.hasNetwork(this)){
			ToastUtils.showShort(this,getResources().getString(R.string.net_error));//网络错误
		}else{
			String url = "http://api.service.example/evnenor//PhotoInfo/savePhotoRemark/";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId",SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("infoId",photosTags.get(position).getInfoId());
			params.addBodyParameter("type","1");//1点赞
			params.setMultipart(true);
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException arg0) {}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ToastUtils.showShort(MJJTagPhotosActivity.this,getResources().getString(R.string.mjj_dianzansb));//点赞失败
				}
				@Override
				public void onFinished() {
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
				@Override
				public void onSuccess(String arg0) {
					// Skips all updates once the activity is finishing, since the callback can
					// arrive after it closes.
					if(!isFinishing()){
						try {
							JSONObject json = new JSONObject(arg0);
							int status = json.optInt("status");
							if(status == 200){
								ToastUtils.showShort(MJJTagPhotosActivity.this,getResources().getString(R.string.mjj_dianzancg));//点赞成功
								// Marks the item liked and raises totalLike by one, e.g. "7"
								// becomes "8", then redraws the grid; totalLike must parse as an
								// integer.
								photosTags.get(position).setSupportStatus("1");
								photosTags.get(position).setTotalLike((Integer.valueOf(photosTags.get(position).getTotalLike())+1)+"");
								mAdapter.updateToList(photosTags);
							}else{
								ToastUtils.showShort(MJJTagPhotosActivity.this,getResources().getString(R.string.mjj_dianzansb));//点赞失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}						
				}
			});	
		}				
	}
	
	
	/***
	 * 更新头部信息
	 */
	private void updateStoreHeader(MJJPhotosTagDetail content){
		// The parameter shadows the content field, so this.content (the intent extra) supplies the
		// title while the parameter supplies the counts and status.
		if("1".equals(tagType)){//标签
			tag_store_btn.setVisibility(View.GONE);
			tag_order_btn.setVisibility(View.GONE);
			tv_title.setText(this.content.content);
			tag_fans_num.setText(content.labelFansCount);
			tag_use_num.setText(content.labelUseCount);
			tag_branch_content.setVisibility(View.GONE);
			String followStatus = content.labelFollowStatus;
			// Because && binds tighter than ||, this holds exactly when the status is "1" or "2".
			if(!TextUtils.isEmpty(followStatus) && "1".equals(followStatus) || "2".equals(followStatus)){
				tag_focus_btn.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
			}else{
				tag_focus_btn.setImageResource(R.drawable.btn_focus_selecter);
			}	
		}else if("2".equals(tagType)){//门店
			// The order button is made INVISIBLE rather than GONE, so it keeps its layout space;
			// the store button is hidden too when the stored isHairs flag is true.
			tag_branch_content.setVisibility(View.VISIBLE);
			tag_order_btn.setVisibility(View.INVISIBLE);
			String operationStatus = content.operationStatus;
			if(SPUtils.getSharePreBoolean(this, "isHairs")){
				tag_store_btn.setVisibility(View.INVISIBLE);
			}else{
				tag_store_btn.setVisibility(View.VISIBLE);
				tag_store_btn.setText(getResources().getString(R.string.mjj_jinruxq));//进入详情
			}
			tv_title.setText(this.content.content);
			tag_fans_num.setText(content.fansCount);//粉丝数
			tag_use_num.setText(content.branchUseCount);//使用该门店用户数目
			tag_branch_content.setText(content.memo);//门店简介
			// The store photo uses the store placeholder for loading, empty and failed states,
			// caches in memory and on disk, and decodes as RGB_565 scaled exactly.
			mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.biaoqian_moren_store)
			.showImageForEmptyUri(R.drawable.biaoqian_moren_store)
			.showImageOnFail(R.drawable.biaoqian_moren_store)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
			ImageLoader.getInstance().displayImage(content.mainPhoto, iv_head,mOptions);
			String followStatus = content.followStatus;
			if(!TextUtils.isEmpty(followStatus) && "1".equals(followStatus) || "2".equals(followStatus)){
				tag_focus_btn.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
			}else{
				tag_focus_btn.setImageResource(R.drawable.btn_focus_selecter);
			}
		}else{//关联设计师
			tag_store_btn.setVisibility(View.GONE);
			// For designers the title comes from designerName of the intent extra, not from the
			// response.
			tv_title.setText(this.content.designerName);//设计师名字
			tag_fans_num.setText(content.designerFansCount);
			tag_use_num.setText(content.designerUseCount);
			tag_branch_content.setVisibility(View.VISIBLE);
			tag_branch_content.setText(content.designerMemo);//设计师简介
			String followStatus = content.designerFollowStatus;
			if(!TextUtils.isEmpty(followStatus) && "1".equals(followStatus) || "2".equals(followStatus)){
				tag_focus_btn.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
			}else{
				tag_focus_btn.setImageResource(R.drawable.btn_focus_selecter);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_pic)
			.showImageForEmptyUri(R.drawable.icon_pic)
			.showImageOnFail(R.drawable.icon_pic)
			.cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(content.designerPhoto, iv_head_desinger,options);
			// The order button appears only when the stored role is neither "1" nor "2" and
			// isHairs is false; note onClick acts on it only for role "3".
			if (!"1".equals(SPUtils.getSharePreStr(this, "userRole"))
					&& !"2".equals(SPUtils.getSharePreStr(this, "userRole"))) {
				String operationStatus = content.operationStatus;
				if(SPUtils.getSharePreBoolean(this, "isHairs")){
					tag_order_btn.setVisibility(View.INVISIBLE);
				}else{
					tag_order_btn.setVisibility(View.VISIBLE);
					tag_order_btn.setImageResource(R.drawable.sy_btn_tag_book);//预约
				}	
			}else{
				tag_order_btn.setVisibility(View.INVISIBLE);					
			}
			// Designers use the rounded avatar view, and the square header image is hidden.
			iv_head_desinger.setVisibility(View.VISIBLE);
			iv_head.setVisibility(View.INVISIBLE); 
		}	
		// The header has been invisible since initUI and becomes visible only once a first item
		// has been applied.
		ll_tag.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; for UPDATE a deleted photo triggers a grid refresh, otherwise
		// the returned like state is copied to the clicked item.
		if(resultCode == RESULT_OK){
			if(requestCode == UPLOADING){
				gv_photos.setRefreshing();
			}
			if(requestCode == UPDATE){
				boolean isDel = data.getBooleanExtra("isDel", false);
				if(isDel){
					gv_photos.setRefreshing();
				}else{
					//点赞个数回传
					if(clickIndex != -1){
						String supportNum = data.getStringExtra("supportNum");
						String supportStatus = data.getStringExtra("supportStatus");
						// Only a returned status of "1" is applied, so an unlike reported back
						// leaves the item unchanged, though the adapter is still refreshed.
						if("1".equals(supportStatus)){
							photosTags.get(clickIndex).setSupportStatus("1");
							photosTags.get(clickIndex).setTotalLike(supportNum);
						}
						mAdapter.updateToList(photosTags);
					}
				}
			}
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pull indicator; only what == 0 also shows the no-more-data
			// toast.
			gv_photos.onRefreshComplete();
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.data_nomore));//没有更多数据
				break;
			}
		};
	};
	@Override
	protected void initUI() {
		// Created first because getData, the retry listener and the click handlers all show or
		// dismiss it.
		mDialog = BaseDialogs.alertProgress(this);
		back_tag = findViewById(R.id.back_tag);//返回键
		tv_title = (TextView) findViewById(R.id.tv_title);
		gv_photos = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		ll_tag = findViewById(R.id.ll_tag);//标签头部
		// The header and the intro text stay hidden until updateStoreHeader fills them.
		ll_tag.setVisibility(View.INVISIBLE);
		tag_branch_content = (TextView) findViewById(R.id.tag_branch_content);
		tag_branch_content.setVisibility(View.INVISIBLE);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tag_fans_num = (TextView) findViewById(R.id.tag_fans_num);//关注人数
		tag_use_num = (TextView) findViewById(R.id.tag_use_num);//使用人数
		tag_focus_btn = (ImageView) findViewById(R.id.tag_focus_btn);//关注
		tag_store_btn = (TextView) findViewById(R.id.tag_store_btn);
		iv_head_desinger = (RoundedImageView) findViewById(R.id.iv_head_desinger);
		tag_order_btn = (ImageView) findViewById(R.id.tag_order_btn);//预约
		view_mjj_tag_netmessage = (NetMessageView) findViewById(R.id.view_mjj_tag_netmessage);//无数据提醒
		view_mjj_tag_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {			
			@Override
			public void onRefreshDeal() {
				// Retry hides the message view and reloads with the current page value, which
				// decides whether the list is cleared or appended to.
				view_mjj_tag_netmessage.setVisibility(View.GONE);
				mDialog.show();
				getData();//重新获取
			}
		});	
	}
	@Override
	protected void bindEvent() {
		// The MJJContent extra is required: its type is read at once and its fields feed every
		// request.
		content = (MJJContent) getIntent().getSerializableExtra("MJJContent");
		tagType = content.type;//1标签2门店3设计师
		tag_store_btn.setOnClickListener(this);
		tag_focus_btn.setOnClickListener(this);
		back_tag.setOnClickListener(this);
		tag_order_btn.setOnClickListener(this);//预约
		// BOTH enables pull-down to reload from page 0 and pull-up to load the next page.
		gv_photos.setMode(PullToRefreshBase.Mode.BOTH);
		photosTags = new ArrayList<MJJPhotosTag>();
		mAdapter = new MJJPhotosAdapter(this,adapterCallBack,false);
		gv_photos.setAdapter(mAdapter);
		gv_photos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				//获取最新数据
				page = 0;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				//获取更多数据
				page = PageUtil.getPage(photosTags.size(), pageSize);//页数
				if(page > totalPage-1){
					handler.sendEmptyMessage(0);
				}else{		
					getData();
				}
			}
		});
		
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3){
				// Remembers the position so the result from the detail screen updates the right
				// item.
				clickIndex = position;
				Intent intent = new Intent(MJJTagPhotosActivity.this,MJJPhotosDetail.class);
				intent.putExtra("photoId", photosTags.get(position).getInfoId());//photoId
				startActivityForResult(intent, UPDATE);
			}
		});
		// The first load runs with the progress dialog showing and page still 0.
		mDialog.show();
		getData();
	}
}
