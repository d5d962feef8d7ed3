/*
 * Shows the transaction list of one member card. initUI reads userId and cardNumber from the
 * launching intent and wires the views, then bindEvent shows the loading indicator and calls
 * getData. getData sends an xUtils GET request, and the callback either fills the pull-to-refresh
 * list with a CardDetailsAdapter or hides the list and shows the NetMessageView in its empty or
 * error state. The NetMessageView refresh action repeats the same load. initUI must run before
 * bindEvent, because bindEvent uses the back button and progress views that initUI assigns.
 */
package com.telrivio.library.member.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.CardDetailsAdapter;
import com.telrivio.library.member.bean.CardDealBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 卡操作记录
 * 
 */
public class MemberCardDetailsUI extends BaseActivity implements OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private View base_progress;
	private ImageView progress_image;
	private PullToRefreshListView ptrg_base;
	private NetMessageView view_base_netmessage;
	/**
	 * Read from the launching intent extras in initUI and sent as body parameters on every request
	 * made by getData.
	 */
	private String userId;
	private String cardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_listview);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		userId = getIntent().getStringExtra("userId");
		cardNumber = getIntent().getStringExtra("cardNumber");
		View base_top = findViewById(R.id.base_top);
		base_top.setVisibility(View.VISIBLE);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.hy_caozuojl));
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// Pull gestures are turned off, so after the first load a reload comes only from the
		// NetMessageView refresh listener set up below.
		ptrg_base.setMode(Mode.DISABLED);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		view_base_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				showLoading(base_progress, progress_image);
				getData();
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		showLoading(base_progress, progress_image);
		getData();
	}

	private void getData() {
		// Without a connection no request is made, so no callback will run. The else branch
		// therefore hides the spinner itself before showing the network error.
		if (NetUtils.hasNetwork(this)) {
			String url = "https://api.backend.example/evnenor//member/getMemberCardTransactionList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("cardNumber", cardNumber);
			x.http().get(params, new CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					// Runs after both success and error, so the spinner is hidden whichever way
					// the request ends.
					hideLoading(base_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject arg0) {
					// Only status 200 counts as success, and the list is parsed from
					// data.pageItems. A null or empty list shows the empty state rather than an
					// error. Any other status shows the data error message.
					if (arg0.optInt("status") == 200) {
						JSONObject jo = arg0.optJSONObject("data");
						String pageItems = jo.optString("pageItems");
						List<CardDealBean> bean = FastJsonTools.getBeans(pageItems, CardDealBean.class);
						if (bean != null && bean.size() > 0) {
							ptrg_base.setVisibility(View.VISIBLE);
							view_base_netmessage.setVisibility(View.GONE);
							ptrg_base.setAdapter(new CardDetailsAdapter(getApplicationContext(), bean));
						} else {
							ptrg_base.setVisibility(View.GONE);
							view_base_netmessage.setVisibility(View.VISIBLE);
							view_base_netmessage.showEmpty();
						}
					} else {
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError(getString(R.string.data_error));
					}
				}
			});
		} else {
			hideLoading(base_progress, progress_image);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}

	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		if (i == R.id.btn_back) {
			finish();

		}
	}
}
