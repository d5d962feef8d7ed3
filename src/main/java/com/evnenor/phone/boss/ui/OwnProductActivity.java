/*
 * Shows a paged, pull-to-refresh list of the boss's own products and opens a settings screen for
 * the item whose edit callback fires. bindEvent creates zList and the adapter over it, then loads
 * page 0. Pulling down reloads page 0, and pulling up works out the next page from the list size,
 * then either fetches it or reports that there is no more data. On success, page 0 replaces zList,
 * later pages append to it, and totalPage is taken from the response. Request failures, no network
 * and an empty list all swap the list for the NetMessageView, whose refresh action restarts at
 * page 0.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.ZyGoodAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ZyManagerGoodBean;
import com.evnenor.phone.boss.net.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品优惠设置
 */
public class OwnProductActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView ptrg_base;//下拉刷新
	private View base_progress;//进度布局
	private ImageView progress_image; //进行中图片
	private NetMessageView view_base_netmessage;//网络提示

	/**
	 * Zero-based page index sent to the server; onSuccess uses pageNo == 0 to choose between
	 * replacing and appending.
	 */
	private int pageNo = 0;//page的页数
	private int pageSize = 12;//pageSize  一页显示的数据个数
	/**
	 * Starts at 1 so the first pull-up can pass the bound check before any response; each
	 * successful response overwrites it.
	 */
	private int totalPage =1;//总共的页数
	private ImageButton btn_back,btn_right1;
	private TextView tv_title;
	
	/**
	 * The same list instance is handed to ZyGoodAdapter, so it is changed in place with clear and
	 * addAll rather than reassigned.
	 */
	private List<ZyManagerGoodBean> zList;
	private ZyGoodAdapter zyGoodAdapter;

	/**
	 * Message 0 is sent when pulling up past the last page; no request runs then, so this handler
	 * must end the refresh spinner itself.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				ToastUtils.showShort(OwnProductActivity.this, "暂无更多数据");
				ptrg_base.onRefreshComplete();
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_listview);
		initUI();
		bindEvent();
	}
	
	protected void initUI() {
		View base_top = findViewById(R.id.base_top);//头部视图
		btn_back = (ImageButton) findViewById(R.id.btn_back);//返回
		tv_title = (TextView) findViewById(R.id.tv_title);//头部标题
		btn_right1 = (ImageButton) findViewById(R.id.btn_right2);
		
		base_top.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("商品优惠设置");
		btn_right1.setVisibility(View.VISIBLE);
		btn_right1.setImageResource(R.drawable.icon_store_setting);
		
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);//下拉刷新
		ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
		
		base_progress = findViewById(R.id.base_progress);//进行中 包括（图标，文字）
		progress_image = (ImageView) findViewById(R.id.progress_image);//进行中动画图标
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);//提示信息

		ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes the response replace zList instead of appending to it.
				pageNo = 0;
				getData();//下拉刷新的时候 获取数据//初始化页数为0，页数变化，影响接口的调用
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next index comes from PageUtil using the loaded count and page size;
				// anything above the last zero-based index totalPage-1 (e.g. totalPage 3 allows up
				// to 2) skips the request.
				pageNo = PageUtil.getPage(zList.size(), pageSize);
				if (pageNo > totalPage-1) {
					mHandler.sendEmptyMessage(0);
				}else{
					getData();
				}
			}
		});
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				pageNo = 0;
				view_base_netmessage.setVisibility(View.GONE);
				// The progress layout is shown again because onFinished hides it once the request
				// ends.
				showLoading(base_progress, progress_image); //显示 进度布局
				getData();//数据刷新
			}
		});
	}

	protected void getData() {
		// Without a network no request is made, so the progress layout and list are handled here
		// directly instead of in the callbacks.
		if (NetUtils.hasNetwork(getApplicationContext())) {//有网络 
			String url = Config.HOST+"/mall/getProprietaryProductListForBoss";
			RequestParams params = new RequestParams(url);

			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			// get方式请求
			x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				}
				@Override//失败
				public void onError(Throwable ex, boolean isOnCallback) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError("获取数据失败");
				}
				@Override//完成（无论成功或失败）
				public void onFinished() {
					// onFinished runs after both success and error, so the spinner and progress
					// layout are cleared in this one place.
					ptrg_base.onRefreshComplete();//下拉刷新完成
					hideLoading(base_progress, progress_image); //隐藏 进度布局
				}
				@Override
				public void onSuccess(JSONObject obt) {//成功
					if (obt.optInt("status") ==200) {
						JSONObject object=obt.optJSONObject("data");
						totalPage = object.optInt("totalPage");//获取总共页数
						String pageItems = object.optString("pageItems");//数据列表
						List<ZyManagerGoodBean>  zl = FastJsonTools.getBeans(pageItems, ZyManagerGoodBean.class );
						// A later page with no items only toasts; the following addAll of an empty
						// list leaves zList unchanged.
						if (pageNo == 0) {
							zList.clear();
						}else if(zl.size() <1){
							ToastUtils.showShort(OwnProductActivity.this, "暂无更多数据");
						}
						zList.addAll(zl);
						zyGoodAdapter.notifyDataSetChanged();
						// Decides between the list and the empty-state view after every successful
						// load, so an empty first page shows the empty message.
						nodata();//显示 暂无数据
					} else {
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError("获取数据失败");
					}
				}
			});
		} else {
			hideLoading(base_progress, progress_image); //隐藏 进度布局
			ptrg_base.setVisibility(View.GONE);//下拉刷新
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}

	//显示 暂无数据
	protected void nodata() {
		if (zList.size()<1) {
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showEmpty("暂无数据");
		} else {
			ptrg_base.setVisibility(View.VISIBLE);
			view_base_netmessage.setVisibility(View.GONE);
		}
	}

	protected void bindEvent() {
		// Runs after initUI because the listeners and adapter need the views, and zList must exist
		// before getData's callback or a pull-up reads its size.
		pageNo = 0;//初始化页数为0，页数变化，影响接口的调用
		zList = new ArrayList<ZyManagerGoodBean>();
		
		
		btn_back.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		
		//设置adapter   zyGoodAdapter
		zyGoodAdapter = new ZyGoodAdapter(this, zList, new ZyGoodAdapter.ZyCallBack() {
			
			@Override
			public void EditCallBack(int position) {
				Intent intent = new Intent(OwnProductActivity.this, OwnProductSettingActivity.class);
				// The position indexes zList directly, so it relies on the adapter showing zList
				// in the same order.
				ZyManagerGoodBean bean = zList.get(position);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
		ptrg_base.setAdapter(zyGoodAdapter);
		
		//初始化执行的方法
		showLoading(base_progress, progress_image);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_right1 was looked up from R.id.btn_right2 in initUI, so its clicks arrive under this
		// id.
		case R.id.btn_right2:
			startActivity(new Intent(this, OwnSaleActivity.class));
			break;

		case R.id.btn_back:
			finish();
			break;
			
		default:
			break;
		}
	}
}
