/*
 * Shows a designer's evaluations as a list that grows by one page each time the user pulls up at
 * its end. bindEvent wires the list, then either reuses the evaluations this instance already
 * holds or starts a first request. getData posts the designer id and page number. Its callback
 * stores the server's page size and total page count, replaces or extends the shared evaluates
 * list and refreshes the adapter. noDate switches between the list and the error layout, and the
 * handler ends a pull when no page is left.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.adapter.DesignerEvaluationAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Evaluate;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDesignerEvaluation extends Fragment{
	private Context mContext;
	private View mBaseView;
	private Dialog mDialog;
	private PullToRefreshListView lv_evaluation;
	private LinearLayout ll_error;
	private DesignerEvaluationAdapter mAdapter;
	/**
	 * Kept across view rebuilds of the same fragment instance, so bindEvent can refill the adapter
	 * without another request.
	 */
	private List<Evaluate> evaluates ;
	private String designerUserId;
	private HttpHandler<String> httpHandler = null;
	/**
	 * page is the zero-based page to request. pageSize and totalPage come from the last successful
	 * response, and totalPage starts at 1 so only page 0 counts as available before any reply.
	 */
	private int page = 0, pageSize = 0, totalPage = 1;
	
	public FragmentDesignerEvaluation(String designerUserId) {
		this.designerUserId = designerUserId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_designer_evaluation,null);
		initUI();
		bindEvent();
		
		return mBaseView;
	}

	/**
	 * initial UI
	 */
	private void initUI() {
		lv_evaluation = (PullToRefreshListView) mBaseView.findViewById(R.id.lv_evaluation);
		ll_error = (LinearLayout) mBaseView.findViewById(R.id.ll_error);
	}

	/**
	 * bind event
	 */
	private void bindEvent() {
		mAdapter = new DesignerEvaluationAdapter(mContext);
		if(evaluates == null){
			evaluates = new ArrayList<Evaluate>();
		}
		lv_evaluation.setAdapter(mAdapter);
		mDialog = LDialogs.alertProgress(mContext);
		// Only a pull at the bottom triggers a refresh, so a pull always asks for the next page
		// rather than reloading the first.
		lv_evaluation.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_evaluation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// PageUtil derives the next page index from how many evaluations are loaded and
				// the server's page size. Pages run from 0 to totalPage - 1, so with totalPage 3 a
				// computed page of 3 sends message 1 instead of a request.
				page = PageUtil.getPage(FragmentDesignerEvaluation.this.evaluates.size(), pageSize);
				if (page > totalPage - 1) {
					handler.sendEmptyMessage(1);
				} else {
					getData();
				}
			}
		});
		// On the first view, the progress dialog is shown and page 0 is fetched. A rebuilt view
		// just hands the kept list to the adapter.
		if(evaluates == null || evaluates.size() == 0){
			mDialog.show();
			getData();
		}else{
			mAdapter.updateToList(evaluates);
		}
	}
	
	private void getData (){
		// A request that has not yet reached a final state is cancelled, so only the newest one
		// can deliver a page and an older reply cannot overwrite it.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = Config.URL + "RemarkInfo/findList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("designerUserId", designerUserId);
		params.addBodyParameter("pageNo", String.valueOf(page));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_evaluation.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200) {
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						List<Evaluate> es = FastJsonTools.getBeans(pageItems, Evaluate.class);
						// Page 0 replaces what is held and later pages append. An empty later page
						// shows a no-more-data toast and leaves the list as it was.
						if(page == 0){
						    evaluates.clear();
						}else if(es.size() == 0){
						    ToastUtil.show(mContext, "没有更多数据");
						}
						evaluates.addAll(es);
						mAdapter.updateToList(evaluates);
						noDate();
					}else if (object.has("error")) {
						JSONObject error = object.optJSONObject("error");
						if (error != null) {
							if (error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(mContext, errorMsg);
								}
							}
						}
					}
					// Ends the pull animation in both the success case and the error-status case.
					lv_evaluation.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	private void noDate(){
		if (evaluates.size() < 1) {
			lv_evaluation.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_evaluation.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Message 1 shows the no-more-data toast and ends the pull. Because it is posted, this runs on
	 * a later pass of the main loop, after onRefresh has returned.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                ToastUtil.show(mContext, "没有更多数据");
                lv_evaluation.onRefreshComplete();
                break;
            }
        }
    };

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a request still running when the fragment goes away, using the same final-state
		// check as getData.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
