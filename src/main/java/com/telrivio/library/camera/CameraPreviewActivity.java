/*
 * Shows the photo saved by the camera screen and, after a confirmation dialog, uploads it as a
 * multipart POST together with the stored user id. The displayed bytes come from
 * CameraActivity.getCamera, which reads the fixed external-storage file. The confirm button
 * rebuilds that same path and passes it through upload to uploadPictures. A progress dialog covers
 * the request. A JSON status of 200 shows the returned key, and once that is acknowledged a
 * refresh broadcast is sent and the screen closes. An error body shows its message as a toast.
 */
package com.telrivio.library.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraPreviewActivity extends BaseActivity implements View.OnClickListener{
	//显示拍摄的图片
	private ImageView iv_show;
	//取消和确认按钮
	private ImageView iv_quxiao, iv_queren;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_preview_ui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		iv_show = (ImageView) findViewById(R.id.iv_show);
		iv_quxiao = (ImageView) findViewById(R.id.iv_quxiao);
		iv_queren = (ImageView) findViewById(R.id.iv_queren);
	}

	@Override
	protected void bindEvent() {
	    Context context = this;
		// getCamera returns null when the file is missing or unreadable. Each opening of this
		// screen also steps the stored size limit down.
		byte[] bytes = CameraActivity.getCamera(context);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		iv_queren.setOnClickListener(this);
		iv_quxiao.setOnClickListener(this);
		iv_show.setImageBitmap(bitmap);
	}
	
	
	/**
	 * Recycles only a non-null bitmap that is not already recycled, so repeated calls do nothing
	 * further.
	 */
	public void recycleBitmap(Bitmap mPuzzleBaseBitmap2) {
		if (mPuzzleBaseBitmap2 != null && !mPuzzleBaseBitmap2.isRecycled()) {
			mPuzzleBaseBitmap2.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_quxiao) {
			
			this.finish();
			
		}else if(v.getId() == R.id.iv_queren) {
			StringBuilder buffer = new StringBuilder();
			
			buffer.append(Environment.getExternalStorageDirectory().getPath()).append("/mycamera.jpg");
			String path = buffer.toString();
			
			//上传照片
			upload(path);
			
		}
	}
	
	protected void upload(final String path) {
		// The upload starts only from the dialog's confirm; cancel leaves the screen unchanged.
		BaseDialogs.showTwoBtnDialog(this, "确定要上传该图片?", "", new BaseDialogs.DialogClickListener() {
            @Override
            public void confirm() {
                // 上传图片
            	uploadPictures(path);
            }
            @Override
            public void cancel() {
            }
        });
	}
	
	
	/**
	 *     上传图片
	 * @param path 图片文件路径
	 */
	protected void uploadPictures(final String path) {
		// The dialog is created up front but shown only in onStart, so on the missing-file path it
		// is never shown.
		final Dialog mdialog = BaseDialogs.alertProgress(this);
		File file = new File(path);
		if(!file.exists()) {
			ToastUtils.showShort(this, "照片文件不存在，请重新选择");
			return;
		}else {
			HttpUtils http = new HttpUtils();
			String uploadUrl = "http://api.example/evnenor//HairMobileImgInfo/commonImageUpload";
			RequestParams params = new RequestParams();
			MultipartEntity multipartEntity = new MultipartEntity();
			// Plain form fields, added as UTF-8 text parts after the image part.
			Map<String, String> paramsMap = new HashMap<String, String>();
			//附件的请求参数
		    paramsMap.put("userId", SPUtils.getSharePreStr(this, "userUsreid"));  
		    
	        multipartEntity.addPart("image", new FileBody(new File(path)));
	        if (params != null) {
	            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
	                String key = entry.getKey();
	                String value = entry.getValue();
	                try {
	                    multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
	                } catch (UnsupportedEncodingException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        params.setBodyEntity(multipartEntity);
	        
			http.send(HttpRequest.HttpMethod.POST, uploadUrl, params , new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// Shown when the request starts; both outcome callbacks dismiss it before
					// reporting.
					mdialog.show();
					super.onStart();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if(mdialog != null && mdialog.isShowing()) {
						mdialog.dismiss();
					}
					ToastUtils.showShort(CameraPreviewActivity.this, "提交数据失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					if(mdialog != null && mdialog.isShowing()) {
						mdialog.dismiss();
					}

					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// Success is judged by the body's status field, not the HTTP code. A body
						// with neither status 200 nor an error object containing errorMsg gives no
						// feedback.
						if (json.optInt("status") == 200 ) {
							
							
							JSONObject jsonObject = json.optJSONObject("data");
							final String key = jsonObject.optString("key");
	                        BaseDialogs.showSingleBtnDialog(CameraPreviewActivity.this, "上传成功", key, new BaseDialogs.DialogClickListener() {
	                            @Override
	                            public void confirm() {
	                            	// The upload is announced with this action only after the user
	                            	// acknowledges the success dialog, and the screen then closes.
	                            	Intent intent = new Intent("com.evnenor.designer.uploadpic.refresh");
	        						sendBroadcast(intent);
	        						CameraPreviewActivity.this.finish();
	                            }
	                            @Override
	                            public void cancel() {
	                            }
	                        });

						} else if (json.has("error")){
							// 报错信息
							JSONObject object = json.optJSONObject("error");
							if(object != null && object.has("errorMsg")) {
								String errorMsg = object.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtils.showShort(CameraPreviewActivity.this, errorMsg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON is reported with the same message as a
						// network failure.
						ToastUtils.showShort(CameraPreviewActivity.this, "提交数据失败");
					}
				}
			});
		}
	}

}
