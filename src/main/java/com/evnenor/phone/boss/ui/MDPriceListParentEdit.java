/*
 * Form for adding or editing one service item, made up of a name and an optional image; it is in
 * edit mode when the caller passes isEdit=true with attrId, attrImage and attrName. Picking an
 * image goes through two screens: PhotoAlbumActivity returns a file path, then the system crop
 * intent writes a 4:3 image to tempPath, which becomes newCapturePhotoPath on success. The "完成"
 * button checks that the name is not empty and then sends a multipart POST through addData or
 * editData; the delete icon confirms in a dialog and then calls deleteData. Each of these three
 * requests, on status 200, sets RESULT_OK and finishes, which tells the list screen to reload;
 * httpHandler and the loading overlay are shared among them.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.NetUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.photo.PhotoAlbumActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MDPriceListParentEdit extends BaseActivity implements View.OnClickListener {

	/**返回*/
	private Button btn_left;
	/**标题*/
	private TextView tv_title;
	/**编辑完成*/
	private Button btn_right;

	/**
	 * Tapping this image starts image selection; while no image is set it shows the grey add icon.
	 */
	private ImageView iv_image;
	/**服务项目名称*/
	private EditText et_name;
	/**删除图片*/
	private Button btn_del;
	/**
	 * Deletes the whole item on the server and is made visible only in edit mode, since only an
	 * existing item has an attrId.
	 */
	private ImageButton ib_del;
	/**加载等待*/
	private View loading;
	// 从相册获得图片
	private static final int GOTO_PHOTOTS = 1001;
	// 跳转到裁剪图片
	private static final int GOTO_CLIPPING = 1002;

	/**
	 * Local path of the cropped image; it is set only after a crop returns OK and cleared by
	 * btn_del, and when set it is uploaded as the attrImage file part.
	 */
	private String newCapturePhotoPath;

	private String attrName;
	
	/**
	 * Existing image string passed in edit mode and shown through ImageLoader; btn_del nulls it,
	 * which changes the type sent by editData.
	 */
	private String attrImage;
	
	private String attrId;
	
	private boolean isEdit = false;
	
	/**
	 * Crop output path chosen before the crop starts; it is kept in a field because
	 * onActivityResult reads it rather than the returned intent.
	 */
	private String tempPath;
	
	private HttpHandler<String> httpHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdprice_list_parent_edit);
		initUI();
		bindEvent();
	}
	
	
	@Override
	protected void initUI() {
		btn_left = (Button)findViewById(R.id.btn_left);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_right = (Button)findViewById(R.id.btn_right);
		iv_image = (ImageView)findViewById(R.id.iv_image);
		btn_del = (Button)findViewById(R.id.btn_del);
		et_name = (EditText)findViewById(R.id.et_name);
		ib_del = (ImageButton)findViewById(R.id.ib_del);
		loading = findViewById(R.id.loading);
		// Returning true consumes every touch that lands on the loading view while it is showing.
		loading.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	protected void bindEvent() {
		Intent intent = getIntent();
		
		// Defaults to false, so a plain launch from the list's add button opens in add mode.
		isEdit = intent.getBooleanExtra("isEdit", false);
		
		if(isEdit){
			attrId = intent.getStringExtra("attrId");
			attrImage = intent.getStringExtra("attrImage");
			attrName = intent.getStringExtra("attrName");
			tv_title.setText("编辑服务项目");
			
			initEditData();
		}else{
			tv_title.setText("增加服务项目");
		}
		
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setText("完成");
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		ib_del.setOnClickListener(this);
	}
	
	private void initEditData(){
		et_name.setText(attrName);
		setEditTextCursorLocation(et_name);
		// The image and its delete button appear only when a non-empty image string was passed;
		// the field otherwise keeps its layout default.
		if(attrImage!=null&&!"".equals(attrImage)){
			ImageLoader.getInstance().displayImage(attrImage, iv_image);
			btn_del.setVisibility(View.VISIBLE);
		}
		ib_del.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		//删除
		case R.id.btn_del:
			// Clearing both the new file and the old image string makes a later editData send type
			// "1" with no file part.
			newCapturePhotoPath = null;
			attrImage = null;
			iv_image.setImageResource(R.drawable.icon_tianjia_hui);
			btn_del.setVisibility(View.GONE);
			break;
		//添加图片
		case R.id.iv_image:
			getPhotoFromCamera();
			break;
			
		case R.id.ib_del:
			
			Dialogs.showTwoBtnDialog(
					MDPriceListParentEdit.this,
					"温馨提示",
					"是否删除此项目",
					new Dialogs.DialogClickListener() {
						
						@Override
						public void confirm() {
							deleteData();
							
						}
						
						@Override
						public void cancel() {
							
						}
					});
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			
			hideSoftInput(v);
			
			// A visible loading view means a request is pending, so further taps are ignored until
			// it ends.
			if(loading.getVisibility()!=View.VISIBLE){
				attrName = et_name.getText().toString();
				// An empty name stops here with a toast; a name made only of spaces passes this
				// check.
				if(attrName==null||"".equals(attrName)){
					ToastUtil.show(this, "请输入服务项目名称");
					return;
				}
				
				if(isEdit){
					editData();
				}else{
					addData();
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The album screen returns its selection in the "path" extra; that file is cropped next
		// and not used directly.
		if (requestCode == GOTO_PHOTOTS) {
			if(resultCode == Activity.RESULT_OK){
				String path = data.getStringExtra("path");
				clipPhoto(Uri.fromFile(new File(path)));
			}
			

		}else if(requestCode == GOTO_CLIPPING){
			if (resultCode == Activity.RESULT_OK) {
				// Only an OK crop takes the new file; a cancelled crop keeps the previously chosen
				// image and its delete button.
				newCapturePhotoPath = tempPath;
		    	ImageLoader.getInstance().displayImage("file://"+newCapturePhotoPath, iv_image);
		    	btn_del.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	private void getPhotoFromCamera() {
		// 从相册选择图片
		Intent intent = new Intent(this, PhotoAlbumActivity.class);
		intent.putExtra("flag", 2);
		startActivityForResult(intent, GOTO_PHOTOTS);
	}
	
	private void clipPhoto(Uri uri) {
		// Uses the system crop action; aspect 4:3 and output 1200×900 agree, since 1200/900 = 4/3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 1200);
		intent.putExtra("outputY", 900);
		 tempPath = getFileNmae();
		// The crop screen writes its result straight to this file rather than returning the bitmap
		// in the result intent.
		intent.putExtra("output", Uri.fromFile(new File(tempPath)));
		startActivityForResult(intent, GOTO_CLIPPING);

	}
	
	/**
	 * Builds a fresh file path: "image" is appended straight onto the cache path string, the
	 * directory is created if it is missing, and a random UUID plus ".jpg" names the file, so
	 * every crop gets its own file.
	 */
	private String getFileNmae() {
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString();

		String path = ApplicationEx.getInstance().getDeviceInfo().getCachePath()
				+ "image";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		return path + File.separator + fileName + ".jpg";
	}
	
	/**
	 * Description: 增加数据
	 */
	
	private void addData(){
		// Same pending-state check as the other requests: only a request that has not failed,
		// succeeded or been cancelled is cancelled here.
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
		if (!NetUtils.hasNetwork(this)) {
			
			ToastUtil.show(this, "网络连接失败");
			return;
		}
		String url =Config.URL+"ConfigInfo/saveConfigInfoForBranch";
		
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		
		// Text fields go into a multipart body so that they can travel alongside the optional
		// image file; add mode sends no attrId.
		Map<String, String> parpam = new HashMap<String, String>();
		parpam.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		parpam.put("attrName", attrName);
		
		if (params != null) {
			for (Map.Entry<String, String> entry : parpam.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				try {
					// Each value is encoded as UTF-8 so that non-ASCII names reach the server
					// intact.
					multipartEntity.addPart(key, new StringBody(value, Charset
							.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The image part is added only when a cropped file exists; without one, the item is
		// created with no image.
		if(newCapturePhotoPath!=null&&!"".equals(newCapturePhotoPath)){
			multipartEntity.addPart("attrImage", new FileBody(new File(newCapturePhotoPath)));
		}
		
	
		
		
		params.setBodyEntity(multipartEntity);
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				loading.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				loading.setVisibility(View.GONE);
				
				try {
					JSONObject mainBack = new JSONObject(responseInfo.result);
					
					// Any status other than 200 just hides the loader and keeps the form open
					// without a message.
					if(mainBack.optInt("status")==200){
						
					
						
						// RESULT_OK is what makes MDPriceList reload its data.
						setResult(Activity.RESULT_OK);
						finish();
						
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				loading.setVisibility(View.GONE);
			
				ToastUtil.show(MDPriceListParentEdit.this, "网络连接超时");
				
				
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		
	}
	
	/**
	 * Deletes the item identified by attrId, sending deleteStatus "1"; it is reached only through
	 * the confirm button of the dialog.
	 */
	private void deleteData(){
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
		if (!NetUtils.hasNetwork(this)) {
			
			ToastUtil.show(this, "网络连接失败");
			return;
		}
		String url =Config.URL+"ConfigInfo/deleteConfigInfoForBranch";
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("attrId", attrId);
		params.addBodyParameter("deleteStatus", "1");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				loading.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				LogUtils.i(responseInfo.result);
				loading.setVisibility(View.GONE);
				
				try {
					JSONObject mainBack = new JSONObject(responseInfo.result);
					
					if(mainBack.optInt("status")==200){
						
					
						
						// After a delete the screen closes with RESULT_OK, so the list reloads
						// without the removed item.
						setResult(Activity.RESULT_OK);
						finish();
						
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				loading.setVisibility(View.GONE);
			
				ToastUtil.show(MDPriceListParentEdit.this, "网络连接超时");
				
				
			}
		};
		httpHandler= HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * Sends the renamed item and tells the server what to do with its image through "type".
	 */
	private void editData(){
		
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
		if (!NetUtils.hasNetwork(this)) {
			
			ToastUtil.show(this, "网络连接失败");
			return;
		}
		String url =Config.URL+"ConfigInfo/editConfigInfoForBranch";
		
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		
		Map<String, String> parpam = new HashMap<String, String>();
		parpam.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		parpam.put("attrId", attrId);
		parpam.put("attrName", attrName);
		//根据不同的情况传不同的值给服务器
		if(newCapturePhotoPath!=null&&!"".equals(newCapturePhotoPath)){
			
			parpam.put("type", "3");
			
			multipartEntity.addPart("attrImage", new FileBody(new File(newCapturePhotoPath)));
		}else if (attrImage==null||"".equals(attrImage)) {
			parpam.put("type", "1");
		}else{
			parpam.put("type", "2");
		}
		
		if (params != null) {
			for (Map.Entry<String, String> entry : parpam.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				try {
					multipartEntity.addPart(key, new StringBody(value, Charset
							.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
	
		
		
		params.setBodyEntity(multipartEntity);
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				loading.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				loading.setVisibility(View.GONE);
				
				try {
					JSONObject mainBack = new JSONObject(responseInfo.result);
					
					// As in addData, a non-200 status leaves the form open with no message.
					if(mainBack.optInt("status")==200){
						
					
						
						setResult(Activity.RESULT_OK);
						finish();
						
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				loading.setVisibility(View.GONE);
			
				ToastUtil.show(MDPriceListParentEdit.this, "网络连接超时");
				
				
			}
		};
		httpHandler= HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels a request that is still pending when the screen closes.
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
	}
	
	/**
	 * 设置光标的位置
	 * @param editText
	 */
	private void setEditTextCursorLocation(EditText editText){
		// An EditText's text is Editable, which is Spannable, so in practice the cursor moves to
		// the end of the pre-filled name.
		CharSequence text = editText.getText();
		if(text instanceof Spannable){
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}
	}
}
