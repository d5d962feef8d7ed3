/*
 * Shows a paged list of records for the user id passed in the "userId" extra. The list is loaded
 * by xUtils GET requests and shown through HuiFangAdapter. Pulling down or retrying reloads page
 * 0, while pulling up fetches the next page or, past totalPage, only shows a no-more toast.
 * Records open in HuiFangTwoUI with flag 0 to view, 1 to edit or 2 to add, and an OK result from
 * edit or add reloads page 0. The listeners and the request callback share pageNo, totalPage and
 * hList, so initUI must run before bindEvent.
 */
package com.telrivio.library.member.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.HuiFangAdapter;
import com.telrivio.library.member.bean.HuiFangInfo;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 *@类名：HuiFangUI.java
 *@功能：回访界面
 */
public class HuiFangUI extends BaseActivity implements View.OnClickListener{
	
	/**返回*/
	private ImageButton btn_back;
	/**标题*/
	private TextView tv_title;
	/**添加*/
	private ImageView iv_add;
	/**下拉刷新控件*/
	private PullToRefreshListView ptrg_member;
	/**进度条布局*/
	private View member_progress;
	/**网络信息提示*/
	private NetMessageView view_member_netmessage;
	/**进度条图片*/
	private ImageView progress_image;
	/**适配器*/
	private HuiFangAdapter mAdapter;
	/**页数*/
	private int pageNo=0;
	/**每页条数*/
	private int pageSize=8;
	/**总页数*/
	private int totalPage=1;
	/** 数据集合*/
	private List<HuiFangInfo> hList;
	/**用户id*/
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_listview);
		// bindEvent sets listeners on the views that initUI looks up, then starts the first load,
		// so this order is needed.
		initUI();
		bindEvent();
	}
	
	@Override
	protected void initUI() {
		// getStringExtra gives null when the extra is absent; the value is sent unchanged with
		// each request and passed on when adding.
		userId=getIntent().getStringExtra("userId");
		View base_top=this.findViewById(R.id.base_top);
		base_top.setVisibility(View.VISIBLE);
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.hy_huifnagjl));
		ptrg_member=(PullToRefreshListView) findViewById(R.id.ptrg_base);
		ptrg_member.setMode(PullToRefreshBase.Mode.BOTH);
		member_progress=findViewById(R.id.base_progress);
		view_member_netmessage=(NetMessageView) findViewById(R.id.view_base_netmessage);
		progress_image=(ImageView) findViewById(R.id.progress_image);
		iv_add=(ImageView) findViewById(R.id.iv_add);
		iv_add.setVisibility(View.VISIBLE);
		
		
		ptrg_member.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo=0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Worked example: if PageUtil returns 3 and totalPage is 3, the valid pages are 0
				// to 2, so no request is sent and the handler shows the no-more toast.
				pageNo=PageUtil.getPage(hList.size(), pageSize);
				if(pageNo>totalPage-1){
					// Going through the handler runs the toast and onRefreshComplete on a later
					// pass of the main looper instead of inside this refresh callback.
					mHandler.sendEmptyMessage(0);
				}else{
					getData();
				}
			}
		});
		view_member_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener(){

			@Override
			public void onRefreshDeal() {
				pageNo=0;
				view_member_netmessage.setVisibility(View.GONE);
				showLoading(member_progress, progress_image);
				getData();
			}
			
		});
		ptrg_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HuiFangUI.this, HuiFangTwoUI.class);
				//0是查看 1是编辑
				intent.putExtra("flag", 0);
				// Row positions here run one ahead of hList, so position 1 maps to index 0; the
				// adapter callbacks below use their position unchanged.
				intent.putExtra("info", (Serializable)hList.get(position-1));
				startActivity(intent);
			}
		});
	}
	/**
	 * The success callback replaces or appends based on pageNo, so pageNo must be set before each
	 * call. Without a network, no request is sent and the error shows at once.
	 */
	protected void getData(){
		if(NetUtils.hasNetwork(this)){
		String url="";
		url="http://api.example/service//member/getBranchReturnRecordList";
		RequestParams params=new RequestParams(url);
		
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("manageUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ptrg_member.setVisibility(View.GONE);
				view_member_netmessage.setVisibility(View.VISIBLE); 
				view_member_netmessage.showNetError(getResources().getString(R.string.data_error));
			}

			@Override
			public void onFinished() {
				// This runs after both success and error, so the loader and the pull indicator are
				// cleared on every finished request.
				hideLoading(member_progress, progress_image);
				ptrg_member.onRefreshComplete();
			}

			@Override
			public void onSuccess(JSONObject result) {
				// Only 200 counts as success; a missing status reads as 0 through optInt and shows
				// the data-error view.
				int status=result.optInt("status");
				if(status==200){
					JSONObject object=result.optJSONObject("data");
					totalPage=object.optInt("totalPage");
					String pageItems=object.optString("pageItems");
					List<HuiFangInfo> list=FastJsonTools.getBeans(pageItems,HuiFangInfo.class);
					// Page 0 replaces the list; a later page appends, and an empty later page only
					// adds a toast.
					if(pageNo==0){
						hList.clear();
					}else{
						if(list.size()==0){
							ToastUtils.showShort(HuiFangUI.this, getResources().getString(R.string.data_nomore));
						}
					}
					hList.addAll(list);
					mAdapter.notifyDataSetChanged();
					nodata();
				}else{
					ptrg_member.setVisibility(View.GONE);
					view_member_netmessage.setVisibility(View.VISIBLE); 
					view_member_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
			}
		});
		}else{
			ptrg_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE); 
			view_member_netmessage.showNetError();
			// No request was made, so onFinished never runs and the loader has to be hidden here.
			hideLoading(member_progress, progress_image);
		}
	
	}
	
	protected void nodata() {
		// The empty state takes the list's place; otherwise the list is shown again and any
		// earlier error message is hidden.
		if(hList.size()<1){
			ptrg_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE); 
			view_member_netmessage.showEmpty();
		}else{
			ptrg_member.setVisibility(View.VISIBLE);
			view_member_netmessage.setVisibility(View.GONE); 
		}
	}

	private Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(HuiFangUI.this, getResources().getString(R.string.data_nomore));
				ptrg_member.onRefreshComplete();
				break;
			}
		};
	};
	
	@Override
	protected void bindEvent() {
		pageNo=0;
		btn_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		// hList is created before the adapter and the first load use it; later loads change this
		// same list in place.
		if(hList==null){
			hList=new ArrayList<HuiFangInfo>();
		}
		mAdapter=new HuiFangAdapter(this, hList, mCallBack);
		ptrg_member.setAdapter(mAdapter);
		showLoading(member_progress, progress_image);
		getData();
	}
	
	HuiFangAdapter.HuiFangCallBack mCallBack=new HuiFangAdapter.HuiFangCallBack() {
		
		@Override
		public void seeMore(int position) {
			Intent intent = new Intent(HuiFangUI.this, HuiFangTwoUI.class);
			//0是查看 1是编辑
			intent.putExtra("flag", 0);
			intent.putExtra("info", (Serializable)hList.get(position));
			startActivity(intent);
			
		}
		
		@Override
		public void bianJi(int position) {
			Intent intent = new Intent(HuiFangUI.this, HuiFangTwoUI.class);
			//0是查看 1是编辑
			intent.putExtra("flag", 1);
			intent.putExtra("info", (Serializable)hList.get(position));
			// Request code 1 marks an edit, and onActivityResult reloads after an OK result.
			startActivityForResult(intent,1);
			
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			this.finish();
		}else if(v.getId()==R.id.iv_add){
			Intent intent = new Intent(HuiFangUI.this, HuiFangTwoUI.class);
			//0是查看 1是编辑 2是添加
			intent.putExtra("flag", 2);
			intent.putExtra("userId", userId);
			startActivityForResult(intent,2);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			// A cancelled or other result leaves the list as it is.
			if(requestCode==2||requestCode==1){
				pageNo=0;
				showLoading(member_progress, progress_image);
				getData();
			}
		}
	}
	
}
