/*
 * Shows one appointment's checkout details and lets the user settle it, cancel it, or record its
 * sehao value. onCreate runs initUI, initData and bindEvent in that order. bindEvent starts
 * getData, whose result procressData turns into visible views and into the fields userId,
 * serviceList, yuePrice and youhuiquanPrice. The click handler, doPay and getParams later read
 * those fields. Flags 2 and 3 post the payment and close the screen. Flag 0 shows a QR code
 * instead. That payment's completion comes back through the broadcast receiver registered in
 * onResume, which reloads the data.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.mstore.adapter.BossShouYinItemAdapter;
import com.telrivio.library.mstore.bean.BossPayListItem;
import com.telrivio.library.mstore.bean.BossShouYinBean;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.CodeUtils;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * 消费结算
 *
 */
public class BossFuWuDetailsUI extends BaseActivity implements View.OnClickListener {
    /**
     * Progress dialog created in initData. It is shown before the sehao and payment requests and
     * dismissed in their callbacks. The cancel request does not use it.
     */
    private Dialog mDialog;
    private ImageButton btn_back;
    private TextView tv_title;
    private TextView tv_boss_item_gm_name;
    private TextView tv_boss_item_gm_dingdanhao;
    private MyListView mlv_boss_item_gm;
    private TextView tv_boss_item_price;
    private ImageView iv_boss_item_gm;
    private TextView tv_pay_title;
    private ImageView iv_fuwudetails_code;
    private ImageView iv_fuwudetails_delete;
    private TextView tv_pay_wx;
    private TextView tv_pay_zfb;
    private TextView tv_pay_xj;
    private TextView tv_pay_sk;
    private TextView tv_pay_hyk;
    private TextView tv_fuwudetails_title;
    private LinearLayout ll_boss_fwdetails_wx;
    private LinearLayout ll_boss_fwdetails_zfb;
    private LinearLayout ll_boss_fwdetails_xj;
    private LinearLayout ll_boss_fwdetails_hyk;
    private LinearLayout ll_boss_fwdetails_sk;
    private RelativeLayout rl_fuwudetails_code;
    private ScrollView scrollview_boss_fuwudetails;
    private LinearLayout ll_boss_fwdetails_pay;
    private View boss_progress;
    private ImageView progress_image;
    private NetMessageView view_boss_netmessage;
    private TextView tv_boss_fuwudetails_paystyle;
    private LinearLayout ll_boss_fuwudetails_paystyle;
    private TextView tv_boss_fwdetails_totalprice;
    private ImageView iv_boss_fwdetails_okpay;
    private TextView tv_boss_fuwudetails_sehao;
    private TextView tv_boss_fwdetails_ps;
    private EditText et_boss_fuwudetails_sehao;
    private ImageView iv_boss_fuwudetails_sehao;
    private LinearLayout ll_boss_fuwudetails_sehao;
    private LinearLayout ll_boss_fuwudetails_edit_sehao;
    /**
     * Read from the launching Intent. When true, procressData hides the sehao section whether or
     * not a value exists.
     */
    private boolean isDaiShouYin;

    /**
     * Set from the fetched bean on every load. doPay sends it as customerUserId only when it is
     * non-empty, and the member-card option forwards it.
     */
    private String userId;
    /**
     * Read from the launching Intent and used as the key of every request this screen makes.
     */
    private String appointmentId;
    /**
     * Forwarded to BossMemberCardUI only when isFromScan is true.
     */
    private String mirrorUserId;

    /**
     * Intent extra, defaulting to 0, handed back unchanged in the result Intent after a successful
     * cancel.
     */
    private int position;
    /**
     * Assigned in procressData, so it is null until the first successful load. getParams iterates
     * it and the member-card option serializes it.
     */
    private List<ServiceListItem> serviceList;
    /**
     * Static handle to the latest created instance. onDestroy clears it only if it still points to
     * this instance, so a newer instance is not cleared by an older one being destroyed.
     */
    private static BossFuWuDetailsUI myActivity;
    /**
     * Set once the receiver is registered in onResume, so later resumes do not register it again.
     */
    private boolean isReceiverRegistered;
    /**
     * Intent extra. When true, procressData locks the payment choice to flag 4 and hides the other
     * options.
     */
    private boolean isFromScan;

    // 0-微信支付  1-支付宝支付  2-现金支付 3-刷卡支付 4-会员卡支付
    private int flag = 4;

    private String totalPrice = "";
    /**
     * Overwritten from the bean only when isBalance is 1; otherwise it keeps its previous value,
     * which starts empty.
     */
    private String yuePrice = "";
    /**
     * Overwritten from the bean only when isCoupon is 1; otherwise it keeps its previous value,
     * which starts empty.
     */
    private String youhuiquanPrice = "";


    /**
     * Dispatches on the clicked view's id. The five payment rows only store a choice in flag and
     * highlight it. The confirm button then acts on whatever flag holds at that moment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            //页面关闭
            finish();
        } else if (v.getId() == R.id.iv_boss_item_gm) {
            //取消按钮
            BaseDialogs.showTwoBtnDialog(BossFuWuDetailsUI.this, getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.msc_querenquxiaofwdd), new BaseDialogs.DialogClickListener() {
                @Override
                public void confirm() {
                    // Runs only after the user confirms in the two-button dialog; choosing cancel
                    // does nothing.
                    docancelbill();
                }

                @Override
                public void cancel() {

                }
            });

        } else if (v.getId() == R.id.ll_boss_fwdetails_wx) {
            //微信支付
            flag = 0;
            // Every label is reset before one is highlighted, so only the chosen option keeps the
            // highlight colour.
            resetTextColor();
            tv_pay_wx.setTextColor(getResources().getColor(R.color.confirm_mormal));
        } else if (v.getId() == R.id.ll_boss_fwdetails_zfb) {
            //支付宝支付
            flag = 1;
            resetTextColor();
            tv_pay_zfb.setTextColor(getResources().getColor(R.color.confirm_mormal));
        } else if (v.getId() == R.id.ll_boss_fwdetails_xj) {
            //现金支付
            flag = 2;
            resetTextColor();
            tv_pay_xj.setTextColor(getResources().getColor(R.color.confirm_mormal));
        } else if (v.getId() == R.id.ll_boss_fwdetails_hyk) {
            //会员卡支付
            flag = 4;
            resetTextColor();
            tv_pay_hyk.setTextColor(getResources().getColor(R.color.confirm_mormal));
        } else if (v.getId() == R.id.ll_boss_fwdetails_sk) {
            //刷卡支付
            flag = 3;
            resetTextColor();
            tv_pay_sk.setTextColor(getResources().getColor(R.color.confirm_mormal));
        } else if (v.getId() == R.id.iv_boss_fwdetails_okpay) {
            // Flags 0, 2 and 3 show the progress dialog and post through doPay with the same
            // number. Flag 1 only shows a toast. Flag 4 hands off to BossMemberCardUI instead of
            // posting here.
            switch (flag) {
                case 0:
                    //微信支付
                    mDialog.show();
                    doPay(0);
                    break;
                case 1:
                    //支付宝支付
                    ToastUtils.showShort(BossFuWuDetailsUI.this, "正在建设中...");
                    break;
                case 2:
                    //现金支付
                    mDialog.show();
                    doPay(2);
                    break;
                case 3:
                    //刷卡支付
                    mDialog.show();
                    doPay(3);
                    break;
                case 4:
                    //会员卡支付
                    Intent intent = new Intent(BossFuWuDetailsUI.this, BossMemberCardUI.class);
                    Bundle bundle = new Bundle();
                    // The cast requires the runtime list returned by the bean to be Serializable,
                    // or a ClassCastException is thrown. The list is null if no load has succeeded
                    // yet.
                    bundle.putSerializable("serviceList", (Serializable) serviceList);
                    // The scan marker and mirrorUserId are added only for scanned orders, so the
                    // member-card screen can tell the two entry paths apart.
                    if (isFromScan) {
                        bundle.putBoolean("isFromScan", true);
                        bundle.putString("mirrorUserId", mirrorUserId);

                    }
                    bundle.putString("userId", userId);
                    bundle.putString("appointmentId", appointmentId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        } else if (v.getId() == R.id.iv_fuwudetails_delete) {
            //关闭微信二维码
            rl_fuwudetails_code.setVisibility(View.GONE);

        } else if (v.getId() == R.id.iv_boss_fuwudetails_sehao) {
            //提交色号
            String sehao = et_boss_fuwudetails_sehao.getText().toString().trim();
            // The text is trimmed first, so whitespace-only input counts as empty and no request
            // is sent.
            if (TextUtils.isEmpty(sehao)) {
                ToastUtils.showShort(BossFuWuDetailsUI.this, getResources().getString(R.string.sousuoneirong));
                return;
            }
            // The dialog is dismissed in sendSeHao2net's onFinished, which runs after both success
            // and error.
            mDialog.show();
            sendSeHao2net(sehao);

        }

    }

    /**
     * Returns the instance stored in onCreate. It returns null before any instance is created and
     * after that instance is destroyed.
     */
    public static BossFuWuDetailsUI getInstance() {

        return myActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_fuwudetailsui);
        // The static handle is set before any view setup, so getInstance already returns this
        // instance while the first load is in flight.
        myActivity = this;
        // initUI must come before initData, which colours views looked up here. bindEvent must
        // come last because its getData call needs the appointmentId read in initData.
        initUI();
        initData();
        bindEvent();
    }

    private void initData() {
        // Created before any listener is attached, so every click path that calls mDialog.show
        // finds it non-null.
        mDialog = BaseDialogs.alertProgress(this);

        isFromScan = getIntent().getBooleanExtra("isFromScan", false);
        appointmentId = getIntent().getStringExtra("appointmentId");
        isDaiShouYin = getIntent().getBooleanExtra("isDaiShouYin", false);
        mirrorUserId = getIntent().getStringExtra("mirrorUserId");
        // Defaults to 0 when the caller supplies no position.
        position = getIntent().getIntExtra("position", 0);

        //默认显示
        tv_boss_item_gm_name.setTextColor(getResources().getColor(R.color.confirm_mormal));
        tv_boss_item_price.setTextColor(getResources().getColor(R.color.title_text));

    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.dsjt_dingdanxq));

        tv_boss_item_gm_name = (TextView) findViewById(R.id.tv_boss_item_gm_name);
        tv_boss_item_gm_dingdanhao = (TextView) findViewById(R.id.tv_boss_item_gm_dingdanhao);
        mlv_boss_item_gm = (MyListView) findViewById(R.id.mlv_boss_item_gm);
        tv_boss_item_price = (TextView) findViewById(R.id.tv_boss_item_price);
        iv_boss_item_gm = (ImageView) findViewById(R.id.iv_boss_item_gm);
        tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);

        // The same image view serves as the cancel-order button. procressData hides it for
        // completed orders and for scanned orders.
        iv_boss_item_gm.setImageResource(R.drawable.btn_billdetails_bill_cancel);

        ll_boss_fwdetails_wx = (LinearLayout) findViewById(R.id.ll_boss_fwdetails_wx);
        ll_boss_fwdetails_zfb = (LinearLayout) findViewById(R.id.ll_boss_fwdetails_zfb);
        ll_boss_fwdetails_xj = (LinearLayout) findViewById(R.id.ll_boss_fwdetails_xj);
        ll_boss_fwdetails_hyk = (LinearLayout) findViewById(R.id.ll_boss_fwdetails_hyk);
        ll_boss_fwdetails_sk = (LinearLayout) findViewById(R.id.ll_boss_fwdetails_sk);
        rl_fuwudetails_code = (RelativeLayout) findViewById(R.id.rl_fuwudetails_code);
        tv_fuwudetails_title = (TextView) findViewById(R.id.tv_fuwudetails_title);
        iv_fuwudetails_code = (ImageView) findViewById(R.id.iv_fuwudetails_code);

        iv_fuwudetails_delete = (ImageView) findViewById(R.id.iv_fuwudetails_delete);
        tv_pay_wx = (TextView) findViewById(R.id.tv_pay_wx);
        tv_pay_zfb = (TextView) findViewById(R.id.tv_pay_zfb);
        tv_pay_xj = (TextView) findViewById(R.id.tv_pay_xj);
        tv_pay_sk = (TextView) findViewById(R.id.tv_pay_sk);
        tv_pay_hyk = (TextView) findViewById(R.id.tv_pay_hyk);
        scrollview_boss_fuwudetails = (ScrollView) findViewById(R.id.scrollview_boss_fuwudetails);
        ll_boss_fwdetails_pay = (LinearLayout) findViewById(R.id.ll_boss_fwdetails_pay);
        boss_progress = findViewById(R.id.boss_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_boss_netmessage = (NetMessageView) findViewById(R.id.view_boss_netmessage);
        tv_boss_fuwudetails_paystyle = (TextView) findViewById(R.id.tv_boss_fuwudetails_paystyle);
        ll_boss_fuwudetails_paystyle = (LinearLayout) findViewById(R.id.ll_boss_fuwudetails_paystyle);
        tv_boss_fwdetails_totalprice = (TextView) findViewById(R.id.tv_boss_fwdetails_totalprice);
        iv_boss_fwdetails_okpay = (ImageView) findViewById(R.id.iv_boss_fwdetails_okpay);

        ll_boss_fuwudetails_sehao = (LinearLayout) findViewById(R.id.ll_boss_fuwudetails_sehao);
        tv_boss_fuwudetails_sehao = (TextView) findViewById(R.id.tv_boss_fuwudetails_sehao);
        et_boss_fuwudetails_sehao = (EditText) findViewById(R.id.et_boss_fuwudetails_sehao);
        ll_boss_fuwudetails_edit_sehao = (LinearLayout) findViewById(R.id.ll_boss_fuwudetails_edit_sehao);
        iv_boss_fuwudetails_sehao = (ImageView) findViewById(R.id.iv_boss_fuwudetails_sehao);

        tv_boss_fwdetails_ps = (TextView) findViewById(R.id.tv_boss_fwdetails_ps);

        // The error view's refresh action retries the load with the spinner shown. This is the
        // only retry path after a failed fetch.
        view_boss_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                showLoading(boss_progress, progress_image);
                getData();
            }
        });
        // Returning true consumes every touch on the QR overlay, so controls underneath cannot be
        // pressed while it is visible.
        rl_fuwudetails_code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consumes the event, leaving iv_fuwudetails_delete as the way to close the
                // overlay.
                return true;
            }
        });
    }

    @Override
    protected void bindEvent() {
        // Listeners are attached before the first load starts, so the screen reacts as soon as
        // procressData reveals the controls.
        btn_back.setOnClickListener(this);
        ll_boss_fwdetails_wx.setOnClickListener(this);
        ll_boss_fwdetails_zfb.setOnClickListener(this);
        ll_boss_fwdetails_xj.setOnClickListener(this);
        ll_boss_fwdetails_hyk.setOnClickListener(this);
        ll_boss_fwdetails_sk.setOnClickListener(this);
        iv_boss_item_gm.setOnClickListener(this);
        iv_boss_fuwudetails_sehao.setOnClickListener(this);
        iv_boss_fwdetails_okpay.setOnClickListener(this);
        iv_fuwudetails_delete.setOnClickListener(this);

        // Starts the initial load. onResume registers the payment broadcast receiver separately.
        showLoading(boss_progress, progress_image);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a network the error view is shown at once and the spinner hidden here, because
        // no callback will run to hide it.
        if (NetUtils.hasNetwork(BossFuWuDetailsUI.this)) {

            String url = "http://api.checkout.example/evnenor//checkout/getAppointmentInfo";
            org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
            params.addBodyParameter("appointmentId", appointmentId);
            // The callback delivers the body as a JSONObject. Only status 200 counts as success;
            // any other status shows the same error view as a transport failure.
            x.http().get(params, new CommonCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject obt) {
                    if (obt.optInt("status") == 200) {
                        //成功
                        scrollview_boss_fuwudetails.setVisibility(View.VISIBLE);
                        // The data field holds a JSON string that FastJsonTools maps onto
                        // BossShouYinBean. A null bean leaves the content area visible but
                        // unfilled.
                        String data = obt.optString("data");
                        BossShouYinBean bean = FastJsonTools.getBean(data, BossShouYinBean.class);
                        if (bean != null) {
                            procressData(bean);
                        }

                    } else {
                        //失败
                        scrollview_boss_fuwudetails.setVisibility(View.GONE);
                        ll_boss_fwdetails_pay.setVisibility(View.GONE);
                        view_boss_netmessage.setVisibility(View.VISIBLE);
                        view_boss_netmessage.showNetError(getResources().getString(R.string.data_error));

                    }

                }

                @Override
                public void onFinished() {
                    hideLoading(boss_progress, progress_image);
                }

                @Override
                public void onError(Throwable paramThrowable, boolean paramBoolean) {
                    scrollview_boss_fuwudetails.setVisibility(View.GONE);
                    ll_boss_fwdetails_pay.setVisibility(View.GONE);
                    view_boss_netmessage.setVisibility(View.VISIBLE);
                    view_boss_netmessage.showNetError(getResources().getString(R.string.data_error));

                }

                @Override
                public void onCancelled(CancelledException paramCancelledException) {

                }
            });

        } else {
            // Mirrors the error branch of the callback, but calls showNetError without a message.
            hideLoading(boss_progress, progress_image);
            scrollview_boss_fuwudetails.setVisibility(View.GONE);
            ll_boss_fwdetails_pay.setVisibility(View.GONE);
            view_boss_netmessage.setVisibility(View.VISIBLE);
            view_boss_netmessage.showNetError();
        }
    }

    /**
     * 匹配数据
     *
     * @param bean
     */
    protected void procressData(BossShouYinBean bean) {
        // Fills the whole screen from one response. It sets header texts, computes the amount
        // shown in tv_boss_fwdetails_totalprice, and picks which payment rows and which sehao
        // controls are visible. Later steps override earlier ones, so the visibility at the end
        // depends on the order of the blocks below.
        userId = bean.getUserId();
        String userName = bean.getUserName();
        int status = bean.getStatus();
        // Status 3 switches to a read-only view: payment choices, confirm and cancel are hidden,
        // and the ps label and sehao section are shown. Any other status shows the payment
        // controls and hides the sehao section, which the block further down may show again.
        if (status == 3) {
            //已完成
            ll_boss_fwdetails_pay.setVisibility(View.VISIBLE);
            iv_boss_item_gm.setVisibility(View.GONE);
            ll_boss_fuwudetails_paystyle.setVisibility(View.GONE);
            iv_boss_fwdetails_okpay.setVisibility(View.GONE);
            tv_boss_fuwudetails_paystyle.setVisibility(View.GONE);
            tv_boss_fwdetails_ps.setVisibility(View.VISIBLE);
            ll_boss_fuwudetails_sehao.setVisibility(View.VISIBLE);
            tv_pay_title.setText(getResources().getString(R.string.msc_shifu) + "：");
        } else {
            tv_boss_fuwudetails_paystyle.setVisibility(View.VISIBLE);
            ll_boss_fwdetails_pay.setVisibility(View.VISIBLE);
            iv_boss_item_gm.setVisibility(View.VISIBLE);
            ll_boss_fuwudetails_paystyle.setVisibility(View.VISIBLE);
            ll_boss_fuwudetails_sehao.setVisibility(View.GONE);
            tv_boss_fwdetails_ps.setVisibility(View.INVISIBLE);
            tv_pay_title.setText(getResources().getString(R.string.msc_xufukuan) + "：");
        }

        // The name line falls back from userName to userId, then to the msc_sanke string when both
        // are empty.
        if (!TextUtils.isEmpty(userName)) {
            tv_boss_item_gm_name.setText(getResources().getString(R.string.msc_huiyuan) + "：" + userName);
        } else {
            if (!TextUtils.isEmpty(bean.getUserId())) {
                tv_boss_item_gm_name.setText(getResources().getString(R.string.msc_huiyuan) + "：" + bean.getUserId());
            } else {
                tv_boss_item_gm_name.setText(getResources().getString(R.string.msc_sanke));
            }


        }
        tv_boss_item_gm_dingdanhao.setText(getResources().getString(R.string.msc_dingdanbh) + "：" + bean.getAppointmentId());
        // These amounts only change when the flag is exactly 1. On a reload where the flag is 0,
        // the value from an earlier load stays and still enters the subtraction below.
        int isCoupon = bean.getIsCoupon();
        if (isCoupon == 1) {
            youhuiquanPrice = bean.getBanknote();
        }

        int isBalance = bean.getIsBalance();
        if (isBalance == 1) {
            yuePrice = bean.getBalanceNumber();
        }
        // The adapter is bound and totals are computed only for a non-empty list. With no items
        // the amount text keeps its layout default.
        serviceList = bean.getServiceList();
        if (serviceList != null && serviceList.size() > 0) {
            mlv_boss_item_gm.setAdapter(new BossShouYinItemAdapter(BossFuWuDetailsUI.this, serviceList, true));
            // totalCount sums each item's project price and payCount sums each item's realIncome,
            // both converted with Arith.stringToDouble.
            double totalCount = 0.0;
            double payCount = 0.0;
            for (int i = 0; i < serviceList.size(); i++) {
                totalCount += Arith.stringToDouble(serviceList.get(i).getProjectPrice());

                payCount += Arith.stringToDouble(serviceList.get(i).getRealIncome());
            }
            if (status == 3) {
                // For a completed order the shown amount is simply the realIncome total.
                tv_boss_fwdetails_totalprice.setText("￥" + Arith.round(payCount));
            } else {
                // The amount still due is the total minus coupon, balance and income already
                // received. For example, items at 100 and 50 with a coupon of 20, a balance of 30
                // and 0 received give 150 − 20 − 30 − 0 = 100.
                double realPay = totalCount - Arith.stringToDouble(youhuiquanPrice) - Arith.stringToDouble(yuePrice) - payCount;
                    // Nothing is left to pay when the result is 0 or negative, so "￥0.00" is shown
                    // and the rows for flags 0 and 1 are hidden.
                    if (realPay <= 0) {
                        tv_boss_fwdetails_totalprice.setText("￥0.00");
                        ll_boss_fwdetails_wx.setVisibility(View.GONE);
                        ll_boss_fwdetails_zfb.setVisibility(View.GONE);
                    } else {
                        tv_boss_fwdetails_totalprice.setText("￥" + Arith.round(realPay));
                        ll_boss_fwdetails_wx.setVisibility(View.VISIBLE);
                        ll_boss_fwdetails_zfb.setVisibility(View.VISIBLE);
                    }

            }


            // The balance check runs second, so when both coupon and balance cover the total, the
            // balance text wins. The payList switch below can overwrite either one.
            if (Arith.stringToDouble(youhuiquanPrice) >= totalCount) {
                tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_shiyongyhq) + ")");
            }

            if (Arith.stringToDouble(yuePrice) >= totalCount) {
                tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_shiyongye) + ")");
            }
        }

        // The member-card row is hidden whenever a coupon or balance applies to the order.
        boolean isShowHYK = isShowHYK(bean);

        if (isShowHYK) {
            ll_boss_fwdetails_hyk.setVisibility(View.VISIBLE);
        } else {
            ll_boss_fwdetails_hyk.setVisibility(View.GONE);
        }

        // Only the first payList entry's paymentsType chooses the label. An unknown type, an empty
        // list or a null list makes the label invisible instead.
        List<BossPayListItem> payList = bean.getPayList();
        if (payList != null && payList.size() > 0) {
            int paymentsType = payList.get(0).paymentsType;
            // The label's visibility is not changed here. For orders not in status 3 it stays
            // INVISIBLE even when text is set.
            switch (paymentsType) {
                //支付类型 0-微信 1-支付宝 2-货到付款 3-刷卡 4-会员卡 5-余额 6-现金
                case 0:
                    tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_shiyongwx) + ")");
                    break;

                case 1:
                    tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_shiyongzfb) + ")");
                    break;
                case 2:
                    tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_huodaofukuan) + ")");
                    break;
                case 3:
                    tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_shuakazhifu) + ")");
                    break;
                case 4:
                    tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_huiyuankazf) + ")");
                    break;
                case 5:
                    tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_shiyongye) + ")");
                    break;
                case 6:
                    tv_boss_fwdetails_ps.setText("(" + getResources().getString(R.string.msc_xinajinzhifu) + ")");
                    break;
                default:
                    tv_boss_fwdetails_ps.setVisibility(View.INVISIBLE);
                    break;
            }
        }else{
            tv_boss_fwdetails_ps.setVisibility(View.INVISIBLE);
        }

        // Filled from the bean, replacing any price text; the view keeps the name
        // tv_boss_item_price.
        tv_boss_item_price.setText(getResources().getString(R.string.msc_xiadansj) + "：" + bean.getAddTime());

        // This block decides the sehao section for every status and overrides the status branch
        // above. isDaiShouYin hides it outright. Otherwise an empty value shows the edit row, and
        // a present value shows the read-only text with the edit row hidden.
        if (TextUtils.isEmpty(bean.getChromaticNumber())) {
            if (isDaiShouYin) {
                ll_boss_fuwudetails_sehao.setVisibility(View.GONE);
            } else {
                ll_boss_fuwudetails_sehao.setVisibility(View.VISIBLE);
                tv_boss_fuwudetails_sehao.setVisibility(View.GONE);
                ll_boss_fuwudetails_edit_sehao.setVisibility(View.VISIBLE);
            }
        } else {
            if (isDaiShouYin) {
                ll_boss_fuwudetails_sehao.setVisibility(View.GONE);
            } else {
                ll_boss_fuwudetails_sehao.setVisibility(View.VISIBLE);
                tv_boss_fuwudetails_sehao.setText(getResources().getString(R.string.msc_sehao) + "：" + bean.getChromaticNumber());
                ll_boss_fuwudetails_edit_sehao.setVisibility(View.GONE);
            }

        }

        // Runs last so it overrides the row visibility set from realPay. The other rows use
        // INVISIBLE rather than GONE, so they keep their layout space. resetTextColor is not
        // called here, so the other labels keep whatever colour they already have.
        if (isFromScan) {
            iv_boss_item_gm.setVisibility(View.GONE);
            flag = 4;
            tv_pay_hyk.setTextColor(getResources().getColor(R.color.confirm_mormal));
            ll_boss_fwdetails_wx.setVisibility(View.INVISIBLE);
            ll_boss_fwdetails_zfb.setVisibility(View.INVISIBLE);
            ll_boss_fwdetails_sk.setVisibility(View.INVISIBLE);
            ll_boss_fwdetails_xj.setVisibility(View.INVISIBLE);

        }
    }


    /**
     * 是否显示会员卡扣
     * @param bean
     * @return
     */
    private boolean isShowHYK(BossShouYinBean bean) {
        // Returns true only when neither isCoupon nor isBalance equals 1; either flag alone hides
        // the member-card option.
        boolean isShowyhq = true;
        int isCoupon = bean.getIsCoupon();
        if(isCoupon == 1){
            isShowyhq = false;
        }

        int isBalance = bean.getIsBalance();
        if(isBalance == 1){
            isShowyhq = false;
        }
        return isShowyhq;
    }


    /**
     * Posts the entered value for this appointment. On status 200 the section switches to display
     * mode and shows the raw entered text, without the msc_sehao prefix that procressData adds.
     */
    private void sendSeHao2net(final String sehao) {
        String url = "http://api.checkout.example/evnenor//checkout/updateAppointmentInfoChromaticNumber";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        params.addBodyParameter("appointmentId", appointmentId);
        params.addBodyParameter("chromaticNumber", sehao);
        x.http().get(params, new CommonCallback<JSONObject>() {

            @Override
            public void onError(Throwable paramThrowable, boolean paramBoolean) {
                ToastUtils.showShort(BossFuWuDetailsUI.this, getResources().getString(R.string.msc_tijiaosehaosb));
            }

            @Override
            public void onCancelled(CancelledException paramCancelledException) {

            }

            @Override
            public void onFinished() {
                // Dismisses the dialog opened by onClick after both success and error.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject obt) {
                if (obt.optInt("status") == 200) {
                    ll_boss_fuwudetails_sehao.setVisibility(View.VISIBLE);
                    ll_boss_fuwudetails_edit_sehao.setVisibility(View.GONE);
                    tv_boss_fuwudetails_sehao.setVisibility(View.VISIBLE);
                    tv_boss_fuwudetails_sehao.setText(sehao);
                } else {
                    // A missing error object yields an empty message, which falls back to the
                    // generic failure string below.
                    String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(BossFuWuDetailsUI.this, getResources().getString(R.string.msc_tijiaosehaosb));
                    } else {
                        ToastUtils.showShort(BossFuWuDetailsUI.this, errorMsg);
                    }

                }


            }

        });


    }

    /**
     * 结账缴费
     *
     * @param payType 0-微信 2-现金 3-刷卡
     */
    private void doPay(int payType) {
        // Builds a multipart POST from the current screen state. The amount comes from the
        // displayed total text, and the per-item fields come from serviceList through getParams,
        // so procressData must have run first. payType maps to the server's paymentsType: 0 stays
        // "0", 2 becomes "6" and 3 stays "3". Any other value sends no paymentsType.
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        MultipartEntity multipartEntity = new MultipartEntity();
        Map<String, String> map = new HashMap<String, String>();
        // mirrorUserId and designerUserId both carry the same stored "userUsreid" preference
        // value.
        map.put("mirrorUserId", SPUtils.getSharePreStr(BossFuWuDetailsUI.this, "userUsreid"));
        map.put("designerUserId", SPUtils.getSharePreStr(BossFuWuDetailsUI.this, "userUsreid"));
        if (!TextUtils.isEmpty(userId)) {
            map.put("customerUserId", userId);
        }
        map.put("appointmentId", appointmentId);

        // Both amounts are the displayed total with the "￥" sign removed, so "￥100" becomes "100".
        // They reflect the text procressData wrote, not a freshly computed value.
        map.put("monetary", tv_boss_fwdetails_totalprice.getText().toString().trim().replace("￥", ""));
        map.put("remainingPrice", tv_boss_fwdetails_totalprice.getText().toString().trim().replace("￥", ""));
        if (payType == 0) {
            map.put("paymentsType", "0");
        } else if (payType == 2) {
            map.put("paymentsType", "6");
        } else if (payType == 3) {
            map.put("paymentsType", "3");
        }
        // Each per-item field is a comma-joined list with a trailing comma, one entry per service
        // item, in list order.
        map.put("serialNumber", getParams(1));
        map.put("originalPrice", getParams(2));
        map.put("memberPrice", getParams(3));
        map.put("quantity", getParams(4));
        map.put("projectPrice", getParams(5));
        map.put("realIncome", getParams(6));
        map.put("discount", getParams(7));

        // Entries with an empty key or value are not added. A missing customerUserId or an empty
        // getParams result is therefore left out of the request.
        if (params != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                    try {
                        // Each value is sent as a UTF-8 text part. An encoding failure only skips
                        // that part and is printed.
                        multipartEntity.addPart(key, new StringBody(val, Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        params.setBodyEntity(multipartEntity);
        String url = "http://api.checkout.example/evnenor//checkout/checkoutServiceForMirror";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {


            // Transport failures dismiss the dialog and show one fixed toast, whatever payment
            // type was chosen.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                ToastUtils.showShort(BossFuWuDetailsUI.this, getResources().getString(R.string.msc_huanzhongfangshizhifu));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                System.out.println(response.result);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The response handling follows the current value of flag. With 0 the response is
                // expected to carry a QR payload; with any other value, success finishes the
                // screen.
                if (flag == 0) {
                    try {
                        JSONObject obt = new JSONObject(response.result);
                        if (obt.optInt("status") == 200) {
                            //成功
                            JSONObject data = obt.optJSONObject("data");
                            // resultCode 0 means a code was issued, a negative code shows the
                            // msc_bunengjiezhang toast, and a positive code shows the server's
                            // resultMessage or the msc_jiezhangsb1 fallback.
                            int resultCode = data.optInt("resultCode");
                            if (resultCode == 0) {

                                // payServiceCode is itself a JSON string. Its code_url is rendered
                                // by CodeUtils into a bitmap and shown in the overlay, and payment
                                // completion then arrives through the broadcast receiver.
                                String payServiceCode = data.optString("payServiceCode");
                                try {
                                    JSONObject codeobt = new JSONObject(payServiceCode);
                                    String code_url = codeobt.optString("code_url");
                                    Bitmap code = CodeUtils.createImage(code_url);
                                    rl_fuwudetails_code.setVisibility(View.VISIBLE);
                                    tv_fuwudetails_title.setText(getResources().getString(R.string.msc_shiyongweixinsys));
                                    iv_fuwudetails_code.setImageBitmap(code);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else if (resultCode < 0) {
                                ToastUtils.showShort(BossFuWuDetailsUI.this, getResources().getString(R.string.msc_bunengjiezhang));
                            } else {

                                String resultMessage = data.optString("resultMessage");
                                if (TextUtils.isEmpty(resultMessage)) {
                                    resultMessage = getResources().getString(R.string.msc_jiezhangsb1);
                                }
                                ToastUtils.showShort(myActivity, resultMessage);
                            }

                        } else {
                            // Uses the server's errorMsg when present and otherwise the
                            // msc_jiezhangsb string. A response that is not JSON only prints the
                            // exception.
                            String errorMsg = null;
                            if (obt.has("error")) {
                                JSONObject error = obt.optJSONObject("error");
                                if (error != null && error.has("errorMsg")) {
                                    errorMsg = error.optString("errorMsg");
                                }

                            }
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = getResources().getString(R.string.msc_jiezhangsb);
                            }
                            ToastUtils.showShort(myActivity, errorMsg);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject obt = new JSONObject(response.result);
                        if (obt.optInt("status") == 200) {

                            // Broadcasts the same action the receiver below sends, then closes
                            // this screen.
                            Intent intent = new Intent("com.evnenor.phone.boss.shouyin");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showShort(BossFuWuDetailsUI.this, errorMsg);
                            } else {
                                ToastUtils.showShort(BossFuWuDetailsUI.this, getResources().getString(R.string.msc_huanzhongfangshizhifu));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        });

    }

    /**
     * Concatenates one field of every service item into a comma-terminated string. Two items with
     * serial numbers s1 and s2 give "s1,s2,". An empty list or an unknown whatDoing returns "".
     * serviceList must be non-null when this is called.
     */
    private String getParams(int whatDoing) {
        String message = "";
        for (ServiceListItem itemData : serviceList) {
            switch (whatDoing) {
                case 1:
                    message = message + itemData.getSerialNumber() + ",";
                    break;
                case 2:
                    message = message + itemData.getOriginalPrice() + ",";
                    break;
                case 3:
                    message = message + itemData.getMemberPrice() + ",";
                    break;
                case 4:
                    message = message + itemData.getQuantity() + ",";
                    break;
                case 5:
                    message = message + itemData.getProjectPrice() + ",";
                    break;
                case 6:
                    message = message + itemData.getProjectPrice() + ",";
                    break;
                case 7:
                    // Mode 7 computes quantity × original price − project price. Quantity 2,
                    // original 30 and project price 50 give 2 × 30 − 50 = 10.0, appended as
                    // "10.0,".
                    double ProjectPrice = Arith.stringToDouble(itemData.getProjectPrice());
                    double OriginalPrice = Arith.stringToDouble(itemData.getOriginalPrice());
                    int Quantity = itemData.getQuantity();
                    double discount = Quantity * OriginalPrice - ProjectPrice;
                    message = message + discount + ",";
                    break;
            }
        }

        return message;
    }

    /**
     * 重置颜色
     */
    private void resetTextColor() {
        tv_pay_wx.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
        tv_pay_zfb.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
        tv_pay_xj.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
        tv_pay_sk.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));
        tv_pay_hyk.setTextColor(getResources().getColor(R.color.mstore_billdetails_color));

    }

    /**
     * 取消订单
     */
    private void docancelbill() {
        // Sends the fixed targetStatus "5" for this appointment. On status 200 it returns
        // RESULT_OK with the original position and closes; otherwise it toasts the server message
        // or a fallback. No progress dialog is shown, which is why onFinished is empty.
        if (NetUtils.hasNetwork(BossFuWuDetailsUI.this)) {
            String url = "http://api.checkout.example/evnenor//checkout/changeAppointmentStatus";
            org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
            params.addBodyParameter("appointmentId", appointmentId);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(BossFuWuDetailsUI.this, "userUsreid"));
            // The value is sent as a literal string, alongside the stored "userUsreid" preference
            // as userId.
            params.addBodyParameter("targetStatus", "5");
            x.http().get(params, new CommonCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject obt) {
                    if (obt.optInt("status") == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        String errorMssg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
                        if (!TextUtils.isEmpty(errorMssg)) {
                            ToastUtils.showShort(BossFuWuDetailsUI.this, errorMssg);
                        } else {
                            ToastUtils.showShort(BossFuWuDetailsUI.this, getResources().getString(R.string.msc_quxiaoddsb));
                        }

                    }

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable paramThrowable, boolean paramBoolean) {
                    ToastUtils.showShort(BossFuWuDetailsUI.this, getResources().getString(R.string.msc_quxiaoddsb));
                }

                @Override
                public void onCancelled(CancelledException paramCancelledException) {

                }
            });

        } else {
            ToastUtils.showShort(this, getResources().getString(R.string.net_error));
        }
    }

    @Override
    protected void onResume() {
        // The filter is rebuilt on each resume, but the flag lets the receiver be registered only
        // once for this instance's life.
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evnenor.mirror.designer.paySuccess");
        if (!isReceiverRegistered) {
            registerReceiver(receiver, filter);
            isReceiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onResume, then clears the static handle if it
        // still refers to this instance.
        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (myActivity == this) {
            myActivity = null;
        }
    }

    /**
     * Reacts to the "com.evnenor.mirror.designer.paySuccess" action. It closes the QR overlay and
     * re-sends the "com.evnenor.phone.boss.shouyin" action that doPay's direct success path also
     * sends. It then reloads the order, so the screen switches to its completed-order layout.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //支付成功之后 关闭二维码 通知上一界面刷新数据 并重新加载本界面数据
            rl_fuwudetails_code.setVisibility(View.GONE);
            Intent mIntent = new Intent("com.evnenor.phone.boss.shouyin");
            sendBroadcast(mIntent);
            showLoading(boss_progress, progress_image);
            getData();

        }
    };

}
