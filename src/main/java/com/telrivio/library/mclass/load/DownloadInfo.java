/*
 * Carries one video download's data as plain fields with getters and setters. The fields are the
 * source URL, name, save path, icon URL, bytes received, total length, request state and flags.
 * NewLoadedFragment reads the name, save path, icon and length to list finished items. It also
 * passes the save path to local playback and to file deletion.
 */
package com.telrivio.library.mclass.load;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One video download, kept as a row of the app's database by DownloadManager. The handler is the
 * running request of this session and is not stored; loaded marks a finished download.
 */
public class DownloadInfo {

	/**
	 * Record id; nothing in this class assigns it.
	 */
	private long id;
	private HttpHandler.State state;
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	private String iconName;
	private long progress;
	/**
	 * Total size in bytes; NewLoadedFragment divides it by 1024 twice to print megabytes.
	 */
	private long fileLength;
	private boolean autoResume;
	private boolean autoRename;
	private boolean loaded;
	// 删除时的选中标记：0未选中 1选中
	private transient int flag;
	/**
	 * Transient like flag, so serializers that honour the keyword skip it; a newly built instance
	 * has it null until setHandler is called.
	 */
	private transient HttpHandler<File> handler;

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
