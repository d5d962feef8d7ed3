/*
 * Shows the shop's service income summary. On creation it inflates three identical rows for this
 * month, yesterday and today, then posts one request for the month-to-date figures and fills those
 * rows plus three monthly totals from the reply. Each row opens SearchBillStatistics with its own
 * time range and a flag of 0, 1 or 2, while the right button and the service row open other search
 * screens. A non-200 status, unparsable JSON or a network failure shows the error layout, whose
 * refresh button hides it and sends the request again, and onDestroy cancels a request still
 * pending.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.TimeTools;

import org.json.JSONException;
import org.json.JSONObject;

public class BillStatistics extends BaseActivity implements View.OnClickListener {
    private Button btn_left, btn_right, btn_refresh;
    private TextView tv_title;
    private LinearLayout ll_statistics, ll_service;
    private View item1, item2, item3;
    private RelativeLayout rl_error;
    /**
     * Handle of the last summary request, kept so onDestroy can cancel it while it is pending.
     */
    private HttpHandler<String> httpHandler = null;
    private Dialog mDialog;
    private TextView tv_title01, tv_price01, tv_num01;
    private TextView tv_title02, tv_price02, tv_num02;
    private TextView tv_title03, tv_price03, tv_num03;
    /**
     * 本月块料销售额
     */
    private TextView tv_drossSales;
    /**
     * 本月造型总收入
     */
    private TextView tv_modelingIncome;
    /**
     * Shows the productNumber value from the reply.
     */
    private TextView tv_productNumber;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        // Order matters: initItem adds rows to the container found by initUI, and getMoneySums
        // needs the dialog that initUI creates, because the callback's onStart shows it.
        initUI();
        initItem();
        bindEvent();
        getMoneySums();
    }


    private void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right = (Button) findViewById(R.id.btn_right);
        ll_statistics = (LinearLayout) findViewById(R.id.ll_statistics);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        tv_drossSales = (TextView) findViewById(R.id.tv_drossSales);
        tv_modelingIncome = (TextView) findViewById(R.id.tv_modelingIncome);
        tv_productNumber = (TextView) findViewById(R.id.tv_productNumber);

        mDialog = LDialogs.alertProgress(this);
    }

    /**
     * Inflates three rows from one layout and appends them in the order month, yesterday, today;
     * each text view is looked up inside its own row, so the repeated ids do not clash.
     */
    private void initItem() {
        item1 = LayoutInflater.from(this).inflate(R.layout.activity_bill_item, null);
        item1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        item1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BillStatistics.this, SearchBillStatistics.class);
                // The month row covers the span from TimeTools.getMonth() to the end of today, the
                // same range that getMoneySums requests.
                intent.putExtra("startTime", TimeTools.getMonth());
                intent.putExtra("endTime", TimeTools.getTodayEnd());
                // The flag passed to the detail screen marks the row: 0 month, 1 yesterday, 2
                // today.
                intent.putExtra("flag", 0);
                startActivity(intent);
            }
        });

        ll_statistics.addView(item1);

        item2 = LayoutInflater.from(this).inflate(R.layout.activity_bill_item, null);
        item2.setBackgroundColor(Color.parseColor("#F5F5F5"));
        item2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BillStatistics.this, SearchBillStatistics.class);
                intent.putExtra("startTime", TimeTools.getYesterday());
                intent.putExtra("endTime", TimeTools.getYesterdayEnd());
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        ll_statistics.addView(item2);

        item3 = LayoutInflater.from(this).inflate(R.layout.activity_bill_item, null);
        item3.setBackgroundColor(Color.parseColor("#FFDDE8"));
        item3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BillStatistics.this, SearchBillStatistics.class);
                intent.putExtra("startTime", TimeTools.getToday());
                intent.putExtra("endTime", TimeTools.getTodayEnd());
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });

        ll_statistics.addView(item3);

        tv_title01 = (TextView) item1.findViewById(R.id.tv_small_title);
        tv_price01 = (TextView) item1.findViewById(R.id.tv_price);
        tv_num01 = (TextView) item1.findViewById(R.id.tv_num);

        tv_title02 = (TextView) item2.findViewById(R.id.tv_small_title);
        tv_price02 = (TextView) item2.findViewById(R.id.tv_price);
        tv_num02 = (TextView) item2.findViewById(R.id.tv_num);

        tv_title03 = (TextView) item3.findViewById(R.id.tv_small_title);
        tv_price03 = (TextView) item3.findViewById(R.id.tv_price);
        tv_num03 = (TextView) item3.findViewById(R.id.tv_num);

        tv_title01.setText("当月累计服务收入（元）");
        tv_title02.setText("昨日服务收入（元）");
        tv_title03.setText("今日服务收入（元）");

        // Yesterday's and today's figures share one accent colour; the month row keeps the
        // layout's default.
        tv_price02.setTextColor(Color.parseColor("#DE7263"));
        tv_num02.setTextColor(Color.parseColor("#DE7263"));
        tv_price03.setTextColor(Color.parseColor("#DE7263"));
        tv_num03.setTextColor(Color.parseColor("#DE7263"));
    }

    private void bindEvent() {
        btn_left.setVisibility(View.VISIBLE);
        tv_title.setText("营账统计");
        btn_right.setVisibility(View.VISIBLE);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        ll_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent(this, SearchBill.class);
                startActivity(intent);
                break;
            case R.id.ll_service:
                Intent intent1 = new Intent(this, SearchServiceStatistics.class);
                intent1.putExtra("flag", 0);
                startActivity(intent1);
                break;
            case R.id.btn_refresh:
                getMoneySums();
                // The error layout is hidden right after the request is sent; it reappears if that
                // request fails again.
                rl_error.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void getMoneySums() {
        String url = Config.URL + "Appointment/findMoneyAndCount";
        RequestParams params = new RequestParams();
        // Filters by the boss's branch and asks for the range from getMonth() to the end of today;
        // the reply carries the yesterday and today figures as well.
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        params.addBodyParameter("startTime", TimeTools.getMonth());
        params.addBodyParameter("endTime", TimeTools.getTodayEnd());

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
                        JSONObject data = object.optJSONObject("data");
                        // Reply keys map to rows in reverse order: money4 and count4 fill the
                        // month row, money3 and count3 yesterday, money2 and count2 today.
                        tv_price01.setText(data.optString("money4"));
                        tv_num01.setText(data.optString("count4"));
                        tv_price02.setText(data.optString("money3"));
                        tv_num02.setText(data.optString("count3"));
                        tv_price03.setText(data.optString("money2"));
                        tv_num03.setText(data.optString("count2"));

                        // optString returns an empty string for a missing key, so an absent total
                        // clears its label instead of throwing.
                        tv_drossSales.setText(data.optString("drossSales"));
                        tv_modelingIncome.setText(data.optString("modelingIncome"));
                        tv_productNumber.setText(data.optString("productNumber"));
                    } else {
                        // Any status other than 200 shows the error layout; the figures already in
                        // the rows are left as they were.
                        rl_error.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rl_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure shows the same error layout, so its refresh button is the way
                // to retry.
                rl_error.setVisibility(View.VISIBLE);
                mDialog.dismiss();
            }
        };
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only while the request is still pending; a handler that has finished, failed or
        // been cancelled is left alone.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
    }
}
