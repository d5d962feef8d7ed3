/*
 * Shows the boss's branch employees in a pull-to-refresh list that is loaded page by page from a
 * server, and lets the user open a chat, view or edit details, add an employee or delete one.
 * getDesigners posts the current page number. Its callback replaces the list on page 0 or appends
 * to it otherwise, caches the id, name and photo of each employee that has both an id and a photo
 * in FriendsDao, and toggles the empty view through noDate. The designers list is the shared state
 * read by the adapter callbacks, item clicks, deletion and onActivityResult, and row positions are
 * indexes into it. Only the latest request is tracked, in httpHandler, and onDestroy cancels it if
 * it has not finished.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.db.MUser2;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.ManagementAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Designer;
import com.evnenor.phone.boss.entity.DesignerInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate inflates the layout, then initUI finds the views and bindEvent configures them and
 * starts the first load; bindEvent must run after initUI because it uses the fields initUI sets.
 */
public class Management extends BaseActivity implements View.OnClickListener{
	
	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;
	
	private PullToRefreshListView lv_ment;
	/**
	 * Holds every employee loaded so far across pages; after each change it is handed to the
	 * adapter through updateToList, and its indexes are the positions used by the callbacks and by
	 * clickPosition.
	 */
	private List<Designer> designers;
	private ManagementAdapter mAdapter;
	
	/**
	 * Handle of the most recent request sent by either getDesigners or deleteDesigner; each new
	 * send overwrites it.
	 */
	private HttpHandler<String> httpHandler = null;
	
	/**
	 * Zero-based page number sent as pageNo; it is reset to 0 for a full reload.
	 */
	private int page = 0;
	private int pageSize = 0;
	/**
	 * pageSize and totalPage are taken from each successful list response; totalPage starts at 1,
	 * so a pull-up before any response compares against a single page.
	 */
	private int totalPage = 1;
	private Dialog mDialog;
	private LinearLayout ll_error;
	private Button btn_refresh;
	private RelativeLayout rl_error;
	private TextView tv_branchName;
	private Button btn_del;
	
	/**
	 * Index into designers of the row opened in the detail screen, -1 until a row is clicked; it
	 * is read when the detail result comes back.
	 */
	private int clickPosition = -1;
	
	private ManagementAdapter.ManagementAdapterCallBack chatCallBack = new ManagementAdapter.ManagementAdapterCallBack() {
		
		@Override
		public void clickChat(int position) {
			// Rows without a user id can't be chatted with, so a long toast is shown and no chat
			// opens.
			if(null == designers.get(position).getUserId() || designers.get(position).getUserId().equals("")){
				Toast.makeText(Management.this, "改用户暂未注册", Toast.LENGTH_LONG).show();
				return;
			}
			// A null photo is replaced by an empty string so Uri.parse below gets a string; this
			// also changes the stored Designer.
			if(designers.get(position).getPhoto()==null){
				designers.get(position).setPhoto("");
			}
			
			// Updates the chat library's user info before the private chat opens, so the
			// conversation shows this name and photo.
			ChatInit.refreshUserInfo(new UserInfo(designers.get(position).getUserId(), 
					designers.get(position).getName(), Uri.parse(designers.get(position).getPhoto())));
			RongIM.getInstance().startPrivateChat(Management.this, designers.get(position).getUserId(), designers.get(position).getName());
		
		}

		@Override
		public void del(int position) {
			delDialog(position);
		}
	};
	
	/**
	 * Runs on the main thread; message 1 means the pull-up found no further page, so it shows a
	 * toast and ends the refresh animation, which would otherwise keep spinning because no request
	 * is sent.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.show(Management.this, "没有更多数据");
				lv_ment.onRefreshComplete();
				break;
			default:
				break;
			}
			
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_management);
		initUI();
		bindEvent();
	}
	
	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_del = (Button) findViewById(R.id.btn_del);
		
		tv_branchName = (TextView) findViewById(R.id.tv_branchName);
		lv_ment = (PullToRefreshListView) findViewById(R.id.lv_ment);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}
	
	@Override
	protected void bindEvent() {
		tv_title.setText("员工管理");
		tv_branchName.setText(ApplicationEx.getInstance().getBossInfo().getBranchName());
		btn_right.setBackgroundResource(R.drawable.btn_top_add);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		
		// BOTH enables pull-down to reload and pull-up to load more.
		lv_ment.setMode(PullToRefreshBase.Mode.BOTH);
		designers = new ArrayList<Designer>();
		mAdapter = new ManagementAdapter(this, chatCallBack);
		lv_ment.setAdapter(mAdapter);
		lv_ment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0 so the success callback clears the list before
				// adding rows.
				page = 0;
				getDesigners();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Derives the next page index from how many items are loaded and the last server
				// page size; with totalPage 3, pages 0 to 2 are requested and a computed page of 3
				// sends message 1 instead.
				page = PageUtil.getPage(designers.size(), pageSize);
				if(page>totalPage-1){
					handler.sendEmptyMessage(1);
				}else{
					getDesigners();
				}
			}
		});
		
		lv_ment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// position 0 is the pull-to-refresh header
				if(position != 0){
					// The header takes position 0, so list position 1 maps to designers index 0.
					clickPosition = position - 1;
					Intent intent = new Intent(Management.this,ManagementDetail.class);
					intent.putExtra("userId", designers.get(position-1).getUserId());
					intent.putExtra("name", designers.get(position-1).getName());
					intent.putExtra("role", designers.get(position-1).getRole());
					// Request code 1002 routes the result to onActivityResult, which copies the
					// edited name, photo and level into this row.
					startActivityForResult(intent, 1002);
				}
				
			}
		});
		
		// Progress dialog for the first load; the list callbacks dismiss it.
		mDialog = LDialogs.alertProgress(this);
	    mDialog.show();
		getDesigners();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			
		case R.id.btn_right:
			Intent intent = new Intent(this,ManagementAdd.class);
			// Request code 1001 triggers a full reload from page 0 when the add screen returns
			// RESULT_OK.
			startActivityForResult(intent, 1001);
			break;
			
		case R.id.btn_refresh:
			// Retries with the current page value; the error overlay is hidden at once and the
			// callback shows it again if the retry fails.
			mDialog.show();
			getDesigners();
			rl_error.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
		
	}
	
	private void delDialog(final int position) {
		// Confirm runs deleteDesigner with the same position; cancel does nothing.
		Dialogs.showTwoBtnDialog(this,"确认删除","是否确定删除" + designers.get(position).getName(),
						new Dialogs.DialogClickListener() {
							
							@Override
							public void confirm() {
								deleteDesigner(position);
							}

							@Override
							public void cancel() {
								
							}

						});
	}
	
	private void getDesigners() {
		// Cancels an earlier request that is still pending so only the latest response updates the
		// list; this handle may also belong to a pending delete.
		if(httpHandler!=null && 
				httpHandler.getState()!=HttpHandler.State.FAILURE && 
				httpHandler.getState()!=HttpHandler.State.SUCCESS &&
				httpHandler.getState()!=HttpHandler.State.CANCELLED )
			httpHandler.cancel();
		
	    String url = new StringBuilder().append(Config.URL).append("UserDetailInfo/findEmployees").toString();
	    RequestParams params = new RequestParams();
	    // Posts the boss's user id, type 1 and pageNo, so results are scoped to that user.
	    params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
	    params.addBodyParameter("type", "1");
	    params.addBodyParameter("pageNo", String.valueOf(page));
	    RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 200 updates the list; any other status shows the error overlay
					// and leaves the loaded rows in place.
					if(object.optInt("status")==200){
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						List<Designer> ds = FastJsonTools.getBeans(pageItems, Designer.class);
						
						ArrayList<MUser2> userList= new ArrayList<MUser2>();
						for(Designer customer:ds)
						{
							// Only employees with both a user id and a photo are cached locally
							// for chat display.
							if(null != customer.getUserId() && customer.getPhoto()!=null){
								userList.add(new MUser2(customer.getUserId(), customer.getName(), customer.getPhoto()));
							}
						}
						
						if(userList!=null&&userList.size()>0){
							FriendsDao dao=new FriendsDao(getApplicationContext());
							dao.insertListData(userList, 0);
						}
						
						// Page 0 replaces the list and later pages append to it, so a reload does
						// not duplicate rows.
						if(page == 0){
							designers.clear();
						}
						designers.addAll(ds);
						mAdapter.updateToList(designers);
						noDate();
					}else{
						rl_error.setVisibility(View.VISIBLE);
					}
					// Ends the pull-to-refresh animation in both status branches; the catch does
					// the same when the body is not valid JSON.
					lv_ment.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					lv_ment.onRefreshComplete();
					rl_error.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure the refresh stops, the dialog closes and the retry overlay
				// appears; the list keeps its old rows.
				lv_ment.onRefreshComplete();
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * 判断是否存在数据
	 */
	private void noDate(){
		// An empty list hides the list view and shows the empty-state layout; otherwise the
		// reverse.
		if(designers.size()<1){
			lv_ment.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		}else{
			lv_ment.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}
	
	private void deleteDesigner(final int position) {
		// Sends the group code, the employee's user id, the branch id and the boss's id as a
		// multipart body rather than as plain body parameters.
		String url = new StringBuilder().append(Config.URL).append("/StyleDesigner/deleteDesigner").toString();
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		map.put("designerUserId", designers.get(position).getUserId());
		map.put("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
		map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		
		if ((params != null)) {
			for (Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					// Null values become empty strings so each StringBody always gets text,
					// encoded as UTF-8.
					multipartEntity.addPart(key, new StringBody(value == null ? "" : value,
							Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		params.setBodyEntity(multipartEntity);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Shows the progress dialog when the request starts; both result callbacks dismiss
				// it.
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(object.optInt("status")==200){
						// On success the row is removed locally by index without a reload, and
						// noDate shows the empty state if it was the last row.
						designers.remove(position);
						mAdapter.updateToList(designers);
						noDate();
					}else if(object.has("error")){
						JSONObject error = object.optJSONObject("error");
						if(error!=null){
							if(error.has("errorMsg")){
								String errorMsg = error.optString("errorMsg");
								if(errorMsg!=null){
									ToastUtil.show(Management.this, errorMsg);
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
				// A network failure only dismisses the dialog; the row stays in the list.
				mDialog.dismiss();
			}
		};
		
		httpHandler = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the list unchanged.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 1001){
				page = 0;
				mDialog.show();
				getDesigners();
			}else if(requestCode == 1002){
				if(clickPosition != -1){
					// The detail screen returns the edited employee as a serializable "designer"
					// extra; only photo, name and level are copied back.
					DesignerInfo designer = (DesignerInfo) data.getSerializableExtra("designer");
					if(designer != null){
						designers.get(clickPosition).setPhoto(designer.photo);
						designers.get(clickPosition).setName(designer.name);
						designers.get(clickPosition).setLevel(designer.level);
						mAdapter.updateToList(designers);
					}
				}
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same check as in getDesigners: the request is cancelled only if it has not already
		// failed, succeeded or been cancelled.
		if(httpHandler!=null && 
				httpHandler.getState()!=HttpHandler.State.FAILURE && 
				httpHandler.getState()!=HttpHandler.State.SUCCESS &&
				httpHandler.getState()!=HttpHandler.State.CANCELLED )
			httpHandler.cancel();
	}
	
}
