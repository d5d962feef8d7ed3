/*
 * Runs a keyword search over class videos and keeps a local search history. Tapping confirm, or a
 * history entry, resets to page 0 and calls getDataFromNet, whose callback hands the JSON to
 * procressData; that replaces or extends NewVideolist and refreshes the pull-to-refresh list.
 * Pulling down reloads page 0, and pulling up asks for the next page unless totalPage says none is
 * left. The history is held in classHistoryList and saved to shared preferences as one "~"-joined
 * string, at most 20 entries, oldest first. initUI must run before bindEvent; the list and its
 * adapter are only created in bindEvent, which the listeners rely on at run time.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.adapter.NewVideoAdapter;
import com.telrivio.library.mclass.bean.NewVideoItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewMyclassSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton btn_back;
	private EditText et_myclass_search;
	private TextView tv_myclass_confirm;
	private LinearLayout ll_myclass_record;
	private TextView tv_myclass_clear;
	private GridView gv_myclass_search_record;
	private RelativeLayout rl_myclass_search;
	private PullToRefreshListView ptrg_new_myclass_search;
	private List<String> classHistoryList;
	private NetMessageView view_video_search_netmessage;
	private String classhistory;
	/**
	 * Current keyword, sent as the keyword parameter by every request, including page loads that
	 * come from pulling the list.
	 */
	private String searthStr;
	private View progress;
	private ImageView progress_image;
	private List<NewVideoItem> NewVideolist;
	/**
	 * Zero-based page index sent to the server; 0 means the response replaces the list rather than
	 * adding to it.
	 */
	private int pageNo = 0;
	/**
	 * totalPage and pageSize come from the last successful response and bound how far pulling up
	 * may page.
	 */
	private int totalPage = 1;
	/**
	 * Reused buffer for building the saved history string; it is reset before each build.
	 */
	private StringBuffer sb = new StringBuffer();
	private ImageView iv_myclass_cancel;
	private int pageSize;
	private NewVideoAdapter newVideoAdapter;

	/**
	 * Handler() binds to the creating thread's looper, so what 0 shows the "no more data" toast
	 * and ends the pull-up spinner on the main thread, on a later pass of the loop.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtils.showShort(NewMyclassSearchActivity.this,
						getResources().getString(R.string.data_nomore));
				ptrg_new_myclass_search.onRefreshComplete();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_activity_searchui);
		initUI();
		bindEvent();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			this.finish();
			KeyBordUtils.closeKeybord(et_myclass_search,
					getApplicationContext());
			et_myclass_search.clearFocus();
		} else if (v.getId() == R.id.iv_myclass_cancel) {
			if (!TextUtils.isEmpty(et_myclass_search.getText().toString())) {
				et_myclass_search.setText("");
				iv_myclass_cancel.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.tv_myclass_confirm) {
			searthStr = et_myclass_search.getText().toString();
			// A new search always starts from the first page.
			pageNo = 0;
			// 隐藏软键盘
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(et_myclass_search.getWindowToken(), 0);
			if (!TextUtils.isEmpty(searthStr)) {
				ll_myclass_record.setVisibility(View.GONE);
				rl_myclass_search.setVisibility(View.VISIBLE);
				showLoading(progress, progress_image);
				getDataFromNet();
				// Removing the keyword first and appending it again moves a repeated keyword to
				// the newest end, so it appears once.
				if (classHistoryList.contains(searthStr)) {
					classHistoryList.remove(searthStr);
				}
				classHistoryList.add(searthStr);
				// Caps the history at 20, dropping the oldest: with 21 entries, subList(0, 1) is
				// cleared, which removes only index 0.
				if (classHistoryList.size() > 20) {
					classHistoryList.subList(0,
							classHistoryList.size() - 20).clear();
				}
				// Joins the entries with "~"; initUI splits on the same character when it loads
				// the history.
				sb.setLength(0);
				for (int i = 0; i < classHistoryList.size(); i++) {
					sb.append(classHistoryList.get(i));
					if (i != classHistoryList.size() - 1) {
						sb.append("~");
					}
				}
				SPUtils.putSharePre(this, "class_history_search",
						sb.toString());
			} else {
				ToastUtils.showShort(getApplicationContext(),
						getResources().getString(R.string.sousuoneirong));
			}
		} else if (v.getId() == R.id.tv_myclass_clear) {
			classhistory = "";
			// Removing every element of the list from itself empties it, the same as clear().
			classHistoryList.removeAll(classHistoryList);
			SPUtils.putSharePre(this, "class_history_search", "");
			ll_myclass_record.setVisibility(View.GONE);
		}
	}

	private void getDataFromNet() {
		if (NetUtils.hasNetwork(getApplicationContext())) {
			String url = "http://api.example/school/perfectSchool/findOneSortAndContentListForTeaching";
			// The user id from preferences, the keyword and the page index go out as body
			// parameters of a GET request.
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId",
					SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("keyword", searthStr);
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// A failed request hides the list and shows the error view, whose refresh
					// action retries with the text in the search box.
					view_video_search_netmessage
							.setVisibility(View.VISIBLE);
					view_video_search_netmessage.showNetError(getResources()
							.getString(R.string.data_error));
					ptrg_new_myclass_search.onRefreshComplete();
					ptrg_new_myclass_search.setVisibility(View.GONE);
				}

				@Override
				public void onFinished() {
					// Runs after success or error, so the loading animation is hidden on either
					// path.
					hideLoading(progress, progress_image);
				}

				@Override
				public void onSuccess(String arg0) {
					LogUtil.i(arg0);
					procressData(arg0);
					ptrg_new_myclass_search.onRefreshComplete();
				}
			});
		} else {
			// No callback runs on this path, so the loading animation is hidden here directly.
			hideLoading(progress, progress_image);
			view_video_search_netmessage
					.setVisibility(View.VISIBLE);
			view_video_search_netmessage
					.showNetError();
			ptrg_new_myclass_search.setVisibility(View.GONE);
		}
	}

	protected void procressData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// A missing status or non-JSON body throws into the catch below, which shows the data
			// error.
			if (object.getInt("status") == 200) {
				rl_myclass_search.setVisibility(View.VISIBLE);
				// Only status 200 is read as a result; any other status shows the same error view
				// as bad JSON.
				JSONObject data = object.optJSONObject("data");
				totalPage = data.optInt("totalPage");
				pageSize = data.optInt("pageSize");
				String pageItems = data.optString("pageItems");
				List<NewVideoItem> nlist = FastJsonTools.getBeans(pageItems,
						NewVideoItem.class);
				// Page 0 replaces the old results. A later page that returns no items only adds a
				// "no more data" toast, and the list stays as it was.
				if (pageNo == 0) {
					NewVideolist.clear();
				} else if (nlist.size() == 0) {
					ToastUtils.showShort(this,
							getResources().getString(R.string.data_nomore));
				}
				NewVideolist.addAll(nlist);
				newVideoAdapter.updateList(NewVideolist);
				noData();
			} else {
				ptrg_new_myclass_search.setVisibility(View.GONE);
				view_video_search_netmessage
						.setVisibility(View.VISIBLE);
				view_video_search_netmessage.showNetError(getResources().getString(R.string.data_error));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ptrg_new_myclass_search.setVisibility(View.GONE);
			view_video_search_netmessage.setVisibility(View.VISIBLE);
			view_video_search_netmessage.showNetError(getResources().getString(R.string.data_error));
		}

	}
	/**
	 * Shows the empty view when nothing has been loaded, and otherwise shows the list; a non-empty
	 * page 0 therefore also hides a previous error.
	 */
	private void noData() {
		if (NewVideolist.size() < 1) {
			ptrg_new_myclass_search.setVisibility(View.GONE);
			view_video_search_netmessage
					.setVisibility(View.VISIBLE);
			view_video_search_netmessage.showEmpty();
		} else {
			view_video_search_netmessage
					.setVisibility(View.GONE);
			ptrg_new_myclass_search.setVisibility(View.VISIBLE);

		}
	}
	
	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		et_myclass_search = (EditText) findViewById(R.id.et_myclass_search);
		tv_myclass_confirm = (TextView) findViewById(R.id.tv_myclass_confirm);
		ll_myclass_record = (LinearLayout) findViewById(R.id.ll_myclass_record);
		tv_myclass_clear = (TextView) findViewById(R.id.tv_myclass_clear);
		gv_myclass_search_record = (GridView) findViewById(R.id.gv_myclass_search_record);
		rl_myclass_search = (RelativeLayout) findViewById(R.id.rl_myclass_search);
		ptrg_new_myclass_search = (PullToRefreshListView) findViewById(R.id.ptrg_new_myclass_search);
		progress = findViewById(R.id.classsearch_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_video_search_netmessage = (NetMessageView) findViewById(R.id.view_video_search_netmessage);
		iv_myclass_cancel = (ImageView) findViewById(R.id.iv_myclass_cancel);
		et_myclass_search.requestFocus();
		// 显示软键盘
		KeyBordUtils.openKeybord(et_myclass_search, getApplicationContext());
		et_myclass_search.addTextChangedListener(new TextWatcher() {
			// Limit used by afterTextChanged below.
			private final int charMaxNum = 20;
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_myclass_search.getSelectionStart();
				editEnd = et_myclass_search.getSelectionEnd();
				// Shows the clear button once any text exists. Past 20 characters, it deletes the
				// character just before the cursor (and any selection), then sets the text again
				// and puts the cursor back, so each extra keystroke is undone.
				if (temp.length() > 0) {
					iv_myclass_cancel.setVisibility(View.VISIBLE);
					if (temp.length() > charMaxNum) {
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart;
						et_myclass_search.setText(s);
						et_myclass_search.setSelection(tempSelection);
					}
				}
				
			}
		});
		// 下拉上拉刷新
		ptrg_new_myclass_search
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always refreshes from the first page of the current keyword.
						pageNo = 0;
						getDataFromNet();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next index comes from the loaded count and the last pageSize. Pages
						// are zero-based, so with totalPage 3 only 0 to 2 are fetched; an index of
						// 3 posts what 0 instead of a request.
						pageNo = PageUtil.getPage(NewVideolist.size(), pageSize);
						if (pageNo > totalPage - 1) {
							mHandler.sendEmptyMessage(0);
						} else {
							getDataFromNet();
						}
					}
				});

		classHistoryList = new ArrayList<String>();
		classhistory = SPUtils.getSharePreStr(getApplicationContext(),
				"class_history_search");
		// With no saved history, both the history panel and the results panel start hidden.
		if (TextUtils.isEmpty(classhistory)) {
			ll_myclass_record.setVisibility(View.GONE);
			rl_myclass_search.setVisibility(View.GONE);
		} else {
			String[] historys = classhistory.split("~");
			int length = historys.length;
			for (int i = 0; i < length; i++) {
				classHistoryList.add(historys[i]);
			}
		}
		// With saved history, only the history grid is shown; otherwise the empty view fills the
		// screen until the first search.
		if (classHistoryList.size() > 0) {
			ll_myclass_record.setVisibility(View.VISIBLE);
			rl_myclass_search.setVisibility(View.GONE);
			gv_myclass_search_record.setAdapter(new classSearchAdapter());
		}else{
			view_video_search_netmessage.setVisibility(View.VISIBLE);
			view_video_search_netmessage.showEmpty();
		}
		// 搜索记录点击搜索
		gv_myclass_search_record
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Runs a search for the tapped history entry without changing the search
						// box or the saved history order.
						searthStr = classHistoryList.get(position);
						pageNo = 0;
						ll_myclass_record.setVisibility(View.GONE);
						showLoading(progress, progress_image);
						getDataFromNet();
					}
				});
		// 点击刷新
		view_video_search_netmessage
				.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
					@Override
					public void onRefreshDeal() {
						// Retries use the search box text and keep the current pageNo, so a retry
						// after a failed page load asks for that same page again.
						if (TextUtils.isEmpty(et_myclass_search.getText()
								.toString())) {
							ToastUtils.showShort(getApplicationContext(),
									getResources().getString(R.string.sousuoneirong));
						} else {
							searthStr = et_myclass_search.getText().toString();
							showLoading(progress, progress_image);
							view_video_search_netmessage
									.setVisibility(View.GONE);
							getDataFromNet();
						}
					}
				});
		ptrg_new_myclass_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(
						NewMyclassSearchActivity.this,
						VideoDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The pull-to-refresh list counts a leading row before the data, so position 1
				// maps to NewVideolist index 0.
				bundle.putString("title",
						NewVideolist.get(position-1).name);
				bundle.putString("contentID", NewVideolist.get(position-1).contentID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_myclass_confirm.setOnClickListener(this);
		iv_myclass_cancel.setOnClickListener(this);
		tv_myclass_clear.setOnClickListener(this);
		pageNo = 0;
		// Only creates the list when none exists; the adapter is then built on this same list,
		// which procressData fills in place.
		if(NewVideolist==null){
			NewVideolist = new ArrayList<NewVideoItem>();
		}
		newVideoAdapter = new NewVideoAdapter(this, NewVideolist);
		ptrg_new_myclass_search.setAdapter(newVideoAdapter);
	}

	/**
	 * Builds the history grid directly from classHistoryList; getItem and getItemId are not used
	 * by the click handler, which reads the list by position.
	 */
	class classSearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return classHistoryList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given, and keeps its TextView in a
			// ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.mclass_item_city, null);
				holder = new ViewHolder();
				holder.tv_item_city = (TextView) convertView
						.findViewById(R.id.tv_item_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item_city.setText(classHistoryList.get(position));
			return convertView;
		}
	}
	class ViewHolder {
		TextView tv_item_city;
	}
}
