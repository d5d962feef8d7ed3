/*
 * Lets the user choose whether an invoice is wanted and, if so, enter its title and pick one of
 * two content types, then returns the choice to the caller as an activity result. onCreate runs
 * initUI first, which finds the views and limits the title field to 25 characters. It then runs
 * initData, which sets up the title bar and, when the "flag" extra is 2, restores an earlier
 * choice from the "fptt" and "fpmx" extras. isFp and FpContent are the state that the option
 * clicks set and that OKback validates and returns.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.ToastUtils;

/**
 * 发票/开具
 */
public class MStoreFaPiaoUI extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private TextView tv_right;
    private LinearLayout ll_fp_no;
    private ImageView iv_fp_no;
    private LinearLayout ll_fp_yes;
    private ImageView iv_fp_yes;
    private LinearLayout ll_fp_yes_all;
    private EditText et_fp_fapiaotaitou;
    private LinearLayout ll_fp_mx;
    private ImageView iv_fp_mx;
    private LinearLayout ll_fp_yc;
    private ImageView iv_fp_yc;

    /**
     * True when an invoice is requested. OKback checks the title and content only while this is
     * set.
     */
    private boolean isFp = false;
    /**
     * Empty until one of the two content rows is picked or a matching "fpmx" extra is restored. It
     * then holds the text of the chosen option's string resource.
     */
    private String FpContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_fpui);
        initUI();
        initData();
        bindEvent();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.msc_kaijufp));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.dsjt_queding));

        // Any value other than 2, including the default 1 when the extra is missing, starts with
        // no invoice selected and the detail section hidden.
        int flag = getIntent().getIntExtra("flag", 1);
        // flag 为 2 时回显传入的发票信息
        if (flag == 2) {
            isFp = true;
            iv_fp_no.setImageResource(R.drawable.btn_choose_normal);
            iv_fp_yes.setImageResource(R.drawable.btn_choose_selected);

            String fptt = getIntent().getStringExtra("fptt");
            String fpmx = getIntent().getStringExtra("fpmx");

            ll_fp_yes_all.setVisibility(View.VISIBLE);
            et_fp_fapiaotaitou.setText(fptt);
            // The incoming text is compared with the two content strings from resources. If it
            // matches neither, FpContent stays empty and neither content icon changes, so OKback
            // will ask for content.
            if (getString(R.string.msc_mignxi).equals(fpmx)) {
                FpContent = fpmx;
                iv_fp_mx.setImageResource(R.drawable.btn_choose_selected);
                iv_fp_yc.setImageResource(R.drawable.btn_choose_normal);
            } else if (getString(R.string.msc_fashipin).equals(fpmx)) {
                FpContent = fpmx;
                iv_fp_mx.setImageResource(R.drawable.btn_choose_normal);
                iv_fp_yc.setImageResource(R.drawable.btn_choose_selected);
            }

        } else {
            isFp = false;
            iv_fp_no.setImageResource(R.drawable.btn_choose_selected);
            iv_fp_yes.setImageResource(R.drawable.btn_choose_normal);
            ll_fp_yes_all.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_fp_no = (LinearLayout) findViewById(R.id.ll_fp_no);
        iv_fp_no = (ImageView) findViewById(R.id.iv_fp_no);
        ll_fp_yes = (LinearLayout) findViewById(R.id.ll_fp_yes);
        iv_fp_yes = (ImageView) findViewById(R.id.iv_fp_yes);
        ll_fp_yes_all = (LinearLayout) findViewById(R.id.ll_fp_yes_all);
        et_fp_fapiaotaitou = (EditText) findViewById(R.id.et_fp_fapiaotaitou);
        ll_fp_mx = (LinearLayout) findViewById(R.id.ll_fp_mx);
        iv_fp_mx = (ImageView) findViewById(R.id.iv_fp_mx);
        ll_fp_yc = (LinearLayout) findViewById(R.id.ll_fp_yc);
        iv_fp_yc = (ImageView) findViewById(R.id.iv_fp_yc);

        et_fp_fapiaotaitou.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was before the current edit; beforeTextChanged sets it.
            private CharSequence temp;
            // 定义编辑框的起始位置

            private int editStart;
            // 定义编辑框的结束位置
            private int editEnd;
            // 定义允许的字符数目
            private final int charMaxNum = 25;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {

                    editStart = et_fp_fapiaotaitou.getSelectionStart();
                    editEnd = et_fp_fapiaotaitou.getSelectionEnd();
                    // The length tested is that of the text before this edit. When it is over 25,
                    // the characters from just before the cursor through the selection end are
                    // deleted, and then the text and cursor position are set again.
                    if (temp.length() > charMaxNum) {
                        ToastUtils.showShort(
                                MStoreFaPiaoUI.this,
                                getResources().getString(R.string.mjj_zishucc));
                        // 将新输入的内容删除，同时将光标移到正确的位置
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        et_fp_fapiaotaitou.setText(s);
                        et_fp_fapiaotaitou.setSelection(tempSelection);
                    }
                }
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_fp_no.setOnClickListener(this);
        ll_fp_yes.setOnClickListener(this);

        ll_fp_mx.setOnClickListener(this);
        ll_fp_yc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Closes the soft keyboard on the title field before leaving. Finishing without
            // setResult leaves the caller with RESULT_CANCELED.
            KeyBordUtils.closeKeybord(et_fp_fapiaotaitou, this);

            finish();
        } else if (v.getId() == R.id.tv_right) {
            OKback();
        } else if (v.getId() == R.id.ll_fp_no) {
            // Choosing no invoice hides the details but keeps the entered title and FpContent, and
            // OKback still puts both into the result.
            isFp = false;
            iv_fp_no.setImageResource(R.drawable.btn_choose_selected);
            iv_fp_yes.setImageResource(R.drawable.btn_choose_normal);
            ll_fp_yes_all.setVisibility(View.GONE);

        } else if (v.getId() == R.id.ll_fp_yes) {
            isFp = true;
            iv_fp_no.setImageResource(R.drawable.btn_choose_normal);
            iv_fp_yes.setImageResource(R.drawable.btn_choose_selected);

            ll_fp_yes_all.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.ll_fp_mx) {
            // Picking a content type also marks an invoice as requested.
            isFp = true;
            FpContent = getResources().getString(R.string.msc_mignxi);
            iv_fp_mx.setImageResource(R.drawable.btn_choose_selected);
            iv_fp_yc.setImageResource(R.drawable.btn_choose_normal);

        } else if (v.getId() == R.id.ll_fp_yc) {
            isFp = true;
            FpContent = getResources().getString(R.string.msc_fashipin);
            iv_fp_mx.setImageResource(R.drawable.btn_choose_normal);
            iv_fp_yc.setImageResource(R.drawable.btn_choose_selected);
        }
    }

    /**
     * 传入数据
     */
    private void OKback() {

        // Validation runs only when an invoice is requested, and checks the title first. A title
        // of only spaces trims to empty and is rejected before the content is checked. Either
        // failure shows a toast and returns, leaving the screen open.
        if (isFp) {
            if (TextUtils.isEmpty(et_fp_fapiaotaitou.getText().toString()
                    .trim())) {
                ToastUtils.showShort(this,
                        getResources().getString(R.string.msc_fapiaotaitou));
                return;
            } else if (TextUtils.isEmpty(FpContent)) {
                ToastUtils.showShort(this,
                        getResources().getString(R.string.msc_fapiaoneirong));
                return;
            }
        }

        Intent intent = new Intent();
        // The result carries isFp, the trimmed title and FpContent under these keys whatever isFp
        // is, so isFp tells the caller whether the other two apply.
        intent.putExtra("isFp", isFp);
        intent.putExtra("fapiaott", et_fp_fapiaotaitou.getText().toString()
                .trim());
        intent.putExtra("fapiaomx", FpContent);
        setResult(RESULT_OK, intent);
        finish();
    }

}
