/*
 * Screen for composing and uploading a post of up to three pictures with a text of up to 64
 * characters. The static BitmapSD list holds the chosen image paths: onCreate may append the
 * incoming path, initData turns the list into grid items, and deleting an image edits the list and
 * rebuilds the grid. A successful upload deletes the files and clears the list. The visibility of
 * the loading view serves as a busy flag that blocks a second upload or add while a request runs.
 * Leaving with images present asks for confirmation, then clears the shared list and the isHave
 * flag.
 */
package com.evnenor.phone.boss.woxingall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.FileUtil;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师发布动态界面
 */
public class DesignerUploadActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_designerupload_back;
	private Button btn_designerupload_done;
	private GridView gv_designerupload;
	private EditText et_designerupload;
	private DesignerUploadAdapter designerUploadAdapter;

	/** 加载条 **/
	private View base_loading;
	// 显示可以输入的字数
	private TextView tv_designerupload_count;

	/**
	 * Grid items handed to the adapter; image items come first in list order, followed by an add
	 * item when fewer than three images are chosen.
	 */
	private List<DesignerUploadBean> mDUBlist = new ArrayList<DesignerUploadBean>();
	// 传入的图片地址
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designerupload);
		// initView runs first so the incoming path is already in the shared list when bindEvent
		// builds the grid from it.
		initView();
		bindEvent();
	}

	private void initView() {
		// The path passed in is appended to the shared list on create, unless it is already there.
		path = getIntent().getStringExtra("path");
		// A repeated path is not added twice, so recreating the screen with the same extra leaves
		// the list unchanged.
		if (!TextUtils.isEmpty(path) && !BitmapSD.bitmapList.contains(path)) {
			BitmapSD.bitmapList.add(path);
		}

		ib_designerupload_back = (ImageButton) findViewById(R.id.ib_designerupload_back);
		btn_designerupload_done = (Button) findViewById(R.id.btn_designerupload_done);
		gv_designerupload = (GridView) findViewById(R.id.gv_designerupload);
		et_designerupload = (EditText) findViewById(R.id.et_designerupload);
		base_loading = findViewById(R.id.loading_designerupload);
		tv_designerupload_count = (TextView) findViewById(R.id.tv_designerupload_count);

		et_designerupload.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editStart;
			private int editEnd;
			private final int charMaxNum = 64;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows how many characters remain out of 64, e.g. 10 typed gives 还能输入54个字.
				tv_designerupload_count.setText("还能输入"
						+ (charMaxNum - s.length()) + "个字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_designerupload.getSelectionStart();
				editEnd = et_designerupload.getSelectionEnd();
				// When the text goes over the limit, the character just before the cursor is
				// deleted and the trimmed text is set back with the cursor restored.
				if (temp.length() > charMaxNum) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_designerupload.setText(s);
					et_designerupload.setSelection(tempSelection);
				}
			}
		});

	}

	private void bindEvent() {
		ib_designerupload_back.setOnClickListener(this);
		btn_designerupload_done.setOnClickListener(this);
		// initData must fill mDUBlist before the adapter is built, since the adapter keeps that
		// same list object.
		initData();
		designerUploadAdapter = new DesignerUploadAdapter(
				DesignerUploadActivity.this, mDUBlist, callBack);
		gv_designerupload.setAdapter(designerUploadAdapter);
	}

	// 初始化数据，最后一项为添加按钮（flag 0），图片项 flag 为 1
	private void initData() {
		if (BitmapSD.bitmapList.size() <= 0) {
			mDUBlist
					.add(new DesignerUploadBean("", 0));
		} else if (BitmapSD.bitmapList.size() == 1) {
			mDUBlist.add(new DesignerUploadBean(BitmapSD.bitmapList.get(0),
					1));
			mDUBlist
					.add(new DesignerUploadBean("", 0));
		} else if (BitmapSD.bitmapList.size() == 2) {
			mDUBlist.add(new DesignerUploadBean(BitmapSD.bitmapList.get(0),
					1));
			mDUBlist.add(new DesignerUploadBean(BitmapSD.bitmapList.get(1),
					1));
			mDUBlist
					.add(new DesignerUploadBean("", 0));
		} else if (BitmapSD.bitmapList.size() == 3) {
			for (int i = 0; i < 3; i++) {
				mDUBlist.add(new DesignerUploadBean(BitmapSD.bitmapList.get(i),
						1));
			}
		}
	}

	public DesignerUploadAdapter.DUAdapterCallback callBack = new DesignerUploadAdapter.DUAdapterCallback() {

		@Override
		public void deleteClick(int position) {
			// Grid positions match indexes of the shared list because image items are added first
			// in the same order; the grid is then rebuilt from scratch.
			BitmapSD.bitmapList.remove(position); // 移除图片
			mDUBlist.clear(); // 清空适配器的集合
			initData();// 重新加载数据
			designerUploadAdapter.updateAdapter(mDUBlist);
		}

		// 添加图片
		@Override
		public void addClick(int position) {
			if (base_loading != null && base_loading.getVisibility() == View.VISIBLE){
				ToastUtil.show(DesignerUploadActivity.this, "有操作正在进行...");
			}else{
				File sdcardPath = Environment.getExternalStorageDirectory();
				// The folder is the package-named directory under external storage with a dynamic
				// subfolder, created when absent.
				String path = sdcardPath.getAbsolutePath() + File.separator + getPackageName() +File.separator+"dynamic";
				File dir = new File(path);
				String pathFile = "";
				if (!dir.exists()) {
					dir.mkdirs();
				}
				pathFile = path +File.separator+"temp.jpg";
				// When temp.jpg exists in that folder the screen closes with isHave set to true;
				// otherwise a toast reports that the picture could not be obtained.
				if(!(TextUtils.isEmpty(pathFile)) && FileUtil.fileIsExists(pathFile)){
					BitmapSD.isHave = true;
					finish();
				}else{
					ToastUtil.show(DesignerUploadActivity.this, "图片保存获取失败");
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.ib_designerupload_back:
			// With images chosen, the back button asks to confirm; confirming closes the screen
			// and discards the shared list and flag, while cancelling keeps everything.
			if (BitmapSD.bitmapList != null && BitmapSD.bitmapList.size() > 0) {
				Dialogs.showTwoBtnDialog(this, "温馨提示", "确定返回？返回会丢失已有操作",
						new Dialogs.DialogClickListener() {

							@Override
							public void confirm() {
								DesignerUploadActivity.this.finish();
								BitmapSD.bitmapList.clear();
								BitmapSD.isHave = false;
							}

							@Override
							public void cancel() {

							}
						});
			} else {
				// With no images there is nothing to discard, so the screen closes directly and
				// isHave is left as it is.
				finish();
			}
			break;
		// 上传按钮
		case R.id.btn_designerupload_done:
			// 动态上传接口
			if (BitmapSD.bitmapList != null && BitmapSD.bitmapList.size() <= 0) {
				ToastUtil.show(this, "请添加图片");
			} else {
				if (base_loading != null && base_loading.getVisibility() == View.VISIBLE){
					ToastUtil.show(this, "正在上传...");
				}else{
					sendPicToNet();
				}
			}
			break;
		}
	}

	/****
	 * 返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back follows the same confirmation rule as the back button, and returning true
		// consumes the key so the default finish does not also run.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (BitmapSD.bitmapList != null && BitmapSD.bitmapList.size() > 0) {
			Dialogs.showTwoBtnDialog(this, "温馨提示", "确定返回？返回会丢失已有操作",
					new Dialogs.DialogClickListener() {

						@Override
						public void confirm() {
							DesignerUploadActivity.this.finish();
							BitmapSD.bitmapList.clear();
							BitmapSD.isHave = false;
						}

						@Override
						public void cancel() {

						}
					});
		} else {
			finish();
		}
		return true;
	}

	/**
	 * Sends one multipart POST to Config.URL plus /MyModel/addMyModelDetails holding the image
	 * files and the text fields modelId (read from preferences, empty when unset), designerUserId
	 * and the optional message.
	 */
	private void sendPicToNet() {
		String message = et_designerupload.getText().toString();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("modelId", SharedPregerencesUtils.getString(this,
				"dynamicModelId", ""));
		params1.put("designerUserId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		// File parts are named by position: two images give modelingPhoto1 and modelingPhoto2.
		if (BitmapSD.bitmapList.size() == 1) {
			multipartEntity.addPart("modelingPhoto1", new FileBody(new File(
					BitmapSD.bitmapList.get(0))));
		} else if (BitmapSD.bitmapList.size() == 2) {
			multipartEntity.addPart("modelingPhoto1", new FileBody(new File(
					BitmapSD.bitmapList.get(0))));
			multipartEntity.addPart("modelingPhoto2", new FileBody(new File(
					BitmapSD.bitmapList.get(1))));
		} else if (BitmapSD.bitmapList.size() == 3) {
			multipartEntity.addPart("modelingPhoto1", new FileBody(new File(
					BitmapSD.bitmapList.get(0))));
			multipartEntity.addPart("modelingPhoto2", new FileBody(new File(
					BitmapSD.bitmapList.get(1))));
			multipartEntity.addPart("modelingPhoto3", new FileBody(new File(
					BitmapSD.bitmapList.get(2))));
		}
		// An empty message is left out of the request rather than sent as an empty field.
		if (!TextUtils.isEmpty(message)) {
			params1.put("message", message);
		}

		if (params != null) {
			for (Map.Entry<String, String> entry : params1.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					// Each text field is encoded as UTF-8 so Chinese text in the message arrives
					// intact.
					multipartEntity.addPart(key, new StringBody(value, Charset
							.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		params.setBodyEntity(multipartEntity);
		String dyupload_url = Config.URL + "/MyModel/addMyModelDetails";
		httpUtils.send(HttpRequest.HttpMethod.POST, dyupload_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Showing the loading view here is what marks the screen busy for the
						// checks in onClick and addClick.
						base_loading.setVisibility(View.VISIBLE);
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// A failed connection clears the busy state so the user can retry.
						base_loading.setVisibility(View.GONE);
						ToastUtil.show(DesignerUploadActivity.this, "连接失败，请重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject result;
						try {
							result = new JSONObject(responseInfo.result);
							int status = result.optInt("status");
							// Success is judged by status 200 in the JSON body, not by the HTTP
							// code: the local image files are deleted, the shared state cleared,
							// and DynamicActivity opened with fromUpload set to true.
							if (status == 200) {
								ToastUtil.show(DesignerUploadActivity.this,
										"提交作品成功");
								for (String path : BitmapSD.bitmapList) {
									if (!TextUtils.isEmpty(path)
											&& FileUtil.fileIsExists(path)) {
										FileUtil.deleteFile(new File(path));
									}
								}
								BitmapSD.bitmapList.clear();
								BitmapSD.isHave = false;
								Intent intent = new Intent(
										DesignerUploadActivity.this,
										DynamicActivity.class);
								intent.putExtra("fromUpload", true);
								startActivity(intent);
							} else {
								ToastUtil.show(DesignerUploadActivity.this,
										"提交作品失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that is not valid JSON clears the busy state and is
							// reported as a failed submission.
							base_loading.setVisibility(View.GONE);
							ToastUtil.show(DesignerUploadActivity.this,
									"提交作品失败");
						}
					}
				});
	}

}
