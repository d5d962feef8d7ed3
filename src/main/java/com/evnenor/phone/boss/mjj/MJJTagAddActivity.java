/*
 * Collects one line of text and returns it to the calling activity as extra "data" with RESULT_OK.
 * The left button closes without a result, and every close plays the close animation.
 */
package com.evnenor.phone.boss.mjj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.ui.BaseActivity;

public class MJJTagAddActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_left,btn_right;
	private EditText et_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_tag_add);
		initView();
		bindEvent();
	}
	
	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		et_content = (EditText)findViewById(R.id.et_content);
		btn_right = (Button)findViewById(R.id.btn_right);
	}
	private void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}
	@Override
	public void finish() {
		super.finish();
		// Set right after finishing, so both the cancel and confirm paths use the same exit
		// animation.
		overridePendingTransition(0,R.anim.mjj_activity_close);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			String str = et_content.getText().toString();
			// Empty input only shows a toast, and the screen stays open with no result set.
			if (str == null || str.equals("")){
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent();
    			intent.putExtra("data", str);
    			setResult(RESULT_OK, intent);
    			finish();
			}
			break;

		default:
			break;
		}
	}
	
}
