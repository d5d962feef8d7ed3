/*
 * Shows a pull-to-refresh list of one user's cards fetched from the server, and opens a detail
 * screen for a tapped card. bindEvent creates the shared list and adapter and starts the first
 * load. After that, getData reruns on a pull gesture or on the retry action of the message view.
 * Each successful load rebuilds mcList as the balance cards followed by the service cards, and
 * nodata then chooses between the list and an empty message. Request errors, a non-200 status and
 * a missing network hide the list and show a message that offers a retry.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.MemberCardAdapter;
import com.telrivio.library.member.bean.ChuZhiBean;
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

public class MemberCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title;
    private String userId;//客户id

    private PullToRefreshListView ptrg_base;//刷新布局
    private View base_progress;
    private NetMessageView view_base_netmessage;//网络请求数据提示view
    private ImageView progress_image;//加载图片

    private MemberCardAdapter cardAdapter;
    /**
     * Backing list shared with cardAdapter. getData clears and refills this same object, and the
     * item listener indexes into it.
     */
    private List<ChuZhiBean> mcList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membercard);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        userId = getIntent().getStringExtra("userId");
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        // Only a pull from the top triggers a refresh. There is no load-more at the end, since a
        // single request asks for every card.
        ptrg_base.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        base_progress = findViewById(R.id.base_progress);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.msc_huiyuanka));
        ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // Hides the message and shows the spinner before refetching. The list itself stays
                // hidden until a successful load reaches nodata.
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                getData();
            }
        });
        ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MemberCardActivity.this,MemberCardDetailsUI.class);
                intent.putExtra("userId",userId);
                // the pull-to-refresh header takes position 0
                intent.putExtra("cardNumber",mcList.get(position-1).getCardNumber());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        // The null checks make a repeated bindEvent reuse the same list and adapter instead of
        // replacing what the list view holds.
        if (mcList == null) {
            mcList = new ArrayList<>();
        }
        if (cardAdapter == null) {
            cardAdapter = new MemberCardAdapter(this,mcList);
        }
        ptrg_base.setAdapter(cardAdapter);
        // The first load starts only after the adapter is attached, so the results have a view to
        // fill.
        showLoading(base_progress, progress_image);
        getData();
    }

    private void getData() {
        if (NetUtils.hasNetwork(this)) {
            final String url ="http://api.service.example/evnenor//member/getMembershipCardList";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(this, "userGroupCode"));
            // A page size of 9999 asks for all cards in one request, and no later page is ever
            // fetched.
            params.addBodyParameter("pageSize","9999");
            // In xUtils, onFinished runs after success, error or cancel. That makes it the single
            // place that hides the spinner and ends the pull animation.
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                // 当请求错误的时候调用
                @Override
                public void onError(Throwable throwable, boolean b) {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError(getString(R.string.data_error));
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                // 当请求结束的时候掉用
                @Override
                public void onFinished() {
                    hideLoading(base_progress, progress_image);
                    ptrg_base.onRefreshComplete();
                }

                // 当请求成功的时候调用
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Only status 200 counts as success. Any other status shows the same error
                    // message as a failed request.
                    if (jsonObject.optInt("status") == 200) {
                        JSONObject jb = jsonObject.optJSONObject("data");
                        String balanceList = jb.optString("balanceList");
                        String serviceList = jb.optString("serviceList");
                        List<ChuZhiBean> bl = FastJsonTools.getBeans(balanceList, ChuZhiBean.class);
                        List<ChuZhiBean> sl = FastJsonTools.getBeans(serviceList, ChuZhiBean.class);
                        // The list is rebuilt from scratch on every load, so a refresh never
                        // duplicates cards. A group that is missing or empty in the response
                        // simply adds nothing.
                        mcList.clear();
                        if (null!=bl&&bl.size()>0){
                            for (int i=0;i<bl.size();i++){
                                // Within each group, the first card gets true and the rest get
                                // false, and every card records its group's size. For three
                                // balance cards and two service cards, mcList ends with five
                                // entries flagged true, false, false, true, false and with num 3,
                                // 3, 3, 2, 2.
                                if (i==0){
                                    bl.get(i).setSwitchtogen(true);
                                }else {
                                    bl.get(i).setSwitchtogen(false);
                                }
                                bl.get(i).setNum(bl.size());
                            }
                            mcList.addAll(bl);
                        }
                        if (null!=sl&&sl.size()>0){
                            for (int i=0;i<sl.size();i++){
                                if (i==0){
                                    sl.get(i).setSwitchtogen(true);
                                }else {
                                    sl.get(i).setSwitchtogen(false);
                                }
                                sl.get(i).setNum(sl.size());
                            }
                            mcList.addAll(sl);
                        }
                        cardAdapter.updateList(mcList);
                        nodata();
                    }else {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError(getString(R.string.data_error));
                    }
                }
            });
        }else {
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }
    /**
     * 判断是否有数据
     */
    protected void nodata() {
        // An empty combined list, including the case where both groups are absent, shows the empty
        // message in place of the list.
        if (mcList.size() < 1) {
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showEmpty(getString(R.string.hy_nohuiyuanka));
        } else {
            ptrg_base.setVisibility(View.VISIBLE);
            view_base_netmessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {  // 返回
            finish();
        }
    }
}
