/*
 * Searches by keyword in one of two modes, tags (flag 1) or users (flag 2), and shows paged
 * results in one pull-to-refresh list whose adapter is swapped when the mode changes. Each mode
 * has its own result list, adapter and page, pageSize and totalPage counters, so switching modes
 * keeps the other mode's results. onClick drives the screen: the search button stores the trimmed
 * keyword and fetches page 0 for the current mode, the mode buttons switch flag through setButton
 * and refetch if a keyword is set, and the retry button fetches again. getData1 and getData2 send
 * the same request with type 1 or 2 and fill contents or userInfos, and then nodata or noData
 * choose between the list, the no-results text and the error view.
 */
package com.telrivio.library.mjj.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.MJJTagsAdapter;
import com.telrivio.library.mjj.adapter.MJJUsersAdapter;
import com.telrivio.library.mjj.bean.MJJContent;
import com.telrivio.library.mjj.bean.MJJUserInfo;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MJJSearch extends BaseActivity implements View.OnClickListener {

    private ImageView btn_tag;
    private ImageView btn_user;
    private PullToRefreshListView listview;
    /**
     * Current search mode: 0 before any selection, 1 for tags, 2 for users; only setButton changes
     * it. While it is 0, pull refreshes and item clicks fetch or open nothing.
     */
    private int flag = 0;
    private MJJTagsAdapter mAdapter1;
    private View photos_search_progress;
    private View photos_search_error;
    private ImageView progress_image;
    private Button btn_refresh;
    private TextView tv_photos_search_no;
    private View btn_left;
    private EditText et_content;
    private View btn_right;
    private MJJUsersAdapter mAdapter2;
    /**
     * Tag results loaded so far across pages, shown through mAdapter1.
     */
    private List<MJJContent> contents;
    /**
     * User results loaded so far across pages, shown through mAdapter2.
     */
    private List<MJJUserInfo> userInfos;
    /**
     * Keyword of the last search press, trimmed and stored even when empty; it stays null until
     * the first press, and both fetch methods refuse to run while it is null or empty.
     */
    private String keyword;
    /**
     * Paging state for tag mode: zero-based page to request, plus page size and page count from
     * the last response; totalPage1 starts at 1 so only page 0 is in range before any reply.
     */
    private int page1 = 0;
    private int pageSize1 = 0;
    private int totalPage1 = 1;
    /**
     * The same paging state for user mode, kept apart so that each mode pages on its own.
     */
    private int page2 = 0;
    private int pageSize2 = 0;
    private int totalPage2 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmjj_activity_search);
        initUI();
        bindEvent();
    }

    @Override
    protected void bindEvent() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_tag.setOnClickListener(this);
        btn_user.setOnClickListener(this);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        contents = new ArrayList<MJJContent>();
        mAdapter1 = new MJJTagsAdapter(this);
        userInfos = new ArrayList<MJJUserInfo>();
        mAdapter2 = new MJJUsersAdapter(this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 0 of the current mode.
                if (flag == 1) {
                    page1 = 0;
                    getData1();
                } else if (flag == 2) {
                    page2 = 0;
                    getData2();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (flag == 1) {
                    // The next page comes from PageUtil, using the loaded count and the last page
                    // size; pages are zero-based, so with totalPage1 of 2 a computed page of 2
                    // sends message 0 instead of a request.
                    page1 = PageUtil.getPage(contents.size(), pageSize1);
                    if (page1 > totalPage1-1) {
                        handler.sendEmptyMessage(0);
                    } else {
                        getData1();
                    }
                } else if (flag == 2) {
                    page2 = PageUtil.getPage(userInfos.size(), pageSize2);
                    if (page2 > totalPage2-1) {
                        handler.sendEmptyMessage(0);
                    } else {
                        getData2();
                    }
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long arg3) {
                // Position 0 is the pull-to-refresh header row; real items start at 1, which is
                // why the lists are indexed with position - 1.
                if (position != 0) {
                    // The filtrate-photos intent is the one used in user mode; tag mode replaces
                    // it with the tag-photos screen and passes the whole MJJContent as a
                    // Serializable.
                    Intent intent = new Intent(MJJSearch.this,
                            MJJFiltratePhotosActivity.class);
                    if (flag == 1) {
                        intent = new Intent(MJJSearch.this,
                                MJJTagPhotosActivity.class);
                        intent.putExtra("MJJContent",
                                (Serializable) contents.get(position - 1));
                        startActivity(intent);
                    } else if (flag == 2) {
                        // User mode passes isUser together with the user's id, photo and name.
                        intent.putExtra("isUser", true);
                        intent.putExtra("userId",
                                userInfos.get(position - 1).userId);
                        intent.putExtra("photo",
                                userInfos.get(position - 1).photo);
                        intent.putExtra("name",
                                userInfos.get(position - 1).userName);
                        startActivity(intent);
                    }
                }
            }
        });
        // Selects tag mode at start. It has to run after the adapters and lists are created
        // because onClick sets mAdapter1 on the list, and since keyword is still null no request
        // is sent.
        btn_tag.performClick();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            hideSoft();
            finish();
        } else if (v.getId() == R.id.btn_right) {// 点击搜索按钮，根据输入内容进行搜索
            keyword = et_content.getText().toString().trim();
            // An empty keyword only shows the prompt toast; the adapter, paging and results stay
            // as they were.
            if (keyword ==null||"".equals(keyword)) {
                ToastUtils.showShort(this,
                        getResources().getString(R.string.sousuoneirong));
            }else{
                // A new search resets the current mode's page to 0, so the success callback clears
                // the old results instead of appending to them.
                if (flag == 1) {
                    listview.setAdapter(mAdapter1);
                    photos_search_progress.setVisibility(View.VISIBLE);
                    page1 = 0;
                    getData1();
                } else if (flag == 2) {
                    listview.setAdapter(mAdapter2);
                    photos_search_progress.setVisibility(View.VISIBLE);
                    page2 = 0;
                    getData2();
                }
            }
        } else if (v.getId() == R.id.btn_tag) {
            // Switching mode attaches that mode's adapter, which still holds its last results, and
            // refetches page 0 only if a keyword has already been searched.
            setButton(1);
            listview.setAdapter(mAdapter1);
            if (keyword != null && !"".equals(keyword)) {
                photos_search_progress.setVisibility(View.VISIBLE);
                page1 = 0;
                getData1();
            }
        } else if (v.getId() == R.id.btn_user) {
            setButton(2);
            listview.setAdapter(mAdapter2);
            if (keyword != null && !"".equals(keyword)) {
                photos_search_progress.setVisibility(View.VISIBLE);
                page2 = 0;
                getData2();
            }
        } else if (v.getId() == R.id.btn_refresh) {
            // Retry asks for the current mode's page as it stands, without resetting it to 0.
            photos_search_error.setVisibility(View.GONE);
            photos_search_progress.setVisibility(View.VISIBLE);
            if (flag == 1) {
                getData1();
            } else if (flag == 2) {
                getData2();
            }
        }
    }
    /**
     * Stores the mode in flag and updates the input hint and both button images; any value other
     * than 1 or 2 changes only flag.
     */
    private void setButton(int i) {
        flag = i;
        if (i == 1) {
            et_content.setHint(getResources().getString(R.string.mjj_sousuobq));
            btn_tag.setImageResource(R.drawable.serch_btn_biaoqian_selected);
            btn_user.setImageResource(R.drawable.btn_serch_user_selecter);
        } else if (i == 2) {
            et_content.setHint(getResources().getString(R.string.mjj_sousuoyh));
            btn_tag.setImageResource(R.drawable.btn_serch_tag_selecter);
            btn_user.setImageResource(R.drawable.serch_btn_yonghu_selected);
        }
    }

    /****
     * 标签搜索接口
     ****/
    private void getData1() {
        // An empty keyword can arrive here from a pull refresh before any search; the refresh
        // animation is ended and the prompt toast is shown instead of sending a request.
        if (keyword == null||"".equals(keyword)) {
            listview.onRefreshComplete();
            ToastUtils.showShort(this,
                    getResources().getString(R.string.sousuoneirong));
        } else {
            showLoading(photos_search_progress, progress_image);
            // Tag search uses the same endpoint as getData2 but with type 1, the keyword and the
            // zero-based page1.
            String url = "http://api.photo-service.example/evnenor/LabelCoordinate/searchList";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("type", "1");
            params.addBodyParameter("keyword", keyword);
            params.addBodyParameter("pageNo", String.valueOf(page1));
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String arg0) {
                    hideLoading(photos_search_progress, progress_image);
                    LogUtils.i(arg0);
                    listview.onRefreshComplete();
                    try {
                        JSONObject object = new JSONObject(arg0);
                        // Only status 200 is accepted; any other status, or a body that is not
                        // JSON, shows the error view and hides both the list and the no-results
                        // text.
                        if (object.optInt("status") == 200) {
                            JSONObject data = object.optJSONObject("data");
                            pageSize1 = data.optInt("pageSize");
                            totalPage1 = data.optInt("totalPage");
                            String pageItems = data.optString("pageItems");
                            List<MJJContent> cs = FastJsonTools.getBeans(pageItems, MJJContent.class);
                            // Page 0 replaces the tag results; a later page that comes back empty
                            // shows the no-more-data toast directly rather than through the
                            // Handler.
                            if (page1==0) {
                                contents.clear();
                            }else if(cs.size()==0){
                                ToastUtils.showShort(MJJSearch.this, getResources().getString(R.string.data_nomore));
                            }
                            contents.addAll(cs);
                            mAdapter1.updateToList(contents);
                            nodata();
                        } else {
                            photos_search_error.setVisibility(View.VISIBLE);
                            tv_photos_search_no.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        photos_search_error.setVisibility(View.VISIBLE);
                        tv_photos_search_no.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinished() {
                    hideLoading(photos_search_progress, progress_image);
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // A transport error shows the error view, whose retry button sends the click
                    // back to onClick as btn_refresh.
                    hideLoading(photos_search_progress, progress_image);
                    photos_search_error.setVisibility(View.VISIBLE);
                    tv_photos_search_no.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    listview.onRefreshComplete();
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    hideLoading(photos_search_progress, progress_image);
                }
            });
        }
    }

    /**
     * Chooses the view for tag results: the no-results text when contents is empty, otherwise the
     * list; the error view is hidden in both cases.
     */
    protected void nodata() {
        if (contents.size() < 1) {
            photos_search_error.setVisibility(View.GONE);
            tv_photos_search_no.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            photos_search_error.setVisibility(View.GONE);
            tv_photos_search_no.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    /****
     * 用户搜索接口
     ****/
    private void getData2() {
        if (keyword ==null||"".equals(keyword)) {
            listview.onRefreshComplete();
            ToastUtils.showShort(this,
                    getResources().getString(R.string.sousuoneirong));
        } else {
            showLoading(photos_search_progress, progress_image);
            String url = "http://api.photo-service.example/evnenor/LabelCoordinate/searchList";
            RequestParams params = new RequestParams(url);
            // User search uses type 2 and page2 on the same endpoint as getData1.
            params.addBodyParameter("type", "2");
            params.addBodyParameter("keyword", keyword);
            params.addBodyParameter("pageNo", String.valueOf(page2));
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String arg0) {
                    listview.onRefreshComplete();
                    hideLoading(photos_search_progress, progress_image);
                    LogUtils.i(arg0);
                    try {
                        JSONObject object = new JSONObject(arg0);
                        if (object.optInt("status") == 200) {
                            JSONObject data = object.optJSONObject("data");
                            pageSize2 = data.optInt("pageSize");
                            totalPage2 = data.optInt("totalPage");
                            String pageItems = data.optString("pageItems");
                            List<MJJUserInfo> users = FastJsonTools.getBeans(pageItems, MJJUserInfo.class);
                            // Page 0 replaces the user results; a later page that comes back empty
                            // sends message 0, which ends the refresh and shows the no-more-data
                            // toast.
                            if (page2 == 0) {
                                userInfos.clear();
                            }else if (users.size()==0) {
                                handler.sendEmptyMessage(0);
                            }
                            userInfos.addAll(users);
                            mAdapter2.updateToList(userInfos);
                            // noData is the user-mode counterpart of nodata and checks userInfos.
                            noData();
                        } else {
                            photos_search_error.setVisibility(View.VISIBLE);
                            tv_photos_search_no.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        photos_search_error.setVisibility(View.VISIBLE);
                        tv_photos_search_no.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinished() {
                    hideLoading(photos_search_progress, progress_image);
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    hideLoading(photos_search_progress, progress_image);
                    photos_search_error.setVisibility(View.VISIBLE);
                    tv_photos_search_no.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    listview.onRefreshComplete();
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    hideLoading(photos_search_progress, progress_image);
                }
            });
        }
    }

    /**
     * Makes the same choice as nodata, but based on userInfos.
     */
    protected void noData() {
        if (userInfos.size() < 1) {
            photos_search_error.setVisibility(View.GONE);
            tv_photos_search_no.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            photos_search_error.setVisibility(View.GONE);
            tv_photos_search_no.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message 0 is the only one sent, from a pull-up past the last page or an empty later user
     * page, and it adds the no-more-data toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 结束上拉/下拉刷新状态
            listview.onRefreshComplete();
            switch (msg.what) {
            case 0:
                ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.data_nomore));
                break;
            }
        };
    };

    /** 隐藏键盘输入 */
    public void hideSoft() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void initUI() {
        btn_left = findViewById(R.id.btn_left);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_right = findViewById(R.id.btn_right);
        btn_tag = (ImageView) findViewById(R.id.btn_tag);
        btn_user = (ImageView) findViewById(R.id.btn_user);

        listview = (PullToRefreshListView) findViewById(R.id.listview);

        photos_search_progress = findViewById(R.id.photos_search_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        photos_search_error = findViewById(R.id.photos_search_error);
        // The retry button sits inside the error view and is found through it; its click listener
        // is set here rather than in bindEvent.
        btn_refresh = (Button) photos_search_error.findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        tv_photos_search_no = (TextView) findViewById(R.id.tv_photos_search_no);
    }
}
