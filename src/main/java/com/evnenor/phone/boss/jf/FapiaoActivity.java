/*
 * Collects the invoice choice for an order: whether an invoice is wanted, its title text, and one
 * of three content options. It starts from the values passed in and returns the result to the
 * caller. initView reads the launch extras, draws the yes/no toggles and content options to match
 * them, and installs the radio listener; fillData then wires the clicks. isFP and temp are shared
 * state: the yes/no taps and the radio listener update them, and the Done handler reads them to
 * build the result with code 1010. Selection is shown by swapping drawables through
 * ButtonDrawable.
 */
package com.evnenor.phone.boss.jf;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.ButtonDrawable;
import com.evnenor.phone.boss.util.ToastUtil;

/**
 * 发票
 * 
 */
public class FapiaoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Whether an invoice is wanted. It is seeded from "need_fapiao", flipped by the yes and no
	 * taps, and decides whether Done validates and returns the title and content.
	 */
	private boolean isFP = false;// 默认不开发票
	private ImageButton ib_fapiao_back;
	private Button btn_fapiao_done;
	private TextView tv_fapiao_no, tv_fapiao_yes;
	private LinearLayout ll_fapiao;
	private RadioButton mingxi;
	private RadioButton bangong;
	private RadioButton haocai;
	private RadioGroup fapiao_radioGroup;
	private EditText et_fapiao;
	private String fapiao_taitou;
	private String fapiao_taitoucontent;
	/**
	 * Label text of the chosen content option, or null while none has been chosen. Done refuses to
	 * return an invoice request without it.
	 */
	private String temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_fapiao);
		initView();
		fillData();

	}

	private void fillData() {
		ib_fapiao_back.setOnClickListener(this);
		btn_fapiao_done.setOnClickListener(this);
		tv_fapiao_no.setOnClickListener(this);
		tv_fapiao_yes.setOnClickListener(this);
	}

	private void initView() {
		Intent intent = getIntent();
		isFP = intent.getBooleanExtra("need_fapiao", false);
		fapiao_taitou = intent.getStringExtra("fapiao_taitou");
		fapiao_taitoucontent = intent.getStringExtra("fapiao_taitoucontent");
		ib_fapiao_back = (ImageButton) findViewById(R.id.ib_fapiao_back);
		btn_fapiao_done = (Button) findViewById(R.id.btn_fapiao_done);
		tv_fapiao_no = (TextView) findViewById(R.id.tv_fapiao_no);
		tv_fapiao_yes = (TextView) findViewById(R.id.tv_fapiao_yes);
		ll_fapiao = (LinearLayout) findViewById(R.id.ll_fapiao);
		et_fapiao = (EditText) findViewById(R.id.et_fapiao);

		fapiao_radioGroup = (RadioGroup) findViewById(R.id.fapiao_radioGroup);
		mingxi = (RadioButton) findViewById(R.id.mingxi);
		bangong = (RadioButton) findViewById(R.id.bangong);
		haocai = (RadioButton) findViewById(R.id.haocai);

		// The title field and content options are filled from the extras only when the screen
		// opens with an invoice requested. Opening with "need_fapiao" false leaves them at their
		// layout defaults, even if title and content extras were passed.
		if (isFP) {// 开发票
			ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, tv_fapiao_no);
			ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, tv_fapiao_yes);
			ll_fapiao.setVisibility(View.VISIBLE);
			if (fapiao_taitou != null && !fapiao_taitou.equals("")) {
				et_fapiao.setText(fapiao_taitou);
			}
			// The passed content is matched against the three option labels by exact text. For
			// example, if it equals the second label, that option is drawn selected, the other two
			// are drawn default, and temp takes that label. If no label matches, temp stays null.
			// Only the drawables change here, and no radio button is set checked.
			if (fapiao_taitoucontent != null && !fapiao_taitoucontent.equals("")) {
				String temp1 = mingxi.getText().toString().trim();
				String temp2 = bangong.getText().toString().trim();
				String temp3 = haocai.getText().toString().trim();
				if (temp1.equals(fapiao_taitoucontent)) {
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, haocai);
					temp = temp1;
				} else if (temp2.equals(fapiao_taitoucontent)) {
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, haocai);
					temp = temp2;
				} else if (temp3.equals(fapiao_taitoucontent)) {
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, haocai);
					temp = temp3;
				}
			}

		} else {// 不开发票
			ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, tv_fapiao_no);
			ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, tv_fapiao_yes);
			ll_fapiao.setVisibility(View.GONE);
		}

		// Each change redraws all three options, so exactly one of the three looks selected, and
		// copies the chosen option's trimmed label into temp.
		fapiao_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mingxi.getId()) {
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, haocai);
					temp = mingxi.getText().toString().trim();
				} else if (checkedId == bangong.getId()) {
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, haocai);
					temp = bangong.getText().toString().trim();
				} else if (checkedId == haocai.getId()) {
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, haocai);
					temp = haocai.getText().toString().trim();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_fapiao_back:
			finish();
			break;
		case R.id.btn_fapiao_done:
			// A new intent is returned rather than the launch intent, so only the extras put here
			// reach the caller.
			Intent intent = new Intent();
			if (isFP) {
				String fapiao = et_fapiao.getText().toString().trim();
				// The title is checked before the content, so when both are missing only the title
				// message appears. Each failed check returns without finishing the screen.
				if (fapiao == null || fapiao.equals("")) {
					ToastUtil.show(this, "发票抬头不能为空");
					return;
				} else if (TextUtils.isEmpty(temp)) {
					ToastUtil.show(this, "发票内容必须选择一项");
					return;
				}
				intent.putExtra("need_fapiao", true);
				intent.putExtra("fapiao_taitou", fapiao);
				// The content goes back under "fapiao_content", which is a different key from the
				// "fapiao_taitoucontent" extra read at start.
				intent.putExtra("fapiao_content", temp);
			} else {
				// Without an invoice, the title and content are left out of the result even if
				// they were entered or passed in.
				intent.putExtra("need_fapiao", false);
			}
			// For example, if the screen opened with need_fapiao true, title "A", and content
			// equal to the first label, tapping Done without changes returns need_fapiao true,
			// fapiao_taitou "A", and fapiao_content set to that label, all under code 1010.
			setResult(1010, intent);
			finish();
			break;
		case R.id.tv_fapiao_no:
			// Switching to no only hides the panel and redraws the toggles. The title text and
			// temp are kept, so switching back to yes shows the earlier entries again.
			isFP = false;
			ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, tv_fapiao_no);
			ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, tv_fapiao_yes);
			ll_fapiao.setVisibility(View.GONE);
			break;
		case R.id.tv_fapiao_yes:
			isFP = true;
			ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, tv_fapiao_no);
			ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, tv_fapiao_yes);
			ll_fapiao.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
