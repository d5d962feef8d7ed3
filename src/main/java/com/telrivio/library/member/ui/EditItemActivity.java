/*
 * A single-field edit screen that another screen opens for a result. The int extra "flag" picks
 * the title, label, hint and any prefilled value. On save, some flags check the trimmed text
 * before it is returned. onCreate runs initUI, initData and bindEvent in that order, because the
 * later two use the views that initUI looks up. A valid save returns RESULT_OK with the text under
 * the "content" extra.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.ToastUtils;

public class EditItemActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	/**
	 * The edit mode read in initData. onClick reads it again to pick a validation rule, so both
	 * methods must agree on the same values: 1, 2, 3, 4, 6, 7, 8 and 9.
	 */
	private int flag;
	/**
	 * matches() must cover the whole string, so this accepts exactly 11 digits starting with 1 and
	 * then 3 to 9. For example, "13812345678" passes and "12812345678" fails.
	 */
	private String Phone_match = "[1][3-9]\\d{9}";

	private TextView tv_edit_item_sort;
	private EditText et_sort;

	/**
	 * Holds the "beizhu" extra for flag 4. Only initData reads it, to prefill the field.
	 */
	private String beizhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_edititemui);
		initUI();
		initData();
		bindEvent();
	}

	private void initData() {
		// A missing extra defaults to 1, so the screen opens in the first mode. Flag 5 and any
		// value outside the handled list keep the layout's own title, label and hint.
		flag = getIntent().getIntExtra("flag", 1);
		btn_back.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		// Flags 1 to 3 only set a hint and never prefill. Flags 4 and 6 to 9 prefill from their
		// own extra ("beizhu", "fazhi", "chuli", "muqian", "xingming"). If that extra is null or
		// empty, TextUtils.isEmpty sends them to the hint instead.
		if (flag == 1) {
			tv_title.setText(getString(R.string.hy_nicheng));
			tv_edit_item_sort.setText(getString(R.string.hy_nicheng));
			et_sort.setHint(getString(R.string.hy_nichengxz));
		} else if (flag == 2) {
			tv_title.setText(getString(R.string.msc_shoujihao));
			tv_edit_item_sort.setText(getString(R.string.msc_shoujihao));
			et_sort.setHint(getString(R.string.msc_shurushoujihaoma));
		} else if (flag == 3) {
			tv_title.setText(getString(R.string.hy_zhiye));
			tv_edit_item_sort.setText(getString(R.string.hy_zhiye));
			et_sort.setHint(getString(R.string.hy_qingshuru)
					+ getString(R.string.hy_zhiye));
		} else if (flag == 4) {
			beizhu = getIntent().getStringExtra("beizhu");
			tv_title.setText(getString(R.string.dsjt_beizhu));
			tv_edit_item_sort.setText(getString(R.string.dsjt_beizhu));
			if (!TextUtils.isEmpty(beizhu)) {
				et_sort.setText(beizhu);
			} else {
				et_sort.setHint(getString(R.string.hy_qingshuru)
						+ getString(R.string.dsjt_beizhu));
			}

		} else if (flag == 6) {
			tv_title.setText(getString(R.string.hy_fazhi));
			tv_edit_item_sort.setText(getString(R.string.hy_fazhi));
			String fazhi = getIntent().getStringExtra("fazhi");
			if (!TextUtils.isEmpty(fazhi)) {
				et_sort.setText(fazhi);
			} else {
				et_sort.setHint(getString(R.string.hy_qingshuru)
						+ getString(R.string.hy_fazhi));
			}

		} else if (flag == 7) {
			tv_title.setText(getString(R.string.hy_zuoguocl));
			tv_edit_item_sort.setText(getString(R.string.hy_zuoguocl));
			String chuli = getIntent().getStringExtra("chuli");
			if (!TextUtils.isEmpty(chuli)) {
				et_sort.setText(chuli);
			} else {
				et_sort.setHint(getString(R.string.hy_qingshuru)
						+ getString(R.string.hy_zuoguocl));
			}
		} else if (flag == 8) {
			tv_title.setText(getString(R.string.hy_muqianzk));
			tv_edit_item_sort.setText(getString(R.string.hy_muqianzk));
			String muqian = getIntent().getStringExtra("muqian");
			if (!TextUtils.isEmpty(muqian)) {
				et_sort.setText(muqian);
			} else {
				et_sort.setHint(getString(R.string.hy_qingshuru)
						+ getString(R.string.hy_muqianzk));
			}

		} else if (flag == 9) {
			tv_title.setText(getString(R.string.dsjt_xm));
			tv_edit_item_sort.setText(getString(R.string.dsjt_xm));
			String xingming = getIntent().getStringExtra("xingming");
			if (!TextUtils.isEmpty(xingming)) {
				et_sort.setText(xingming);
			} else {
				et_sort.setHint(getString(R.string.hy_qingshuru)
						+ getString(R.string.dsjt_xm));
			}

		}
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// The field label is found under R.id.tv_edit_add_name, whatever mode the screen is in.
		tv_edit_item_sort = (TextView) findViewById(R.id.tv_edit_add_name);
		et_sort = (EditText) findViewById(R.id.et_sort);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	/**
	 * Back finishes without calling setResult, so the caller receives RESULT_CANCELED and no
	 * "content".
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_right) {
			Intent intent = new Intent();
			// The text is trimmed first, so "  abc  " is checked and returned as "abc", and input
			// of only spaces counts as empty.
			String content = et_sort.getText().toString().trim();
			// Empty input does nothing here: there is no toast, no result, and the screen stays
			// open.
			if (!TextUtils.isEmpty(content)) {
				if (flag == 1) {
					// Flag 1 allows at most 12 characters. 12 passes, while 13 shows the
					// hy_nichengxz text as a toast and keeps the screen open.
					if (content.length() > 12) {
						ToastUtils.showShort(EditItemActivity.this,
								getString(R.string.hy_nichengxz));
						return;
					}
				} else if (flag == 2) {
					if (!content.matches(Phone_match)) {
						ToastUtils.showShort(EditItemActivity.this,
								getString(R.string.msc_shuruzqshoujihao));
						return;
					}
				} else if (flag == 3) {
					// The text is already non-empty here, so only lengths above 25 are rejected
					// for flag 3.
					if (content.length() < 0 || content.length() > 25) {
						ToastUtils.showShort(EditItemActivity.this,
								getString(R.string.hy_zhiyexz));
						return;
					}
				} else if (flag == 9) {
					// Flag 9 needs 2 to 8 characters: "ab" passes, while "a" or a 9-character name
					// fails. Flags 4, 6, 7 and 8 have no check and return any non-empty text.
					if (content.length() < 2 || content.length() > 8) {
						ToastUtils.showShort(EditItemActivity.this,
								getString(R.string.hy_beizhuxz));
						return;
					}
				}
				// The result carries no flag, so the caller must know which field it asked to
				// edit.
				intent.putExtra("content", content);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

}
