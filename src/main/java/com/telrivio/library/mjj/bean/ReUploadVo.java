package com.telrivio.library.mjj.bean;

import java.util.ArrayList;

/**
 * One failed upload kept on disk: the folder name under uploaded/ and the pictures saved in it.
 */
public class ReUploadVo {
	private String pathName;
	private ArrayList<ImageItem> items;

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public ArrayList<ImageItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ImageItem> items) {
		this.items = items;
	}
}
