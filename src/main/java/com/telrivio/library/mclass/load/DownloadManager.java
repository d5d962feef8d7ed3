/*
 * Keeps an in-memory list of download records, read from the database once at construction, and
 * writes each change back to the database. addNewDownload and resumeDownload both go through
 * start, which launches an HttpUtils download and gives it a ManagerCallBack bound to the record.
 * That callback first writes state, length and progress into the record and saves it, then
 * forwards the event to the caller's callback. The loaded flag splits the list for getDownloading
 * and getDownloadFinish; onSuccess or udateDownLoad sets it.
 */
package com.telrivio.library.mclass.load;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video downloads: kept in the app's database (DownloadInfo rows), run through HttpUtils.
 * Every request reports to a ManagerCallBack, which records state and progress on its
 * DownloadInfo and passes each report on to the screen's callback, if one is set.
 */
public class DownloadManager {

	/**
	 * Other methods add to and remove from this list in step with the database, and
	 * getDownloadOfAll hands out this same list object, so callers see those changes.
	 */
	private final List<DownloadInfo> downloadInfoList;
	private final Context mContext;
	private final DbUtils db;

	DownloadManager(Context appContext) {
		mContext = appContext;
		db = DbUtils.create(new DbUtils.DaoConfig(appContext));
		List<DownloadInfo> stored = null;
		try {
			stored = db.findAll(Selector.from(DownloadInfo.class));
		} catch (DbException e) {
		}
		// A failed or empty read leaves stored null, so the manager starts with an empty list
		// instead of failing.
		downloadInfoList = stored == null ? new ArrayList<DownloadInfo>() : stored;
	}

	Context getContext() {
		return mContext;
	}

	public List<DownloadInfo> getDownloadOfAll() {
		return downloadInfoList;
	}

	/** 未下载完成的 */
	public List<DownloadInfo> getDownloading() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : downloadInfoList) {
			// The split follows the loaded flag, not the handler state: a record whose handler
			// reached SUCCESS stays in this list until its loaded flag is set.
			if (!info.isLoaded()) {
				list.add(info);
			}
		}
		return list;
	}

	/** 已下载完成的 */
	public List<DownloadInfo> getDownloadFinish() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : downloadInfoList) {
			if (info.isLoaded()) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * start runs before the record is listed and saved, so the download is already running if
	 * saveBindingId then throws DbException; the record is then in the list but not in the
	 * database.
	 */
	public void addNewDownload(String url, String fileName, String iconName, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(fileName);
		info.setIconName(iconName);
		info.setFileSavePath(target);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		start(info, callback);
		downloadInfoList.add(info);
		// saveBindingId stores the row and binds its generated id to info, so later saveOrUpdate
		// and delete calls on this object address the same row.
		db.saveBindingId(info);
	}

	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// A new handler and a new ManagerCallBack replace the record's old ones; the existing row
		// is then updated rather than inserted.
		start(info, callback);
		db.saveOrUpdate(info);
	}

	/**
	 * Each call builds a fresh HttpUtils and handler. The handler is kept on the record so
	 * stopDownload and removeDownload can cancel it. Its state is copied at once, so the lists
	 * show it before the first callback arrives.
	 */
	private void start(DownloadInfo info, RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpUtils().download(info.getDownloadUrl(), info.getFileSavePath(),
				info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
		info.setHandler(handler);
		info.setState(handler.getState());
	}

	public void removeDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		// A finished download is not cancelled; any other running handler is cancelled before the
		// record leaves the list and its row is deleted. The downloaded file is not touched here.
		if (handler != null && handler.getState() != HttpHandler.State.SUCCESS) {
			handler.cancel();
		}
		downloadInfoList.remove(info);
		db.delete(info);
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		if (handler != null) {
			handler.cancel();
		} else {
			// Without a handler there is nothing to cancel, so CANCELLED is written to the record
			// directly before it is saved.
			info.setState(HttpHandler.State.CANCELLED);
		}
		db.saveOrUpdate(info);
	}

	/** 把已成功的下载标为已下载 */
	public void udateDownLoad() {
		for (DownloadInfo info : downloadInfoList) {
			if (info.getState() == HttpHandler.State.SUCCESS && !info.isLoaded()) {
				info.setLoaded(true);
				save(info);
			}
		}
	}

	/**
	 * DbException is swallowed so callbacks and loops keep going; when a save fails, the row keeps
	 * its older values while the in-memory record has the new ones.
	 */
	private void save(DownloadInfo info) {
		try {
			db.saveOrUpdate(info);
		} catch (DbException e) {
		}
	}

	/**
	 * One instance per start call, bound to a single record. Each event updates and saves the
	 * record before it is forwarded, so a screen callback that reads the record sees the new
	 * values.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		/**
		 * Lets a screen reattach to a running download. With null, the record still updates and
		 * saves, but nothing is forwarded.
		 */
		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		// The screen's callback keeps the row it draws, so the tag goes to it.
		@Override
		public Object getUserTag() {
			return baseCallBack == null ? null : baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			}
		}

		/**
		 * Without a handler the record's state is left as it was, but the record is still saved.
		 */
		private void update() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			save(downloadInfo);
		}

		@Override
		public void onStart() {
			update();
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onCancelled() {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
			save(downloadInfo);
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Every progress tick ends in a database write through update.
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			update();
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// When the result file is known, the record takes the path that was actually written,
			// which may differ from the requested one when autoRename is on. Length and progress
			// are both set to the file size, so progress reads full.
			if (responseInfo.result != null) {
				downloadInfo.setFileSavePath(responseInfo.result.getAbsolutePath());
				downloadInfo.setFileLength(responseInfo.result.length());
				downloadInfo.setProgress(responseInfo.result.length());
			}
			// loaded is set before update saves, so the row is stored as finished in the same
			// write.
			downloadInfo.setLoaded(true);
			update();
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure, loaded stays false and the last progress is kept; the state comes from
			// the handler.
			update();
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}
	}
}
