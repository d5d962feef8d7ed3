/*
 * Lists the albums from one GET request and routes taps to EleGalleryListUI. onCreate finds the
 * views, then bindEvent wires clicks and the adapter and starts the first load. getData replaces
 * the album list on status 200 and switches between the list and the message view. Any other
 * status, or a request error, shows the error message, whose refresh reruns the same request. The
 * adapter reads the albums field at each call, so replacing the list and notifying is enough to
 * redraw it.
 */
package com.telrivio.library.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.gallery.bean.EleGalleryItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The electronic gallery the home tab opens: the albums the user may browse (cover, title, count,
 * valid-until date). An album opens EleGalleryListUI with flag 1; "my collection" opens it with
 * flag 2.
 */
public class EleGalleryUI extends BaseActivity implements View.OnClickListener {

	private ListView lv_egall;
	private NetMessageView view_egall_netmessage;
	/**
	 * Replaced whole by getData rather than changed in place. The adapter always reads whatever
	 * this field holds.
	 */
	private List<EleGalleryItem> albums = new ArrayList<EleGalleryItem>();
	private AlbumAdapter adapter = new AlbumAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_elegallery_ui);
		initUI();
		// The order matters: bindEvent uses the views that initUI looks up.
		bindEvent();
	}

	@Override
	protected void initUI() {
		lv_egall = (ListView) findViewById(R.id.lv_egall);
		view_egall_netmessage = (NetMessageView) findViewById(R.id.view_egall_netmessage);
	}

	@Override
	protected void bindEvent() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		lv_egall.setAdapter(adapter);
		lv_egall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One row per album, so position indexes albums directly.
				EleGalleryItem album = albums.get(position);
				Intent intent = new Intent(EleGalleryUI.this, EleGalleryListUI.class);
				// Flag 1 opens a single album by id, with its title and limit date; flag 2, from
				// the right button, sends no album.
				intent.putExtra("flag", 1);
				intent.putExtra("id", album.id);
				intent.putExtra("title", album.title);
				intent.putExtra("limittime", album.limitDate);
				startActivity(intent);
			}
		});
		view_egall_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				getData();
			}
		});
		// The first load starts only once the list and the refresh listener are wired.
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams("http://api.example/evnenor//CoolAlbum/getCoolAlbumList");
		// The user id is read from shared preferences under the key exactly as spelled here.
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("pageSize", "9999");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// Any status other than 200 is shown the same way as a network failure.
				if (result.optInt("status") == 200) {
					// The field gets a new list, and notifyDataSetChanged then makes the adapter
					// read it.
					albums = FastJsonTools.getBeans(result.optJSONObject("data").optString("pageItems"), EleGalleryItem.class);
					adapter.notifyDataSetChanged();
					boolean empty = albums.isEmpty();
					// An empty result hides the list and shows the message view in its empty
					// state.
					lv_egall.setVisibility(empty ? View.GONE : View.VISIBLE);
					view_egall_netmessage.setVisibility(empty ? View.VISIBLE : View.GONE);
					if (empty) {
						view_egall_netmessage.showEmpty();
					}
				} else {
					showError();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showError();
			}

			// Cancel and finish do nothing, so a cancelled request leaves the screen as it was.
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void showError() {
		lv_egall.setVisibility(View.GONE);
		view_egall_netmessage.setVisibility(View.VISIBLE);
		view_egall_netmessage.showNetError(getString(R.string.data_error));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_right) {
			Intent intent = new Intent(this, EleGalleryListUI.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled row is offered.
				convertView = View.inflate(EleGalleryUI.this, R.layout.mjj_elegallery_item, null);
			}
			EleGalleryItem album = albums.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(album.title);
			((TextView) convertView.findViewById(R.id.tv_egall_count)).setText(
					getString(R.string.dzhc_gong) + album.picCount + getString(R.string.dzhc_zhang));
			// Keeps the first ten characters. A null or shorter value blanks the line, label
			// included.
			String limit = album.limitDate == null || album.limitDate.length() < 10 ? "" : album.limitDate.substring(0, 10);
			((TextView) convertView.findViewById(R.id.tv_egall_limittime)).setText(
					limit.isEmpty() ? "" : getString(R.string.dzhc_youxiaoqizhi) + limit);
			// The cover loads into the row's ImageView, which may be a recycled one.
			ImageLoader.getInstance().displayImage(album.picFile, (ImageView) convertView.findViewById(R.id.iv_egall_pic));
			return convertView;
		}
	}
}
