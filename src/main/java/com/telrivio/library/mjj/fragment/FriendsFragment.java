/*
 * Shows a paged grid of photo entries loaded from a recommendation request, with pull-down
 * reloading from page 0 and pull-up loading the next page. getData sends the user id and stored
 * location from preferences with a page number and size; its success callback replaces the list on
 * page 0 or appends to it, then refreshes the adapter and the empty-state view. Tapping an item
 * opens MJJPhotosDetail for a result through the topmost parent fragment, and onActivityResult
 * copies the like state back into the tapped item or reloads the list. The adapter's clickDz
 * callback sends a like via addRemark and, on success, marks the item and raises its count
 * locally. Every network callback returns early once onDetach has cleared activity.
 */
package com.telrivio.library.mjj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.adapter.MJJPhotosAdapter;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.telrivio.library.mjj.ui.MJJPhotosDetail;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FriendsFragment extends BaseFragment {
	public static boolean isUpdate;
	private Activity activity;
	private PullToRefreshGridView gv_store;
	private View view,store_progress;
	private ImageView progress_image;
	private NetMessageView view_store_netmessage;
	private MJJPhotosAdapter mAdapter;
	private List<MJJPhotosTag> photosTags;
	/**
	 * Request codes matched in onActivityResult; UPDATE is used when opening the detail screen.
	 */
	private final int UPLOADING = 1001,UPDATE=1002;
	/**
	 * Grid position of the last tapped item, -1 until an item is tapped; onActivityResult writes
	 * results back to this index.
	 */
	private int clickIndex=-1;
	/**
	 * Zero-based page sent with each request; 0 means the response replaces the list instead of
	 * being appended.
	 */
	private  int PageNo=0;// 当前分页
	/**
	 * Taken from each successful response and used by pull-up to stop past the last page.
	 */
	private int totalPage = 1;
	private int pageSize = 20;
	private int type = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing this lets request callbacks that arrive after detach see null and skip all view
		// work.
		this.activity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.newfragment_store, container, false);
		initUI();
		bindEvent();
		return view;
	}

	private void getData() {
		if (NetUtils.hasNetwork(activity)) {
			String url = "http://api.service.example/app//PhotoInfo/recommendUserFromSystem";
			RequestParams requestParams = new RequestParams(url);
			requestParams.addBodyParameter("userId",SPUtils.getSharePreStr(activity, "userUsreid"));
			// nextInt(4) yields 0 to 3, so type is 1 to 4 and is chosen anew on every request.
			type = new Random().nextInt(4) + 1;
			requestParams.addBodyParameter("type", String.valueOf(type));
			// String.valueOf on a String argument turns a null preference value into the text
			// "null" instead of throwing.
			requestParams.addBodyParameter("longitude",
					String.valueOf(SPUtils.getSharePreStr(activity, "userLongitude")));
			requestParams.addBodyParameter("latitude",
					String.valueOf(SPUtils.getSharePreStr(activity, "userLatitude")));
			requestParams.addBodyParameter("pageNo", String.valueOf(PageNo));
			requestParams.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					if(activity==null){
						return;
					}
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					if(activity==null){
						return;
					}
					// Ends the pull indicator on failure just as onSuccess does on success.
					gv_store.onRefreshComplete();
					view_store_netmessage.setVisibility(View.VISIBLE);
					view_store_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					if(activity==null){
						return;
					}
					// Runs after both success and failure, so the loading view started by
					// bindEvent or a retry is always hidden.
					hideLoading(store_progress, progress_image);
				}

				@Override
				public void onSuccess(String arg0) {
					if(activity==null){
						return;
					}
					gv_store.onRefreshComplete();
					try {
						JSONObject json = new JSONObject(arg0);
						int status = json.optInt("status");
						if (status == 200) {
							JSONObject data = json.optJSONObject("data");
							// A later page that comes back empty is still appended, which adds
							// nothing, and a toast reports there is no more data.
							totalPage = data.optInt("totalPage");
							String pageItems = data.optString("pageItems");
							List<MJJPhotosTag> pageItemsList = FastJsonTools.getBeans(pageItems, MJJPhotosTag.class);
							// Clearing only for page 0 makes pull-down replace the list and
							// pull-up extend it.
							if(PageNo == 0){
								photosTags.clear();
							}else if (pageItemsList.size() == 0) {
								ToastUtils.showShort(activity, getResources().getString(R.string.data_nomore));
							}
							photosTags.addAll(pageItemsList);
							mAdapter.updateToList(photosTags);
							noData();
						} else {
							// A status other than 200 hides the grid and shows the error view,
							// whose retry listener calls getData again.
							view_store_netmessage.setVisibility(View.VISIBLE);
							view_store_netmessage.showNetError(getResources().getString(R.string.data_error));
							gv_store.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						view_store_netmessage.setVisibility(View.VISIBLE);
						view_store_netmessage.showNetError(getResources().getString(R.string.data_error));
						gv_store.setVisibility(View.GONE);
					}
				}
			});
		} else {
			// With no network no request is sent; the grid is hidden and the network error view is
			// shown at once.
			gv_store.setVisibility(View.GONE);
			hideLoading(store_progress, progress_image);
			view_store_netmessage.setVisibility(View.VISIBLE);
			view_store_netmessage.showNetError();
		}
	}

	/**
	 * Keeps the grid visible in both cases and shows the empty message over it only when the list
	 * has no items.
	 */
	protected void noData() {
		if (photosTags.size() < 1) {
			gv_store.setVisibility(View.VISIBLE);
			view_store_netmessage.setVisibility(View.VISIBLE);
			view_store_netmessage.showEmpty(getResources().getString(R.string.mjj_notuijian));
		} else {
			gv_store.setVisibility(View.VISIBLE);
			view_store_netmessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Climbs from the parent fragment up to the topmost fragment; it expects a parent, as when
	 * FragmentFinder2 adds this fragment as a child.
	 */
	private Fragment  getRootFragment() {
        Fragment fragment = this.getParentFragment();
	    while (fragment.getParentFragment() != null) {
	        fragment = fragment.getParentFragment();
	    }
	    return fragment;
	}
	/**
	 * Sends a multipart POST with type "1" for the item at position. On status 200 the item gets
	 * supportStatus "1" and its totalLike is raised by one, so "12" becomes "13"; if totalLike
	 * does not parse as a long, the exception is ignored and the count stays as it was.
	 */
	protected void addRemark(final int position) {
		String url = "http://api.service.example/app//PhotoInfo/savePhotoRemark";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
		params.addBodyParameter("infoId", photosTags.get(position).getInfoId());
		params.addBodyParameter("type", "1");
		params.setMultipart(true);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				if(activity==null){
					return;
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if(activity==null){
					return;
				}
				ToastUtils.showShort(activity, getResources().getString(R.string.mjj_dianzansb));
			}

			@Override
			public void onFinished() {
				if(activity==null){
					return;
				}
				hideLoading(store_progress, progress_image);
			}

			@Override
			public void onSuccess(String arg0) {
				if(activity==null){
					return;
				}
				hideLoading(store_progress, progress_image);
				try {
					JSONObject json = new JSONObject(arg0);
					int status = json.optInt("status");
					if (status == 200) {
						ToastUtils.showShort(activity, getResources().getString(R.string.mjj_dianzancg));
						photosTags.get(position).setSupportStatus("1");
						String totalLike = photosTags.get(position).getTotalLike();
						try {
							long likeCount = Long.parseLong(totalLike);
							photosTags.get(position).setTotalLike(String.valueOf((likeCount + 1L)));
						} catch (Exception e) {}
						mAdapter.updateToList(photosTags);
					} else {
						ToastUtils.showShort(activity, getResources().getString(R.string.mjj_dianzansb));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(activity, getResources().getString(R.string.mjj_dianzansb));
				}
			}
		});
	}

	/**
	 * Only RESULT_OK results are handled. UPLOADING reloads the grid; UPDATE reloads when the
	 * detail screen reports a deletion, and otherwise copies supportNum and supportStatus into the
	 * tapped item when supportStatus is "1".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			if (requestCode == UPLOADING) {
				// Puts the grid into its refreshing state, which reloads the data through the
				// pull-to-refresh listener.
				gv_store.setRefreshing();
			}else if(requestCode==UPDATE){
				boolean isDel = data.getBooleanExtra("isDel", false);
				if(!isDel){
					if(clickIndex!=-1){
						String supportNum = data.getStringExtra("supportNum");
						String supportStatus = data.getStringExtra("supportStatus");
						if("1".equals(supportStatus)){
							photosTags.get(clickIndex).setSupportStatus("1");
							photosTags.get(clickIndex).setTotalLike(supportNum);
						}
						mAdapter.updateToList(photosTags);
					}
				}else{
					gv_store.setRefreshing();
				}
			}
		}
	}

	@Override
	protected void initUI() {
		gv_store = (PullToRefreshGridView) view.findViewById(R.id.gv_store);
		// BOTH enables pull-down and pull-up, which the listener below handles separately.
		gv_store.setMode(PullToRefreshBase.Mode.BOTH);
		view_store_netmessage = (NetMessageView) view.findViewById(R.id.view_store_netmessage);
		store_progress = view.findViewById(R.id.store_progress);
		progress_image = (ImageView) view.findViewById(R.id.progress_image);
		gv_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				PageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// When the computed page is beyond the last index, no request is sent; with
				// totalPage 3 the last valid PageNo is 2, so a PageNo of 3 shows the "no more"
				// toast.
				PageNo = PageUtil.getPage(photosTags.size(), pageSize);
				if (PageNo > totalPage - 1) {
					// Sent through the handler, so the toast and onRefreshComplete run on a later
					// message-loop pass instead of inside this listener call.
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});
		gv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved so onActivityResult knows which item the detail screen changed.
				clickIndex = position;
				Intent intent = new Intent(activity, MJJPhotosDetail.class);
				intent.putExtra("photoId", photosTags.get(position).getInfoId());
				getRootFragment().startActivityForResult(intent, UPDATE);
			}
		});
		view_store_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Retry hides the error view and shows the spinner before a new request for the
				// current PageNo.
				view_store_netmessage.setVisibility(View.GONE);
				showLoading(store_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		// An existing list is kept if the view is created again; each bindEvent call still builds
		// a new adapter and fetches page 0.
		if (photosTags == null) {
			photosTags = new ArrayList<MJJPhotosTag>();
		}
		mAdapter = new MJJPhotosAdapter(activity, adapterCallBack, false);
		gv_store.setAdapter(mAdapter);
		PageNo = 0;
		showLoading(store_progress, progress_image);
		getData();
	}

	/**
	 * clickDz sends a like only when the item's supportStatus is not yet "1", so a liked item is
	 * not sent again; the spinner stays until addRemark finishes.
	 */
	MJJPhotosAdapter.MJJWorksAdapterCallBack adapterCallBack = new MJJPhotosAdapter.MJJWorksAdapterCallBack() {
		@Override
		public void clickDz(int position, final ImageView v) {
			if (!"1".equals(photosTags.get(position).getSupportStatus())) {
				showLoading(store_progress, progress_image);
				addRemark(position);
			}
		}

		@Override
		public void clickFocus(MJJPhotosTag position, ImageView v) {}

	};

	/**
	 * Handles only message 0, sent by pull-up when every page is loaded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(activity, getResources().getString(R.string.data_nomore));
				gv_store.onRefreshComplete();
				break;
			}
		};
	};
}
