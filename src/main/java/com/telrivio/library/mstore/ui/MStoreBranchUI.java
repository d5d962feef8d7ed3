/*
 * Lists a brand's products in a pull-to-refresh grid, fetched page by page from a server. Each
 * request sends the brand code from the "brand" intent extra, a group code read from shared
 * preferences, the page size and the page number. gList is the one list the adapter shows. A
 * pull-down or a retry resets PageNo to 0 so the next response replaces the list. A pull-up
 * computes the next page and appends it, or shows a no-more toast through mHandler once it is past
 * the last page. Network errors, server errors and empty results swap the grid for
 * view_myhairshop_no.
 */
package com.telrivio.library.mstore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.GoodsListAdapter;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 品牌店
 *
 */
public class MStoreBranchUI extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private ImageButton btn_right1;

    private TextView tv_title;
    private PullToRefreshGridView ptrgv_myhairshop;
    private NetMessageView view_myhairshop_no;

    private GoodsListAdapter adapter;

    private List<GoodsBean> gList;
    private View textloading;
    private ImageView progress_image;
    private String brand;
    /**
     * Zero-based index of the page to request. A value of 0 also tells onSuccess to clear gList
     * before it adds the response.
     */
    private int PageNo = 0;
    /**
     * Updated from each successful response. It starts at 1, so before any response only page
     * index 0 passes the pull-up check.
     */
    private int totalPage = 1;
    /**
     * Used to compute the next page index on pull-up. getData sends the literal "16", so the two
     * values must agree.
     */
    private int pageSize = 16;

    /**
     * Static list that initUI replaces with a new list holding this activity; onDestroy removes
     * the activity from it again.
     */
    public static List<Activity> activitys = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_hairshopui);

        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        brand = getIntent().getStringExtra("brand");
        activitys = new ArrayList<>();
        activitys.add(this);

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right1 = (ImageButton) findViewById(R.id.btn_right1);

        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.msc_pinpaidainsp));

        btn_right1.setVisibility(View.VISIBLE);
        btn_right1.setImageResource(R.drawable.new_icon_search);

        ptrgv_myhairshop = (PullToRefreshGridView) findViewById(R.id.ptrgv_myhairshop);
        view_myhairshop_no = (NetMessageView) findViewById(R.id.view_myhairshop_no);
        textloading = findViewById(R.id.textloading);
        progress_image = (ImageView) findViewById(R.id.progress_image);

        // 添加下拉刷新

        ptrgv_myhairshop
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Restarting at page 0 makes the next successful response clear gList and
                        // reload from the first page.
                        PageNo = 0;

                        getData();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Derives the next page index from the number of items already loaded.
                        // Past the last valid index, totalPage - 1, no request is made: with
                        // totalPage 3 the valid indexes are 0 to 2, so an index of 3 posts message
                        // 0 instead.
                        PageNo = PageUtil.getPage(gList.size(), pageSize);

                        if (PageNo > totalPage - 1) {
                            mHandler.sendEmptyMessage(0);
                        } else {
                            getData();
                        }

                    }
                });

        // 重新获取网络数据

        view_myhairshop_no
                .setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
                    @Override
                    public void onRefreshDeal() {

                        view_myhairshop_no.setVisibility(View.GONE);
                        // Hides the error view, shows the loading indicator and reloads from page
                        // 0, the same way the first load in bindEvent starts.
                        PageNo = 0;
                        showLoading(textloading, progress_image);
                        getData();
                    }
                });

        ptrgv_myhairshop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes gList directly, so this relies on the adapter showing gList
                // in the same order.
                String productId = gList.get(position).getProductId();
                int isTop = gList.get(position).getIsTop();

                Intent intent = new Intent(MStoreBranchUI.this,
                        MStoreGoodDetailsUI.class);
                intent.putExtra("productId", productId);
                intent.putExtra("isTop", isTop);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void bindEvent() {
        PageNo = 0;
        btn_back.setOnClickListener(this);
        btn_right1.setOnClickListener(this);

        // gList is created once, and the same instance is handed to the adapter and later to
        // updateList. Clearing or appending to it is what changes the grid's contents.
        if (gList == null) {
            gList = new ArrayList<>();
        }

        adapter = new GoodsListAdapter(this, gList);
        ptrgv_myhairshop.setAdapter(adapter);

        showLoading(textloading, progress_image);
        getData();

    }

    /**
     * Handles the no-more-pages case. No request is made there, so onFinished never runs, and this
     * message is what ends the pull-up refresh animation besides showing the toast.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showShort(MStoreBranchUI.this,
                            getResources().getString(R.string.data_nomore));
                    ptrgv_myhairshop.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

    };

    // 获取网络数据
    private void getData() {

        // Without a network no request is sent. The loading indicator is therefore hidden here
        // directly instead of in onFinished, and the error view is shown.
        if (NetUtils.hasNetwork(this)) {

            String url = "http://api.shop.example/evnenor//mall/getBrandStoreProductInfoListForApp";

            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userIdGroupBCode",
                    SPUtils.getSharePreStr(this, "userGroupCode"));
            params.addBodyParameter("productGroupBCode", brand);
            params.addBodyParameter("pageSize", "16");
            params.addBodyParameter("pageNo", PageNo + "");

            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable arg0, boolean isOnCallback) {

                    ptrgv_myhairshop.setVisibility(View.GONE);
                    view_myhairshop_no.setVisibility(View.VISIBLE);
                    view_myhairshop_no.showNetError(getResources().getString(
                            R.string.data_error));

                }

                @Override
                public void onFinished() {
                    // Runs once the request ends, after onSuccess or onError, so the loading
                    // indicator and the refresh animation are cleared in one place.
                    hideLoading(textloading, progress_image);
                    ptrgv_myhairshop.onRefreshComplete();

                }

                @Override
                public void onSuccess(JSONObject response) {

                    if (response.optInt("status") == 200) {

                        ptrgv_myhairshop.setVisibility(View.VISIBLE);
                        JSONObject obj = response.optJSONObject("data");
                        totalPage = obj.optInt("totalPage");
                        String pageItems = obj.optString("pageItems");
                        List<GoodsBean> gList2 = FastJsonTools.getBeans(
                                pageItems, GoodsBean.class);

                        List<GoodsBean> tempList1 = new ArrayList<>();
                        List<GoodsBean> tempList2 = new ArrayList<>();

                        // Page 0 replaces the list. For a later page, an empty response only shows
                        // the no-more toast and leaves the list as it was.
                        if (PageNo == 0) {

                            gList.clear();

                        } else if (gList2.size() == 0) {
                            ToastUtils.showShort(
                                    MStoreBranchUI.this,
                                    MStoreBranchUI.this
                                            .getResources()
                                            .getString(R.string.data_nomore));
                        }
                        // Splits the page into pinned items (isTop equal to 1) and the rest,
                        // keeping the order within each group, and appends the pinned group first.
                        // For example, a page A(0), B(1), C(1), D(0) is appended as B, C, A, D.
                        // Pinning applies within each page only, so pinned items from a later page
                        // still come after everything loaded earlier.
                        for (int i = 0; i < gList2.size(); i++) {
                            if (gList2.get(i).getIsTop()==1) {
                                tempList1.add(gList2.get(i));
                            } else {
                                tempList2.add(gList2.get(i));
                            }
                        }

                        gList.addAll(tempList1);
                        gList.addAll(tempList2);
                        adapter.updateList(gList);
                        // Reached only after a successful response, so an empty list here means
                        // the server returned no items rather than an error.
                        noData();

                    } else {
                        // A status other than 200 is handled like a network error: the grid is
                        // hidden and the error view's refresh listener can start a reload.
                        ptrgv_myhairshop.setVisibility(View.GONE);
                        view_myhairshop_no.setVisibility(View.VISIBLE);
                        view_myhairshop_no.showNetError(getResources()
                                .getString(R.string.data_error));

                    }

                }
            });

        } else {
            hideLoading(textloading, progress_image);
            ptrgv_myhairshop.setVisibility(View.GONE);
            view_myhairshop_no.setVisibility(View.VISIBLE);
            view_myhairshop_no.showNetError();

        }

    }

    // 无数据的时候
    private void noData() {

        if (gList.size() <= 0) {
            ptrgv_myhairshop.setVisibility(View.GONE);
            view_myhairshop_no.setVisibility(View.VISIBLE);

            view_myhairshop_no.showEmpty();

        } else {

            ptrgv_myhairshop.setVisibility(View.VISIBLE);
            view_myhairshop_no.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        if (activitys != null) {
            activitys.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_right1) {
            startActivity(new Intent(this, MStoreSearchUI.class));
        }

    }

}
