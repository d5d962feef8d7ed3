/*
 * Loads one review by the remarkId passed in the intent and shows it: the avatar, submit time,
 * four ratings, text and an image grid. onCreate fetches the detail, and updateUI fills the views
 * once evaluateInfo arrives. The right button asks for confirmation and then calls hideRemark to
 * flip showStatus between 0 and 1; the local value changes only after the server accepts the
 * change. Leaving through the left button or the back key returns the current showStatus, so the
 * list screen can update its row.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evnenor.phone.boss.adapter.EvaluateDetailAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.EvaluateInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店评论详情
 */
public class MDEvaluateDetail extends BaseActivity implements View.OnClickListener {
	private Button btn_left, btn_right;
	private TextView tv_title, tv_name, tv_content, tv_time;
	private RatingBar ratingbar1, ratingbar2, ratingbar3, ratingbar4;
	private ImageView iv_head;
	private GridView gv_image;
	private EvaluateDetailAdapter mAdapter;
	private HttpHandler<String> httpHandler = null;
	private Dialog mDialog;
	/**
	 * title is the name shown in the header; pjname is shown in tv_name.
	 */
	private String title, pjname;

	/**
	 * Falls back to 0 when the intent carries no remarkId.
	 */
	private int remarkId;
	/**
	 * Null until getDetail succeeds; the button handlers check it, so the buttons do nothing
	 * before the data loads.
	 */
	private EvaluateInfo evaluateInfo;
	
	
	/**
	 * 图片下载默认配置
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_moren_ega_small) 
			.showImageForEmptyUri(R.drawable.img_moren_ega_small) 
			.showImageOnFail(R.drawable.img_moren_ega_small) 
			.cacheInMemory(true) 
			.cacheOnDisk(true)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_md_evaluate_detail);
		initUI();
		bindEvent();
		getDetail();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ratingbar1 = (RatingBar) findViewById(R.id.ratingbar1);
		ratingbar2 = (RatingBar) findViewById(R.id.ratingbar2);
		ratingbar3 = (RatingBar) findViewById(R.id.ratingbar3);
		ratingbar4 = (RatingBar) findViewById(R.id.ratingbar4);
		tv_content = (TextView) findViewById(R.id.tv_content);
		gv_image = (GridView) findViewById(R.id.gv_image);
		
	}

	@Override
	protected void bindEvent() {
		Intent intent = getIntent();
		remarkId = intent.getIntExtra("remarkId", 0);
		title = intent.getStringExtra("name");
		pjname = intent.getStringExtra("pjname");
		tv_title.setText("点评" + title);
		tv_name.setText(pjname);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		mDialog = LDialogs.alertProgress(this);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MDEvaluateDetail.this,MDEvaluateImagePager.class);
				// Splits the same comma list that updateUI gave the adapter, so the tapped
				// position indexes the same URL in the pager.
				String[] urls = evaluateInfo.images.split(",");
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
			
			
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The status is returned only when the detail has loaded; otherwise no result is set
			// and the caller sees a cancel.
			if (evaluateInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("status", evaluateInfo.showStatus);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.btn_right:
			if (evaluateInfo != null) {
				String title,content;
				if (evaluateInfo.showStatus == 0) {
					title = "是否屏蔽";
					content = "确定屏蔽该评价？";
				} else {
					title = "取消屏蔽";
					content = "确定取消屏蔽该评价？";
				}
				// The dialog text depends on the current state: 0 offers to hide the review, any
				// other value offers to unhide it.
				Dialogs.showTwoBtnDialog(this, title, content, new Dialogs.DialogClickListener(){

					@Override
					public void confirm() {
						// The target state is read when the user confirms, and is the opposite of
						// the current showStatus.
						if (evaluateInfo.showStatus == 0) {
							hideRemark(1);
						} else {
							hideRemark(0);
						}
					}

					@Override
					public void cancel() {
						
					}
					
				});
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through the left button so the same result is returned as with the
			// on-screen back button.
			btn_left.performClick();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 获取评论详情
	 */
	private void getDetail() {
		String url = Config.URL + "RemarkInfo/findDetail";
		RequestParams params = new RequestParams();
		params.addBodyParameter("remarkId", String.valueOf(remarkId));
		// Sends the logged-in user's id along with the review id.
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		RequestCallBack<String> mRequestCallBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int status = jsonObject.optInt("status");
					if (status == 200) {
						String result = jsonObject.optString("data");
						// The data field is parsed as a single EvaluateInfo, which updateUI then
						// displays.
						evaluateInfo = FastJsonTools.getBean(result, EvaluateInfo.class);
						updateUI();
					} else {
						Toast.makeText(MDEvaluateDetail.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MDEvaluateDetail.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(MDEvaluateDetail.this, "网络连接失败！");
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, mRequestCallBack);
	}

	private void updateUI() {
		if (evaluateInfo.showStatus == 0) {
			btn_right.setText("屏蔽");
		} else {
			btn_right.setText("已屏蔽");
		}
		ImageLoader.getInstance().displayImage(evaluateInfo.photo, iv_head, options);
		String time = evaluateInfo.remarkTime;
		// A time longer than 17 characters is shown as characters 0–9 and 10–16 joined by a space;
		// a shorter or empty time hides the time view.
		if (!TextUtils.isEmpty(time) && time.length() > 17) {
			String temptime1 = time.substring(0, 10);
			String temptime2 = time.substring(10, 17);
			tv_time.setText("提交时间：" + temptime1 + " " + temptime2);
		} else {
			tv_time.setVisibility(View.GONE);
		}
		ratingbar1.setRating(evaluateInfo.comRemark);
		// The environment and service scores are divided by two before display, so a stored 8
		// shows as 4; the other two scores are shown unchanged.
		ratingbar2.setRating(evaluateInfo.envRemark / 2);
		ratingbar3.setRating(evaluateInfo.serRemark / 2);

		ratingbar4.setRating(evaluateInfo.designerRemark);
		tv_content.setText(evaluateInfo.content);
		// With no images the grid gets no adapter and stays empty.
		if (evaluateInfo.images != null && !evaluateInfo.images.equals("")) {
			String[] images = evaluateInfo.images.split(",");
			mAdapter = new EvaluateDetailAdapter(this,images);
			gv_image.setAdapter(mAdapter);
		}
	}

	/**
	 * 屏蔽评论
	 * 
	 * @param showStatus 1 屏蔽，0 取消屏蔽
	 */
	private void hideRemark(final int showStatus) {
		String url = Config.URL + "RemarkInfo/hideRemark";
		RequestParams params = new RequestParams();
		params.addBodyParameter("remarkId", String.valueOf(remarkId));
		params.addBodyParameter("showStatus", String.valueOf(showStatus));
		RequestCallBack<String> mRequestCallBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int status = jsonObject.optInt("status");
					if (status == 200) {
						// The local state and button label change only on a 200 status, so the
						// status returned to the list matches what the server accepted.
						if (showStatus == 1) {
							evaluateInfo.showStatus = 1;
							btn_right.setText("已屏蔽");
						} else {
							evaluateInfo.showStatus = 0;
							btn_right.setText("屏蔽");
						}
					} else {
						if (showStatus == 1) {
							ToastUtil.show(MDEvaluateDetail.this, "屏蔽失败！");
						} else {
							ToastUtil.show(MDEvaluateDetail.this, "取消屏蔽失败！");
						}
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(MDEvaluateDetail.this, "网络连接失败！");
			}
		};

		// Replaces the handle held from getDetail, so onDestroy can cancel only this latest
		// request.
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, mRequestCallBack);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the tracked request only while it is still running, so it cannot report back to
		// a closed screen.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

}
