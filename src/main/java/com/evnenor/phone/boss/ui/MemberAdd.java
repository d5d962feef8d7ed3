/*
 * Collects a new customer's name, gender, mobile number, tencent id and an optional avatar. It
 * posts them as a multipart form to CustomerInfo/addCustomer and finishes with RESULT_OK when the
 * server answers status 200. Each text field is edited in EditActivity, started with request code
 * 100, 101 or 102, and its "result" extra is written back in onActivityResult. The avatar goes
 * from camera (1001) or gallery (1002) through the system crop (1003). Each step writes to a new
 * file path stored in newCapturePhotoPath, and addData uploads that file if it exists. The done
 * button sends nothing until the name is non-empty and the phone passes VerifyInfo.idMobileNo.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.OtherDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.evnenor.phone.boss.util.VerifyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 添加会员
 */
public class MemberAdd extends BaseActivity implements View.OnClickListener{
	private Button btn_left,btn_right;
	private TextView tv_title,tv_name,tv_sex,tv_phone,tv_tencent;
	private RelativeLayout rl_head,rl_name,rl_sex,rl_phone,rl_tencent;
	private ImageView iv_head;
	
	/**
	 * 性别 0:未知，1:男，2:女
	 */
	private int sex=0;
	/**
	 * newCapturePhotoPath is overwritten when the camera starts and again when the crop starts, so
	 * after a crop it names the cropped file. The text fields start as "" so the checks see an
	 * empty value rather than null.
	 */
	private String newCapturePhotoPath,name="",phone="",tencent="";
	private HttpHandler<String> httpHandler = null;
	private Dialog mDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_add);
		
		initUI();
		
		bindEvent();
		
	}
	
	private void initUI() {
		btn_left=(Button)findViewById(R.id.btn_left);
		tv_title=(TextView)findViewById(R.id.tv_title);
		btn_right=(Button)findViewById(R.id.btn_right);
		rl_head=(RelativeLayout)findViewById(R.id.rl_head);
		iv_head=(ImageView)findViewById(R.id.iv_head);
		rl_name=(RelativeLayout)findViewById(R.id.rl_name);
		tv_name=(TextView)findViewById(R.id.tv_name);
		rl_sex=(RelativeLayout)findViewById(R.id.rl_sex);
		tv_sex=(TextView)findViewById(R.id.tv_sex);
		rl_phone=(RelativeLayout)findViewById(R.id.rl_phone);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		rl_tencent=(RelativeLayout)findViewById(R.id.rl_tencent);
		tv_tencent=(TextView)findViewById(R.id.tv_tencent);
	}

	private void bindEvent() {
		tv_title.setText("添加会员");
		btn_right.setText("完成");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_tencent.setOnClickListener(this);
		
		this.mDialog = LDialogs.alertProgress(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right://完成
			// The checks run in order and stop at the first one that fails, showing a toast and
			// sending nothing. For example, name "张三" with phone "" gives the toast "请输入用户手机号".
			if (name == null || name.equals("")) {
				ToastUtil.show(this, "请输入姓名");
			}else if (phone==null || phone.equals("")) {
				ToastUtil.show(this, "请输入用户手机号");
			}else if (!VerifyInfo.idMobileNo(phone)) {
				ToastUtil.show(this, "请输入正确的手机号");
			}else {//发送请求
				addData();
			}
			
			break;
		case R.id.rl_name://姓名
			Intent intent=new Intent(this,EditActivity.class);
			intent.putExtra("title", "姓名");
			intent.putExtra("name","姓名");
			intent.putExtra("content", name);
			startActivityForResult(intent, 100);
			break;
		case R.id.rl_sex://性别
			// The dialog gets the current sex so it can show it selected. The callback stores
			// whatever value it receives, but only 1 or 2 change the label.
			OtherDialogs.sexChange(this, sex, new OtherDialogs.DialogChange() {
				
				@Override
				public void change(int sex) {
					MemberAdd.this.sex=sex;
					if (sex==1) {
						tv_sex.setText("男");
					}else if (sex==2) {
						tv_sex.setText("女");
					}
				}
			});
			break;
		case R.id.rl_phone://手机号码
			Intent intent1=new Intent(this,EditActivity.class);
			intent1.putExtra("title", "手机号码");
			intent1.putExtra("name","手机号码");
			intent1.putExtra("content", phone);
			// Only the phone editor gets the isPhone extra.
			intent1.putExtra("isPhone", true);
			startActivityForResult(intent1, 101);
			break;
		case R.id.rl_head://头像
			// In the bottom dialog, confirm opens the camera and cancel opens the gallery.
			Dialogs.showBottomDialog(this, new Dialogs.DialogClickListener() {
				@Override
				public void confirm() {
					getPhotoFromCamera();
				}
				@Override
				public void cancel() {
					getPhotoFromLocal();
				}
			});
			break;
		case R.id.rl_tencent://微信号
			Intent intent2=new Intent(this,EditActivity.class);
			intent2.putExtra("title", "微信号");
			intent2.putExtra("name","微信号");
			intent2.putExtra("content", tencent);
			startActivityForResult(intent2, 102);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that is not OK, such as a cancelled edit or photo, sets RESULT_CANCELED on
		// this screen but does not close it. The setResult call after a successful save replaces
		// that result.
		if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				// getStringExtra returns null if the editor sent no "result" extra. The null
				// checks in onClick and addData cover that case.
				name= data.getStringExtra("result");
				tv_name.setText(name);
				break;
			case 101:
				phone= data.getStringExtra("result");
				tv_phone.setText(phone);
				break;
			case 102:
				tencent= data.getStringExtra("result");
				tv_tencent.setText(tencent);
				break;
			case 1001:// 来自相机拍照
				// The camera writes the photo to the file given in EXTRA_OUTPUT, so the path is
				// read from the field and not from data.
				clipPhoto(Uri.fromFile(new File(newCapturePhotoPath)));
				break;
			case 1002:// 来自相册获取照片
				clipPhoto(data.getData());
				break;
			case 1003:// 返回裁剪后的照片
				ImageLoader.getInstance().displayImage("file://"+newCapturePhotoPath, iv_head);
				break;
			}
		}else {
			setResult(Activity.RESULT_CANCELED);
		}
	}
	
	/***
	 * 调用照相机进行拍照
	 */
	private void getPhotoFromCamera() {
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Passes return-data as well as EXTRA_OUTPUT. The result handling in this class reads only
		// the output file.
		intent1.putExtra("return-data", true);
		newCapturePhotoPath = getFileNmae();
		intent1.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(newCapturePhotoPath)));
		startActivityForResult(intent1, 1001);
	}

	/**
	 * 从本地获取照片
	 */
	private void getPhotoFromLocal() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1002);
	}

	/**
	 * 裁剪图片
	 */
	private void clipPhoto(Uri uri) {
		// Asks the system crop activity for a square selection, scaled to 200×200.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 可裁剪
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出图片大小
		intent.putExtra("outputY", 200);
		// A new path is made so the cropped output does not overwrite its own input. When the
		// source was the camera, the input is the file named before this line.
		newCapturePhotoPath=getFileNmae();
		intent.putExtra("output",
				Uri.fromFile(new File(newCapturePhotoPath)));
		
		startActivityForResult(intent, 1003);
	}
	
	/**
	 * 获取保存图片的文件名
	 */
	private String getFileNmae() {
		// A random UUID gives each capture or crop its own file, such as <external
		// storage>/com.evnenor.phone.boss/image/<uuid>.jpg. The directory is created first if it
		// does not exist.
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString();
		File sdcardPath = Environment.getExternalStorageDirectory();
		String path = sdcardPath.getAbsolutePath() + File.separator
				+ "com.evnenor.phone.boss" + File.separator + "image";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path + File.separator + fileName + ".jpg";
	}
	
	/**
	 * 添加顾客信息
	 */
	private void addData(){
		String url = Config.URL+"CustomerInfo/addCustomer";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		
		// Branch and user come from the logged-in boss. realName and tencent are added only when
		// non-empty, and gender is left out while sex is still 0 (unknown).
		Map<String,String> map=new HashMap<String, String>();
		map.put("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
		map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		if (name != null&&!name.equals("")) {
			map.put("realName", name);
		}
		// Mobile is always sent, because onClick has already checked it.
		map.put("mobile", phone);
		if (sex!=0) {
			map.put("gender", String.valueOf(sex));
		}
		if (tencent!=null&&!tencent.equals("")) {
			map.put("tencent", tencent);
		}
		// The photo part is added only if a path was set and that file exists. If a crop was
		// started but wrote no file, no photo is sent.
		if (newCapturePhotoPath!=null&&!newCapturePhotoPath.equals("")&&new File(newCapturePhotoPath).exists()) {
			multipartEntity.addPart("photo", new FileBody(new File(newCapturePhotoPath)));
		}
		
		if (params != null) {
			Set<Entry<String, String>> entrys = map.entrySet();
			for (Entry<String, String> entry : entrys) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					// Each text value is encoded as UTF-8 so that Chinese names reach the server
					// unchanged.
					multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// The multipart entity becomes the whole request body; no other body parameters are added
		// to params.
		params.setBodyEntity(multipartEntity);
		
		RequestCallBack<String> callBack=new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject jObject=new JSONObject(responseInfo.result);
					// Status 200 returns OK to the caller and closes the screen. Otherwise,
					// errorCode 3 shows "会员已存在" (the member already exists), and any other code
					// shows the server's errorMsg. A response with no error object shows nothing.
					if (jObject.optInt("status")==200) {
						Intent intent=new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else if (jObject.has("error")) {
						JSONObject object=jObject.optJSONObject("error");
						if (object!=null&&object.has("errorCode")) {
							int errorCode=object.optInt("errorCode");
							String errorMsg=object.optString("errorMsg");
							if (errorCode==3) {
								ToastUtil.show(MemberAdd.this, "会员已存在");
							}else if (errorMsg!=null) {
								ToastUtil.show(MemberAdd.this, errorMsg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only closes the progress dialog; the user can press done again
				// to retry.
				mDialog.dismiss();
			}
		};
		
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				callBack);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The upload is cancelled only if it has not reached FAILURE, SUCCESS or CANCELLED, so a
		// finished request is left alone.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED)
			httpHandler.cancel();
	}
}
