/*
 * Shows a paged friend list in a pull-to-refresh list and opens a RongIM private chat when a row
 * is tapped. Each load reads from the local database when there is no connection, and otherwise
 * asks ChatApi, with this fragment as the callback. Both paths end in updateAdapter, which merges
 * the page into mFriendList. The inner adapter reads that same list directly. pageNo is increased
 * when a page is requested and decreased in the failure callbacks, so it tracks the next page to
 * ask for.
 */
package com.evnenor.phone.boss.notification.fragment;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.evnenor.phone.boss.aer.R;
import com.telrivio.library.db.MUser2;
import com.evnenor.phone.boss.notification.db.UserInfoDao;
import com.evnenor.phone.boss.notification.utils.ChatApi;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.notification.utils.NetWorkUtils;
import com.evnenor.phone.boss.notification.utils.XUtilsManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class FriendListFragment extends Fragment implements AdapterView.OnItemClickListener,ChatApi.ChatApiCallBack, View.OnClickListener{
	
	private TextView Tview;
	private PullToRefreshListView lvFriend;
	private ArrayList<MUser2> mFriendList;
	private FriendListAdapter fAdapter;
	private TextView newEmptyView;
	private ProgressBar noNetProgressBar;
	/**
	 * Index of the next page to request; post-incremented when a request starts, so after loading
	 * page 0 it holds 1.
	 */
	private int pageNo=0;
	private Handler handler;
	private final int WEB_STATUS_FAILED = 400;
	private final int WEB_STATUS_PARAM_ERROR = 600;
	private final int WEB_STATUS_SYSTEM_ERROR = 500;
	/**
	 * Set by the refresh listener and read by loadData and updateAdapter to tell a pull-down
	 * reload from a normal load.
	 */
	private boolean pullDown = false;
	private boolean pullUp = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, so the adapter and its backing list exist when the
		// view binds to them.
		mFriendList = new ArrayList<MUser2>();
		fAdapter = new FriendListAdapter();
	}
	private void initmFriendList(){
		loadData(); // 加载数据
	}
	private void loadData(){
		// 访问网络之前显示进度progressBar
		if(pageNo==0&&!pullDown){
			// Only a first load that is not a pull-down shows the central progress bar, because
			// pull-to-refresh shows its own indicator.
			newEmptyView.setVisibility(View.GONE);
			noNetProgressBar.setVisibility(View.VISIBLE);
			pullDown=false;
		}
		//进行网络判断
		NetWorkUtils.NetWorkState state = NetWorkUtils.getInstance(getActivity()).getConnectState();
		if(state.equals(NetWorkUtils.NetWorkState.NONE)){
			loadFromDb(); // 从数据库加载
		}else {
			loadFromNet(); // 从获取网络加载
		}
	}
	private void loadFromNet(){
		// Sends the current page and then increments it; from 0, page 0 is requested and pageNo
		// becomes 1.
		ChatApi.getUserInnfoFromNet(getActivity(), this, pageNo++);
	}
	// 数据加载完毕后调用更新Adapter
	private void updateAdapter(ArrayList<MUser2> mList){
		// pageNo is 1 only right after page 0 was requested, so a first page replaces any old
		// rows, e.g. after the empty-view retry.
		if(pageNo==1){
			mFriendList.clear();
		}
		// A pull-down reload also replaces the list, and the flag is reset so later pages append.
		if(pullDown){
			mFriendList.clear();
			pullDown=false;
		}
		mFriendList.addAll(mList);
		if(mFriendList.size()==0){
			newEmptyView.setVisibility(View.VISIBLE);
			newEmptyView.setText("抱歉，您还没有好友信息");
		}
		// The flag is cleared only in this branch, so it stays set after a pull-up that returned
		// rows.
		if(mList.size()==0&&pullUp){
			Toast.makeText(getActivity(), "暂无更多好友", Toast.LENGTH_SHORT).show();
			pullUp=false;
		}
		fAdapter.notifyDataSetChanged();
		// Ends the pull indicator for both pull directions and for the first load.
		lvFriend.onRefreshComplete();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_fragment_list_friend, container,false);
		Tview = (TextView)view.findViewById(R.id.friend_text1_none_net);
		lvFriend = (PullToRefreshListView)view.findViewById(R.id.lv_friend_list);
		newEmptyView = (TextView) view.findViewById(R.id.empty_textView);
		
		lvFriend.setAdapter(fAdapter);
		lvFriend.setEmptyView(newEmptyView);
		lvFriend.setOnItemClickListener(FriendListFragment.this);
		newEmptyView.setOnClickListener(this);
		noNetProgressBar  = (ProgressBar) view.findViewById(R.id.friend_no_net_progressBar);
		// Pull-down restarts from page 0; pull-up requests whatever page pageNo holds next.
		lvFriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDown=true;
				pageNo = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUp=true;
				loadData();
			}
		});
		
		lvFriend.setMode(PullToRefreshBase.Mode.BOTH);
		// The first page is loaded each time the view is created.
		initmFriendList();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
		public void onResume() {
			super.onResume();
			 // With no connection, broadcasts "action_connect_change" with the RongIM DISCONNECTED
			 // status as text under the CONNECTED extra.
			 NetWorkUtils  netWorkUtils = NetWorkUtils.getInstance(getActivity());
	  		   NetWorkUtils.NetWorkState state = netWorkUtils.getConnectState();
	  			 if(state.equals(NetWorkUtils.NetWorkState.NONE)){
	  				Log.i("ss",""+NetworkInfo.State.DISCONNECTED);
	  				Intent intent = new Intent("action_connect_change");
	  				intent.putExtra("CONNECTED", RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED+"");
	  		     	getActivity().sendBroadcast(intent);
	  		     }
	  			
	   }
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) { //选择
		// The code treats list positions as one ahead of mFriendList indexes, so position 1 maps
		// to index 0.
		String targetUserId = mFriendList.get(position-1).getUserId();
		String targetName = mFriendList.get(position-1).getName();
		// A null or empty user id stops here with a toast, and no chat is opened.
		if(targetUserId==null||"".equals(targetUserId)){
			Toast.makeText(getActivity(),"该用户已作废", Toast.LENGTH_LONG).show();
			return;
		}
		// 融云可用时刷新用户信息并打开私聊
		if(RongIM.getInstance()!=null){ 
			String photo = mFriendList.get(position-1).getPhoto();
			// Refreshes the cached chat profile before opening the chat; a null photo gives a null
			// Uri.
			ChatInit.refreshUserInfo(new UserInfo(targetUserId, targetName, photo==null?null:Uri.parse(photo)));
			RongIM.getInstance().startPrivateChat(getActivity(), targetUserId, targetName);
		}else{
			Toast.makeText(getActivity(), "抱歉连接服务器失败,聊天功能不可用",Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_textView:
			// Tapping the empty view resets to page 0 and reloads, which serves as the retry after
			// a failed first load.
			pageNo=0;
			initmFriendList();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Reads mFriendList directly, so each change to the list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	class FriendListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mFriendList.size();
		}
		@Override
		public Object getItem(int position) {
			return mFriendList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder vHolder;
			// Recycles row views and keeps the looked-up child views in the tag to avoid repeated
			// findViewById calls.
			if(view==null){
				vHolder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.chat_item_friennd_list,null);
				vHolder.fl_branchName = (FrameLayout) view.findViewById(R.id.fl_branchName);
				vHolder.photo = (AsyncImageView) view.findViewById(R.id.friend_photo);
				vHolder.name = (TextView) view.findViewById(R.id.friend_name);
				vHolder.branchName = (TextView) view.findViewById(R.id.friend_branchName);
				vHolder.level =(TextView) view.findViewById(R.id.friend_level);
				view.setTag(vHolder);
			}else{
				vHolder = (ViewHolder)view.getTag();
			}
			vHolder.name.setText(mFriendList.get(position).getName());
			setLevel(position,vHolder);
			setPhoto(position,vHolder);
			String branchName = mFriendList.get(position).getBranchName();
			// Hides the branch frame and clears its text when the name is null or empty, so a
			// recycled row shows no stale branch.
			if(branchName!=null&&!"".equals(branchName)){
				vHolder.fl_branchName.setVisibility(View.VISIBLE);
				vHolder.branchName.setText(branchName);
			}else{
				vHolder.fl_branchName.setVisibility(View.GONE);
				vHolder.branchName.setText("");
			}
			return view;
		}
		private void setLevel(int position,ViewHolder vHolder) {
			String role =  mFriendList.get(position).getRole();
			// 根据角色设置等级文字
			if("1".equals(role)){
				vHolder.level.setText("店长");
			}else if("2".equals(role)){
				String level = mFriendList.get(position).getLevel();
				if(level!=null){
					vHolder.level.setText(mFriendList.get(position).getLevel());
				}else{
					vHolder.level.setText("造型师");
				}
			}else if("3".equals(role)){
				vHolder.level.setText("");
			}else if("4".equals(role)){
				vHolder.level.setText("前台");
			}
		}

		private void setPhoto(int position,ViewHolder vHolder) {
			String imageUrl = mFriendList.get(position).getPhoto();
			// The shared BitmapUtils instance is configured again on every bind, with the same
			// image for loading and for failure.
			BitmapUtils bUtils = XUtilsManager.getBitmapUtilsInstance(getActivity());
			bUtils.configMemoryCacheEnabled(true);  // 开启缓存
			bUtils.configThreadPoolSize(5);   // 线程池数量
			bUtils.configDiskCacheEnabled(true);
			bUtils.configDefaultLoadingImage(R.drawable.icon_pic_friendlist);//默认显示的图片
			bUtils.configDefaultLoadFailedImage(R.drawable.icon_pic_friendlist); // 显示加载失败的图片
			bUtils.display(vHolder.photo, imageUrl);
		}
		
	}
	
	class ViewHolder{
		TextView branchName;
		FrameLayout fl_branchName;
		AsyncImageView photo;
		TextView name;
		TextView level;
	}
	
	/**
	 * Public so the host can toggle the no-network label; Tview is only set after onCreateView.
	 */
	public void setTextViewGone(){
		 Tview.setVisibility(View.GONE);
	}
	public void setTextViewVisible(){
		Tview.setVisibility(View.VISIBLE);
		Tview.setText("当前网络不可用");
	}
	
	// 从本地数据库加载数据
	private void loadFromDb(){
		// Created on the calling thread, which is the main thread here, so the posted update runs
		// on the UI thread.
		handler = new Handler();
		new Thread(){
			@Override
			public void run() {
				UserInfoDao dao = new UserInfoDao(getActivity());
				// The page index is read and increased on the background thread, then the rows go
				// back to the UI thread for updateAdapter.
				final ArrayList<MUser2> mUserList = dao.queryUserInfoAnoutPageNo(pageNo++);
				handler.post(new Runnable() {
					@Override
					public void run() {
						noNetProgressBar.setVisibility(View.GONE);
						updateAdapter(mUserList);
					}
				});
			}
		}.start();
	}
	@Override
	public void responseInfo(ArrayList<MUser2> mList, int totalPage) {
		noNetProgressBar.setVisibility(View.GONE);
		updateAdapter(mList);
	}
	
	@Override
	public void responseRequestFailure(HttpException error, String msg) {
		Log.i("error", "error="+error.getExceptionCode()+"//msg="+msg); // 网络出错，显示做后一次访问结果
		// Undoes the increment from loadFromNet, so the next load asks for the same page again.
		pageNo--;
		noNetProgressBar.setVisibility(View.GONE);
		// The retry text appears only when nothing is loaded yet; rows that are already shown stay
		// in place.
		if(mFriendList.size()==0){
			newEmptyView.setVisibility(View.VISIBLE);
			newEmptyView.setText("网络有问题请检查网络后点我试试");
		}
		lvFriend.onRefreshComplete();
	}
	@Override
	public void responseRequestError(int errorCode) {
		// Rolls back the page and ends the refresh for any error code; every case of the switch
		// only breaks.
		pageNo--;
		noNetProgressBar.setVisibility(View.GONE);
		lvFriend.onRefreshComplete();
		switch (errorCode) {
		case WEB_STATUS_FAILED:
			break;
		case WEB_STATUS_PARAM_ERROR:
			break;
		case WEB_STATUS_SYSTEM_ERROR:
			break;
		default:
			break;
		}
	}	
}
