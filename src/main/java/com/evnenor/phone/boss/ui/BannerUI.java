/*
 * Lets the boss choose one of four banner types, tv_1 to tv_4 for types 0 to 3, with a mark icon
 * on the chosen row. On opening it shows the progress dialog and loads the user's info, marking
 * the row for the stored bannerType. Any value outside 0 to 3 marks the first row. A tap on a row
 * clears every mark, marks that row, records its index in bannerType and sends it to the server. A
 * reply with status 200 closes the screen. Both requests share mDialog and dismiss it in
 * onFinished, whatever the outcome.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.ButtonDrawable;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BannerUI extends BaseActivity implements View.OnClickListener{
    private ImageButton btn_back;
    private TextView tv_title;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    /**
     * One progress dialog serves both the initial query and the save request.
     */
    private Dialog mDialog;
    /**
     * Holds the index of the row last tapped, which send2Net sends.
     */
    private int bannerType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_ui);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        mDialog = BaseDialogs.alertProgress(this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("Banner设置");
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        // The dialog is shown before the request starts, and the request's onFinished dismisses
        // it.
        mDialog.show();
        getDataFromNet();
    }

    /**
     * 查询bannerType
     */
    private void getDataFromNet(){
        String url = Config.HOST + "/User/queryUserInfo";
        RequestParams params = new RequestParams(url);
        // Both parameters go into the request built for x.http().get. role is sent as the fixed
        // string "1".
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("role", "1");
        x.http().get(params,new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(BannerUI.this, "获取数据失败");
            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {

                // Success is judged by the "status" field in the JSON body, not by the HTTP code.
                if(result.optInt("status") == 200){
                    JSONObject data = result.optJSONObject("data");
                    int bindingStatus = data.optInt("bannerType");
                    // bannerType maps to the row of the same index. For example, 2 marks tv_3, and
                    // anything unexpected falls back to tv_1.
                    switch (bindingStatus){
                        case 0:
                            ButtonDrawable.setDrawableRight(BannerUI.this, R.drawable.icon_redbag_selected, tv_1);
                            break;
                        case 1:
                            ButtonDrawable.setDrawableRight(BannerUI.this, R.drawable.icon_redbag_selected, tv_2);
                            break;
                        case 2:
                            ButtonDrawable.setDrawableRight(BannerUI.this, R.drawable.icon_redbag_selected, tv_3);
                            break;
                        case 3:
                            ButtonDrawable.setDrawableRight(BannerUI.this, R.drawable.icon_redbag_selected, tv_4);
                            break;
                        default:
                            ButtonDrawable.setDrawableRight(BannerUI.this, R.drawable.icon_redbag_selected, tv_1);
                            break;
                    }
                }else{
                    JSONObject error = result.optJSONObject("error");
                    // The server's errorMsg is shown if present; otherwise a generic failure
                    // message is shown.
                    String errorMsg = error == null ? "" : error.optString("errorMsg");
                    if(TextUtils.isEmpty(errorMsg)){
                        ToastUtils.showShort(BannerUI.this, "获取数据失败");
                    }else{
                        ToastUtils.showShort(BannerUI.this, errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Marks are cleared before the switch, for every click including back, so at most one row
        // carries the mark afterwards.
        clearMarks();
        switch(v.getId()){
            case R.id.tv_1:
                bannerType = 0;
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected, tv_1);
                send2Net();
                break;
            case R.id.tv_2:
                bannerType = 1;
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected, tv_2);
                send2Net();
                break;
            case R.id.tv_3:
                bannerType = 2;
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected, tv_3);
                send2Net();
                break;
            case R.id.tv_4:
                bannerType = 3;
                ButtonDrawable.setDrawableRight(this, R.drawable.icon_redbag_selected, tv_4);
                send2Net();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void clearMarks(){
        // getCompoundDrawables returns left, top, right and bottom in that order. Passing null at
        // index 2 drops only the right-hand mark and keeps the other three drawables.
        for (TextView tv : new TextView[]{tv_1, tv_2, tv_3, tv_4}) {
            Drawable[] d = tv.getCompoundDrawables();
            tv.setCompoundDrawables(d[0], d[1], null, d[3]);
        }
    }

    private void send2Net(){
        // Each tap sends a new request right away and shows the dialog until onFinished.
        mDialog.show();
        String url = Config.HOST + "/system/setBannerTypeForBoss";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        // The selected index goes out as its decimal string, for example "3" for tv_4.
        params.addBodyParameter("bannerType", String.valueOf(bannerType));
        x.http().get(params,new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(BannerUI.this, "修改设置失败，请重试");
            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if(result.optInt("status") == 200){
                    ToastUtils.showShort(BannerUI.this, "修改设置成功");
                    // The screen closes only on a status-200 reply. On failure it stays open, with
                    // the tapped row still marked.
                    finish();
                }else{
                    JSONObject error = result.optJSONObject("error");
                    String errorMsg = error == null ? "" : error.optString("errorMsg");
                    if(TextUtils.isEmpty(errorMsg)){
                        ToastUtils.showShort(BannerUI.this, "修改设置失败，请重试");
                    }else{
                        ToastUtils.showShort(BannerUI.this, errorMsg);
                    }
                }
            }
        });
    }

}
