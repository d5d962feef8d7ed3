package com.evnenor.phone.boss.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures: its name and the paths of its pictures, newest first.
 */
public class ImageBucket {
	private String name;
	private List<String> images = new ArrayList<String>();

	public ImageBucket(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<String> getImages() {
		return images;
	}
}
