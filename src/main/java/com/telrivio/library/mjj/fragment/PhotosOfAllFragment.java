/*
 * Shows a paged list of photo records in two interchangeable views, a pull-to-refresh grid and a
 * pull-to-refresh pager of per-photo fragments, both backed by the one shared list photosTags.
 * getData fetches one page over HTTP, and procressData parses it, then replaces or extends the
 * list and notifies both adapters. noData then decides whether a view or the message layer shows.
 * Pulling down reloads page 0, and pulling up requests the next page until totalPage is passed.
 * Like and follow taps from the grid adapter send their own requests and patch the shared list.
 * Two broadcast receivers, the static isUpdate flag and the application's upload list also trigger
 * reloads or inserts.
 */
package com.telrivio.library.mjj.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.R;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.adapter.MJJPhotosAdapter;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.telrivio.library.mjj.ui.MJJPhotosDetail;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mjj.view.DepthPageTransformer;
import com.telrivio.library.mjj.view.PullToRefreshViewPager;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhotosOfAllFragment extends BaseFragment {
	private View view;
	private PullToRefreshGridView gv_photos;
	/**
	 * Intent action that UpdateReceive listens for; any broadcast with this action reloads the
	 * first page.
	 */
	public static final String RECEIVE_ACTION = "com.evnenor.phone.customer.fragment.updatehome.action";
	public static final String RECEIVE_STATE = "update_state";
	private UpdateReceive updateReceive;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on UPLOADING, while
	 * UPDATE is the code passed when opening the detail screen.
	 */
	private final int UPLOADING = 1001;
	private final int UPDATE = 1002;
	/**
	 * Static, so any code can set it; the next onResume of this fragment then starts a grid
	 * refresh and clears it again.
	 */
	public static boolean isUpdate = false;
	/**
	 * Index of the last tapped grid item or selected pager page, or -1 after a broadcast reload.
	 */
	private int clickIndex = -1;

	private NetMessageView view_photos_message;// 网络请求异常视图

	/**
	 * Zero-based page number sent as pageNo; reset to 0 by every full reload and recomputed from
	 * the list size on pull-up.
	 */
	private int page = 0;
	/**
	 * Page count reported by the last successful response; starts at 1 so the first pull-up can
	 * request page 0.
	 */
	private int totalPage = 1;
	private int pageSize = 16;

	private List<MJJPhotosTag> photosTags;
	private MJJPhotosAdapter mAdapter;

	private View photos_progress;// 动态图层
	private ImageView progress_image;// 动态图

	private PullToRefreshViewPager lv_viewpager;
	private ViewPager refreshableView;
	private ImagePagerAdapter imagePagerAdapter;

	/**
	 * Shared scroll position: the grid's first visible item or the pager's selected page,
	 * whichever moved last; upsatePicShow uses it to line up the other view when switching.
	 */
	private int currentPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.newmjj_activity_photos, container,
				false);
		initUI();
		bindEvent();
		return view;
	}

	@Override
	protected void initUI() {
		gv_photos = (PullToRefreshGridView) view.findViewById(R.id.lv_photos);
		lv_viewpager = (PullToRefreshViewPager) view
				.findViewById(R.id.lv_viewpager);
		// The grid is the default view; the pager is hidden until upsatePicShow(false) or noData
		// brings it back.
		lv_viewpager.setVisibility(View.GONE);
		photos_progress = view.findViewById(R.id.photos_progress);
		progress_image = (ImageView) view.findViewById(R.id.progress_image);
		view_photos_message = (NetMessageView) view
				.findViewById(R.id.view_photos_message);
		// Retry from the error or empty message starts over from page 0 with the loading image.
		view_photos_message
				.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

					@Override
					public void onRefreshDeal() {
						page = 0;
						view_photos_message.setVisibility(View.GONE);
						showLoading(photos_progress, progress_image);
						getData();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 更新数据
		if (isUpdate) {
			gv_photos.setRefreshing();
			lv_viewpager.onRefreshComplete();
			isUpdate = false;
		}
		// 将上传中的数据添加到列表顶部
		if (BaseApplication.getInstance().isMJJUplaod()) {
			List<MJJPhotosTag> mjjUplaodList = BaseApplication.getInstance()
					.getMjjUplaodList();
			for (int i = 0; i < mjjUplaodList.size(); i++) {
				MJJPhotosTag mjjPhotosTag = mjjUplaodList.get(i);
				photosTags.add(0, mjjPhotosTag);
			}
			mAdapter.updateToList(photosTags);
			imagePagerAdapter.notifyDataSetChanged();
			BaseApplication.getInstance().setMJJUplaod(false);
			BaseApplication.getInstance().setMjjUplaodPhotosTag(null);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evnenor.phone.dynamic.Refresh");
		// updateReceive is only null on the first resume, so the dynamic-refresh receiver is
		// registered once and stays registered until onDestroy.
		if (updateReceive == null)
			getActivity().registerReceiver(receiver, filter);
		IntentFilter intentFilter = new IntentFilter(RECEIVE_ACTION);
		// 先注销上一次注册的接收器，避免重复注册
		if (updateReceive != null)
			getActivity().unregisterReceiver(updateReceive);
		updateReceive = new UpdateReceive();
		getActivity().registerReceiver(updateReceive, intentFilter);
	}

	@Override
	protected void bindEvent() {
		gv_photos.setMode(PullToRefreshBase.Mode.BOTH);
		lv_viewpager.setMode(PullToRefreshBase.Mode.BOTH);
		// The list and both adapters are created here, so onResume and every callback depend on
		// onCreateView having run first.
		photosTags = new ArrayList<MJJPhotosTag>();
		mAdapter = new MJJPhotosAdapter(getActivity(),adapterCallBack,false );
		imagePagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
		refreshableView = lv_viewpager.getRefreshableView();
		refreshableView.setAdapter(imagePagerAdapter);
		refreshableView
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					// Paging keeps clickIndex and currentPosition in step so a switch back to the
					// grid scrolls to the same item.
					@Override
					public void onPageSelected(int arg0) {
						clickIndex = arg0;
						currentPosition = arg0;
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		refreshableView.setPageTransformer(true, new DepthPageTransformer());

		lv_viewpager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ViewPager> refreshView) {
						// Pulling down on either view reloads from page 0, which clears the list
						// in procressData.
						page = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ViewPager> refreshView) {
						// The next page number is derived from how many items are already held; if
						// it passes the last page (for example page 2 with totalPage 2, since 2 >
						// 1), no request is sent and mHandler ends the refresh instead.
						page = PageUtil.getPage(photosTags.size(), pageSize);
						if (page > totalPage - 1) {
							mHandler.sendEmptyMessage(0);
						} else {
							getData();
						}

					}
				});

		gv_photos.setAdapter(mAdapter);
		gv_photos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> arg0) {
				page = 0;
				getData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> arg0) {
				page = PageUtil.getPage(photosTags.size(), pageSize);
				if (page > totalPage - 1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});

		// The grid reports its first visible item on every scroll, keeping currentPosition current
		// for the switch to the pager.
		GridView gridview = gv_photos.getRefreshableView();
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				currentPosition = firstVisibleItem;
			}
		});

		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Items still uploading have no server record to open, so taps on them are
				// ignored.
				if (!photosTags.get(position).isUploading()) {
					clickIndex = position;
					Intent intent = new Intent(getActivity(),MJJPhotosDetail.class);
					intent.putExtra("photoId", photosTags.get(clickIndex).getInfoId());
					startActivityForResult(intent, UPDATE);
				}
			}
		});
		// The first page is requested as soon as the views are wired, with the loading image over
		// them.
		page = 0;
		showLoading(photos_progress, progress_image);
		getData();
	}

	/**
	 * true shows the grid scrolled to currentPosition and parks the pager on the last item without
	 * animation; false shows the pager at currentPosition and hides the grid.
	 */
	public void upsatePicShow(boolean b) {
		if (b) {
			GridView refreshableView2 = gv_photos.getRefreshableView();
			refreshableView2.setSelection(currentPosition);
			gv_photos.setVisibility(View.VISIBLE);
			refreshableView.setCurrentItem(photosTags.size() - 1, false);
			lv_viewpager.setVisibility(View.GONE);
		} else {
			lv_viewpager.setVisibility(View.VISIBLE);
			refreshableView.setCurrentItem(currentPosition);
			gv_photos.setVisibility(View.GONE);
		}

	}
	/**
	 * Behaves exactly like the boolean overload; the String argument is not read.
	 */
	public void upsatePicShow(String i, boolean b) {
		if (b) {
			GridView refreshableView2 = gv_photos.getRefreshableView();
			refreshableView2.setSelection(currentPosition);
			gv_photos.setVisibility(View.VISIBLE);
			refreshableView.setCurrentItem(photosTags.size() - 1, false);
			lv_viewpager.setVisibility(View.GONE);
		} else {
			lv_viewpager.setVisibility(View.VISIBLE);
			refreshableView.setCurrentItem(currentPosition);
			gv_photos.setVisibility(View.GONE);
		}

	}

	/**
	 * Requests page number "page" with pageSize items. userId is sent only when logged in with a
	 * non-empty stored id. onFinished runs after both success and error, so the loading image and
	 * both refresh indicators always stop there. An answer or error that comes after the fragment
	 * has left its activity is dropped.
	 */
	private void getData() {
		// Without a network no request is made, so onFinished never runs; the loading image is
		// hidden here and both views give way to the error message.
		if (NetUtils.hasNetwork(getActivity())) {
			String url = "http://api.photoapp.example/evnenor//PhotoInfo/findPhotoInfos/";
			RequestParams params = new RequestParams(url);
			if (JumpUtils.isLogin(getActivity()) && !TextUtils.isEmpty(SPUtils.getSharePreStr(getActivity(), "userUsreid"))) {
				params.addBodyParameter("userId",SPUtils.getSharePreStr(getActivity(), "userUsreid"));
				
			} 
			params.addBodyParameter("pageNo", String.valueOf(page));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					if (isRequestBackOnFragmentClose(PhotosOfAllFragment.this)) {
						return;
					}
					// Both views are hidden on error; a later successful load restores one of them
					// through noData.
					gv_photos.setVisibility(View.GONE);
					lv_viewpager.setVisibility(View.GONE);
					view_photos_message.setVisibility(View.VISIBLE);
					view_photos_message.showNetError(getResources().getString(
							R.string.data_error));
				}

				@Override
				public void onFinished() {
					hideLoading(photos_progress, progress_image);
					gv_photos.onRefreshComplete();
					lv_viewpager.onRefreshComplete();
				}

				@Override
				public void onSuccess(String result) {
					if (isRequestBackOnFragmentClose(PhotosOfAllFragment.this)) {
						return;
					}
					LogUtils.i(result);
					procressData(result);
				}
			});
		} else {
			hideLoading(photos_progress, progress_image);
			view_photos_message.setVisibility(View.VISIBLE);
			view_photos_message.showNetError();
			gv_photos.setVisibility(View.GONE);
			lv_viewpager.setVisibility(View.GONE);
		}
	}

	protected void procressData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// Only status 200 counts as success; any other status or unparsable JSON shows the
			// data_error message and leaves the current list as it was.
			int resultCode = object.optInt("status");
			if (resultCode == 200) {
				JSONObject data = object.optJSONObject("data");
				String pageItems = null;
				// totalPage is overwritten on every successful response, so the pull-up limit
				// follows the server's latest count.
				totalPage = data.optInt("totalPage");
				pageItems = data.optString("pageItems");

				List<MJJPhotosTag> pts = FastJsonTools.getBeans(pageItems,
						MJJPhotosTag.class);
				// Page 0 replaces the list, while later pages append; an empty later page only
				// adds the "no more" toast. For example, a reload returning 16 items leaves
				// exactly 16, and a following page of 16 makes 32.
				if (page == 0) {
					photosTags.clear();
				} else {
					if (pts.size() == 0) {

						ToastUtils.showShort(getActivity(), getResources()
								.getString(R.string.data_nomore));
					}
				}
				photosTags.addAll(pts);
				// Both adapters read the same list, so each must be told after it changes.
				imagePagerAdapter.notifyDataSetChanged();
				mAdapter.updateToList(photosTags);
				noData();
			}else{
				view_photos_message.setVisibility(View.VISIBLE);
				view_photos_message.showNetError(getResources().getString(R.string.data_error));
				gv_photos.setVisibility(View.GONE);
				lv_viewpager.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			view_photos_message.setVisibility(View.VISIBLE);
			view_photos_message.showNetError(getResources().getString(R.string.data_error));
			gv_photos.setVisibility(View.GONE);
			lv_viewpager.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty list hides both views and shows the empty message. Otherwise the message view is
	 * hidden, and if a failed or empty load hid both views, the one of the current mode comes back:
	 * the pager while "isBigPicMode" is stored true, else the grid.
	 */
	private void noData() {
		if (photosTags.size() < 1) {
			view_photos_message.setVisibility(View.VISIBLE);
			view_photos_message.showEmpty();
			gv_photos.setVisibility(View.GONE);
			lv_viewpager.setVisibility(View.GONE);
		} else {
			if (gv_photos.getVisibility() != View.VISIBLE && lv_viewpager.getVisibility() != View.VISIBLE) {
				(SPUtils.getSharePreBoolean(getActivity(), "isBigPicMode") ? lv_viewpager : gv_photos).setVisibility(View.VISIBLE);
			}
			view_photos_message.setVisibility(View.GONE);
		}
	}

	/**
	 * Pages of the big-picture pager; its count always follows the shared list, and each page is a
	 * fragment built from the item at that index.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return photosTags == null ? 0 : photosTags.size();
		}

		@Override
		public Fragment getItem(int position) {
			return MJJPhotosBigFragment.newInstance(
							photosTags.get(position),  position,1);
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged drop and rebuild the page fragments, so
		 * inserts, reloads and like counts appear in the pager too.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Public entry for outside callers; the null check covers calls made before bindEvent has
	 * created the adapter.
	 */
	public void updatePageAdapter() {
		if (imagePagerAdapter != null)
			imagePagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends a like (type "1") for the item at position; on success the item is marked liked, its
	 * count raised, both adapters refreshed and the tapped icon switched to the selected image.
	 */
	private void addRemark(final int position, final ImageView v) {
		String url = "http://api.photoapp.example/evnenor//PhotoInfo/savePhotoRemark";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",
				SPUtils.getSharePreStr(getActivity(), "userUsreid"));
		params.addBodyParameter("infoId", photosTags.get(position).getInfoId());
		params.addBodyParameter("type", "1");
		params.setMultipart(true);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (isRequestBackOnFragmentClose(PhotosOfAllFragment.this)) {
					return;
				}
				// 网络错误
				ToastUtils.showShort(getActivity(), getResources().getString(
						R.string.mjj_dianzansb));// 点赞失败
			}

			@Override
			public void onFinished() {
				// Hides the loading layer that clickDz made visible before calling here, whatever
				// the outcome.
				hideLoading(photos_progress, progress_image);
			}

			@Override
			public void onSuccess(String result) {
				if (!isRequestBackOnFragmentClose(PhotosOfAllFragment.this)) {
					JSONObject object;
					try {
						object = new JSONObject(result);
						int resultCode = object.optInt("status");
						if (resultCode == 200) {

							photosTags.get(position).setSupportStatus("1");
							String totalLike;
							totalLike = photosTags.get(position).getTotalLike();
							// totalLike is a string; a numeric value such as "12" becomes "13",
							// while a non-numeric one is left unchanged and the item still counts
							// as liked.
							try{
								long parseLong = Long.parseLong(totalLike);
								parseLong+=1;
								photosTags.get(position).setTotalLike(String.valueOf(parseLong));
							}catch(Exception e){
								
							}
							
						
							mAdapter.updateToList(photosTags);
							imagePagerAdapter.notifyDataSetChanged();
							v.setImageResource(R.drawable.btn_mjj_icon_dz_selected);
						} else {
							ToastUtils.showShort(getActivity(), getResources()
									.getString(R.string.mjj_dianzansb));// 点赞失败
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_dianzansb));
					}
				}
			}
		});

	}

	/**
	 * The parameter named position is the photo record itself; a followStatus of "1" or "2"
	 * selects the cancel endpoint, any other value, including empty or null, the follow endpoint.
	 */
	private void addFocus(MJJPhotosTag position, final ImageView v) {
		String followStatus = position.getFollowStatus();
		String url;
		// Captured before the request so the success branch knows which of the two actions was
		// sent.
		final boolean isFocus;
		if(!TextUtils.isEmpty(followStatus) && (followStatus.equals("2")||followStatus.equals("1"))){
			//已关注
			url = "http://api.photoapp.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
			isFocus = true;
		}else{
			url = "http://api.photoapp.example/evnenor//ConcernedInfo/addConcernedInfo/";
			isFocus = false;
		}
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("fansId",
				SPUtils.getSharePreStr(getActivity(), "userUsreid"));
		params.addBodyParameter("beConcernedId", position.getCreateOperator());
		params.setMultipart(true);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				hideLoading(photos_progress, progress_image);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				hideLoading(photos_progress, progress_image);
			}

			@Override
			public void onFinished() {
				hideLoading(photos_progress, progress_image);
			}

			@Override
			public void onSuccess(String arg0) {
				// The loading layer is hidden in every callback, so it goes away even if the
				// fragment has already left its activity.
				hideLoading(photos_progress, progress_image);
				if (isRequestBackOnFragmentClose(PhotosOfAllFragment.this)) {
					return;
				}
				try {
					JSONObject object = new JSONObject(arg0);
					int resultCode = object.optInt("status");
					if (resultCode == 200) {
						if(isFocus){
							// After cancelling, the status is cleared to empty, so the next tap on
							// the same item sends a follow again.
							position.setFollowStatus("");
							ToastUtils
							.showShort(
									getActivity(),
									getResources().getString(
											R.string.dsjt_quxiao));
							v.setImageResource(R.drawable.btn_focus_selecter);
						}else{
							position.setFollowStatus("1");
							ToastUtils
							.showShort(
									getActivity(),
									getResources().getString(
											R.string.mjj_gzcg));

							v.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
						}
					} else if(object.has("error")) {
						JSONObject error =object.optJSONObject("error");
						if(error!=null && error.has("errorMsg")){
							String errorMsg = error.optString("errorMsg");
							if(errorMsg!=null)
							ToastUtils.showShort(getActivity(),errorMsg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Handles taps from inside grid cells; both actions need a login and send the user to the
	 * login screen when there is none.
	 */
	MJJPhotosAdapter.MJJWorksAdapterCallBack adapterCallBack = new MJJPhotosAdapter.MJJWorksAdapterCallBack() {
		
		@Override
		public void clickDz(int position,ImageView v) {
			// An item already marked "1" is not liked again, so a second tap does nothing.
			if (!"1".equals(photosTags.get(position).getSupportStatus())) {
				if (JumpUtils.isLogin(getActivity())) {
					photos_progress.setVisibility(View.VISIBLE);
					addRemark(position,v);
				} else {
					JumpUtils.goLogin(getActivity());
				}
			}
		}

		@Override
		public void clickFocus(MJJPhotosTag photosTag, ImageView v) {
			if(JumpUtils.isLogin(getActivity())){
				photos_progress.setVisibility(View.VISIBLE);
				addFocus(photosTag,v);
			} else{
				JumpUtils.goLogin(getActivity());
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return with the UPLOADING code restarts the grid refresh; other codes
		// and results change nothing.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case UPLOADING:
				gv_photos.setRefreshing();
				lv_viewpager.onRefreshComplete();
				break;
			}
		}
	}

	/**
	 * Applies the same like update as a successful addRemark for a like made elsewhere, such as in
	 * the pager, and refreshes only the grid adapter. For example, a count of "7" becomes "8".
	 */
	public void updateSupByBig(int position) {
		photosTags.get(position).setSupportStatus("1");
		String totalLike;
		totalLike = photosTags.get(position).getTotalLike();
		try{
			long parseLong = Long.parseLong(totalLike);
			parseLong+=1;
			photosTags.get(position).setTotalLike(String.valueOf(parseLong));
		}catch(Exception e){
			
		}
		mAdapter.updateToList(photosTags);
	}

	/**
	 * Message 0 comes from either pull-up listener once all pages are loaded; since no request is
	 * made, onFinished will not stop the refresh indicators, so they are stopped here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils
						.showShort(
								getActivity(),
								getResources().getString(R.string.data_nomore));
				gv_photos.onRefreshComplete();
				lv_viewpager.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers were registered on the activity, so they are unregistered there; if the
		// fragment is no longer attached, this step is skipped.
		if(getActivity()!=null){
			if (updateReceive != null)
				getActivity().unregisterReceiver(updateReceive);
			if (receiver != null)
				getActivity().unregisterReceiver(receiver);
		}

	}

	/**
	 * Reloads the first page in place without the loading image and clears clickIndex.
	 */
	public class UpdateReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			clickIndex = -1;
			page = 0;
			getData();
		}
	}
	
	
	/**
	 * Registered for the dynamic-refresh action; reloads page 0 with the loading image shown.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			page = 0;
			showLoading(photos_progress, progress_image);
			getData();
		}
	};
}
