/*
 * Groups image items under a bucket name; count starts at 0 and is not tied to imageList's size.
 */
package com.telrivio.library.mjj.bean;

import java.util.ArrayList;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public ArrayList<ImageItem> imageList;
}
