/*
 * Lists finished video downloads from DownloadManager. A tap plays the local file, but in delete
 * mode a tap toggles the item's selection instead. The host, which onAttach casts to
 * NewloadActivity, switches modes through updateByDelete and can read getItemCount. The selection
 * lives in deletePageItems, which the adapter checks on each bind to draw the check mark.
 * Confirming a delete removes each selected record and its file, reloads the list and leaves
 * delete mode; onResume also reloads, so downloads finished elsewhere appear when the screen
 * returns.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.mclass.load.DownloadManager;
import com.telrivio.library.mclass.load.DownloadService;
import com.telrivio.library.mclass.ui.LocalVideoPlayerActivity;
import com.telrivio.library.mclass.ui.NewloadActivity;
import com.telrivio.library.utils.AnimationUtil;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的视频：点击播放本地文件；编辑时可选中删除（记录和文件一起删除）
 */
public class NewLoadedFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Host activity; attaching to any other activity type throws ClassCastException in onAttach.
	 */
	private NewloadActivity activity;
	private View mView;
	private ListView lv_new_load;
	private NetMessageView view_new_load_netmessage;
	private LinearLayout ll_new_loaddelete;
	private TextView tv_new_load_quanxuan;
	private TextView tv_new_load_delete;
	private DownloadManager downloadManager;
	/**
	 * Replaced by a fresh list from DownloadManager on every updateList; click positions index
	 * straight into it.
	 */
	private List<DownloadInfo> loadedList = new ArrayList<DownloadInfo>();
	/**
	 * Items picked in delete mode. Its size is compared with loadedList for select-all, and it is
	 * emptied when leaving delete mode or after a delete.
	 */
	private ArrayList<DownloadInfo> deletePageItems = new ArrayList<DownloadInfo>();
	private LoadedAdapter loadedAdapter;
	/**
	 * When true, rows show their check box and taps select rather than play.
	 */
	private boolean isDelete;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (NewloadActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mclass_loading_list, null);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// updateList calls getString, which needs the fragment to be attached, so it runs only
		// while added.
		if (isAdded()) {
			updateList();
		}
	}

	/**
	 * Fetches the finished list, swaps the list and empty message by count, and sets a new adapter
	 * so the ListView rebinds every row from the fresh loadedList.
	 */
	protected void updateList() {
		downloadManager = DownloadService.getDownloadManager(activity);
		loadedList = downloadManager.getDownloadFinish();
		// With zero finished downloads the list hides and the message view shows the no-video
		// text.
		if (loadedList.size() < 1) {
			lv_new_load.setVisibility(View.GONE);
			view_new_load_netmessage.setVisibility(View.VISIBLE);
			view_new_load_netmessage.showEmpty(getString(R.string.dsjt_novideoed));
		} else {
			lv_new_load.setVisibility(View.VISIBLE);
			view_new_load_netmessage.setVisibility(View.GONE);
		}
		loadedAdapter = new LoadedAdapter();
		lv_new_load.setAdapter(loadedAdapter);
	}

	/**
	 * Returns 0 before the first updateList, while no adapter exists yet.
	 */
	public int getItemCount() {
		return loadedAdapter != null ? loadedAdapter.getCount() : 0;
	}

	/**
	 * Both labels reset to their plain texts in either direction. Leaving the mode drops the
	 * selection, so entering it again starts with nothing checked.
	 */
	public void updateByDelete(boolean isShow) {
		isDelete = isShow;
		if (isShow) {
			AnimationUtil.translateFromUp(ll_new_loaddelete);
		} else {
			AnimationUtil.translateToBelow(ll_new_loaddelete);
			deletePageItems.clear();
		}
		tv_new_load_quanxuan.setText(getString(R.string.dsjt_quanxuan));
		tv_new_load_delete.setText(getString(R.string.dsjt_shanchu));
		if (loadedAdapter != null) {
			loadedAdapter.notifyDataSetChanged();
		}
	}

	private void updateDeleteText() {
		// The label switches to "cancel select all" only when every item is picked. For example, 3
		// of 3 selected shows cancel, while 2 of 3 shows select-all and the delete label gains
		// "(2)".
		tv_new_load_quanxuan.setText(getString(deletePageItems.size() == loadedList.size()
				? R.string.dsjt_quxiaoquanxuan : R.string.dsjt_quanxuan));
		tv_new_load_delete.setText(deletePageItems.isEmpty() ? getString(R.string.dsjt_shanchu)
				: getString(R.string.dsjt_shanchu) + "(" + deletePageItems.size() + ")");
		loadedAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_new_load_quanxuan) {
			// Tapping with everything already chosen clears the selection; otherwise it selects
			// every loaded item.
			boolean all = deletePageItems.size() == loadedList.size();
			deletePageItems.clear();
			if (!all) {
				deletePageItems.addAll(loadedList);
			}
			updateDeleteText();
		} else if (v.getId() == R.id.tv_new_load_delete) {
			// An empty selection only shows a toast, and no dialog opens.
			if (deletePageItems.size() < 1) {
				ToastUtils.showShort(activity, getString(R.string.dsjt_xuanzeshipin));
				return;
			}
			BaseDialogs.showTwoBtnDialog(activity, getString(R.string.dsjt_querenshanchu) + "？", "",
					new BaseDialogs.DialogClickListener() {
						@Override
						public void confirm() {
							try {
								// Each record is removed before its file is deleted. A DbException
								// from removeDownload ends the loop at that item and is caught
								// below, so the refresh after it still runs.
								for (DownloadInfo info : deletePageItems) {
									downloadManager.removeDownload(info);
									File file = new File(info.getFileSavePath());
									// The exists check skips files that are already gone; the
									// result of delete is not checked.
									if (file.exists()) {
										file.delete();
									}
								}
							} catch (DbException e) {
							}
							deletePageItems.clear();
							// Reloads first, then leaves delete mode, which hides the action bar
							// and redraws the rows without check boxes.
							updateList();
							updateByDelete(false);
						}

						@Override
						public void cancel() {
						}
					});
		}
	}

	@Override
	protected void initUI() {
		lv_new_load = (ListView) mView.findViewById(R.id.lv_new_load);
		view_new_load_netmessage = (NetMessageView) mView.findViewById(R.id.view_new_load_netmessage);
		ll_new_loaddelete = (LinearLayout) mView.findViewById(R.id.ll_new_loaddelete);
		tv_new_load_quanxuan = (TextView) mView.findViewById(R.id.tv_new_load_quanxuan);
		tv_new_load_delete = (TextView) mView.findViewById(R.id.tv_new_load_delete);
	}

	@Override
	protected void bindEvent() {
		tv_new_load_quanxuan.setOnClickListener(this);
		tv_new_load_delete.setOnClickListener(this);
		lv_new_load.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownloadInfo info = loadedList.get(position);
				if (isDelete) {
					// A successful remove deselects the item, and otherwise it is added, so each
					// tap flips its state. Matching uses equals, which DownloadInfo does not
					// override, so it works only because the same objects from loadedList are
					// used.
					if (!deletePageItems.remove(info)) {
						deletePageItems.add(info);
					}
					updateDeleteText();
				} else {
					// Outside delete mode, the local save path and file name go to the player
					// activity.
					LocalVideoPlayerActivity.start(activity, info.getFileSavePath(), info.getFileName());
				}
			}
		});
	}

	/**
	 * Inner class, so every bind reads loadedList, deletePageItems and isDelete straight from the
	 * fragment.
	 */
	class LoadedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loadedList.size();
		}

		@Override
		public Object getItem(int position) {
			return loadedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No holder is used, so the child views are looked up on every bind.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.mclass_item_loaded, null);
			}
			DownloadInfo info = loadedList.get(position);
			ImageView check = (ImageView) convertView.findViewById(R.id.iv_loaded_check);
			// The check box shows only in delete mode, with the selected image when the item is in
			// deletePageItems.
			check.setVisibility(isDelete ? View.VISIBLE : View.GONE);
			check.setImageResource(deletePageItems.contains(info) ? R.drawable.btn_choose_selected
					: R.drawable.btn_choose_normal);
			ImageView photo = (ImageView) convertView.findViewById(R.id.iv_loaded_photo);
			if (!TextUtils.isEmpty(info.getIconName())) {
				ImageLoader.getInstance().displayImage(info.getIconName(), photo);
			} else {
				photo.setImageResource(R.drawable.img_moren_picture_small);
			}
			((TextView) convertView.findViewById(R.id.tv_loaded_name)).setText(info.getFileName());
			((TextView) convertView.findViewById(R.id.tv_loaded_size))
					.setText(String.format("%.2fMB", info.getFileLength() / 1024f / 1024f));
			// The size text above divides fileLength in bytes by 1024 twice; for example, 5242880
			// bytes shows "5.00MB".
			return convertView;
		}
	}
}
