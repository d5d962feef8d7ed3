/*
 * Queues an APK download with the system DownloadManager, which runs it outside the app and shows
 * a notification while it runs and after it completes. The returned id identifies the download to
 * DownloadManager. An empty url is rejected with a toast and -1 before anything is queued.
 */
package com.evnenor.phone.boss.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 下载新版本安装包：交给系统的 DownloadManager，在通知栏显示进度，下载到本应用的下载目录
 */
public class DownloadUtil {
	private Context mContext;

	public DownloadUtil(Context context) {
		mContext = context;
	}

	/**
	 * @param url 安装包地址
	 * @param fileName 保存的文件名
	 * @return 下载任务 id，地址为空时 -1
	 */
	public long downloadNewVersion(String url, String fileName) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(mContext, "下载地址无效", Toast.LENGTH_SHORT).show();
			return -1;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file goes into the app's external files Downloads folder, and fileName also serves
		// as the notification title.
		request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = manager.enqueue(request);
		Toast.makeText(mContext, "开始下载新版本", Toast.LENGTH_SHORT).show();
		return id;
	}
}
