/*
 * Shows a grid of videos belonging to one sort id. onCreate reads the title and sortId from the
 * intent extras, initView binds the views, and fillData wires the back button and item clicks and
 * starts a POST request. A successful response fills allVideolist and installs a new adapter. That
 * list is shared by the callback, the adapter and the click listener, and it stays null until the
 * first successful response.
 */
package com.evnenor.phone.boss.myclass;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.VideoList;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAllActivity extends BaseActivity {

	private GridView gv_showall;
	private Button ib_showall_back;

	private String title;
	private String sortId;
	private List<VideoList> allVideolist;

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showall);
		// The dialog is created here because the request's onStart shows it, and onStart can run
		// as soon as fillData sends the request.
		mDialog = LDialogs.alertProgress(this);

		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with both keys set.
		Bundle extras = intent.getExtras();
		title = extras.getString("showall_title");
		sortId = extras.getString("showall_sortId");
		
		// initView must run before fillData, because fillData uses the button and grid fields that
		// initView assigns.
		initView();
		fillData();
	}

	private void initView() {
		ib_showall_back = (Button) findViewById(R.id.btn_left);
		TextView tv_showall_title = (TextView) findViewById(R.id.tv_title);
		tv_showall_title.setText(title);
		gv_showall = (GridView) findViewById(R.id.gv_showall);
	}

	private void fillData() {
		// 返回按钮
		ib_showall_back.setVisibility(View.VISIBLE);
		ib_showall_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowAllActivity.this.finish();
			}
		});

		getDataFromNet();

		// Grid items exist only after the adapter is set, and that happens after allVideolist is
		// assigned, so the position always indexes into the loaded list.
		gv_showall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Intent intent = new Intent(ShowAllActivity.this,
						VideoDetailsActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("title", allVideolist.get(position)
						.getName());
				bundle.putString("contentID", allVideolist.get(position)
						.getContentID());
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});
	}

	private void getDataFromNet() {
		// 更多视频地址
		String path = Config.URL + "MovieSource/findByOneSort";
		RequestParams params = new RequestParams();
		// Sends the sort id as a form field. It is null if the extra was absent.
		params.addBodyParameter("sortId", sortId);
		RequestCallBack<String> reqBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtils.i(result.result);
				// The dialog is dismissed in both onSuccess and onFailure, so it never stays on
				// screen after a reply.
				mDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result.result);
					// optInt yields 0 when "status" is missing, so such a reply takes the error
					// branch.
					int status = jsonObject.optInt("status");
					if (status == 200) {
						// A 200 reply is expected to carry a "data" object whose "pageItems"
						// string holds the JSON array of videos.
						JSONObject jsonObject2 = jsonObject
								.optJSONObject("data");
						String pageItems = jsonObject2.optString("pageItems");
						allVideolist = FastJsonTools.getBeans(pageItems,
								VideoList.class);
						// Each success builds a new adapter over the freshly assigned list and
						// replaces any earlier one.
						gv_showall.setAdapter(new MyShowAllAdapter());
					} else {
						JSONObject jsonObject3 = jsonObject
								.optJSONObject("error");
						// The error object is optional; without it the failure is silent.
						if (jsonObject3 != null) {
							String errorMsg = jsonObject3.optString("errorMsg");
							ToastUtil.show(ShowAllActivity.this, errorMsg);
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
		HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, path, params,
				reqBack);
	}

	/**
	 * Reads allVideolist directly, so getCount depends on the list having been assigned before the
	 * adapter was created.
	 */
	public class MyShowAllAdapter extends BaseAdapter {

		private MyClassContentHolder contentHolder;

		@Override
		public int getCount() {
			return allVideolist.size();
		}

		@Override
		public Object getItem(int position) {
			// The item and id are placeholders; the click listener reads allVideolist by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Holder pattern: a new row inflates the layout and caches its two views in the tag,
			// and a recycled row reuses that tag.
			if (convertView == null) {
				convertView = View.inflate(ShowAllActivity.this
						.getApplicationContext(),
						R.layout.item_myclass_content, null);
				// The field is overwritten on every call and is only meaningful within the current
				// getView.
				contentHolder = new MyClassContentHolder();
				contentHolder.iv_myclass_content = (ImageView) convertView
						.findViewById(R.id.iv_myclass_content);
				contentHolder.tv_myclass_content = (TextView) convertView
						.findViewById(R.id.tv_myclass_content);

				convertView.setTag(contentHolder);
			} else {
				contentHolder = (MyClassContentHolder) convertView.getTag();
			}

			// 创建实例
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The image and name are rebound on every call, so a recycled row never keeps the
			// previous item's content.
			imageLoader.displayImage(allVideolist.get(position).getPicFile(),
					contentHolder.iv_myclass_content);

			contentHolder.tv_myclass_content.setText(allVideolist
					.get(position).getName());

			return convertView;
		}

	}

	class MyClassContentHolder {
		ImageView iv_myclass_content;
		TextView tv_myclass_content;
	}
}
