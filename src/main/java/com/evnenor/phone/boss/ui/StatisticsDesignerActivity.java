/*
 * Lists the staff of the current branch so the user can pick one for the calling screen. bindEvent
 * wraps the shared eList in StatisticsMemberAdapter and calls getData, which refills eList from
 * the server and notifies the adapter. Tapping a row returns that person's userId and userName
 * with result code 1. The "全部人员" button returns result code 1 with an empty userId and no
 * userName, and the back button closes without setting a result.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.NetMessageView;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.StatisticsMemberAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.EmptyInfo;
import com.evnenor.phone.boss.net.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StatisticsDesignerActivity extends BaseActivity implements
        View.OnClickListener {

    private View base_top;
    private ImageButton btn_back;
    private PullToRefreshListView ptrg_base;
    private NetMessageView view_base_netmessage;
    private TextView tv_right;
    private ImageView progress_image;
    private View base_progress;
    /**
     * This is the same list object the adapter was built with, so getData clears and refills it in
     * place rather than replacing it.
     */
    private List<EmptyInfo> eList;
    private StatisticsMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_listview);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        // eList must exist before bindEvent builds the adapter around it.
        eList = new ArrayList<EmptyInfo>();
        base_top = findViewById(R.id.base_top);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        base_top.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setText("造型师");
        tv_right.setText("全部人员");
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

            @Override
            public void onRefreshDeal() {
                // Retry shows the spinner and refetches; a successful reply then hides the message
                // view again.
                showLoading(base_progress, progress_image);
                getData();
            }
        });
        ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Row n maps to eList index n-1, because the code treats position 0 of the
                // pull-to-refresh list as a non-data row.
                String userId = eList.get(position - 1).userId;
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.putExtra("userName", eList.get(position - 1).name);
                // Result code 1 is used both here and for the all-staff button, so the caller
                // tells the two apart by the extras.
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // The adapter is attached before the first getData so that notifyDataSetChanged has rows
        // to refresh when the reply arrives.
        adapter = new StatisticsMemberAdapter(StatisticsDesignerActivity.this, eList);
        ptrg_base.setAdapter(adapter);
        showLoading(base_progress, progress_image);
        getData();
    }

    private void getData() {
        if (NetUtils.hasNetwork(getApplicationContext())) {
            String url = Config.HOST + "/standingsInfo/getUserList";
            RequestParams params = new RequestParams(url);
            // Only staff of the branch stored in ApplicationEx's boss info are requested.
            params.addBodyParameter("branchId", ApplicationEx.getInstance()
                    .getBossInfo().getBranchId());
            // A page size of 9999 fetches the whole staff list in one request; no paging follows.
            params.addBodyParameter("pageSize", "9999");
            x.http().get(params, new CommonCallback<JSONObject>() {

                @Override
                public void onCancelled(CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onFinished() {
                    // The spinner is hidden here once the request ends, whether it succeeded or
                    // failed.
                    hideLoading(base_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    if (obt.optInt("status") == 200) {
                        // eList is cleared only on a status-200 reply, so error replies keep
                        // whatever rows were shown before.
                        eList.clear();
                        String data = obt.optString("data");
                        List<EmptyInfo> list = FastJsonTools.getBeans(data,
                                EmptyInfo.class);
                        eList.addAll(list);
                        if (eList != null && eList.size() > 0) {
                            // The adapter holds eList itself, so notifying it refreshes the rows.
                            ptrg_base.setVisibility(View.VISIBLE);
                            view_base_netmessage.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            ptrg_base.setVisibility(View.GONE);
                            view_base_netmessage.setVisibility(View.VISIBLE);
                            view_base_netmessage.showEmpty();
                        }
                    } else {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError("获取数据失败");
                    }
                }

            });
        } else {
            // No request is made on this branch, so no callback runs and the spinner must be
            // hidden here.
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                // The all-staff choice sends "" as userId and leaves out userName.
                intent.putExtra("userId", "");
                setResult(1, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
