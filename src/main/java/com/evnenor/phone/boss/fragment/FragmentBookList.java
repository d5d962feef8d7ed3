/*
 * Shows a paged, pull-to-refresh list of appointments loaded from the server for the time range
 * and tab position passed to newInstance. bindEvent builds the list and adapter, wires pull-down
 * to reload from page 0 and pull-up to fetch the next page while pages remain, then starts the
 * first load through getData. Tapping a row opens BookListDetail for a result, and
 * onActivityResult updates or removes that row on tab 0 only. The adapter's two buttons call
 * sendMessage or service, which post a status change and update the row locally on success. All
 * three requests share one cancelable, so starting any of them cancels whichever is still in
 * flight.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.BookListAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Book;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BookListDetail;
import com.evnenor.phone.boss.util.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 预约列表
 * 
 */
public class FragmentBookList extends BaseFragment implements NetMessageView.OnRefreshDealListener {

	private View mBaseView;
	private Activity mActivity;

	/**
	 * Backing list handed to the adapter in bindEvent; it is only changed in place, so
	 * notifyDataSetChanged is enough to show changes.
	 */
	private List<Book> books;
	private BookListAdapter mAdapter;

	private PullToRefreshListView lv_books;
	private View message_progress;
	private ImageView progress_image;
	private NetMessageView net_message;

	/**
	 * Zero-based page asked for by the next getData call; 0 also tells onSuccess to replace the
	 * list rather than append to it.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	/**
	 * Page count from the last successful response; pull-up only requests more while pageNo is
	 * below it.
	 */
	private int totalPage = 0;

	private String startTime;
	private String endTime;
	/**
	 * Tab position from the arguments, -1 when there are none; 0 turns on the adapter's setIsShow
	 * and the status refresh in onActivityResult.
	 */
	private int pageIndex;

	/**
	 * Blocks a second tap from opening another detail screen until onResume clears it.
	 */
	private boolean isClick = false;
	private static final int GOTO_DETAIL = 10001;
	/**
	 * Index into books of the row last opened, used when the detail result comes back.
	 */
	private int clickPosition = -1;

	/**
	 * 接收参数标签
	 */
	public static FragmentBookList newInstance(String startTime, String endTime, int position) {
		// Values go into the arguments bundle and are read back in initUI, not stored in fields
		// here.
		FragmentBookList f = new FragmentBookList();
		Bundle bundle = new Bundle();
		bundle.putString("startTime", startTime);
		bundle.putString("endTime", endTime);
		bundle.putInt("position", position);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Callbacks check mActivity for null before touching any view.
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_book_list, container, false);
		// initUI must run first: bindEvent uses the views and the pageIndex that initUI reads.
		initUI();
		bindEvent();
		return mBaseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to this screen re-enables row taps blocked by isClick.
		isClick = false;
	}

	@Override
	protected void initUI() {
		lv_books = (PullToRefreshListView) mBaseView.findViewById(R.id.lv_books);
		message_progress = mBaseView.findViewById(com.telrivio.library.R.id.message_progress);
		progress_image = (ImageView) mBaseView.findViewById(R.id.progress_image);
		net_message = (NetMessageView) mBaseView.findViewById(R.id.net_message);
		// Without arguments, the time range stays null and pageIndex is -1, so the adapter's
		// setIsShow is never turned on.
		startTime = getArguments() != null ? getArguments().getString("startTime") : null;
		endTime = getArguments() != null ? getArguments().getString("endTime") : null;
		pageIndex = getArguments() != null ? getArguments().getInt("position") : -1;

	}

	@Override
	protected void bindEvent() {
		net_message.setOnRefreshDealListener(this);
		books = new ArrayList<Book>();
		mAdapter = new BookListAdapter(mActivity, books, mAdapterCallBack);
		if (pageIndex == 0) {
			mAdapter.setIsShow(true);
		}
		// BOTH enables pull-down and pull-up, handled by the two methods of the listener below.
		lv_books.setMode(PullToRefreshBase.Mode.BOTH);
		lv_books.setAdapter(mAdapter);
		// 刷新事件
		lv_books.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes onSuccess clear the list before adding the fresh first
				// page.
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page number comes from PageUtil using the loaded row count and the page
				// size; once it reaches totalPage only the no-more-data notice is shown.
				pageNo = PageUtil.getPage(books.size(), pageSize);
				if (pageNo < totalPage) {
					getData();
				} else {
					PageUtil.noMoreData(mActivity, lv_books);
				}
			}
		});
		lv_books.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of books, so position 0 is ignored and position - 1
				// indexes books; for example a tap at position 3 opens books[2].
				if (position != 0 && !isClick) {
					isClick = true;
					clickPosition = position - 1;
					Intent intent = new Intent(mActivity, BookListDetail.class);
					intent.putExtra("appointmentId", books.get(clickPosition).getAppointmentId());
					intent.putExtra("status", books.get(clickPosition).getStatus());
					// Any tab other than 0 also sends isAll to the detail screen.
					if (pageIndex != 0) {
						intent.putExtra("isAll", true);
					}
					startActivityForResult(intent, GOTO_DETAIL);
				}
			}

		});
		// 显示加载并获取数据
		showLoading(message_progress, progress_image);
		// Initial load, with the loading indicator shown until onFinished hides it.
		getData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == GOTO_DETAIL) {
			int result_value = data.getIntExtra("status", -1);
			// -1 means the result carried no status; only tab 0 reflects status changes in place.
			if (result_value != -1 && pageIndex == 0) {// 只在预约列表做status刷新
				if (books.get(clickPosition).getStatus() != result_value) {
					// A returned status of 3 drops the row; any other new status is written onto
					// it. The adapter is refreshed only when the status really changed.
					if (result_value == 3) {
						books.remove(clickPosition);
					} else {
						books.get(clickPosition).setStatus(result_value);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// 先判断网络环境
		if (!NetUtils.hasNetwork(mActivity)) {
			// With no network the loading indicator is hidden and the error view shown; its retry
			// comes back through onRefreshDeal.
			hideLoading(message_progress, progress_image);
			net_message.setVisibility(View.VISIBLE);
			net_message.showNetError();
		} else {// 有网的情况发送请求
			net_message.setVisibility(View.GONE);
			// Cancels any earlier request still running so an older callback cannot overwrite the
			// list.
			if (cancelable != null && !cancelable.isCancelled()) {
				cancelable.cancel();
			}
			RequestParams params = new RequestParams(Config.GET_BOOK_LIST);
			params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
			params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			// The type, time range and paging values are all sent as strings in the request body.
			params.addBodyParameter("type", "1");
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (mActivity != null) {
						net_message.setVisibility(View.VISIBLE);
						net_message.showNetError();
					}
				}

				@Override
				public void onFinished() {
					if (mActivity != null) {
						hideLoading(message_progress, progress_image);
						// Runs after success and after error, so the pull animation always ends.
						lv_books.onRefreshComplete();
					}
				}

				@Override
				public void onSuccess(JSONObject result) {
					LogUtil.i(result.toString());
					if (mActivity != null) {
						// Only status 200 changes the list; any other status leaves it and the
						// message view as they were.
						if (result.optInt("status") == 200) {
							JSONObject data = result.optJSONObject("data");
							totalPage = data.optInt("totalPage");
							String pageItems = data.optString("pageItems");
							List<Book> bs = FastJsonTools.getBeans(pageItems, Book.class);
							// Page 0 replaces the list; a later page with no items shows a toast
							// and changes nothing, otherwise its items are appended.
							if (pageNo == 0) {
								books.clear();
							} else if (bs.size() == 0) {
								ToastUtils.showShort(mActivity, "没有更多数据");
							}
							books.addAll(bs);
							mAdapter.notifyDataSetChanged();
							// An empty result after the update shows the empty state instead of
							// the list.
							if (books.size() > 0) {
								net_message.setVisibility(View.GONE);
							} else {
								net_message.setVisibility(View.VISIBLE);
								net_message.showEmpty();
							}
						}
					}
				}
			};
			// Kept so the next request can cancel this one.
			cancelable = x.http().get(params, callback);
		}
	}

	@Override
	public void onRefreshDeal() {
		// Retry from the error view reloads the page number currently in pageNo.
		net_message.setVisibility(View.GONE);
		getData();
	}

	/**
	 * 叫号
	 */
	private void sendMessage(final int position) {
		// Calls the number for the appointment at the given books index; on status 200 the row's
		// status is set to 0 locally.
		if (!NetUtils.hasNetwork(mActivity)) {
			ToastUtils.showShort(mActivity, "网络连接失败，请检查网络");
		} else {
			if (cancelable != null && !cancelable.isCancelled()) {
				cancelable.cancel();
			}
			showLoading(message_progress, progress_image);
			int appointmentId = books.get(position).getAppointmentId();
			RequestParams params = new RequestParams(Config.PUSH_APPOINTMENT);
			params.addBodyParameter("appointmentId", String.valueOf(appointmentId));
			Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (mActivity != null) {
						net_message.setVisibility(View.VISIBLE);
						net_message.showNetError();
					}
				}

				@Override
				public void onFinished() {
					if (mActivity != null) {
						hideLoading(message_progress, progress_image);
					}
				}

				@Override
				public void onSuccess(JSONObject result) {
					LogUtil.i(result.toString());
					if (mActivity != null) {
						if (result.optInt("status") == 200) {
							// Local update only; the list is not reloaded from the server.
							books.get(position).setStatus(0);
							mAdapter.notifyDataSetChanged();
							ToastUtils.showShort(mActivity, "叫号成功");
						} else {
							ToastUtils.showShort(mActivity, "叫号失败");
						}
					}
				}
			};
			cancelable = x.http().get(params, callback);
		}
	}

	/**
	 * 开始服务
	 */
	private void service(final int position) {
		// Starts service for the appointment at the given books index by sending status 2 with the
		// current user id; on status 200 the row is set to 2 locally.
		if (!NetUtils.hasNetwork(mActivity)) {
			ToastUtils.showShort(mActivity, "网络连接失败，请检查网络");
		} else {
			if (cancelable != null && !cancelable.isCancelled()) {
				cancelable.cancel();
			}
			showLoading(message_progress, progress_image);
			int appointmentId = books.get(position).getAppointmentId();
			RequestParams params = new RequestParams(Config.EDIT_APPOINT);
			params.addBodyParameter("appointmentId", String.valueOf(appointmentId));
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("status", "2");
			Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (mActivity != null) {
						net_message.setVisibility(View.VISIBLE);
						net_message.showNetError();
					}
				}

				@Override
				public void onFinished() {
					if (mActivity != null) {
						hideLoading(message_progress, progress_image);
					}
				}

				@Override
				public void onSuccess(JSONObject result) {
					LogUtil.i(result.toString());
					if (mActivity != null) {
						if (result.optInt("status") == 200) {
							books.get(position).setStatus(2);
							mAdapter.notifyDataSetChanged();
							ToastUtils.showShort(mActivity, "服务中");
						} else {
							ToastUtils.showShort(mActivity, "开始服务失败");
						}
					}
				}
			};
			cancelable = x.http().get(params, callback);
		}
	}

	/**
	 * Maps the adapter's two row buttons: clickBtnSure calls the number, clickBtnAgain starts
	 * service, both given the books index.
	 */
	private BookListAdapter.BookListAdapterCallBack mAdapterCallBack = new BookListAdapter.BookListAdapterCallBack() {

		@Override
		public void clickBtnSure(int position) {
			sendMessage(position);
		}

		@Override
		public void clickBtnAgain(int position) {
			service(position);
		}
	};


}
