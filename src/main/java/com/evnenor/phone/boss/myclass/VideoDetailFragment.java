/*
 * Fills the video detail screen from a MovieDetailsData and queues that video for download.
 * onAttach keeps the host as a VideoDetailsActivity and onCreateView binds the views.
 * getDetailData needs those views, so it must be called after the view exists. It formats the
 * duration, shortens long intros behind an expand button, marks the download icon when a finished
 * download has the same file name, and wires a download click. That click checks storage and
 * network before calling download(), which checks the target path and skips duplicates before
 * adding the task.
 */
package com.evnenor.phone.boss.myclass;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.myclass.loadvideo.DownloadInfo;
import com.evnenor.phone.boss.myclass.loadvideo.DownloadManager;
import com.evnenor.phone.boss.myclass.loadvideo.DownloadService;
import com.evnenor.phone.boss.util.DownLoadNetUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 
 * 视频详情中的信息fragment
 * 
 */
public class VideoDetailFragment extends Fragment {

	private VideoDetailsActivity activity;
	private Button btn_videodetail_findmore;
	private TextView tv_video_name;
	private TextView tv_videodetail_longtime;
	private TextView tv_videodetail_price;
	private TextView tv_videodetail_teacher;
	private TextView tv_videodetail_uploadtime;
	private TextView tv_videodetails_des;
	private TextView tv_videodetails_desmore;
	private ImageView iv_videodetail_load;

	@Override
	public void onAttach(Activity activity) {
		// The cast throws if the host is any other activity. The field supplies the context for
		// toasts and the download manager.
		this.activity = (VideoDetailsActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_videodetail_fragment,
				container, false);
		initContronlView(view);
		return view;
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initContronlView(View view) {
		tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
		iv_videodetail_load = (ImageView) view
				.findViewById(R.id.iv_videodetail_load);
		tv_videodetail_teacher = (TextView) view
				.findViewById(R.id.tv_videodetail_teacher);
		tv_videodetail_uploadtime = (TextView) view
				.findViewById(R.id.tv_videodetail_uploadtime);
		tv_videodetail_longtime = (TextView) view
				.findViewById(R.id.tv_videodetail_longtime);
		tv_videodetails_des = (TextView) view
				.findViewById(R.id.tv_videodetails_des);
		tv_videodetails_desmore = (TextView) view
				.findViewById(R.id.tv_videodetails_desmore);
		btn_videodetail_findmore = (Button) view
				.findViewById(R.id.btn_videodetail_findmore);
		tv_videodetail_price = (TextView) view
				.findViewById(R.id.tv_videodetail_price);
	}

	/**
	 * 
	 * 用获取到的详情数据设置界面
	 * 
	 * @param result
	 */
	public void getDetailData(final MovieDetailsData result) {

		// The manager is captured by the download click listener and later passed to download().
		final DownloadManager downloadManager = DownloadService
				.getDownloadManager(activity);
		// 设置界面并获取数据
		if (result.getName() == null || result.getName().equals("")) {
			Toast.makeText(activity, "数据错误", Toast.LENGTH_SHORT).show();
		} else {
			tv_video_name.setText(result.getName());
		}
		tv_videodetail_price.setText("价格:" + result.getPrice() + "元");
		tv_videodetail_teacher.setText(result.getLeadingrole());
		// Keeps the first 10 characters of the start time, so a shorter or null value throws.
		tv_videodetail_uploadtime.setText(result.getStartTime().subSequence(0,
				10));
		// 处理时长
		if (result.getPlayTime() == null || result.getPlayTime().equals("")) {
			Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
		} else {
			// Integer.valueOf throws on non-numeric text.
			int timeLong = Integer.valueOf(result.getPlayTime());
			if (timeLong <= 0) {
				tv_videodetail_longtime.setText("00:00:00");
			} else {
				int second;
				// Examples: 125 gives minute 2, second 5, shown as "00:02:05". 3725 gives minute
				// 62, hour 1, minute 2, second 3725-3600-120=5, shown as "01:02:05".
				int minute = timeLong / 60;
				String res;
				// 不足一小时时显示为00:分:秒
				if (minute < 60) {
					second = timeLong % 60;
					res = unitFormat(minute) + ":" + unitFormat(second);
					tv_videodetail_longtime.setText("00:" + res);
				} else {
					int hour = minute / 60;
					// 超过99小时时显示为99:59:59
					if (hour > 99){
						tv_videodetail_longtime.setText("99:59:59");
					} else {
						minute = minute % 60;
						second = timeLong - hour * 3600 - minute * 60;
						res = unitFormat(hour) + ":" + unitFormat(minute) + ":"
								+ unitFormat(second);
						tv_videodetail_longtime.setText(res);
					}
				}
			}
		}
		if (result.getIntroduce() == null || result.getIntroduce().equals("")) {
			btn_videodetail_findmore.setVisibility(View.INVISIBLE);
			Toast.makeText(activity, "暂无详细介绍", Toast.LENGTH_SHORT).show();
		} else if (result.getIntroduce().length() > 124) {
			tv_videodetails_des
					.setText("  " + result.getIntroduce().subSequence(0, 124)
							+ "...");
			btn_videodetail_findmore.setVisibility(View.VISIBLE);
		} else {
			tv_videodetails_des.setText("  " + result.getIntroduce());
			btn_videodetail_findmore.setVisibility(View.INVISIBLE);
		}

		// 获取已下载的视频，查看文件名是否相同，相同 按钮背景变色，
		List<DownloadInfo> loadedList = downloadManager.getDownloadFinish();
		// Stops at the first finished download whose file name equals the video name. With an
		// empty list the icon keeps its layout background.
		for (int i = 0; i < loadedList.size(); i++) {
			if (loadedList.get(i).getFileName().equals(result.getName())){
				iv_videodetail_load
						.setBackgroundResource(R.drawable.btn_download_selected);
				break;
			} else{
				iv_videodetail_load.setBackgroundResource(R.drawable.btn_download);
			}
		}

		// Expanding swaps the shortened view for a second view holding the full intro, then hides
		// the button.
		btn_videodetail_findmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_videodetails_des.setVisibility(View.GONE);
				tv_videodetails_desmore.setVisibility(View.VISIBLE);
				tv_videodetails_desmore.setText("  " + result.getIntroduce());
				btn_videodetail_findmore.setVisibility(View.INVISIBLE);
			}
		});
		// 下载
		iv_videodetail_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage must be mounted and DownLoadNetUtil.isLoad must pass; otherwise only a
				// toast is shown.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					// 外部存储已挂载
					if (DownLoadNetUtil.isLoad(activity)) {
						download(downloadManager, result);
						// The icon turns selected whenever download() is called, including when it
						// returned early for a duplicate or a rejected name.
						iv_videodetail_load
								.setBackgroundResource(R.drawable.btn_download_selected);
					} else {
						Toast.makeText(activity, "请选择可用的wifi,或者在设置移动网络下载",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "您的设备没有sd卡，不支持下载",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 单位转换
	 * 
	 * @param i
	 * @return String
	 */
	private String unitFormat(int i) {
		// Pads 0 to 9 to two digits, e.g. 7 gives "07"; negatives and values of 10 or more are
		// returned unchanged, e.g. 42 gives "42".
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * 添加到下载队列
	 * 
	 * @param downloadManager
	 * @param result
	 */
	protected void download(DownloadManager downloadManager,
			MovieDetailsData result) {
		
		String downloadUrl = result.getClearFile();
		String fileName = result.getName();

		// "video" is appended directly to the cache path with no separator added.
		String videoDir = ApplicationEx.getInstance().getDeviceInfo()
				.getCachePath()
				+ "video";
		String target = videoDir + File.separator + fileName;
		// Rejects a null name, or a name whose canonical path leaves videoDir; for example "../x"
		// resolves to videoDir's parent.
		if (fileName == null || !isInsideDir(videoDir, target)) {
			Toast.makeText(activity, "数据错误", Toast.LENGTH_SHORT).show();
			return;
		}

		List<DownloadInfo> downloadInfo = downloadManager.getDownloadOfAll();
		// Duplicates are detected by file name across every download the manager holds, finished
		// or not.
		if (downloadInfo != null && !downloadInfo.isEmpty()) {
			boolean isExist = false;
			for (int i = 0, len = downloadInfo.size(); i < len; i++) {
				DownloadInfo info = downloadInfo.get(i);
				if (info.getFileName().equals(fileName)) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				Toast.makeText(activity, "该视频已添加到下载队列", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				Toast.makeText(activity, "添加到下载队列", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "添加到下载队列", Toast.LENGTH_SHORT).show();
		}

		try {

			// The resume flag and the no-rename flag are explained by the inline comments below.
			downloadManager.addNewDownload(downloadUrl, fileName,
					result.getPicFile(), target, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
					false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
					null);
		} catch (DbException e) {
			// A database failure is only logged; the user has already seen the "added" toast.
			LogUtils.e(e.getMessage(), e);
		}
	}

	private static boolean isInsideDir(String baseDir, String target) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = new File(target).getCanonicalPath();
			// Canonical paths resolve "." and ".." segments. The appended separator requires the
			// target to lie strictly below base, so an empty file name, which resolves to base
			// itself, fails.
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the directory.
			return false;
		}
	}
}
