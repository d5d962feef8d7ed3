/*
 * Account settings screen that shows the cached boss profile held by ApplicationEx and lets the
 * user change the avatar, gender, level and authorization password, or open other screens for
 * name, phone and login password. Fields are refilled from the shared BossInfo in onResume, so
 * values saved by MyInfoEditItem appear on return. An avatar change chains activity results: the
 * photo screen (1001) or a gallery pick (1002), then the system crop (1003), then an upload
 * through updateInfo(1). Gender, level and avatar all post to User/appEdit, and the last
 * updateInfo or getGrade request is kept in httpHandler so onDestroy can cancel it.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BossInfo;
import com.evnenor.phone.boss.entity.ServiceItem;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.photo.PhotoAlbumActivity;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.OtherDialogs;
import com.evnenor.phone.boss.util.TimeTools;
import com.evnenor.phone.boss.util.VerifyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的设置
 * 
 */
public class MyInfoEdit extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared progress dialog created in bindEvent; each network call shows it and closes it when
	 * the request ends.
	 */
	private Dialog mDialog;
	private RelativeLayout rl_head, rl_level, rl_name, rl_sex, rl_phone,
			rl_psw, rl_address, rl_sqmm;
	private Button btn_left;
	private TextView tv_name, tv_title, tv_phone, tv_sex, tv_level, tv_num;
	private ImageView iv_head;
	/**
	 * Gender code: 1 shows 男 and 2 shows 女, and any other value leaves tv_sex as it was. It also
	 * holds a new pick until updateInfo(2) sends it.
	 */
	private int sex;
	/**
	 * Path of the image file to upload. The camera result sets it first, then clipPhoto overwrites
	 * it with the crop output path, which updateInfo(1) reads.
	 */
	private String newCapturePhotoPath;// 新照片
	/**
	 * Handle of the most recent updateInfo or getGrade request, checked in onDestroy.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Level options loaded by getGrade. While this is null, onClick fetches the list; once loaded,
	 * it only reopens the dialog.
	 */
	private List<ServiceItem> items;
	/**
	 * Row picked in the level dialog; on success it is used to read that row's display name.
	 */
	private int levelIndex;
	/**
	 * Attribute id of the picked row, which is the value sent to the server.
	 */
	private String levelStr;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		this.setContentView(R.layout.activity_my_infoedit);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_num = (TextView) findViewById(R.id.tv_num);
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		tv_level = (TextView) findViewById(R.id.tv_level);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_psw = (RelativeLayout) findViewById(R.id.rl_psw);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_sqmm = (RelativeLayout) findViewById(R.id.rl_sqmm);
	}

	@Override
	protected void bindEvent() {
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText("账号设置");
		btn_left.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		rl_level.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_psw.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		mDialog = LDialogs.alertProgress(this);
		rl_sqmm.setOnClickListener(this);
	}

	/**
	 * Refreshing here, not only in onCreate, picks up name and phone changes that MyInfoEditItem
	 * saved while this screen was paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateUI();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_head:// 头像
			getPhotoFromCamera();
			break;
		case R.id.rl_psw:
			startActivity(new Intent(MyInfoEdit.this, MyInfoEditPsw.class));
			break;
		case R.id.rl_name:
			// Flag 1 makes MyInfoEditItem edit the name, and content pre-fills its text box.
			Intent intent = new Intent(MyInfoEdit.this, MyInfoEditItem.class);
			intent.putExtra("flag", 1);
			intent.putExtra("content", ApplicationEx.getInstance()
					.getBossInfo().getName());
			startActivity(intent);
			break;
		case R.id.rl_sex:
			// Reload the stored gender so the dialog starts from the saved value, not from an
			// earlier pick that was never sent.
			sex = ApplicationEx.getInstance().getBossInfo().getGender();
			OtherDialogs.sexChange(this, sex, new OtherDialogs.DialogChange() {
				@Override
				public void change(int index) {
					// Picking the current gender sends nothing; only a change triggers the update.
					if (index != sex) {
						sex = index;
						updateInfo(2);// 更新数据
					}
				}
			});
			break;
		case R.id.rl_phone:
			Intent intent2 = new Intent(MyInfoEdit.this, MyInfoEditItem.class);
			// Flag 2 makes MyInfoEditItem edit the mobile number with a phone keyboard and a
			// format check.
			intent2.putExtra("flag", 2);
			intent2.putExtra("content", ApplicationEx.getInstance()
					.getBossInfo().getMobile());
			startActivity(intent2);
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.rl_level:
			// On the first tap getGrade loads the list and opens the dialog itself; later taps
			// reuse the cached list.
			if (items == null) {
				getGrade();
			} else {
				dialogGrade();
			}
			break;
		case R.id.rl_sqmm:
			showSQMM();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a one-off dialog for a new authorization password. Blank or whitespace-only input
	 * shows a toast and keeps the dialog open; otherwise the dialog closes and the trimmed value
	 * is sent.
	 */
	private void showSQMM() {
		final Dialog lDialog = new Dialog(MyInfoEdit.this,
				R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(MyInfoEdit.this).inflate(
				R.layout.edit_sqmm, null);
		final EditText et_shouquan = (EditText) view
				.findViewById(R.id.et_shouquan);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		lDialog.setContentView(view);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				lDialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				String newword = et_shouquan.getText().toString().trim();
				if (TextUtils.isEmpty(newword)) {
					ToastUtils.showShort(MyInfoEdit.this, "授权密码不能为空");
				} else {
					lDialog.dismiss();
					sendPS2Net(newword);
				}
			}
		});
		lDialog.show();
	}

	/**
	 * Sends the user id, the new password and a verify string from getverify through the xUtils3
	 * client instead of HttpTaskManager, so httpHandler does not track this request and onDestroy
	 * does not cancel it.
	 */
	protected void sendPS2Net(String newword) {
		mDialog.show();
		String url = Config.HOST + "/mall/resetPayPasswordForUser";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("newPassword", newword);
		params.addBodyParameter("verify", getverify(newword));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				ToastUtils.showShort(MyInfoEdit.this, "修改授权密码失败");
			}

			// onFinished runs after both success and error, so the progress dialog is closed here
			// for both.
			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject json) {

				// For any status other than 200, show error.errorMsg from the reply if it is
				// present, otherwise a generic failure message.
				if (json.optInt("status") == 200) {
					ToastUtils.showShort(MyInfoEdit.this, "修改授权密码成功");
				} else {
					JSONObject error = json.optJSONObject("error");
					String msg = error == null ? null : error.optString(
							"errorMsg");
					if (TextUtils.isEmpty(msg)) {
						ToastUtils.showShort(MyInfoEdit.this, "修改授权密码失败");
					} else {
						ToastUtils.showShort(MyInfoEdit.this, msg);
					}
				}
			}
		});
	}

	/**
	 * 校验串：密码 + 当天日期(yyyyMMdd) + 盐值，再经 VerifyInfo.encode 编码
	 */
	private String getverify(String newword) {
		// Keeps the first 10 characters of the current time text and removes its hyphens, so a
		// yyyy-MM-dd prefix becomes yyyyMMdd.
		String time = TimeTools.getNowTime().substring(0, 10).replace("-", "");
		String newMd = newword + time + "VERIFY_SALT_PLACEHOLDER";
		String lastStr = VerifyInfo.encode(newMd);
		return lastStr;
	}

	/**
	 * Copies each displayed field from the shared BossInfo. It also puts the user's id, name and
	 * photo into the RongIM user cache so chat views show the current profile.
	 */
	private void updateUI() {
		ImageLoader
				.getInstance()
				.displayImage(
						ApplicationEx.getInstance().getBossInfo().getPhoto(),
						iv_head);
		tv_num.setText(ApplicationEx.getInstance().getBossInfo().getUserId());
		tv_level.setText(ApplicationEx.getInstance().getBossInfo().getLevel());
		tv_name.setText(ApplicationEx.getInstance().getBossInfo().getName());
		sex = ApplicationEx.getInstance().getBossInfo().getGender();
		if (sex == 1) {
			tv_sex.setText("男");
		} else if (sex == 2) {
			tv_sex.setText("女");
		}
		tv_phone.setText(ApplicationEx.getInstance().getBossInfo().getMobile());
		// Any exception from building or caching the UserInfo is ignored, including the one
		// refreshUserInfo throws when RongIM is not ready, so the rest of the screen still shows.
		try {
			refreshUserInfo(new UserInfo(ApplicationEx.getInstance()
					.getBossInfo().getUserId(), ApplicationEx.getInstance()
					.getBossInfo().getName(), Uri.parse(ApplicationEx
					.getInstance().getBossInfo().getPhoto())));
		} catch (Exception e) {

		}

	}

	/**
	 * Only writes to RongContext's user info cache; when RongContext is null, nothing is stored
	 * after the checks pass.
	 */
	private void refreshUserInfo(UserInfo userInfo) {
		if (userInfo == null || RongIM.getInstance() == null
				|| RongIM.getInstance().getRongIMClient() == null) {
			throw new IllegalArgumentException();
		}
		if (RongContext.getInstance() != null) {
			RongContext.getInstance().getUserInfoCache()
					.put(userInfo.getUserId(), userInfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both image sources pass their Uri to clipPhoto; a cancelled step only sets this
		// activity's result to cancelled.
		if (requestCode == 1002) {// 相册选择
			if (resultCode == Activity.RESULT_OK) {
				Uri orginalUri = data.getData();
				clipPhoto(orginalUri);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
		} else if (requestCode == 1001) {// 调用相机
			if (resultCode == Activity.RESULT_OK) {
				// PhotoAlbumActivity returns the captured file path in the path extra.
				newCapturePhotoPath = data.getStringExtra("path");
				clipPhoto(Uri.fromFile(new File(newCapturePhotoPath)));
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
		} else if (requestCode == 1003) {// 裁剪成功
			if (resultCode == Activity.RESULT_OK) {
				// A non-null path means clipPhoto prepared a crop target, and the upload sends
				// that file.
				if (newCapturePhotoPath != null) {
					updateInfo(1);// 更新头像信息
				} else {
					ToastUtils.showShort(this, "选择头像失败");
				}
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
		}
	}

	/**
	 * Opens the app's photo screen with flag 2; its result comes back as request 1001.
	 */
	private void getPhotoFromCamera() {
		Intent intent = new Intent(MyInfoEdit.this, PhotoAlbumActivity.class);
		intent.putExtra("flag", 2);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Asks the system crop activity for a square 200x200 image written to a new cache file, so the
	 * later upload sends the cropped file rather than the source image.
	 */
	private void clipPhoto(Uri orginalUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(orginalUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		newCapturePhotoPath = getFileNmae();
		intent.putExtra("output", Uri.fromFile(new File(newCapturePhotoPath)));
		startActivityForResult(intent, 1003);
	}

	/**
	 * Builds the path as the cache path joined directly to image, then a separator, a random UUID
	 * and .jpg, creating the folder first so the crop output can be written.
	 */
	private String getFileNmae() {
		UUID picUid = UUID.randomUUID();
		String strPicUid = picUid.toString();
		String cacheFileAbPath = ApplicationEx.getInstance().getDeviceInfo()
				.getCachePath()
				+ "image";
		File file1 = new File(cacheFileAbPath);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		String newCapturePhotoPath = cacheFileAbPath + File.separator
				+ strPicUid + ".jpg";
		return newCapturePhotoPath;
	}

	/**
	 * Posts userId plus the one field chosen by flag. On status 200 it updates the shared BossInfo
	 * and the matching views; other replies and JSON errors only close the progress dialog.
	 */
	private void updateInfo(final int flag) {// 更新信息,flag==1头像，flag==2性别，flag==3职级
		String url = Config.URL + "User/appEdit";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		if (flag == 1) {
			params.addBodyParameter("photo", new File(newCapturePhotoPath));
		} else if (flag == 2) {
			params.addBodyParameter("gender", String.valueOf(sex));
		} else if (flag == 3) {
			params.addBodyParameter("level", levelStr);
		}
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.optInt("status") == 200) {// 成功
						// The avatar reply carries the whole profile in data, which replaces the
						// cached BossInfo before every field is redrawn.
						if (flag == 1) {
							String us = obj.optString("data");
							BossInfo user = FastJsonTools.getBean(us,
									BossInfo.class);
							ApplicationEx.getInstance().setBossInfo(user);
							updateUI();
						} else if (flag == 2) {
							ApplicationEx.getInstance().getBossInfo()
									.setGender(sex);
							if (sex == 1) {
								tv_sex.setText("男");
							} else if (sex == 2) {
								tv_sex.setText("女");
							}
						} else if (flag == 3) {
							// The server received the attribute id; the display uses the name from
							// the same row, found through levelIndex.
							String attrName = items.get(levelIndex)
									.getAttrName();
							ApplicationEx.getInstance().getBossInfo()
									.setLevel(attrName);
							tv_level.setText(attrName);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the tracked request only while it is still running; finished, failed or already
		// cancelled handlers are left alone.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();

		}
	}

	/**
	 * 获取店职数据
	 */
	private void getGrade() {
		// Requests the branch's level options (type 2) using the group code and branch id.
		String url = Config.URL + "ConfigInfo/findByBranch";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance()
				.getBossInfo().getGroupCode());
		params.addBodyParameter("branchId", ApplicationEx.getInstance()
				.getBossInfo().getBranchId());
		params.addBodyParameter("type", "2");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.optInt("status") == 200) {
						JSONObject jsObj = json.optJSONObject("data");
						String pageItems = jsObj.optString("pageItems");
						items = FastJsonTools.getBeans(pageItems,
								ServiceItem.class);
						// Marks each row whose name equals the saved level so the dialog opens
						// with it selected; duplicate names would all be marked.
						for (int i = 0; i < items.size(); i++) {
							if (items.get(i).getAttrName()
									.equals(ApplicationEx.getInstance()
											.getBossInfo().getLevel())) {
								items.get(i).setChoice(true);
							}
						}

						// Opens the dialog only after a status 200 reply; other replies leave
						// items as they were.
						dialogGrade();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/**
	 * An index of -1 means nothing was chosen, so nothing is sent. Otherwise the row's position
	 * and id are stored before updateInfo(3) reads them.
	 */
	private void dialogGrade() {
		OtherDialogs.sexGrade(this, items, new OtherDialogs.DialogChange() {
			@Override
			public void change(int index) {
				if (index != -1) {
					levelIndex = index;
					levelStr = items.get(index).getAttrId();
					updateInfo(3);// 更新数据
				}
			}
		});
	}

}
