/*
 * Collects a bank name plus four typed fields (kaihuHang, kahao, name, mobile) and returns them to
 * the caller as intent extras with RESULT_OK. onCreate runs initUI to find views and attach
 * length-limiting watchers, then initData to refill the fields from the last saved entry, then
 * bindEvent. Tapping ll_addbank opens SelecteBankNumUI, and the chosen bank comes back through
 * onActivityResult. Tapping tv_right checks all five values in order, saves them comma-joined in
 * shared preferences under "add_bank_str" and finishes. That saved string is what initData splits
 * the next time the screen opens.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

/**
 * 添加银行卡
 */
public class AddBankUI extends BaseActivity implements OnClickListener {

	private ImageButton btn_back;
	private TextView tv_right, tv_banknum;
	private LinearLayout ll_addbank;
	/**
	 * The four typed inputs, each capped by its own watcher: 30, 20, 10 and 11 characters in
	 * declaration order.
	 */
	private EditText et_kaihuhang, et_kahao, et_name, et_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bankui);
		initUI();
		initData();
		bindEvent();
	}

	/**
	 * Restores the previous submission so the user does not retype it. The string is written only
	 * by the tv_right branch of onClick.
	 */
	private void initData() {
		String add_bank_str = SPUtils.getSharePreStr(this, "add_bank_str");
		if (!TextUtils.isEmpty(add_bank_str)) {
			String[] arrSty = add_bank_str.split(",");
			// The parts must come back in the order they were joined. A field holding a comma
			// yields more than five parts, so nothing is restored and the fields keep their layout
			// text.
			if (arrSty.length == 5) {
				tv_banknum.setText(arrSty[0]);
				et_kaihuhang.setText(arrSty[1]);
				et_kahao.setText(arrSty[2]);
				et_name.setText(arrSty[3]);
				et_mobile.setText(arrSty[4]);
			}
		}
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);

		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources()
				.getString(R.string.dsjt_tianjiayinhangka));
		tv_right.setVisibility(View.VISIBLE);

		ll_addbank = (LinearLayout) findViewById(R.id.ll_addbank);
		tv_banknum = (TextView) findViewById(R.id.tv_banknum);

		et_kaihuhang = (EditText) findViewById(R.id.et_kaihuhang);
		et_kahao = (EditText) findViewById(R.id.et_kahao);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);

		// Each watcher follows the same pattern. beforeTextChanged keeps a reference to the text,
		// and afterTextChanged toasts a limit message and removes the character before the caret
		// when that text is longer than charMaxNum.
		et_kaihuhang.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			private final int charMaxNum = 30;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The reference is to the field's live text, so the length checked later is the
				// length after the edit.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field needs no limit check, so it returns early.
				if (TextUtils.isEmpty(s.toString())) {
					return;
				} else {
					editStart = et_kaihuhang.getSelectionStart();
					editEnd = et_kaihuhang.getSelectionEnd();
					if (temp.length() > charMaxNum) {
						ToastUtils.showShort(
								AddBankUI.this,
								getResources().getString(
										R.string.dsjt_kaihuhangmost));
						// This removes the character just before the caret. With the caret at 31
						// and no selection, it deletes index 30 to 31, the character just typed.
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart;

						// Writes the trimmed text back and then moves the caret to the position
						// captured before the deletion.
						et_kaihuhang.setText(s);
						// 设置新光标所在的位置
						et_kaihuhang.setSelection(tempSelection);
					}
				}
			}
		});

		// Same limit logic as the kaihuhang watcher, with a 20-character cap for the card number
		// field.
		et_kahao.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			private final int charMaxNum = 20;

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
				if (TextUtils.isEmpty(s.toString())) {
					return;
				} else {
					editStart = et_kahao.getSelectionStart();
					editEnd = et_kahao.getSelectionEnd();
					if (temp.length() > charMaxNum) {
						ToastUtils.showShort(
								AddBankUI.this,
								getResources().getString(
										R.string.dsjt_kaihuhangmost));
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart;

						et_kahao.setText(s);
						// 设置新光标所在的位置
						et_kahao.setSelection(tempSelection);
					}
				}
			}
		});

		// Same limit logic, with a 10-character cap and its own toast string.
		et_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			private final int charMaxNum = 10;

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
				if (TextUtils.isEmpty(s.toString())) {
					return;
				} else {
					editStart = et_name.getSelectionStart();
					editEnd = et_name.getSelectionEnd();

					if (temp.length() > charMaxNum) {
						ToastUtils.showShort(AddBankUI.this, getResources()
								.getString(R.string.dsjt_xingmingmost));
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart;

						et_name.setText(s);
						// 设置新光标所在的位置
						et_name.setSelection(tempSelection);
					}
				}
			}
		});

		// Same limit logic, with an 11-character cap and its own toast string.
		et_mobile.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			private final int charMaxNum = 11;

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
				if (TextUtils.isEmpty(s.toString())) {
					return;
				} else {
					editStart = et_mobile.getSelectionStart();
					editEnd = et_mobile.getSelectionEnd();

					if (temp.length() > charMaxNum) {
						ToastUtils.showShort(AddBankUI.this, getResources()
								.getString(R.string.dsjt_lianxifangshimost));
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart;

						et_mobile.setText(s);
						// 设置新光标所在的位置
						et_mobile.setSelection(tempSelection);
					}
				}
			}
		});
	}

	@Override
	protected void bindEvent() {
		// All three views share this activity's onClick, which tells them apart by view id.
		btn_back.setOnClickListener(this);
		ll_addbank.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// Hides the soft keyboard before leaving, using et_kahao as the view it goes through.
			KeyBordUtils.closeKeybord(et_kahao, this);
			finish();
		} else if (v.getId() == R.id.ll_addbank) {
			String bankName = tv_banknum.getText().toString().trim();
			// The current bank name is passed along only when one is shown, with flag 0. Request
			// code 0 is what onActivityResult checks for.
			Intent intent = new Intent(this, SelecteBankNumUI.class);
			if (!TextUtils.isEmpty(bankName)) {
				intent.putExtra("bankName", bankName);
			}
			intent.putExtra("flag", 0);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.tv_right) {
			String bankName = tv_banknum.getText().toString().trim();
			// The tv_banknum text may still equal the dsjt_xzyhk string, which counts as no bank
			// chosen, just like empty text.
			if (TextUtils.isEmpty(bankName)
					|| bankName.equals(getResources().getString(
							R.string.dsjt_xzyhk))) {
				ToastUtils.showShort(this,
						getResources().getString(R.string.dsjt_yhkweikong));
				return;
			}
			String kaihuHang = et_kaihuhang.getText().toString().trim();
			if (TextUtils.isEmpty(kaihuHang)) {
				ToastUtils.showShort(this,
						getResources().getString(R.string.dsjt_khhweikong));
				return;
			}
			String kahao = et_kahao.getText().toString().trim();
			if (TextUtils.isEmpty(kahao)) {
				ToastUtils.showShort(this,
						getResources().getString(R.string.dsjt_khweikong));
				return;
			}
			String name = et_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtils.showShort(this,
						getResources().getString(R.string.dsjt_xmweikong));
				return;
			}
			String mobile = et_mobile.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.showShort(this,
						getResources().getString(R.string.dsjt_lxfsweikong));
				return;
			}
			// Checks run in field order and stop at the first empty value, so only one toast
			// appears per tap.
			Intent intent = new Intent();
			intent.putExtra("bankName", bankName);
			intent.putExtra("kaihuHang", kaihuHang);
			intent.putExtra("kahao", kahao);
			intent.putExtra("name", name);
			intent.putExtra("mobile", mobile);
			// Values are joined with commas in the order initData reads them back: bank,
			// kaihuHang, kahao, name, mobile.
			SPUtils.putSharePre(this, "add_bank_str", bankName + "," + kaihuHang
					+ "," + kahao + "," + name + "," + mobile);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to request 0 updates the bank label. A cancelled pick leaves the
		// label as it was.
		if (resultCode == RESULT_OK && requestCode == 0) {
			if (data != null) {
				// The extra is read under the key "BankName", with a capital B, and a missing key
				// sets an empty label.
				String bankName = data.getStringExtra("BankName");
				tv_banknum.setText(bankName);
			}
		}
	}
}
