package com.ralvaro.magic_hair.download;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The style packages being downloaded. A package is downloaded in two tasks: its package.info,
 * reported to an InForCallBack, then its zip, reported to a ManagerCallBack. Each passes what
 * it hears to a base callback (the list's) and a detail callback (the detail screen's); a screen
 * shown again swaps in its own. A package stays in the list until its callbacks remove it.
 */
public class DownloadOperater {

	private final List<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
	private final HttpUtils mHttpUtils = new HttpUtils();

	public DownloadOperater(Context context) {
	}

	public List<DownloadInfo> getDownloadInfoList() {
		return mDownloadInfoList;
	}

	/**
	 * Downloads url to the file target for the package: its zip when isPackage, else its
	 * package.info. Either callback may be null.
	 */
	public void addLoadTask(String url, String target, DownloadInfo downloadInfo, boolean isPackage,
			RequestCallBack<File> baseCallBack, RequestCallBack<File> detailCallBack) {
		if (!mDownloadInfoList.contains(downloadInfo)) {
			mDownloadInfoList.add(downloadInfo);
		}
		if (isPackage) {
			downloadInfo.setHandler(mHttpUtils.download(url, target, false, false,
					new ManagerCallBack(downloadInfo, baseCallBack, detailCallBack)));
		} else {
			downloadInfo.setInforHandler(mHttpUtils.download(url, target, false, false,
					new InForCallBack(baseCallBack, detailCallBack)));
		}
	}

	/** Passes a task's reports on to the base and the detail callback. */
	private static class Relay extends RequestCallBack<File> {
		private RequestCallBack<File> mBase;
		private RequestCallBack<File> mDetail;

		Relay(RequestCallBack<File> base, RequestCallBack<File> detail) {
			mBase = base;
			mDetail = detail;
		}

		public void setBaseCallBack(RequestCallBack<File> base) {
			mBase = base;
		}

		public void setDetailCallBack(RequestCallBack<File> detail) {
			mDetail = detail;
		}

		@Override
		public void onStart() {
			if (mBase != null) {
				mBase.onStart();
			}
			if (mDetail != null) {
				mDetail.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (mBase != null) {
				mBase.onLoading(total, current, isUploading);
			}
			if (mDetail != null) {
				mDetail.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (mBase != null) {
				mBase.onSuccess(responseInfo);
			}
			if (mDetail != null) {
				mDetail.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mBase != null) {
				mBase.onFailure(error, msg);
			}
			if (mDetail != null) {
				mDetail.onFailure(error, msg);
			}
		}
	}

	/** The package.info task's callback. */
	public static class InForCallBack extends Relay {
		InForCallBack(RequestCallBack<File> base, RequestCallBack<File> detail) {
			super(base, detail);
		}
	}

	/** The zip task's callback; it also keeps the package's length and progress. */
	public static class ManagerCallBack extends Relay {
		private final DownloadInfo mInfo;

		ManagerCallBack(DownloadInfo info, RequestCallBack<File> base, RequestCallBack<File> detail) {
			super(base, detail);
			mInfo = info;
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			mInfo.setFileLength(total);
			mInfo.setProgress(current);
			super.onLoading(total, current, isUploading);
		}
	}
}
