/*
 * Runs a withdrawal form: the user enters an amount up to the balance passed in the intent, picks
 * a bank card and may add a remark. initUI caps the amount field from withdrawalsBalance and
 * limits the remark length. Picking a card goes through AddBankUI, whose result fills name,
 * bankName and the card number view. Confirm checks the amount and the card, shows a progress
 * dialog and sends the request. On status 200 it broadcasts a refresh, returns to WalletActivity
 * and clears the add_bank_str preference, which onDestroy also clears.
 */
package com.telrivio.library.mclass.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.ActivityManager;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.utils.EditInputFilter;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TiXianUI extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private EditText et_large_money;
    private EditText et_money;
    private ImageView iv_tx_confirm;
    private LinearLayout ll_select_number;
    /**
     * name and bankName are set only from the AddBankUI result and stay null until a card is
     * picked.
     */
    private String name;
    private String bankName;
    private TextView tv_tixian_banknum;
    /**
     * Taken from the intent in initUI; it may be empty or the literal text "null".
     */
    private String withdrawalsBalance;
    private String mobile;
    /**
     * Built in initUI, shown just before the request and dismissed in onFinished.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixianui);

        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        withdrawalsBalance = getIntent().getStringExtra("withdrawalsBalance");
        mDialog = BaseDialogs.alertProgress(this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.dsjt_tixian));

        /**提现金额显示*/
        et_money = (EditText) findViewById(R.id.et_money);

        ll_select_number = (LinearLayout) findViewById(R.id.ll_select_number);
        et_large_money = (EditText) findViewById(R.id.et_large_money);
        iv_tx_confirm = (ImageView) findViewById(R.id.iv_tx_confirm);
        tv_tixian_banknum = (TextView) findViewById(R.id.tv_tixian_banknum);

        // Empty and "null" both count as no balance, which gives a cap of 0.0 and a hint of zero.
        // For "150.5", the parsed 150.5 goes to EditInputFilter, and the hint is dsjt_bencizd +
        // "150.5" + dsjt_yuan.
        if (!TextUtils.isEmpty(withdrawalsBalance) && (!withdrawalsBalance.equals("null"))) {
            et_money.setFilters(new InputFilter[]{new EditInputFilter(Arith.stringToDouble(withdrawalsBalance))});
            et_money.setHint(getResources().getString(R.string.dsjt_bencizd) + withdrawalsBalance + getResources().getString(R.string.dsjt_yuan));
        } else {
            et_money.setFilters(new InputFilter[]{new EditInputFilter(0.0)});
            et_money.setHint(getResources().getString(R.string.dsjt_tixian) + "0" + getResources().getString(R.string.dsjt_yuan));
        }

        // Limits the remark to charMaxNum (200) characters.
        et_large_money.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private final int charMaxNum = 200;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was handed in before the change; afterTextChanged compares
                // its length with charMaxNum.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    editStart = et_large_money.getSelectionStart();
                    editEnd = et_large_money.getSelectionEnd();
                    // Over the limit, a toast is shown and the text from editStart - 1 to editEnd
                    // is deleted. The text is then set back and the cursor restored to editStart.
                    if (temp.length() > charMaxNum) {
                        ToastUtils.showShort(TiXianUI.this, getResources().getString(R.string.dsjt_beizhumost));
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        et_large_money.setText(s);
                        et_large_money.setSelection(tempSelection);
                    }
                }
            }
        });

    }

    @Override
    protected void bindEvent() {

        btn_back.setOnClickListener(this);
        iv_tx_confirm.setOnClickListener(this);
        ll_select_number.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.iv_tx_confirm) {

            // Checks run in order: an empty amount, then an amount of zero or less, then an empty
            // card number. The dialog is shown and the request sent only after all three pass.
            String money = et_money.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                ToastUtils.showShort(this, getResources().getString(R.string.dsjt_tiqujeweikong));
            } else {
                if (Arith.stringToDouble(money) <= 0) {
                    ToastUtils.showShort(this, getResources().getString(R.string.dsjt_tiqujewei0));

                } else {
                    String cardNum = tv_tixian_banknum.getText().toString().trim();
                    if (TextUtils.isEmpty(cardNum)) {
                        ToastUtils.showShort(TiXianUI.this, getResources().getString(R.string.dsjt_zhuanhzangkhweikong));
                    } else {
                        mDialog.show();
                        sendData2net(money, cardNum);
                    }
                }
            }
        } else if (v.getId() == R.id.ll_select_number) {
            /**选择银行卡*/
            Intent intent = new Intent(TiXianUI.this, AddBankUI.class);
            // Request code 0 is the one onActivityResult matches to read the chosen card.
            startActivityForResult(intent, 0);
        }
    }

    private void sendData2net(String money, String cardNum) {

        String url = "http://api.service.example/evnenor//mall/addRedPacketPay";
        RequestParams params = new RequestParams(url);
        // The user id comes from shared preferences under the key "userUsreid".
        params.addBodyParameter("userId", SPUtils.getSharePreStr(TiXianUI.this, "userUsreid"));
        params.addBodyParameter("withdrawCash", money);
        params.addBodyParameter("name", name);
        params.addBodyParameter("bank", bankName);
        params.addBodyParameter("cardNum", cardNum);
        // The remark is added only when it is non-empty after trimming.
        if (!TextUtils.isEmpty(et_large_money.getText().toString().trim())) {
            params.addBodyParameter("remarks", et_large_money.getText().toString().trim());
        }
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                int status = result.optInt("status");
                if (status == 200) {
                    // Notifies receivers of this action that a withdrawal went through, then
                    // clears every activity except WalletActivity and finishes this one.
                    Intent broadcast = new Intent("com.telrivio.library.mclass.ui.refresh");
                    sendBroadcast(broadcast);
                    ActivityManager.getInstance().clearStackExcept(WalletActivity.class);//销毁提现页返回钱包界面
                    SPUtils.putSharePre(TiXianUI.this,"add_bank_str","");
                    finish();
                } else {
                    // The server's errorMsg is shown when present and non-empty; otherwise the
                    // generic dsjt_sqtxsb text is shown.
                    String errorMsg = result.optJSONObject("error") == null ? "" : result.optJSONObject("error").optString("errorMsg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(TiXianUI.this, getResources().getString(R.string.dsjt_sqtxsb));
                    } else {
                        ToastUtils.showShort(TiXianUI.this, errorMsg);
                    }

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showShort(TiXianUI.this, getResources().getString(R.string.dsjt_sqtxsb));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Guards against a missing dialog or one already dismissed.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 0 is read; a cancelled pick keeps the earlier card.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data != null) {
                bankName = data.getStringExtra("bankName");
                data.getStringExtra("kaihuHang");
                String kahao = data.getStringExtra("kahao");
                name = data.getStringExtra("name");
                mobile = data.getStringExtra("mobile");
                // The card number shown here is what onClick reads back as cardNum.
                tv_tixian_banknum.setText(kahao);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears add_bank_str each time the screen is destroyed, not only after a successful
        // request.
        SPUtils.putSharePre(TiXianUI.this,"add_bank_str","");
    }
}
