/*
 * Holds the state of one package download, filled in by DownloadOperater: addLoadTask stores each
 * HttpHandler the download call returns, and ManagerCallBack writes the byte counts on every
 * report. HairPackage.equals matches it by packageId.
 */
package com.ralvaro.magic_hair.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One style package being downloaded: first its package.info (inforHandler), then, once
 * infoLoaded, its zip (handler), with the zip's length and the bytes got so far.
 */
public class DownloadInfo {

	private String downloadUrl;
	/**
	 * Compared with HairPackage.contentId, which is how a listed package is known to be
	 * downloading.
	 */
	private long packageId;
	private String fileName;
	private boolean infoLoaded;
	/**
	 * Both counts come from ManagerCallBack.onLoading (total, current) and stay 0 until the zip
	 * task first reports.
	 */
	private long fileLength;
	private long progress;
	/**
	 * Null until addLoadTask runs with isPackage set; inforHandler is set when it is not.
	 */
	private HttpHandler<File> handler;
	private HttpHandler<File> inforHandler;

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isInfoLoaded() {
		return infoLoaded;
	}

	public void setInfoLoaded(boolean infoLoaded) {
		this.infoLoaded = infoLoaded;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler<File> getInforHandler() {
		return inforHandler;
	}

	public void setInforHandler(HttpHandler<File> inforHandler) {
		this.inforHandler = inforHandler;
	}
}
