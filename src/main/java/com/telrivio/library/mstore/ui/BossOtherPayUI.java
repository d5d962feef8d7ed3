/*
 * Shows a checkout screen where the user picks one of four payment options and confirms. The
 * request then asks the server to move an appointment to target status "3" with the remaining
 * price. The selected option is kept in flag, which is read both when building the request and
 * when handling the reply. For option 0, a successful reply opens an overlay with a QR image built
 * from the returned code_url. For options 2 and 3, success sends the
 * "com.evnenor.phone.boss.shouyin" broadcast and closes the screen. A receiver registered in
 * onResume listens for a pay-success action, then hides the overlay and sends the same broadcast.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.CodeUtils;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BossOtherPayUI extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private LinearLayout ll_bossother_wx;
    private ImageView iv_bossother_wx;
    private LinearLayout ll_bossother_zfb;
    private ImageView iv_bossother_zfb;
    private LinearLayout ll_bossother_sk;
    private ImageView iv_bossother_sk;
    private LinearLayout ll_bossother_xj;
    private ImageView iv_bossother_xj;
    /**
     * Progress dialog, created in initData, shown on confirm and dismissed when the request ends
     * or the network check fails.
     */
    private Dialog mDialog;
    private TextView tv_bossother_price;
    /**
     * Both come from the launching Intent's extras and are sent unchanged; either is null if the
     * caller did not supply it.
     */
    private String appointmentId;
    private String remainingMoney;
    /**
     * Selected option index, 0 to 3, set only by the option rows in onClick; it starts at 0, so
     * confirming without tapping an option sends paymentsType "0".
     */
    private int flag = 0;
    /**
     * Guards onResume so the receiver is registered at most once, even though onResume runs on
     * every return to the foreground.
     */
    private boolean receiverRegistered = false;
    private ImageView iv_bossother_ok;
    /**
     * Overlay holding the QR title, image and close button; it is shown only by a successful
     * option-0 reply and hidden by the close button or the pay-success broadcast.
     */
    private RelativeLayout rl_otherpay_code;
    private TextView tv_otherpay_title;
    private ImageView iv_otherpay_code;
    private ImageView iv_otherpay_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_otherpayui);
        initUI();
        initData();
        bindEvent();
    }

    private void initData() {
        mDialog = BaseDialogs.alertProgress(this);
        appointmentId = getIntent().getStringExtra("appointmentId");
        remainingMoney = getIntent().getStringExtra("remainingMoney");
    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.msc_dingdanzhifu));
        tv_bossother_price = (TextView) findViewById(R.id.tv_bossother_price);

        ll_bossother_wx = (LinearLayout) findViewById(R.id.ll_bossother_wx);
        iv_bossother_wx = (ImageView) findViewById(R.id.iv_bossother_wx);
        ll_bossother_zfb = (LinearLayout) findViewById(R.id.ll_bossother_zfb);
        iv_bossother_zfb = (ImageView) findViewById(R.id.iv_bossother_zfb);
        ll_bossother_sk = (LinearLayout) findViewById(R.id.ll_bossother_sk);
        iv_bossother_sk = (ImageView) findViewById(R.id.iv_bossother_sk);
        ll_bossother_xj = (LinearLayout) findViewById(R.id.ll_bossother_xj);
        iv_bossother_xj = (ImageView) findViewById(R.id.iv_bossother_xj);
        iv_bossother_ok = (ImageView) findViewById(R.id.iv_bossother_ok);

        rl_otherpay_code = (RelativeLayout) findViewById(R.id.rl_otherpay_code);
        tv_otherpay_title = (TextView) findViewById(R.id.tv_otherpay_title);
        iv_otherpay_code = (ImageView) findViewById(R.id.iv_otherpay_code);
        iv_otherpay_delete = (ImageView) findViewById(R.id.iv_otherpay_delete);

        // Swallow touches so the views under the code overlay stay inactive
        rl_otherpay_code.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Every clickable view routes to this activity's onClick, which tells them apart by view id.
     */
    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        ll_bossother_wx.setOnClickListener(this);
        ll_bossother_zfb.setOnClickListener(this);
        ll_bossother_sk.setOnClickListener(this);
        ll_bossother_xj.setOnClickListener(this);
        iv_bossother_ok.setOnClickListener(this);
        iv_otherpay_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.ll_bossother_wx) {
            flag = 0;
            resetView();
            iv_bossother_wx.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.ll_bossother_zfb) {
            flag = 1;
            resetView();
            iv_bossother_zfb.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.ll_bossother_sk) {
            flag = 2;
            resetView();
            iv_bossother_sk.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.ll_bossother_xj) {
            flag = 3;
            resetView();
            iv_bossother_xj.setImageResource(R.drawable.btn_choose_selected);
        } else if (v.getId() == R.id.iv_bossother_ok) {
            mDialog.show();
            doPay();
        } else if (v.getId() == R.id.iv_otherpay_delete) {
            rl_otherpay_code.setVisibility(View.GONE);
        }
    }

    /**
     * Without a network connection no request is made and only the dialog is closed. Otherwise the
     * parameters are built from the extras, the stored user id and the flag-to-code mapping below.
     */
    private void doPay() {
        if (NetUtils.hasNetwork(this)) {
            String url = "http://api.shop.example/evnenor//checkout/changeAppointmentStatus";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("appointmentId", appointmentId);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            params.addBodyParameter("targetStatus", "3");
            params.addBodyParameter("remainingPrice",
                    remainingMoney);
            // The index is not sent as is. Flag 2 sends "3" and flag 3 sends "6". For example,
            // tapping the third row and confirming posts paymentsType "3".
            if (flag == 0) {
                params.addBodyParameter("paymentsType", "0");
            } else if (flag == 1) {
                params.addBodyParameter("paymentsType", "1");
            } else if (flag == 2) {
                params.addBodyParameter("paymentsType", "3");
            } else if (flag == 3) {
                params.addBodyParameter("paymentsType", "6");
            }
            // The callback reads flag at reply time, not the value captured when the request was
            // built.
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject obt) {

                    // Option 0 needs both status 200 and a data.resultCode of 0 before it can show
                    // a code; any other result is reported as a toast.
                    if (flag == 0) {
                        // 微信支付
                        if (obt.optInt("status") == 200) {
                            JSONObject data = obt.optJSONObject("data");
                            int resultCode = data.optInt("resultCode");
                            if (resultCode == 0) {
                                // payServiceCode is itself a JSON string, so it is parsed a second
                                // time to pull out code_url, which CodeUtils turns into the bitmap
                                // shown in the overlay.
                                String payService_code = data.optString("payServiceCode");
                                try {
                                    JSONObject jsonObject = new JSONObject(payService_code);
                                    String code_url = jsonObject.optString("code_url");
                                    Bitmap bitmap = CodeUtils.createImage(code_url);
                                    rl_otherpay_code.setVisibility(View.VISIBLE);
                                    tv_otherpay_title.setText(getString(R.string.msc_shiyongweixinsys));
                                    iv_otherpay_code.setImageBitmap(bitmap);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A negative resultCode always gets the fixed message; a positive
                                // one uses the server's resultMessage, falling back to a fixed
                                // text when that is empty.
                                if (resultCode < 0) {
                                    ToastUtils.showShort(BossOtherPayUI.this, getResources().getString(R.string.msc_bunengjiezhang));
                                } else {
                                    String resultMessage = data.optString("resultMessage");
                                    if (TextUtils.isEmpty(resultMessage)) {
                                        resultMessage = getString(R.string.msc_jiezhangsb1);
                                    }
                                    ToastUtils.showShort(BossOtherPayUI.this, resultMessage);
                                }
                            }
                        } else {
                            // The error text is taken from error.errorMsg only when the error
                            // object and that key are present; otherwise a generic payment-failure
                            // string is shown.
                            String errorMsg = null;
                            if (obt.has("error")) {
                                JSONObject error = obt.optJSONObject("error");
                                if (error != null) {
                                    if (error.has("errorMsg")) {
                                        errorMsg = error.optString("errorMsg");
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = getResources().getString(R.string.dsjt_zfsb);
                            }
                            ToastUtils.showShort(BossOtherPayUI.this, errorMsg);
                        }
                    } else if (flag == 1) {
                        // Option 1 ignores the reply's contents and only shows a message.
                        ToastUtils.showShort(BossOtherPayUI.this, getString(R.string.msc_zaijian));
                    } else {
                        // Options 2 and 3 finish the screen on status 200 after broadcasting, so
                        // listeners of that action can react before this screen closes.
                        if (obt.optInt("status") == 200) {
                            Intent intent = new Intent("com.evnenor.phone.boss.shouyin");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            // optJSONObject returns null when error is absent, so the null check
                            // picks the fallback message instead of failing.
                            JSONObject error = obt.optJSONObject("error");
                            String errorMsg = error != null ? error.optString("errorMsg") : null;
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showShort(BossOtherPayUI.this, errorMsg);
                            } else {
                                ToastUtils.showShort(BossOtherPayUI.this,
                                        getResources().getString(R.string.msc_huanzhongfangshizhifu));
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    ToastUtils.showShort(BossOtherPayUI.this, getString(R.string.data_error));
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }
            });
        } else {
            // The dialog was shown in onClick before doPay ran, so this branch must close it
            // itself.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            ToastUtils.showShort(this, getResources().getString(R.string.net_error));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        // 动态广播注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evnenor.mirror.designer.paySuccess");
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // this app reach it; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Reacts to the pay-success action by hiding the QR overlay and passing the event on through
     * the same broadcast that a successful option-2 or option-3 reply sends; unlike that path, it
     * does not finish the screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            rl_otherpay_code.setVisibility(View.GONE);
            Intent mIntent = new Intent("com.evnenor.phone.boss.shouyin");
            sendBroadcast(mIntent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
   

    /**
     * Sets all four indicators back to the normal image; callers then mark the chosen one as
     * selected.
     */
    private void resetView() {
        iv_bossother_wx.setImageResource(R.drawable.btn_choose_normal);
        iv_bossother_zfb.setImageResource(R.drawable.btn_choose_normal);
        iv_bossother_sk.setImageResource(R.drawable.btn_choose_normal);
        iv_bossother_xj.setImageResource(R.drawable.btn_choose_normal);
    }
}
