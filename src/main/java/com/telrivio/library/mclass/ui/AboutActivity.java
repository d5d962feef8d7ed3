/*
 * Shows one of three explanatory views chosen by the integer "flag" extra of the launching intent.
 * Flag 1 shows tv_about_yue, flag 2 shows the ll_about_md block and flag 3 shows the ll_about_yhq
 * block, each under its own title string. onCreate inflates the layout first, because initUI looks
 * up views in it and then applies the choice. bindEvent then makes the back button close the
 * screen. For flag 2 only, show() recolours fixed character ranges of six labels whose text
 * already comes from the layout.
 */
package com.telrivio.library.mclass.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;

public class AboutActivity extends BaseActivity {

	private TextView tv_title, tv_about_yue;
	private ImageButton btn_back;
	/**
	 * Holds the value of the "flag" extra, read once in initUI. It picks which section is visible.
	 */
	private int flag;
	private LinearLayout ll_about_md, ll_about_yhq;
	private TextView tv_about_md1, tv_about_md2, tv_about_md3, tv_about_md4,
			tv_about_md6, tv_about_md7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_aboutui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		// A missing extra gives -1, which matches no branch below, so the title and the visibility
		// of the three sections stay as the layout defines them.
		flag = getIntent().getIntExtra("flag", -1);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_about_yue = (TextView) findViewById(R.id.tv_about_yue);

		ll_about_md = (LinearLayout) findViewById(R.id.ll_about_md);
		ll_about_yhq = (LinearLayout) findViewById(R.id.ll_about_yhq);
		tv_about_md1 = (TextView) findViewById(R.id.tv_about_md1);
		tv_about_md2 = (TextView) findViewById(R.id.tv_about_md2);
		tv_about_md3 = (TextView) findViewById(R.id.tv_about_md3);
		tv_about_md4 = (TextView) findViewById(R.id.tv_about_md4);
		tv_about_md6 = (TextView) findViewById(R.id.tv_about_md6);
		tv_about_md7 = (TextView) findViewById(R.id.tv_about_md7);

		btn_back.setVisibility(View.VISIBLE);
		if (flag == 1) {
			tv_title.setText(getResources().getString(R.string.dsjt_guanyuyue));
			ll_about_md.setVisibility(View.GONE);
			tv_about_yue.setVisibility(View.VISIBLE);
			ll_about_yhq.setVisibility(View.GONE);
		} else if (flag == 2) {// 关于喵豆
			tv_title.setText(getResources().getString(R.string.dsjt_guanyumdou));
			tv_about_yue.setVisibility(View.GONE);
			ll_about_md.setVisibility(View.VISIBLE);
			ll_about_yhq.setVisibility(View.GONE);
			// This must run after findViewById, because it reads the text the layout put into the
			// tv_about_md labels.
			show();
		} else if (flag == 3) {// 关于优惠券
			tv_title.setText(getResources().getString(R.string.dsjt_guanyuyhq));
			tv_about_yue.setVisibility(View.GONE);
			ll_about_md.setVisibility(View.GONE);
			ll_about_yhq.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps each label's current text in a span builder, colours one fixed index range and sets it
	 * back. Each label's text must be at least as long as its range end, for example 20 characters
	 * for tv_about_md1 and 21 for tv_about_md7.
	 */
	private void show() {
		String tv1 = tv_about_md1.getText().toString();
		String tv2 = tv_about_md2.getText().toString();
		String tv3 = tv_about_md3.getText().toString();
		String tv4 = tv_about_md4.getText().toString();
		String tv6 = tv_about_md6.getText().toString();
		String tv7 = tv_about_md7.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(tv1);
		// The end index is exclusive, so 15 to 20 colours the five characters at indices 15
		// through 19.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6158")), 15,
				20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_about_md1.setText(style);

		SpannableStringBuilder style2 = new SpannableStringBuilder(tv2);
		style2.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6158")), 4,
				8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_about_md2.setText(style2);

		SpannableStringBuilder style3 = new SpannableStringBuilder(tv3);
		style3.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6158")), 9,
				15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_about_md3.setText(style3);

		SpannableStringBuilder style4 = new SpannableStringBuilder(tv4);
		style4.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6158")),
				11, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_about_md4.setText(style4);

		SpannableStringBuilder style6 = new SpannableStringBuilder(tv6);
		style6.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6158")), 6,
				11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_about_md6.setText(style6);

		SpannableStringBuilder style7 = new SpannableStringBuilder(tv7);
		style7.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6158")),
				15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_about_md7.setText(style7);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
