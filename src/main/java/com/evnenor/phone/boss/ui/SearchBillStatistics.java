/*
 * Loads and shows service-income statistics for one time range in three tabs, each with its own
 * row list, adapter and paging counters. onCreate builds the views, then bindEvent reads the range
 * and flag from the launching Intent, sets the titles and taps the first tab in code. A tab tap in
 * onClick either reuses rows already loaded for that tab or calls getDate, which posts to that
 * tab's endpoint with the shared page number. The response callback appends the returned page to
 * that tab's list and updates the totals. Pulling past the list end works out the next page and
 * either fetches it or posts to the Handler, which shows a no-more-data toast. Only one request is
 * tracked at a time, and getDate and onDestroy cancel it if it has not finished.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
import com.evnenor.phone.boss.adapter.Statistics1Adapter;
import com.evnenor.phone.boss.adapter.Statistics2Adapter;
import com.evnenor.phone.boss.adapter.Statistics3Adapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Appointment;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBillStatistics extends BaseActivity implements View.OnClickListener {
    private Button btn_left, btn_refresh;
    private TextView tv_title, tv_small_title;
    private TextView tv_price, tv_num;
    private PullToRefreshListView lv_bill;
    private TextView tv_class01, tv_class02, tv_class03;
    private View view01, view02, view03;
    private LinearLayout ll_01, ll_02, ll_03, ll_error;
    private RelativeLayout rl_error;
    /**
     * startTime and endTime come from the Intent and are sent with every request; designerUserId
     * is read only when flag is not 0, 1 or 2.
     */
    private String startTime, endTime, designerUserId;
    private boolean from_jpush = false;
    /**
     * Hold the highlighted tab label and its underline so btnClick can reset them on the next
     * switch; both stay null until the first tab is chosen.
     */
    private TextView tempTextView;
    private View tempView;
    /**
     * Progress dialog shown before a first load or a retry, and dismissed by both the success and
     * the failure callback.
     */
    private Dialog mDialog;
    private int flag = -1,// flag = -1， 每个设计师， 0： 当月 ， 1： 昨日，2：当日
            index = 0;
    private Statistics1Adapter mAdapter1;
    private Statistics2Adapter mAdapter2;
    private Statistics3Adapter mAdapter3;
    /**
     * Each list collects every page fetched for its tab and is kept when the user switches away,
     * so going back to a tab shows the cached rows without a request.
     */
    private List<Appointment> appointments1;
    private List<Appointment> appointments2;
    private List<Appointment> appointments3;
    /**
     * totalPageN and pageSizeN hold the values from the last response for that tab; pageSizeN is 0
     * until that first response arrives.
     */
    private int totalPage1 = 1;
    private int pageSize1 = 0;
    private int totalPage2 = 1;
    private int pageSize2 = 0;
    private int totalPage3 = 1;
    private int pageSize3 = 0;
    private int page = 0;
    /**
     * Latest request handle, kept so getDate and onDestroy can cancel it while it is still
     * running.
     */
    private HttpHandler<String> httpHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_statistics);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears the notification with id 1 before the screen is built.
        notificationManager.cancel(1);
        // Order matters: bindEvent ends in performClick, which runs onClick, btnClick and getDate,
        // and those use views and the dialog set up by the two earlier calls.
        initUI();
        initClass();
        bindEvent();
    }

    private void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_small_title = (TextView) findViewById(R.id.tv_small_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
        lv_bill = (PullToRefreshListView) findViewById(R.id.lv_bill);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        mDialog = LDialogs.alertProgress(SearchBillStatistics.this);
    }

    private void initClass() {
        tv_class01 = (TextView) findViewById(R.id.tv_class01);
        view01 = findViewById(R.id.view01);
        tv_class02 = (TextView) findViewById(R.id.tv_class02);
        view02 = findViewById(R.id.view02);
        tv_class03 = (TextView) findViewById(R.id.tv_class03);
        view03 = findViewById(R.id.view03);
        ll_01 = (LinearLayout) findViewById(R.id.ll_01);
        ll_02 = (LinearLayout) findViewById(R.id.ll_02);
        ll_03 = (LinearLayout) findViewById(R.id.ll_03);
        // Tab labels go to onClick; btn_left and btn_refresh are registered later, in bindEvent.
        tv_class01.setOnClickListener(this);
        tv_class02.setOnClickListener(this);
        tv_class03.setOnClickListener(this);
    }

    private void bindEvent() {
        Intent intent = getIntent();
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        // Defaults to -1 when the extra is missing, which selects the per-designer branch below.
        flag = intent.getIntExtra("flag", -1);
        from_jpush = intent.getBooleanExtra("from_jpush", false);
        if (flag == 0) {
            tv_title.setText("当月服务收入");
            tv_small_title.setText("当月累计服务收入（元）");
        } else if (flag == 1) {
            tv_title.setText("昨日服务收入");
            tv_small_title.setText("昨日累计服务收入（元）");
        } else if (flag == 2) {
            tv_title.setText("当日服务收入");
            tv_small_title.setText("当日累计服务收入（元）");
        } else {
            designerUserId = intent.getStringExtra("designerUserId");
            // Shows the first 10 characters of each time string, so both extras must be non-null
            // and at least 10 characters long, or substring throws.
            tv_title.setText(startTime.substring(0, 10) + "~" + endTime.substring(0, 10));
            tv_small_title.setText("累计服务收入（元）");
        }
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        // Only 2 and 3 are created here; onClick replaces them with new empty lists when their
        // adapter is still null, so the first visit to a tab always starts empty.
        appointments2 = new ArrayList<Appointment>();
        appointments3 = new ArrayList<Appointment>();
        // index is still 0 here, so this selects tab 1, shows the dialog and issues the first
        // request.
        tv_class01.performClick();
        // Only a pull past the bottom loads more; there is no pull-from-top refresh.
        lv_bill.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (index) {
                    case 1:
                        // The next page number is derived from how many rows are loaded and the
                        // page size. Pages are zero-based, so totalPage 3 allows 0 to 2; if page
                        // comes out as 3, no request is made.
                        page = PageUtil.getPage(appointments1.size(), pageSize1);
                        if (page > totalPage1 - 1) {
                            // No request is sent in this case, so message 1 makes the Handler end
                            // the pull indicator itself and show the toast.
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        break;
                    case 2:
                        page = PageUtil.getPage(appointments2.size(), pageSize2);
                        if (page > totalPage2 - 1) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        break;
                    case 3:
                        page = PageUtil.getPage(appointments3.size(), pageSize3);
                        if (page > totalPage3 - 1) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // index is never 0 here, because tab 1 is already selected in bindEvent.
                getDate(index);
            }
        });
    }

    private void getDate(final int position) {
        // FAILURE, SUCCESS and CANCELLED are the finished states; any other state means the
        // previous request is still running and is cancelled before the new one starts.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        String url = Config.URL;
        // A position outside 1 to 3 leaves url as the bare Config.URL.
        switch (position) {
            case 1:// 查询每个设计师的服务收入
                url += "Appointment/getMoneyByDesigner";
                break;
            case 2:// 查询预约的消费统计
                url += "Appointment/findConsumesForAppointId";
                break;
            case 3:// 查询每个服务项目的收入
                url += "Appointment/getMoneyByServiceItem";
                break;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        // The designer filter is only sent in per-designer mode and only when the extra was
        // present.
        if (flag == -1 && designerUserId != null) {
            params.addBodyParameter("designerUserId", designerUserId);
        }
        // pageNo is the shared page field: 0 after a tab switch, or the value onRefresh just
        // worked out.
        params.addBodyParameter("pageNo", String.valueOf(page));
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                // The dialog is dismissed before parsing, so it closes whatever the status is.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Any status other than 200 only shows the error overlay; the loaded rows and
                    // totals stay as they were.
                    if (object.optInt("status") == 200) {
                        JSONObject data = object.optJSONObject("data");
                        // money and count are totals for the whole range, overwritten by every
                        // page response; optString gives an empty string when a key is missing.
                        String money = data.optString("money");
                        String count = data.optString("count");
                        tv_price.setText(money);
                        tv_num.setText(count);
                        JSONObject results = data.optJSONObject("results");
                        String pageItems = results.optString("pageItems");
                        // pageItems is a JSON array string that FastJsonTools turns into
                        // Appointment objects.
                        List<Appointment> appointments = FastJsonTools.getBeans(pageItems, Appointment.class);
                        switch (position) {
                            case 1:
                                totalPage1 = results.optInt("totalPage");
                                pageSize1 = results.optInt("pageSize");
                                // Pages are appended, not replaced, and the adapter gets the whole
                                // list loaded so far for this tab.
                                appointments1.addAll(appointments);
                                mAdapter1.updateToList(appointments1);
                                break;
                            case 2:
                                totalPage2 = results.optInt("totalPage");
                                pageSize2 = results.optInt("pageSize");
                                appointments2.addAll(appointments);
                                mAdapter2.updateToList(appointments2);
                                break;
                            case 3:
                                totalPage3 = results.optInt("totalPage");
                                pageSize3 = results.optInt("pageSize");
                                appointments3.addAll(appointments);
                                mAdapter3.updateToList(appointments3);
                                break;
                            default:
                                break;
                        }
                        // noDate checks the list of the tab selected now (index) and switches
                        // between the list and the empty view.
                        noDate();
                    } else
                        rl_error.setVisibility(View.VISIBLE);
                    // This runs for both the 200 and the error status, so the pull indicator
                    // resets either way.
                    lv_bill.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is handled like a non-200 status.
                    rl_error.setVisibility(View.VISIBLE);
                    lv_bill.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The pull indicator is ended here as well, so a failed load-more does not leave
                // it spinning.
                lv_bill.onRefreshComplete();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                rl_error.setVisibility(View.VISIBLE);
            }
        };
        // The returned handle replaces the previous one, so only the newest request can be
        // cancelled.
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_class01:
                // Tapping the tab that is already selected does nothing.
                if (index != 1) {
                    index = 1;
                    page = 0;
                    btnClick(1);
                    // The adapter and its list are created together on the first visit only; later
                    // visits keep both.
                    if (mAdapter1 == null) {
                        mAdapter1 = new Statistics1Adapter(SearchBillStatistics.this);
                        appointments1 = new ArrayList<Appointment>();
                    }
                    lv_bill.setAdapter(mAdapter1);
                    // An empty list triggers a fetch with the dialog showing; otherwise the cached
                    // rows are shown again with no network call.
                    if (appointments1.size() == 0) {
                        mDialog.show();
                        getDate(1);
                    } else {
                        mAdapter1.updateToList(appointments1);
                        noDate();
                    }
                }
                break;
            case R.id.tv_class02:
                if (index != 2) {
                    index = 2;
                    page = 0;
                    btnClick(2);
                    if (mAdapter2 == null) {
                        mAdapter2 = new Statistics2Adapter(SearchBillStatistics.this);
                        appointments2 = new ArrayList<Appointment>();
                    }
                    lv_bill.setAdapter(mAdapter2);
                    if (appointments2.size() == 0) {
                        mDialog.show();
                        getDate(2);
                    } else {
                        mAdapter2.updateToList(appointments2);
                        noDate();
                    }
                }
                break;
            case R.id.tv_class03:
                if (index != 3) {
                    index = 3;
                    page = 0;
                    btnClick(3);
                    if (mAdapter3 == null) {
                        mAdapter3 = new Statistics3Adapter(SearchBillStatistics.this);
                        appointments3 = new ArrayList<Appointment>();
                    }
                    lv_bill.setAdapter(mAdapter3);
                    if (appointments3.size() == 0) {
                        mDialog.show();
                        getDate(3);
                    } else {
                        mAdapter3.updateToList(appointments3);
                        noDate();
                    }
                }
                break;
            case R.id.btn_refresh:
                // Retry hides the error overlay and fetches the current tab again with the current
                // page value.
                rl_error.setVisibility(View.GONE);
                mDialog.show();
                getDate(index);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the previous tab's highlight, highlights tab i and its underline, and shows only the
     * matching header row ll_0N.
     */
    private void btnClick(int i) {
        if (tempTextView != null) {
            tempTextView.setTextColor(getResources().getColor(R.color.text_color));
            tempView.setVisibility(View.INVISIBLE);
        }
        // Hides the error overlay so a failure on the previous tab does not stay visible on the
        // new one.
        rl_error.setVisibility(View.GONE);
        switch (i) {
            case 1:
                tv_class01.setTextColor(getResources().getColor(R.color.red_text));
                view01.setVisibility(View.VISIBLE);
                tempTextView = tv_class01;
                tempView = view01;
                ll_01.setVisibility(View.VISIBLE);
                ll_02.setVisibility(View.GONE);
                ll_03.setVisibility(View.GONE);
                break;
            case 2:
                tv_class02.setTextColor(getResources().getColor(R.color.red_text));
                view02.setVisibility(View.VISIBLE);
                tempTextView = tv_class02;
                tempView = view02;
                ll_01.setVisibility(View.GONE);
                ll_02.setVisibility(View.VISIBLE);
                ll_03.setVisibility(View.GONE);
                break;
            case 3:
                tv_class03.setTextColor(getResources().getColor(R.color.red_text));
                view03.setVisibility(View.VISIBLE);
                tempTextView = tv_class03;
                tempView = view03;
                ll_01.setVisibility(View.GONE);
                ll_02.setVisibility(View.GONE);
                ll_03.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key event to the base class.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With zero rows for the current tab, the list is hidden and ll_error shown; with one or more
     * rows, the other way round.
     */
    private void noDate() {
        int count = 0;
        switch (index) {
            case 1:
                count = appointments1.size();
                break;
            case 2:
                count = appointments2.size();
                break;
            case 3:
                count = appointments3.size();
                break;
            default:
                break;
        }
        if (count < 1) {
            lv_bill.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
        } else {
            lv_bill.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the UI thread, so handleMessage runs there and can touch views; only message 1 is
     * used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.show(SearchBillStatistics.this, "没有更多数据");
                    lv_bill.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request that is still running so its callback does not reach this screen's
        // views after it is destroyed.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
    }

    @Override
    protected void onResume() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels every notification of the app on each resume, more than the single id cleared in
        // onCreate.
        nm.cancelAll();
        super.onResume();
    }
}
