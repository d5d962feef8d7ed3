/*
 * Runs a recharge screen where the user enters an amount, picks WeChat (flag 1) or Alipay (flag 2)
 * and taps next. Pay posts the user id, amount and method to the server, then hands the response
 * to the WeChat or Alipay parser according to the method. The WeChat branch builds a PayReq and
 * sends it through msgApi, and success is noticed later in onResume from the stored IsPaySuccess
 * flag. The Alipay branch runs PayTask on a worker thread and posts the result to mHandler, which
 * shows a toast and finishes with RESULT_OK on success.
 */
package com.telrivio.library.mclass.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.PayResult;
import com.telrivio.library.mclass.utils.EditInputFilter;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title;
    private EditText et_recharge_jine;
    private LinearLayout ll_recharge_weixin;
    private ImageView iv_recharge_weixin;
    private LinearLayout ll_recharge_zhifubao;
    private ImageView iv_recharge_zhifubao;
    private ImageView iv_recharge_next;
    /**
     * Selected payment method: 1 for WeChat, 2 for Alipay, starting at 1; onClick only ever
     * switches between these two values.
     */
    private int flag = 1;
    private IWXAPI msgApi;

    /**
     * Message.what tag that the Alipay worker thread uses to mark its result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Progress dialog shown just before Pay is called and dismissed in the request's onFinished.
     */
    private Dialog mDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mclass_rechargeui);
        // The API object is created and registered here, before any click can reach
        // isWXAppInstalled or sendReq.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // initUI must run before bindEvent, because bindEvent sets listeners on views that initUI
        // looks up.
        initUI();
        bindEvent();
    }

    protected void initUI() {
        mDialog = BaseDialogs.alertProgress(this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.dsjt_chongzhi));

        et_recharge_jine = (EditText) findViewById(R.id.et_recharge_jine);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new EditInputFilter(99999.0);
        // setFilters replaces the whole filter array, so this EditInputFilter, built with 99999.0,
        // is the only input filter on the field.
        et_recharge_jine.setFilters(filters);
        ll_recharge_weixin = (LinearLayout) findViewById(R.id.ll_recharge_weixin);
        iv_recharge_weixin = (ImageView) findViewById(R.id.iv_recharge_weixin);
        ll_recharge_zhifubao = (LinearLayout) findViewById(R.id.ll_recharge_zhifubao);
        iv_recharge_zhifubao = (ImageView) findViewById(R.id.iv_recharge_zhifubao);
        iv_recharge_next = (ImageView) findViewById(R.id.iv_recharge_next);
    }

    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        ll_recharge_weixin.setOnClickListener(this);
        ll_recharge_zhifubao.setOnClickListener(this);
        iv_recharge_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.ll_recharge_weixin) {
            // Tapping the option that is already selected does nothing; the check images change
            // only when the selection switches.
            if (flag == 2) {
                flag = 1;
                iv_recharge_weixin.setImageResource(R.drawable.btn_choose_selected);
                iv_recharge_zhifubao.setImageResource(R.drawable.btn_choose_normal);
            }
        } else if (v.getId() == R.id.ll_recharge_zhifubao) {
            if (flag == 1) {
                flag = 2;
                iv_recharge_weixin.setImageResource(R.drawable.btn_choose_normal);
                iv_recharge_zhifubao.setImageResource(R.drawable.btn_choose_selected);
            }
        } else if (v.getId() == R.id.iv_recharge_next) {
            // Only emptiness is checked here; the trimmed text is sent unchanged as the money
            // parameter.
            String content = et_recharge_jine.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort(this, getResources().getString(R.string.dsjt_shurujine));
            } else if (flag == 1) {
                // WeChat needs the app installed and supporting the API, otherwise only a toast is
                // shown; the Alipay branch below has no such check.
                if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
                    mDialog.show();
                    Pay(1,content);
                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.dsjt_azxbwx));
                }
            } else if (flag == 2) {
                mDialog.show();
                Pay(2,content);
            } else {
                ToastUtils.showShort(this, getResources().getString(R.string.dsjt_xuanzezf));
            }
        }

    }

    /**
     * The final parameter flag hides the field of the same name and is read inside the callback to
     * route the response; contentId carries the amount. Without a network connection no request is
     * made.
     */
    private void Pay(final int flag,String contentId) {
        if(NetUtils.hasNetwork(this.getApplicationContext())){
            String url = "https://api.service.example/service//wallet/addRechagreInfo";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId",SPUtils.getSharePreStr(this,"userUsreid"));
            params.addBodyParameter("money",contentId);
            // Sends the method as "1" or "2", matching flag.
            params.addBodyParameter("rechargeType",String.valueOf(flag));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);
                    if(flag ==2){
                        procressDataOfZFB(result);
                    }else if(flag == 1){
                        procressDataOfWC(result);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    ToastUtils.showShort(RechargeActivity.this,getResources().getString(R.string.dsjt_goumaisb));
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                    // onFinished runs after both onSuccess and onError, so the dialog is dismissed
                    // on either path.
                    if(mDialog!=null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Expects a body like {"status":200,"data":...}. optString returns "data" as text whether it
     * is a nested object or a string, and that text is parsed again. NewRes is called only when it
     * has "retcode"; without it nothing visible happens. Any other status, or data that is not
     * valid JSON, shows the order-data failure toast.
     */
    protected void procressDataOfWC(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if(object.optInt("status") == 200){
                String data = object.optString("data");
                JSONObject obj = new JSONObject(data);
                if(obj!=null && obj.has("retcode")){
                    NewRes(obj);
                }
            }else{
                ToastUtils.showShort(this,getResources().getString(R.string.dsjt_dingdanshujusb));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(this,getResources().getString(R.string.dsjt_dingdanshujusb));
        }
    }

    /**
     * Copies the server's signed fields into a PayReq; optString turns a missing key into an empty
     * string. This method does not report the outcome; success is picked up in onResume.
     */
    private void NewRes(JSONObject obj) {
        PayReq req = new PayReq();
        req.appId = obj.optString("appid");
        req.partnerId = obj.optString("partnerid");
        req.prepayId = obj.optString("prepayid");
        req.packageValue = obj.optString("package");
        req.nonceStr = obj.optString("noncestr");
        req.timeStamp = obj.optString("timestamp");
        req.sign = obj.optString("sign");
        msgApi.sendReq(req);
    }

    protected void procressDataOfZFB(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if(object.optInt("status") == 200){
                // For Alipay, "data" is the order string and is passed unchanged to PayTask.pay.
                final String data = object.optString("data");
                if(!TextUtils.isEmpty(data)){
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(RechargeActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(data);
                            // The result goes back through mHandler because the toast and finish
                            // calls must run on the main thread, not on this worker thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else{
                    // An empty order string counts as a payment failure, and no pay thread is
                    // started.
                    ToastUtils.showShort(this,getResources().getString(R.string.dsjt_zfsb));
                }
            }else{
                ToastUtils.showShort(this,getResources().getString(R.string.dsjt_dingdanshujusb));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(this,getResources().getString(R.string.dsjt_dingdanshujusb));
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the main
     * thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult is built from the raw result string, and only its resultStatus
                    // decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.dsjt_zfcg));
                        // RESULT_OK tells the launching activity that the recharge succeeded
                        // before this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.dsjt_zfqr));
                        } else {
                            // 其他值判断为支付失败
                            ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.dsjt_zfsb));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // When the stored IsPaySuccess flag is true on return to this screen, it is treated as a
        // successful payment: success toast, RESULT_OK and finish.
        if(SPUtils.getSharePreBoolean(this, "IsPaySuccess", false)){
            ToastUtils.showShort(getApplicationContext(),getResources().getString(R.string.dsjt_zfcg));
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Resets the flag before the screen goes away, so the next time it opens it does not
        // finish at once in onResume.
        SPUtils.putSharePre(this,"IsPaySuccess",false);
        super.onDestroy();
    }
}
