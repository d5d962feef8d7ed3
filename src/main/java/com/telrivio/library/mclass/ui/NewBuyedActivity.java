/*
 * Shows the user's purchased videos in a grid, loaded in one request with no paging. onCreate runs
 * initUI, then bindEvent, which creates the backing list and adapter before starting the first
 * request. The response handler refills that same list and refreshes the adapter. A shared message
 * view shows network errors, a bad status and the empty case in place of the grid, and its retry
 * reloads everything. Tapping an item opens the video details screen when the item has a content
 * id.
 */
package com.telrivio.library.mclass.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.NewVideoItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 已购
 */
public class NewBuyedActivity extends BaseActivity implements OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private GridView gv_buyed;//已购
	private List<NewVideoItem> newvideolist;//新的
	private BuyedAdapter adapter;
	private NetMessageView view_buye_netmessage;
	private View progress;
	private ImageView progress_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_buyedui);
		initUI();
		bindEvent();
	}
	
	private void getDataromNet() {
		// With no network the grid is hidden and the error is shown directly. Loading is closed
		// here because no request callback will run.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			String url = "http://api.example/evnenor/perfectSchool/findMovieBox";// 获取已购列表
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this,
					"userUsreid"));
			// The body is taken as a raw string and parsed in procressData, so malformed JSON
			// reaches its catch block and shows the same data error as a non-200 status.
			x.http().get(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					view_buye_netmessage.setVisibility(View.VISIBLE);
					view_buye_netmessage.showNetError();
					gv_buyed.setVisibility(View.GONE);
				}

				@Override
				public void onFinished() {
					// Runs after success and failure alike, so the loading indicator is always
					// closed once a request ends.
					hideLoading(progress, progress_image);
				}

				@Override
				public void onSuccess(String arg0) {
					LogUtil.i(arg0);
					procressData(arg0);
				}
			});
		} else {
			hideLoading(progress, progress_image);
			view_buye_netmessage.setVisibility(View.VISIBLE);
			view_buye_netmessage.showNetError();
			gv_buyed.setVisibility(View.GONE);
		}

	}

	protected void procressData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if(object.optInt("status")==200){
				JSONObject obt = object.optJSONObject("data");
				String pageItems = obt.optString("pageItems");
				List<NewVideoItem> nl = FastJsonTools.getBeans(pageItems, NewVideoItem.class);
				// Each successful response replaces the list contents instead of appending. The
				// list is the same object the adapter holds, so the adapter already sees the new
				// rows and upDateList then redraws the grid.
				newvideolist.clear();
				newvideolist.addAll(nl);
				adapter.upDateList(newvideolist);
				noData();
			}else{
				view_buye_netmessage.setVisibility(View.VISIBLE);
				view_buye_netmessage.showNetError(getResources().getString(R.string.data_error));
				gv_buyed.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			view_buye_netmessage.setVisibility(View.VISIBLE);
			view_buye_netmessage.showNetError(getResources().getString(R.string.data_error));
			gv_buyed.setVisibility(View.GONE);
		}
	}

	private void noData() {
		// An empty result hides the grid and shows the empty message. Otherwise the grid is shown
		// again, which also undoes a hide left by an earlier error.
		if (newvideolist.size() <= 0) {
			view_buye_netmessage.setVisibility(View.VISIBLE);
			view_buye_netmessage.showEmpty();
			gv_buyed.setVisibility(View.GONE);
		} else {
			gv_buyed.setVisibility(View.VISIBLE);
			view_buye_netmessage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_refresh) {
			view_buye_netmessage.setVisibility(View.GONE);
			showLoading(progress, progress_image);
			getDataromNet();
		}
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.dsjt_yg));
		gv_buyed = (GridView) findViewById(R.id.gv_buyed);
		view_buye_netmessage = (NetMessageView) findViewById(R.id.view_buye_netmessage);
		progress = findViewById(R.id.buyed_progress);
		progress_image = (ImageView) progress.findViewById(R.id.progress_image);
		gv_buyed.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Items without a contentID are not opened, and a toast is shown instead.
				// Otherwise the title and contentID are passed to the details screen in a bundle.
				if (!TextUtils.isEmpty(newvideolist.get(position).contentID)) {
					Intent intent = new Intent(NewBuyedActivity.this,
							VideoDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", newvideolist.get(position).name);
					bundle.putString("contentID",
							newvideolist.get(position).contentID);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastUtils.showShort(
							getApplicationContext(),
							getResources().getString(
									R.string.dsjt_bofangyuanweikong));
				}
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		// Retry hides the message view, shows loading and repeats the whole request.
		view_buye_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				view_buye_netmessage.setVisibility(View.GONE);
				showLoading(progress, progress_image);
				getDataromNet();
			}
		});
		// The list must exist before the adapter and the item click listener use it. It is created
		// only once, so a repeated call keeps the existing rows.
		if (newvideolist == null) {
			newvideolist = new ArrayList<NewVideoItem>();
		}
		adapter = new BuyedAdapter(newvideolist);
		gv_buyed.setAdapter(adapter);
		showLoading(progress, progress_image);
		getDataromNet();
	}
	/***
	 * 已购adapter
	 */
	class BuyedAdapter extends BaseAdapter {
		private List<NewVideoItem> list;

		private BuyedAdapter(List<NewVideoItem> mList) {
			// Keeps a reference to the list it is given, not a copy, so changes made in
			// procressData show up in getCount and getView.
			this.list = mList;
		}

		public void upDateList(List<NewVideoItem> mList) {
			// A null list is ignored, so the adapter keeps its previous rows.
			if (mList != null) {
				this.list = mList;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused. The ViewHolder stored as the view's tag
			// keeps the two child views, so recycled rows skip findViewById.
			if (view == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.mclass_item_myclass_content, null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) view
						.findViewById(R.id.iv_myclass_content);
				holder.tv_name = (TextView) view
						.findViewById(R.id.tv_myclass_content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// An empty picFile shows the bundled placeholder, which also replaces any image left
			// on a recycled row.
			if(!TextUtils.isEmpty(list.get(position).picFile)){
				ImageLoader.getInstance().displayImage(list.get(position).
						picFile, holder.iv_head);
			}else{
				holder.iv_head.setImageResource(R.drawable.img_moren_picture_small);
			}
			holder.tv_name.setText(list.get(position).name);
			return view;
		}
	}

	/**
	 * Cached child views of one grid cell, stored in that cell's tag.
	 */
	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
	}
}
