/*
 * Screen listing classroom videos in a grid with sticky group headers. onCreate builds the
 * progress dialog, finds the views and calls fillData. fillData wires the back button, starts the
 * POST request and then attaches a MyClassAdapter. A successful reply is flattened into
 * hasHeaderIdList, with at most three videos per group, each tagged with its group index and sort.
 * The item click and the adapter's "more" callback both index that same list by position to build
 * the next screen's extras.
 */
package com.evnenor.phone.boss.myclass;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.MyClassAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.VideoClassList;
import com.evnenor.phone.boss.entity.VideoList;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课堂
 */
public class MyClassActivity extends BaseActivity {
	private StickyGridHeadersGridView sgsg_myclass;
	private MyClassAdapter mAdapter;
	// 加入分组Id,用于显示
	private List<VideoList> hasHeaderIdList;
	/*
	 * 进度条对话框
	 */
	private Dialog mDialog;
	private Button ib_myclass_back;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclass);
		// Created before the request is started so that onStart can show it.
		mDialog = LDialogs.alertProgress(this);
		initView();
		fillData();
	}

	private void initView() {
		// 返回按钮
		ib_myclass_back = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		sgsg_myclass = (StickyGridHeadersGridView) findViewById(R.id.sgsg_myclass);
	}

	private void fillData() {
		// Created once here and only appended to, so the positions passed back by the grid and the
		// adapter refer into it.
		hasHeaderIdList = new ArrayList<VideoList>();
		ib_myclass_back.setVisibility(View.VISIBLE);
		tv_title.setText("完美学堂");
		ib_myclass_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//加载数据
		getDataFromNet();
		
		mAdapter = new MyClassAdapter(this, new MyClassAdapter.RecommendAdapterBack() {
			@Override
			public void clickMore(int position) {
				//在myclassAdapter中点击推荐的“更多”
				Intent intent = new Intent(MyClassActivity.this,ShowAllActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("showall_title", hasHeaderIdList.get(position).getSortName());
				bundle.putString("showall_sortId", hasHeaderIdList.get(position).getSortId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		sgsg_myclass.setAdapter(mAdapter);


		sgsg_myclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击item跳转到视频详情界面
				Intent intent = new Intent(MyClassActivity.this,VideoDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", hasHeaderIdList.get(position).getName());
				bundle.putString("contentID", hasHeaderIdList.get(position).getContentID());//视频的contentID
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});


	}
	/**
	 * 加载数据
	 */
	private void getDataFromNet() {
		String url=Config.URL+"MovieSource/findOneSortAndMovie" ;
		RequestParams params=new RequestParams();
//		groupCode 集团编码
		params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		// The dialog is shown on start and is dismissed on both success and failure, before any
		// parsing.
		RequestCallBack<String> callBack=new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				//关闭进度条对话框
				mDialog.dismiss();
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					//解析数据
					
					if (jsonObject.optInt("status")==200) {
						String result= jsonObject.optString("data");
						//将result转换成list集合
						List<VideoClassList> classList = FastJsonTools.getBeans(result, VideoClassList.class);
							
						// Each group adds at most three videos: groups of 5 and 2 videos yield
						// five entries with group ids 0, 0, 0, 1, 1.
						for (int i = 0; i < classList.size(); i++) {
							List<VideoList> lists=classList.get(i).getList();
							int size=lists.size();
							//只显示三个
							if (size>2) {
								// Caps the loop at three entries; sizes of two or fewer are used
								// as they are.
								size=3;
							}
							for(int j=0;j<size;j++){
								VideoList videoList=lists.get(j);
								videoList.setGroupId(i);//分组id
								videoList.setSortId(classList.get(i).getSortId());
								videoList.setSortName(classList.get(i).getSortName());
								// Marks the entry when its group has more than three videos in
								// total; otherwise show keeps whatever value the bean already
								// held.
								if (classList.get(i).getTotalCount()>3) {
									videoList.setShow(true);
								}
								hasHeaderIdList.add(videoList);
							}
						}
						// 发送数据添加适配器
						mAdapter.updateDate(hasHeaderIdList);
					}else if (jsonObject.has("error")) {
						JSONObject object=jsonObject.optJSONObject("error");
						if (object!=null && object.has("errorMsg")) {
							String msg = object.optString("errorMsg");
							if (msg != null){
								ToastUtil.show(MyClassActivity.this, msg);
							}
						}
						
					}
					
					
				} catch (JSONException e) {
					// A malformed reply is only logged, and the dialog is already closed at this
					// point.
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				
			}
		};
		// Sends the request through the shared HttpTaskManager, with the group code from the boss
		// info as its single body parameter.
		HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	
}
