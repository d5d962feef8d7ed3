package com.ralvaro.magic_hair.style;

import com.telrivio.library.mjj.core.HairstyleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A style package as its package.info describes it: id, name, thumbnail, styles, the zip with
 * its MD5, and how far it has been unpacked (packageStatus, one of the PACK_ values).
 */
public class HairstylePackage {

	/** The zip is still to be checked and unpacked. */
	public static final int PACK_NEED_ZIP = 0;
	/** The zip is unpacked into the package's folder: the package can be used. */
	public static final int PACK_ALREADY_UNZIP = 1;
	/** No zip, or it could not be unpacked. */
	public static final int PACK_ZIP_NOT_FOUND = 2;
	/** The zip's MD5 differs from the one given. */
	public static final int PACK_ZIP_MD5_INVALID = 3;

	private long packageId;
	private String packageName;
	private String thumb;
	private String packageZip = "";
	private String md5;
	private int packageStatus = PACK_NEED_ZIP;
	private List<HairstyleItem> styles = new ArrayList<HairstyleItem>();

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPackageZip() {
		return packageZip;
	}

	public void setPackageZip(String packageZip) {
		this.packageZip = packageZip;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getPackageStatus() {
		return packageStatus;
	}

	public void setPackageStatus(int packageStatus) {
		this.packageStatus = packageStatus;
	}

	public List<HairstyleItem> getStyles() {
		return styles;
	}

	public void setStyles(List<HairstyleItem> styles) {
		this.styles = styles;
	}
}
