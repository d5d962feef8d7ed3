/*
 * Loads video categories from the school API and shows them in a sticky-header grid, with a
 * loading view and a NetMessageView for errors and the empty state. onCreateView runs initUI,
 * which finds the views and wires retry, then bindEvent, which builds the adapter, hooks up clicks
 * and starts the first fetch. getDataFromNet sends a GET with the stored user id and outType 1.
 * procressData flattens the reply into hasHeaderIdList, and noData then switches between the grid
 * and the empty view. Both click handlers read hasHeaderIdList by position.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.adapter.MyClassAdapter;
import com.telrivio.library.mclass.bean.VideoClassItem;
import com.telrivio.library.mclass.bean.VideoItem;
import com.telrivio.library.mclass.ui.NewMyClassActivity;
import com.telrivio.library.mclass.ui.ShowAllActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DsjtFragment extends BaseFragment {
	/**
	 * Set in onAttach by casting the host, so attaching this fragment to any other activity type
	 * throws ClassCastException.
	 */
	private NewMyClassActivity activity;
	private View mView;
	private StickyGridHeadersGridView sgsg_myclass;
	private NetMessageView view_fragment_netmessage;
	/**
	 * Flat list of grid items, cleared and refilled on each successful load.
	 */
	private List<VideoItem> hasHeaderIdList;
	private MyClassAdapter mAdapter;
	private View progress;
	private ImageView progress_image;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (NewMyClassActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initUI must run before bindEvent, since bindEvent uses the grid and progress views that
		// initUI looks up.
		mView = inflater.inflate(R.layout.mclass_myclass_content, null);
		initUI();
		bindEvent();
		return mView;
	}

	protected void getDataFromNet() {
		// Without a network no request is sent: loading is hidden, and the net error view, which
		// carries the retry listener, replaces the grid.
		if (NetUtils.hasNetwork(activity)) {
			String url = "http://api.school.example/app/perfectSchool/findOneSortAndContentForTeaching";
			RequestParams parmas = new RequestParams(url);
			// The user id is read from shared preferences under the key userUsreid, and outType is
			// 1 here.
			parmas.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
			parmas.addBodyParameter("outType", String.valueOf(1));
			x.http().get(parmas, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					procressData(result);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// A failed request hides the grid and shows the data error text.
					sgsg_myclass.setVisibility(View.GONE);
					view_fragment_netmessage.setVisibility(View.VISIBLE);
					view_fragment_netmessage.showNetError(activity.getResources().getString(R.string.data_error));
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onFinished() {
					// Hides loading once the request has ended, whether it succeeded or failed.
					hideLoading(progress, progress_image);
				}
			});
		} else {
			hideLoading(progress, progress_image);
			view_fragment_netmessage.setVisibility(View.VISIBLE);
			view_fragment_netmessage.showNetError();
			sgsg_myclass.setVisibility(View.GONE);
		}
	}

	/**
	 * Only status 200 fills the grid. Any other status, or a body that is not JSON, shows the data
	 * error.
	 */
	protected void procressData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.optInt("status");
			if (status == 200) {
				String data = jsonObject.optString("data");
				// data holds a JSON array of categories, each parsed into a VideoClassItem.
				List<VideoClassItem> ml = FastJsonTools.getBeans(data, VideoClassItem.class);
				// Cleared first so that a retry does not append a second copy of the items.
				hasHeaderIdList.clear();
				for (int i = 0; i < ml.size(); i++) {
					// A category with a null list adds nothing, but later categories still use
					// their own index i as groupId.
					if (ml.get(i).list != null) {
						int count = ml.get(i).list.size();
						// With more than two items, only the first three are added and marked
						// isShow true; with zero to two items, all are added and marked false. For
						// example, category 0 with five items and category 1 with two give five
						// entries: three with isShow true and groupId 0, then two with false and
						// groupId 1.
						if (count > 2) {
							for (int n = 0; n < 3; n++) {
								ml.get(i).list.get(n).isShow = true;
								// Each item gets its category's index, sort id and sort name, so
								// clickMore can read the header's sort data from the item itself.
								ml.get(i).list.get(n).groupId = i;
								ml.get(i).list.get(n).sortId = ml.get(i).sortId;
								ml.get(i).list.get(n).sortName = ml.get(i).sortName;
								hasHeaderIdList.add(ml.get(i).list.get(n));
							}
						} else {
							for (int m = 0; m < count; m++) {
								ml.get(i).list.get(m).isShow = false;
								ml.get(i).list.get(m).groupId = i;
								ml.get(i).list.get(m).sortId = ml.get(i).sortId;
								ml.get(i).list.get(m).sortName = ml.get(i).sortName;
								hasHeaderIdList.add(ml.get(i).list.get(m));
							}
						}
					}
				}
				mAdapter.updateDate(hasHeaderIdList);
				noData();
			} else {
				sgsg_myclass.setVisibility(View.GONE);
				view_fragment_netmessage.setVisibility(View.VISIBLE);
				view_fragment_netmessage.showNetError(activity.getResources().getString(R.string.data_error));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sgsg_myclass.setVisibility(View.GONE);
			view_fragment_netmessage.setVisibility(View.VISIBLE);
			view_fragment_netmessage.showNetError(activity.getResources().getString(R.string.data_error));
		}
	}

	private void noData() {
		// An empty result, such as no categories or only null or empty lists, shows the empty
		// state.
		if (hasHeaderIdList.size() < 1) {
			view_fragment_netmessage.setVisibility(View.VISIBLE);
			view_fragment_netmessage.showEmpty();
			sgsg_myclass.setVisibility(View.GONE);
		} else {
			view_fragment_netmessage.setVisibility(View.GONE);
			sgsg_myclass.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initUI() {
		sgsg_myclass = (StickyGridHeadersGridView) mView.findViewById(R.id.sgsg_myclass);
		view_fragment_netmessage = (NetMessageView) mView.findViewById(R.id.view_fragment_netmessage);
		progress = mView.findViewById(R.id.progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		view_fragment_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Retry hides the message, shows loading and sends the request again.
				view_fragment_netmessage.setVisibility(View.GONE);
				showLoading(progress, progress_image);
				getDataFromNet();
			}
		});
	}

	@Override
	protected void bindEvent() {
		// Created only when null, so the same list is kept when a new view is built.
		if (hasHeaderIdList == null) {
			hasHeaderIdList = new ArrayList<>();
		}
		mAdapter = new MyClassAdapter(activity, new MyClassAdapter.RecommendAdapterBack() {
			@Override
			public void clickMore(int position) {
				// position indexes hasHeaderIdList, whose entry carries its category's sortName
				// and sortId.
				Intent intent = new Intent(activity, ShowAllActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("showall_title", hasHeaderIdList.get(position).sortName);
				bundle.putString("showall_sortId", hasHeaderIdList.get(position).sortId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		sgsg_myclass.setAdapter(mAdapter);
		sgsg_myclass.setOnHeaderClickListener(mAdapter);
		sgsg_myclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(activity, VideoDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Position i indexes hasHeaderIdList to get the video's name and contentID.
				bundle.putString("title", hasHeaderIdList.get(i).name);
				bundle.putString("contentID", hasHeaderIdList.get(i).contentID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Starts the first load only after the adapter and listeners are in place.
		showLoading(progress, progress_image);
		getDataFromNet();
	}
}
