/*
 * Lets a manager view and edit one designer's profile, which arrives as the serializable
 * "designer" extra and is shown by updateUI. Text fields (name, phone, memo, number, password) are
 * edited in ManagementEditItem, launched with a flag and a request code; onActivityResult copies
 * each returned string into designerInfo and its row. Gender, grade, work days and head photo are
 * posted directly by editData. Before each of those calls a pending field (sex, levelStr and
 * levelIndex, timeInt, or newCapturePhotoPath) is set, and editData copies it into designerInfo
 * only when the server answers status 200. Pressing back or the left button returns the edited
 * designerInfo as the result.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.DesignerInfo;
import com.evnenor.phone.boss.entity.ServiceItem;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.photo.PhotoAlbumActivity;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.OtherDialogs;
import com.evnenor.phone.boss.util.OtherDialogs.DialogChange;
import com.evnenor.phone.boss.util.ToastUtil;
import com.evnenor.phone.boss.util.WorkTimeTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ManagementEdit extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_management_edit);
		// initUI must run before bindEvent, because bindEvent attaches listeners to, and updateUI
		// writes into, the views found here.
		initUI();
		bindEvent();
	}

	private Button btn_left;
	private TextView tv_title, tv_top_name, tv_name, tv_sex, tv_grade, tv_phone,
			tv_supportNum, tv_countCollects, tv_num, tv_number, tv_time;
	private RelativeLayout rl_num, rl_psw, rl_name, rl_sex, rl_phone, rl_grade,
			rl_time, rl_memo, rl_number;
	private ImageView iv_head, iv_supportNum;
	/**
	 * The working copy of the designer, changed in place by each edit and handed back to the
	 * caller on exit.
	 */
	private DesignerInfo designerInfo;
	/**
	 * Gender code, where 1 shows 男 and 2 shows 女. The dialog changes it before the server
	 * confirms; designerInfo.gender follows only on success.
	 */
	private int sex = 0;
	private String levelStr, nickName;
	/**
	 * Grade options loaded from the server on the first tap of the grade row and null until then;
	 * later taps reuse this list.
	 */
	private List<ServiceItem> items;
	/**
	 * The seven weekday entries built on the first tap of the work-time row, Sunday first.
	 */
	private List<ServiceItem> times;
	/**
	 * Encoded work week computed in dialogTime and sent by editData(2).
	 */
	private int timeInt;
	private Dialog mDialog;
	/**
	 * Position in items of the grade being submitted, read back in editData's success branch.
	 */
	private int levelIndex;
	private View view_grade;

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_top_name = (TextView) findViewById(R.id.tv_top_name);
		tv_supportNum = (TextView) findViewById(R.id.tv_supportNum);
		iv_supportNum = (ImageView) findViewById(R.id.iv_supportNum);
		tv_countCollects = (TextView) findViewById(R.id.tv_countCollects);
		rl_num = (RelativeLayout) findViewById(R.id.rl_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		rl_psw = (RelativeLayout) findViewById(R.id.rl_psw);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_number = (RelativeLayout) findViewById(R.id.rl_number);
		tv_number = (TextView) findViewById(R.id.tv_number);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		view_grade = findViewById(R.id.view_grade);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
	}

	@Override
	protected void bindEvent() {
		// The activity must be started with a "designer" extra, since updateUI and every click
		// handler dereference designerInfo.
		designerInfo = (DesignerInfo) getIntent().getSerializableExtra(
				"designer");
		tv_title.setText("编辑资料");
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		rl_num.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		rl_psw.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_number.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_memo.setOnClickListener(this);
		// One progress dialog is shared by both requests; it is shown before each request and
		// dismissed in that request's callbacks.
		mDialog = LDialogs.alertProgress(this);
		updateUI();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Each text row passes a flag naming the field, plus a request code that onActivityResult
		// uses to decide which field receives the returned "result".
		switch (view.getId()) {
		case R.id.iv_head:
			getPhotoFromCamera();
			break;
		case R.id.rl_psw:
			intent = new Intent(ManagementEdit.this, ManagementEditItem.class);
			intent.putExtra("flag", 2);
			intent.putExtra("designerUserId", designerInfo.userId);
			startActivityForResult(intent, 102);
			break;
		case R.id.rl_name:
			intent = new Intent(ManagementEdit.this, ManagementEditItem.class);
			intent.putExtra("flag", 0);
			intent.putExtra("designerUserId", designerInfo.userId);
			intent.putExtra("content", designerInfo.name);
			startActivityForResult(intent, 100);
			break;
		case R.id.rl_sex:
			OtherDialogs.sexChange(ManagementEdit.this, sex,
					new DialogChange() {

						@Override
						public void change(int index) {
							// The chosen index is stored first and then posted at once, so
							// editData(0) sends the new value.
							sex = index;
							editData(0);
						}
					});
			break;
		case R.id.rl_phone:
			intent = new Intent(ManagementEdit.this, ManagementEditItem.class);
			intent.putExtra("flag", 1);
			intent.putExtra("designerUserId", designerInfo.userId);
			intent.putExtra("content", designerInfo.mobile);
			startActivityForResult(intent, 101);
			break;
		case R.id.rl_number:
			intent = new Intent(ManagementEdit.this, ManagementEditItem.class);
			intent.putExtra("flag", 4);
			intent.putExtra("designerUserId", designerInfo.userId);
			intent.putExtra("content", designerInfo.nickName);
			startActivityForResult(intent, 104);
			break;
		case R.id.rl_grade:
			// The first tap fetches grades and opens the dialog when they arrive; later taps open
			// the dialog from the cached list.
			if (items == null) {
				getGrade();
			} else {
				dialogGrade();
			}
			break;
		case R.id.rl_time:
			if (times == null) {
				getTime();
			} else {
				dialogTime();
			}
			break;
		case R.id.rl_memo:
			intent = new Intent(ManagementEdit.this, ManagementEditItem.class);
			intent.putExtra("flag", 3);
			intent.putExtra("designerUserId", designerInfo.userId);
			intent.putExtra("content", designerInfo.memo);
			startActivityForResult(intent, 103);
			break;
		case R.id.btn_left:
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("designer", designerInfo);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and data is then read without a null check, so the child
		// activities must supply an intent when returning OK.
		if (resultCode == RESULT_OK) {
			String result = data.getStringExtra("result");
			switch (requestCode) {
			case 100:
				designerInfo.name = result;
				tv_name.setText(result);
				// The name appears both in its row and in the header, so both are updated.
				tv_top_name.setText(result);
				break;
			case 101:// phone
				designerInfo.mobile = result;
				tv_phone.setText(result);
				break;
			case 103:
				// Memo has no visible row here, so only the model changes.
				designerInfo.memo = result;
				break;
			case 104:
				designerInfo.nickName = result;
				tv_number.setText(result);
				break;
			case 1001:
				// This briefly holds the picked image path; clipPhoto then overwrites it with the
				// crop output path.
				newCapturePhotoPath = data.getStringExtra("path");
				clipPhoto(Uri.fromFile(new File(newCapturePhotoPath)));
				break;
			case 1002:
				// Code 1002 means the crop wrote its output to newCapturePhotoPath, so that file
				// is uploaded.
				editData(4);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through btn_left so the edited designer is returned exactly as the
			// on-screen button returns it.
			btn_left.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * GETs grade options for the boss's group and branch (type "2"). On status 200 it parses
	 * data.pageItems into items, marks the grade matching the current level, and opens the dialog.
	 */
	private void getGrade() {
		RequestParams params = new RequestParams(Config.GET_DESIGNER_GRADE);
		params.addBodyParameter("groupCode", ApplicationEx.getInstance()
				.getBossInfo().getGroupCode());
		params.addBodyParameter("branchId", ApplicationEx.getInstance()
				.getBossInfo().getBranchId());
		params.addBodyParameter("type", "2");
		Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				LogUtils.i(result.toString());
				mDialog.dismiss();
				if (result.optInt("status") == 200) {
					JSONObject jsRoot = result.optJSONObject("data");
					String pageItems = jsRoot.optString("pageItems");
					items = FastJsonTools.getBeans(pageItems, ServiceItem.class);
					for (int i = 0; i < items.size(); i++) {
						// Matching is by display name, because designerInfo.level holds the name
						// shown in tv_grade, not an id.
						if (items.get(i).getAttrName()
								.equals(designerInfo.level)) {
							items.get(i).setChoice(true);
						}
					}
					dialogGrade();
				} else {
					// A server-supplied error.errorMsg takes priority over the fixed fallback
					// text.
					String error_msg = null;
					String error = "error";
					if (result.has(error)) {
						JSONObject jsError = result.optJSONObject(error);
						if (jsError != null && jsError.has("errorMsg")) {
							error_msg = jsError.optString("errorMsg");
						}
					}
					if (error_msg == null) {
						error_msg = "获取造型师级别失败";
					}
					ToastUtil.show(ManagementEdit.this, error_msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialog.dismiss();
				ToastUtil.show(ManagementEdit.this, "获取造型师级别失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
				mDialog.dismiss();
			}

			@Override
			public void onFinished() {
			}
		};
		mDialog.show();
		// The request handle is kept in cancelable.
		cancelable = x.http().get(params, callback);
	}

	/**
	 * An index of -1 means nothing was picked. Otherwise the grade's attrId is sent as the level,
	 * while its attrName is what gets displayed after success.
	 */
	private void dialogGrade() {
		OtherDialogs.sexGrade(ManagementEdit.this, items, new DialogChange() {

			@Override
			public void change(int index) {
				if (index != -1) {
					levelIndex = index;
					levelStr = items.get(index).getAttrId();
					editData(1);
				}
			}
		});
	}

	private void getTime() {
		// The ids run 7, 1, 2 … 6, so Sunday carries 7 even though it comes first in the list.
		times = new ArrayList<ServiceItem>();
		ServiceItem serviceItem = new ServiceItem();
		serviceItem.setAttrId("7");
		serviceItem.setAttrName("周日");
		times.add(serviceItem);
		serviceItem = new ServiceItem();
		serviceItem.setAttrId("1");
		serviceItem.setAttrName("周一");
		times.add(serviceItem);
		serviceItem = new ServiceItem();
		serviceItem.setAttrId("2");
		serviceItem.setAttrName("周二");
		times.add(serviceItem);
		serviceItem = new ServiceItem();
		serviceItem.setAttrId("3");
		serviceItem.setAttrName("周三");
		times.add(serviceItem);
		serviceItem = new ServiceItem();
		serviceItem.setAttrId("4");
		serviceItem.setAttrName("周四");
		times.add(serviceItem);
		serviceItem = new ServiceItem();
		serviceItem.setAttrId("5");
		serviceItem.setAttrName("周五");
		times.add(serviceItem);
		serviceItem = new ServiceItem();
		serviceItem.setAttrId("6");
		serviceItem.setAttrName("周六");
		times.add(serviceItem);
		// tv_time holds the last confirmed value as names joined by "、". For example "周一、周三"
		// splits into two names, and only Monday and Wednesday get marked as chosen.
		String time = tv_time.getText().toString();
		if (time != null && !time.equals("")) {
			String[] arrs = time.split("、");
			for (int i = 0; i < arrs.length; i++) {
				for (int j = 0; j < times.size(); j++) {
					if (times.get(j).getAttrName().equals(arrs[i])) {
						times.get(j).setChoice(true);
					}
				}
			}
		}
		dialogTime();
	}

	private void dialogTime() {
		OtherDialogs.sexTime(ManagementEdit.this, times, new DialogChange() {

			@Override
			public void change(int index) {
				// The index argument is ignored; every entry's choice flag is read instead.
				String time = "";
				// Walks from Saturday back to Sunday, writing 0 for a chosen day and 1 otherwise.
				// With Monday and Wednesday chosen the string is Sat1 Fri1 Thu1 Wed0 Tue1 Mon0
				// Sun1, giving "1110101".
				for (int i = times.size() - 1; i >= 0; i--) {
					if (times.get(i).isChoice()) {
						time = time + "0";
					} else {
						time = time + "1";
					}
				}
				timeInt = WorkTimeTools.getNumberFormate(time);
				editData(2);
			}
		});
	}

	private void updateUI() {
		// The grade row and its divider are made visible only for role 2.
		if (designerInfo.role == 2) {
			rl_grade.setVisibility(View.VISIBLE);
			view_grade.setVisibility(View.VISIBLE);
		}
		if (designerInfo.photo != null && !designerInfo.photo.equals("")) {
			ImageLoader.getInstance().displayImage(designerInfo.photo,
					iv_head);
		} else {
			iv_head.setImageResource(R.drawable.icon_pic_fang);
		}
		tv_top_name.setText(designerInfo.name);
		tv_number.setText(designerInfo.nickName);
		// A support status of 1 shows the selected icon and disables the support views.
		if (designerInfo.supportStatus == 1) {
			iv_supportNum.setImageResource(R.drawable.icon_dianzan_selected);
			tv_supportNum.setEnabled(false);
			iv_supportNum.setEnabled(false);
		}
		tv_supportNum.setText(String.valueOf(designerInfo.supportNum));
		tv_countCollects.setText(String.valueOf(designerInfo.collectNum));
		tv_num.setText(designerInfo.userId);
		tv_name.setText(designerInfo.name);
		sex = designerInfo.gender;
		// Gender values other than 1 and 2 leave tv_sex with its layout text.
		if (designerInfo.gender == 1) {
			tv_sex.setText("男");
		} else if (designerInfo.gender == 2) {
			tv_sex.setText("女");
		}
		tv_grade.setText(designerInfo.level);
		tv_phone.setText(designerInfo.mobile);
		tv_time.setText(WorkTimeTools.intToString(designerInfo.workWeek));
	}

	/**
	 * Posts one field per call, chosen by flag: 0 gender, 1 level, 2 workWeek, 3 nickName, 4 photo
	 * file. Each sends the boss userId and the designer's id.
	 */
	private void editData(final int flag) {
		RequestParams params = new RequestParams(Config.EDIT_DESIGNER_DETAIL);
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("designerUserId", designerInfo.userId);
		if (flag == 0) {
			params.addBodyParameter("gender", String.valueOf(sex));
		} else if (flag == 1) {
			params.addBodyParameter("level", levelStr);
		} else if (flag == 2) {
			params.addBodyParameter("workWeek", String.valueOf(timeInt));
		} else if (flag == 3) {
			params.addBodyParameter("nickName", nickName);
		} else if (flag == 4) {
			params.addBodyParameter("photo", new File(newCapturePhotoPath));
		}
		// Multipart encoding is needed for the flag 4 file upload and is applied to every flag.
		params.setMultipart(true);
		Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				LogUtils.i(result.toString());
				mDialog.dismiss();
				if (result.optInt("status") == 200) {
					if (flag == 0) {
						designerInfo.gender = sex;
						if (designerInfo.gender == 1) {
							tv_sex.setText("男");
						} else if (designerInfo.gender == 2) {
							tv_sex.setText("女");
						}
					} else if (flag == 1) {
						// levelIndex gives the display name here, although the server was sent the
						// attrId in levelStr.
						designerInfo.level = items.get(levelIndex).getAttrName();
						tv_grade.setText(items.get(levelIndex).getAttrName());
					} else if (flag == 2) {
						designerInfo.workWeek = timeInt;
						tv_time.setText(WorkTimeTools.intToString(timeInt));
					} else if (flag == 3) {
						designerInfo.nickName = nickName;
						tv_number.setText(nickName);
					} else if (flag == 4) {
						designerInfo.photo = "file://" + newCapturePhotoPath;
						ImageLoader.getInstance().displayImage(
								"file://" + newCapturePhotoPath, iv_head);
					}
				} else {
					String error_msg = null;
					String error = "error";
					if (result.has(error)) {
						JSONObject jsError = result.optJSONObject(error);
						if (jsError != null && jsError.has("errorMsg")) {
							error_msg = jsError.optString("errorMsg");
						}
					}
					if (error_msg == null) {
						error_msg = "修改资料失败";
					}
					ToastUtil.show(ManagementEdit.this, error_msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mDialog.dismiss();
				ToastUtil.show(ManagementEdit.this, "修改资料失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
				mDialog.dismiss();
			}

			@Override
			public void onFinished() {
			}
		};
		mDialog.show();
		cancelable = x.http().post(params, callback);
	}

	private String newCapturePhotoPath;

	private void getPhotoFromCamera() {
		Intent intent = new Intent(ManagementEdit.this, PhotoAlbumActivity.class);
		// The result comes back as request code 1001, with the chosen image path in the "path"
		// extra.
		intent.putExtra("flag", 2);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Launches the crop action on the picked image with a 1:1 aspect and a 200 by 200 output,
	 * written to a new file; the result arrives as request code 1002.
	 */
	private void clipPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// The path is replaced before the crop starts, so both the 1002 handler and editData(4)
		// use the crop output rather than the original image.
		newCapturePhotoPath = getFileNmae();
		intent.putExtra("output", Uri.fromFile(new File(newCapturePhotoPath)));
		startActivityForResult(intent, 1002);
	}

	/**
	 * Builds a unique path, a random UUID plus ".jpg", in the app's image folder on external
	 * storage. It creates the folder if it is missing but not the file, which the crop writes.
	 */
	private String getFileNmae() {
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString();
		File sdcardPath = Environment.getExternalStorageDirectory();
		String path = sdcardPath.getAbsolutePath() + File.separator
				+ "com.evnenor.phone.boss" + File.separator + "image";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		path = path + File.separator + fileName + ".jpg";
		return path;
	}
}
