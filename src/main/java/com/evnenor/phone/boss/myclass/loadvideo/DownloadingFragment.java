/*
 * Lists the downloads still in progress, lets the user stop, resume, retry or remove each one, and
 * shows live progress and speed per row. initData reads the list from the DownloadManager that
 * DownloadService provides. For each row, getView binds a holder to the entry and hooks a fresh
 * DownloadRequestCallBack into the entry's HTTP handler, tagged with a weak reference to that
 * holder. Progress callbacks then refresh whichever holder the reference still reaches. On success
 * the list is re-read and the static updateLoaded listener, which DownloadedFragment sets, is told
 * to refresh the finished list.
 */
package com.evnenor.phone.boss.myclass.loadvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.Dialogs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadingFragment extends Fragment implements
		View.OnClickListener {

	private Activity activity;
	private DownloadManager downloadManager;
	private ListView download_list;
	private List<DownloadInfo> downloading;
	private DownloadListAdapter loadingAdapter;
	/**
	 * 接口，当完成下载更新下载完成中UI
	 */
	private static UpdateLoadedInterface updateLoaded;
	//下载速度监听
	private long postTime;
	/**
	 * These hold the time and byte count of the previous onLoading call and are shared by every
	 * DownloadRequestCallBack of this fragment; each call measures against them and then
	 * overwrites them.
	 */
	private long postDownsize = 0;
	
	public static void setUpdateLoaded(UpdateLoadedInterface updateLoaded) {
		DownloadingFragment.updateLoaded = updateLoaded;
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
		this.activity = activity;
		super.onAttach(activity);

	}

	@Override
	public void onResume() {
		initData();
		super.onResume();
	}

	/**
	 * 初始化
	 */
	public void initData(){
		downloadManager = DownloadService.getDownloadManager(activity);
		downloading = downloadManager.getDownloading();
		loadingAdapter = new DownloadListAdapter(activity);
		download_list.setAdapter(loadingAdapter);
		
	}

	/**
     * item点击事件
     */
   public class DownloadItemViewHolder {

		@ViewInject(R.id.download_stop_btn)
		Button stopBtn;
		
		@ViewInject(R.id.download_remove_btn)
		public Button removeBtn;

		@ViewInject(R.id.download_state)
		TextView state;
		
		@ViewInject(R.id.tv_down_peogress)
		public
		TextView tv_down_peogress;
		
		@ViewInject(R.id.tv_down_speed)
		private TextView tv_down_speed;
		
		@ViewInject(R.id.download_label)
		TextView label;
		
		@ViewInject(R.id.download_pb)
		ProgressBar progressBar;
		
		//视频下载图片
		@ViewInject(R.id.item_download_left_image)
		public
		ImageView item_download_left_image;
		
		/**
		 * The entry this row currently shows; update swaps it when the row view is reused.
		 */
		private DownloadInfo downloadInfo;

		public DownloadItemViewHolder(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		@OnClick(R.id.download_stop_btn)
		public void stop(View view) {
			// Waiting, started and loading entries are stopped, and cancelled or failed ones are
			// resumed with a new DownloadRequestCallBack; SUCCESS and other states do nothing.
			// These actions match the button labels that refresh sets.
			HttpHandler.State state = downloadInfo.getState();
	  		switch (state) {
					case WAITING:
					case STARTED:
					case LOADING:
						
						
						try {
							downloadManager.stopDownload(downloadInfo);
						} catch (DbException e) {
							System.out.println(e.getMessage());
						}
			
						loadingAdapter.notifyDataSetChanged();
						
						break;
					case CANCELLED:
					case FAILURE:
						try {
							downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
						} catch (DbException e) {
							LogUtils.e(e.getMessage(), e);
						}
						loadingAdapter.notifyDataSetChanged();
						break;
					default:
						break;
			}
	  		
		}

		@OnClick(R.id.download_remove_btn)
		public void remove(View view) {
			// On confirm, the manager record is removed, the list re-read and the partly written
			// file deleted. If removeDownload throws, the later steps are skipped and the error is
			// logged.
			Dialogs.showTwoBtnDialog(activity, "提示：", "确定移除该视频？", new Dialogs.DialogClickListener() {
				
				@Override
				public void confirm() {
					
					try {
						downloadManager.removeDownload(downloadInfo);
						downloading = downloadManager.getDownloading();
						//删除未下完的数据
						String fileSavePath = downloadInfo.getFileSavePath();
						File file = new File(fileSavePath);
						if (file.exists()) {
							file.delete();
						}
						loadingAdapter.notifyDataSetChanged();
						
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					
				}
				
				@Override
				public void cancel() {}
			});
	
		}

		/**
		 * Used for a recycled row: points it at the new entry and redraws it with speed 0.
		 */
		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh(0);
		}
		public void refresh(double downloadSpeed){
			
			label.setText(downloadInfo.getFileName());
			// States are compared by name; WAITING, STARTED and any state not named here get the
			// black waiting label.
			String stateStr = downloadInfo.getState().toString();
			if ("CANCELLED".equals(stateStr)) {
				state.setText("下载停止");
				state.setTextColor(Color.BLACK);
			} else if ("FAILURE".equals(stateStr)) {
				state.setText("下载失败");
				state.setTextColor(Color.RED);
			} else if ("LOADING".equals(stateStr)) {
				state.setText("下载中...");
				state.setTextColor(Color.GREEN);
			} else {
				state.setText("下载等待");
				state.setTextColor(Color.BLACK);
			}
			    
				// Percent uses integer math: 512 of 2048 bytes gives 25. Sizes are shown in whole
				// mebibytes, so 5,242,880 of 10,485,760 bytes reads 5M/10M. A zero length skips
				// the division and shows no progress or speed.
				if (downloadInfo.getFileLength() > 0) {
					progressBar.setProgress((int) (downloadInfo.getProgress()*100 / downloadInfo.getFileLength()));
					tv_down_peogress.setText((downloadInfo.getProgress()/1024/1024)+"M/"+(downloadInfo.getFileLength()/1024/1024)+"M");
					tv_down_speed.setText("下载速度"+downloadSpeed+"KB/S");
				}else {
					progressBar.setProgress(0);
					tv_down_peogress.setText("0M/"+(downloadInfo.getFileLength()/1024/1024)+"M");
					tv_down_speed.setText("下载速度0KB/S");
					
				}
			
			// The button is made visible with the stop label first, because a reused row may have
			// hidden it for a finished entry. The switch then sets resume, retry, or hides it.
			stopBtn.setVisibility(View.VISIBLE);
			stopBtn.setText(activity.getString(R.string.stop));

			HttpHandler.State curstate = downloadInfo.getState();
	  		switch (curstate) {
					case WAITING:
						stopBtn.setText(activity.getString(R.string.stop));
						break;
					case STARTED:
						stopBtn.setText(activity.getString(R.string.stop));
						break;
					case LOADING:
						stopBtn.setText(activity.getString(R.string.stop));
						break;
					case CANCELLED:
						stopBtn.setText(activity.getString(R.string.resume));
						break;
					case SUCCESS:
						stopBtn.setVisibility(View.INVISIBLE);
						break;
					case FAILURE:
						stopBtn.setText(activity.getString(R.string.retry));
						break;
					default:
						break;
			}

		}

	}
   /**
    * 下载进度回调
    */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		@SuppressWarnings("unchecked")
		private void refreshListItem(double speed) {
			// getView sets userTag to a weak reference to the row holder; until then, or once the
			// holder is collected, updates are dropped.
			if (userTag == null) {
				return;
			}
			WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
			DownloadItemViewHolder holder = tag.get();
			if (holder != null) {
				holder.refresh(speed);
			}
		}

		@Override
		public void onStart() {
			refreshListItem(0);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			
			// Speed is the kilobytes since the last call divided by the whole seconds since it,
			// both by integer division: 3,072 KB over 2 s gives 1536. A gap under one second gives
			// 0 for this call.
			long nowTime = System.currentTimeMillis();//当前的系统时间
			long downsize = current - postDownsize;
			long timeDis = nowTime - postTime;
			long kbDownsize = downsize / 1024;//下载的KB数量
			long downTime = timeDis / 1000;
			double downSpeed = 0;
			if (downTime != 0) {
				downSpeed = kbDownsize / downTime;//下载速度kb/s
			}
			postTime = nowTime;//重新赋值系统时间
			postDownsize = current;
			refreshListItem(downSpeed);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Re-reads the list so the finished entry leaves it, then asks the listener to refresh
			// the finished list.
			downloading = downloadManager.getDownloading();
			loadingAdapter.notifyDataSetChanged();
			updateLoaded.update();
			refreshListItem(0);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem(0);
		}

		@Override
		public void onCancelled() {
			refreshListItem(0);
		}
		

	}
   /**
    * 下载进度条数据
    */
	private class DownloadListAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;
		//图片加载和显示工具
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		
		private DownloadListAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			
			return downloading.isEmpty() ? 0 : downloading.size();
		}

		@Override
		public Object getItem(int position) {
			return downloading.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			DownloadItemViewHolder downloadItemViewHolder = null;
			// The entry is fetched from the manager by position, while getCount uses the
			// downloading field.
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
			
			// A new row is inflated, injected and tagged with its holder; a recycled row reuses
			// the tagged holder, switched to this entry.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.download_item, null);
				downloadItemViewHolder = new DownloadItemViewHolder(downloadInfo);
				ViewUtils.inject(downloadItemViewHolder, convertView);
				convertView.setTag(downloadItemViewHolder);
				
				
				downloadItemViewHolder.refresh(0);
				
			} else {
				downloadItemViewHolder = (DownloadItemViewHolder) convertView.getTag();
				downloadItemViewHolder.update(downloadInfo);
				
			}
			downloadItemViewHolder.removeBtn.setText("移除");
			//设置图片
			imageLoader.displayImage(downloadInfo.getIconName(), downloadItemViewHolder.item_download_left_image, options);
			
			// 每次getView的时候会更新listItem
			HttpHandler<File> handler = downloadInfo.getHandler();
			// If the handler's callback is the manager's wrapper, a new DownloadRequestCallBack
			// becomes its base callback. The user tag is then reset to this holder so progress
			// reaches the row now showing the entry; entries without a handler get no wiring.
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
				}
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(downloadItemViewHolder));

			}
	
			return convertView;
		}

	}
	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Implemented by DownloadedFragment; update is called after a download succeeds.
	 */
	public interface UpdateLoadedInterface{
		
	   void update();
	}
}
