/*
 * Shows one movie passed in the launching Intent under "movie", fills the poster and text fields,
 * and lets the user add the movie to the store's list or remove it with a GET request. onCreate
 * must call initUI, bindEvent, initData and updateUI in that order, because bindEvent builds the
 * image options and updateUI needs the views, those options and movieInfo. The selection flag in
 * movieInfo is the shared state. onClick reads it to choose add or remove, the request callback
 * flips it on success, and leaving the screen hands it back to the caller as the "state" extra.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MovieInfo;
import com.evnenor.phone.boss.net.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能描述：影片详情
 */
public class MovieDetail extends BaseActivity implements View.OnClickListener{

    private Button btn_left;    // 返回按钮
    private TextView tv_title;  // 标题
    /**
     * Set from the Intent in initData. Its selectStatus string "0" means not added; any other
     * value is treated as added.
     */
    private MovieInfo movieInfo;// 影片信息
    private ImageView iv_picFile;// 影片海报
    private TextView tv_director;//影片导演
    private TextView tv_dateProduce;// 影片年代
    private TextView tv_playTime;// 影片时间
    private TextView tv_leadingRole;//影片主演
    private TextView tv_introduce; //影片简介
    private Button btn_add; // 加入影库按钮
    /**
     * Also used as a busy flag: while it is visible, taps on btn_add are ignored.
     */
    private View loading;//加载动画
    private DisplayImageOptions mOptions;// 图片加载参数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        initUI();
        bindEvent();
        initData();
        updateUI();
    }

    @Override
    protected void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_picFile= (ImageView) findViewById(R.id.iv_picFile);
        tv_director= (TextView) findViewById(R.id.tv_director);
        tv_dateProduce= (TextView) findViewById(R.id.tv_dateProduce);
        tv_playTime= (TextView) findViewById(R.id.tv_playTime);
        tv_leadingRole= (TextView) findViewById(R.id.tv_leadingRole);
        tv_introduce= (TextView) findViewById(R.id.tv_introduce);
        btn_add = (Button) findViewById(R.id.btn_add);
        loading = findViewById(R.id.loading);
    }

    @Override
    protected void bindEvent() {
        // The options are built here so that updateUI can pass them to displayImage. RGB_565
        // stores two bytes per pixel, and IN_SAMPLE_INT decodes with an integer subsample, which
        // keeps poster bitmaps small.
        mOptions = new DisplayImageOptions.Builder()
                // 设置图片正在加载的时候显示图片
                .showImageOnLoading(R.drawable.img_moren_picture_small)
                // 设置图片uri为空或者是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.move_pic_moren)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.move_pic_moren)
                // 缓存到内存
                .cacheInMemory(true)
                // 是否缓存到硬盘
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        btn_left.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:// 返回按钮
                Intent intent=new Intent();
                // Returns the current flag so the caller can show the new add/remove state. The
                // hardware back key also reaches this branch through onKeyDown.
                intent.putExtra("state",movieInfo.getSelectStatus());
                MovieDetail.this.setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_add:// 加入影库
                // Skips taps while a request is in flight, so a second tap cannot send a duplicate
                // add or remove.
                if (loading.getVisibility()!=View.GONE) return;
                // Only the exact string "0" adds straight away. Any other value, null included,
                // opens a confirm dialog, and removal runs only on confirm.
                if ("0".equals(movieInfo.getSelectStatus())) {// 0: 未选中 要添加
                    addMovie(0);
                } else { // 已选中
                    // 提示是否取消
                    BaseDialogs.showTwoBtnDialog(this, "温馨提示", "从添加列表中移除", true, new BaseDialogs.DialogClickListener() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void confirm() {
                            addMovie(1);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 功能描述：点击屏幕回退按钮
     * @param code
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // Only the back key is intercepted. It reuses btn_left's click so the result Intent is set
        // before finish, and returning true consumes the event.
        if (code!= KeyEvent.KEYCODE_BACK) return super.onKeyDown(code, event);
        btn_left.performClick();
        return true;
    }

    /**
     * 功能描述：数据初始化
     */
    private void initData() {
        btn_left.setVisibility(View.VISIBLE);
        // updateUI and onClick read this without a null check, so the launcher must put a
        // MovieInfo under "movie".
        movieInfo= (MovieInfo) getIntent().getSerializableExtra("movie");
    }

    /**
     * 功能描述：页面更新
     */
    private void updateUI() {
        // 是否设置了影库
        if (ApplicationEx.getInstance().getBossInfo().getVideoRules()==0){
            // A videoRules value of 0 hides the add button. Any other value shows it, with a
            // background that matches the current flag.
            btn_add.setVisibility(View.GONE);
        }else{
            btn_add.setVisibility(View.VISIBLE);
            if ("0".equals(movieInfo.getSelectStatus())){// 未选中
                btn_add.setBackgroundResource(R.drawable.btn_movie_tjlb_big);
            }else{
                btn_add.setBackgroundResource(R.drawable.btn_movie_ytjlb_big);
            }
        }
        tv_title.setText(  movieInfo.getName());
        // Loads asynchronously. A null or empty URL shows move_pic_moren, as set in mOptions.
        ImageLoader.getInstance().displayImage(movieInfo.getPicFile(), iv_picFile, mOptions);
        tv_director.setText("导演："+movieInfo.getDirector());
        // Each label, such as "导演：", is exactly three characters long, which is the range format
        // styles.
        format(tv_director);
        tv_dateProduce.setText("年代："+yearFormormat(movieInfo.getDateProduce()));
        format(tv_dateProduce);
        tv_playTime.setText("时长："+timeFormat(movieInfo.getPlayTime()));
        format(tv_playTime);
        tv_leadingRole.setText("主演："+movieInfo.getLeadingRole());
        format(tv_leadingRole);
        // A null or an empty introduction both fall back to the placeholder text.
        if (movieInfo.getIntroduce()!=null&&!"".equals(movieInfo.getIntroduce())){
            tv_introduce.setText("简介："+movieInfo.getIntroduce());
        }else{
            tv_introduce.setText("简介：暂无简介");
        }
        format(tv_introduce);
    }

    /**
     * 功能描述：调整样式
     * @param textView
     */
    private void format(TextView textView) {
        // Gives characters 0 to 2, the label, a smaller size and the label colour. The text must
        // be at least three characters long, which every caller guarantees by adding a label
        // first.
        Spannable span = new SpannableString(textView.getText());
        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.title_smaill_size)), 0, 3 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color)), 0, 3 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * Converts seconds to whole minutes, dropping the remainder: "5430" gives 90分钟 and "59" gives
     * 0分钟. Any result of stringToInt that is zero or negative gives 0分钟.
     */
    private String timeFormat(String data){
        int playTime=0;
        int seconds= Arith.stringToInt(data);
        if (seconds>0){
            playTime=seconds/60;
        }
        return playTime+"分钟";
    }

    /**
     * Keeps the first four characters, so "2015-06-01" becomes "2015". Strings of four characters
     * or fewer pass through unchanged, and null returns null, which the concatenation in updateUI
     * prints as "null".
     */
    private String yearFormormat(String data){
        if (data!=null&&data.length()>4){
            data=data.substring(0,4);
        }
        return data;
    }

    /**
     * 功能描述：添加影片到影库
     * @param type 0添加 1删除
     */
    private void addMovie(final int type) {
        // Without a network, nothing is sent and the spinner is not shown; the user only sees a
        // toast.
        if (!NetUtils.hasNetwork(this)) {
            ToastUtils.showShort(MovieDetail.this,  "网络连接失败，请检查网络！");
            return;
        }
        RequestParams params=null;
        // A type of 0 calls the add endpoint and any other value calls the cancel endpoint. Both
        // send the same three parameters.
        if (type==0){
             params = new RequestParams(Config.SET_BRANCH_MOVIE);
        }else{
             params = new RequestParams(Config.CANCEL_BRANCH_MOVIE);
        }
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());// 用户id
        params.addBodyParameter("type","1");// 门店用户
        params.addBodyParameter("contentId",movieInfo.getContentID());// 影片id
        org.xutils.common.Callback.CommonCallback<JSONObject> callback = new org.xutils.common.Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After an error the spinner hides, while the flag and the button background stay
                // as they were.
                loading.setVisibility(View.GONE);
                ToastUtils.showShort(MovieDetail.this,"网络连接超时，请重试！");
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(result.toString());
                loading.setVisibility(View.GONE);
                // Only status 200 counts as success. The flag and the background then switch to
                // the opposite state, so the next tap does the reverse action.
                if (result.optInt("status")==200) {
                   if (type==0){
                       movieInfo.setSelectStatus("1");
                       btn_add.setBackgroundResource(R.drawable.btn_movie_ytjlb_big);
                   }else{
                       movieInfo.setSelectStatus("0");
                       btn_add.setBackgroundResource(R.drawable.btn_movie_tjlb_big);
                   }
                } else {
                    String errorMeg = null; // 错误信息
                    // The message comes from error.errorMsg, with a type-specific default when
                    // that is missing or empty. When the response has no "error" key, errorMeg
                    // stays null and goes to the toast as it is.
                    if (result.has("error")) {
                        JSONObject error = result.optJSONObject("error");
                        if (error != null) {
                            if (error.has("errorMsg")) {
                                errorMeg = error.optString("errorMsg");
                            }
                        }
                        if (TextUtils.isEmpty(errorMeg)) {
                            if (type==0){
                                errorMeg = "添加失败，请重试！";
                            }else{
                                errorMeg = "取消失败，请重试！";
                            }
                        }
                    }
                    ToastUtils.showShort(MovieDetail.this, errorMeg);
                }
            }
        };
        // The spinner is shown just before sending, which also turns on the guard in onClick. The
        // request handle is kept in the inherited cancelable field.
        loading.setVisibility(View.VISIBLE);
        cancelable = x.http().get(params, callback);
    }

}
