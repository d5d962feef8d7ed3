/*
 * Edits a store's profile: it shows the BranchInfo passed in the intent in a header above a grid
 * of store photos, gathers edits from child activities by request code, and submits them.
 * Submitting runs as a chain: submit compresses and uploads a newly cropped main photo first,
 * updateDate collects the positions of photos whose paths are not web addresses, mHandler
 * compresses those one at a time, picUpload uploads them in order and swaps each path for the
 * server's address, and addData posts the form. Name, phone and area IDs stay null until a child
 * activity returns, and addData sends only non-empty values. The single httpHandler field tracks
 * the latest request, which is cancelled if unfinished before a new one starts and on destroy.
 */
package com.evnenor.phone.boss.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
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
import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.MDInfoAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BranchInfo;
import com.evnenor.phone.boss.entity.UploadPicture;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.photo.PhotoAlbumActivity;
import com.evnenor.phone.boss.photo.PhotoAlbumMultiselectActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.ImageLoadTask;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.evnenor.phone.boss.view.HeaderGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so one onClick switch handles the header rows and both
 * title-bar buttons.
 */
public class MDInfoEdit extends BaseActivity implements View.OnClickListener {
	private Button btn_left;// 左侧按钮
	private TextView tv_title;// 标题
	private Button btn_right;// 右侧按钮
	private HeaderGridView gv_image;
	private ImageView iv_main_photo;
	private RelativeLayout rl_main_photo;
	private RelativeLayout rl_type;
	private TextView tv_type;
	private RelativeLayout rl_name;
	private TextView tv_name;
	private RelativeLayout rl_phone;
	private TextView tv_phone;
	private RelativeLayout rl_address;
	private TextView tv_address;

	/**
	 * Supplies the initial display values, and the prefill for name and phone until they are
	 * edited.
	 */
	private BranchInfo branchInfo;

	/**
	 * Stays null unless a new main photo is cropped; it then holds the crop file, then the
	 * compressed file, and after upload the server's address, which is the only form addData
	 * sends.
	 */
	private String mainPhotoPath;// 门店主图
	/**
	 * Name, phone and the area IDs stay null until the matching child activity returns, so addData
	 * leaves out fields the user never changed.
	 */
	private String name;// 门店名称
	private String phone;// 门店电话
	private String proviceAreaId;// 省级ID
	private String cityAreaId;// 地级市ID
	private String districtAreaId;// 区县级ID
	/**
	 * Area names and addressDetailed are seeded from branchInfo in updateUI, so addressDetailed is
	 * sent even when it was not edited.
	 */
	private String proviceAreaName;// 省级名称
	private String cityAreaName;// 地级市名称
	private String districtAreaName;// 区县级名称
	private String addressDetailed;// 详细地址
	private String photos;// 门店形象照

	private Dialog mDialog;// 提示框Dialog
	/**
	 * Shared by picUpload and addData so that an unfinished request can be cancelled before a new
	 * one starts.
	 */
	private HttpHandler<String> httpHandler = null;// 网络请求
	private List<UploadPicture> images;// 上传图片列表
	private MDInfoAdapter mAdapter;
	/**
	 * Positions in images of the local photos, rebuilt on each updateDate call; picUpload's index
	 * and count are positions in this list, not in images.
	 */
	private List<Integer> tempPic;// 需要上传的图片列表

	/**
	 * Kept in a field because the camera result for code 10001 carries no path; the file is named
	 * before the camera is launched.
	 */
	private String newCapturePhotoPath;// 拍照获取图片路径
	private String tempPath;// 裁剪图片临时路径

	MDInfoAdapter.MDInfoAdapterBack callBack = new MDInfoAdapter.MDInfoAdapterBack() {

		@Override
		public void picClick(int position) {
			// At nine photos nothing more can be added; with three photos only position 3 opens
			// the source chooser, and positions 0 to 2 do nothing.
			if (!(images.size() == 9)) {
				if (position == images.size()) {
					// 点击最后一个+ 选择图片
					Dialogs.showBottomDialog(MDInfoEdit.this,
							new Dialogs.DialogClickListener() {
								@Override
								public void confirm() {
									// Confirm takes a new photo with the camera; cancel picks
									// photos from the album.
									getPhotoFromCamera();
								}

								@Override
								public void cancel() {
									getPhotoFromLocal();
								}
							});
				}
			}
		}

		@Override
		public void delClick(int position) {
			// Removes at once with no prompt; the removal reaches the server only when the form is
			// submitted.
			images.remove(position);
			mAdapter.updateToList(images);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdinfo_edit);

		// initUI must run first, because bindEvent attaches listeners to the views it looks up.
		initUI();
		bindEvent();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		gv_image = (HeaderGridView) findViewById(R.id.gv_image);

		// The form rows live in a header that is inflated without a parent and added to the grid,
		// so they scroll together with the photo cells.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.activity_mdinfo_edit_head, null, true);
		rl_main_photo = (RelativeLayout) headView
				.findViewById(R.id.rl_main_photo);
		iv_main_photo = (ImageView) headView.findViewById(R.id.iv_main_photo);
		rl_type = (RelativeLayout) headView.findViewById(R.id.rl_type);
		tv_type = (TextView) headView.findViewById(R.id.tv_type);
		rl_name = (RelativeLayout) headView.findViewById(R.id.rl_name);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		rl_phone = (RelativeLayout) headView.findViewById(R.id.rl_phone);
		tv_phone = (TextView) headView.findViewById(R.id.tv_phone);
		rl_address = (RelativeLayout) headView.findViewById(R.id.rl_address);
		tv_address = (TextView) headView.findViewById(R.id.tv_address);

		gv_image.addHeaderView(headView);
	}

	@Override
	protected void bindEvent() {
		// Must be read before updateUI, which uses it for every displayed value.
		branchInfo = (BranchInfo) getIntent().getSerializableExtra("branchInfo");

		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText("门店信息");
		btn_right.setText("完成");
		btn_right.setVisibility(View.VISIBLE);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		rl_main_photo.setOnClickListener(this);
		rl_type.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_address.setOnClickListener(this);

		// The list and adapter must exist before updateUI, which appends the stored photos to
		// images.
		images = new ArrayList<UploadPicture>();
		mAdapter = new MDInfoAdapter(this, callBack);
		gv_image.setAdapter(mAdapter);

		// Created once and reused; submit shows it and each end of the upload chain dismisses it.
		mDialog = LDialogs.alertProgress(this);
		updateUI();
	}

	private void updateUI() {
		proviceAreaName = branchInfo.getProvinceName();
		cityAreaName = branchInfo.getCityName();
		districtAreaName = branchInfo.getDistrictName();
		addressDetailed = branchInfo.getAddressDetailed();

		ImageLoader.getInstance().displayImage(branchInfo.getMainPhoto(),
				iv_main_photo);
		// Only types 1 and 2 have labels; any other value leaves tv_type as the layout sets it.
		if (branchInfo.getType() == 1) {
			tv_type.setText("直营店");
		} else if (branchInfo.getType() == 2) {
			tv_type.setText("加盟店");
		}
		tv_name.setText(branchInfo.getName());
		tv_phone.setText(branchInfo.getTelephone());
		tv_address.setText(branchInfo.getAddress());

		// A null or empty string leaves only the add cell; "a,b" gives two entries, and web paths
		// among them are skipped at upload.
		if (branchInfo.getPhotos() != null
				&& !branchInfo.getPhotos().equals("")) {
			String[] arrs = branchInfo.getPhotos().split(",");
			for (int i = 0; i < arrs.length; i++) {
				UploadPicture picture = new UploadPicture();
				picture.setPath(arrs[i]);
				images.add(picture);
			}
		}

		mAdapter.updateToList(images);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			// 店面名称
			Intent intent1 = new Intent(this, EditActivity.class);
			intent1.putExtra("title", "编辑门店名称");
			intent1.putExtra("name", "门店名称");
			// Prefills with the unsaved edit if there is one, otherwise with the stored value.
			intent1.putExtra("content", name != null ? name : branchInfo.getName());
			startActivityForResult(intent1, 1001);
			break;
		case R.id.rl_phone:
			// 联系电话
			Intent intent2 = new Intent(this, EditActivity.class);
			intent2.putExtra("title", "编辑门店电话");
			intent2.putExtra("name", "电话");
			intent2.putExtra("content", phone != null ? phone : branchInfo.getTelephone());
			startActivityForResult(intent2, 1002);
			break;
		case R.id.rl_main_photo:
			// 门店主图
			Intent intent3 = new Intent(this, PhotoAlbumActivity.class);
			intent3.putExtra("flag", 2);
			startActivityForResult(intent3, 1000);
			break;
		case R.id.rl_address:
			// 门店地址
			Intent intent4 = new Intent(this, MDInfoEditAddress.class);
			// Starts the address editor from the current names; it returns both IDs and names
			// under code 1003.
			intent4.putExtra("proviceAreaName", proviceAreaName);
			intent4.putExtra("cityAreaName", cityAreaName);
			intent4.putExtra("districtAreaName", districtAreaName);
			intent4.putExtra("addressDetailed", addressDetailed);
			startActivityForResult(intent4, 1003);
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code is handled only on RESULT_OK; any other result just marks this
		// activity's own result as cancelled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择主图后的返回值，进行裁剪
			case 1000:
				// The picked file goes to the system cropper, which writes to tempPath and answers
				// under code 1004.
				String path = data.getStringExtra("path");
				clipPhoto(Uri.fromFile(new File(path)));
				break;
			// 店面名称
			case 1001:
				name = data.getStringExtra("result");
				tv_name.setText(name);
				break;
			// 联系电话
			case 1002:
				phone = data.getStringExtra("result");
				tv_phone.setText(phone);
				break;
			// 门店地址
			case 1003:
				proviceAreaId = data.getStringExtra("proviceAreaId");
				proviceAreaName = data.getStringExtra("proviceAreaName");
				cityAreaId = data.getStringExtra("cityAreaId");
				cityAreaName = data.getStringExtra("cityAreaName");
				districtAreaId = data.getStringExtra("districtAreaId");
				districtAreaName = data.getStringExtra("districtAreaName");
				addressDetailed = data.getStringExtra("addressDetailed");
				// The four parts are joined with no separator for display.
				tv_address.setText(proviceAreaName + cityAreaName
						+ districtAreaName + addressDetailed);
				break;
			// 门店主图
			case 1004:
				mainPhotoPath = tempPath;
				ImageLoader.getInstance().displayImage("file://" + mainPhotoPath, iv_main_photo);
				break;
			// 门店形象照（拍照）
			case 10001:
				UploadPicture picture1 = new UploadPicture();
				picture1.setPath(newCapturePhotoPath);
				// The camera file becomes a new local entry that is uploaded only at submit.
				images.add(picture1);
				mAdapter.updateToList(images);
				break;
			// 门店形象照 （相册）
			case 10002:
				// The multiselect picker returns a list of local paths under "result", and each
				// path becomes its own entry.
				List<String> result = data.getStringArrayListExtra("result");
				for (int i = 0; i < result.size(); i++) {
					UploadPicture picture2 = new UploadPicture();
					picture2.setPath(result.get(i));
					images.add(picture2);
				}
				mAdapter.updateToList(images);
				break;
			default:
				break;
			}
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	private void submit() {
		// The dialog is shown before branching, so every path below must dismiss it.
		mDialog.show();

		if (mainPhotoPath != null && !mainPhotoPath.equals("")
				&& !mainPhotoPath.contains("http://") && !mainPhotoPath.contains("https://")) {
			// 主图存在且不是网络地址（说明更换了图片）
			File file = new File(mainPhotoPath);
			// A null result from ImageLoadTask means the file could not be processed, and the
			// chain stops here.
			new ImageLoadTask(file, true) {
				@Override
				protected void onPostExecute(File result) {
					super.onPostExecute(result);
					if (result != null) {
						mainPhotoPath = result.getAbsolutePath();
						// Index -1 makes picUpload send mainPhotoPath; on success it continues
						// with updateDate.
						picUpload(-1);
					} else {
						ToastUtil.show(MDInfoEdit.this, "图片文件不存在，请重新选择");
						mDialog.dismiss();
					}
				}
			}.execute();
		} else {
			// 图片是网络图片，不用上传
			updateDate();
		}
	}

	/**
	 * 1.检测图片列表images中是否有需要上传的图片，如有，则执行上传图片操作 2. 若无，执行上传数据操作
	 */
	private void updateDate() {
		tempPic = new ArrayList<Integer>();
		for (int i = 0; i < images.size(); i++) {
			// 图片地址中不是web地址，表示本地图片未上传到服务器
			if (!images.get(i).getPath().contains("http://") && !images.get(i).getPath().contains("https://")) {
				tempPic.add(i);
			}
		}

		// Message 0 starts compression at the first tempPic entry; with no local photos the form
		// is posted at once.
		if (tempPic.size() > 0) {
			// 本地存在未上传图片,循环压缩，上传
			mHandler.sendEmptyMessage(0);
		} else {
			// 无需上传照片，直接添加数据
			addData();
		}
	}

	/**
	 * Position in tempPic of the photo being compressed, shared by handleMessage and the task
	 * callback.
	 */
	private int count = 0;
	/**
	 * Compresses photos strictly one after another: each message's what is a tempPic position, and
	 * the callback posts the next position or, after the last, starts the uploads.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			count = msg.what;
			File file = new File(images.get(tempPic.get(count)).getPath());
			new ImageLoadTask(file, true) {
				@Override
				protected void onPostExecute(File result) {
					super.onPostExecute(result);
					if (result != null) {
						String tempPath = result.getAbsolutePath();
						// The compressed copy goes into tempPath while path keeps the original, so
						// the upload sends the compressed file.
						images.get(tempPic.get(count)).setTempPath(tempPath);
						// For tempPic [1, 2], message 0 compresses images[1], message 1 compresses
						// images[2], and then picUpload(0) begins.
						if (count == tempPic.size() - 1) {
							picUpload(0);
						} else {
							count++;
							mHandler.sendEmptyMessage(count);
						}
					} else {
						ToastUtil.show(MDInfoEdit.this, "图片文件不存在，请重新选择");
						mDialog.dismiss();
					}
				}
			}.execute();
		};
	};

	private void picUpload(final int index) {
		// The previous request is cancelled only if it has not reached a final state.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = Config.URL + "Common/picUpload";

		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		// 绑定文件参数,传入文件地址
		if (index == -1) {
			multipartEntity.addPart("picFile", new FileBody(new File(mainPhotoPath)));
		} else {
			multipartEntity.addPart("picFile", new FileBody(new File(images.get(tempPic.get(index)).getTempPath())));
		}
		params.setBodyEntity(multipartEntity);

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					// Only status 200 counts as success; the server's address is read from
					// data.mappingAddress.
					if (object.optInt("status") == 200) {
						JSONObject data = object.optJSONObject("data");
						String mappingAddress = data.optString("mappingAddress");

						if (index == -1) {
							mainPhotoPath = mappingAddress;
							// The main photo is uploaded before the photo list is scanned and
							// uploaded.
							updateDate();
						} else {
							int position = tempPic.get(index);
							// Because the path now holds the web address, a retry after a later
							// failure does not upload this photo again.
							images.get(position).setPath(mappingAddress);
							// Each success starts the next index, and the last one posts the form.
							if (index == tempPic.size() - 1) {
								addData();
							} else {
								picUpload(index + 1);
							}
						}
					} else {
						mDialog.dismiss();
						ToastUtil.show(MDInfoEdit.this, "图片上传失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
					ToastUtil.show(MDInfoEdit.this, "图片上传失败，请重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(MDInfoEdit.this, "网络连接超时，请重试");
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	private void addData() {
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		// With no photos the submit ends here after any main photo upload has run; the dialog is
		// dismissed and nothing is posted.
		if (images != null && images.size() > 0) {
			photos = "";
			for (int i = 0; i < images.size(); i++) {
				// Joins the paths with commas and then drops the trailing one, so [u1, u2] gives
				// "u1,u2".
				photos += images.get(i).getPath() + ",";
			}
			if (photos.length() > 0) {
				photos = photos.substring(0, photos.length() - 1);
			}
		} else {
			ToastUtil.show(this, "至少上传一张形象照片");
			mDialog.dismiss();
			return;
		}

		String url = Config.URL + "PartyBranchInfo/editBranch";

		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();

		// groupCode, branchId and userId always come from the logged-in boss info.
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		map.put("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
		map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		// The main photo is sent only once it is a web address, so an unchanged main photo is left
		// out.
		if (mainPhotoPath != null && !mainPhotoPath.equals("") && (mainPhotoPath.contains("http://") || mainPhotoPath.contains("https://"))) {
			map.put("mainPhoto", mainPhotoPath);// 门店主图
		}
		if (name != null && !name.equals("")) {
			map.put("name", name);// 门店名称
		}
		if (phone != null && !phone.equals("")) {
			map.put("telephone", phone);// 门店电话
		}
		if (proviceAreaId != null && !proviceAreaId.equals("")) {
			map.put("proviceAreaId", proviceAreaId);// 省级ID
		}
		if (cityAreaId != null && !cityAreaId.equals("")) {
			map.put("cityAreaId", cityAreaId);// 地级市ID
		}
		if (districtAreaId != null && !districtAreaId.equals("")) {
			map.put("districtAreaId", districtAreaId);// 区县级ID
		}
		if (addressDetailed != null && !addressDetailed.equals("")) {
			map.put("addressDetailed", addressDetailed);// 详细地址
		}
		if (photos != null && !photos.equals("")) {
			map.put("photos", photos);// 门店形象照
		}

		if (params != null) {
			// Each field is sent as a UTF-8 multipart text part.
			for (Map.Entry<String, String> entry : map.entrySet()) {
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

		// 传入参数
		params.setBodyEntity(multipartEntity);

		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				// The dialog is dismissed before parsing, so it closes on every server response.
				mDialog.dismiss();
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						// A non-200 response without error.errorMsg shows nothing and leaves the
						// screen open.
						setResult(RESULT_OK, new Intent());
						finish();
					} else if (object.has("error")) {
						JSONObject error = object.optJSONObject("error");
						if (error != null) {
							if (error.has("errorMsg")) {
								String errorMsg = error
										.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(MDInfoEdit.this,
											errorMsg);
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
				ToastUtil.show(MDInfoEdit.this, "网络连接失败");
				mDialog.dismiss();
			}
		};

		// 提交门店信息
		httpHandler = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 拍照获取图片
	 */
	private void getPhotoFromCamera() {
		Intent takePhotoIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra("return-data", true);
		// The file name is fixed before launch and kept for the 10001 result.
		newCapturePhotoPath = getFileNmae();
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(newCapturePhotoPath)));
		startActivityForResult(takePhotoIntent, 10001);
	}

	/**
	 * 获取本地图片
	 */
	private void getPhotoFromLocal() {
		int count = images.size();
		Intent intent = new Intent(this,
				PhotoAlbumMultiselectActivity.class);
		// Passes the current photo count to the picker.
		intent.putExtra("count", count);
		startActivityForResult(intent, 10002);
	}

	/**
	 * 生成文件名
	 */
	private String getFileNmae() {
		// A random UUID gives each capture and crop its own file under the cache's image
		// directory, which is created if missing.
		UUID uuid = UUID.randomUUID();
		String filename = uuid.toString();
		String path = ApplicationEx.getInstance().getDeviceInfo()
					.getCachePath() + "image";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return path + File.separator + filename + ".jpg";
	}

	/**
	 * 截取图片
	 */
	private void clipPhoto(Uri mUri) {
		// 截图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 指定要截取的图片路径
		intent.setDataAndType(mUri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect of 3:2 matches the 1200 by 800 output size.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 1200);
		intent.putExtra("outputY", 800);
		tempPath = getFileNmae();
		intent.putExtra("output", Uri.fromFile(new File(tempPath)));
		// 调取系统的裁剪功能
		startActivityForResult(intent, 1004);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a request that is still running when the activity is destroyed.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
