/*
 * Loads a list of branch entries from the backend and hands the one the user taps back to the
 * calling activity as its result. onCreate inflates the shared list layout, initUI wires the views
 * and listeners, and bindEvent attaches an adapter over mList before the first getData call. That
 * order means mList and the adapter exist before any response arrives. getData sends the stored
 * user id and coordinates, refills mList with the parsed items, and nodata then chooses between
 * the list and the message view. Errors and a missing network show the message view, whose refresh
 * action runs getData again.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.MenDianAdapter;
import com.telrivio.library.mstore.bean.MenDianBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MStoreMDUI extends BaseActivity implements OnClickListener {
    private PullToRefreshListView ptrg_base;
    private ImageButton btn_back;
    private TextView tv_title;
    private View base_progress, base_top;
    private ImageView progress_image;
    private NetMessageView view_base_netmessage;
    private MenDianAdapter adapter;
    private List<MenDianBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_listview);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        base_top = findViewById(R.id.base_top);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        base_top.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        // The title depends on the role saved in shared preferences: "3" picks one string and
        // every other value picks the other. equals is called on the stored value, so
        // getSharePreStr must return a non-null string here.
        if (SPUtils.getSharePreStr(this, "userRole").equals("3")) {
            tv_title.setText(getResources().getString(R.string.msc_xuanzeqhmd));
        } else {
            tv_title.setText(getResources().getString(R.string.msc_xuanzeshmd));
        }
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        // DISABLED turns off both pull gestures, so the list loads once and reloads only through
        // the message view's refresh action.
        ptrg_base.setMode(Mode.DISABLED);

        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        view_base_netmessage
                .setOnRefreshDealListener(new OnRefreshDealListener() {

                    @Override
                    public void onRefreshDeal() {
                        // The message view is hidden and the spinner shown before retrying.
                        // onFinished, or the offline branch of getData, hides the spinner again.
                        view_base_netmessage.setVisibility(View.GONE);
                        showLoading(base_progress, progress_image);
                        getData();
                    }
                });
        ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉刷新头部，位置需减一
                Intent intent = new Intent();
                // Name, address and branchId of the tapped entry go into the result. For example,
                // tapping the first row gives position 1, which reads mList index 0.
                intent.putExtra("name", mList.get(position - 1).getName());
                intent.putExtra("address", mList.get(position - 1).getAddress());
                intent.putExtra("branchId", mList.get(position - 1).getBranchId());
                // RESULT_OK plus finish returns the chosen entry to the activity that started this
                // one for a result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        // The list is created only if absent. The adapter and onSuccess share this one instance,
        // which is cleared and refilled rather than replaced.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        adapter = new MenDianAdapter(this, mList);
        ptrg_base.setAdapter(adapter);

        showLoading(base_progress, progress_image);

        getData();

    }

    private void getData() {
        // With no network no request is sent, so no callback will run and the spinner has to be
        // hidden here directly.
        if (NetUtils.hasNetwork(this)) {

            String url = "https://api.shop-backend.example/evnenor//mall/getPartyBranchInfoList";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            params.addBodyParameter("longitude", SPUtils.getSharePreStr(this, "userLongitude"));
            params.addBodyParameter("latitude", SPUtils.getSharePreStr(this, "userLatitude"));
            // A page size of 9999 asks for every entry in one response, which is why this screen
            // keeps no paging state.
            params.addBodyParameter("pageSize", "9999");
            // xUtils calls onSuccess or onError and then onFinished, so the spinner is hidden in
            // one place whichever way the request ends.
            x.http().get(params, new CommonCallback<JSONObject>() {

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
                }

                @Override
                public void onFinished() {
                    hideLoading(base_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    // Only status 200 counts as success; any other status shows the same error
                    // text as a failed request.
                    if (obt.optInt("status") == 200) {
                        String pageItems = obt.optJSONObject("data").optString("pageItems");
                        List<MenDianBean> ml = FastJsonTools.getBeans(pageItems, MenDianBean.class);
                        // Clearing and refilling keeps the list the adapter holds the same object
                        // before updateList redraws it.
                        mList.clear();
                        mList.addAll(ml);
                        adapter.updateList(mList);
                        nodata();
                    } else {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError(getResources().getString(R.string.data_error));

                    }
                }
            });
        } else {
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    protected void nodata() {
        // A size of 0 hides the list and shows the empty state; one or more entries show the list
        // and hide the message view.
        if (mList.size() < 1) {
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showEmpty();
        } else {
            ptrg_base.setVisibility(View.VISIBLE);
            view_base_netmessage.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

}
