/*
 * Shows one designer's summary and a list of on-duty states by day, and lets the logged-in boss
 * switch each day's state. bindEvent reads the DesignerInfo passed as "designer" and sets the
 * query range from TimeTools.getToday to getDayTo7. It then draws the header with updateUI and
 * calls getData. getData parses data.pageItems into workTimes, and initTime gives each row a label
 * and the date later sent to the server. Tapping yes or no in a row calls editState, which posts
 * the new state and, only on status 200, writes it into workTimes and refreshes the adapter.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.evnenor.phone.boss.adapter.WorkeditAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.DesignerInfo;
import com.evnenor.phone.boss.entity.WorkTime;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.ButtonDrawable;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.TimeTools;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 编辑设计师在岗状态
 */

public class ManagementWorkEdit extends BaseActivity implements View.OnClickListener {

	// 标题栏的控件
	private Button btn_left;
	private TextView tv_title;
	// 主界面的设计师信息
	private ImageView iv_head,iv_supportNum;
	private TextView tv_name,tv_grade,tv_supportNum,tv_countCollects;
	// 每天在岗状态列表
	private ListView lv_work;
	private Button btn_refresh;
	//错误
	private RelativeLayout rl_error;
	//列表适配器
	private WorkeditAdapter mAdapter;
	private Dialog mDialog;
	private DesignerInfo designerInfo;
	
	/**
	 * Rows from the latest getData response; it stays null until a fetch succeeds, and the
	 * positions from the adapter callbacks index into it.
	 */
	private List<WorkTime> workTimes;
	/**
	 * Date range sent to findWorkStateForDesigner, set once in bindEvent.
	 */
	private String startTime,endTime;
	// 网络框架的handler
	private HttpHandler<String> httpHandler = null;
	
	/**
	 * Yes requests state 0 only from state 1, and no requests 1 only from 0, so tapping the choice
	 * a row already has sends no request.
	 */
	WorkeditAdapter.WorkEditBtnClick caBtnClick = new WorkeditAdapter.WorkEditBtnClick() {
		@Override
		public void clickYes(int position) {
			if(workTimes.get(position).getState()==1){
				// 请求网络，传 state=0
				editState(position,0);
			}
		}
		@Override
		public void clickNo(int position) {
			if(workTimes.get(position).getState()==0){
				editState(position,1);
			}
			
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_management_work_edit);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_left= (Button) findViewById(R.id.btn_left);
		tv_title= (TextView) findViewById(R.id.tv_title);
		
		iv_head= (ImageView) findViewById(R.id.iv_head);
		tv_name= (TextView) findViewById(R.id.tv_name);
		tv_grade= (TextView) findViewById(R.id.tv_grade);
		tv_supportNum= (TextView) findViewById(R.id.tv_supportNum);
		iv_supportNum= (ImageView) findViewById(R.id.iv_supportNum);
		tv_countCollects= (TextView) findViewById(R.id.tv_countCollects);
		lv_work= (ListView) findViewById(R.id.lv_work);
		
		rl_error= (RelativeLayout) findViewById(R.id.error);
		btn_refresh= (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	protected void bindEvent() {
		//上一个 activity 传过来的
		designerInfo= (DesignerInfo) getIntent().getSerializableExtra("designer");
		
		tv_title.setText("编辑在岗");
		
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		mAdapter= new WorkeditAdapter(this,caBtnClick);
		lv_work.setAdapter(mAdapter);
		
		mDialog= LDialogs.alertProgress(this);
		
		// 查询的开始和结束日期
		startTime= TimeTools.getToday();
		endTime= TimeTools.getDayTo7();
		// updateUI needs only designerInfo, so the header is drawn before the list request
		// returns.
		updateUI();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_refresh:
			// Fetches the list again and hides the error panel that the failure paths of getData
			// show.
			getData();
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新界面
	 */
	private void updateUI() {
		// 设计师信息
		ImageLoader.getInstance().displayImage(designerInfo.photo, iv_head);
		tv_name.setText(designerInfo.name);
		tv_grade.setText(designerInfo.level);
		// Only gender 1 gets the boy icon; every other value, including 0, gets the other icon.
		if(designerInfo.gender==1){//男
			ButtonDrawable.setDrawableRight(this, R.drawable.icon_boy, tv_name);
		}else {
			ButtonDrawable.setDrawableRight(this, R.drawable.icon_nv, tv_name);
		}
		// Only supportStatus 1 changes the like views; otherwise they keep their layout state.
		if(designerInfo.supportStatus==1){//已点赞
			iv_supportNum.setImageResource(R.drawable.icon_dianzan_selected);
			tv_supportNum.setEnabled(false);
			iv_supportNum.setEnabled(false);
		}
		tv_supportNum.setText(String.valueOf(designerInfo.supportNum));
		tv_countCollects.setText(String.valueOf(designerInfo.collectNum));
		
	}

	/**
	 * 获取时间网络请求
	 */
	private void getData() {
		String url= Config.URL + "WorkStateInfo/findWorkStateForDesigner";
		RequestParams params= new RequestParams();
		params.addBodyParameter("designerUserId", designerInfo.userId);
		params.addBodyParameter("startTime", startTime);
		params.addBodyParameter("endTime", endTime);
		
		RequestCallBack<String> callBack= new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						// The day list arrives as a JSON string under data.pageItems and
						// FastJsonTools turns it into WorkTime objects.
						String result= object.optJSONObject("data").optString("pageItems");
						workTimes= FastJsonTools.getBeans(result, WorkTime.class);
						initTime();
					} else{
						// A non-200 status, a parse error and a network failure all show the error
						// panel, whose refresh button retries.
						rl_error.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					rl_error.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				rl_error.setVisibility(View.VISIBLE);
				
			}
		};
		this.httpHandler= HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,url, params, callBack);
	}
	
	/**
	 * 初始化时间框
	 */
	private void initTime() {
		Calendar calendar= Calendar.getInstance();
		SimpleDateFormat sdf1= new SimpleDateFormat("MM月dd号");
		SimpleDateFormat sdf2= new SimpleDateFormat("yyyy-MM-dd");
		// A row's position alone decides its date: row i is today plus i days, so row 0 gets the
		// today label, row 1 the tomorrow label and the rest a weekday from TimeTools.toWeek.
		for (int i = 0; i < workTimes.size(); i++) {
			String time= sdf1.format(calendar.getTimeInMillis());
			int week= calendar.get(Calendar.DAY_OF_WEEK);
			
			if(i== 0) {
				workTimes.get(i).setTime("今天（"+time+"）");
			}else if (i==1) {
				workTimes.get(i).setTime("明天（"+time+"）");
			}else {
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week-1 passes 0 to 6;
				// e.g. a Wednesday gives 4 and passes 3.
				workTimes.get(i).setTime(TimeTools.toWeek(week-1)+"（"+time+"）");
			}
			
			// newTime is that day's yyyy-MM-dd date followed by " 00:00:00", which editState later
			// sends as date.
			workTimes.get(i).setNewTime(sdf2.format(calendar.getTimeInMillis()) + " 00:00:00");
			// Advancing once per row keeps the labels and newTime in step, and Calendar.add rolls
			// over month and year ends.
			calendar.add(Calendar.DATE, 1);
		}
		mAdapter.updateToList(workTimes);
	}

	/***
	 * 编辑时间网络请求
	 * @param position 第几个item
	 * @param state  编辑后的状态
	 */
	private void editState(final int position, final int state) {
		String url= Config.URL + "WorkStateInfo/modifyDesignerState";
		RequestParams params= new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("designerUserId", designerInfo.userId);
		params.addBodyParameter("state", String.valueOf(state));
		// The date comes from initTime; the adapter receives the rows only after initTime has
		// filled newTime.
		params.addBodyParameter("date", workTimes.get(position).getNewTime());
		
		RequestCallBack<String> callBack= new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						// The local row changes only after the server confirms, so a rejected edit
						// leaves the list as it was.
						workTimes.get(position).setState(state);
						mAdapter.updateToList(workTimes);
					} else {
						JSONObject errObj= object.optJSONObject("error");
						// Uses error.errorMsg when an error object exists, otherwise a generic
						// network message.
						String errMsg= errObj != null ? errObj.optString("errorMsg") : "网络异常！";
						ToastUtil.show(ManagementWorkEdit.this, errMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(ManagementWorkEdit.this, "网络异常！");
			}
		};
		this.httpHandler= HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,url, params, callBack);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the last request only while it is still running.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
