/*
 * Shows the boss's full appointment list in a pull-to-refresh list, loading the first page as soon
 * as the screen is built and opening a reservation's detail on tap. getData cancels any unfinished
 * request and POSTs groupCode, branchId, userId and pageNo. On a 200 status it records pageSize
 * and totalPage and replaces or extends the shared reservations list. Pulling up computes the next
 * page; once that page passes the last one, it skips the request and posts a message to the
 * handler, which shows a no-more-data toast and ends the pull. The tracked request is cancelled
 * again in onDestroy.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.OldReservationsAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Reservations;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.TimeTools;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OldReservationsBill extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list for the adapter: it is cleared by page 0 responses, extended by later pages,
     * and read at position - 1 when an item is tapped.
     */
    private List<Reservations> reservations;
    private Button btn_left;
    private TextView tv_title;
    private PullToRefreshListView lv_bill;
    private Dialog mDialog;
    private OldReservationsAdapter mAdapter;
    private LinearLayout ll_error;
    private RelativeLayout rl_error;
    private Button btn_refresh;

    private HttpHandler<String> httpHandler = null;

    /**
     * Page number sent as pageNo; 0 is the first page, and a response to it replaces the list.
     */
    private int page = 0;
    private int pageSize = 0;
    /**
     * Page count from the last successful response; it starts at 1, so before any response only
     * page 0 can be requested.
     */
    private int totalPage = 1;

    /**
     * The pull-up listener posts message 1 when no further page exists; handling it on a later
     * pass of the main looper shows the toast and ends the pull outside the refresh callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                ToastUtil.show(OldReservationsBill.this, "没有更多数据");
                lv_bill.onRefreshComplete();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservations_old);

        initUI();
        bindEvent();
    }

    private void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_bill = (PullToRefreshListView) findViewById(R.id.lv_bill);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
    }

    private void bindEvent() {
        btn_left.setVisibility(View.VISIBLE);
        tv_title.setText("全部预约");
        btn_left.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);

        // Both pull directions are on from the start, because this list loads without any user
        // input.
        lv_bill.setMode(PullToRefreshBase.Mode.BOTH);

        reservations = new ArrayList<Reservations>();
        mAdapter = new OldReservationsAdapter(this);
        lv_bill.setAdapter(mAdapter);

        lv_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PageUtil derives the next page from the loaded count and the last page size;
                // pages are zero-based, so the last valid page is totalPage - 1. With totalPage 3,
                // a computed page of 3 is refused and only the toast appears.
                page = PageUtil.getPage(reservations.size(), pageSize);
                if (page > (totalPage - 1)) {
                    handler.sendEmptyMessage(1);
                } else {
                    getData();
                }
            }
        });

        lv_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is skipped and the other positions map to index position - 1; the
                // detail screen always gets isOld true, plus flag true when the arrival time sorts
                // before the end of today as given by TimeTools.
                if (position != 0)// remove head
                {
                    {
                        Intent intent = new Intent(OldReservationsBill.this, ReservationsDetail.class);
                        intent.putExtra("appointmentId", reservations.get(position - 1).getAppointmentId());
                        if (reservations.get(position - 1).getArriveTime().compareTo(TimeTools.getTodayEnd()) < 0) {
                            intent.putExtra("flag", true);
                        }
                        intent.putExtra("isOld", true);
                        startActivity(intent);
                    }
                }
            }

        });

        mDialog = LDialogs.alertProgress(this);
        // The first page is requested immediately while the progress dialog is showing.
        mDialog.show();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_refresh:
            // Retry shows the dialog and requests the current page again; the error panel is
            // hidden right after the request is sent, and the response callbacks can show it
            // again.
            mDialog.show();
            getData();
            rl_error.setVisibility(View.GONE);
            break;
        }
    }

    private void getData() {
        // An earlier request that is still unfinished is cancelled, so only the newest request is
        // tracked.
        if (httpHandler != null) {
            if (httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
                    && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                httpHandler.cancel();
            }
        }
        String url = Config.URL + "Appointment/queryList";
        RequestParams params = new RequestParams();
        // The identity fields come from the logged-in boss info held by ApplicationEx.
        params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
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
                    // Only status 200 updates paging and data; any other status, or a body that
                    // cannot be parsed, shows the error panel and keeps the current list.
                    if (object.optInt("status") == 200) {
                        JSONObject data = object.optJSONObject("data");
                        pageSize = data.optInt("pageSize");
                        // This totalPage decides whether later pull-ups send a request at all.
                        totalPage = data.optInt("totalPage");
                        String pageItems = data.optString("pageItems");
                        List<Reservations> res = FastJsonTools.getBeans(pageItems, Reservations.class);
                        // Page 0 replaces the list; an empty later page keeps the current list and
                        // shows the no-more-data toast.
                        if (page == 0) {
                            reservations.clear();
                        } else {
                            if (res.size() == 0) {
                                ToastUtil.show(OldReservationsBill.this, "没有更多数据");
                            }
                        }

                        reservations.addAll(res);
                        mAdapter.updateToList(reservations);
                        noDate();
                    } else {
                        rl_error.setVisibility(View.VISIBLE);
                    }
                    // The pull is ended for every parsed response, whatever its status.
                    lv_bill.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    rl_error.setVisibility(View.VISIBLE);
                    lv_bill.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                lv_bill.onRefreshComplete();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                rl_error.setVisibility(View.VISIBLE);
            }

        };
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    private void noDate() {
        // Shows the list when it holds at least one reservation and the empty panel otherwise; it
        // is called only after a successful response.
        if (reservations.size() < 1) {
            lv_bill.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
        } else {
            lv_bill.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.GONE);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request only while it is still in a non-final state, using the same check as
        // getData.
        if (httpHandler != null) {
            if (httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
                    && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                httpHandler.cancel();
            }
        }
    }
}
