/*
 * A shared instance from getHelper, given a context by init, scans the media store and caches the
 * resulting bucket list until a rescan is asked for. init must run before any scan, since scan
 * reads the stored context. Each cursor row becomes one ImageItem that is added both to the
 * all-pictures bucket and to the bucket of its folder name.
 */
package com.telrivio.library.mjj.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telrivio.library.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store, newest first, into folders. The first bucket
 * always holds every picture; the folders follow it.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private List<ImageBucket> buckets;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept, so the shared instance holds on to no screen.
		this.context = context.getApplicationContext();
	}

	/** Scans again when refresh is true or nothing was scanned yet. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || buckets == null) {
			buckets = scan();
		}
		return buckets;
	}

	/** Rescans, so a picture just taken leads the first bucket. */
	public List<ImageBucket> getFirdtImagesBucketList() {
		buckets = scan();
		return buckets;
	}

	private List<ImageBucket> scan() {
		ImageBucket all = newBucket(context.getString(R.string.mjj_all_pictures));
		// Insertion order keeps the folders in the order their newest picture appears in the
		// cursor.
		LinkedHashMap<String, ImageBucket> folders = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ImageItem item = new ImageItem();
					item.setImageId(cursor.getString(0));
					item.setImagePath(cursor.getString(1));
					String name = cursor.getString(2);
					// Pictures whose folder name is null all share one bucket keyed by null.
					ImageBucket folder = folders.get(name);
					if (folder == null) {
						folder = newBucket(name);
						folders.put(name, folder);
					}
					add(all, item);
					add(folder, item);
				}
			} finally {
				// The cursor is closed even when reading a row throws.
				cursor.close();
			}
		}
		List<ImageBucket> list = new ArrayList<ImageBucket>();
		list.add(all);
		list.addAll(folders.values());
		return list;
	}

	private static ImageBucket newBucket(String name) {
		ImageBucket bucket = new ImageBucket();
		bucket.bucketName = name;
		bucket.imageList = new ArrayList<ImageItem>();
		return bucket;
	}

	private static void add(ImageBucket bucket, ImageItem item) {
		bucket.imageList.add(item);
		// count rises with each add, so for buckets built here it matches the size of imageList.
		bucket.count++;
	}
}
