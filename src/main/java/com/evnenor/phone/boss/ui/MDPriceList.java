/*
 * Shows the branch's service items and price list in a pull-to-refresh list, fetched with a POST
 * to getServicesAndTariff using the logged-in boss's userId. getData is the single loader; first
 * display, pull-down, the error view's refresh button and an OK result from the editor all call
 * it. The parsed list is kept in priceInfos and shared by the adapter, the row click handlers and
 * noData. Tapping a row opens MDPriceDetail, while the top-right add button and the adapter's edit
 * callback open MDPriceListParentEdit; only an OK result from that editor triggers a reload.
 */
package com.evnenor.phone.boss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.MDPriceListAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MDPriceInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 门店服务项目及价目表
 */
public class MDPriceList extends BaseActivity implements View.OnClickListener{

	/**返回*/
	private Button btn_left;
	/**标题*/
	private TextView tv_title;
	/**新增父级*/
	private Button btn_right;

	/**
	 * Pull-down on this list re-runs getData, and each response path ends with onRefreshComplete
	 * so the refresh header collapses.
	 */
	private PullToRefreshListView lv_price;

	private MDPriceListAdapter mAdapter;

	/**
	 * Null until the first status-200 response; replaced on each such response and read by noData
	 * and both click handlers.
	 */
	private List<MDPriceInfo> priceInfos;

	private View tv_no_data;
	/**加载等待*/
	private View loading;
	/**加载错误*/
	private View errorView;
	/**刷新*/
	private Button btn_refresh;

	private static final int EDIT_SERVICE = 1001;

	/**
	 * Handle of the latest request, checked before each new request and on destroy so at most one
	 * load is pending.
	 */
	private HttpHandler<String> httpHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdprice_list);
		initUI();
		bindEvent();
	}
	
	
	@Override
	protected void initUI() {
		btn_left = (Button)findViewById(R.id.btn_left);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_right = (Button)findViewById(R.id.btn_right);
		lv_price = (PullToRefreshListView)findViewById(R.id.lv_price);
		loading =  findViewById(R.id.loading);
		tv_no_data = findViewById(R.id.tv_no_data);
		errorView = findViewById(R.id.error);
		btn_refresh = (Button)findViewById(R.id.btn_refresh);
	}

	@Override
	protected void bindEvent() {
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText("服务项目及价目表");
		btn_right.setBackgroundResource(R.drawable.btn_top_add);
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		

		// callBack is a field initializer, so it is already assigned before onCreate runs this
		// line.
		mAdapter = new MDPriceListAdapter(this, callBack);
		
		// Only pulling down from the top refreshes; there is no pull-up paging.
		lv_price.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_price.setAdapter(mAdapter);
		
		lv_price.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData();
			
			}
		});
		
		lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MDPriceList.this, MDPriceDetail.class);
			
				// The pull-to-refresh list counts its own header row, so row position 1 maps to
				// priceInfos index 0.
				intent.putExtra("attrId", priceInfos.get(position-1).getAttrId());
				intent.putExtra("attrName", priceInfos.get(position-1).getAttrName());
				intent.putExtra("attrImage", priceInfos.get(position-1).getAttrImage());
				// Request code 1098 differs from EDIT_SERVICE, so returning from the detail screen
				// does not reload the list.
				startActivityForResult(intent, 1098);
			}
		});
		
		// The loader is shown before the first fetch, since getData only reveals it from onStart
		// once the request actually begins.
		loading.setVisibility(View.VISIBLE);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(this, MDPriceListParentEdit.class);
			startActivityForResult(intent, EDIT_SERVICE);
	        

			break;
			
		case R.id.btn_refresh:
			// Hides the error view before retrying; getData shows it again if the network is still
			// unavailable.
			errorView.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			getData();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the add/edit screen reloads, so backing out of that screen leaves
		// the list as it is.
		if(resultCode == Activity.RESULT_OK&&requestCode==EDIT_SERVICE){
			loading.setVisibility(View.VISIBLE);
			getData();
		}
	}
	
	private void getData() {
		
		// Any state other than FAILURE, SUCCESS or CANCELLED means the previous request is still
		// pending; cancelling it stops its response from overwriting a newer one.
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
		// Without a network the request is skipped, and the error view is shown with its refresh
		// button as the retry path.
		if (!NetUtils.hasNetwork(this)) {
			loading.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			lv_price.onRefreshComplete();

			return;
		}
		String url =Config.URL+"PartyBranchInfo/getServicesAndTariff";
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				loading.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				LogUtils.i(responseInfo.result);
				loading.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				
				try {
					JSONObject mainBack = new JSONObject(responseInfo.result);
					
					// Only status 200 replaces the data; any other status keeps the previous
					// priceInfos and shows error.errorMsg as a toast when the server sends one.
					if(mainBack.optInt("status")==200){
						String priceInfoStr = mainBack.optString("data");
						
						priceInfos = FastJsonTools.getBeans(priceInfoStr, MDPriceInfo.class);
						
						mAdapter.updateToList(priceInfos);
					}else{
						if(mainBack.has("error")){
							JSONObject error = mainBack.optJSONObject("error");
							if(error!=null&&error.has("errorMsg")){
								String errorMsg = error.optString("errorMsg");
								
								if(errorMsg!=null){
									ToastUtil.show(MDPriceList.this, errorMsg);
								}
							}
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached on success, on a non-200 status and after a JSONException, so the
				// refresh header always closes and the empty hint reflects whatever priceInfos now
				// holds.
				lv_price.onRefreshComplete();
				noData();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				loading.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				lv_price.onRefreshComplete();
				
			}
		};
		httpHandler= HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * Description: 没有数据时，显示的提示语
	 */
	private void noData() {
		// Null and empty are treated alike: either one hides the list and shows the no-data hint.
		if (priceInfos != null && priceInfos.size() > 0) {
			lv_price.setVisibility(View.VISIBLE);
			tv_no_data.setVisibility(View.GONE);

		} else {
			lv_price.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.VISIBLE);

		}
	}
	
	
	/**
	 * Adapter edit-button hook: opens the editor in edit mode with the row's id, image and name,
	 * under EDIT_SERVICE so that saving reloads the list.
	 */
	private MDPriceListAdapter.MDPriceListAdapterCallBack callBack = new MDPriceListAdapter.MDPriceListAdapterCallBack() {
		
		@Override
		public void clickEdit(int position) {
			Intent intent = new Intent(MDPriceList.this, MDPriceListParentEdit.class);
			intent.putExtra("isEdit", true);
			// The adapter passes its own data index here, so unlike the row click there is no
			// header offset.
			intent.putExtra("attrId", priceInfos.get(position).getAttrId());
			intent.putExtra("attrImage", priceInfos.get(position).getAttrImage());
			intent.putExtra("attrName", priceInfos.get(position).getAttrName());
			startActivityForResult(intent, EDIT_SERVICE);
			
			
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request that is still pending when the screen is destroyed.
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
	}
}
