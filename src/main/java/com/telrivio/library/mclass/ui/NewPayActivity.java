/*
 * Lets the user buy one item, identified by a contentId passed in the launching Intent, with
 * account balance, WeChat Pay or Alipay. initUI reads the Intent extras and finds the views, then
 * bindEvent creates the progress dialog, attaches click listeners and fills in the photo, name,
 * price and a duration formatted from seconds, so the two must run in that order. Clicking pay
 * sends an order request whose orderType picks one of three response handlers. Balance results are
 * shown directly, WeChat order data becomes a PayReq for the WeChat app, and Alipay order strings
 * are paid on a worker thread and reported back through mHandler.
 */
package com.telrivio.library.mclass.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.PayResult;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 购买支付界面
 *
 */
public class NewPayActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton btn_back;
    private TextView tv_title;
    private Button btn_new_pay;
    private LinearLayout ll_new_pay_weixin;
    private ImageView iv_new_pay_weixin;
    private LinearLayout ll_new_pay_zhifubao;
    private ImageView iv_new_pay_zhifubao;
    private LinearLayout ll_new_pay_left;
    private ImageView iv_new_pay_left;
    private ImageView iv_new_pay_photo;
    private TextView tv_new_pay_name;
    private TextView tv_new_pay_time;
    private TextView tv_new_pay_price;
    /**
     * Exactly one of the three payment-method flags is true at a time: each row handler in onClick
     * sets its own flag and clears the other two, and the balance row starts out selected.
     */
    private boolean isLeft = true;
    private boolean isWxpay = false;
    private boolean isZfbpay = false;
    /**
     * Read from the Intent; when it is null or empty, the pay button only shows an error toast and
     * no order is sent.
     */
    private String contentId;
    private String photo;
    private String name;
    private String time;
    private String price;
    /**
     * Progress dialog created in bindEvent, shown by onClick just before Pay and dismissed in the
     * request's onFinished.
     */
    private Dialog mDialog;
    /** 支付宝支付的flag*/
    private static final int SDK_PAY_FLAG = 1;
    /** 微信的api接口*/
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mclass_payui);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(NewPayActivity.this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // initUI must run before bindEvent, because bindEvent attaches listeners to the views
        // initUI looks up and fills them from the extras it stores.
        initUI();
        bindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true IsPaySuccess flag in shared preferences closes the screen whenever it comes back
        // to the foreground. In this class, balance and Alipay success write true and an Alipay
        // failure writes false.
        if (SPUtils.getSharePreBoolean(NewPayActivity.this, "IsPaySuccess", false)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_new_pay) {
            // Methods are checked in the order balance, WeChat, Alipay, so the first true flag
            // wins; the last else toast shows only if all three flags are false.
            if(!TextUtils.isEmpty(contentId)){
                if(isLeft){
                    mDialog.show();
                    Pay(5, contentId);
                }else if(isWxpay){
                    // WeChat is tried only when the WeChat app is installed and supports the API;
                    // otherwise a toast is shown, and no dialog or request is made.
                    if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
                        mDialog.show();
                        Pay(1,contentId);
                    }else{
                        ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_azxbwx));
                    }
                }else if(isZfbpay){
                    mDialog.show();
                    Pay(2,contentId);
                }else{
                    ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_xuanzezf));
                }
            }else{
                ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_spbmcuowu));
            }
        } else if (v.getId() == R.id.ll_new_pay_left) {
            if (!isLeft) {
                isLeft = true;
                isWxpay = false;
                isZfbpay = false;
                iv_new_pay_left.setImageResource(R.drawable.btn_choose_selected);
                iv_new_pay_weixin.setImageResource(R.drawable.btn_choose_normal);
                iv_new_pay_zhifubao.setImageResource(R.drawable.btn_choose_normal);
            }
        } else if (v.getId() == R.id.ll_new_pay_weixin) {
            if (!isWxpay) {
                isWxpay = true;
                isLeft = false;
                isZfbpay = false;
                iv_new_pay_left.setImageResource(R.drawable.btn_choose_normal);
                iv_new_pay_weixin.setImageResource(R.drawable.btn_choose_selected);
                iv_new_pay_zhifubao.setImageResource(R.drawable.btn_choose_normal);
            }
        } else if (v.getId() == R.id.ll_new_pay_zhifubao) {
            if (!isZfbpay) {
                isZfbpay = true;
                isLeft = false;
                isWxpay = false;
                iv_new_pay_left.setImageResource(R.drawable.btn_choose_normal);
                iv_new_pay_weixin.setImageResource(R.drawable.btn_choose_normal);
                iv_new_pay_zhifubao.setImageResource(R.drawable.btn_choose_selected);
            }
        }
    }

    /**
     * contentId:服务器端商品id
     * @param orderType   （1:微信 2:支付宝  5:余额）
     */
    private void Pay(final int orderType,String contentId){
        // Sends userId (from shared preferences), contentID and orderType to the order endpoint
        // and, on success, routes the raw response by orderType: 2 to procressDataOfZFB, 1 to
        // procressDataOfWC, 5 to procressDataOfLeft. Without a network only a toast is shown.
        if(NetUtils.hasNetwork(getApplicationContext())){
            String url = "https://api.pay-service.example/evnenor/perfectSchool/saveTeachingUserOrder";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(NewPayActivity.this, "userUsreid"));
            params.addBodyParameter("contentID", contentId);
            params.addBodyParameter("orderType", String.valueOf(orderType));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_goumaisb));
                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, so the dialog is closed whichever handler
                    // ran; the checks keep dismiss from being called on a dialog that is not up.
                    if(mDialog!=null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                }
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(response);
                    // orderType is final so the callback can read it; a value other than 1, 2 or 5
                    // leaves the response unhandled.
                    if (orderType == 2) {
                        procressDataOfZFB(response);
                    }else if (orderType == 1) {
                        procressDataOfWC(response);
                    }else if (orderType == 5) {
                        procressDataOfLeft(response);
                    }
                }
            });
        }else{
            ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.net_error));
        }
    }

    /**
     * 处理余额支付结果
     */
    protected void procressDataOfLeft(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status = object.optInt("status");
            // Status 200 means the balance payment went through: the flag is stored as true and
            // the screen closes.
            if(status==200){
                ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_zfcg));
                SPUtils.putSharePre(NewPayActivity.this, "IsPaySuccess", true);
                finish();
            }else if(status==400){
                // For status 400 the error field holds a nested JSON object. When the field is
                // missing, optString returns an empty string, new JSONObject throws, and the catch
                // shows the purchase-failed toast. errorCode 2 opens a two-button dialog whose
                // confirm starts RechargeActivity; any other code shows the failure toast.
                String error = object.optString("error");
                JSONObject errorObject = new JSONObject(error);
                int errorCode=errorObject.optInt("errorCode");
                switch(errorCode){
                    case 2:
                        //余额不足
                        BaseDialogs.showTwoBtnDialog(this, getResources().getString(R.string.dsjt_yuebuzu), "", getResources().getString(R.string.dsjt_quxiao), getResources().getString(R.string.dsjt_lijichongzhi),false, new BaseDialogs.DialogClickListener() {
                            @Override
                            public void confirm() {
                                startActivity(new Intent(NewPayActivity.this, RechargeActivity.class));
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        break;
                    default:
                        ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_goumaisb));
                        break;
                }
            }else{
                ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_goumaisb));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_goumaisb));
        }
    }



    /**
     * 处理微信下单返回的数据
     */
    protected void procressDataOfWC(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status = object.optInt("status");
            if(status==200){
                // data is itself a JSON object string carrying the WeChat order fields. The
                // request is built only when it has a retcode key; otherwise nothing is shown.
                String data = object.optString("data");
                JSONObject obj = new JSONObject(data);
                if (obj != null && obj.has("retcode")) {
                    NewRes(obj);
                }
            }else{
                ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_dingdanshujusb));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_dingdanshujusb));
        }
    }


    /**
     * 用服务器返回的订单数据构造微信支付请求并发起支付
     *
     * @param obj  服务器返回的微信订单数据
     */
    private void NewRes(JSONObject obj) {
        PayReq req = new PayReq();
        // Each PayReq field is copied as given from the server's lowercase keys (appid, partnerid,
        // prepayid, package, noncestr, timestamp, sign). Nothing is signed here, and a missing key
        // becomes an empty string.
        req.appId = obj.optString("appid");
        req.partnerId = obj.optString("partnerid");// 商家id
        req.prepayId = obj.optString("prepayid");// 支付id
        req.packageValue = obj.optString("package");
        req.nonceStr = obj.optString("noncestr");// 随机数
        req.timeStamp = obj.optString("timestamp");// 时间戳
        req.sign = obj.optString("sign");
        // sendReq only hands the request to the WeChat app; the payment outcome is not handled in
        // this class.
        msgApi.sendReq(req);// 将数据传递给微信
    }

    /**
     * 对支付宝支付的处理
     */
    protected void procressDataOfZFB(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status = object.optInt("status");
            if(status==200){
                // For Alipay, data is the complete order string passed unchanged to PayTask.pay;
                // an empty one shows the payment-failed toast.
                final String data = object.optString("data");
                if(!TextUtils.isEmpty(data)){
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread.
                    // It returns its result string to the UI thread through mHandler, with what
                    // set to SDK_PAY_FLAG.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(NewPayActivity.this);
                            String result = alipay.pay(data);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else{
                    ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_zfsb));
                }
            }else{
                ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_dingdanshujusb));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(NewPayActivity.this, getResources().getString(R.string.dsjt_dingdanshujusb));
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may show toasts and call finish. It acts only on SDK_PAY_FLAG messages, whose obj is the
     * raw Alipay result string parsed by PayResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_zfcg));
                        SPUtils.putSharePre(NewPayActivity.this, "IsPaySuccess", true);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_zfqr));
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_zfsb));
                            // Failure stores false, so a later onResume does not close the screen;
                            // the pending-confirmation branch leaves the flag unchanged.
                            SPUtils.putSharePre(NewPayActivity.this, "IsPaySuccess", false);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };


    /**
     * 补零格式化为两位
     */
    private String unitFormat(int i) {
        // Pads 0 to 9 to two digits, e.g. 7 gives "07". Values of 10 and above, and negatives, are
        // printed as they are, e.g. 125 gives "125" and -3 gives "-3".
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUI() {
        Intent intent = getIntent();
        // All five extras are read as strings and any may be null; time is a count of seconds that
        // bindEvent turns into h:m:s.
        contentId = intent.getStringExtra("contentId");
        photo = intent.getStringExtra("photo");
        name = intent.getStringExtra("name");
        time = intent.getStringExtra("time");
        price = intent.getStringExtra("price");
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.dsjt_goumai));
        iv_new_pay_photo = (ImageView) findViewById(R.id.iv_new_pay_photo);
        tv_new_pay_name = (TextView) findViewById(R.id.tv_new_pay_name);
        tv_new_pay_time = (TextView) findViewById(R.id.tv_new_pay_time);
        tv_new_pay_price = (TextView) findViewById(R.id.tv_new_pay_price);
        ll_new_pay_weixin = (LinearLayout) findViewById(R.id.ll_new_pay_weixin);
        iv_new_pay_weixin = (ImageView) findViewById(R.id.iv_new_pay_weixin);
        ll_new_pay_zhifubao = (LinearLayout) findViewById(R.id.ll_new_pay_zhifubao);
        iv_new_pay_zhifubao = (ImageView) findViewById(R.id.iv_new_pay_zhifubao);
        ll_new_pay_left = (LinearLayout) findViewById(R.id.ll_new_pay_left);
        iv_new_pay_left = (ImageView) findViewById(R.id.iv_new_pay_left);
        btn_new_pay = (Button) findViewById(R.id.btn_new_pay);
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindEvent() {
        // The dialog is created here, so onClick, which shows it, cannot be reached before
        // bindEvent has attached the listeners below.
        mDialog = BaseDialogs.alertProgress(NewPayActivity.this);
        btn_back.setOnClickListener(this);
        btn_new_pay.setOnClickListener(this);
        ll_new_pay_weixin.setOnClickListener(this);
        ll_new_pay_zhifubao.setOnClickListener(this);
        ll_new_pay_left.setOnClickListener(this);
        // With no photo URL, the default picture is shown instead of passing an empty string to
        // ImageLoader.
        if(!TextUtils.isEmpty(photo)){
            ImageLoader.getInstance().displayImage(photo,iv_new_pay_photo);
        }else{
            iv_new_pay_photo.setImageResource(R.drawable.img_moren_picture_small);
        }
        tv_new_pay_name.setText(name);
        // price is appended as given after the currency sign, so a null extra appears as the text
        // null.
        tv_new_pay_price.setText(new StringBuilder(getResources().getString(R.string.dsjt_jiage)).append(" ￥").append(price).append(" (").append(getResources().getString(R.string.dsjt_goumai)).append(")").toString());

        if(!TextUtils.isEmpty(time)){
            // time must be a decimal integer string, since Integer.valueOf throws
            // NumberFormatException for anything else. Zero or a negative value shows 00:00:00.
            int mtime=Integer.valueOf(time);
            if(mtime<=0){
                tv_new_pay_time.setText(new StringBuilder(getResources().getString(R.string.dsjt_shipingshichang)).append(": 00:00:00").toString());
            }else{
                int m = mtime / 60;
                String timeStr = null;
                // Under one hour the hours field is fixed at 00: 125 seconds gives m = 2, s = 5
                // and the text 00:02:05.
                if (m < 60) {
                    int s = mtime % 60;
                    timeStr = new StringBuilder(unitFormat(m)).append(":").append(unitFormat(s)).toString();
                    tv_new_pay_time.setText(new StringBuilder(getResources().getString(R.string.dsjt_shipingshichang)).append(": 00:").append(timeStr).toString());
                } else {
                    // From one hour on, 3725 seconds gives m = 62 and h = 1, then m = 2 and s =
                    // 3725 - 3600 - 120 = 5, shown as 01:02:05. At 100 hours or more (360000
                    // seconds and up) the display is capped at 99:59:59.
                    int h = m / 60;
                    if (h > 99){
                        tv_new_pay_time.setText(new StringBuilder(getResources().getString(R.string.dsjt_shipingshichang)).append(": 99:59:59").toString());
                    } else {
                        m %= 60;
                        int s = mtime - h * 3600 - m * 60;
                        timeStr = new StringBuilder(unitFormat(h)).append(":").append(unitFormat(m)).append(":").append(unitFormat(s)).toString();
                        tv_new_pay_time.setText(new StringBuilder(getResources().getString(R.string.dsjt_shipingshichang)).append(": ").append(timeStr).toString());
                    }
                }
            }
        }else{
            tv_new_pay_time.setText("");
        }
    }
}
