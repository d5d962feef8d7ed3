/*
 * Shows the finished downloads, lets the user play one or pick several for deletion, and deletes
 * the picked files and their records. On each resume, initData reads the finished list from the
 * DownloadManager that DownloadService provides and builds a new adapter. It also registers this
 * fragment with DownloadingFragment, so a download that succeeds there makes this list re-read
 * itself through update. The host DownloadActivity turns delete mode on and off with
 * updateByDelete, fills or empties the selection with selectAllVideo and notSelectAllVideo, and
 * starts removal with deleteDownloadTask. The selection lives in deletePageItems: the adapter
 * reads it to draw check marks, and doDelete empties it after removing each picked entry.
 */
package com.evnenor.phone.boss.myclass.loadvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.Dialogs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DownloadedFragment extends Fragment implements
		View.OnClickListener, DownloadingFragment.UpdateLoadedInterface {

	private DownloadActivity activity;
	private DownloadManager downloadManager;
	private ListView download_list;
	private DownloadListAdapter downloadListAdapter;
	/**
	 * Finished downloads as last read from the manager. initData and update replace this list
	 * rather than edit it, and the adapter and click handler read it through this field, so a new
	 * list shows as soon as the adapter is notified.
	 */
	private List<DownloadInfo> downloadFinish;
	private ButtonCallback callback;


	/**
	 * Entries picked for deletion. Each add first checks contains, which compares with
	 * DownloadInfo.equals, so no entry appears twice. The list is emptied when delete mode ends
	 * and after doDelete.
	 */
	private ArrayList<DownloadInfo> deletePageItems = new ArrayList<DownloadInfo>();

	public List<DownloadInfo> getDownloadFinish() {
		return downloadFinish;
	}

	/**
	 * The activity must be a DownloadActivity, or the cast throws ClassCastException; onAttach
	 * sets the field again from the attaching activity.
	 */
	public DownloadedFragment(Activity activity, ButtonCallback callback){
		this.activity = (DownloadActivity) activity;
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.download_list, container, false);
		download_list = (ListView) rootView.findViewById(R.id.download_list);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (DownloadActivity) activity;
		super.onAttach(activity);
	}


	@Override
	public void onResume() {
		initData();
		super.onResume();
	}

	public void initData(){

		// Puts this fragment in DownloadingFragment's static listener slot, whose update call
		// follows each successful download.
		DownloadingFragment.setUpdateLoaded(this);
		downloadManager = DownloadService.getDownloadManager(activity);
		downloadFinish = downloadManager.getDownloadFinish();
		activity.updateUI(downloadFinish);
		downloadListAdapter = new DownloadListAdapter(activity);
		download_list.setAdapter(downloadListAdapter);
	    // ListView 设置 item点击事件
		download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes downloadFinish directly, as getItem does. In delete mode a
				// tap toggles the entry in the selection; otherwise it opens the local player with
				// the saved path and name.
				DownloadInfo downloadFinishInfo = downloadFinish.get(position);
				if (downloadListAdapter.isDelete) {
					downloadListAdapter.addOrRemoveFeedbackVo(downloadFinishInfo);
				}else {
					//跳转到视频播放页面
					LocalVideoPlayerActivity.start(getActivity(), downloadFinishInfo.getFileSavePath(), downloadFinishInfo.getFileName());
				}
				
			}
		});
	}



	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 更新UI
	 */
	@Override
	public void update() {
		    
			// downloadManager must already be set by initData. Because the adapter reads the outer
			// field on every call, notifying it is enough to show the re-read list.
			downloadFinish = downloadManager.getDownloadFinish();
			downloadListAdapter.notifyDataSetChanged();
	}

	private class DownloadListAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		private final Context mContext;
		private boolean isDelete;
		//图片加载和显示工具
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		private DownloadListAdapter(Context context){
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
			imageLoader = ImageLoader.getInstance();
			// A missing icon URI and a failed load both show the same placeholder; images are
			// cached in memory and on disk and decoded as RGB_565.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.pic_tx)
			.showImageOnFail(R.drawable.pic_tx)
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
		}
		
		/**
		 * Merges the given entries into the fragment's selection, skipping ones already there;
		 * null empties the selection. It does not redraw the rows.
		 */
		public void SetDeletePageItems(List<DownloadInfo> deletePageItems) {
			if (deletePageItems == null) {
				DownloadedFragment.this.deletePageItems.clear();
			} else {
				// 把当前页面选中的对象加入删除数据集
				int size = deletePageItems.size();
				for (int i = 0; i < size; i++) {
					DownloadInfo temp = deletePageItems.get(i);
					if (!DownloadedFragment.this.deletePageItems
							.contains(temp)) {
						DownloadedFragment.this.deletePageItems.add(temp);
						
					}
				}
			}
		}

		
		/**
		 * 
		 * @Description 把对象加入数据集或者是对应的对象移除数据集，执行删除功能
		 */
		public void addOrRemoveFeedbackVo(DownloadInfo pageItems) {
			if (!DownloadedFragment.this.deletePageItems.contains(pageItems)) {
				
				DownloadedFragment.this.deletePageItems.add(pageItems);
			} else {
				
				DownloadedFragment.this.deletePageItems.remove(pageItems);
			}
			// Color is called whenever the picked count differs from the list size: with 2 of 5
			// picked it fires, with all 5 picked it does not. The redraw that follows updates the
			// tapped row's check mark.
			if (deletePageItems.size() != downloadFinish.size()) {
				callback.Color();
			}
			notifyDataSetChanged();
		}
		
		public void isDelete(boolean b){
			isDelete = b;
		}

		@Override
		public int getCount() {
			return downloadFinish.isEmpty() ? 0 : downloadFinish.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadFinish.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder viewHolder = null;
			if (convertView == null) {
				viewHolder = new holder();
				convertView = mInflater.inflate(R.layout.item_download_finish,
						null);
				viewHolder.item_shop_left_image = (ImageView) convertView
						.findViewById(R.id.item_shop_left_image);
				viewHolder.movie_item_name = (TextView) convertView
						.findViewById(R.id.movie_item_name);
				viewHolder.movie_item_leadingRole = (TextView) convertView
						.findViewById(R.id.movie_item_leadingRole);
				viewHolder.item_shop_right_qualty_image = (ImageView) convertView
						.findViewById(R.id.item_shop_right_qualty_image);
				viewHolder.item_download_check_image = (ImageView) convertView
						.findViewById(R.id.item_download_check_image);
			
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (holder) convertView.getTag();
			}
			DownloadInfo downloadInfo = downloadFinish.get(position);
			//设置图片
			imageLoader.displayImage(downloadInfo.getIconName(), viewHolder.item_shop_left_image, options);
			String title = downloadInfo.getFileName();
			if (title != null) {
				viewHolder.movie_item_name.setText(title);
			}
			// The check image shows only in delete mode, with the selected or default background
			// depending on whether this entry is picked; otherwise it is removed from the layout.
			if (isDelete) {
				viewHolder.item_download_check_image.setVisibility(View.VISIBLE);
				if (deletePageItems.contains(downloadInfo)) {
					viewHolder.item_download_check_image.setBackgroundResource(R.drawable.btn_choose_selected);
				}else {
					viewHolder.item_download_check_image.setBackgroundResource(R.drawable.btn_choose_default);
				}
			}else {
				viewHolder.item_download_check_image.setVisibility(View.GONE);
				
			}
			// 计算单位换算
			double a = downloadInfo.getFileLength();
			// Bytes to decimal megabytes: 2,500,000 bytes gives 2.5, shown as "2.50 MB".
			double b = a / 1000/1000;

			viewHolder.movie_item_leadingRole.setText(String.format("%.2f", b)+ " MB");

			return convertView;
		}

	}

	static class holder {
		private ImageView item_shop_left_image;
		private TextView movie_item_name;
		private TextView movie_item_leadingRole;
		private ImageView item_shop_right_qualty_image;
		private ImageView item_download_check_image;
	}

	public interface ButtonCallback {
		public void Color();
	}
	/**
	 * 是否删除
	 */
	public void updateByDelete(Boolean b) {
		// Leaving delete mode drops the whole selection, while entering it keeps earlier picks.
		// Before the first onResume the adapter is still null, so only the selection changes.
		if (!b) {
			deletePageItems.clear();
		}
		if (downloadListAdapter != null) {
			downloadListAdapter.isDelete(b);
			downloadListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 删除下载任务
	 */
	public void deleteDownloadTask() {
		// The count is taken before the dialog opens, so doDelete walks exactly the entries picked
		// now; with none picked, only a toast appears.
		final int size = deletePageItems.size();
		if (size == 0) {
			Toast.makeText(activity, "请选择文件", Toast.LENGTH_SHORT).show();
			return;
		}
		Dialogs.showTwoBtnDialog(activity, "温馨提示：", "是否确定删除该视频？", new Dialogs.DialogClickListener() {

			@Override
			public void confirm() {
				doDelete(size);
			}

			@Override
			public void cancel() {

			}
		});

	}

	protected void doDelete(int size) {
		// For each picked entry, this deletes the saved file if it exists and then the manager's
		// record. A DbException is printed and the loop goes on to the next entry.
		for (int i = 0; i < size; i++) {
			
			DownloadInfo downloadInfo = deletePageItems.get(i);
			//删除视频文件
			String fileSavePath = downloadInfo.getFileSavePath();
			File file = new File(fileSavePath);
			if (file.exists()) {
				file.delete();
			}
			//删除数据库中下载记录
			try {
				downloadManager.removeDownload(downloadInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}
		// Once the loop ends, the selection is emptied and the list is re-read. The activity is
		// told to hide its delete views and is given the shortened list.
		deletePageItems.clear();
		update();
		activity.hintDeleteView();
		activity.updateUI(downloadFinish);
	}
	/**
	 * 选择全部
	 */
	public void selectAllVideo(List<DownloadInfo> deletePageItems2) {
		// Adds each given entry that is not yet picked, then redraws; a null list instead empties
		// the selection without a redraw.
		if (deletePageItems2 != null) {
			int size = deletePageItems2.size();
			for (int i = 0; i < size; i++) {
				DownloadInfo temp = deletePageItems2.get(i);
				if (!deletePageItems.contains(temp)) {
					deletePageItems.add(temp);
				}
			}
			downloadListAdapter.notifyDataSetChanged();
		} else {
			deletePageItems.clear();
		}
	}
	/**
	 * 全部取消
	 */
	public void notSelectAllVideo(List<DownloadInfo> downlist) {
		// Removes each given entry from the selection, then redraws; null empties the selection
		// without a redraw.
		if (downlist != null) {
			int size = downlist.size();
			for (int i = 0; i < size; i++) {
				DownloadInfo temp = downlist.get(i);
				if (deletePageItems.contains(temp)) {
					deletePageItems.remove(temp);
				}
			}
			downloadListAdapter.notifyDataSetChanged();
		} else {
			deletePageItems.clear();
		}
		
	}
}
