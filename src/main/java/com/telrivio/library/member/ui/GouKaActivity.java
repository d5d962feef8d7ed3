/*
 * Shows the card purchase records for the userId passed in the launching Intent in a
 * pull-to-refresh list, and opens a detail screen for a tapped record. onCreate builds the views,
 * then bindEvent attaches the adapter and makes the first request. Pull-down and the retry action
 * on the message view both call the same getData. Each successful response replaces the contents
 * of gkList, which is the list shared with GoKaAdapter, and nodata then chooses between the list
 * and an empty message. Request failures, non-200 statuses and a missing network all hide the list
 * and show the message view instead.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.MingXiBean;
import com.telrivio.library.member.adapter.GoKaAdapter;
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

public class GouKaActivity extends BaseActivity implements OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title;
	/**
	 * Backing list shared with goKaAdapter. It is cleared and refilled in place rather than
	 * replaced, so the adapter keeps pointing at the same object.
	 */
	private List<MingXiBean> gkList;
	private PullToRefreshListView ptrg_bill;
	private GoKaAdapter goKaAdapter;
	
	
	private String userId;
	private View bill_progress;
	private ImageView progress_image;
	private NetMessageView view_bill_netmessage;
	private View base_top;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_listview);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		// This is null if the launching Intent has no userId extra, and it is sent as-is in every
		// request.
		userId = getIntent().getStringExtra("userId");
		base_top = findViewById(R.id.base_top);
		base_top.setVisibility(View.VISIBLE);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.hy_goukajl));

		ptrg_bill = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// Only pull-down refresh is enabled, because every record arrives in one request and there
		// is nothing to load from the bottom.
		ptrg_bill.setMode(Mode.PULL_FROM_START);

		bill_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_bill_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);

		ptrg_bill.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		view_bill_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				// Retry path: hides the message view and shows the spinner, and onFinished hides
				// the spinner again once the request ends.
				view_bill_netmessage.setVisibility(View.GONE);
				showLoading(bill_progress, progress_image);
				getData();
			}
		});
		
        ptrg_bill.setOnItemClickListener(new OnItemClickListener() { 
            @Override  
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            	// The position counts one row ahead of the data, so it is reduced by one: position
            	// 1 maps to gkList index 0. The selected MingXiBean goes to GouKaDetailsActivity
            	// as a Serializable extra under "bean", the key that screen reads back.
            	MingXiBean bean = gkList.get(position - 1);
            	Intent intent = new Intent(GouKaActivity.this,GouKaDetailsActivity.class);
            	intent.putExtra("bean", bean);
            	startActivity(intent);
            } 
        }); 
	
	}
	

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		// The list must exist before getData runs, because the success callback clears and fills
		// it.
		if (gkList == null) {
			gkList = new ArrayList<MingXiBean>();
		}
		if (goKaAdapter == null) {
			goKaAdapter = new GoKaAdapter(this, gkList);
		}
		
		ptrg_bill.setAdapter(goKaAdapter);
		
		// The spinner shown for the first load is hidden by onFinished or, when offline, by the
		// else branch of getData.
		showLoading(bill_progress, progress_image);
		getData();
	}

	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.example/evnenor//member/getUserRefillInfoList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("groupBCode",SPUtils.getSharePreStr(this, "userGroupCode"));
			params.addBodyParameter("type", "1");
			// A page size of 9999 fetches the records in a single page, and no further paging is
			// done.
			params.addBodyParameter("pageSize", 9999 + "");
			
			x.http().get(params, new CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException arg0) {}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ptrg_bill.setVisibility(View.GONE);
					view_bill_netmessage.setVisibility(View.VISIBLE);
					view_bill_netmessage.showNetError(getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					// Runs after both success and error, so the spinner and the pull-to-refresh
					// indicator are reset after every completed request.
					hideLoading(bill_progress, progress_image);
					ptrg_bill.onRefreshComplete();
				}

				@Override
				public void onSuccess(JSONObject obt) {
					// Only status 200 counts as success, and any other status shows the same data
					// error as a transport failure. The records are read from the pageItems string
					// inside data and parsed into MingXiBean objects.
					if(obt.optInt("status") == 200){
						String pageItems = obt.optJSONObject("data").optString("pageItems");
						List<MingXiBean> mlist = FastJsonTools.getBeans(pageItems, MingXiBean.class);
						// Clearing before adding replaces the old records, so repeated refreshes
						// never duplicate rows.
						gkList.clear();
						gkList.addAll(mlist);
						goKaAdapter.updateList(gkList);
						nodata();
					}else{
						ptrg_bill.setVisibility(View.GONE);
						view_bill_netmessage.setVisibility(View.VISIBLE);
						view_bill_netmessage.showNetError(getString(R.string.data_error));
					}
				}
			});
		}else{
			ptrg_bill.setVisibility(View.GONE);
			// No request is sent on this path, so no callback will hide the spinner; it is hidden
			// here directly.
			hideLoading(bill_progress, progress_image);
			view_bill_netmessage.setVisibility(View.VISIBLE);
			view_bill_netmessage.showNetError();
		}
	}
	  
	/**
	 * Only the success path calls this. It is also what makes the list visible again after an
	 * earlier error hid it.
	 */
	protected void nodata() {
		if (gkList.size()<1) {
			ptrg_bill.setVisibility(View.GONE);
			view_bill_netmessage.setVisibility(View.VISIBLE);
			view_bill_netmessage.showEmpty(getString(R.string.hy_zanwugk));
		}else{
			ptrg_bill.setVisibility(View.VISIBLE);
			view_bill_netmessage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} 
	}
}
