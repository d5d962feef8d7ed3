/*
 * Shows a designer's work state for the seven-day window from today to the date
 * TimeTools.getDayTo7 returns. When the view is created, bindEvent sets that window and either
 * posts it with the designer id or reuses the list already held in workTimes. A successful reply
 * is parsed into WorkTime items, and initTime labels each item with a calendar day before the
 * adapter is filled. The workTimes and isRefresh fields outlive the view, so a rebuilt view can
 * skip the request unless setRefresh(true) was called first.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.adapter.WorkTimeAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.WorkTime;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.TimeTools;
import com.evnenor.phone.boss.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWork extends Fragment {

	private Context mContext;
	private View mBaseView;
	private ListView lv_work;
	private WorkTimeAdapter mAdapter;
	private Dialog mDialog;
	/**
	 * Fetched rows, kept across view rebuilds; null means no successful load yet.
	 */
	private List<WorkTime> workTimes;
	/**
	 * Read only in bindEvent and reset there, so it forces at most one reload per view creation.
	 */
	private boolean isRefresh = false;
	/**
	 * Handle of the last request, kept so onDestroy can cancel it while it is still running.
	 */
	private HttpHandler<String> httpHandler=null;
	private String designerUserId;
	private String startTime;
	private String endTime;

	public FragmentWork(String designerUserId) {
		super();
		this.designerUserId = designerUserId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_work, null);
		initUI();
		bindEvent();
		return mBaseView;
	}
	
	/**
	 * Takes effect only at the next bindEvent; a view that already exists is not reloaded by this
	 * call.
	 */
	public void setRefresh(boolean isRefresh){
		this.isRefresh=isRefresh;
	}
	
	/**
	 * Reloads with the window set by the last bindEvent, so it needs onCreateView to have run
	 * first.
	 */
	public void refresh(){
		getData();
	}
	
	private void initUI() {
		lv_work = (ListView) mBaseView.findViewById(R.id.lv_work);
	}

	private void bindEvent() {
		mAdapter = new WorkTimeAdapter(mContext);
		lv_work.setAdapter(mAdapter);
		mDialog = LDialogs.alertProgress(mContext);
		// The window is recomputed on every view creation, so a rebuilt view asks for days
		// starting from the current date.
		startTime=TimeTools.getToday();
		endTime=TimeTools.getDayTo7();
		if(workTimes==null){
			isRefresh=false;
			getData();
		}else{
			if(isRefresh){
				isRefresh=false;
				getData();
			}else{
				mAdapter.updateToList(workTimes);
			}
		}
	}

	/**
	 * On status 200 the list is replaced by data.pageItems and relabelled; otherwise
	 * error.errorMsg is toasted when present. A body that is not JSON is only printed and leaves
	 * the list as it was.
	 */
	private void getData() {
		String url=Config.URL+"WorkStateInfo/findWorkStateForDesigner";
		RequestParams params=new RequestParams();
		params.addBodyParameter("designerUserId", designerUserId);
		params.addBodyParameter("startTime", startTime);
		params.addBodyParameter("endTime", endTime);
		RequestCallBack<String> callBack=new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					if(object.optInt("status")==200){
						String data=object.optJSONObject("data").optString("pageItems");
						workTimes=FastJsonTools.getBeans(data, WorkTime.class);
						initTime();
					}else if(object.has("error")){
						JSONObject error=object.optJSONObject("error");
						if(error!=null&&error.has("errorMsg")){
							String errorMsg=error.optString("errorMsg");
							if(errorMsg!=null){
								ToastUtil.show(mContext, errorMsg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * Labels by position, not by any date in the reply: item i gets today plus i days. Item 0 gets
	 * the today label and item 1 the tomorrow label; later items get a weekday. For example, if
	 * today is Wednesday, item 2 falls on Friday, DAY_OF_WEEK is 6, and toWeek receives 5.
	 */
	private void initTime() {
		Calendar calendar=Calendar.getInstance();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM月dd号");
		for(int i=0;i<workTimes.size();i++){
			String date=simpleDateFormat.format(calendar.getTimeInMillis());
			int week=calendar.get(Calendar.DAY_OF_WEEK);
			if(i==0){
				workTimes.get(i).setTime("今天"+"（"+date+"）");
			}else if(i==1){
				workTimes.get(i).setTime("明天"+"（"+date+"）");
			}else{
				workTimes.get(i).setTime(TimeTools.toWeek(week-1)+"（"+date+"）");
			}
			// Advancing after labelling keeps the date and weekday of item i one day ahead of item
			// i-1.
			calendar.add(Calendar.DATE, 1);
		}
		mAdapter.updateToList(workTimes);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only a request that has not reached a terminal state.
		if(httpHandler!=null&&httpHandler.getState()!=HttpHandler.State.FAILURE
				&&httpHandler.getState()!=HttpHandler.State.SUCCESS
				&&httpHandler.getState()!=HttpHandler.State.CANCELLED){
			httpHandler.cancel();
		}
	}

}
