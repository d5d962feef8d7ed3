/*
 * Lets the user pick a photo from the device's album buckets or take a new one with the camera,
 * then hands the chosen path on according to an integer mode read from the launching intent.
 * Buckets load on a background task; the first bucket fills the grid, and a list that slides down
 * from the title switches buckets. Grid position 0 is the camera tile, so photo indexes are
 * shifted by one. Depending on the mode, the path is returned to the caller, passed to an upload
 * screen whose OK result also closes this one, or posted to the server after a confirm dialog.
 */
package com.evnenor.phone.boss.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.camera.CameraActivity;
import com.telrivio.library.mjj.ui.MJJPhotosUploading;
import com.telrivio.library.utils.MyAsyncTask;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a return from the
	 * upload screen.
	 */
	private final int CAMERA = 1001;
	private final int UPLOADING = 1002;
	private Button btn_left;
	private LinearLayout ll_title;
	private TextView tv_title;
	private ImageView iv_title;
	private GridView gridView;

	private ListView listview;
	private View list_layout;
	private View list_layout_bg;
	private PhotoAlbumAdapter mAdapter;

	/**
	 * Image paths of the bucket now shown; grid position p maps to imageList.get(p - 1) because
	 * position 0 is the camera tile.
	 */
	private List<String> imageList;
	/**
	 * Album buckets, filled by the background task in initData; both getData and the bucket list
	 * adapter index into it.
	 */
	private List<ImageBucket> imageFloders;

	/**
	 * File the camera was told to write to; kept so onActivityResult can use the path, since the
	 * result intent's data is not read.
	 */
	private String newCapturePhotoPath;
	private Animation showAnim;
	private Animation dismissAnim;
	/**
	 * Mode from the launching intent (default 0): 2 returns the path to the caller, 3 uploads it
	 * from here, and values other than 1 to 3 open the upload screen.
	 */
	private int flag = 0;
	private Dialog mDialog;
	/**
	 * Upload request in flight, if any, so onDestroy can cancel it.
	 */
	private HttpHandler<String> httpHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		// initUI must find the views before bindEvent sets listeners and mAdapter, and initData
		// comes last because its onPostExecute calls getData, which uses mAdapter.
		initUI();
		bindEvent();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The receiver is registered on every resume and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evnenor.designer.uploadpic.refresh");
		this.registerReceiver(receiver, filter);
	}

	private void initData() {
		new MyAsyncTask() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute() {
				// Runs on the UI thread after loading; the list adapter is built here because
				// imageFloders is still null before the background step, and getData(0) shows the
				// first bucket.
				listview.setAdapter(new PhotoAlbumListAdapter(PhotoAlbumActivity.this, imageFloders));
				getData(0);
			}

			@Override
			protected void doInBackgroundExecute() {
				imageFloders = AlbumHelper.getHelper().getAlbumData(PhotoAlbumActivity.this);
			}

		}.execute();

	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		gridView = (GridView) findViewById(R.id.gridview);
		listview = (ListView) findViewById(R.id.listview);
		list_layout = findViewById(R.id.list_layout);
		list_layout_bg = findViewById(R.id.list_layout_bg);
		ViewGroup.LayoutParams params = list_layout.getLayoutParams();
		// The album list is sized to 70% of the screen height; for example, a 1920 px screen gives
		// 1344 px.
		params.height = (int) (ApplicationEx.getInstance().getDeviceInfo().getScreenHeight() * 0.7);
		list_layout.setLayoutParams(params);
		btn_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindEvent() {
		// The mode is read here, before any grid click can consult it.
		flag = getIntent().getIntExtra("flag", 0);
		btn_left.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		list_layout_bg.setOnClickListener(this);
		mAdapter = new PhotoAlbumAdapter(this);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// Camera tile: mode 3 opens the library camera screen without waiting for a
				// result, and other modes use the system capture with a result.
				if (position == 0) {
					if (flag == 3) {
						Intent it = new Intent(PhotoAlbumActivity.this, CameraActivity.class);
						it.putExtra("EXTRA_AUTO_ADJUST_DIRECTION", true);
						startActivity(it);
					} else {
						getPhotoFromCamera();
					}
				} else {
					if (flag == 1) {
						File file = new File(imageList.get(position - 1));
					} else if (flag == 2) {
						// Mode 2 returns the picked path to the caller with RESULT_OK and closes.
						Intent intent = new Intent();
						intent.putExtra("path", imageList.get(position - 1));
						setResult(RESULT_OK, intent);
						finish();
					} else if (flag == 3) {
						upload(imageList.get(position - 1));
					} else {
						// Default mode: the upload screen's OK result is handled in
						// onActivityResult, which then finishes this activity too.
						Intent intent = new Intent(PhotoAlbumActivity.this, MJJPhotosUploading.class);
						intent.putExtra("path", imageList.get(position - 1));
						startActivityForResult(intent, UPLOADING);
					}
				}
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// A list position is used directly as a bucket index because the list adapter was
				// built from the same imageFloders.
				getData(position);
				hintListLayout();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_layout_bg:
			hintListLayout();
			break;
		case R.id.btn_left:
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}
			break;
		case R.id.ll_title:
			// The title arrow animations are loaded on the first tap and keep their end state
			// through fill-after; the show and hide methods skip the arrow when these are still
			// null.
			if (showAnim == null) {
				showAnim = AnimationUtils.loadAnimation(this, R.anim.mjj_photo_icon_show);
				showAnim.setFillAfter(true);
			}
			if (dismissAnim == null) {
				dismissAnim = AnimationUtils.loadAnimation(this, R.anim.mjj_photo_icon_dismiss);
				dismissAnim.setFillAfter(true);
			}
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				showListLayout();
			}
			break;
		default:
			break;
		}
	}

	private void getData(int position) {
		// Swaps the grid to the bucket's images, scrolls back to the top and shows the bucket name
		// as the title.
		imageList = imageFloders.get(position).getImages();
		mAdapter.upadteData(imageList);
		gridView.setSelection(0);
		tv_title.setText(imageFloders.get(position).getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result only marks this activity as canceled; nothing else happens.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA) {
				if (flag == 1) {
					File file = new File(newCapturePhotoPath);
				} else if (flag == 2) {
					Intent intent = new Intent();
					intent.putExtra("path", newCapturePhotoPath);
					setResult(RESULT_OK, intent);
					finish();
				} else if (flag == 3) {
					upload(newCapturePhotoPath);
				} else {
					Intent intent = new Intent(PhotoAlbumActivity.this, MJJPhotosUploading.class);
					intent.putExtra("path", newCapturePhotoPath);
					startActivityForResult(intent, UPLOADING);
				}
			} else if (requestCode == UPLOADING) {
				// A successful upload screen passes OK back to this activity's caller.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	/**
	 * 调相机拍照
	 */
	private void getPhotoFromCamera() {
		// The camera writes the full image to the file URI in EXTRA_OUTPUT and then returns with
		// request code CAMERA.
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra("return-data", true);
		newCapturePhotoPath = getFileNmae();
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newCapturePhotoPath)));
		startActivityForResult(it, CAMERA);
	}

	/**
	 * 获取当前拍照的图片名
	 */
	private String getFileNmae() {
		// The new path is a random UUID name under the cache path plus "image", with the folder
		// created if missing; a cache path "/c/" gives "/c/image/<uuid>.jpg". No separator is
		// added before "image", so the cache path must end in one.
		UUID uuid = UUID.randomUUID();
		String realName = uuid.toString();
		String imagePath = ApplicationEx.getInstance().getDeviceInfo().getCachePath() + "image";

		File dir = new File(imagePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		imagePath += File.separator + realName + ".jpg";
		return imagePath;
	}

	/**
	 * 显示相册列表
	 */
	private void showListLayout() {
		// Title and backdrop taps are blocked while sliding in so a second animation can't start;
		// the list only becomes VISIBLE when the slide ends, so visibility checks see the old
		// state until then.
		ll_title.setClickable(false);
		list_layout_bg.setClickable(false);
		if (showAnim != null) {
			iv_title.startAnimation(showAnim);
		}
		Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.VISIBLE);
				ll_title.setClickable(true);
				list_layout_bg.setClickable(true);
			}
		});
		slide.setDuration(300);
		list_layout.startAnimation(slide);

		Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		fade_in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				list_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		fade_in.setDuration(300);
		list_layout_bg.startAnimation(fade_in);
	}

	/**
	 * 隐藏相册列表
	 */
	private void hintListLayout() {
		// The list itself is also disabled so no bucket can be chosen while it slides out;
		// everything is re-enabled and the list made INVISIBLE when the slide ends.
		ll_title.setClickable(false);
		listview.setEnabled(false);
		list_layout_bg.setClickable(false);
		if (dismissAnim != null) {
			iv_title.startAnimation(dismissAnim);
		}
		Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_top);
		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.INVISIBLE);
				ll_title.setClickable(true);
				list_layout_bg.setClickable(true);
				listview.setClickable(true);
				listview.setEnabled(true);
			}
		});
		slide.setDuration(300);
		list_layout.startAnimation(slide);

		Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				list_layout_bg.setVisibility(View.INVISIBLE);
			}
		});
		fadeOut.setDuration(300);
		list_layout_bg.startAnimation(fadeOut);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back closes an open album list first and only finishes the screen when the list is
			// hidden, the same as the left button.
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Any broadcast of the action registered in onResume closes this screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	};

	private void upload(final String path) {
		// The upload starts only on confirm; cancel just closes the dialog.
		Dialogs.showTwoBtnDialog(PhotoAlbumActivity.this, "上传提示", "确定要上传该图片", new Dialogs.DialogClickListener() {

			@Override
			public void confirm() {
				uploadPictures(path);
			}

			@Override
			public void cancel() {

			}
		});
	}

	private void uploadPictures(String path) {
		File file = new File(path);
		// A missing file shows a toast and sends no request.
		if (!file.exists()) {
			ToastUtil.show(this, "照片文件不存在，请重新选择");
			return;
		}
		String url = Config.URL + "/HairMobileImgInfo/commonImageUpload";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		// Text fields go out as UTF-8 parts alongside the "image" file part; the user id is the
		// only one.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		FileBody fileBody = new FileBody(new File(path));
		multipartEntity.addPart("image", fileBody);
		if (params != null) {
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					StringBody body = new StringBody(value, Charset.forName("UTF-8"));
					multipartEntity.addPart(key, body);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The progress dialog is created when the request starts and dismissed on success
				// or failure.
				mDialog = LDialogs.alertProgress(PhotoAlbumActivity.this);
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Status 200 shows the returned data.key in a dialog whose confirm returns OK
					// to the caller and finishes; otherwise error.errorMsg is toasted if present,
					// and a body that is not JSON is only logged.
					if (object.optInt("status") == 200) {
						String key = object.optJSONObject("data").optString("key");
						Dialogs.showOneBtnDialog(PhotoAlbumActivity.this, "上传成功", key, new Dialogs.DialogClickListener() {
							@Override
							public void confirm() {
								setResult(RESULT_OK, new Intent());
								finish();
							}

							@Override
							public void cancel() {

							}
						});
					} else {
						if (object.has("error")) {
							JSONObject obj = object.optJSONObject("error");
							if (obj != null && obj.has("errorMsg")) {
								String errorMsg = obj.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(PhotoAlbumActivity.this, errorMsg);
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
				mDialog.dismiss();
				ToastUtil.show(PhotoAlbumActivity.this, "网络连接失败");
			}
		};

		// The handler is kept so onDestroy can cancel an upload that is still running.
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The request is cancelled only if it has not already failed, succeeded or been cancelled.
		if (httpHandler != null && (httpHandler.getState() != HttpHandler.State.FAILURE)
				&& (httpHandler.getState() != HttpHandler.State.SUCCESS)
				&& (httpHandler.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
