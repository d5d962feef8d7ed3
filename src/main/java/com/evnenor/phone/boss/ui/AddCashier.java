/*
 * Runs a checkout screen for customers without an appointment. The user picks a designer and a set
 * of services in two child activities, edits the amount, chooses one of three payment types and
 * submits. Results from the child screens arrive in onActivityResult, which fills designerId and
 * serviceItems and writes the summed price into et_price. The text watcher on et_price is what
 * keeps monetary in step with that field. Pressing finish checks these three values and calls
 * submitData, which posts a multipart form and closes the screen on a 200 status, and onDestroy
 * cancels any request still pending.
 */
package com.evnenor.phone.boss.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.CashierServiceAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ConsumptonDetails;
import com.evnenor.phone.boss.entity.Designer;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.StringTransform;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台 用于处理 非预约用户的消费
 */
public class AddCashier extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * designer pick from a service pick.
     */
    private static final int CHOOSE_DESIGNER = 1001;
    private static final int CHOOSE_SERVICE = 1002;

    private Button btn_left, btn_finish;
    private Button btn_cash, btn_card, btn_member;
    private RelativeLayout rl_designer, rl_service, rl_price;
    private TextView tv_name, tv_price, tv_total_price;
    private EditText et_price;

    private ListView lv_service;

    /**
     * Static, so it is shared across instances; initUI resets it to null each time the screen is
     * created.
     */
    public static List<Designer> designers = null;

    /**
     * Payment type sent as the accountType form field: 1 for cash (the default), 0 for member, 2
     * for card, set by the three payment buttons in onClick.
     */
    private int accountType = 1;
    private String designerId;
    private String designerName;
    /**
     * Handle of the last checkout request, kept so onDestroy can cancel it while it is still
     * running.
     */
    private HttpHandler<String> httpHandler = null;
    private Dialog mDialog;
    /**
     * Services returned by the service picker; it stays null until a pick succeeds, and while null
     * the finish button refuses to submit.
     */
    private ArrayList<ConsumptonDetails> serviceItems;

    /**
     * Amount to charge, written only by the et_price text watcher; it is 0 when the field holds 0
     * or text that is not a whole number.
     */
    private int monetary = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cashier);
        // Views must be looked up before bindEvent attaches listeners to them.
        initUI();
        bindEvent();
    }

    private void initUI() {
        designers = null;

        btn_left = (Button) findViewById(R.id.btn_left);

        rl_designer = (RelativeLayout) findViewById(R.id.rl_designer);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        lv_service = (ListView) findViewById(R.id.lv_service);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);

        btn_cash = (Button) findViewById(R.id.btn_cash);
        btn_card = (Button) findViewById(R.id.btn_card);
        btn_member = (Button) findViewById(R.id.btn_member);

        btn_finish = (Button) findViewById(R.id.btn_finish);
    }

    private void bindEvent() {
        btn_left.setOnClickListener(this);

        rl_designer.setOnClickListener(this);
        rl_service.setOnClickListener(this);

        btn_cash.setOnClickListener(this);
        btn_card.setOnClickListener(this);
        btn_member.setOnClickListener(this);

        btn_finish.setOnClickListener(this);

        et_price.addTextChangedListener(new EditChangedListener(et_price));
        // The progress dialog is created here, before any request can start, because the callback
        // in submitData shows and dismisses it.
        mDialog = LDialogs.alertProgress(this);
        // Runs the cash branch of onClick so each visit starts with cash selected and highlighted;
        // it must come after the listeners are set or the click would do nothing.
        btn_cash.performClick();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;

            case R.id.btn_finish:
                // Checks run in order and stop at the first failure, so only one toast shows per
                // press.
                if (designerId == null) {
                    ToastUtil.show(this, "请选择造型师");
                    return;
                }

                if (serviceItems == null) {
                    ToastUtil.show(this, "请选择服务项目");
                    return;
                }

                if (monetary <= 0) {
                    ToastUtil.show(this, "请输入正确的金额");
                    return;
                }

                // Member payment first asks for a number in a dialog and passes it on as the
                // customer id; cash and card submit at once with no customer.
                if (accountType == 0) {
                    Dialogs.submitOrder(this, new Dialogs.SubmitOrderDialogClickListener() {

                        @Override
                        public void confirm(String number) {
                            submitData(number);
                        }

                        @Override
                        public void cancel() {

                        }

                    });
                } else {
                    submitData(null);
                }
                break;
            case R.id.rl_designer:
                Intent intent = new Intent(this, ChooseDesigner.class);
                startActivityForResult(intent, CHOOSE_DESIGNER);
                break;

            case R.id.rl_service:
                Intent intent1 = new Intent(this, CashierChooseService.class);
                startActivityForResult(intent1, CHOOSE_SERVICE);
                break;
            case R.id.btn_cash:
                // accountType and the highlight index differ: cash is type 1 but button 0, card is
                // type 2 but button 1, member is type 0 but button 2.
                accountType = 1;
                btnClick(0);
                break;
            case R.id.btn_member:
                accountType = 0;
                btnClick(2);
                break;
            case R.id.btn_card:
                accountType = 2;
                btnClick(1);
                break;
        }
    }

    /**
     * Resets all three payment buttons to the plain style, then highlights the one matching i (0
     * cash, 1 card, 2 member); any other i leaves none highlighted.
     */
    @SuppressLint("ResourceAsColor")
    private void btnClick(int i) {
        btn_cash.setBackgroundResource(R.drawable.seach_text_bg);
        btn_cash.setTextColor(getResources().getColor(R.color.text_color));
        btn_card.setBackgroundResource(R.drawable.seach_text_bg);
        btn_card.setTextColor(getResources().getColor(R.color.text_color));
        btn_member.setBackgroundResource(R.drawable.seach_text_bg);
        btn_member.setTextColor(getResources().getColor(R.color.text_color));
        switch (i) {
            case 0:
                btn_cash.setBackgroundResource(R.drawable.btn_bg_red);
                btn_cash.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                btn_card.setBackgroundResource(R.drawable.btn_bg_red);
                btn_card.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                btn_member.setBackgroundResource(R.drawable.btn_bg_red);
                btn_member.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns without RESULT_OK, such as one closed with back, changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_DESIGNER:
                    designerId = data.getStringExtra("designerId");
                    designerName = data.getStringExtra("designerName");
                    tv_name.setText(designerName);
                    break;
                case CHOOSE_SERVICE:
                    // Each pick replaces the previous list rather than adding to it.
                    serviceItems = (ArrayList<ConsumptonDetails>) data.getSerializableExtra("items");

                    lv_service.setAdapter(new CashierServiceAdapter(this, serviceItems));
                    // The price row appears only after the first service pick.
                    if (rl_price.getVisibility() == View.GONE) {
                        rl_price.setVisibility(View.VISIBLE);
                    }

                    // Sums the item prices through str2Int; for prices "30" and "50" the label
                    // reads 共计：￥80元 and the field is set to 80.
                    int totalPrice = 0;
                    for (int i = 0; i < serviceItems.size(); i++) {
                        totalPrice += StringTransform.str2Int(serviceItems.get(i).getPrice());
                    }
                    tv_price.setText("共计：￥" + totalPrice + "元");
                    // Setting the field fires the text watcher, which is what sets monetary; the
                    // user may then overwrite the amount before submitting.
                    et_price.setText(String.valueOf(totalPrice));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a multipart body from the checkout fields and each chosen service, then posts it; the
     * userId argument becomes customerId and is left out when null or empty.
     */
    private void submitData(String userId) {
        String url = Config.URL + "Appointment/serviceCheckout4NotReservation";
        RequestParams params = new RequestParams();
        MultipartEntity multipartEntity = new MultipartEntity();
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountType", String.valueOf(accountType));
        map.put("monetary", String.valueOf(monetary));
        if (userId != null && !userId.equals("")) {
            map.put("customerId", userId);
        }
        map.put("designerUserId", designerId);
        // This userId is the logged-in boss's id from the application object, separate from the
        // customerId above.
        map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        if (params != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // 解决中文乱码问题
                try {
                    multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Every service adds the same five part names again, so the server receives each name once
        // per item, in list order; three services give three hairdressingItem parts, three price
        // parts, and so on.
        for (int i = 0; i < serviceItems.size(); i++) {
            ConsumptonDetails service = serviceItems.get(i);
            try {
                multipartEntity.addPart("hairdressingItem", new StringBody(service.getHairdressingItem(), Charset.forName("UTF-8")));
                multipartEntity.addPart("itemName", new StringBody(service.getItemName(), Charset.forName("UTF-8")));
                multipartEntity.addPart("serviceId", new StringBody(service.getServiceId(), Charset.forName("UTF-8")));
                multipartEntity.addPart("serviceContent", new StringBody(String.valueOf(service.getServiceContent()), Charset.forName("UTF-8")));
                multipartEntity.addPart("price", new StringBody(service.getPrice(), Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.setBodyEntity(multipartEntity);

        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                mDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Only status 200 counts as success: a toast is shown and the screen closes.
                    if (json.optInt("status") == 200) {

                        ToastUtil.show(AddCashier.this, "结账成功");
                        finish();

                    } else {
                        // On any other status the server's error.errorMsg is shown if present;
                        // otherwise the screen stays open with no message and finish can be
                        // pressed again.
                        if (json.has("error")) {
                            JSONObject error = json.optJSONObject("error");
                            if (error != null && error.has("errorMsg")) {
                                String errorMsg = error.optString("errorMsg");
                                if (errorMsg != null) {
                                    ToastUtil.show(AddCashier.this, errorMsg);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure dismisses the progress dialog and keeps all entered data, so
                // the checkout can be retried.
                mDialog.dismiss();
                ToastUtil.show(AddCashier.this, "网络连接失败");
            }
        };

        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only while the request is still pending; a handler that has finished, failed or
        // been cancelled is left alone.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
    }

    /**
     * Watches et_price: strips a leading zero, turns an empty field into 0, and copies the parsed
     * whole number into monetary and tv_total_price.
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Set just before this watcher rewrites the text itself, so that the re-entrant call moves
         * the cursor to the end.
         */
        private boolean isEnd = false;
        private EditText editText;

        public EditChangedListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() > 0) {
                if (isEnd) {
                    editText.setSelection(s.length());
                    isEnd = false;
                }

                // Typing "05" sets isEnd and replaces the text with "5"; that setText runs
                // afterTextChanged again with "5", which moves the cursor to position 1, clears
                // isEnd and sets monetary to 5.
                if (s.length() > 1 && s.toString().substring(0, 1).equals("0")) {
                    isEnd = true;
                    editText.setText(s.toString().subSequence(1, s.length()));
                }

                // Text that Integer.valueOf rejects, such as a value past the int range, shows a
                // toast and leaves sp at 0, so monetary becomes 0 and finish is blocked.
                int sp = 0;
                try {
                    sp = Integer.valueOf(s.toString());
                } catch (Exception e) {
                    ToastUtil.show(AddCashier.this, "输入内容含有非法字符");

                }
                monetary = sp;
                tv_total_price.setText(String.valueOf(sp));
            } else {
                // Clearing the field writes "0"; the nested call parses it, sets monetary to 0 and
                // puts the cursor after the digit.
                isEnd = true;
                editText.setText("0");
            }

        }

    }

}
