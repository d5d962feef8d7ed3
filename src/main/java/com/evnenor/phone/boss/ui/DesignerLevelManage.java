/*
 * Loads the list of designer levels from the server and lets the user add, rename and delete
 * levels, each change sent as its own POST request. onCreate binds the views, installs the adapter
 * and starts the first load. The top-right button opens a name dialog for adding, and the adapter
 * callback handles row edit and delete only when the row's actionStatus allows it. All four
 * requests share the httpHandler field, so starting one cancels any request still pending. The
 * cached levels list backs every row lookup: edit and delete patch it in place after success,
 * while add reloads it from the server.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.DesignerLevelManageAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.DesignerLevel;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DesignerLevelManage
 * @Description: 造型师级别管理
 */
public class DesignerLevelManage extends BaseActivity implements View.OnClickListener {
	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;

	private ListView lv_level;
	private LinearLayout ll_error;
	private RelativeLayout rl_error; // 网络失败
	private Button btn_refresh;
	private View loading; //加载
	
	/**
	 * Last list parsed from the server, indexed by adapter position; it stays null until a load
	 * succeeds.
	 */
	private List<DesignerLevel> levels;
	private DesignerLevelManageAdapter mAdapter;
	
	/** 对话框 */
	private Dialog mDialog;
	/**
	 * Handle of the most recent request of any kind, used only to cancel it when a newer request
	 * starts.
	 */
	private HttpHandler<String> httpHandler = null;
	/** 临时造型等级数据 */
	private String tempLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designer_level_manage);
		initUI();
		bindEvent();
		// Runs after bindEvent because the load callback pushes results into mAdapter, which
		// bindEvent creates.
		getDesignerLevel();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);

		lv_level = (ListView) findViewById(R.id.lv_level);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		loading = findViewById(R.id.loading);
	}

	@Override
	protected void bindEvent() {
		tv_title.setText("造型师级别管理");
		btn_right.setBackgroundResource(R.drawable.btn_top_add);
		
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		
		// The callBack field is set by its initializer before onCreate runs, so the adapter never
		// gets null here.
		mAdapter = new DesignerLevelManageAdapter(DesignerLevelManage.this, callBack);
		lv_level.setAdapter(mAdapter);
		lv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap toggles that row's open state in the adapter; opening and closing are
				// tracked per position there.
				if (mAdapter.isOpen(position)) {
					mAdapter.closeItem(position);
				} else {
					mAdapter.openItem(position);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// The dialog is prefilled with tempLevel, which keeps the last entered name until an
			// add succeeds, so a failed add can be retried without retyping it.
			Dialogs.designerLevel(DesignerLevelManage.this, tempLevel, new Dialogs.SubmitOrderDialogClickListener() {
				@Override
				public void confirm(String number) {
					tempLevel = number;
					addLevel(tempLevel);
				}
				@Override
				public void cancel() {
				}
			});
			
			break;
		case R.id.btn_refresh:
			getDesignerLevel();
			// Hides the network error panel that onFailure of the load showed, while the retry
			// runs.
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 造型师级别管理监听
	 */
	private DesignerLevelManageAdapter.DesignerLevelManageAdapterCallBack callBack = new DesignerLevelManageAdapter.DesignerLevelManageAdapterCallBack()  {

		@Override
		public void edit(final int position) {
			
			// Only actionStatus "1" allows editing; any other value, including null, shows the
			// no-permission toast instead.
			if ("1".equals(levels.get(position).actionStatus)) {
				Dialogs.designerLevel(DesignerLevelManage.this, levels.get(position).attrName, new Dialogs.SubmitOrderDialogClickListener() {
					@Override
					public void confirm(String number) {
						// Position and attrId are read when the dialog is confirmed, from whatever
						// list is cached at that moment.
						editLevel(position, levels.get(position).attrId, number);
					}
					@Override
					public void cancel() {
					}
				});
			} else {
				ToastUtil.show(DesignerLevelManage.this, "暂无修改权限");
			}
			
		}

		@Override
		public void del(final int position) {
			if ("1".equals(levels.get(position).actionStatus)) {
				Dialogs.showTwoBtnDialog(DesignerLevelManage.this, "温馨提示", "删除此造型师级别", new Dialogs.DialogClickListener() {
					@Override
					public void confirm() {
						// Deletion is sent only after the user confirms the two-button prompt.
						delLevel(position, levels.get(position).attrId);
					}
					@Override
					public void cancel() {
					}
				});
			} else {
				ToastUtil.show(DesignerLevelManage.this, "暂无删除权限");
				
			}
			
		}
	};
	
	/**
	 * 获取造型师等级
	 */
	private void getDesignerLevel() {
		// Only a request still pending is cancelled; a finished, failed or already cancelled one,
		// or none yet, is left alone.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = new StringBuilder().append(Config.URL).append("Mobile/findDesignerLevel").toString();

		RequestParams params = new RequestParams();
		// The list is requested per logged-in boss user; edit and delete send only the level id.
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId()); // 用户Id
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
					JSONObject jObject = new JSONObject(responseInfo.result);
					// optInt gives 0 when "status" is missing, so a reply without it counts as not
					// successful.
					if (jObject.optInt("status") == 200) {
						String data = jObject.optString("data");
						
						// Replaces the cached list entirely; later positions refer to this new
						// list.
						levels = FastJsonTools.getBeans(data, DesignerLevel.class);
						
						mAdapter.updateToList(levels);
					} else if (jObject.has("error")) {
						JSONObject error = jObject.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorTip = error.optString("errorMsg");
							if (errorTip != null) {
								ToastUtil.show(DesignerLevelManage.this, errorTip);
							}
						}

					}
					// Runs on success and on a server error alike, so the empty page reflects
					// whatever list is cached.
					noDate();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The error panel's refresh button retries this load.
				rl_error.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
	}
	
	/**
	 * 列表为空时显示空白页
	 */
	private void noDate() {
		// The blank page appears only for a loaded but empty list; a null list (never loaded)
		// leaves the ListView shown.
		if (levels != null && levels.size() < 1) {
			lv_level.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_level.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 添加造型师等级
	 * @param name
	 */
	private void addLevel(String name) {
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
			// Hides the indicator shown by a load that this add is cancelling.
			loading.setVisibility(View.GONE);
		}

		String url = new StringBuilder().append(Config.URL)
				.append("Mobile/addDesignerLevel").toString();

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId()); // 用户Id
		params.addBodyParameter("attrName", name); // 等级名称

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The progress dialog is built once and reused by add, edit and delete.
				if (mDialog == null) {
					mDialog = LDialogs.alertProgress(DesignerLevelManage.this);
				}
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject jObject = new JSONObject(responseInfo.result);
					if (jObject.optInt("status") == 200) {
						// Clearing tempLevel makes the next add dialog start empty; the whole list
						// is then reloaded instead of patching it, since the new level's id is
						// known only to the server.
						tempLevel = null;
						getDesignerLevel();
					} else if (jObject.has("error")) {
						JSONObject error = jObject.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorTip = error.optString("errorMsg");
							if (errorTip != null) {
								ToastUtil.show(DesignerLevelManage.this, errorTip);
							}
						}

					}
					// If the add failed and no list was ever loaded, for example because this add
					// cancelled the first load, the list is requested again.
					if (jObject.optInt("status") != 200 && levels == null) {
						getDesignerLevel();
					}
					noDate();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(DesignerLevelManage.this, "网络连接失败");
				mDialog.dismiss();
				// Same recovery on a network failure: a list never loaded is fetched again.
				if (levels == null) {
					getDesignerLevel();
				}
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
	}

	/**
	 * 修改造型师等级
	 * @param position
	 * @param attrId
	 * @param name
	 */
	private void editLevel(final int position, final String attrId, final String name) {
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = new StringBuilder().append(Config.URL)
				.append("Mobile/editDesignerLevel").toString();

		RequestParams params = new RequestParams();
		params.addBodyParameter("attrId", attrId); // 等级Id
		params.addBodyParameter("attrName", name); // 等级名称

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (mDialog == null) {
					mDialog = LDialogs.alertProgress(DesignerLevelManage.this);
				}
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject jObject = new JSONObject(responseInfo.result);
					if (jObject.optInt("status") == 200) {
						// Patches the cached entry at the tapped position instead of reloading;
						// the new name appears after updateToList.
						DesignerLevel level = levels.get(position);
						level.attrName = name;
						
						mAdapter.updateToList(levels);
					} else if (jObject.has("error")) {
						JSONObject error = jObject.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorTip = error.optString("errorMsg");
							if (errorTip != null) {
								ToastUtil.show(DesignerLevelManage.this, errorTip);
							}
						}

					}
					noDate();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(DesignerLevelManage.this, "网络连接失败");
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
	}

	/**
	 * 删除造型师等级
	 * @param position
	 * @param attrId
	 */
	private void delLevel(final int position, final String attrId) {
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = new StringBuilder().append(Config.URL)
				.append("Mobile/deleteDesignerLevel").toString();

		RequestParams params = new RequestParams();
		params.addBodyParameter("attrId", attrId); // 等级Id

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (mDialog == null) {
					mDialog = LDialogs.alertProgress(DesignerLevelManage.this);
				}
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject jObject = new JSONObject(responseInfo.result);
					if (jObject.optInt("status") == 200) {
						// Removes by position, so deleting row 2 of 5 leaves 4 rows and the later
						// ones move up by one.
						levels.remove(position);
						mAdapter.updateToList(levels);
					} else if (jObject.has("error")) {
						JSONObject error = jObject.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorTip = error.optString("errorMsg");
							if (errorTip != null) {
								ToastUtil.show(DesignerLevelManage.this, errorTip);
							}
						}

					}
					// After the last row is deleted the list is empty and the blank page replaces
					// the ListView.
					noDate();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(DesignerLevelManage.this, "网络连接失败");
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
	}
}
