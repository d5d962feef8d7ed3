/*
 * Loads and edits the boss's store-wide discount policy: the coupon discount percentage, the
 * coupon minimum spend, the coupon validity in days and the balance cash-back percentage.
 * bindEvent shows the progress dialog and calls getData. getData parses the reply into a SaleBean,
 * and updateView writes it into the four fields. The confirm click reads the fields into the
 * numeric members and checks the two percentages. sentSale2Net then sends them and closes the
 * screen on a 200 status. Both requests dismiss the shared dialog in onFinished.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.SaleBean;
import com.evnenor.phone.boss.net.Config;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * 类描述:自营设置优惠政策的页面
 */
public class OwnSaleActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private EditText et_sale_percent, et_money, et_day, et_yue_percent;
    private ImageView iv_sale_confirm;

    private Dialog mDialog;
    private int flag = 1;
    /**
     * These hold the values onClick last read from the form, and sentSale2Net sends them, so
     * onClick must fill them before the request.
     */
    private int couponAvailable = 0;
    private int balanceAvailable = 0;
    private double minimumConsumption = 0;
    private int validityPeriod = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_sale_activity);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("设置优惠政策");
        //优惠券
        et_sale_percent = (EditText) findViewById(R.id.et_sale_percent);//优惠券折扣比例
        et_money = (EditText) findViewById(R.id.et_money);//优惠券最低消费额度
        et_day = (EditText) findViewById(R.id.et_day);//优惠券有效期
        //余额
        et_yue_percent = (EditText) findViewById(R.id.et_yue_percent);//余额设置
        iv_sale_confirm = (ImageView) findViewById(R.id.iv_sale_confirm);
    }

    @Override
    protected void bindEvent() {
        mDialog = BaseDialogs.alertProgress(this);
        btn_back.setOnClickListener(this);
        iv_sale_confirm.setOnClickListener(this);
        // The dialog covers the initial load and is dismissed in getData's onFinished.
        mDialog.show();
        getData();
    }

    private void getData() {
        // Unlike the submit call, this request uses a fixed absolute address instead of
        // Config.HOST.
        String url = "http://api.shop.example/evnenor//mall/getProprietaryProductAvailableForBoss";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obt) {
                if (obt.optInt("status") == 200) {
                    String data = obt.optString("data");
                    // The data field is read as a JSON string and mapped onto SaleBean; a null
                    // result leaves the fields untouched.
                    SaleBean bean = FastJsonTools.getBean(data, SaleBean.class);
                    if (bean != null) {
                        updateView(bean);
                    }
                } else {
                    // Uses errorMsg from the error object when present; otherwise a generic
                    // load-failure text is shown.
                    String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(OwnSaleActivity.this, "获取数据失败");
                    } else {
                        ToastUtils.showShort(OwnSaleActivity.this, errorMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showShort(OwnSaleActivity.this, "获取数据失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            }
        });
    }

    protected void updateView(SaleBean bean) {
        // The server can send the literal text "null", and such values, like empty ones, are shown
        // as blank fields.
        et_yue_percent.setText("null".equals(bean.balanceAvailable) ? "" : bean.balanceAvailable);
        if (TextUtils.isEmpty(bean.minimumConsumption) || bean.minimumConsumption.equals("null")) {
            et_money.setText("");
        } else {
            // The minimum spend is parsed as a double and printed again, so "50" appears as
            // "50.0".
            et_money.setText(Arith.stringToDouble(bean.minimumConsumption) + "");
        }
        String validityPeriod = bean.validityPeriod;
        if (TextUtils.isEmpty(validityPeriod) || validityPeriod.equals("null")) {
            et_day.setText("");
        } else {
            // Integer.valueOf needs a whole-number string here; a negative period such as -1 is
            // shown as a blank field.
            int day = Integer.valueOf(validityPeriod);
            if (day >= 0) {
                et_day.setText(String.valueOf(day));
            } else {
                et_day.setText("");
            }
        }
        et_sale_percent.setText("null".equals(bean.couponAvailable) ? "" : bean.couponAvailable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_sale_confirm://确定数据并提交给网络
                String yhqnum = et_sale_percent.getText().toString().trim();//折扣比例
                if (!TextUtils.isEmpty(yhqnum)) {
                    // Each percentage is parsed, stored in its field and checked against 0 to 100;
                    // a value out of range returns early with a toast, before the dialog or
                    // request.
                    couponAvailable = Arith.stringToInt(yhqnum);
                    if (couponAvailable > 100 || couponAvailable < 0) {
                        ToastUtils.showShort(this, "优惠券折扣比例范围在0-100之间");
                        return;
                    }
                } else {
                    // An empty field is sent as 0; for example, clearing the discount box submits
                    // couponAvailable=0.
                    couponAvailable = 0;
                }
                String yenum = et_yue_percent.getText().toString().trim();//余额设置
                if (!TextUtils.isEmpty(yenum)) {
                    balanceAvailable = Arith.stringToInt(yenum);
                    if (balanceAvailable > 100 || balanceAvailable < 0) {
                        ToastUtils.showShort(this, "返现折扣比例范围在0-100之间");
                        return;
                    }
                } else {
                    balanceAvailable = 0;
                }
                String limitnum = et_money.getText().toString().trim();//最低消费额度
                if (!TextUtils.isEmpty(limitnum)) {
                    // Minimum spend and validity are only parsed, not range-checked, and an empty
                    // box gives 0.0 or 0.
                    minimumConsumption = Arith.stringToDouble(limitnum);
                } else {
                    minimumConsumption = 0.0;
                }
                String daynum = et_day.getText().toString().trim();//优惠券有效期
                if (!TextUtils.isEmpty(daynum)) {
                    validityPeriod = Arith.stringToInt(daynum);
                } else {
                    validityPeriod = 0;
                }
                mDialog.show();
                sentSale2Net();
                break;
            default:
                break;
        }
    }

    private void sentSale2Net() {
        // Sends the user id and the four values, turned into strings by concatenation; for
        // example, a minimum spend of 50 goes out as "50.0".
        String url = Config.HOST + "/mall/addPreferentialPoliciesForBoss";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("couponAvailable", couponAvailable + "");
        params.addBodyParameter("balanceAvailable", balanceAvailable + "");
        params.addBodyParameter("minimumConsumption", minimumConsumption + "");
        params.addBodyParameter("validityPeriod", validityPeriod + "");
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obt) {
                // A 200 status closes the screen; otherwise the server's errorMsg or a generic
                // failure text is shown.
                if (obt.optInt("status") == 200) {
                    ToastUtils.showShort(OwnSaleActivity.this, "设置优惠比例成功");
                    finish();
                } else {
                    String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(OwnSaleActivity.this, "设置优惠比例失败");
                    } else {
                        ToastUtils.showShort(OwnSaleActivity.this, errorMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showShort(OwnSaleActivity.this, "设置优惠比例失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Dismisses the dialog shown by onClick after success, error or cancel.
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            }
        });
    }
}
