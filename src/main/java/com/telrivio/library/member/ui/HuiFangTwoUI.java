/*
 * Shows, edits or creates a single follow-up record, depending on the integer flag extra. Flag 0
 * displays an existing HuiFangInfo read-only, flag 1 lets its text be edited, and flag 2 starts an
 * empty entry for userId. initData decides which views are visible and fills them. Tapping
 * tv_right checks the text, then sent2Net submits it with the manager id from shared preferences:
 * to an update endpoint for flag 1 and an add endpoint for flag 2. On success the screen returns
 * RESULT_OK and closes, and both text fields are limited to 200 characters by MyTextWatcher.
 */
package com.telrivio.library.member.ui;

import android.app.Dialog;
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
import com.telrivio.library.member.bean.HuiFangInfo;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.CodeUtils;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HuiFangTwoUI extends BaseActivity implements OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	private LinearLayout ll_all;
	private TextView tv_state;
	private TextView tv_content;
	private EditText et_huifang;
	private EditText et_content;
	
	/**
	 * Progress dialog shown while a submit is in flight. onFinished dismisses it.
	 */
	private Dialog mDialog;
	private HuiFangInfo info;
	/**
	 * Defaults to 0 when the extra is missing, which gives the read-only layout.
	 */
	private int flag;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huifang_two_ui);
		initUI();
		initData();
		bindEvent();
	}


	private void initData() {
		mDialog = BaseDialogs.alertProgress(this);
		flag = getIntent().getIntExtra("flag", 0);
		userId = getIntent().getStringExtra("userId");
		info = (HuiFangInfo) getIntent().getSerializableExtra("info");
		if (flag == 0) {
			ll_all.setVisibility(View.VISIBLE);
			et_huifang.setVisibility(View.GONE);
			et_content.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			tv_title.setText(getResources().getString(R.string.hy_huifnagjl));
			if (info != null) {
				String date;
				// addTime is cut to its first 10 characters, so a non-empty value shorter than
				// that throws before the try is reached. An empty value falls back to today's date
				// from CodeUtils.
				if (!TextUtils.isEmpty(info.addTime)) {
					date = info.addTime.substring(0, 10);
				}else{
					date = CodeUtils.getToday();
				}
				try {
					// Anything thrown while building this line is only printed, and tv_state keeps
					// its previous text.
					tv_state.setText(date + "  " +getString(R.string.hy_zhou) + CodeUtils.getWeekOfDate(date) + " " + getString(R.string.hy_huifangren) + "：" + info.operatorName);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				tv_content.setText(info.returnRecord);
			}
		}else if (flag == 1) {
			ll_all.setVisibility(View.VISIBLE);
			et_huifang.setVisibility(View.GONE);
			et_content.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(getResources().getString(R.string.hy_baocun));
			tv_title.setText(getResources().getString(R.string.dsjt_bianji));
			if (info != null) {
				String date;
				if (!TextUtils.isEmpty(info.addTime)) {
					date = info.addTime.substring(0, 10);
				}else{
					date = CodeUtils.getToday();
				}
				try {
					// Same line as in flag 0, but without the hy_zhou prefix before the weekday.
					tv_state.setText(date + "  " + CodeUtils.getWeekOfDate(date) + "  " + getString(R.string.hy_huifangren) + "：" + info.operatorName);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				et_content.setText(info.returnRecord);
			}
		}else if (flag == 2) {
			// New entry: the record block is hidden and only et_huifang is used for input.
			ll_all.setVisibility(View.GONE);
			et_huifang.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.hy_xinjian));
			tv_right.setText(getResources().getString(R.string.dsjt_queding));
		}
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		et_huifang = (EditText) findViewById(R.id.et_huifang);
		et_content= (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new MyTextWatcher(et_content));
	    et_huifang.addTextChangedListener(new MyTextWatcher(et_huifang));
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// Closes the soft keyboard through et_content before finishing, whichever field has
			// focus.
			KeyBordUtils.closeKeybord(et_content, this);
			finish();
		}else if(v.getId() == R.id.tv_right){
			// For flag 1 the text comes from et_content, and for flag 2 from et_huifang. Text that
			// is blank after trimming shows a toast and nothing is sent.
			String content = "";
			if (flag == 1) {
				content = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showShort(this,getString(R.string.hy_huifangjlkong));
					return;
				}
			}else if(flag == 2){
				content = et_huifang.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showShort(this,getString(R.string.hy_huifangjlkong));
					return;
				}
			}
			// The dialog stays up until onFinished runs for this request.
			mDialog.show();
			sent2Net(content);
		}
	}
	
	private void sent2Net(String content) {
		String url = "";
		if (flag == 1) {
			url = "http://api.example/evnenor//member/updateReturnRecordForUser";
		}else if (flag == 2) {
			url = "http://api.example/evnenor//member/addReturnRecordForUser";
		}
		// Flag 1 identifies the record by info.id, so info must be non-null in that case. Flag 2
		// identifies the member by userId instead.
		RequestParams params = new RequestParams(url);
		if (flag == 1) {
			params.addBodyParameter("id", info.id);
		}
		if (flag == 2) {
			params.addBodyParameter("userId", userId);
		}
		params.addBodyParameter("manageUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("returnRecord", content);
		x.http().get(params, new CommonCallback<JSONObject>() {
		
			@Override
			public void onCancelled(CancelledException arg0) {}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(HuiFangTwoUI.this, getString(R.string.hy_shangchuansb));
			}

			@Override
			public void onFinished() {
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(JSONObject obt) {
				// A non-200 status shows the server's error.errorMsg when it is present, and
				// otherwise the generic upload failure string.
				if (obt.optInt("status") == 200) {
					// RESULT_OK is delivered to a caller that started this screen for a result,
					// signalling that the save went through.
					setResult(RESULT_OK);
					finish();
				}else{
					String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
					if (TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(HuiFangTwoUI.this, getString(R.string.hy_shangchuansb));
					}else{
						ToastUtils.showShort(HuiFangTwoUI.this, errorMsg);
					}
				}
			}
		});
	}

	/**
	 * Limits one EditText to charMaxNum characters by trimming the text whenever it grows past
	 * that limit.
	 */
	class MyTextWatcher implements TextWatcher
	{
	    private CharSequence temp;
	    private int editStart;
	    private int editEnd;
	    private final int charMaxNum=200;
	    private EditText mEd;
	    public MyTextWatcher(EditText mEd){
	    	this.mEd = mEd;
	    }
	    
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
	        // temp keeps the CharSequence passed in before each change, and afterTextChanged
	        // checks its length against the limit.
	        temp = s;
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	        if (!TextUtils.isEmpty(s.toString())) {
	        	editStart = mEd.getSelectionStart();
	            editEnd = mEd.getSelectionEnd();
	            // Past 200 characters, a toast is shown and the range from one before the
	            // selection start to the selection end is deleted. The text is then set back and
	            // the cursor placed at the old start. Calling setText fires this watcher again,
	            // this time with the shortened text.
	            if (temp.length() > charMaxNum) {
	            	ToastUtils.showShort(HuiFangTwoUI.this, getString(R.string.mjj_zishucc));
	                s.delete(editStart - 1, editEnd);
	                int tempSelection = editStart;
	                mEd.setText(s);
	                mEd.setSelection(tempSelection);
	            }
	        }
	    }
	}
}
