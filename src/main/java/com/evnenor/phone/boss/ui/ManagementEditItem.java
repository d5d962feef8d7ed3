/*
 * Edits one profile field of a designer, posts it to the server, and returns the new value to the
 * launching activity. bindEvent reads the flag, designer id and current content from the intent.
 * It sets up the form for that field: 0 name, 1 mobile, 2 newPassword with an eye toggle, 3 memo
 * in a second text box, 4 nickName. The save button checks the text according to flag and passes
 * it to editData, which sends a multipart POST. On status 200 the value goes back under "result"
 * and the screen closes; the request handle is kept so onDestroy can cancel it.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.evnenor.phone.boss.util.VerifyInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 管理编辑小项
 */
public class ManagementEditItem extends BaseActivity implements
		View.OnClickListener {

	// 标题栏的控件
	private Button btn_left,btn_right;
	private TextView tv_title;
	
	// 所要设置的内容
	private TextView tv_name;
	private EditText editText,editText1;
	private View line;
	private ImageButton ib_yan;//眼睛
	// tv_name的文字
	private int flag= -1;
	
	private String designerUserId;
	private Dialog mDialog;
	
	// 是否能看见密码
	private boolean isHide= false;

	/**
	 * Handle of the most recent save request, checked in onDestroy.
	 */
	private HttpHandler<String> httpHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_left= (Button) findViewById(R.id.btn_left);
		tv_title= (TextView) findViewById(R.id.tv_title);
		
		btn_right= (Button) findViewById(R.id.btn_right);
		
		tv_name= (TextView) findViewById(R.id.tv_name);
		editText= (EditText) findViewById(R.id.editText);
		editText1= (EditText) findViewById(R.id.editText1);
		line= findViewById(R.id.line);
		ib_yan= (ImageButton) findViewById(R.id.ib_yan);
	}

	@Override
	protected void bindEvent() {
		// 从上一个页面传过来
		Intent intent= getIntent();
		designerUserId= intent.getStringExtra("designerUserId");
		
		flag= intent.getIntExtra("flag", -1);
		String content= intent.getStringExtra("content");
		switch (flag) {
		case 0:
			tv_name.setText("设置姓名");
			tv_title.setText("姓名");
			// Limits the name to 8 characters; flag 4 below allows 4.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			break;
		case 1:
			tv_name.setText("设置手机号");
			tv_title.setText("手机号");
			break;
		case 2:
			// 显示眼睛按钮
			ib_yan.setVisibility(View.VISIBLE);
			// Matches the masked input type set next, so the first eye tap reveals the text.
			isHide= true;
			// 设置密码加密了
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			tv_name.setText("重置密码");
			tv_title.setText("新密码");
			break;
		case 3:
			tv_title.setText("设置成长经历");
			tv_name.setText("成长经历");
			// 隐藏弹框小项，改为文本
			editText.setVisibility(EditText.GONE);
			line.setVisibility(View.GONE);
			editText1.setVisibility(EditText.VISIBLE);
			break;
		case 4:
			tv_name.setText("设置员工编号");
			tv_title.setText("员工编号");
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
			break;
		default:
			break;
		}
		
		// Fills whichever box is visible for this flag and moves the cursor to the end; e.g.
		// content "abc" gives selection 3.
		if(content!= null){
			if(flag== 3) {
				editText1.setText(content);
				editText1.setSelection(editText1.getText().length());
			}else {
				editText.setText(content);
				editText.setSelection(editText.getText().length());
			}
		}

		// 保存
		btn_right.setText("保存");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		ib_yan.setOnClickListener(this);
		
		// The progress dialog is created once here, then shown and dismissed by the request
		// callbacks.
		mDialog= LDialogs.alertProgress(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_yan:
			if(isHide) {
				isHide= false;
				ib_yan.setImageResource(R.drawable.open_eyes);
				// The cursor offset is saved before the transformation changes and applied again
				// afterwards, so the caret stays where it was.
				int index= editText.getSelectionStart();
				editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				editText.setSelection(index);
			}else {
				isHide= true;
				ib_yan.setImageResource(R.drawable.close_eyes);
				int index= editText.getSelectionStart();
				editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				editText.setSelection(index);
			}
			break;
		case R.id.btn_left:
			finish();
			break;
			
		case R.id.btn_right:
			// 要改的内容
			String result;
			// Flag 3 reads editText1 because bindEvent hid editText for that case.
			if(flag!=3) {
				result= editText.getText().toString();
			}else {
				result= editText1.getText().toString();
			}
			if (result== null || result.equals("")) {
				ToastUtil.show(this, "请输入內容");
				return ;
			}
			// Only flags 0, 1 and 4 are validated; for 2 and 3 any non-empty text is sent.
			switch (flag) {
			case 1:// 判断手机号码的合法性
				if(!VerifyInfo.isMobileNo(result)) {
					ToastUtil.show(this, "请输入正确的手机号");
					return;
				}
				break;
			case 0:
			case 4:
				if(!VerifyInfo.isName(result)) {
					ToastUtil.show(this, "只能输入数字、字母或汉字");
					return;
				}
			default:
				break;
			}
			//请求接口
			editData(result);
			break;
		default:
			break;
		}
	}
	/**
	 * 提交修改内容
	 * @param result 要改的内容
	 */
	private void editData(final String result) {
		String url= Config.URL + "StyleDesigner/editDesigner";
		RequestParams params= new RequestParams();
		
		MultipartEntity multipartEntity= new MultipartEntity();
		// Besides the two ids, each flag adds one field key; e.g. flag 4 sends userId,
		// designerUserId and nickName.
		Map<String,String> map= new HashMap<String, String>();
		map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		map.put("designerUserId", designerUserId);
		if (flag== 0) //姓名
			map.put("name", result);
		else if(flag== 1)//手机号
			map.put("mobile", result);
		else if(flag== 2)//密码
			map.put("newPassword", result);
		else if(flag== 3)//成长经历
			map.put("memo", result);
		else if(flag== 4) //员工编号
			map.put("nickName", result);
		
		if (params != null) {
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {

				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// 普通数据封装
				try {
					// Each value becomes a UTF-8 string part, so non-ASCII text such as Chinese
					// names keeps its characters.
					multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
		RequestCallBack<String> callBack= new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				// Status 200 counts as success and hands the submitted text back through
				// setResult; any other status only shows error.errorMsg when the server sends one,
				// and the screen stays open.
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						Intent intent= new Intent();
						intent.putExtra("result", result);
						setResult(RESULT_OK, intent);
						finish();
					} else if(object.has("error")){
						if (object.has("error")) {
							JSONObject obj = object.optJSONObject("error");
							if (obj != null && obj.has("errorMsg")) {
								String msg = obj.optString("errorMsg");
								if (msg != null) {
									ToastUtil.show(ManagementEditItem.this,msg);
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
				// On a network failure the typed text stays in the form, so pressing save again
				// retries.
				mDialog.dismiss();
				ToastUtil.show(ManagementEditItem.this, "保存失败，请检查网络");
			}
		};
		this.httpHandler= HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,url, params, callBack);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only a request that has not yet failed, succeeded or been cancelled.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
