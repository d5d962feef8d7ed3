/*
 * Loads the device contacts, lets the user upload any of them to the server as a new customer, and
 * shows the server's per-entry status. initData reads the contacts into the contacts field, then
 * getAllPhone joins every number into one comma-separated string and verifyPhone posts it to the
 * server. The reply assigns each list entry a choose value, matched by position, before the list
 * is shown. Tapping add in the adapter calls addData, which uploads that one entry as a multipart
 * request with an optional photo. A successful add sets isAdd, which the back button reports to
 * the caller as RESULT_OK.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.ContactAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Contact;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FileUtil;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.MyAsyncTask;
import com.evnenor.phone.boss.util.PingYinUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAddPhone extends BaseActivity implements View.OnClickListener {
	/** 返回 */
	private Button btn_left;
	/** 标题 */
	private TextView tv_title;
	/** 右侧按钮 */
	private Button btn_right;
	/** 通讯录列表 */
	private ListView lv_contacts;
	/** 通讯录 */
	private List<Contact> contacts;
	/** 通讯录 */
	private ContentResolver resolver;
	/** 错误界面 */
	private LinearLayout ll_error;
	/** 错误文字显示 */
	private TextView tv_message;

	/** 列表适配器 */
	private ContactAdapter mAdapter;

	/** 所有手机号 */
	private String allPhone = "";

	/** 是否添加过 */
	private boolean isAdd = false;

	/** loading */
	private Dialog mDialog;

	/**
	 * Cache path of the photo file written for the current upload. It stays empty when the entry
	 * has no photo or saving it threw, and the success callback deletes the file only when it is
	 * non-empty.
	 */
	private String tempPath = "";

	/**
	 * initUI must run before bindEvent, because bindEvent uses the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_add_phone);
		initUI();
		bindEvent();
	}

	private void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_message = (TextView) findViewById(R.id.tv_message);
	}

	private void bindEvent() {
		tv_title.setText("电话导入");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		// The position the adapter passes back is an index into contacts, and addData reads that
		// entry.
		mAdapter = new ContactAdapter(this, new ContactAdapter.ContactAdapterCallBack() {

			@Override
			public void add(int position) {
				addData(position);
			}
		});
		lv_contacts.setAdapter(mAdapter);
		// The resolver field must be set before initData, because getContactPhone reads this field
		// while the contacts are loaded.
		resolver = getContentResolver();
		// The dialog is created before initData because the task's onPreExecute shows it.
		mDialog = LDialogs.alertProgress(this);
		initData();
	}

	/**
	 * The steps run in this order: onPreExecute shows the dialog, doInBackgroundExecute fills
	 * contacts, and onPostExecute hands on to getAllPhone.
	 */
	private void initData() {
		new MyAsyncTask() {

			@Override
			protected void onPreExecute() {
				mDialog.show();
			}

			@Override
			protected void onPostExecute() {
				getAllPhone();
			}

			@Override
			protected void doInBackgroundExecute() {
				contacts = getAllContacts();
			}
		}.execute();
	}

	/**
	 * 获取通讯录列表
	 */
	private List<Contact> getAllContacts() {
		// Builds one Contact per phone number, so a contact with two numbers yields two entries
		// that share its id, name and photo.
		ContentResolver resolver = getContentResolver();
		List<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// Rows without an id are skipped, because the id is needed for the photo and phone
				// queries.
				if (TextUtils.isEmpty(id))
					continue;
				int contactId = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// The photo is decoded once per contact and shared by all of that contact's number
				// entries.
				Bitmap pohoto = getContactPhone(contactId);
				Cursor phoneCursor = resolver
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=" + contactId, null, null);
				while (phoneCursor.moveToNext()) {
					String phoneNumber = phoneCursor
							.getString(phoneCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Spaces are stripped from each number, so "138 0000 1111" is stored as
					// "13800001111".
					contacts.add(new Contact(contactId, name, phoneNumber
							.replace(" ", ""), pohoto));
				}
				phoneCursor.close();
			}
			cursor.close();
			if (contacts != null && contacts.size() > 0) {
				// Entries are ordered by the uppercase pinyin of their names. If the conversion
				// throws for either name, the pair compares as equal.
				Collections.sort(contacts, new Comparator<Contact>() {
					@Override
					public int compare(Contact lhs, Contact rhs) {
						int result = 0;
						try {
							result = PingYinUtil.getPingYin(lhs.getName())
									.toUpperCase()
									.compareTo(PingYinUtil.getPingYin(rhs.getName()).toUpperCase());
						} catch (Exception e) {
						}
						return result;
					}

				});
			}
			return contacts;
		}
		// Null is returned when the query yields no cursor, and getAllPhone shows this case as the
		// missing-permission message.
		return null;
	}

	/**
	 * Returns null when the contact has no photo stream, and that null is how addData knows to
	 * skip the photo part.
	 */
	private Bitmap getContactPhone(long contactid) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
		InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
		Bitmap pr = BitmapFactory.decodeStream(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// RESULT_OK is set only if at least one upload succeeded. Otherwise the activity
			// finishes without setting a result.
			if (isAdd) {
				setResult(RESULT_OK, new Intent());
			}
			MemberAddPhone.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key is routed through the same path as the back button, so the
			// result rule applies to both.
			btn_left.performClick();
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * 获取所有的电话号码
	 */
	private void getAllPhone() {
		if (contacts == null) {
			mDialog.dismiss();
			mHandler.sendEmptyMessage(0);
		} else {
			if (contacts.size() == 0) {
				mDialog.dismiss();
				mHandler.sendEmptyMessage(1);
			} else {
				for (int i = 0; i < contacts.size(); i++) {
					allPhone += contacts.get(i).getMobile() + ",";
				}
				// The trailing comma is cut off only when the string holds more than one
				// character.
				if (allPhone.length() > 1)
					allPhone = allPhone.substring(0, allPhone.length() - 1);
				verifyPhone();
			}
		}
	}

	/**
	 * Posts the user id and the joined numbers. The loading dialog, still open from initData, is
	 * closed in the callback.
	 */
	private void verifyPhone() {
		String url = Config.URL + "CustomerInfo/getLoadStates";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("mobiles", allPhone);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						String chooses = object.optString("data");
						// The reply is split on commas and the i-th value is given to the i-th
						// entry, matching the order in which the numbers were sent. For example,
						// data "0,1" gives the first entry "0" and the second entry "1".
						String[] arrs = chooses.split(",");
						for (int i = 0; i < contacts.size(); i++) {
							contacts.get(i).setChoose(arrs[i]);
						}
						// The adapter receives the list only here, so it stays empty until this
						// request succeeds.
						mAdapter.setContacts(contacts);
					} else {
						if (object.has("error")) {
							JSONObject errorObject = object
									.optJSONObject("error");
							if (errorObject != null) {
								if (errorObject.has("errorMsg")) {
									String errorMsg = errorObject
											.optString("errorMsg");
									if (errorMsg != null)
										ToastUtil.show(MemberAddPhone.this,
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
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the dialog is closed and the list is never filled.
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				callBack);
	}

	/**
	 * Builds a multipart body from the branch id, user id, name and number, all sent as UTF-8 text
	 * parts. When the entry has a photo, it is saved under the number plus ".jpg", and the file is
	 * read back from the cache "image" folder as the "photo" part.
	 */
	private void addData(final int position) {
		tempPath = "";
		String url = Config.URL + "CustomerInfo/addCustomer";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		map.put("branchId", ApplicationEx.getInstance().getBossInfo()
				.getBranchId());
		map.put("userId", ApplicationEx.getInstance().getBossInfo()
				.getUserId());
		map.put("realName", contacts.get(position).getName());
		map.put("mobile", contacts.get(position).getMobile());
		if (contacts.get(position).getPhoto() != null) {
			String bitName = contacts.get(position).getMobile() + ".jpg";
			try {
				FileUtil.saveMyBitmap(bitName, contacts.get(position).getPhoto());
				// If saveMyBitmap throws, this line is skipped and tempPath stays empty, so the
				// request goes out without a photo.
				tempPath = ApplicationEx.getInstance().getDeviceInfo().getCachePath()
						+ "image" + File.separator + bitName;
				FileBody photo = new FileBody(new File(tempPath));
				multipartEntity.addPart("photo", photo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (params != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					StringBody readyParams = new StringBody(value,
							Charset.forName("UTF-8"));
					multipartEntity.addPart(key, readyParams);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// The body entity carries all the fields, so params itself has no separate body
		// parameters.
		params.setBodyEntity(multipartEntity);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The dialog is shown when the upload starts and closed in both outcomes.
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject response = new JSONObject(responseInfo.result);
					if (response.optInt("status") == 200) {
						// The entry is marked "1" and the list redrawn. isAdd makes the back
						// button return RESULT_OK, and the cached photo file is removed only on
						// this status-200 path.
						contacts.get(position).setChoose("1");
						mAdapter.setContacts(contacts);
						isAdd = true;
						if (!tempPath.equals(""))
							FileUtil.deleteFile(new File(tempPath));
					} else {
						if (response.has("error")) {
							JSONObject errorObject = response
									.optJSONObject("error");
							if (errorObject != null) {
								if (errorObject.has("errorMsg")) {
									String errorMsg = errorObject
											.optString("errorMsg");
									if (errorMsg != null)
										ToastUtil.show(MemberAddPhone.this,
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
				// On failure only the dialog is closed. The entry keeps its state and any photo
				// file stays in the cache.
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				callBack);
	}

	/** 网络请求管理器 */
	private HttpHandler<String> httpHandler = null;

	/** 手机通讯录处理程序 */
	Handler mHandler = new Handler() {
		// Message 0 and message 1 both reveal the error area, each with its own text.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ll_error.setVisibility(View.VISIBLE);
				tv_message.setText("请开启访问电话本权限");
			} else if (msg.what == 1) {
				ll_error.setVisibility(View.VISIBLE);
				tv_message.setText("暂时无联系人");
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a request that has not yet finished, failed or been cancelled is cancelled here.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
