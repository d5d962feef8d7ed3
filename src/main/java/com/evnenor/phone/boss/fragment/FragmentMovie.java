/*
 * Shows one category's movies in a pull-to-refresh grid, loaded page by page from the server, and
 * lets the user select or deselect each movie. onCreateView inflates and wires the views and
 * registers a broadcast receiver, and onActivityCreated then starts the first load. getMovieInfo
 * fills the shared movieInfos list. The adapter, the item-click handler and the select/deselect
 * flow all read that list by position. A selection change is written back either from addMovie's
 * server reply or from the detail screen's result, which is matched to its entry through
 * clickPosition.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.MovieInfoAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MovieInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.MovieDetail;
import com.evnenor.phone.boss.util.PageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentMovie extends BaseFragment {
    /**
     * Request code for the detail screen; onActivityResult applies a returned state only when it
     * sees this code.
     */
    private final static int GOTO_DETAIL = 1001;
    /**
     * Broadcast action that only makes the adapter redraw its current items; it does not reload
     * anything from the server.
     */
    private final static String ACTION_UPDATE_DATA = "com.evnenor.phone.boss.movie.update";
    private View mBaseView;
    private Activity mContext;
    private PullToRefreshGridView gv_movie_info;
    private MovieInfoAdapter movieAdapter;
    /**
     * Zero-based page index sent as pageNo; the success handler replaces the list when it is 0 and
     * appends to it for any other value.
     */
    private int page = 0;
    private int pageSize = 15;
    private TextView tv_no_data;
    private View loading;
    private List<MovieInfo> movieInfos;
    /**
     * Position of the last tapped grid item, -1 until the first tap; onActivityResult uses it to
     * find the entry the detail screen's state belongs to.
     */
    private int clickPosition = -1;
    private RelativeLayout rl_error;
    private Button btn_refresh;
    /**
     * Category id read from the arguments in initUI and sent with every list request; it is null
     * when the fragment was built without arguments.
     */
    private String sortId;

    /**
     * Stores the category id in the argument bundle so it is kept when the fragment is re-created;
     * initUI reads it back under the same "sortId" key.
     */
    public static FragmentMovie newInstance(String sortId) {

        FragmentMovie f = new FragmentMovie();
        Bundle args = new Bundle();
        args.putString("sortId", sortId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_movie_manage, container, false);
        // initUI must run before bindEvent, because bindEvent attaches listeners to the views that
        // initUI looks up.
        initUI();
        bindEvent();
        // Registered here and unregistered in onDestroyView, so each new view registers the
        // receiver once more.
        hairReceiver();
        return mBaseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Spinner for the first load; the callbacks hide it, and clickButton ignores taps while it
        // is visible.
        loading.setVisibility(View.VISIBLE);
        getMovieInfo();
    }

    @Override
    protected void initUI() {
        gv_movie_info = (PullToRefreshGridView) mBaseView.findViewById(R.id.gv_movie_info);
        loading = mBaseView.findViewById(R.id.loading);
        tv_no_data = (TextView) mBaseView.findViewById(R.id.tv_no_data);
        rl_error = (RelativeLayout) mBaseView.findViewById(R.id.error);
        btn_refresh = (Button) mBaseView.findViewById(R.id.btn_refresh);
        sortId = getArguments() != null ? getArguments().getString("sortId") : null;
    }

    @Override
    protected void bindEvent() {
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with the current page value, which is not reset to 0 here.
                loading.setVisibility(View.VISIBLE);
                getMovieInfo();
                rl_error.setVisibility(View.GONE);
            }
        });
        gv_movie_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resets to the first page so the success handler clears the old items before
                // adding the new ones.
                page = 0;
                getMovieInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The next page index comes from PageUtil, based on how many items are loaded and
                // the page size, so it follows what was actually received rather than a running
                // counter.
                page = PageUtil.getPage(movieInfos.size(), pageSize);
                getMovieInfo();
            }
        });
        // Created once and handed to the adapter; later loads change this same instance in place,
        // so replacing it would leave the adapter showing a stale list.
        movieInfos = new ArrayList<>();
        movieAdapter = new MovieInfoAdapter(mContext, movieInfos, adapterCallBack);
        gv_movie_info.setAdapter(movieAdapter);
        gv_movie_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = position;
                Intent mIntent = new Intent(mContext, MovieDetail.class);
                Bundle mBundle = new Bundle();
                // Passes the tapped movie object to the detail screen; the cast throws at runtime
                // unless MovieInfo implements Serializable.
                mBundle.putSerializable("movie", (Serializable) movieInfos.get(position));
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, GOTO_DETAIL);
            }
        });
    }

    private void getMovieInfo() {
        // With no network the request is skipped, and both the loading view and the
        // pull-to-refresh indicator are stopped so neither keeps spinning.
        if (!NetUtils.hasNetwork(mContext)) {
            ToastUtils.showShort(mContext, "网络连接失败，请检查网络！");
            loading.setVisibility(View.GONE);
            gv_movie_info.onRefreshComplete();
            return;
        }
        // Cancels a request still in flight so an older page can't land after a newer one.
        // Only list requests are stored here, so a pending add or remove is not cancelled.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        RequestParams params = new RequestParams(Config.GET_CLASS_MOVIE_INFO);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("sortId", sortId);
        params.addBodyParameter("pageNo", String.valueOf(page));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(result.toString());
                loading.setVisibility(View.GONE);
                try {
                    // Any status other than 200 is handled as an application error, even though
                    // the HTTP call itself succeeded.
                    if (result.optInt("status") == 200) {
                        JSONObject data = result.optJSONObject("data");
                        int totalPage = data.optInt("totalPage");
                        int pageNo = data.optInt("pageNo");
                        // pageNo is zero-based, so the last page is totalPage - 1. For example,
                        // totalPage 3 with pageNo 2 turns off pull-up and leaves only pull-down.
                        // With totalPage 0, pageNo 0 is >= -1, so pull-up is turned off too.
                        if (pageNo >= totalPage - 1) {
                            gv_movie_info.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            gv_movie_info.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        JSONArray pageItems = data.optJSONArray("pageItems");
                        if (pageItems != null && pageItems.length() > 0) {
                            // Only the first page item is read; its contentList string holds the
                            // JSON array that is parsed into MovieInfo beans.
                            String contentList = pageItems.getJSONObject(0).optString("contentList");
                            List<MovieInfo> mis = FastJsonTools.getBeans(contentList, MovieInfo.class);
                            // Clearing only on page 0 makes a pull-down replace the list, while a
                            // pull-up appends after the existing items.
                            if (page == 0) {
                                movieInfos.clear();
                            }
                            movieInfos.addAll(mis);
                            movieAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the grid so movies from an earlier load
                            // don't linger; an empty later page leaves the list unchanged.
                            if (page == 0) {
                                movieInfos.clear();
                                movieAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // errorMsg stays null when the response has no "error" key, because the
                        // default text is only set inside that branch.
                        String errorMsg = null;
                        if (result.has("error")) {
                            JSONObject error = result.optJSONObject("error");
                            if (error != null && error.has("errorMsg")) {
                                errorMsg = error.optString("errorMsg");
                            }
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "获取数据失败";
                            }
                        }
                        ToastUtils.showShort(mContext, errorMsg);
                    }
                    // Reached for both a 200 status and a server error, so the refresh indicator
                    // stops and the empty-state view is recomputed in either case.
                    gv_movie_info.onRefreshComplete();
                    noData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a transport failure the error panel with the retry button is shown; the list
                // and the empty-state view are left as they were.
                loading.setVisibility(View.GONE);
                rl_error.setVisibility(View.VISIBLE);
                gv_movie_info.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
        // Keeps the handle so the next getMovieInfo call can cancel this request.
        cancelable = x.http().get(params, callback);
    }

    /**
     * Shows the grid when at least one movie is loaded, and otherwise hides it and shows the "no
     * data" text instead.
     */
    private void noData() {
        if (movieInfos != null && movieInfos.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            gv_movie_info.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            gv_movie_info.setVisibility(View.GONE);
            tv_no_data.setText("此分类下暂无数据");
        }
    }

    private MovieInfoAdapter.MovieInfoAdapterCallBack adapterCallBack = new MovieInfoAdapter.MovieInfoAdapterCallBack() {
        @Override
        public void clickButton(final int position) {
            // Ignores the tap while the loading view is showing, which covers both a list load and
            // a pending add or remove, since addMovie shows the same view.
            if (loading.getVisibility() == View.GONE) {
                // Status "0" means not selected, so adding runs at once, while removing asks for
                // confirmation first; both go through addMovie, which picks the endpoint from the
                // current status.
                if ("0".equals(movieInfos.get(position).getSelectStatus())) {
                    addMovie(position);
                } else {
                    BaseDialogs.showTwoBtnDialog(mContext, "温馨提示",
                            "从添加列表中移除", true,
                            new BaseDialogs.DialogClickListener() {
                                @Override
                                public void confirm() {
                                    addMovie(position);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                }
            }
        }
    };

    private void addMovie(final int position) {
        if (!NetUtils.hasNetwork(mContext)) {
            ToastUtils.showShort(mContext, "网络连接失败，请检查网络！");
            return;
        }
        // Captured now so the callback updates this object rather than whatever sits at the
        // position when the reply arrives.
        final MovieInfo movie = movieInfos.get(position);
        RequestParams params;
        // Status "0" picks the set endpoint and any other status picks the cancel endpoint, so one
        // method handles both adding and removing.
        if ("0".equals(movieInfos.get(position).getSelectStatus())) {
            params = new RequestParams(Config.SET_BRANCH_MOVIE);
        } else {
            params = new RequestParams(Config.CANCEL_BRANCH_MOVIE);
        }
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("contentId", movieInfos.get(position).getContentID());
        Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(result.toString());
                loading.setVisibility(View.GONE);
                if (result.optInt("status") == 200) {
                    // The local status is flipped only after the server confirms the change; here
                    // it still holds the value from before the request, so "0" becomes "1" and
                    // anything else becomes "0".
                    if ("0".equals(movie.getSelectStatus())) {
                        movie.setSelectStatus("1");
                        movieAdapter.notifyDataSetChanged();
                    } else {
                        movie.setSelectStatus("0");
                        movieAdapter.notifyDataSetChanged();
                    }
                } else {
                    String errorMsg = null;
                    if (result.has("error")) {
                        JSONObject error = result.optJSONObject("error");
                        if (error != null && error.has("errorMsg")) {
                            errorMsg = error.optString("errorMsg");
                        }
                        if (TextUtils.isEmpty(errorMsg)) {
                            // The fallback message is chosen from the unchanged status, so it
                            // names the operation that failed.
                            if ("0".equals(movie.getSelectStatus())) {
                                errorMsg = "添加失败，请重试！";
                            } else {
                                errorMsg = "取消失败，请重试！";
                            }
                        }
                    }
                    ToastUtils.showShort(mContext, errorMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading.setVisibility(View.GONE);
                ToastUtils.showShort(mContext, "网络连接超时，请重试！");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
        // Shown before sending so that clickButton rejects further taps until a callback hides it
        // again.
        loading.setVisibility(View.VISIBLE);
        x.http().get(params, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports the movie's selection status in the "state" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == GOTO_DETAIL) {
            String state = data.getStringExtra("state");
            // Skips the update when no item was tapped, when no state came back, or when the list
            // has shrunk below the recorded position, for example after a refresh.
            if (clickPosition != -1 && state != null && movieInfos != null && movieInfos.size() > clickPosition) {
                // The adapter is notified only when the status actually changed.
                if (!state.equals(movieInfos.get(clickPosition).getSelectStatus())) {
                    movieInfos.get(clickPosition).setSelectStatus(state);
                    movieAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made by hairReceiver from onCreateView.
        mContext.unregisterReceiver(updateReceiver);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_UPDATE_DATA)) {
                if (movieAdapter != null) {
                    movieAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Registers updateReceiver on the activity for ACTION_UPDATE_DATA. onDestroyView unregisters
     * it exactly once, so this should run only once per view.
     */
    private void hairReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_UPDATE_DATA);
        mContext.registerReceiver(updateReceiver, myIntentFilter);
    }
}
