/*
 * Shows a designer's works as a paged list with a header that shows the total count, loading each
 * following page when the user pulls up from the end. getData posts the page number. Page 0
 * replaces the held list and a later page is appended, and the server's pageSize and totalPage
 * decide whether a pull fetches more. Row buttons for support, share and collect go through the
 * adapter callback. Support and collect update a single Work in place from the count the server
 * returns. A row tap passes the Work to the host through FragmentWorksCallBack and records its
 * index, so upDate can later copy support state back into that row.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.WorksAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Work;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.ChangeTextColor;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ShareUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentWorks extends Fragment {

	private Context mContext;
	private View mBaseView;

	private Dialog mDialog;
	private PullToRefreshListView lv_works;
	private View headerView;
	private WorksAdapter mAdapter;
	/**
	 * List request handle; getData cancels it before sending a new one.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Handle of the support request, cancelled in onDestroy if still running.
	 */
	private HttpHandler<String> httpHandler1 = null;
	/**
	 * Zero-based page to request next. pageSize and totalPage come from the last successful reply.
	 * totalPage starts at 1 so that page 0 is always allowed.
	 */
	private int page = 0;
	private int pageSize = 0;
	private int totalPage = 1;
	private String designerUserId;
	private TextView tv_count;
	private List<Work> works;
	private FragmentWorksCallBack mWorksCallBack;
	/**
	 * List index of the last tapped work, -1 until a row is tapped.
	 */
	private int index = -1;
	/**
	 * Last count text from the server, kept so a rebuilt view can show it without a new request.
	 */
	private String tempStr;
	private LinearLayout ll_error;

	/**
	 * Copies only support status and support count from the given work into the last tapped row;
	 * nothing happens before any row has been tapped.
	 */
	public void upDate(Work work) {
		if (index != -1) {
			works.get(index).setSupporStatus(work.getSupporStatus());
			works.get(index).setSupportNum(work.getSupportNum());
			mAdapter.updateToList(works);
		}

	}

	public FragmentWorks(String designerUserId,
			FragmentWorksCallBack mWorksCallBack) {
		super();
		this.designerUserId = designerUserId;
		this.mWorksCallBack = mWorksCallBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_works, null);
		initUI();
		bindEvent();
		return mBaseView;
	}

	private void initUI() {
		lv_works = (PullToRefreshListView) mBaseView
				.findViewById(R.id.lv_works);
		ll_error = (LinearLayout) mBaseView.findViewById(R.id.ll_error);
	}

	private void bindEvent() {
		mAdapter = new WorksAdapter(mContext, callBack);

		if (works == null) {
			works = new ArrayList<Work>();
		}
		lv_works.setAdapter(mAdapter);

		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_work_top, null);
		tv_count = (TextView) headerView.findViewById(R.id.tv_count);
		// The start and end arguments 1 and 2 bracket the digit in this placeholder. The later
		// calls use 1 and length()-3, which for "共12个作品" (length 6) gives 1 to 3, the two digits.
		tv_count.setText(ChangeTextColor.textInfo("共0个作品",
				Color.parseColor("#FD3057"), 1, 2));
		ListView lv = lv_works.getRefreshableView();
		lv.addHeaderView(headerView);
		mDialog = LDialogs.alertProgress(mContext);
		// Only pulling from the end is enabled, so the listener below serves paging, not a reload
		// from the top.
		lv_works.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_works.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page comes from how many works are held and the page size. If it is
				// past the last page, for example page 3 when totalPage is 3, which allows pages 0
				// to 2, a no-more-data message ends the pull without a request.
				page = PageUtil.getPage(works.size(), pageSize);
				if (page > (totalPage - 1)) {
					handler.sendEmptyMessage(1);
				} else {
					getData();
				}
			}
		});

		lv_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// the pull-to-refresh header and the count header take the first two rows
				if (position != 0 && position != 1) {
					// Stored before the host is called so that a later upDate targets this row.
					index = position - 2;
					mWorksCallBack.clickWork(works.get(position - 2));
				}
			}
		});

		// The dialog is shown here rather than in onStart, so pull-to-load pages run without the
		// blocking progress dialog.
		if (works == null || works.size() == 0) {
			mDialog.show();
			getData();
		} else {
			if (tempStr != null && !tempStr.equals("")) {
				tv_count.setText(ChangeTextColor.textInfo(tempStr,
						Color.parseColor("#FD3057"), 1, tempStr.length() - 3));
			}
			mAdapter.updateToList(works);
		}

	}

	/**
	 * Positions come from the adapter and index works directly, with no header offset. Support and
	 * collect are sent only when the item's status is not already 1, so repeat taps on a marked
	 * item do nothing.
	 */
	WorksAdapter.WorksAdapterCallBack callBack = new WorksAdapter.WorksAdapterCallBack() {
		@Override
		public void supportClick(int position) {
			if (works.get(position).getSupporStatus() != 1) {
				addSupport(position);
			}
		}

		@Override
		public void shareClick(int position) {
			if (works.get(position).getMainImages() != null
					&& !works.get(position).getMainImages().equals("")) {
				ShareUtils.share(getActivity(), works.get(position)
						.getMainImages());
			} else {
				ToastUtils.showShort(mContext, "分享失败，请检查地址");
			}

		}

		@Override
		public void collectClick(int position) {
			if (works.get(position).getCollectStatus() != 1) {
				CollectDesigner(position);
			}

		}
	};

	/**
	 * Sends the work id under the designerUserId key with type 2 as a GET through the newer xutils
	 * client. Status 200 sets the collected flag and takes data as the new collect count.
	 * onFinished closes the dialog after both success and error.
	 */
	private void CollectDesigner(final int position) {
		String url = "http://api.example-service.example/evnenor//WorkCollect/addCollect";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("designerUserId", works.get(position)
				.getWorkId() + "");
		params.addBodyParameter("type", "2");
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.show(mContext, "收藏作品失败");
			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}

			@Override
			public void onSuccess(JSONObject result) {
				if (result.optInt("status") == 200) {
					int data = result.optInt("data");
					works.get(position).setCollectNum(data);
					works.get(position).setCollectStatus(1);
					mAdapter.updateToList(works);
				} else {
					ToastUtil.show(mContext, "收藏作品失败");
				}

			}
		});
	}

	/**
	 * Cancelling an unfinished list request first keeps an older page's reply from landing after a
	 * newer request.
	 */
	private void getData() {
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}

		String url = Config.URL + "WorkInfo/findList";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance()
				.getBossInfo().getGroupCode());
		params.addBodyParameter("designerUserId", designerUserId);
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("pageNo", String.valueOf(page));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						JSONObject data = object.optJSONObject("data");

						// These fields drive the paging check in the refresh listener, so they are
						// refreshed on every successful page.
						pageSize = data.optInt("pageSize");
						int totalCount = data.optInt("totalResult");
						totalPage = data.optInt("totalPage");
						tempStr = "共" + totalCount + "个作品";

						tv_count.setText(ChangeTextColor.textInfo(tempStr,
								Color.parseColor("#FD3057"), 1, tempStr
										.length() - 3));
						String pageItems = data.optString("pageItems");
						List<Work> tempWorks = FastJsonTools.getBeans(
								pageItems, Work.class);
						// Page 0 replaces the list, so a reload does not duplicate rows. A later
						// page appends, and an empty later page only shows the no-more-data toast.
						if (page == 0) {
							works.clear();
						} else {
							if (tempWorks.size() == 0) {
								ToastUtil.show(mContext, "没有更多数据");
							}
						}
						works.addAll(tempWorks);
						mAdapter.updateToList(works);
						// Switches between the list and the error layout after each successful
						// page, so an empty result hides the list.
						noDate();
					} else if (object.has("error")) {
						JSONObject error = object.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorMsg = error.optString("errorMsg");
							if (errorMsg != null) {
								ToastUtil.show(mContext, errorMsg);
							}
						}
					}
					// Ends the pull indicator for both a 200 reply and an error reply.
					lv_works.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_works.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}

		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	private void noDate() {
		if (works.size() < 1) {
			lv_works.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_works.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}

	/**
	 * On status 200 the server's data value becomes the item's support count and its status is set
	 * to 1. A non-200 reply or a network failure only shows a toast.
	 */
	private void addSupport(final int position) {
		String url = Config.URL + "WorkSupport/addSupport";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("type", "1");
		params.addBodyParameter("workId", String.valueOf(works.get(position)
				.getWorkId()));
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
						ToastUtil.show(mContext, "点赞成功");
						int point = object.optInt("data");
						works.get(position).setSupportNum(point);
						works.get(position).setSupporStatus(1);
						mAdapter.updateToList(works);
					} else {
						ToastUtil.show(mContext, "点赞失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(mContext, "网络连接失败");
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	public interface FragmentWorksCallBack {
		public void clickWork(Work work);
	}

	/**
	 * Message 1 is posted from the refresh listener, so onRefreshComplete runs after that listener
	 * has returned rather than inside it.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.show(mContext, "没有更多数据");
				lv_works.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both requests are cancelled only while they are still in flight.
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}

		if (httpHandler1 != null
				&& (httpHandler1.getState() != HttpHandler.State.FAILURE
						&& httpHandler1.getState() != HttpHandler.State.SUCCESS && httpHandler1
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler1.cancel();
		}

	}

}
