/*
 * Shows two category lists that a single request loads, with one tab text view for each list.
 * onCreate lays out the screen, initUI finds the views and installs the item and retry listeners,
 * and bindEvent attaches the click handlers and an adapter, then starts getData. getData refills
 * cList and oList in place from the response's two JSON arrays. flag records which list is on
 * screen so that item clicks index into the matching list. When a list is empty, the load fails or
 * there is no network, NetMessageView takes the list's place, and its refresh callback runs the
 * load again.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.TextAdapter;
import com.telrivio.library.mstore.bean.CategoryBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewMstoreCategoryUI extends BaseActivity implements OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title, tv_newmstore_fsp, tv_newmstore_qtsp;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	private TextAdapter adapter;
	/**
	 * 0 means cList is on screen and 1 means oList is. onClick sets it, and a successful load
	 * resets it to 0.
	 */
	private int flag = 0;
	/**
	 * Both lists are filled in place by getData and never reassigned, so an adapter built on them
	 * sees the current contents.
	 */
	private List<CategoryBean> cList = new ArrayList<CategoryBean>();
	private List<CategoryBean> oList = new ArrayList<CategoryBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mstore_categoryui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.msc_fenlei));
		tv_newmstore_fsp = (TextView) findViewById(R.id.tv_newmstore_fsp);
		tv_newmstore_qtsp = (TextView) findViewById(R.id.tv_newmstore_qtsp);
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// Pulling is turned off, so the only way to reload is the NetMessageView refresh callback.
		ptrg_base.setMode(Mode.DISABLED);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		ptrg_base.setBackgroundColor(getResources().getColor(R.color.base_white));
		ptrg_base.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String id_next;
				String name_next;
				CategoryBean bean;
				// position is offset by one for the pull-to-refresh header
				if (flag == 0) {
					// For example, with flag 1 and position 3, the clicked row is oList.get(2).
					id_next = cList.get(position - 1).sortId;
					name_next = cList.get(position - 1).sortName;
					bean = cList.get(position - 1);
				} else {
					id_next = oList.get(position - 1).sortId;
					name_next = oList.get(position - 1).sortName;
					bean = oList.get(position - 1);
				}
				// Passes the id, the name and the whole bean to the next screen. putExtra accepts
				// the bean only because CategoryBean is Serializable or Parcelable.
				Intent intent = new Intent(NewMstoreCategoryUI.this, NewMstoreCaDeUI.class);
				intent.putExtra("attrtadeId", id_next);
				intent.putExtra("attrtadeName", name_next);
				intent.putExtra("bean", bean);
				startActivity(intent);

			}
		});
		view_base_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {

			@Override
			public void onRefreshDeal() {
				// The message view is hidden and the spinner shown before reloading; onFinished
				// hides the spinner again.
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_newmstore_fsp.setOnClickListener(this);
		tv_newmstore_qtsp.setOnClickListener(this);
		// This first adapter wraps cList while it is still empty. A successful load replaces it
		// with a new adapter.
		adapter = new TextAdapter(1, this, null, cList);
		ptrg_base.setAdapter(adapter);
		showLoading(base_progress, progress_image);
		getData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_newmstore_qtsp) {
			// Switching tabs sets flag before the adapter changes, so later item clicks read from
			// oList.
			flag = 1;
			tv_newmstore_fsp.setTextColor(getResources().getColor(R.color.title_text));
			tv_newmstore_qtsp.setTextColor(getResources().getColor(R.color.confirm_mormal));
			if (oList != null) {
				// An empty list is replaced on screen by a message specific to this tab instead of
				// an empty list.
				if (oList.size() <= 0) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showEmpty(getResources().getString(R.string.msc_zanwusp));
				} else {
					view_base_netmessage.setVisibility(View.GONE);
					ptrg_base.setVisibility(View.VISIBLE);
					// Each tab click builds a new adapter over the shared list instead of reusing
					// the current one.
					ptrg_base.setAdapter(new TextAdapter(1, getApplicationContext(), null, oList));
				}
			} else {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError();
			}
		} else if (v.getId() == R.id.tv_newmstore_fsp) {
			flag = 0;
			tv_newmstore_fsp.setTextColor(getResources().getColor(R.color.confirm_mormal));
			tv_newmstore_qtsp.setTextColor(getResources().getColor(R.color.title_text));
			if (cList != null) {
				if (cList.size() <= 0) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showEmpty(getResources().getString(R.string.msc_zanwufsp));
				} else {
					view_base_netmessage.setVisibility(View.GONE);
					ptrg_base.setVisibility(View.VISIBLE);
					ptrg_base.setAdapter(new TextAdapter(1, getApplicationContext(), null, cList));
				}
			} else {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError();
			}
		}

	}

	private void getData() {
		// Without a network the request is skipped and the network error view is shown at once.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			String url = "http://api.shop.example/evnenor//mall/getProductSortList";
			RequestParams requestParams = new RequestParams(url);
			// The group code saved under "userGroupCode" is sent as groupBCode.
			requestParams.addBodyParameter("groupBCode", SPUtils.getSharePreStr(getApplicationContext(), "userGroupCode"));
			x.http().get(requestParams, new CommonCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject result) {
					// Success is judged by the status field in the JSON body, not by the HTTP
					// response code.
					if (result.optInt("status") == 200) {
						JSONObject object = result.optJSONObject("data");
						String hairSortList = object.optString("hairSortList");
						String otherSortList = object.optString("otherSortList");
						// Both lists are cleared first, so a reload replaces the old entries
						// instead of appending to them. A null or empty parse result leaves that
						// list empty.
						cList.clear();
						oList.clear();
						List<CategoryBean> cl = FastJsonTools.getBeans(hairSortList, CategoryBean.class);
						if (cl != null && cl.size() > 0) {
							cList.addAll(cl);
						}
						List<CategoryBean> ol = FastJsonTools.getBeans(otherSortList, CategoryBean.class);
						if (ol != null && ol.size() > 0) {
							oList.addAll(ol);
						}
						// Only cList decides between the empty view and the list here, even when
						// oList has entries.
						if (cList.size() <= 0) {
							ptrg_base.setVisibility(View.GONE);
							view_base_netmessage.setVisibility(View.VISIBLE);
							view_base_netmessage.showEmpty();
						} else {
							ptrg_base.setVisibility(View.VISIBLE);
							// After a load the screen always shows cList, so flag is set back to 0
							// to keep item clicks indexing cList.
							flag = 0;
							ptrg_base.setAdapter(new TextAdapter(1, getApplicationContext(), null, cList));
						}
					} else {
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}

				@Override
				public void onFinished() {
					// xUtils calls onFinished after success, error or cancellation, so the spinner
					// is hidden on every path that sends a request.
					hideLoading(base_progress, progress_image);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// On a request error the list is hidden and the message view shows the
					// data_error text.
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onCancelled(CancelledException cex) {

				}
			});
		} else {
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}

}
