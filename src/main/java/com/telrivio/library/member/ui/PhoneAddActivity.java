/*
 * Lists the device's contacts and lets the user add any of them as members. The contacts are read
 * on a background task, and all their numbers are then sent as one comma-joined request to find
 * which ones are already bound. Each contact gets the matching status flag before the list is
 * shown. Tapping add on a row goes through the adapter callback to send2Net, which posts that
 * contact's name, number and optional photo. Any successful add sets isAdd, so leaving by the back
 * button or the back key broadcasts a refresh action before the screen finishes.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.ContactsAdapter;
import com.telrivio.library.member.adapter.ContactsAdapter.PhondCallBack;
import com.telrivio.library.member.bean.ContactsInfo;
import com.telrivio.library.member.utils.ContactsEngine;
import com.telrivio.library.mjj.utils.FileUtil;
import com.telrivio.library.utils.MyAsyncTask;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 电话添加
 */
public class PhoneAddActivity extends BaseActivity implements OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lv_phoneadd;
	private TextView tv_phoneadd_no;
	private TextView tv_phoneadd_nolimit;
	private View phondadd_progress;
	private ImageView progress_image;
	private List<ContactsInfo> contacts;
	/**
	 * Comma-joined numbers of every contact, built once in getAllPhone; for numbers "123" and
	 * "456" it grows to "123,456," and is trimmed to "123,456".
	 */
	private String allPhone = "";
	private ContactsAdapter cAdapter;
	/**
	 * Becomes true after the first successful add and stays true; the back handler reads it to
	 * decide whether to broadcast.
	 */
	private boolean isAdd = false;
	/**
	 * Path of the photo file written for the add in progress; send2Net resets it, and its success
	 * callback reads it to delete the file.
	 */
	private String tempPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_phoneaddui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("电话导入");
		lv_phoneadd = (ListView) findViewById(R.id.lv_phoneadd);
		tv_phoneadd_no = (TextView) findViewById(R.id.tv_phoneadd_no);
		tv_phoneadd_nolimit = (TextView) findViewById(R.id.tv_phoneadd_nolimit);
		phondadd_progress = findViewById(R.id.progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		// The contacts field is filled by the background step, and getAllPhone runs in
		// onPostExecute, so it only sees the list after the query has finished.
		new MyAsyncTask() {

			@Override
			protected void onPreExecute() {
				showLoading(phondadd_progress, progress_image);
			}

			@Override
			protected void onPostExecute() {
				getAllPhone();
			}

			@Override
			protected void doInBackgroundExecute() {
				contacts = ContactsEngine.getAllContacts(getApplicationContext());
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The refresh broadcast is sent only when at least one contact was added during this
			// visit.
			if (isAdd) {
				Intent intent = new Intent("com.telrivio.library.member.fragment.MembertFragment.refresh");
				sendBroadcast(intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取通信录所有电话
	 */
	private void getAllPhone() {
		// There are three outcomes: a non-empty list is shown and checked against the server, a
		// null list shows the nolimit message, and an empty list shows the no-contacts message.
		if (contacts != null && contacts.size() > 0) {
			lv_phoneadd.setVisibility(View.VISIBLE);
			tv_phoneadd_no.setVisibility(View.GONE);
			tv_phoneadd_nolimit.setVisibility(View.GONE);
			for (int i = 0; i < contacts.size(); i++) {
				allPhone += contacts.get(i).getNum() + ",";
			}
			
			// A length above 1 means there is content besides the trailing comma, so cutting the
			// last character leaves a valid list.
			if (allPhone.length()>1) {
				allPhone = allPhone.substring(0, allPhone.length() -1);
				try {
					verifyPhone();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else if(contacts == null){
			hideLoading(phondadd_progress, progress_image);
			lv_phoneadd.setVisibility(View.GONE);
			tv_phoneadd_no.setVisibility(View.GONE);
			tv_phoneadd_nolimit.setVisibility(View.VISIBLE);
		} else {
			hideLoading(phondadd_progress, progress_image);
			lv_phoneadd.setVisibility(View.GONE);
			tv_phoneadd_no.setVisibility(View.VISIBLE);
			tv_phoneadd_nolimit.setVisibility(View.GONE);
		}
	}

	/**
	 * 匹配电话号码是否已经被添加过
	 * @throws Exception 
	 */
	private void verifyPhone() throws Exception {
		// The server answers with a comma-separated list in the same order as allPhone, and the
		// i-th entry becomes the i-th contact's isChoose value.
		String url = "http://api.service.example/evnenor//member/getBindingMobileStatus";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("managerUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("mobile", allPhone);
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException arg0) {}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(getApplicationContext(), "匹配数据失败");
			}

			@Override
			public void onFinished() {
				hideLoading(phondadd_progress, progress_image);
			}

			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					// For contacts A and B with data "0,1", A gets "0" and B gets "1". The loop
					// expects at least as many entries as there are contacts.
					String[] arrs = obt.optString("data").split(",");
					for (int i=0;i<contacts.size();i++) {
						contacts.get(i).setIsChoose(arrs[i]);
					}
					// The adapter is created on the first response and refreshed with updateList
					// after that.
					if ( cAdapter == null) {
						cAdapter = new ContactsAdapter(PhoneAddActivity.this, contacts,callBack);
						lv_phoneadd.setAdapter(cAdapter);
					} else {
						cAdapter.updateList(contacts);
					}
				} else {
					// A missing error object or an empty errorMsg falls back to the generic
					// failure toast.
					String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(PhoneAddActivity.this, errorMsg);
					} else {
						ToastUtils.showShort(PhoneAddActivity.this, "添加会员失败");
					}
				}
			}
		});
	}

	/**
	 * 添加会员
	 */
	protected void send2Net(final int position) {
		// Cleared on each call so that a contact without a photo never carries an earlier file
		// path.
		tempPath = "";
		String url = "http://api.service.example/evnenor//member/addAndImportMemberInfo";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("branchId", SPUtils.getSharePreStr(this, "userBranchid"));
		params.addBodyParameter("managerUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("nickName", contacts.get(position).getName());
		params.addBodyParameter("mobile", contacts.get(position).getNum());
		if (contacts.get(position).getPhoto() != null) {
			// The photo is saved under the contact's number plus ".jpg". The upload path built
			// below, from external storage, the package name and "image", must match where
			// saveMyBitmap writes the file.
			String bitName = contacts.get(position).getNum()+ ".jpg";
			try {
				FileUtil.saveMyBitmap(this, bitName, contacts.get(position).getPhoto());
				File sdcardPath = Environment.getExternalStorageDirectory();
				String path = sdcardPath.getAbsolutePath() + File.separator
						+ this.getPackageName() + File.separator + "image";
				tempPath  = path + File.separator + bitName;
				params.addBodyParameter("photo", new File(tempPath));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Multipart encoding is needed so the photo File can be sent as a file part.
		params.setMultipart(true);
		x.http().post(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ToastUtils.showShort(PhoneAddActivity.this, "添加客户失败");
				}

				@Override
				public void onFinished() {
					hideLoading(phondadd_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject obt) {
					if (obt.optInt("status") == 200) {
						isAdd=true;
						ToastUtils.showShort(getApplicationContext(), "提交数据成功");
						// The temporary file is deleted only when a photo was attached, using the
						// tempPath set for this request.
						if (contacts.get(position).getPhoto() != null) {
							FileUtil.deleteFile(new File(tempPath));
						}
						// Marking the row "1" lets the adapter show the contact as already added
						// without a second server check.
						contacts.get(position).setIsChoose("1");
						cAdapter.updateList(contacts);
					} else {
						// When the response has no error object, no toast is shown at all.
						JSONObject object = obt.optJSONObject("error");
						if (object != null) {
							String errorMsg = object.optString("errorMsg");
							if (!TextUtils.isEmpty(errorMsg)) {
								ToastUtils.showShort(PhoneAddActivity.this, errorMsg);
							} else {
								ToastUtils.showShort(PhoneAddActivity.this, "添加客户失败");
							}
						}
					}
				}
			});
	}

	/**
	 * 单个添加回调
	 */
	PhondCallBack callBack = new PhondCallBack() {
		
		@Override
		public void AddCallBack(int position) {
			showLoading(phondadd_progress, progress_image);
			send2Net(position);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back-key press is routed through btn_back so the refresh broadcast logic is
		// shared; repeated key events and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			btn_back.performClick();
			return true;
		}
		return false;
	}
}
