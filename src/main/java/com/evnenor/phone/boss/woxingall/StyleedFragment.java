/*
 * Shows a paged list of items, fetched by POST from the MyModel list endpoint, in a
 * pull-to-refresh list backed by IstyleAdapter, switching between loading, error, empty and list
 * views. PageNo drives paging: 0 means a fresh load that clears DesignerDynamicLists, while a
 * pull-up derives the next page from the list size and stops once it passes the totalPage from the
 * last response. The adapter holds this same list object, so changes are shown through updateDate.
 * Tapping a row opens DynamicDetailsActivity, and an OK result carrying a position removes that
 * row.
 */
package com.evnenor.phone.boss.woxingall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleedFragment extends Fragment {
	private Button btn_refresh;
	private View loaing_istyle;
	private View error_istyle;
	private TextView tv_no_istyle;
	
	private String pathFile;
	private PullToRefreshListView ptrg_istyle;
	private IstyleAdapter istyleAdapter;
	/**
	 * Cast in onAttach, so attaching to any other activity type throws ClassCastException.
	 */
	private DynamicActivity activity;
	private List<DynamicPageItems> DesignerDynamicLists;
	/**
	 * Request code for DynamicDetailsActivity, checked again in onActivityResult.
	 */
	private  static int DYNAMIC_REQUEST=0;
	/**
	 * Zero-based page to request next. A value of 0 also tells procressData to clear the list
	 * before adding.
	 */
	private int PageNo=0;
	private int pageSize= 12;
	/**
	 * Starts at 1 and is overwritten by each successful response.
	 */
	private int totalPage = 1;

	private HttpHandler<String> httpHandler = null;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Sent from a pull-up when no page is left. It tells the user and ends the pull
			// animation, running after the listener returns because the message is queued.
			if(msg.what==0){
				ToastUtil.show(activity, "暂无更多数据");
				ptrg_istyle.onRefreshComplete();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		this.activity = (DynamicActivity)activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_style_frament, null);
		// initView must run first because fillData uses the views it looks up.
		initView(view);
		fillData();
		return view;
	}

	/**
	 * 初始化列表并请求数据
	 */
	private void fillData() {
		PageNo=0;
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button restarts from page 0 and shows the loading view again.
				PageNo=0;
				loaing_istyle.setVisibility(View.VISIBLE);
				getDataFromNet();
			}
		});
		// The list lives on the fragment, so it survives view re-creation and is only created
		// once. Each new adapter gets that same object.
		if(DesignerDynamicLists==null){
			DesignerDynamicLists = new ArrayList<DynamicPageItems>();
		}
		istyleAdapter = new IstyleAdapter(activity,DesignerDynamicLists,callBack);
		ptrg_istyle.setAdapter(istyleAdapter);
		loaing_istyle.setVisibility(View.VISIBLE);
		getDataFromNet();
	}

	/**
	 * 初始化view
	 * @param view
	 */
	private void initView(View view) {
		ptrg_istyle = (PullToRefreshListView)view.findViewById(R.id.ptrg_istyle);
		tv_no_istyle = (TextView)view.findViewById(R.id.tv_no_istyle);
		error_istyle = view.findViewById(R.id.error_istyle);
		btn_refresh = (Button)view.findViewById(R.id.btn_refresh);
		loaing_istyle = view.findViewById(R.id.loaing_istyle);
		
		ptrg_istyle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PageNo=0;
				getDataFromNet();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page is derived from how many items are loaded. Pages are zero-based:
				// with totalPage 3 the valid pages are 0 to 2, so PageNo 3 gives the no-more-data
				// message instead of a request.
				PageNo=PageUtil.getPage(DesignerDynamicLists.size(),pageSize);
				if(PageNo>(totalPage-1)){
					mHandler.sendEmptyMessage(0);
				}else{
					getDataFromNet();
				}
			}

		});
		
		ptrg_istyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int pos, long id) {
				// Row positions here run one ahead of DesignerDynamicLists, so pos-1 indexes the
				// data. The raw pos is passed on, and onActivityResult subtracts 1 again.
				String modelId= String.valueOf(DesignerDynamicLists.get(pos-1).getModelId());
				if(!TextUtils.isEmpty(modelId)){
					Intent intent=new Intent(activity,DynamicDetailsActivity.class);
					intent.putExtra("modelId",modelId);
					intent.putExtra("position",pos);
					startActivityForResult(intent,DYNAMIC_REQUEST);
				}else{
					ToastUtil.show(activity, "造型师详情id为空，请稍后再试");
				}
			}
		});
	}

	/**
	 * 我来设计点击回调
	 */
	private IstyleAdapter.IstyleAdapterCallBack callBack = new IstyleAdapter.IstyleAdapterCallBack() {
		@Override
		public void styleClick(int arg) {
			// 暂无处理
		}
	};
	
	/**
	 * 我要设计请求网络
	 */
	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Each request carries the current user id, a fixed type of 3, PageNo and pageSize, so
		// PageNo must be set before this call.
		params.addBodyParameter("designerUserId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("type", String.valueOf(3));
		params.addBodyParameter("pageNo", String.valueOf(PageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		String istyle_url = Config.URL+"/MyModel/getMyModelingList4Designer";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, istyle_url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 网络访问失败
						loaing_istyle.setVisibility(View.GONE);
						// A failure hides the list and shows the error view. A later success
						// brings the list back through noData.
						ptrg_istyle.setVisibility(View.GONE);
						error_istyle.setVisibility(View.VISIBLE);
						ptrg_istyle.onRefreshComplete();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 网络访问成功
						System.out.println(arg0.result);
						// Loading and the pull animation end before the body is parsed, so they
						// end even when parsing fails.
						loaing_istyle.setVisibility(View.GONE);
						ptrg_istyle.onRefreshComplete();
						procressData(arg0.result);
					}
				});
	}
	
	/**
	 * 下载地址对应的内容存入本地
	 * @param url
	 * @throws IOException 
	 */
	private void saveUrlToLocal(String url) throws IOException {
		// Downloads url into the dynamic folder under the package-named folder in external
		// storage, as temp.jpg, deleting any earlier file first and recording the path in
		// pathFile. The body is copied in 1024-byte chunks until read returns -1.
		File sdcardPath = Environment.getExternalStorageDirectory();
		String path = sdcardPath.getAbsolutePath() + File.separator + activity.getPackageName() + File.separator + "dynamic";
		File file = new File(path);
		if (!file.exists()) { 
			file.mkdirs();
		}
		this.pathFile = path + File.separator + "temp.jpg";
		File f = new File(pathFile);
		if(f.exists()){
			f.delete();
		}
		try {
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			URL urlstr = new URL(url);
			URLConnection con = urlstr.openConnection();
			InputStream is = con.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			OutputStream os = new FileOutputStream(pathFile);
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
			os.close();
			is.close();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 将数据从服务器返回后进行数据填充
	 * @param result
	 */
	protected void procressData(String result) {
		try {
			JSONObject obt = new JSONObject(result);
			// Any status other than 200 shows the error view. A JSONException also shows the
			// error view, with loading already hidden.
			if(obt.optInt("status")==200){
				JSONObject object=obt.optJSONObject("data");
				// Kept for the pull-up page check in initView.
				totalPage=object.optInt("totalPage");
				String pageItems=object.optString("pageItems");
				List<DynamicPageItems> Dlist= FastJsonTools.getBeans(pageItems,DynamicPageItems.class);
				// Page 0 replaces the list. A later page is appended, and an empty later page only
				// adds a toast.
				if(PageNo==0){
					DesignerDynamicLists.clear();
				}else{
					if(Dlist.size()==0){
						ToastUtil.show(activity,"暂无更多数据");
					}
				}
				DesignerDynamicLists.addAll(Dlist);
				// The adapter already holds this list, so this call only forces the redraw.
				istyleAdapter.updateDate(DesignerDynamicLists);
				noData();
			}else{
				tv_no_istyle.setVisibility(View.GONE);
				ptrg_istyle.setVisibility(View.GONE);
				error_istyle.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tv_no_istyle.setVisibility(View.GONE);
			ptrg_istyle.setVisibility(View.GONE);
			error_istyle.setVisibility(View.VISIBLE);
		}
	}
	private void noData(){
		// An empty list shows the no-data text, and a non-empty one shows the list. Both branches
		// hide the error view, so a recovered load clears it.
		if(DesignerDynamicLists.size()<1){
			ptrg_istyle.setVisibility(View.GONE);
			error_istyle.setVisibility(View.GONE);
			tv_no_istyle.setVisibility(View.VISIBLE);
		}else{
			ptrg_istyle.setVisibility(View.VISIBLE);
			error_istyle.setVisibility(View.GONE);
			tv_no_istyle.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying a position removes a row. -1 is the default when the extra is
		// missing.
		if(requestCode == DYNAMIC_REQUEST && resultCode== DynamicDetailsActivity.RESULT_OK && data!=null){
			int pos=data.getIntExtra("position",-1);
			if(pos!=-1){
				// The extra is the raw row position, so 1 is subtracted as in the item click. When
				// the list becomes empty the adapter is not notified; the list view is hidden
				// instead.
				DesignerDynamicLists.remove(pos-1);
				if(DesignerDynamicLists.size()<=0){
					ptrg_istyle.setVisibility(View.GONE);
					error_istyle.setVisibility(View.GONE);
					tv_no_istyle.setVisibility(View.VISIBLE);
				}else{
					istyleAdapter.updateDate(DesignerDynamicLists);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
