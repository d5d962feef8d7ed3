/*
 * Shows a two-tab store home page: a pull-to-refresh list whose header holds an image carousel and
 * its row of indicator dots. The field flag (0 or 1) picks the active tab. It chooses the request
 * URL in getData, decides which pair of cached lists the carousel adapter, dot builders and list
 * adapter read, and is captured with each request so that a response arriving after a tab switch
 * is dropped. onCreate runs initUI, then initData, then bindEvent, which starts the first load.
 * Auto-scrolling works by MyHandler re-posting message 0 every sleepTime ms; it starts in onResume
 * and on touch release, and stops on touch down and in onPause.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.NewMstoreHomeAdapter;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.mstore.bean.NewMstoreProductBean;
import com.telrivio.library.mstore.fragment.NewMstoreLunBoFragment;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewMstoreHomeUI extends BaseActivity implements View.OnClickListener{
	private ImageButton btn_back;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	
	private LinearLayout ll_newmstore_lunbo;//图片布局中的轮播的小圆点
	private ViewPager vp_newmstore_tuijian;
	private ImageView iv_newmstore_zy;//左上角的专业模城
	private ImageView iv_newmstore_msc;//右上角的米商城
	private ImageView iv_newmstore_category,iv_search;//右上角的更多btn,搜索
	/**
	 * Delay in milliseconds between automatic carousel advances, and before jumping back from the
	 * last page to the first.
	 */
	private int sleepTime = 2000;
	/**
	 * True while an auto-advance message is expected to be queued; touch-down and onPause clear it
	 * before removing pending messages.
	 */
	public boolean isRun = false;
	/**
	 * Drives the carousel auto-scroll loop; see MyHandler.
	 */
	MyHandler myHandler = new MyHandler(this);
	/**
	 * 0 selects the first tab and 1 the second; every list-reading path switches on this value.
	 */
	private int flag = 0;//默认进来是专跃模城
	
	/**
	 * Each tab keeps its own carousel list and home list, so switching tabs can redisplay cached
	 * data without a new request.
	 */
	private List<NewMstoreProductBean> ZYallList;//专跃模城的所有展示到主页的列表
	private List<GoodsBean> ZYLunBoList;//专跃模城轮播图
	
	private List<GoodsBean> MSCLunBoList;//米商城轮播图
	private List<NewMstoreProductBean> MSCallList;//米商城的所有展示到主页的列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mstorehomeui);
		initUI();
		initData();
		bindEvent();
	}
	
	/**
	 * Must run before bindEvent, because bindEvent starts getData, whose callback and the click
	 * handlers read these lists.
	 */
	private void initData() {
		ZYLunBoList = new ArrayList<GoodsBean>();
		ZYallList = new ArrayList<NewMstoreProductBean>();
		
		MSCLunBoList = new ArrayList<GoodsBean>();
		MSCallList = new ArrayList<NewMstoreProductBean>();
	}


	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		iv_newmstore_zy = (ImageView) findViewById(R.id.iv_newmstore_zy);
		iv_newmstore_msc = (ImageView) findViewById(R.id.iv_newmstore_msc);
		iv_newmstore_category = (ImageView) findViewById(R.id.iv_newmstore_category);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// Only pull-down refresh is enabled; there is no load-more from the bottom.
		ptrg_base.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		
		// The carousel layout is inflated on its own and added as a list header, so it scrolls
		// together with the list rows.
		View view = View.inflate(this,R.layout.new_mstore_fragment_tuijian,null);
		vp_newmstore_tuijian = (ViewPager) view.findViewById(R.id.vp_newmstore_tuijian);
		ll_newmstore_lunbo = (LinearLayout) view.findViewById(R.id.ll_newmstore_lunbo);
		
		ptrg_base.setAdapter(null);
		ptrg_base.getRefreshableView().addHeaderView(view);
		// A pull-down reloads whichever tab flag currently selects.
		ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		
		vp_newmstore_tuijian.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Target page for the delayed jump-back scheduled in onPageScrolled.
			int pageIndex;
			@Override
			public void onPageSelected(int position) {
				// Rebuilds the dots from scratch: one 12x12 dot per carousel item of the active
				// tab, 10px left margin on all but the first, with the selected image at position.
				// Example: 3 items, position 1 gives normal, selected, normal.
				ll_newmstore_lunbo.removeAllViews();
				ImageView view;
				LinearLayout.LayoutParams params;
				switch (flag) {
				case 0:
					for (int i=0;i<ZYLunBoList.size();i++) {
						view = new ImageView(NewMstoreHomeUI.this);
						params = new LinearLayout.LayoutParams(12, 12);
						if(i!=0){
							params.leftMargin=10;
						}
						//设置图片
						if (i==position) {
							view.setImageResource(R.drawable.new_icon_lunbo_selected);
						}else {
							view.setImageResource(R.drawable.new_icon_lunbo_normal);
						}
						//将小白点的布局添加到线性布局里面
						view.setLayoutParams(params);
						ll_newmstore_lunbo.addView(view);
					}
					break;
				case 1:
					for (int i=0;i<MSCLunBoList.size();i++) {
						view = new ImageView(NewMstoreHomeUI.this);
						params = new LinearLayout.LayoutParams(12, 12);
						if(i!=0){
							params.leftMargin=10;
						}
						//设置图片
						if (i==position) {
							view.setImageResource(R.drawable.new_icon_lunbo_selected);
						}else {
							view.setImageResource(R.drawable.new_icon_lunbo_normal);
						}
						//将小白点的布局添加到线性布局里面
						view.setLayoutParams(params);
						ll_newmstore_lunbo.addView(view);
					}
					break;
				default:
					break;
				}
			
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// An offset of 0 pixels means the pager has settled on position. Settling on the
				// last page schedules a jump to page 0 after sleepTime; e.g. with 4 items,
				// settling on page 3 returns to page 0 after 2000 ms. With an empty list, size
				// minus 1 is -1, which no position matches.
				if(positionOffsetPixels == 0){
					pageIndex = position;
					if(position == (flag == 0?ZYLunBoList.size() : MSCLunBoList.size())-1){
						pageIndex = 0;
						// This runnable goes through a new Handler, not myHandler, so
						// removeCallbacksAndMessages on myHandler does not cancel it.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								vp_newmstore_tuijian.setCurrentItem(pageIndex, true);
							}
						}, sleepTime);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		
		// Returning false leaves the touch to the ViewPager, so swiping still works while
		// auto-scroll is paused.
		vp_newmstore_tuijian.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isRun) {
						isRun = false;
						// A null token removes every pending message and runnable on myHandler,
						// ending the auto-advance loop.
						myHandler.removeCallbacksAndMessages(null);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isRun = true;
					// Releasing or cancelling a touch restarts the loop one sleepTime later.
					myHandler.sendEmptyMessageDelayed(0, sleepTime);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// Retry from the error view: hide it, show loading, and request the current tab again.
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);;
				getData();
			}
		});
		
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		iv_newmstore_zy.setOnClickListener(this);
		iv_newmstore_msc.setOnClickListener(this);
		iv_newmstore_category.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		showLoading(base_progress, progress_image);
		getData();
	}
	

	private void getData() {
		// Without a network no request is sent. The list is hidden and the error view is shown
		// instead.
		if (!NetUtils.hasNetwork(getApplicationContext())) {
			hideLoading(base_progress, progress_image);;
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
			return;
		}
		String url = "";
		if(flag == 0){
			url = "http://api.store.example/evnenor//mall/getProprietaryMallIndexForApp";
		}else{
			url = "http://api.store.example/evnenor//mall/getPublicMallIndexForApp";
		}
		
		RequestParams params = new RequestParams(url);
		// The stored user group code is sent as the groupBCode parameter.
		params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(NewMstoreHomeUI.this,"userGroupCode"));
		// Captures the tab at request time, so onSuccess can tell whether the user switched tabs
		// while the request was in flight.
		final int requestFlag = flag;
		x.http().get(params,new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Transport or parse failure: hide the list and show the data error message.
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
			}
			@Override
			public void onFinished() {
				// Runs after success or error, ending the pull-to-refresh spinner and hiding the
				// loading overlay.
				ptrg_base.onRefreshComplete();
				hideLoading(base_progress, progress_image);
			}
			@Override
			public void onSuccess(JSONObject obt) {
				// A stale response for the other tab is dropped. Otherwise it would be parsed into
				// the lists of the tab now selected.
				if (requestFlag != flag) {
					return;
				}
				// Success is judged by the status field in the JSON body, not by the HTTP
				// response.
				if(obt.optInt("status") == 200){
					ptrg_base.setVisibility(View.VISIBLE);
					JSONObject object = obt.optJSONObject("data");
					if(flag == 0){
						// The carousel list is cleared before refilling, because getBeans may
						// return null or an empty list and the old items must not remain.
						ZYLunBoList.clear();
						String topProductList = object.optString("topProductList");
						List<GoodsBean> l = FastJsonTools.getBeans(topProductList, GoodsBean.class);
						if(l!=null&&l.size()>0){
							ZYLunBoList.addAll(l);
						}
						
						if(ZYLunBoList.size()<=0){
							vp_newmstore_tuijian.setVisibility(View.GONE);
							ll_newmstore_lunbo.setVisibility(View.GONE);
							//查询不到轮播图的时候隐藏轮播图
						}else{
							vp_newmstore_tuijian.setVisibility(View.VISIBLE);
							ll_newmstore_lunbo.setVisibility(View.VISIBLE);
							// A fresh adapter is set so the pager re-reads getCount and restarts
							// at page 0.
							vp_newmstore_tuijian.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
						}
						
						
						//专跃模城的主页ListView分类列表
						String privateSortList = object.optString("privateSortList");
						String thirdPubSortList = object.optString("thirdPubSortList");
						String topThirdPubSortList = object.optString("topThirdPubSortList");
						
						List<NewMstoreProductBean> pList = FastJsonTools.getBeans(privateSortList,NewMstoreProductBean.class);
						List<NewMstoreProductBean> tList = FastJsonTools.getBeans(thirdPubSortList,NewMstoreProductBean.class);
						List<NewMstoreProductBean> topList = FastJsonTools.getBeans(topThirdPubSortList,NewMstoreProductBean.class);
								
						// The home list is rebuilt on each successful load from the top third-party
						// list, the private sort list, then the third-party sort list, in that order.
						ZYallList.clear();
						if(topList!=null&&topList.size()>0){
							ZYallList.addAll(topList);
							// These are the same objects just added to ZYallList, so the flag is
							// visible to the list adapter.
							for(int i=0;i<topList.size();i++){
								topList.get(i).isShowAddress=true;
							}
						}
						
						if(pList!=null&&pList.size()>0){
							ZYallList.addAll(pList);
						}
						if(tList!=null&&tList.size()>0){
							ZYallList.addAll(tList);
						}
						// Drops categories with no products. The i-- re-checks the index after
						// removal shifts later items left. Example: [A, B(empty), C] removes B at
						// i=1, i becomes 0 and then 1, so C is checked next.
						for (int i=0;i<ZYallList.size();i++) {
							if(ZYallList.get(i).productList==null||ZYallList.get(i).productList.size()<=0){
								ZYallList.remove(i);
								i--;
							}
						}
						ptrg_base.setAdapter(new NewMstoreHomeAdapter(NewMstoreHomeUI.this,ZYallList,mCallBack));
						
					}else if(flag == 1){
						// This tab uses only topProductList and topThirdPubSortList from the
						// response.
						String topProductList = object.optString("topProductList");
						List<GoodsBean> l = FastJsonTools.getBeans(topProductList, GoodsBean.class);
						MSCLunBoList.clear();
						
						if(l != null&&l.size()>0){
							MSCLunBoList.addAll(l);
						}
						
						if(MSCLunBoList.size()<=0){
							vp_newmstore_tuijian.setVisibility(View.GONE);
							ll_newmstore_lunbo.setVisibility(View.GONE);
							//查询不到轮播图的时候隐藏轮播图
						}else{
							vp_newmstore_tuijian.setVisibility(View.VISIBLE);
							ll_newmstore_lunbo.setVisibility(View.VISIBLE);
							vp_newmstore_tuijian.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
						}
						
						//米商城的主页ListView分类列表
						String topThirdPubSortList = object.optString("topThirdPubSortList");
						List<NewMstoreProductBean> tpList = FastJsonTools.getBeans(topThirdPubSortList,NewMstoreProductBean.class);
						MSCallList.clear();
						
						if(tpList!=null&&tpList.size()>0){
							// Same empty-category filtering as the first tab, done on tpList
							// before it is copied into MSCallList.
							for (int i=0;i<tpList.size();i++) {
								if(tpList.get(i).productList==null||tpList.get(i).productList.size()<=0){
									tpList.remove(i);
									i--;
								}
							}
							MSCallList.addAll(tpList);
						}

						ptrg_base.setAdapter(new NewMstoreHomeAdapter(NewMstoreHomeUI.this,MSCallList,mCallBack));

					}
					
					// The dots start with index 0 selected, matching the new adapter's starting
					// page.
					updateLunBo();
				}else{
					// Any status other than 200 is shown as a data error, and the list is hidden.
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
			}
		});
	}
	
	/**
	 * Builds the same dots as onPageSelected but always marks index 0 as selected. It is called
	 * whenever a new pager adapter resets the carousel to its first page.
	 */
	public void updateLunBo(){
		ll_newmstore_lunbo.removeAllViews();
		LinearLayout.LayoutParams params = null;
		ImageView view = null;
		switch (flag) {
		case 0:
			for (int i=0;i<ZYLunBoList.size();i++) {
				view = new ImageView(NewMstoreHomeUI.this);
				params = new LinearLayout.LayoutParams(12, 12);
				if(i!=0){
					params.leftMargin=10;
					view.setImageResource(R.drawable.new_icon_lunbo_normal);
				}else {
					view.setImageResource(R.drawable.new_icon_lunbo_selected);
				}
				view.setLayoutParams(params);
				ll_newmstore_lunbo.addView(view);
			}
			break;
		case 1:
			for (int i=0;i<MSCLunBoList.size();i++) {
				view = new ImageView(NewMstoreHomeUI.this);
				params = new LinearLayout.LayoutParams(12, 12);
				if(i!=0){
					params.leftMargin=10;
					view.setImageResource(R.drawable.new_icon_lunbo_normal);
				}else {
					view.setImageResource(R.drawable.new_icon_lunbo_selected);
				}
				view.setLayoutParams(params);
				ll_newmstore_lunbo.addView(view);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Static, with a weak reference, so queued delayed messages do not keep the activity strongly
	 * reachable. Message 0 advances one page and re-posts itself, so a single message keeps the
	 * loop going until it is removed. On the last page ViewPager clamps the index, so wrapping
	 * back to page 0 comes from the jump in onPageScrolled.
	 */
	private static class MyHandler extends Handler {
		WeakReference<NewMstoreHomeUI> mActivity;
		MyHandler(NewMstoreHomeUI frament) {
			mActivity = new WeakReference<NewMstoreHomeUI>(frament);
		}

		@Override
		public void handleMessage(Message msg) {
			NewMstoreHomeUI theFrament = mActivity.get();
			switch (msg.what) {
			case 0:
				int page = theFrament.vp_newmstore_tuijian.getCurrentItem() + 1;
				theFrament.vp_newmstore_tuijian.setCurrentItem(page, true);
				theFrament.myHandler.sendEmptyMessageDelayed(0,theFrament.sleepTime);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the list chosen by flag at call time. Because of this, a new instance is set after
	 * every list or tab change rather than notifying the old one.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter{
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return (flag == 0)?NewMstoreLunBoFragment.newInstance(ZYLunBoList.get(position)):NewMstoreLunBoFragment.newInstance(MSCLunBoList.get(position));
		}
			@Override
		public int getCount() {
			return (flag == 0)?ZYLunBoList.size():MSCLunBoList.size();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		isRun = true;
		myHandler.sendEmptyMessageDelayed(0, sleepTime);
	}
	@Override
	public void onPause() {
		// Stops the loop so no page changes are queued while the activity is not visible.
		super.onPause();
		if (isRun) {
			isRun = false;
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.iv_newmstore_zy){
			// Switching to tab 0 updates the tab images and search icon and hides the category
			// button. It fetches only when both cached lists are empty, and otherwise redisplays
			// from the cache.
			flag = 0;
			iv_newmstore_zy.setBackgroundResource(R.drawable.new_icon_zy_selected);
			iv_newmstore_msc.setBackgroundResource(R.drawable.new_icon_msc_normal);
			if(iv_search != null){
				iv_search.setImageResource(R.drawable.icon_bg_search);
			}
			iv_newmstore_category.setVisibility(View.GONE);
			
			
			if(ZYallList.size() <= 0 && ZYLunBoList.size() <= 0){
				//两个列表都为空时重新从网络获取
				vp_newmstore_tuijian.setVisibility(View.GONE);
				ll_newmstore_lunbo.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();
			}else{
				view_base_netmessage.setVisibility(View.GONE);
				ptrg_base.setVisibility(View.VISIBLE);
				if(ZYLunBoList.size() > 0){
					updateLunBo();
					vp_newmstore_tuijian.setVisibility(View.VISIBLE);
					ll_newmstore_lunbo.setVisibility(View.VISIBLE);
					vp_newmstore_tuijian.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
				}else {
					vp_newmstore_tuijian.setVisibility(View.GONE);
					ll_newmstore_lunbo.setVisibility(View.GONE);
				}
				ptrg_base.setAdapter(new NewMstoreHomeAdapter(this,ZYallList,mCallBack));
			}
			

		}else if(v.getId() == R.id.iv_newmstore_msc){
			// Switching to tab 1 mirrors the tab 0 branch, but shows the category button.
			flag = 1;
			iv_newmstore_zy.setBackgroundResource(R.drawable.new_icon_zy_normal);
			iv_newmstore_msc.setBackgroundResource(R.drawable.new_icon_msc_selected);
			//如果为米商城，显示更多按钮
			iv_newmstore_category.setVisibility(View.VISIBLE);
			if(iv_search != null){
				iv_search.setImageResource(R.drawable.icon_bg_search2);
			}
			
			if(MSCLunBoList.size() <= 0 && MSCallList.size() <= 0){
				vp_newmstore_tuijian.setVisibility(View.GONE);
				ll_newmstore_lunbo.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();
			}else{
				view_base_netmessage.setVisibility(View.GONE);
				ptrg_base.setVisibility(View.VISIBLE);
				if(MSCLunBoList.size() > 0){
					vp_newmstore_tuijian.setVisibility(View.VISIBLE);
					ll_newmstore_lunbo.setVisibility(View.VISIBLE);
					updateLunBo();
					vp_newmstore_tuijian.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
				}else {
					vp_newmstore_tuijian.setVisibility(View.GONE);
					ll_newmstore_lunbo.setVisibility(View.GONE);
				}
				ptrg_base.setAdapter(new NewMstoreHomeAdapter(this,MSCallList,mCallBack));
			}
			
		}else if(v.getId() == R.id.iv_newmstore_category){
			Intent intent = new Intent(this,NewMstoreCategoryUI.class);
			startActivity(intent);
		}else if(v.getId() == R.id.iv_search){
			Intent intent = new Intent(this,MStoreSearchUI.class);
			// The tab is passed as a String extra here, while mCallBack passes it as an int.
			intent.putExtra("flag", String.valueOf(flag));
			intent.putExtra("isFromList", true);
			startActivity(intent);
		}
	}
	
	/**
	 * The list adapter calls this. With checkMore true it opens the category list, with strid as
	 * keyattr and the current tab as an int. With checkMore false it opens product details, with
	 * strid as productId, strName as productType and a boolean flag of false.
	 */
	NewMstoreHomeAdapter.ZMCallBack mCallBack = new NewMstoreHomeAdapter.ZMCallBack() {
		@Override
		public void ToCategoryList(String strid, String strName,boolean checkMore) {
			if(checkMore){
				Intent intent = new Intent(NewMstoreHomeUI.this, NewMstoreCategoryListUI.class);
				intent.putExtra("keyattr", strid);
				intent.putExtra("keyattrName", strName);
				//0为专跃模城，1为米商城
				intent.putExtra("flag", flag);
				startActivity(intent);
			}else{
				Intent intent = new Intent(NewMstoreHomeUI.this, MStoreGoodDetailsUI.class);
				intent.putExtra("productId", strid);
				intent.putExtra("productType",strName);
				intent.putExtra("flag",false);
				startActivity(intent);
			}
		}
	};
}
