/*
 * Shows a paged list of all appointments for the boss's branch, with pull-down refresh and pull-up
 * load-more. bindEvent builds the adapter over the shared books list and fires the first getData.
 * Both pull gestures and the error view's retry also call getData. getData sends groupCode,
 * branchId, userId, pageNo and pageSize, and its callback either replaces books (page 0) or
 * appends to it, then notifies the adapter. Tapping a row opens BookListDetail with that
 * appointment's id and status and with isAll set to true.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.BookListAllAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Book;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 全部预约界面
 *
 */
public class BookListAll extends BaseActivity implements OnClickListener, OnRefreshDealListener {
	
	private Button btn_left;
    private TextView tv_title;
    private PullToRefreshListView lv_books;
    private View message_progress;
    private ImageView progress_image;
    private NetMessageView net_message;
    private BookListAllAdapter mAdapter;
    private List<Book> books;
    /**
     * Page index sent to the server; 0 means a fresh load that replaces the list, and any other
     * value appends.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Page count from the last successful response; pull-up only requests more while pageNo is
     * below it.
     */
    private int totalPage = 0;
    /**
     * Stops quick repeated taps from opening the detail screen twice; cleared again in onResume
     * when the user comes back.
     */
    private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list_all);
		initUI();
		initData();
		bindEvent();
	}

	/* 初始化UI */
	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_books = (PullToRefreshListView) findViewById(R.id.lv_books);
        message_progress = findViewById(com.telrivio.library.R.id.message_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        net_message = (NetMessageView) findViewById(R.id.net_message);
	}
	
	/* 设置数据 */
	private void initData() {
        tv_title.setText("全部预约");
        btn_left.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isClick = false;
	}

	/* 绑定事件 */
	@Override
	protected void bindEvent() {
		btn_left.setOnClickListener(this);
		net_message.setOnRefreshDealListener(this);
		// The adapter is given this same list object, so clear and addAll in getData followed by
		// notifyDataSetChanged are what refresh the rows.
		books = new ArrayList<Book>();
		mAdapter = new BookListAllAdapter(this, books);

		// BOTH turns on pull-down refresh and pull-up load-more at once.
		lv_books.setMode(Mode.BOTH);
		lv_books.setAdapter(mAdapter);
        lv_books.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page index is derived from how many books are already loaded; past
                // totalPage no request is sent and PageUtil reports that there is no more data.
                pageNo = PageUtil.getPage(books.size(), pageSize);
                if (pageNo < totalPage) {
                    getData();
                } else {
                    PageUtil.noMoreData(BookListAll.this, lv_books);
                }
            }
        });
		lv_books.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row the pull-to-refresh list adds, so rows are offset
				// by one: a tap at position 3 reads books.get(2).
				if(position == 0|| isClick) {
					return;
				}
				isClick = true;
				Intent intent = new Intent(BookListAll.this, BookListDetail.class);
				intent.putExtra("appointmentId", books.get(position-1).getAppointmentId());
				intent.putExtra("status", books.get(position-1).getStatus());
				// isAll true makes the detail screen hide its action bar and skip its status
				// override.
				intent.putExtra("isAll", true);
				startActivity(intent);
			}
		});
	
		// The spinner is only shown for this first load; the pull gestures use the list's own
		// indicator.
		showLoading(message_progress, progress_image);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getData() {
		// Without a network no request is made; the error view is shown and its retry comes back
		// through onRefreshDeal.
		if (!NetUtils.hasNetwork(this)) {
			hideLoading(message_progress, progress_image);
			net_message.setVisibility(View.VISIBLE);
			net_message.showNetError();
			return;
		}
		
		// Cancelling first means only the latest request's callback touches the list, for example
		// a pull-down made while a load-more is still pending.
		if(cancelable !=null && !cancelable.isCancelled()) {
			cancelable.cancel();		//取消上次请求
		}
		
		RequestParams params = new RequestParams(Config.GET_BOOK_LIST);
		params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException cex) {}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				net_message.setVisibility(View.VISIBLE);
				net_message.showNetError();
			}
			
			@Override
			public void onFinished() {
				// onFinished runs after either success or error, so the spinner and pull indicator
				// are stopped in both cases.
				hideLoading(message_progress, progress_image);
				lv_books.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(JSONObject result) {
				LogUtil.i(result.toString());
                if (result.optInt("status") == 200) {
                    JSONObject data = result.optJSONObject("data");
                    totalPage = data.optInt("totalPage");
                    String pageItems = data.optString("pageItems");
                    List<Book> bs = FastJsonTools.getBeans(pageItems, Book.class);
                    // Page 0 replaces the list; a later page that comes back empty only shows a
                    // toast and leaves the list as it was.
                    if (pageNo == 0) {
                        books.clear();
                    } else if (bs.size() == 0) {
                        ToastUtils.showShort(BookListAll.this, "没有更多数据");
                    }
                    books.addAll(bs);
                    mAdapter.notifyDataSetChanged();
                    // An empty result after loading switches the message view to its empty state
                    // instead of hiding it.
                    if (books.size() > 0) {
                        net_message.setVisibility(View.GONE);
                    } else {
                        net_message.setVisibility(View.VISIBLE);
                        net_message.showEmpty();
                    }
                }
			}
		};
		cancelable = x.http().get(params, callback);		
	}

	@Override
	public void onRefreshDeal() {
		// Retry hides the error view and reloads with the current pageNo.
		net_message.setVisibility(View.GONE);
		getData();
	}
}
