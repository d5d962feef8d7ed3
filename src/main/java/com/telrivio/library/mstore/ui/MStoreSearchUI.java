/*
 * Searches goods by keyword and shows the results in a paged pull-to-refresh grid, opening a
 * detail screen when an item is tapped. The launching intent supplies flag, which picks one of two
 * product endpoints, and isFromList. When isFromList is false, the category ids and order type
 * from the intent are added to every request. PageNo, totalPage and gList are shared by the pull
 * listeners, the search button and the response callback: page 0 replaces gList and later pages
 * append to it. Within each fetched page, items whose isTop is 1 are placed ahead of the rest. A
 * Handler ends a pull-up that has gone past the last page.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.GoodsListAdapter;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MStoreSearchUI extends BaseActivity implements OnClickListener {
    /**
     * Zero-based index of the page to request; 0 means the next response replaces the whole list.
     */
    private int PageNo = 0;// 页码
    /**
     * Page count from the last response. It starts at 1 so that, before any response, only page 0
     * counts as valid.
     */
    private int totalPage = 1;// 总页数
    private GoodsListAdapter adapter;
    private List<GoodsBean> gList;
    /**
     * initData overwrites this from the intent, and getData calls equals on it, so the launching
     * intent must supply it.
     */
    private String flag = "0";// 0自有，1公开
    private ImageButton ib_mstore_search_back, ib_mstore_search_search;
    private EditText et_mstore_search_search;
    private ImageView iv_mstore_search_cancel;
    private PullToRefreshGridView ptrgv_myhairshop;
    private NetMessageView view_myhairshop_no;
    private View textloading;
    private ImageView progress_image;
    private String keyword;
    private String oneSortId;
    private String secondId;
    private String orderType;
    /**
     * Defaults to true when the intent omits it; the three filter fields then stay null and are
     * never sent.
     */
    private boolean isFromList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_searchui);
        initUI();
        // initData runs after initUI but before any request. Requests start only from a search, a
        // pull or a refresh, so flag is always set by then.
        initData();
        bindEvent();
    }

    private void initData() {
        flag = getIntent().getStringExtra("flag");
        isFromList = getIntent().getBooleanExtra("isFromList", true);
        if (!isFromList) {
            oneSortId = getIntent().getStringExtra("oneSortId");
            secondId = getIntent().getStringExtra("secondId");
            orderType = getIntent().getStringExtra("orderType");
        }
    }

    @Override
    protected void initUI() {
        ib_mstore_search_back = (ImageButton) findViewById(R.id.ib_mstore_search_back);
        et_mstore_search_search = (EditText) findViewById(R.id.et_mstore_search_search);
        iv_mstore_search_cancel = (ImageView) findViewById(R.id.iv_mstore_search_cancel);
        ib_mstore_search_search = (ImageButton) findViewById(R.id.ib_mstore_search_search);

        ptrgv_myhairshop = (PullToRefreshGridView) findViewById(R.id.ptrgv_myhairshop);
        view_myhairshop_no = (NetMessageView) findViewById(R.id.view_myhairshop_no);
        textloading = findViewById(R.id.textloading);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        ptrgv_myhairshop.setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                PageNo = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // PageUtil.getPage turns the current item count and the page size of 16 into the
                // next index. 16 is the same size getData requests.
                PageNo = PageUtil.getPage(gList.size(), 16);
                // Pages are zero-based, so the last valid index is totalPage - 1. For example,
                // with totalPage 3, an index of 3 skips the request and the Handler shows the
                // no-more message and ends the pull animation.
                if (PageNo > totalPage - 1) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    getData();
                }

            }
        });
        view_myhairshop_no.setOnRefreshDealListener(new OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // A retry from the message view restarts at page 0, so its response replaces the
                // list.
                PageNo = 0;
                view_myhairshop_no.setVisibility(View.GONE);
                showLoading(textloading, progress_image);
                getData();

            }
        });

        et_mstore_search_search.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // temp keeps the text as it was before the edit, and afterTextChanged reads it.
                // The cancel icon is shown there and hidden only by the cancel click.
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() > 0) {
                    iv_mstore_search_cancel.setVisibility(View.VISIBLE);
                }
            }

        });
        ptrgv_myhairshop.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes gList directly to get the productId and productType
                // extras. The flag extra is passed as a boolean here.
                String productId = gList.get(position).getProductId();
                Intent intent = new Intent(MStoreSearchUI.this, MStoreGoodDetailsUI.class);
                intent.putExtra("productId", productId);
                intent.putExtra("productType", gList.get(position).productType);
                intent.putExtra("flag", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void bindEvent() {
        ib_mstore_search_back.setOnClickListener(this);
        ib_mstore_search_search.setOnClickListener(this);
        iv_mstore_search_cancel.setOnClickListener(this);
        if (gList == null) {
            gList = new ArrayList<GoodsBean>();
        }
        adapter = new GoodsListAdapter(this, gList);
        ptrgv_myhairshop.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_mstore_search_back) {
            finish();
        } else if (v.getId() == R.id.ib_mstore_search_search) {
            // The trimmed text is stored in keyword, which getData also sends for every later page
            // until the next search.
            keyword = et_mstore_search_search.getText().toString().trim();
            // An empty keyword only shows a toast; no request is sent.
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.sousuoneirong));
            } else {
                KeyBordUtils.closeKeybord(et_mstore_search_search, this);
                showLoading(textloading, progress_image);
                // A new search starts at page 0, so its results replace the earlier ones.
                PageNo = 0;
                getData();

            }
        } else if (v.getId() == R.id.iv_mstore_search_cancel) {
            // Clearing only happens when there is text; the cancel icon is then hidden until the
            // text watcher shows it again.
            if (et_mstore_search_search != null && !TextUtils.isEmpty(et_mstore_search_search.getText().toString())) {
                et_mstore_search_search.setText("");
                iv_mstore_search_cancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取商品列表
     */
    private void getData() {
        if (NetUtils.hasNetwork(this)) {
            String url;
            // A flag of "0" selects the proprietary product endpoint; any other value selects the
            // public one.
            if (flag.equals("0")) {
                url = "https://api.shop-backend.example/evnenor//mall/getProprietaryProductListForApp";
            } else {
                url = "https://api.shop-backend.example/evnenor//mall/getPublicProductListForApp";
            }
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("pageNo", PageNo + "");
            params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(this, "userGroupCode"));
            params.addBodyParameter("keyword", keyword);
            params.addBodyParameter("pageSize", "16");
            // The three filters are added only when the activity was opened from outside the list
            // page.
            if (!isFromList) {// 不是列表页
                params.addBodyParameter("oneSortId", oneSortId);
                params.addBodyParameter("secondId", secondId);
                params.addBodyParameter("orderType", orderType);
            }
            x.http().get(params, new CommonCallback<JSONObject>() {

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    ptrgv_myhairshop.setVisibility(View.GONE);
                    view_myhairshop_no.setVisibility(View.VISIBLE);
                    view_myhairshop_no.showNetError(getResources().getString(R.string.data_error));
                }

                @Override
                public void onFinished() {
                    // This runs after either success or error, so the loading view and the pull
                    // animation are both reset.
                    hideLoading(textloading, progress_image);
                    ptrgv_myhairshop.onRefreshComplete();
                }

                @Override
                public void onSuccess(JSONObject obt) {

                    if (obt.optInt("status") == 200) {
                        ptrgv_myhairshop.setVisibility(View.VISIBLE);
                        JSONObject object = obt.optJSONObject("data");
                        // totalPage is refreshed on each successful response, and the next pull-up
                        // compares against it.
                        totalPage = object.optInt("totalPage");
                        String pageItems = object.optString("pageItems");
                        List<GoodsBean> gl = FastJsonTools.getBeans(pageItems, GoodsBean.class);
                        List<GoodsBean> gl1 = new ArrayList<>();
                        List<GoodsBean> gl2 = new ArrayList<>();
                        // Page 0 clears the list. A later page that comes back empty shows a
                        // no-more toast and keeps the items already loaded.
                        if (PageNo == 0) {
                            gList.clear();
                        } else {
                            if (gl.size() == 0) {
                                ToastUtils.showShort(MStoreSearchUI.this, getResources().getString(R.string.data_nomore));
                            }
                        }
                        // The page is split into items with isTop 1 and the rest, and the first
                        // group is appended before the second. For example, a page A(0), B(1),
                        // C(0) is shown as B, A, C. The ordering is per page, so a pinned item on
                        // page 2 still sits below every page 1 item.
                        for (int i = 0; i < gl.size(); i++) {
                            if (gl.get(i).getIsTop() == 1) {
                                gl1.add(gl.get(i));
                            } else {
                                gl2.add(gl.get(i));
                            }
                        }
                        gList.addAll(gl1);
                        gList.addAll(gl2);
                        adapter.updateList(gList);
                        noData();
                    } else {
                        ptrgv_myhairshop.setVisibility(View.GONE);
                        view_myhairshop_no.setVisibility(View.VISIBLE);
                        view_myhairshop_no.showNetError(getResources().getString(R.string.data_error));
                    }
                }

                ;
            });
        } else {
            hideLoading(textloading, progress_image);
            ptrgv_myhairshop.setVisibility(View.GONE);
            view_myhairshop_no.setVisibility(View.VISIBLE);
            view_myhairshop_no.showNetError();
        }

    }

    /**
     * 没数据显示与隐藏
     */
    private void noData() {
        // A size of 0 hides the grid and shows the empty state; otherwise the grid is shown and
        // the message view hidden.
        if (gList.size() <= 0) {
            ptrgv_myhairshop.setVisibility(View.GONE);
            view_myhairshop_no.setVisibility(View.VISIBLE);
            view_myhairshop_no.showEmpty();
        } else {
            ptrgv_myhairshop.setVisibility(View.VISIBLE);
            view_myhairshop_no.setVisibility(View.GONE);
        }

    }

    /**
     * The Handler is created on the thread that builds the activity, so the toast and
     * onRefreshComplete run on the UI thread. Message 0 is the only one handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showShort(MStoreSearchUI.this, getResources().getString(R.string.data_nomore));
                ptrgv_myhairshop.onRefreshComplete();
            }
        }
    };
}
