/*
 * Builds the picture pickers' folder list from the MediaStore images table. A single query, sorted
 * newest first by date added, fills an all-pictures bucket and one bucket per folder name as it
 * goes. getHelper hands out one lazily made instance, and init does nothing.
 */
package com.evnenor.phone.boss.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evnenor.phone.boss.aer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store, newest first: one bucket of all pictures,
 * then one per folder.
 */
public class AlbumHelper {
	private static AlbumHelper instance;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
	}

	public List<ImageBucket> getAlbumData(Context context) {
		ImageBucket all = new ImageBucket(context.getString(R.string.mjj_all_pictures));
		// The linked map keeps folders in the order their newest picture was met, so the folder
		// holding the most recent picture comes first.
		LinkedHashMap<String, ImageBucket> folders = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// The resolver can return null; the result is then only the empty all-pictures bucket.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					String name = cursor.getString(1);
					ImageBucket folder = folders.get(name);
					if (folder == null) {
						folder = new ImageBucket(name);
						folders.put(name, folder);
					}
					all.getImages().add(path);
					folder.getImages().add(path);
				}
			} finally {
				cursor.close();
			}
		}
		List<ImageBucket> list = new ArrayList<ImageBucket>();
		list.add(all);
		// The all-pictures bucket always comes first, even when there are no pictures.
		list.addAll(folders.values());
		return list;
	}
}
