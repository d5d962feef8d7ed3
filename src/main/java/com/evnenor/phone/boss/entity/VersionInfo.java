/*
 * Plain bean for version-check data: the version string, a message to show and the download url,
 * each stored as given, with no comparison logic here.
 */
package com.evnenor.phone.boss.entity;

/**
 * ClientVersion/findByClientType 返回的版本信息
 */
public class VersionInfo {

	private String version;

	private String message;

	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
