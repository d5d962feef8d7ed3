/*
 * Shows one store category as a paged, pull-to-refresh grid of goods that can be narrowed by a
 * second-level category and reordered by one of three sort choices. onCreate runs initUI, then
 * initData, which reads the intent extras that getData depends on, then bindEvent, which creates
 * the shared goods list and adapter and starts the first load. Every reload goes through getData,
 * whose callback either replaces the list (page 0) or appends to it, then lets nodata choose
 * between the grid and the message view. The two popups, the pull gestures and the retry view only
 * change PageNo, secondKeyattrid or ShaiXuanflag before calling getData again.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.GoodsListAdapter;
import com.telrivio.library.mstore.adapter.TextAdapter;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.mstore.bean.TextBean;
import com.telrivio.library.utils.BaseDialogs;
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

public class NewMstoreCategoryListUI extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title;
    private ImageButton btn_right1;
    private TextView tv_newmstore_erji;
    private TextView tv_newmstore_jiage;
    private PullToRefreshGridView ptrgv_new_mycategoryshop;
    private NetMessageView view_new_mycategory_no;
    private View new_view_category;
    private ImageView progress_image;
    // 数据
    private String keyattr;
    private String keyattrName;
    /**
     * Wraps mList by reference, so the list is cleared and filled in place rather than replaced.
     */
    private GoodsListAdapter goodsListAdapter;
    // 商品对象集合
    private List<GoodsBean> mList;
    // 显示第几页使用
    private int PageNo = 0;
    /**
     * Page count reported by the last successful response; pages are indexed from 0, so the last
     * valid PageNo is totalPage - 1.
     */
    private int totalPage = 1;
    /**
     * Sent as pageSize on every goods request.
     */
    private int pageSize = 16;
    /**
     * Read from the intent; 0 selects the first goods endpoint in getData and any other value the
     * second, and it is passed on to the search screen as a string.
     */
    private int flag;
    // 筛选方式，3、2、1 依次对应排序列表的第一、二、三项
    private int ShaiXuanflag = 3;
    /**
     * Null until a second-level category is picked, and sent as secondId in every goods request.
     */
    private String secondKeyattrid;
    private PopupWindow popupWindow;
    /**
     * Second-level categories cached after the first successful fetch, so later taps on the filter
     * label reuse them without a request.
     */
    private List<TextBean> tList = new ArrayList<>();
    private Dialog mDialog;
    /**
     * Index into tList of the chosen second-level category; it starts at 0, which is the leading
     * all entry added in getErCategory.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_mstorecategorylistui);
        // These three calls must keep this order: initData sets flag and keyattr that getData
        // reads, and bindEvent creates mList before the first request and before any listener set
        // here can touch it.
        initUI();
        initData();
        bindEvent();
    }

    /**
     * 初始化数据
     */
    private void initData() {


        // A missing flag extra defaults to 0, which chooses the first endpoint.
        flag = getIntent().getIntExtra("flag", 0);
        keyattr = getIntent().getStringExtra("keyattr");
        keyattrName = getIntent().getStringExtra("keyattrName");

        tv_title.setText(keyattrName);
        // Progress dialog used only while second-level categories load.
        mDialog = BaseDialogs.alertProgress(NewMstoreCategoryListUI.this);

    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right1 = (ImageButton) findViewById(R.id.btn_right1);
        btn_back.setVisibility(View.VISIBLE);
        btn_right1.setVisibility(View.VISIBLE);
        btn_right1.setImageResource(R.drawable.new_icon_search);
        tv_newmstore_erji = (TextView) findViewById(R.id.tv_newmstore_erji);
        tv_newmstore_jiage = (TextView) findViewById(R.id.tv_newmstore_jiage);
        ptrgv_new_mycategoryshop = (PullToRefreshGridView) findViewById(R.id.ptrgv_new_mycategoryshop);
        view_new_mycategory_no = (NetMessageView) findViewById(R.id.view_new_mycategory_no);
        new_view_category = findViewById(R.id.new_view_category);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        ptrgv_new_mycategoryshop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull down restarts at page 0, so the success callback clears the list before
                // adding.
                PageNo = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The next page index comes from the number of items already loaded; the literal
                // 16 matches pageSize, and the two need to stay equal for the index to line up
                // with the server's pages.
                PageNo = PageUtil.getPage(mList.size(), 16);
                // Past the last page no request is made, so no onFinished will end the refresh
                // animation; the handler message does that and shows the no-more toast. For
                // example, with totalPage 3 the valid indexes are 0 to 2, so a computed index of 3
                // goes to the handler.
                if (PageNo > (totalPage - 1)) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    getData();
                }
            }
        });

        ptrgv_new_mycategoryshop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String productId = mList.get(position).getProductId();
                Intent intent = new Intent(NewMstoreCategoryListUI.this, MStoreGoodDetailsUI.class);
                intent.putExtra("productId", productId);
                intent.putExtra("productType", mList.get(position).productType);
                // Opens the detail screen with the product id and type; the flag extra is always
                // false from this screen.
                intent.putExtra("flag", false);
                startActivity(intent);
            }
        });

        view_new_mycategory_no.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // Retry from the error or empty view starts again at page 0 with the loading
                // indicator visible.
                PageNo = 0;
                view_new_mycategory_no.setVisibility(View.GONE);
                showLoading(new_view_category, progress_image);
                getData();
            }
        });
    }

    /**
     * 获取数据
     */
    protected void getData() {
        // Without network no request is sent, so the loading indicator is hidden in the else
        // branch rather than in onFinished.
        if (NetUtils.hasNetwork(getApplicationContext())) {
            String url = "";
            if (flag == 0) {
                url = "http://api.store.example/evnenor//mall/getProprietaryProductListForApp"; // 自营
            } else {
                url = "http://api.store.example/evnenor//mall/getPublicProductListForApp"; // 代销
            }
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(getApplicationContext(), "userGroupCode"));
            // Filters go with every page: secondId is null until a second-level category is
            // chosen, and orderType carries the current sort code.
            params.addBodyParameter("pageNo", String.valueOf(PageNo));
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            params.addBodyParameter("oneSortId", keyattr);
            params.addBodyParameter("secondId", secondKeyattrid);
            params.addBodyParameter("orderType", String.valueOf(ShaiXuanflag));
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request hides the grid even when earlier pages are loaded; nodata
                    // shows it again after the next successful response.
                    ptrgv_new_mycategoryshop.setVisibility(View.GONE);
                    view_new_mycategory_no.setVisibility(View.VISIBLE);
                    view_new_mycategory_no.showNetError(getResources().getString(R.string.data_error));
                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, so the loading overlay and the pull
                    // indicator are cleared on either path.
                    hideLoading(new_view_category, progress_image);
                    ptrgv_new_mycategoryshop.onRefreshComplete();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    if (result.optInt("status") == 200) {
                        JSONObject obt = result.optJSONObject("data");
                        // Updated from each successful response, so the pull-up limit follows the
                        // current filter and sort.
                        totalPage = obt.optInt("totalPage");
                        String PullObj = obt.optString("pageItems");
                        List<GoodsBean> pl = FastJsonTools.getBeans(PullObj, GoodsBean.class);
                        // Page 0 replaces the current contents; a later page that comes back empty
                        // only shows the no-more toast and leaves the list as it is.
                        if (PageNo == 0)
                            mList.clear();
                        else if (pl.size() <= 0)
                            ToastUtils.showShort(NewMstoreCategoryListUI.this, getResources().getString(R.string.data_nomore));
                        mList.addAll(pl);
                        goodsListAdapter.notifyDataSetChanged();
                        // Called after every successful response to choose between the grid and
                        // the empty view.
                        nodata();
                    } else {
                        // A non-200 status is shown the same way as a request error.
                        ptrgv_new_mycategoryshop.setVisibility(View.GONE);
                        view_new_mycategory_no.setVisibility(View.VISIBLE);
                        view_new_mycategory_no.showNetError(getResources().getString(R.string.data_error));
                    }
                }
            });
        } else {
            hideLoading(new_view_category, progress_image);
            ptrgv_new_mycategoryshop.setVisibility(View.GONE);
            view_new_mycategory_no.setVisibility(View.VISIBLE);
            view_new_mycategory_no.showNetError();
        }
    }

    /**
     * 显示空白页
     */
    protected void nodata() {
        // Shows the empty state when nothing is loaded, otherwise makes the grid visible and hides
        // the message view, which also undoes an earlier error display.
        if (mList.size() <= 0) {
            ptrgv_new_mycategoryshop.setVisibility(View.GONE);
            view_new_mycategory_no.setVisibility(View.VISIBLE);
            view_new_mycategory_no.showEmpty();
        } else {
            ptrgv_new_mycategoryshop.setVisibility(View.VISIBLE);
            view_new_mycategory_no.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        // mList is created here and handed to the adapter by reference; getData fills that same
        // instance, so it must not be reassigned later.
        PageNo = 0;
        mList = new ArrayList<>();
        btn_back.setOnClickListener(this);
        btn_right1.setOnClickListener(this);
        tv_newmstore_jiage.setOnClickListener(this);
        tv_newmstore_erji.setOnClickListener(this);
        goodsListAdapter = new GoodsListAdapter(NewMstoreCategoryListUI.this, mList);
        ptrgv_new_mycategoryshop.setAdapter(goodsListAdapter);
        showLoading(new_view_category, progress_image);
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_right1) {
            Intent intent = new Intent(NewMstoreCategoryListUI.this, MStoreSearchUI.class);
            intent.putExtra("flag", String.valueOf(flag));
            intent.putExtra("isFromList", false);
            intent.putExtra("oneSortId", keyattr);
            intent.putExtra("secondId", secondKeyattrid);
            intent.putExtra("orderType", String.valueOf(ShaiXuanflag));
            startActivity(intent);
        } else if (v.getId() == R.id.tv_newmstore_erji) {
            // Uses cached second-level categories when present, otherwise fetches them first.
            if (tList != null && tList.size() > 0) {
                showErCategory(v, tList);
            } else {
                getErCategory(v);
            }
        } else if (v.getId() == R.id.tv_newmstore_jiage) {
            showPullCategory(v);
        }
    }

    private void getErCategory(final View v) {
        // Shows the progress dialog until onFinished dismisses it, on success and error alike.
        mDialog.show();
        String url = "http://api.store.example/evnenor//mall/getSecondSortListForApp";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("oneSortId", keyattr);
        x.http().get(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.data_error));
            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result.optInt("status") == 200) {
                    JSONObject obt = result.optJSONObject("data");
                    String PullObj = obt.optString("secondSortList");
                    // Each successful response rebuilds the cache, and a non-empty result gets a
                    // leading all entry, so popup positions are shifted by one against the server
                    // list.
                    tList.clear();
                    List<TextBean> tL = FastJsonTools.getBeans(PullObj, TextBean.class);
                    if (tL != null && tL.size() > 0) {
                        tList.add(new TextBean("", getResources().getString(R.string.msc_quanbu), 0));
                        tList.addAll(tL);

                        showErCategory(v, tList);
                    } else {
                        // An empty result leaves tList empty, so the next tap fetches again.
                        ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.msc_erjifenleiweikong));
                    }
                } else {
                    // Uses the server's errorMsg when present, falling back to the generic data
                    // error text.
                    String errorMsg = result.optJSONObject("error") == null ? "" : result.optJSONObject("error").optString("errorMsg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.data_error));
                    } else {
                        ToastUtils.showShort(getApplicationContext(), errorMsg);
                    }
                }
            }
        });
    }

    private void showPullCategory(View v) {
        // Builds the sort popup from a fresh three-entry list with the current choice marked.
        View contentView = LayoutInflater.from(this).inflate(R.layout.new_mstore_shaixuan, null);
        ListView listview = (ListView) contentView.findViewById(R.id.listview);
        final List<TextBean> list = getTextlist();
        listview.setAdapter(new TextAdapter(0, this, list, null));

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        // Full-screen, focusable popup with a transparent (color 0) background; together with
        // outside touch it can be dismissed by tapping outside its list.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(v, 0, 16);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps list position to sort code as 0 to 3, 1 to 2 and 2 to 1, the reverse of the
                // marking in getTextlist.
                ShaiXuanflag = 3 - position;
                tv_newmstore_jiage.setText(list.get(position).secondSortName);
                popupWindow.dismiss();
                // A new sort reloads from page 0 so the list is replaced, not appended.
                PageNo = 0;
                showLoading(new_view_category, progress_image);
                getData();
            }
        });
        popupWindow.showAsDropDown(v, 0, 16);
    }

    /**
     * Returns the three sort labels in popup order and marks the one matching ShaiXuanflag with
     * flag 1; for example ShaiXuanflag 2 marks index 1, and any other value marks none.
     */
    private List<TextBean> getTextlist() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("", getResources().getString(R.string.msc_xiaolingzuigao), 0));
        list.add(new TextBean("", getResources().getString(R.string.msc_conggdaod), 0));
        list.add(new TextBean("", getResources().getString(R.string.msc_congddaog), 0));
        if (ShaiXuanflag == 3) {
            list.get(0).flag = 1;
        } else if (ShaiXuanflag == 2) {
            list.get(1).flag = 1;
        } else if (ShaiXuanflag == 1) {
            list.get(2).flag = 1;
        }
        return list;
    }


    /**
     * Requires a non-empty tList with currentPosition inside it; both callers only pass a
     * non-empty list. All flags are cleared before marking currentPosition, because the cached
     * beans keep the mark from the previous popup.
     */
    private void showErCategory(View v, final List<TextBean> tList) {
        View contentView = View.inflate(this, R.layout.new_mstore_shaixuan, null);
        final PopupWindow selectPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView listview = (ListView) contentView.findViewById(R.id.listview);
        for (int i = 0; i < tList.size(); i++) {
            tList.get(i).flag = 0;
        }
        tList.get(currentPosition).flag = 1;
        listview.setAdapter(new TextAdapter(0, getApplicationContext(), tList, null));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the choice so the next popup marks it, and stores the entry's
                // secondSortId as the filter that getData sends.
                currentPosition = position;
                tv_newmstore_erji.setText(tList.get(position).secondSortName);
                secondKeyattrid = tList.get(position).secondSortId;
                selectPopupWindow.dismiss();
                PageNo = 0;
                showLoading(new_view_category, progress_image);
                getData();
            }
        });
        selectPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        selectPopupWindow.setBackgroundDrawable(dw);
        selectPopupWindow.showAsDropDown(v, 0, 16);
    }

    /**
     * Handles message 0 from the pull-up listener when no page is left: shows the no-more toast
     * and ends the refresh animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showShort(NewMstoreCategoryListUI.this, getResources().getString(R.string.data_nomore));
                ptrgv_new_mycategoryshop.onRefreshComplete();
            }
        }
    };
}
