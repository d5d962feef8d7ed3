/*
 * Searches customer members of the current branch by keyword, lists them in a pull-to-refresh
 * list, and opens a member's detail screen on tap. The search button resets paging and calls
 * getData. getData cancels any unfinished request, POSTs branchId, keyword and pageNo, and on a
 * 200 status replaces or extends the shared members list before pushing it to the adapter. Pulling
 * stays disabled until the first successful response switches the list to both directions, so
 * paging only happens once a search has set keyword and pageSize. The single tracked request is
 * also cancelled in onDestroy.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.evnenor.phone.boss.adapter.MemberAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Member;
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

/**
 * 会员搜索
 */
public class MemberSeach extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list for the adapter: it is reset by page 0 responses, extended by later pages, and
     * read at position - 1 when an item is tapped.
     */
    private List<Member> members;
    private Button btn_left;
    private EditText et_word;
    private Button btn_right;
    private PullToRefreshListView lv_member;
    private Dialog mDialog;
    private MemberAdapter mAdapter;
    private LinearLayout ll_error;
    /**
     * Last submitted search text, captured only when the search button is pressed, so later pages
     * and the retry button reuse it even if the field has been edited since.
     */
    private String keyword;
    private RelativeLayout rl_error;
    private Button btn_refresh;

    /**
     * Handle of the most recent request; getData and onDestroy cancel it only while it is still in
     * a non-final state.
     */
    private HttpHandler<String> httpHandler = null;

    /**
     * Page number sent as pageNo; zero means the first page and makes the response replace the
     * list rather than extend it.
     */
    private int page = 0;
    /**
     * Page size reported by the last successful response; it stays zero until then and is fed to
     * PageUtil when paging up.
     */
    private int pageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_seach);

        initView();
        bindEvent();
    }

    private void initView() {
        btn_left = (Button) findViewById(R.id.btn_left);
        et_word = (EditText) findViewById(R.id.et_word);
        btn_right = (Button) findViewById(R.id.btn_right);
        lv_member = (PullToRefreshListView) findViewById(R.id.lv_member);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);

    }

    private void bindEvent() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);

        // Pulling stays off until a search succeeds, because paging needs a keyword and a page
        // size from the server.
        lv_member.setMode(PullToRefreshBase.Mode.DISABLED);

        members = new ArrayList<Member>();
        // The adapter's chat callback only shows a toast saying the feature is not available yet.
        mAdapter = new MemberAdapter(this, chatCallBack);
        lv_member.setAdapter(mAdapter);

        lv_member.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PageUtil computes the next page from how many members are loaded and the last
                // reported page size; no upper bound is checked here, so an exhausted search shows
                // up only as an empty page in the response.
                page = PageUtil.getPage(members.size(), pageSize);
                getData();
            }
        });

        lv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is skipped and the other positions map to members at position - 1, so
                // tapping position 3 opens members.get(2); the detail screen receives that
                // member's customerId and type.
                if (position != 0)// remove head
                {
                    {
                        Intent intent = new Intent(MemberSeach.this, MemberDetail.class);
                        intent.putExtra("customerId", members.get(position - 1).getCustomerId());
                        intent.putExtra("type", members.get(position - 1).getType());
                        startActivity(intent);
                    }
                }
            }

        });

        mDialog = LDialogs.alertProgress(this);

    }

    private MemberAdapter.MemberAdapterCallBack chatCallBack = new MemberAdapter.MemberAdapterCallBack() {

        @Override
        public void clickChat(int position) {
            Toast.makeText(getApplicationContext(), "此功能正在开发中", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                hideSoftInput(v);// 隐藏输入法
                keyword = et_word.getText().toString();
                // Only non-empty text starts a search; a new search always restarts at page 0 and
                // shows the progress dialog, which the response callbacks dismiss.
                if (keyword != null && !keyword.equals("")) {
                    page = 0;
                    mDialog.show();
                    getData();
                } else {
                    ToastUtil.show(this, "请输入关键字");
                }
                break;
            case R.id.btn_refresh:
                // Retry hides the error panel and repeats the request with the current keyword and
                // page, without showing the progress dialog.
                rl_error.setVisibility(View.GONE);
                getData();
                break;
        }
    }

    private void getData() {
        // An earlier request that has not yet failed, succeeded or been cancelled is cancelled
        // before the new one is sent, so only the newest request is tracked.
        if (httpHandler != null) {
            if (httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
                    && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                httpHandler.cancel();
            }
        }
        String url = Config.URL + "CustomerInfo/findList";
        RequestParams params = new RequestParams();
        // The branch comes from the logged-in boss info held by ApplicationEx; pageNo is sent as
        // the decimal string of page.
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("pageNo", String.valueOf(page));

        RequestCallBack<String> callBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                // The dialog is shown only for the search button, so it is dismissed here only if
                // it is actually showing.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only a status of 200 counts as success; any other status, or a body that is
                    // not a JSON object, shows the error panel and leaves the list unchanged.
                    if (object.optInt("status") == 200) {
                        // The first successful response turns on pulling in both directions.
                        lv_member.setMode(PullToRefreshBase.Mode.BOTH);
                        rl_error.setVisibility(View.GONE);

                        JSONObject data = object.optJSONObject("data");
                        pageSize = data.optInt("pageSize");
                        String pageItems = data.optString("pageItems");
                        List<Member> ms = FastJsonTools.getBeans(pageItems, Member.class);
                        // Page 0 replaces the list; a later page that comes back empty keeps the
                        // current list and tells the user there is no more data.
                        if (page == 0) {
                            members.clear();
                        } else {
                            if (ms.size() == 0) {
                                ToastUtil.show(MemberSeach.this, "没有更多数据");
                            }
                        }

                        members.addAll(ms);
                        mAdapter.updateToList(members);
                        // Chooses between the list and the empty panel based on the combined list
                        // size after appending.
                        noDate();
                    } else {
                        rl_error.setVisibility(View.VISIBLE);
                    }
                    // Ends the pull animation for every parsed response, whether or not its status
                    // was 200.
                    lv_member.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    lv_member.onRefreshComplete();
                    rl_error.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                lv_member.onRefreshComplete();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                rl_error.setVisibility(View.VISIBLE);
            }

        };
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * 空数据
     */
    private void noDate() {
        // Shows the list when at least one member is loaded, and otherwise hides it and shows the
        // empty panel; it is called only after a successful response.
        if (members.size() < 1) {
            lv_member.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
        } else {
            lv_member.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.GONE);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Uses the same non-final state check as getData; a request that has finished or was
        // already cancelled is left alone.
        if (httpHandler != null) {
            if (httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS
                    && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                httpHandler.cancel();
            }
        }
    }
}
