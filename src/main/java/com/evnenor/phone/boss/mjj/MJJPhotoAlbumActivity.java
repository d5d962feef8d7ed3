/*
 * Shows the device's photo albums as a grid and lets the user pick a picture or take a new one,
 * then routes the chosen file path according to the integer "flag" extra. initData loads the album
 * buckets and puts a recent-photos bucket at index 0; bindEvent reads the flag, wires the grid and
 * album list, and shows bucket 0. Grid position 0 opens the camera, and other positions map to
 * imageList entries one index lower. Flag 1 opens the photo editor, 2 returns the path as this
 * activity's result, and 3 confirms and uploads the file as a multipart POST; any other value
 * opens MJJPhotosUploading. Camera and upload-screen results come back through onActivityResult,
 * which routes them the same way.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Dialog;
import android.content.Intent;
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

import com.ralvaro.magic_hair.activity.PhotoEditActivity;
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
import com.evnenor.phone.boss.mjj.adapter.MJJImageGridAdapter;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotoAlbumAdapter;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.photo.AlbumHelper;
import com.evnenor.phone.boss.photo.ImageBucket;
import com.evnenor.phone.boss.photo.ImageItem;
import com.evnenor.phone.boss.ui.BaseActivity;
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

public class MJJPhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

	private AlbumHelper helper;
	/**
	 * Album buckets backing the album list; list positions map directly to indices here, and index
	 * 0 is the recent-photos bucket inserted in initData.
	 */
	private List<ImageBucket> dataList;
	/**
	 * The bucket currently shown in the grid; grid position p (p >= 1) reads imageList.get(p - 1)
	 * because the click handler reserves position 0 for the camera cell.
	 */
	private List<ImageItem> imageList; // 每个Item内的所有图片
	private GridView gridView; // 显示图片的GridView
	private ListView listview;
	private MJJImageGridAdapter mAdapter; // 图片gridView的Adapter
	private View list_layout, list_layout_bg;
	private ImageView iv_title;
	private Button btn_left; // 左边按钮
	private TextView tv_title; // 标题
	private LinearLayout ll_title;
	private Animation showAnim, dismissAnim;

	/**
	 * Request codes that let onActivityResult tell a camera capture apart from a return from the
	 * upload screen.
	 */
	private final int CAMERA = 1001;
	private final int UPLOADING = 1002;
	/**
	 * Mode read from the launching intent, defaulting to 0; it decides what happens to a picked or
	 * captured path.
	 */
	private int flag = 0;
	/**
	 * Set just before the camera is launched and read again in onActivityResult, since the new
	 * file is not part of any bucket's imageList.
	 */
	private String newCapturePhotoPath; // 相机新拍摄的图片保存路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_album_grid);
		// Order matters: bindEvent builds the list adapter from dataList and calls getData(0), and
		// it sets listeners on views that initView has already looked up.
		initData();
		initView();
		bindEvent();
	}


	private void initData() {
		// 初始化图片数据(所有图片数据及图片集合)
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		dataList = helper.getImagesBucketList(true);
		
		//处理最近照片
		dataList.add(0, helper.getLatelyImage());
	}


	/**
	 * 初始化不同的View
	 */
	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		gridView = (GridView) findViewById(R.id.gridview);
		listview = (ListView) findViewById(R.id.listview);
		list_layout = findViewById(R.id.list_layout);
		list_layout_bg = findViewById(R.id.list_layout_bg);
		
		ViewGroup.LayoutParams params = list_layout.getLayoutParams();
		// Album panel height is 70% of the screen, e.g. a 1920 px screen gives (int)(1920 * 0.7) =
		// 1344 px.
		params.height = (int)(ApplicationEx.getInstance().getDeviceInfo().getScreenHeight() * 0.7);
		list_layout.setLayoutParams(params);
		
	}

	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		flag = this.getIntent().getIntExtra("flag", 0);
		
		btn_left.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		list_layout_bg.setOnClickListener(this);
		
		// 图片gridView
		mAdapter = new MJJImageGridAdapter(this);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) { // 拍摄新图片
					getPhotoFromCamera();
				} else {
					if (flag == 1) {
						// The offset of one skips the camera cell, so grid position 1 picks
						// imageList.get(0).
						File chooseImage = new File(imageList.get(position - 1).getImagePath()); // 已经选择的图片
						if (chooseImage != null) {
							PhotoEditActivity.start(MJJPhotoAlbumActivity.this, Uri.fromFile(chooseImage));
						}
					} else if (flag == 2) {
						Intent intent = new Intent();
						// Returns the picked path to the caller with RESULT_OK and closes the
						// picker.
						intent.putExtra("path", imageList.get(position - 1).getImagePath());
						setResult(RESULT_OK, intent);
						finish();
					} else if (flag == 3) {
						// Only asks for confirmation here; the upload starts once the dialog is
						// confirmed.
						upload(imageList.get(position - 1).getImagePath());
					} else {
						Intent intent = new Intent(MJJPhotoAlbumActivity.this, MJJPhotosUploading.class);
						intent.putExtra("path", imageList.get(position - 1).getImagePath());
						// The upload screen's RESULT_OK comes back under UPLOADING, which closes
						// this activity too.
						startActivityForResult(intent, UPLOADING);
					}
				}
			}
		});
		
		//图册列表listview
		listview.setAdapter(new MJJPhotoAlbumAdapter(this, dataList));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switches the grid to the tapped album, then slides the album list away.
				getData(position);
				hintListLayout();
			}
		});
		
		//初始化获取gridview
		getData(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The back button first closes an open album list and only leaves the screen when the
			// list is hidden.
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}
			break;
			
		case R.id.ll_title:
			// Icon animations are loaded lazily on the first title tap; until then, showListLayout
			// and hintListLayout skip the title-icon animation because of their null checks.
			if (showAnim == null) {
				showAnim = AnimationUtils.loadAnimation(this, R.anim.mjj_photo_icon_show);
				// Fill-after keeps the arrow icon in its end pose instead of snapping back.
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
			
		case R.id.list_layout_bg:
			hintListLayout();
			break;
		default:
			break;
		}
	}

	/**
	 * mount is an index into dataList; it swaps the grid contents and the title to that bucket,
	 * and an index out of range throws.
	 */
	private void getData(int mount) {
		imageList = dataList.get(mount).imageList;
		mAdapter.upadteData(imageList);
		tv_title.setText(dataList.get(mount).bucketName);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or upload screen marks this activity's result as cancelled but leaves
		// the picker open.
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			return;
		}
		
		// A new capture follows the same four-way routing as a grid pick, using the path saved in
		// getPhotoFromCamera.
		if (requestCode == CAMERA) {
			if (flag == 1) {
				File chooseImage = new File(newCapturePhotoPath); // 已经选择的图片
				if (chooseImage != null) {
					PhotoEditActivity.start(MJJPhotoAlbumActivity.this, Uri.fromFile(chooseImage));
				}
			} else if (flag == 2) {
				Intent intent = new Intent();
				intent.putExtra("path", newCapturePhotoPath);
				setResult(RESULT_OK, intent);
				finish();
			} else if (flag == 3) {
				upload(newCapturePhotoPath);
			} else {
				Intent intent = new Intent(this, MJJPhotosUploading.class);
				intent.putExtra("path", newCapturePhotoPath);
				startActivityForResult(intent, UPLOADING);
			}
		} else if (requestCode == UPLOADING) {
			// The upload screen has finished successfully, so the picker passes RESULT_OK on and
			// closes.
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	
	
	/**
	 * 打开照相机拍照获取照片
	 */
	private void getPhotoFromCamera() {
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra("return-data", true);
		newCapturePhotoPath = getFileNmae();  //拍摄新照片的路径
		// EXTRA_OUTPUT makes the camera app write the full image to this file instead of returning
		// only a thumbnail.
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newCapturePhotoPath)));
		startActivityForResult(takePhotoIntent, CAMERA);
	}

	/**
	 * 获取拍摄的照片保存路径
	 */
	private String getFileNmae() {
		UUID uuid = UUID.randomUUID();
		String uuidString = uuid.toString();
		// The directory name is appended directly to getCachePath() with no separator added, then
		// created if it is missing.
		String path = ApplicationEx.getInstance().getDeviceInfo().getCachePath() + "image";
		File file = new File(path);
		if (!file.exists()) { // 目录不存在
			file.mkdirs();
		}
		// A random UUID name gives each capture its own file, e.g. <cache>image/<uuid>.jpg.
		path = path + File.separator + uuidString + ".jpg";
		return path;
	}

	/**
	 * 打开图册列表
	 */
	private void showListLayout() {
		// Title and background taps are blocked while the panel slides in and are re-enabled in
		// onAnimationEnd, so repeated taps cannot restart the animation.
		ll_title.setClickable(false);
		list_layout_bg.setClickable(false);
		if (showAnim != null) {
			iv_title.startAnimation(showAnim);
		}

		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_from_top);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list becomes VISIBLE only when the slide-in ends, so until then the
				// visibility checks in onClick and onKeyDown treat it as hidden.
				list_layout.setVisibility(View.VISIBLE);
				ll_title.setClickable(true);
				list_layout_bg.setClickable(true);
			}
		});
		anim.setDuration(300);
		list_layout.startAnimation(anim);

		Animation alpha_anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		alpha_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		alpha_anim.setDuration(300);
		list_layout_bg.startAnimation(alpha_anim);
	}

	/**
	 * 隐藏图册列表
	 */
	private void hintListLayout() {
		ll_title.setClickable(false);
		// The album list is also disabled so that taps during the slide-out are ignored;
		// onAnimationEnd turns it back on.
		listview.setEnabled(false);
		list_layout_bg.setClickable(false);
		if (dismissAnim != null) {
		    iv_title.startAnimation(dismissAnim);
		}

		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_to_top);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is hidden only after the slide-out finishes, and every control
				// disabled at the start is restored here.
				list_layout.setVisibility(View.INVISIBLE);
				ll_title.setClickable(true);
				list_layout_bg.setClickable(true);
				listview.setClickable(true);
				listview.setEnabled(true);
			}
		});
		anim.setDuration(300);
		list_layout.startAnimation(anim);

		Animation alpha_anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_out);
		alpha_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.INVISIBLE);

			}
		});
		alpha_anim.setDuration(300);
		list_layout_bg.startAnimation(alpha_anim);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local boolean shadows the mode field and only carries the return value.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}
			// The back key is consumed either way, so the superclass never sees it.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}


	private void upload(final String path) {
		// Cancelling the dialog does nothing, and the picker stays open.
		Dialogs.showTwoBtnDialog(this, "上传提示", "确定要上传该图片", new Dialogs.DialogClickListener() {

			@Override
			public void confirm() {
				uploadPictures(path);
			}

			@Override
			public void cancel() {

			}

		});
	}

	/**
	 * Progress dialog created in the request's onStart and dismissed in onSuccess or onFailure.
	 */
	private Dialog mDialog;
	/**
	 * Kept so onDestroy can cancel a request that is still running.
	 */
	private HttpHandler<String> httpHandler = null;

	/**
	 * 上传图片
	 */
	private void uploadPictures(final String path) {
		File file = new File(path);
		if (!file.exists()) {
			// The path can point to a file that has since been deleted, so nothing is sent and the
			// user is asked to pick again.
			ToastUtil.show(this, "照片文件不存在，请重新选择");
		} else {
			String url = Config.URL + "/HairMobileImgInfo/commonImageUpload";
			RequestParams params = new RequestParams();
			MultipartEntity entity = new MultipartEntity();
			// Text form fields, currently just the user id; each is added as a UTF-8 string part
			// next to the "image" file part.
			Map<String, String> valuePairs = new HashMap<String, String>();
			valuePairs.put("userId",ApplicationEx.getInstance().getBossInfo().getUserId());
			entity.addPart("image", new FileBody(new File(path)));

			if (params != null) {
				for (Map.Entry<String, String> entry : valuePairs.entrySet()) {
					String name = entry.getKey();
					String value = entry.getValue();
					try {
						entity.addPart(name, new StringBody(value, Charset
								.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			params.setBodyEntity(entity);

			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				@Override
				public void onStart() {
					mDialog = LDialogs.alertProgress(MJJPhotoAlbumActivity.this);
					mDialog.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);

					mDialog.dismiss();
					JSONObject object;
					try {
						object = new JSONObject(responseInfo.result);
						// Only status 200 counts as success: the response's data.key is shown, and
						// confirming that dialog returns RESULT_OK and closes the picker.
						if (object.optInt("status") == 200) {
							final JSONObject data = object
									.optJSONObject("data");
							String s = data.optString("key");
							Dialogs.showOneBtnDialog(
									MJJPhotoAlbumActivity.this, "上传成功", s,
									new Dialogs.DialogClickListener() {

										@Override
										public void confirm() {
											setResult(RESULT_OK, new Intent());
											finish();
										}

										@Override
										public void cancel() {
										}
									});
						} else if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null) {
								if (error.has("errorMsg")) {
									String msg = error.optString("errorMsg");
									if (msg != null) {
										ToastUtil.show(
												MJJPhotoAlbumActivity.this, msg);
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
					// On transport failure the progress dialog is closed and a generic
					// network-failure toast is shown.
					mDialog.dismiss();
					ToastUtil
							.show(MJJPhotoAlbumActivity.this, "网络连接失败");
				}
			};

			// The returned handle's state is checked in onDestroy.
			httpHandler = HttpTaskManager.getInstance().send(
					HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a request that has not already failed, succeeded or been cancelled is cancelled
		// when the activity is destroyed.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
