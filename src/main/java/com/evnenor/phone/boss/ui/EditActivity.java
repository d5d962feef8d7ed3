/*
 * Edits one text value and hands it back to the caller. The starting Intent supplies the title,
 * field label, current content and a flag. The flag picks the field's input type, length limit or
 * character filter, and chooses the check applied on save. A valid non-empty value is returned as
 * the "result" extra with RESULT_OK, while the back button finishes with no result. For the
 * password flag, an eye button toggles between hidden and shown text.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.ToastUtil;
import com.evnenor.phone.boss.util.VerifyInfo;

/**
 * 修改界面
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;
	private TextView tv_name;
	private EditText editText;
	private ImageButton ib_yan;

	/**
	 * A missing extra gives 0, which falls to the default branches: no input restriction and no
	 * check beyond non-empty.
	 */
	private int flag; // 修改类型（1.手机号 2.密码 3.最多8字名称 4.最多4字名称 5.仅数字和字母）

	/**
	 * True while the password is masked, matching the password input type set for flag 2.
	 */
	private boolean isHide = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		initUI();
		bindEvent();

	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_name = (TextView) findViewById(R.id.tv_name);
		editText = (EditText) findViewById(R.id.editText);
		ib_yan = (ImageButton) findViewById(R.id.ib_yan);

	}

	@Override
	protected void bindEvent() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String name = intent.getStringExtra("name");
		String content = intent.getStringExtra("content");
		flag = intent.getIntExtra("flag", 0);

		tv_name.setText(name);
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText(title);
		btn_right.setText("保存");
		btn_right.setVisibility(View.VISIBLE);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		ib_yan.setOnClickListener(this);

		switch (flag) {
		case 1:
			// 手机号修改
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 2:
			// 密码修改
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ib_yan.setVisibility(View.VISIBLE);
			break;
		case 3:
			// setFilters replaces any existing filters, so input for flag 3 is capped at 8
			// characters.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			break;
		case 4:
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			break;
		case 5:
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every character is checked after each change, so with "a#b" the "#" is
					// removed and "ab" remains, including for pasted or prefilled text.
					try {
						// Walking from the end means deleting a character never shifts the
						// positions still to be checked.
						for (int i = s.length() - 1; i >= 0; i--) {
							// Deleting inside afterTextChanged fires this watcher again, which can
							// shorten the text further; indexes past the new end are skipped.
							if (i >= s.length()) {
								continue;
							}
							int mid = s.charAt(i);
							// 只保留数字、大写字母和小写字母
							if (!((mid >= 48 && mid <= 57)
									|| (mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122))) {
								s.delete(i, i + 1);
							}
						}
					} catch (Exception e) {
					}
				}
			});
			break;

		default:
			break;
		}

		// Content is set after the filters and watcher are installed, so prefilled text is also
		// limited or stripped, such as a 10-character name cut to 8 for flag 3.
		if (content != null) {
			editText.setText(content);
			// Puts the cursor at the end of the prefilled text.
			editText.setSelection(editText.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_yan:
			if (isHide) {
				isHide = false;
				// 显示密码
				ib_yan.setImageResource(R.drawable.open_eyes);
				// The cursor is saved and restored because changing the transformation method
				// would otherwise move it.
				int index = editText.getSelectionStart();
				editText.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				editText.setSelection(index);
			} else {
				isHide = true;
				// 隐藏密码
				ib_yan.setImageResource(R.drawable.close_eyes);
				int index = editText.getSelectionStart();
				editText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				editText.setSelection(index);
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			String result = editText.getText().toString();
			// Empty input is rejected for every flag; flags 2 and 5 get no other check.
			if (result == null || result.equals("")) {
				ToastUtil.show(EditActivity.this, "请输入內容");
				return;
			}
			// Flag 1 must pass the mobile-number check and flags 3 and 4 the name check; any
			// failure keeps the screen open with a toast.
			switch (flag) {
			case 1:
				if (!VerifyInfo.isMobileNo(result)) {
					ToastUtil.show(EditActivity.this, "请输入正确的手机号");
					return;
				}
				break;
			case 3:
			case 4:
				if (!VerifyInfo.isName(result)) {
					ToastUtil.show(EditActivity.this, "只能输入数字、字母或汉字");
					return;
				}
				break;

			default:
				break;
			}
			Intent intent = new Intent();
			// The caller reads the edited text from the "result" extra.
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
