/*
 * Shows a paged list of users that someone follows (type "0", the default) or that follow them
 * (any other type), loaded from the server and shown in a pull-to-refresh list. The activity's own
 * base-class hooks run in order: initUI reads the intent and wires the views, then bindEvent
 * builds the list, decides whether the list belongs to the logged-in user and fetches page 0.
 * Pulling down reloads page 0, while pulling up fetches the next page and appends it to the shared
 * photosTags list. Tapping a row's follow button posts a follow or unfollow request and updates
 * that row's state in place. Leaving through back returns the follow count to the caller when the
 * logged-in user is viewing their own follow list.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.MJJFocusOrFansAdapter;
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 妙集街-关注和粉丝列表页面
 */
public class MJJFocusAndFans extends BaseActivity implements MJJFocusOrFansAdapter.MJJSupportAdapterCallBack, OnClickListener{
	private View mjj_sup_back;
	private ImageView progress_image;
	private TextView mode_title;
	private PullToRefreshListView listview;
	private NetMessageView view_sup_netmessage;
	private View sup_progress;
	private String type;
	private String userId;
	private MJJFocusOrFansAdapter adapter;
	/**
	 * Zero-based page index sent as pageNo; reset to 0 for every fresh load, so later results
	 * replace earlier ones.
	 */
	private int page=0;
	/**
	 * Page count reported by the server; starts at 1 so a pull-up before any response still allows
	 * page 0.
	 */
	private int totalPage = 1;
	private int pageSize;
	/**
	 * Server's total row count, stored only by the follow list on page 0.
	 */
	private int totalResult = -1;
	/**
	 * All rows loaded so far; adapter, item clicks and the follow count all read this list.
	 */
	private ArrayList<MJJFocusOrFansInfo> photosTags;

	private boolean isCurrentUser; // 是否当前用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfragment_mjj_sup);

        initUI();
        bindEvent();
	}

	@Override
	public void onClick(View v) {
		// Only the follow list of the logged-in user returns data, with result code 6 and the
		// current count as "gz_num"; every other case just closes.
		if (v.getId() == R.id.mjj_sup_back) {
		    if(isCurrentUser && "0".equals(type)){
		        Intent intent=new Intent();
                intent.putExtra("gz_num", getGzNum());
                setResult(6, intent);
                finish();
		    }else{
		        finish();
		    }
		}
	}

	/**
	 * 判断当前关注人数，用于个人中心关注数
	 * @return
	 */
	private int getGzNum(){
	    // Counts rows whose concernedState is "1" or "2", plus every row not yet loaded. Example:
	    // totalResult 25 with 20 rows loaded, 15 of them "1" or "2", gives 5 + 15 = 20. Rows set
	    // to "3" after an unfollow drop out of the count.
	    int num=0;
	    if(photosTags!=null){
	        num=totalResult-photosTags.size(); // rows not loaded yet are still followed; -1 (no count) until a first page came
	        for(int i=0;i<photosTags.size();i++){
	            if(photosTags.get(i).concernedState.equals("1") || photosTags.get(i).concernedState.equals("2")){
	                num++;
	            }
	        }
	        return num;
	    }else{
	        return num;
	    }
	}

/**
 * Sets the title and shows the spinner, then sends the request for the current page; type "0"
 * means follows, anything else means fans.
 */
private void getData() {
		if ("0".equals(type)) {
			mode_title.setText(getResources().getString(
					R.string.mjj_guanzhu));
			showLoading(sup_progress, progress_image);
			getDataForFocus();
		} else {
			mode_title.setText(getResources().getString(
					R.string.mjj_fensi));
			showLoading(sup_progress, progress_image);
			getDataForFans();
		}
	}

	/**
	 * 获取关注列表
	 */
	private void getDataForFocus() {
		// With no network the request is skipped and the offline branch below hides the spinner
		// itself, because onFinished never runs.
		boolean hasNetwork = NetUtils.hasNetwork(MJJFocusAndFans.this);
		if(hasNetwork){
			String url= "http://api.app.example/evnenor//ConcernedInfo/findConcernedInfos/";
	        RequestParams params=new RequestParams(url);

	        params.addBodyParameter("userId", userId);
	        params.addBodyParameter("secondUserId", SPUtils.getSharePreStr(this, "userUsreid"));
	        // Current page index; a fresh load always sends 0.
	        params.addBodyParameter("pageNo", String.valueOf(page));
	        x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// Ends the pull animation first, so a failed pull does not leave the list
					// stuck in its refreshing state.
					listview.onRefreshComplete();
					view_sup_netmessage.setVisibility(View.VISIBLE);
					view_sup_netmessage.showNetError(
							getResources().getString(R.string.data_error));
					listview.setVisibility(View.GONE);
				}

				@Override
				public void onFinished() {
					// Runs after success or error, so the spinner is hidden once whatever the
					// outcome.
					hideLoading(sup_progress, progress_image);
				}

				@Override
				public void onSuccess(String arg0) {
					listview.onRefreshComplete();
					try {
						JSONObject object = new JSONObject(arg0);
						// Any status other than 200 hides the list and shows the error view.
						if (object.optInt("status") == 200) {
							JSONObject data = object.optJSONObject("data");
							pageSize = data.optInt("pageSize");
							totalPage = data.optInt("totalPage");
							String pageItems = data.optString("pageItems");
							List<MJJFocusOrFansInfo> pts = FastJsonTools.getBeans(
									pageItems, MJJFocusOrFansInfo.class);
							// Page 0 replaces the list and records the total used by getGzNum; an
							// empty later page goes through the handler to end the refresh and
							// show the no-more-data toast.
							if(page==0){
								photosTags.clear();
								totalResult = data.optInt("totalResult");
							}else if(page !=0 && pts.size() ==0){//当下次加载没有数据时
								handler.sendEmptyMessage(0);
							}
							// New rows are appended, so pages must arrive in order for indexes to
							// match the list rows.
							photosTags.addAll(pts);
							adapter.updateToList(photosTags,isCurrentUser);

							// Switches between the empty view and the list according to the row
							// count after the merge.
							noData();
						} else {
						    listview.setVisibility(View.GONE);
	                        view_sup_netmessage.setVisibility(View.VISIBLE);
                            view_sup_netmessage.showNetError(
                                    getResources().getString(R.string.data_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listview.setVisibility(View.GONE);
						view_sup_netmessage.setVisibility(View.VISIBLE);
						view_sup_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}
				
			}); 
		}else{
			hideLoading(sup_progress, progress_image);
			// Message 1 only ends the pull animation; only message 0 shows a toast.
			handler.sendEmptyMessage(1);
		    listview.setVisibility(View.GONE);
			view_sup_netmessage.setVisibility(View.VISIBLE);
			view_sup_netmessage.showNetError();
		}
	}
	//判断有无数据的方法
	protected void noData() {
		// Runs after each successful load; a list with no rows shows the empty view in place of
		// the list.
		if(photosTags.size()<1){
			view_sup_netmessage.setVisibility(View.VISIBLE);
			view_sup_netmessage.showEmpty();
			listview.setVisibility(View.GONE);
		}else{
		    view_sup_netmessage.setVisibility(View.GONE);
		    listview.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 获取粉丝列表
	 */
	private void getDataForFans() {
		// Same flow as the follow list, with three differences: totalResult is not stored, an
		// empty later page shows its toast directly, and a non-200 status also hides the spinner.
		boolean hasNetwork = NetUtils.hasNetwork(MJJFocusAndFans.this);
		if(hasNetwork){
			String url= "http://api.app.example/evnenor//ConcernedInfo/findFansConcernedInfos/";
	        RequestParams params=new RequestParams(url);

	        // The logged-in user's stored id goes out as secondUserId; userId is the owner of the
	        // list.
	        params.addBodyParameter("secondUserId", SPUtils.getSharePreStr(this,"userUsreid"));
	        params.addBodyParameter("userId", userId);
	        params.addBodyParameter("pageNo", String.valueOf(page));
	        x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					listview.onRefreshComplete();
					view_sup_netmessage.setVisibility(View.VISIBLE);
					view_sup_netmessage.showNetError(
							getResources().getString(R.string.data_error));
					listview.setVisibility(View.GONE);
				}

				@Override
				public void onFinished() {
					hideLoading(sup_progress, progress_image);
				}

				@Override
				public void onSuccess(String arg0) {
					listview.onRefreshComplete();
					try {
						JSONObject object = new JSONObject(arg0);
						if (object.optInt("status") == 200) {
							JSONObject data = object.optJSONObject("data");
							pageSize = data.optInt("pageSize");
							totalPage = data.optInt("totalPage");
							
							String pageItems = data.optString("pageItems");
							List<MJJFocusOrFansInfo> pts = FastJsonTools.getBeans(pageItems, MJJFocusOrFansInfo.class);
							// Page 0 clears old rows so a pull-down does not duplicate them.
							if(page==0){
								photosTags.clear();
							}else {
								if(pts.size() ==0){
									ToastUtils.showShort(MJJFocusAndFans.this, getResources().getString(R.string.data_nomore));
								}
							}
							
							photosTags.addAll(pts);
							adapter.updateToList(photosTags,isCurrentUser);
							noData();
						} else {
							// Hidden here as well as in onFinished; hiding twice just repeats the
							// same call.
							hideLoading(sup_progress, progress_image);
	                        view_sup_netmessage.setVisibility(View.VISIBLE);
                            view_sup_netmessage.showNetError(
                                    getResources().getString(R.string.data_error));
                            listview.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listview.setVisibility(View.GONE);
						view_sup_netmessage.setVisibility(View.VISIBLE);
						view_sup_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}

			});
		}else{
			hideLoading(sup_progress, progress_image);
			handler.sendEmptyMessage(1);
			listview.setVisibility(View.GONE);
			view_sup_netmessage.setVisibility(View.VISIBLE);
			view_sup_netmessage.showNetError(
					getResources().getString(R.string.data_error));
		}
	}

	@Override
	public void clickFocus(final MJJFocusOrFansInfo position, ImageView v) {
		// Logged-out users go to the login screen and no request is sent.
		if(JumpUtils.isLogin(MJJFocusAndFans.this)){
			showLoading(sup_progress, progress_image);
			addFocus(position,v);
		}else{
			JumpUtils.goLogin(MJJFocusAndFans.this);
		}
	}

	/**
	 * 添加关注
	 * @param position
	 * @param v
	 */
	private void addFocus(final MJJFocusOrFansInfo position, ImageView v) {
		String url;
        // On your own list the row's concernedState holds the relationship; on another user's list
        // secondConcernedState is read and later written instead.
        String followStatus = position.concernedState;
        if(!isCurrentUser){
            followStatus = position.secondConcernedState;
        }
        boolean isFocus = false;

        // States "1" and "2" both lead to the cancel endpoint; any other value, empty included,
        // leads to the add endpoint.
        if (!TextUtils.isEmpty(followStatus)
                && "2".equals(followStatus)) { // 互相关注
            isFocus = true;
            url="http://api.app.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
        } else if (!TextUtils.isEmpty(followStatus) && "1".equals(followStatus)) { // 关注
            isFocus = true;
            url="http://api.app.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
        } else { // 未关注
            isFocus = false;
            url="http://api.app.example/evnenor//ConcernedInfo/addConcernedInfo/";
        }

        RequestParams params=new RequestParams(url);

        // The logged-in user's stored id is always the follower; the target id comes from
        // beConcernedId on the follow list and from fansId on the fans list.
        params.addBodyParameter("fansId", SPUtils.getSharePreStr(this, "userUsreid"));
		if("0".equals(type)){
	        params.addBodyParameter("beConcernedId", position.beConcernedId);
		}else{
	        params.addBodyParameter("beConcernedId", position.fansId);
		}
        params.setMultipart(true);
        // Captured as final so the callback knows which action was sent, even if the row's state
        // changes before the reply.
        final boolean finalIsFocus = isFocus;
        x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				hideLoading(sup_progress, progress_image);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				hideLoading(sup_progress, progress_image);
				ToastUtils.showShort(MJJFocusAndFans.this, "关注失败");
			}

			@Override
			public void onFinished() {
				hideLoading(sup_progress, progress_image);
			}

			@Override
			public void onSuccess(String arg0) {
				hideLoading(sup_progress, progress_image);
				try {
					JSONObject object = new JSONObject(arg0);
					// On success only the local row is changed, with no reload. After an unfollow
					// the state becomes "3"; after a follow it becomes "2" on your own list and
					// "1" elsewhere. Example: following someone from your fans list sets
					// concernedState to "2".
					if (object.optInt("status") == 200) {
						if(isCurrentUser){
							if(finalIsFocus){
								position.concernedState="3";
							}else{
								position.concernedState="2";
							}
						}else{
							if(finalIsFocus){
								position.secondConcernedState="3";
							}else{
								position.secondConcernedState="1";
							}
							
						}
						
						// Redraws the rows from the same list so the button shows the new state.
						adapter.updateToList(photosTags,isCurrentUser);
					} else {
						// A failed status shows the server's errorMsg if one is present; otherwise
						// nothing is shown.
						if(object.has("error")){
							//错误提示
							JSONObject error=object.optJSONObject("error");
							if(error!=null && error.has("errorMsg")){
								String errorMsg=error.optString("errorMsg");
								if(errorMsg!=null){
									ToastUtils.showShort(MJJFocusAndFans.this,errorMsg);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				// The back key goes through the back button's click so the follow count is
				// returned the same way.
				mjj_sup_back.performClick();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initUI() {
		type = getIntent().getStringExtra("type");
		userId = getIntent().getStringExtra("userid");
		// An empty user id becomes null, which later makes isCurrentUser false; an empty type
		// falls back to "0", the follow list.
		userId=!TextUtils.isEmpty(userId)?userId:null;
		type=!TextUtils.isEmpty(type)?type:"0";

        mjj_sup_back = findViewById(R.id.mjj_sup_back);
        mode_title=(TextView) findViewById(R.id.mode_title);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down for reload and pull-up for the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        sup_progress =  findViewById(R.id.sup_progress);
        progress_image =  (ImageView) findViewById(R.id.progress_image);
        view_sup_netmessage = (NetMessageView) findViewById(R.id.view_sup_netmessage);

        // 无网络、数据为空、服务器加载失败的点击刷新事件
        view_sup_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // Tapping the error or empty view retries from page 0.
                page = 0;
                view_sup_netmessage.setVisibility(View.GONE);
                getData();
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page index is derived from the rows already held. Once it passes the
                // last index (for example 3 when totalPage is 3, so pages 0 to 2 exist) no request
                // is sent and only the no-more toast shows.
                page = PageUtil.getPage(photosTags.size(), pageSize);
                if(page >totalPage-1){
                    handler.sendEmptyMessage(0);
                }else{
                    getData();
                }
            }
        });
	}

	@Override
	protected void bindEvent() {
        mjj_sup_back.setOnClickListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MJJFocusOrFansInfo mjjFocusOrFansInfo = photosTags
                        .get(position - 1);
                // Opens the other person's page: the followed user on the follow list, the
                // follower on the fans list.
                if ("0".equals(type)) {
                    JumpUtils.goUserFace(MJJFocusAndFans.this,
                            mjjFocusOrFansInfo.beConcernedId,
                            mjjFocusOrFansInfo.photo,
                            mjjFocusOrFansInfo.beConcernedName);
                } else {
                    JumpUtils.goUserFace(MJJFocusAndFans.this,
                            mjjFocusOrFansInfo.fansId, mjjFocusOrFansInfo.photo,
                            mjjFocusOrFansInfo.fansName);
                }
            }
        });

        // Registered after the listener in initUI with the same behaviour.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = PageUtil.getPage(photosTags.size(), pageSize);
                if(page >totalPage-1){
                    handler.sendEmptyMessage(0);
                }else{
                    getData();
                }
            }
        });

        // Created here, after initUI, so callbacks from the listeners above must not fire before
        // this point.
        photosTags = new ArrayList<>();
        String currentUserId = SPUtils.getSharePreStr(MJJFocusAndFans.this, "userUsreid");
        // Compares the intent's user id with the stored login id; a missing id in the intent means
        // someone else's list.
        isCurrentUser = userId != null && userId.equals(currentUserId); // 通过判断判断是否是当前用户
        adapter = new MJJFocusOrFansAdapter(this, MJJFocusAndFans.this,isCurrentUser);
        listview.setAdapter(adapter);
        // The first load always starts at page 0; getData shows the same spinner again.
        showLoading(sup_progress, progress_image);
        page = 0;
        getData();

	}

	/**
	 * Runs on the main thread, so network and pull callbacks can end the refresh animation through
	 * it.
	 */
	Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Every message ends the refresh; only what 0 also shows the no-more-data toast.
				listview.onRefreshComplete();
				switch (msg.what) {
					case 0:
						ToastUtils.showShort(MJJFocusAndFans.this, getResources().getString(R.string.data_nomore));
						break;
				}
			}
		};
}
