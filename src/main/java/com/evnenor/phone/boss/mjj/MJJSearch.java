/*
 * Runs a search screen with two modes, tag search (flag 1) and user search (flag 2), which share
 * one pull-to-refresh list, one keyword field and one HTTP handle. Tapping a tab sets the mode,
 * swaps the list's adapter and reloads page 0 when a keyword exists. The search button stores the
 * keyword and reloads the current mode. getData1 and getData2 post to the same endpoint with type
 * "1" or "2" and either replace or extend their list. Each success also saves pageSize and
 * totalPage, which a pull-up uses to decide whether another page exists.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.mjj.adapter.MJJTagsAdapter;
import com.evnenor.phone.boss.mjj.adapter.MJJUsersAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJUserInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJSearch extends BaseActivity implements View.OnClickListener {
	private Button btn_left,btn_right,btn_tag,btn_user;
	private EditText et_content;
	private View view1,view2;
	private PullToRefreshListView listview;
	/**
	 * Starts at 0 until the performClick at the end of bindEvent sets it to 1; every listener
	 * branches only on 1 or 2, so with 0 nothing loads.
	 */
	private int flag = 0;
	private MJJTagsAdapter mAdapter1;
	private MJJUsersAdapter mAdapter2;
	private TextView tv_nodata;
	private Dialog mDialog;
    /**
     * Shared by both modes, so starting a request in either mode cancels any unfinished request
     * from the other.
     */
    private HttpHandler<String> httpHandler = null;
    private List<MJJContent> contents;
    private List<MJJUserInfo> userInfos;
    private String keyword;
    /**
     * Tag paging: page1 is a 0-based index, while pageSize1 and totalPage1 hold the values from
     * the last successful tag response.
     */
    private int page1 = 0;
    private int pageSize1 = 0;
	private int totalPage1 = 1;
	/**
	 * User paging, kept the same way as the tag fields above.
	 */
	private int page2 = 0;
    private int pageSize2 = 0;
	private int totalPage2 = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_search);
		
		initView();
		bindEvent();
	}

	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		et_content = (EditText)findViewById(R.id.et_content);
		btn_right = (Button)findViewById(R.id.btn_right);
		btn_tag = (Button)findViewById(R.id.btn_tag);
		view1 = (View)findViewById(R.id.view1);
		btn_user = (Button)findViewById(R.id.btn_user);
		view2 = (View)findViewById(R.id.view2);
		listview = (PullToRefreshListView)findViewById(R.id.listview);
		tv_nodata = (TextView)findViewById(R.id.tv_nodata);
	}
	
	private void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_tag.setOnClickListener(this);
		btn_user.setOnClickListener(this);
		// BOTH lets a pull-down reload from page 0 and a pull-up fetch the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
        contents = new ArrayList<MJJContent>();
        mAdapter1 = new MJJTagsAdapter(this);
        userInfos = new ArrayList<MJJUserInfo>();
        mAdapter2 = new MJJUsersAdapter(this);
        // Created before the performClick below, because onClick can call mDialog.show().
        mDialog = LDialogs.alertProgress(this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				 if (flag == 1){
					 page1 = 0;
					 getData1();
				 }else if (flag == 2){
					 page2 = 0;
					 getData2();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				 if (flag == 1){
					 // The next index comes from the loaded count and the server page size; if it
					 // passes the last index, message 1 ends the refresh with a toast and nothing
					 // is sent (e.g. totalPage1 3 and index 3 > 2).
					 page1 = PageUtil.getPage(contents.size(), pageSize1);
					 if (page1 > totalPage1 - 1){
				           handler.sendEmptyMessage(1);
				         }else {
						 getData1();
				          }
				 }else if (flag == 2){
					 page2 = PageUtil.getPage(userInfos.size(), pageSize2);
					 if (page2 > totalPage2 - 1){
				           handler.sendEmptyMessage(1);
				         }else {
						 getData2();
				          }
				 }
			}
		});
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// Position 0 is ignored and the other positions are shifted by one, so the row at
				// position n reads index n-1 of the current mode's list.
				if (position == 0){
				}else {
					Intent intent = new Intent(MJJSearch.this,MJJFiltratePhotosActivity.class);
					 if (flag == 1){
						 // Tag mode passes the tag text as "keyword"; user mode instead passes
						 // isUser plus the user's id, photo and name.
						 intent.putExtra("keyword", contents.get(position - 1).getContent());
						 startActivity(intent);
					 }else if (flag == 2){
						 intent.putExtra("isUser", true);
						 intent.putExtra("userId", userInfos.get(position - 1).getUserId());
						 intent.putExtra("photo", userInfos.get(position - 1).getPhoto());
						 intent.putExtra("name", userInfos.get(position - 1).getUserName());
						 startActivity(intent);
						}
				}
			}
		});
        // Puts the screen in tag mode at startup; keyword is still null here, so no request is
        // made.
        btn_tag.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right://搜索
			// Kept in a field so later tab switches and pull-up pages reuse the last searched
			// text, even if the box is edited afterward.
			keyword = et_content.getText().toString();
			if (keyword == null || "".equals(keyword)){
				ToastUtil.show(this, "请输入搜索内容");
			}else {
				// Resetting to page 0 makes the success callback clear the list instead of
				// appending to it.
				if (flag == 1) {
					page1 = 0;
					mDialog.show();
				     getData1();
				}else if (flag == 2) {
					page2 = 0;
					mDialog.show();
					getData2();
				}
			}
			break;
		case R.id.btn_tag:
			setButton(1);
			listview.setAdapter(mAdapter1);
			// Switching tabs re-runs the stored keyword in the new mode from page 0, replacing
			// whatever that mode's list held.
			if (keyword != null && !"".equals(keyword)){
				page1 = 0;
				mDialog.show();
				getData1();
			}
			break;
		case R.id.btn_user:
			setButton(2);
			listview.setAdapter(mAdapter2);
			if (keyword != null && !"".equals(keyword)){
				page2 = 0;
				mDialog.show();
			getData2();
			}
			break;

		default:
			break;
		}
	}
	private void setButton(int i){
		flag = i;
		if (i == 1){
			et_content.setHint("搜索标签");
			view1.setVisibility(View.VISIBLE);
			btn_tag.setTextColor(getResources().getColor(R.color.red_text));
			view2.setVisibility(View.GONE);
			btn_user.setTextColor(getResources().getColor(R.color.text_color));
		}else if (i == 2){
			et_content.setHint("搜索用户");
			view1.setVisibility(View.GONE);
			btn_tag.setTextColor(getResources().getColor(R.color.text_color));
			view2.setVisibility(View.VISIBLE);
			btn_user.setTextColor(getResources().getColor(R.color.red_text));
		}
	}

    /**
     * Fetches one page of tag results. With no keyword it only sends message 0 to stop the refresh
     * animation.
     */
    private void getData1(){
    	if (keyword == null || "".equals(keyword)){
    		handler.sendEmptyMessage(0);
    	}else{
        // Cancels the previous request only while it is still running; finished, failed or
        // cancelled handles are left alone.
        if (httpHandler != null
                && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        String url = Config.URL + "LabelCoordinate/searchList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("pageNo", String.valueOf(page1));
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	LogUtils.i(responseInfo.result);
            	if (mDialog != null && mDialog.isShowing()){
        			mDialog.dismiss();
        		}
            	try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					// For any status other than 200 the list and page counters stay unchanged, but
					// the refresh still completes below.
					if (status == 200){
						JSONObject data = object.optJSONObject("data");
						// Saved for the next pull-up's page check.
						pageSize1 = data.optInt("pageSize");
						totalPage1 = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						List<MJJContent> cs = FastJsonTools.getBeans(pageItems, MJJContent.class);
						// Page 0 replaces the list and later pages append to it; an empty later
						// page also shows the no-more-data toast.
						if (page1 == 0){
							contents.clear();
						}else {
							if (cs.size() == 0){
								ToastUtil.show(MJJSearch.this, "没有更多数据");
							}
						}
						contents.addAll(cs);
						// The same list object is passed each time, then noDate shows or hides the
						// empty label.
						mAdapter1.updateToList(contents);
						noDate();
					}
					listview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					listview.onRefreshComplete();
					ToastUtil.show(MJJSearch.this, "数据解析失败");
				}
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	listview.onRefreshComplete();
            	if (mDialog != null && mDialog.isShowing()){
        			mDialog.dismiss();
        		}
            }
        };
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    	}
    }
    /**
     * Same flow as getData1, but it sends type "2" and fills userInfos using the page2 counters.
     */
    private void getData2(){
    	if (keyword == null || "".equals(keyword)){
    		handler.sendEmptyMessage(0);
    	}else{
        if (httpHandler != null
                && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        String url = Config.URL + "LabelCoordinate/searchList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "2");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("pageNo", String.valueOf(page2));
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	LogUtils.i(responseInfo.result);
            	if (mDialog != null && mDialog.isShowing()){
        			mDialog.dismiss();
        		}
            	try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200){
						JSONObject data = object.optJSONObject("data");
						pageSize2 = data.optInt("pageSize");
						totalPage2 = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						List<MJJUserInfo> cs = FastJsonTools.getBeans(pageItems, MJJUserInfo.class);
						if (page2 == 0){
							userInfos.clear();
						}else {
							if (cs.size() == 0){
								ToastUtil.show(MJJSearch.this, "没有更多数据");
							}
						}
						userInfos.addAll(cs);
						mAdapter2.updateToList(userInfos);
						noDate();
					}
					listview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					listview.onRefreshComplete();
					ToastUtil.show(MJJSearch.this, "数据解析失败");
				}
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	listview.onRefreshComplete();
            	if (mDialog != null && mDialog.isShowing()){
        			mDialog.dismiss();
        		}
            }
        };
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    	}
    }
    /**
     * Bound to the thread that creates the activity. Message 0 just ends a refresh that sent no
     * request; message 1 also tells the user there is no more data.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 0:
	        	listview.onRefreshComplete();
				break;
			case 1:
				ToastUtil.show(MJJSearch.this, "没有更多数据");
	    		listview.onRefreshComplete();
				break;
			default:
				break;
			}
        }
    };
    /**
     * Shows tv_nodata when the current mode's list is empty and hides it otherwise.
     */
    private void noDate(){
        if (flag == 1) {
	         if (contents.size() < 1){
	        	  tv_nodata.setVisibility(View.VISIBLE);
	         }else {
	        	  tv_nodata.setVisibility(View.GONE);
	         }
	        }else if (flag == 2) {
	          if (userInfos.size() < 1){
	        	  tv_nodata.setVisibility(View.VISIBLE);
	          }else {
	        	  tv_nodata.setVisibility(View.GONE);
	          }
	        }
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		 // Cancels a request still in progress so its callback does not update the views of a
		 // destroyed screen.
		 if (httpHandler != null
	                && httpHandler.getState() != HttpHandler.State.FAILURE
	                && httpHandler.getState() != HttpHandler.State.SUCCESS
	                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
	            httpHandler.cancel();
	        }
	}
}
