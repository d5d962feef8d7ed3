package com.ralvaro.magic_hair.cache;

/**
 * What an image of the cache is known by: its address (a path or Uri) and its category.
 */
public class ImageInfo {

	public static final String CATEGORY_DEFAULT = "default";

	private final String mUrl;
	private final String mCategory;

	private ImageInfo(String url, String category) {
		mUrl = url;
		mCategory = category;
	}

	public static ImageInfo obtain(String url) {
		return new ImageInfo(url, CATEGORY_DEFAULT);
	}

	public String getUrl() {
		return mUrl;
	}

	public String getCategory() {
		return mCategory;
	}
}
