/*
 * Lets a store user browse movies by category in tabbed pages and choose one of two library rules:
 * all movies, or only added ones. onCreate wires the views, colours the rule menu from the current
 * videoRules value and then fetches the categories. The fetched list, movieClasses, is shared with
 * the inner pager adapter, which makes one FragmentMovie per category from its sortId. The
 * top-right button slides a menu in and out. Picking the other rule sends it to the server; on
 * success the rule is saved in the app-wide boss info, the menu is recoloured and
 * ACTION_UPDATE_DATA is broadcast.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MovieClass;
import com.evnenor.phone.boss.fragment.FragmentMovie;
import com.evnenor.phone.boss.net.Config;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能描述：影片控制
 */
public class MovieManage extends BaseActivity implements View.OnClickListener {

    private Button btn_left; // 返回按钮
    private TextView tv_title; // 标题
    private Button btn_right; // 下拉列表按钮
    private View list_layout_bg; // 列表背景
    private View list_layout; // 列表布局
    private TextView tv_movie_all;
    private TextView tv_movie_add;
    private TextView tv_no_data;//提示无数据
    /**
     * Backing list for the adapter. It is created once in bindEvent and afterwards only cleared
     * and refilled, so the adapter always reads the same instance.
     */
    private List<MovieClass> movieClasses;
    private View loading;//加载动画
    private FragmentPagerAdapter pagerAdapter;
    private RelativeLayout rl_error;// 错误信息布局
    private Button btn_refresh;
    /**
     * Action string of the broadcast sent after the rule changes. Receivers must register for this
     * exact string.
     */
    private static final String ACTION_UPDATE_DATA="com.evnenor.phone.boss.movie.update";// 影库规则更新后的刷新广播
    private TabPageIndicator indicator;
    private ViewPager vp_movie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_manage);
        initUI();
        bindEvent();
        initData();
        getMovieClass();
    }

    @Override
    protected void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right = (Button) findViewById(R.id.btn_right);
        list_layout_bg = findViewById(R.id.list_layout_bg);
        list_layout = findViewById(R.id.list_layout);
        tv_movie_all = (TextView) findViewById(R.id.tv_movie_all);
        tv_movie_add = (TextView) findViewById(R.id.tv_movie_add);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        loading = findViewById(R.id.loading);
        vp_movie = (ViewPager) findViewById(R.id.vp_movie);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
    }

    @Override
    protected void bindEvent() {
        tv_title.setText("影音管理");
        // 列表按钮添加选择效果
        btn_right.setBackgroundResource(R.drawable.btn_top_setting);
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        list_layout_bg.setOnClickListener(this);
        tv_movie_all.setOnClickListener(this);
        tv_movie_add.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        // The list must exist before the adapter is attached, because the pager asks the adapter
        // for getCount. While it is empty, no pages show until getMovieClass fills it.
        movieClasses=new ArrayList<>();
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        vp_movie.setAdapter(pagerAdapter);
        indicator.setViewPager(vp_movie);
    }

    private void initData() {
        // Colours the active rule pink and the other grey: 0 marks "all" and any other value marks
        // "added". setDataType calls this again after a successful change.
        if (ApplicationEx.getInstance().getBossInfo().getVideoRules()==0){
            tv_movie_all.setTextColor(Color.parseColor("#FF679A"));
            tv_movie_add.setTextColor(Color.parseColor("#333333"));
        }else{
            tv_movie_all.setTextColor(Color.parseColor("#333333"));
            tv_movie_add.setTextColor(Color.parseColor("#FF679A"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_refresh:// 刷新按钮
                // Retries the category fetch and hides the error panel. Without a network the
                // request is skipped and only a toast appears.
                getMovieClass();
                rl_error.setVisibility(View.GONE);
                break;
            case R.id.list_layout_bg:
                hintListLayout();
                break;
            case R.id.btn_left:// 返回按钮
                // 如果列表显示先进行列表动画
                if (list_layout.getVisibility()==View.VISIBLE){
                    // Back first closes an open menu, and only a press with the menu closed leaves
                    // the screen.
                    hintListLayout();
                }else{
                    MovieManage.this.finish();
                }
                break;
            case R.id.btn_right:
                // The menu cannot be toggled while a request is running.
                if (loading.getVisibility()==View.VISIBLE) return;
                if (list_layout.getVisibility()==View.VISIBLE){
                    hintListLayout();
                }else{
                    showListLayout();
                }
                break;
            case R.id.tv_movie_all:// 全部影片
                hintListLayout();
                // Sends a request only when the tapped rule is not the current one: "all" (0) only
                // when the rule is 1, and "added" (1) only when it is 0.
                if (ApplicationEx.getInstance().getBossInfo().getVideoRules()==1){
                    setDataType(0);
                }
                break;
            case R.id.tv_movie_add:
                hintListLayout();
                if (ApplicationEx.getInstance().getBossInfo().getVideoRules()==0){
                    setDataType(1);
                }
                break;
        }
    }

    /**
     * 功能描述：显示下拉列表
     */
    private void showListLayout() {
        // Taps on the button and the backdrop are disabled during the 300 ms animations and
        // re-enabled when the slide ends, so a tap cannot start a second animation midway.
        btn_right.setClickable(false);
        list_layout_bg.setClickable(false);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu counts as open only from here on, which is the state that the back and
                // right buttons check.
                list_layout.setVisibility(View.VISIBLE);
                btn_right.setClickable(true);
                list_layout_bg.setClickable(true);
            }

        });
        anim.setDuration(300);
        list_layout.startAnimation(anim);
        Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cashier_fade_in);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                list_layout_bg.setVisibility(View.VISIBLE);
            }
        });
        mAnimation.setDuration(300);
        list_layout_bg.startAnimation(mAnimation);
    }

    /**
     * 功能描述：隐藏弹出列表
     */
    private void hintListLayout() {
        // Mirrors showListLayout with 200 ms animations and also disables both menu items, so a
        // rule cannot be picked while the menu hides. The views end INVISIBLE rather than GONE,
        // and everything is re-enabled when the slide ends.
        btn_right.setClickable(false);
        tv_movie_all.setEnabled(false);
        tv_movie_add.setEnabled(false);
        list_layout_bg.setClickable(false);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_top);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                list_layout.setVisibility(View.INVISIBLE);
                btn_right.setClickable(true);
                list_layout_bg.setClickable(true);
                tv_movie_all.setEnabled(true);
                tv_movie_add.setEnabled(true);
            }

        });
        anim.setDuration(200);
        list_layout.startAnimation(anim);
        Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cashier_fade_out);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                list_layout_bg.setVisibility(View.INVISIBLE);
            }
        });
        mAnimation.setDuration(200);
        list_layout_bg.startAnimation(mAnimation);
    }

    /**
     * 功能描述：获取影片分类
     */
    private void getMovieClass() {
        if (!NetUtils.hasNetwork(this)) {
            ToastUtils.showShort(MovieManage.this,  "网络连接失败，请检查网络！");
            return;
        }
        // The category request sends only the user id.
        RequestParams params = new RequestParams(Config.GET_MOVIE_CLASS);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());// 用户id
        org.xutils.common.Callback.CommonCallback<JSONObject> callback = new org.xutils.common.Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure shows the error panel, whose refresh button calls getMovieClass again.
                loading.setVisibility(View.GONE);
                rl_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(result.toString());
                loading.setVisibility(View.GONE);//隐藏加载动画
                if (result.optInt("status") == 200) {
                    // The "data" field is a JSON string that is parsed into MovieClass beans.
                    String data = result.optString("data");
                    List<MovieClass> cls = FastJsonTools.getBeans(data, MovieClass.class);
                    // The loaded classes replace whatever the list already holds.
                    movieClasses.clear();
                    movieClasses.addAll(cls);
                    // When the list has items, both the adapter and the indicator are notified,
                    // because the indicator builds its own tabs. When it is empty, the pager is
                    // hidden and a "no categories" message is shown.
                    if (movieClasses.size()>0){
                        pagerAdapter.notifyDataSetChanged();
                        indicator.notifyDataSetChanged();
                    }else{
                        tv_no_data.setVisibility(View.VISIBLE);
                        vp_movie.setVisibility(View.GONE);
                        tv_no_data.setText("暂时还无分类！");
                    }
                } else {
                    String errorMeg = null; // 错误信息
                    // The message comes from error.errorMsg, with "获取数据失败" as the default. It
                    // stays null when the response has no "error" key.
                    if (result.has("error")) {
                        JSONObject error = result.optJSONObject("error");
                        if (error != null) {
                            if (error.has("errorMsg")) {
                                errorMeg = error.optString("errorMsg");
                            }
                        }
                        if (TextUtils.isEmpty(errorMeg)) {
                            errorMeg = "获取数据失败";
                        }
                    }
                    ToastUtils.showShort(MovieManage.this, errorMeg);
                }
            }
        };
        loading.setVisibility(View.VISIBLE);
        cancelable = x.http().get(params, callback);
    }

    /**
     * 功能描述：设置影库规则 videoRules（0全部影片 1已添加影片）
     */
    private void setDataType(final int type){
        // Sends the new rule as "0" or "1" with the user id. This method makes no network check
        // before sending.
        RequestParams params = new RequestParams(Config.SET_BRANCH_PROPERTIES);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());// 用户id
        params.addBodyParameter("videoRules",String.valueOf(type));
        org.xutils.common.Callback.CommonCallback<JSONObject> callback = new org.xutils.common.Callback.CommonCallback<JSONObject>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure leaves the stored rule and the menu colours unchanged, and shows the
                // same error panel.
                loading.setVisibility(View.GONE);
                rl_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(result.toString());
                loading.setVisibility(View.GONE);
                if (result.optInt("status") == 200) {
                    // The local rule changes only after the server accepts it. Then initData
                    // recolours the menu, and the broadcast lets any receiver registered for
                    // ACTION_UPDATE_DATA reload.
                    ApplicationEx.getInstance().getBossInfo().setVideoRules(type);
                    initData();
                    // 发送刷新广播
                    Intent mIntent = new Intent(ACTION_UPDATE_DATA);
                    sendBroadcast(mIntent);
                } else {
                    String errorMeg = null;
                    if (result.has("error")) {
                        JSONObject error = result.optJSONObject("error");
                        // This unbraced if covers only the nested if, so the empty-message default
                        // below still runs whenever "error" exists.
                        if (error != null)
                            if (error.has("errorMsg")) {
                                errorMeg = error.optString("errorMsg");
                            }
                        if (TextUtils.isEmpty(errorMeg)) errorMeg = "选择数据失败";
                    }
                    ToastUtils.showShort(MovieManage.this, errorMeg);
                }
            }
        };
        loading.setVisibility(View.VISIBLE);
        cancelable = x.http().get(params, callback);
    }


    /**
     * Inner class that reads the outer movieClasses directly, so its page count always equals the
     * list size.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
         public Fragment getItem(int position ) {
            // FragmentPagerAdapter calls this only when it has no stored fragment for the
            // position, so each position's FragmentMovie is built once from that category's
            // sortId.
            String sortId=movieClasses.get(position).getSortId();
            return FragmentMovie.newInstance(sortId);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Positions come from getCount, so the modulo leaves them unchanged; for example,
            // position 2 of 5 stays 2.
            return movieClasses.get(position % movieClasses.size()).getSortName();
        }

        @Override
        public int getCount() {

            return movieClasses.size();
        }
    }
}
