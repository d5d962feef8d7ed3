/*
 * Shows the user's coupon list with four header tabs that each reload the list from the server,
 * and handles pull-to-refresh and retry. onCreate calls initUI, which finds the views and adds a
 * header (counts and tabs) and a footer (status view) to the pull-to-refresh list. It then calls
 * bindEvent, which wires the clicks, puts the adapter over the shared mList and starts the first
 * load. Every load goes through getData, which reads the selected tab from flag, fetches coupons
 * and refills mList in place before updating the adapter. Errors, the offline state and an empty
 * result all appear through the footer's NetMessageView.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.adapter.YHQAdapter;
import com.telrivio.library.mclass.bean.YHQItem;
import com.telrivio.library.mclass.utils.MclassConfig;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class YHqActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private ImageButton btn_right1;
    private TextView tv_title;
    private PullToRefreshListView ptrg_mingxi;
    private LinearLayout ll_yhq_total;
    private LinearLayout ll_yhq_canuse;
    private LinearLayout ll_yhq_used;
    private LinearLayout ll_yhq_outdate;
    private TextView tv_yhq_available;
    private TextView tv_yhq_used;
    private TextView tv_yhq_outdate;
    private TextView tv_yhq_total;
    private TextView tv_yhq_canuse;
    private TextView tv_yhq_used1;
    private TextView tv_yhq_outdate1;
    private TextView tv_yhq_total1;
    private TextView tv_yhq_canuse1;
    /**
     * Created once in bindEvent and handed to the adapter; getData clears and refills this same
     * instance before passing it to updateList.
     */
    private List<YHQItem> mList;
    private YHQAdapter yhqAdapter;
    private NetMessageView view_mingxi_netmessage;
    private View mingxi_progress;
    private ImageView progress_image;
    /**
     * Selected tab, set only in onClick and read by every later getData, including pull-to-refresh
     * and retry. 0 (the default) sends no couponStatus, and 1, 2 and 3 send couponStatus "0", "1"
     * and "2".
     */
    private int flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfragment_yuemingxi);
        // initUI must run first because bindEvent attaches listeners to the views it looks up and
        // immediately starts a load that writes to them.
        initUI();
        bindEvent();

    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right1 = (ImageButton) findViewById(R.id.btn_right1);
        btn_back.setVisibility(View.VISIBLE);
        btn_right1.setVisibility(View.VISIBLE);
        btn_right1.setImageResource(R.drawable.icon_guanyu);
        tv_title.setText("优惠券");
        ptrg_mingxi = (PullToRefreshListView) findViewById(R.id.ptrg_mingxi);
        // Only pull-down refresh is enabled; the list is loaded in one request, so there is no
        // pull-up paging.
        ptrg_mingxi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrg_mingxi.setBackgroundColor(getResources().getColor(R.color.bg_color));
        mingxi_progress = findViewById(R.id.mingxi_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        ptrg_mingxi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-fetches with the current flag, so a refresh keeps the selected tab;
                // onFinished in getData ends the refresh animation.
                getData();
            }
        });
        // The header holds the count labels and tab rows, and the footer holds the status view.
        // Both are added here, before bindEvent sets the adapter, because ListView on older
        // Android versions accepts headers only before setAdapter.
        View headView = View.inflate(getApplicationContext(), R.layout.mclass_yhqui, null);
        View footView = View.inflate(getApplicationContext(), R.layout.mclass_md_footview, null);
        ptrg_mingxi.getRefreshableView().addHeaderView(headView);
        ptrg_mingxi.getRefreshableView().addFooterView(footView);
        ll_yhq_total = (LinearLayout) headView.findViewById(R.id.ll_yhq_total);
        ll_yhq_canuse = (LinearLayout) headView.findViewById(R.id.ll_yhq_canuse);
        ll_yhq_used = (LinearLayout) headView.findViewById(R.id.ll_yhq_used);
        ll_yhq_outdate = (LinearLayout) headView.findViewById(R.id.ll_yhq_outdate);
        tv_yhq_available = (TextView) headView.findViewById(R.id.tv_yhq_available);
        tv_yhq_used = (TextView) headView.findViewById(R.id.tv_yhq_used);
        tv_yhq_outdate = (TextView) headView.findViewById(R.id.tv_yhq_outdate);
        tv_yhq_total = (TextView) headView.findViewById(R.id.tv_yhq_total);
        tv_yhq_canuse = (TextView) headView.findViewById(R.id.tv_yhq_canuse);
        tv_yhq_used1 = (TextView) headView.findViewById(R.id.tv_yhq_used1);
        tv_yhq_outdate1 = (TextView) headView.findViewById(R.id.tv_yhq_outdate1);
        tv_yhq_total1 = (TextView) headView.findViewById(R.id.tv_yhq_total1);
        tv_yhq_canuse1 = (TextView) headView.findViewById(R.id.tv_yhq_canuse1);
        view_mingxi_netmessage = (NetMessageView) footView.findViewById(R.id.view_mingxi_netmessage);
        // Retry from the footer hides the message and shows the spinner before reloading with the
        // current flag.
        view_mingxi_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                view_mingxi_netmessage.setVisibility(View.GONE);
                showLoading(mingxi_progress,progress_image);
                getData();
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        btn_right1.setOnClickListener(this);
        ll_yhq_total.setOnClickListener(this);
        ll_yhq_canuse.setOnClickListener(this);
        ll_yhq_used.setOnClickListener(this);
        ll_yhq_outdate.setOnClickListener(this);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        yhqAdapter = new YHQAdapter(this, mList);
        ptrg_mingxi.setAdapter(yhqAdapter);
        // The first load runs with flag still 0, so the screen opens with no couponStatus filter.
        showLoading(mingxi_progress, progress_image);
        getData();
    }

    /**
     * Resets all eight tab labels to white so that onClick can then highlight only the tapped
     * pair.
     */
    public void updateText() {
        tv_yhq_canuse.setTextColor(getResources().getColor(R.color.base_white));
        tv_yhq_canuse1.setTextColor(getResources().getColor(R.color.base_white));
        tv_yhq_total.setTextColor(getResources().getColor(R.color.base_white));
        tv_yhq_total1.setTextColor(getResources().getColor(R.color.base_white));
        tv_yhq_used.setTextColor(getResources().getColor(R.color.base_white));
        tv_yhq_used1.setTextColor(getResources().getColor(R.color.base_white));
        tv_yhq_outdate.setTextColor(getResources().getColor(R.color.base_white));
        tv_yhq_outdate1.setTextColor(getResources().getColor(R.color.base_white));
    }

    private void getData() {
        if (NetUtils.hasNetwork(this)) {
            String url = MclassConfig.HOST + "/member/getMemberCouponList";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, MclassConfig.USER_USERID));
            // No page number is sent, and a page size of 9999 asks for the coupons in one
            // response, which then replaces the whole list.
            params.addBodyParameter("pageSize", String.valueOf(9999));
            if (flag == 1) {
                params.addBodyParameter("couponStatus", "0");
            } else if (flag == 2) {
                params.addBodyParameter("couponStatus", "1");
            } else if (flag == 3) {
                params.addBodyParameter("couponStatus", "2");
            }
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Only status 200 in the body counts as success; any other value is shown as a
                    // load failure even though the HTTP call itself completed.
                    if (response.optInt("status") == 200) {
                        JSONObject object = response.optJSONObject("data");
                        if (object != null) {
                            // The counts come from each response whatever the tab. couponCount
                            // feeds both tv_yhq_available and tv_yhq_total, and a missing key
                            // shows as 0 because optInt defaults to 0.
                            tv_yhq_available.setText(String.valueOf(object.optInt("couponCount")));
                            tv_yhq_used.setText(String.valueOf(object.optInt("usedCount")));
                            tv_yhq_canuse.setText(String.valueOf(object.optInt("availableCount")));
                            tv_yhq_outdate.setText(String.valueOf(object.optInt("expiredCount")));
                            tv_yhq_total.setText(String.valueOf(object.optInt("couponCount")));
                            String couponList = object.optString("couponList");
                            List<YHQItem> beans = FastJsonTools.getBeans(couponList, YHQItem.class);
                            // Cleared before adding so that a tab switch or refresh replaces the
                            // list rather than appending. A null or empty couponList leaves it
                            // empty, and nodata then shows the empty message.
                            mList.clear();
                            if (beans != null && beans.size() > 0) {
                                mList.addAll(beans);
                            }
                            yhqAdapter.updateList(mList);
                            nodata();
                        }
                    } else {
                        view_mingxi_netmessage.setVisibility(View.VISIBLE);
                        view_mingxi_netmessage.showNetError("获取数据失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    view_mingxi_netmessage.setVisibility(View.VISIBLE);
                    view_mingxi_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    hideLoading(mingxi_progress, progress_image);
                    ptrg_mingxi.onRefreshComplete();
                }
            });
        } else {
            // Offline: no request is made, and the footer shows NetMessageView's default
            // network-error message.
            hideLoading(mingxi_progress, progress_image);
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.showNetError();
        }
    }

    /**
     * Shows the empty-state message in the footer when no coupons were loaded; otherwise hides the
     * footer so that an earlier error disappears.
     */
    protected void nodata() {
        if (mList.size() < 1) {
            view_mingxi_netmessage.showEmpty("暂无优惠券");
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
        } else {
            view_mingxi_netmessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_right1) {
            Intent intent = new Intent(this, AboutActivity.class);
            intent.putExtra("flag", 3);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_yhq_total) {
            // Each tab branch follows the same order: reset colors, highlight its two labels, set
            // flag, show the spinner, then load. flag must be set before getData because the
            // request reads it.
            updateText();
            tv_yhq_total.setTextColor(Color.parseColor("#f4d81a"));
            tv_yhq_total1.setTextColor(Color.parseColor("#f4d81a"));
            flag = 0;
            showLoading(mingxi_progress, progress_image);
            getData();
        } else if (v.getId() == R.id.ll_yhq_canuse) {
            updateText();
            tv_yhq_canuse.setTextColor(Color.parseColor("#f4d81a"));
            tv_yhq_canuse1.setTextColor(Color.parseColor("#f4d81a"));
            flag = 1;
            showLoading(mingxi_progress, progress_image);
            getData();
        } else if (v.getId() == R.id.ll_yhq_used) {
            updateText();
            tv_yhq_used.setTextColor(Color.parseColor("#f4d81a"));
            tv_yhq_used1.setTextColor(Color.parseColor("#f4d81a"));
            flag = 2;
            showLoading(mingxi_progress, progress_image);
            getData();
        } else if (v.getId() == R.id.ll_yhq_outdate) {
            updateText();
            tv_yhq_outdate.setTextColor(Color.parseColor("#f4d81a"));
            tv_yhq_outdate1.setTextColor(Color.parseColor("#f4d81a"));
            flag = 3;
            showLoading(mingxi_progress, progress_image);
            getData();
        }
    }
}
