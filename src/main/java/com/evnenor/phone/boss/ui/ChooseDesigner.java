/*
 * Shows a list of designers, lets the user tap one, and returns that designer's user id and name
 * to the caller as an OK result. The list comes from AddCashier.designers if it already has
 * entries. Otherwise it is copied from the cached CashierList.ALL_DESIGNER. If that cache is also
 * empty, a POST to the server fills the cache and then copies it. Both lists are static and shared
 * with other screens, so the flag set on the picked entry is still there after this screen closes.
 * A request that is still running is cancelled in onDestroy.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.ChooseDesignerAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Designer;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 选择设计师
 */
public class ChooseDesigner extends BaseActivity implements View.OnClickListener {
	private Button btn_left, btn_refresh;
	private ListView lv_designer;
	private Dialog lDialog;
	private ChooseDesignerAdapter mAdapter;
	/**
	 * Holds the request started by getData so onDestroy can cancel it; it stays null when the list
	 * came from a static list and no request was sent.
	 */
	private HttpHandler<String> httpHandler = null;
	private LinearLayout ll_no_data;
	private RelativeLayout rl_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_designer);
		initUI();
		bindEvent();
	}

	private void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		lv_designer = (ListView) findViewById(R.id.lv_designer);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		
	}

	private void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		lDialog = LDialogs.alertProgress(this);
		mAdapter = new ChooseDesignerAdapter(this);
		lv_designer.setAdapter(mAdapter);
		// A non-empty AddCashier.designers is shown as it is, keeping the flag from an earlier
		// pick. Only an empty or null list falls back to the cache or the network.
		if (AddCashier.designers == null || AddCashier.designers.size() == 0) {
			if (CashierList.ALL_DESIGNER == null
					|| CashierList.ALL_DESIGNER.size() == 0) {
				// 从接口获取数据
				getData();
			} else {
				// copyData builds AddCashier.designers from the cache before the adapter is given
				// it.
				copyData();
				mAdapter.updateToList(AddCashier.designers);
			}
		} else {
			mAdapter.updateToList(AddCashier.designers);
		}

		lv_designer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every flag is reset first so that only the tapped row ends up with flag 1. The
				// position indexes AddCashier.designers directly, so this depends on the adapter
				// showing that list in the same order.
				clearChoose();
				AddCashier.designers.get(position).setFlag(1);
				mAdapter.updateToList(AddCashier.designers);
				// The launching intent is reused to carry the result, with designerId and
				// designerName added as extras.
				Intent intent = getIntent();
				intent.putExtra("designerId", AddCashier.designers.get(position).getUserId());
				intent.putExtra("designerName", AddCashier.designers.get(position).getName());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_refresh:
			getData();
			// The error panel is hidden after the request starts; onFailure or a bad response
			// shows it again.
			rl_error.setVisibility(View.GONE);
			break;
		}
	}

	private void getData() {
		String url = Config.URL + "StyleDesigner/findDesignerList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo()
				.getGroupCode());
		params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo()
				.getBranchId());
		params.addBodyParameter("type", "1");
		// Asks for up to 500 designers in one page; no further pages are requested.
		params.addBodyParameter("pageSize", "500");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				lDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				lDialog.dismiss();
				try {
					JSONObject jObject = new JSONObject(responseInfo.result);
					// Only status 200 counts as success. Any other status, or a body that is not
					// valid JSON, shows the error panel instead of the list.
					if (jObject.optInt("status") == 200) {
						String pageItems = jObject.optJSONObject("data")
								.optString("pageItems");
						CashierList.ALL_DESIGNER = FastJsonTools.getBeans(
								pageItems, Designer.class);
						copyData();
						mAdapter.updateToList(AddCashier.designers);
						if (AddCashier.designers == null
								|| AddCashier.designers.size() == 0) {
							// An empty result shows the no-data panel instead of an empty list.
							ll_no_data.setVisibility(View.VISIBLE);
						}
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					rl_error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lDialog.dismiss();
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The request is cancelled only while it is in none of the finished states FAILURE,
		// SUCCESS or CANCELLED, meaning it is still queued or running.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED)
			httpHandler.cancel();
	}

	
	/**
	 * 将flag都设为0
	 */
	private void clearChoose(){
		for (int i = 0; i < AddCashier.designers.size(); i++) {
				AddCashier.designers.get(i).setFlag(0);
			}
	}
	
	private void copyData(){
		// A new list object replaces the old one rather than clearing it. Each entry is a new
		// Designer with nine fields copied and no flag copied, so picks made here never change the
		// objects in CashierList.ALL_DESIGNER.
		AddCashier.designers= new ArrayList<Designer>();
		for (int i = 0; i < CashierList.ALL_DESIGNER.size(); i++) {
			Designer des = CashierList.ALL_DESIGNER.get(i);
			Designer designer = new Designer();
			designer.setUserId(des.getUserId());
			designer.setPhoto(des.getPhoto());
			designer.setName(des.getName());
			designer.setLevel(des.getLevel());
			designer.setRole(des.getRole());
			designer.setPrivatbranchId(des.getPrivatbranchId());
			designer.setBranchName(des.getBranchName());
			designer.setSupportNum(des.getSupportNum());
			designer.setCollectNum(des.getCollectNum());
			AddCashier.designers.add(designer);
		}
	}
}
