package com.ralvaro.magic_hair.api;

import com.ralvaro.magic_hair.download.DownloadInfo;
import com.ralvaro.magic_hair.style.HairstylePackage;

import java.io.Serializable;
import java.util.List;

/**
 * A style package as the server lists it (HairPackage/findByGroup): contentId is the package id,
 * sdFileInfo the address of its package.info and sdFile of its zip; groupId, groupName and show
 * are set by the style centre. A package equals a package, a downloaded HairstylePackage or a
 * DownloadInfo of the same id, which is how the screens tell a package is local or downloading.
 */
public class HairPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private long contentId;
	private String name;
	private String picAddress;
	private String sdFile;
	private String sdFileInfo;
	private String hairCount;
	private String packetSize;
	private List<HairInfo> hairInfos;
	private int groupId;
	private String groupName;
	private int show;

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicAddress() {
		return picAddress;
	}

	public void setPicAddress(String picAddress) {
		this.picAddress = picAddress;
	}

	public String getSdFile() {
		return sdFile;
	}

	public void setSdFile(String sdFile) {
		this.sdFile = sdFile;
	}

	public String getSdFileInfo() {
		return sdFileInfo;
	}

	public void setSdFileInfo(String sdFileInfo) {
		this.sdFileInfo = sdFileInfo;
	}

	public String getHairCount() {
		return hairCount;
	}

	public void setHairCount(String hairCount) {
		this.hairCount = hairCount;
	}

	public String getPacketSize() {
		return packetSize;
	}

	public void setPacketSize(String packetSize) {
		this.packetSize = packetSize;
	}

	public List<HairInfo> getHairInfos() {
		return hairInfos;
	}

	public void setHairInfos(List<HairInfo> hairInfos) {
		this.hairInfos = hairInfos;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof HairPackage) {
			return contentId == ((HairPackage) o).contentId;
		}
		if (o instanceof HairstylePackage) {
			return contentId == ((HairstylePackage) o).getPackageId();
		}
		if (o instanceof DownloadInfo) {
			return contentId == ((DownloadInfo) o).getPackageId();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (int) (contentId ^ (contentId >>> 32));
	}
}
