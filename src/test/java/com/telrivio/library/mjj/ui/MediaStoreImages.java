/*
 * Serves the media store to code under Robolectric: install writes real PNG files, keeps one row
 * per file in a static list and registers this provider under MediaStore.AUTHORITY, so image
 * queries reach these rows. query ignores the URI, selection and sort order and returns every
 * stored row, cut down to the requested columns. Inserts, updates and deletes change nothing.
 */
package com.telrivio.library.mjj.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/** Test support: the device's media store holding the pictures a test puts there (real files). */
public class MediaStoreImages extends ContentProvider {

	/**
	 * Each row holds id, absolute path and bucket name, in the same order as the column list in
	 * query. The list is static so that the provider instance Robolectric creates reads what
	 * install wrote.
	 */
	private static final List<Object[]> ROWS = new ArrayList<>();

	/** Registers the store with pictures of the given colours in one folder, newest first. */
	public static List<String> install(File dir, int... colors) throws IOException {
		// Drops rows left by an earlier install, because the static list outlives each test.
		ROWS.clear();
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < colors.length; i++) {
			File f = new File(dir, "pic" + i + ".png");
			Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(colors[i]);
			try (FileOutputStream out = new FileOutputStream(f)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Ids count from 1, so install with RED and BLUE gives (1, path of pic0.png, Camera)
			// and (2, path of pic1.png, Camera).
			ROWS.add(new Object[] {i + 1, f.getAbsolutePath(), "Camera"});
			paths.add(f.getAbsolutePath());
		}
		// Registered after the rows are filled, so the first query already sees all pictures.
		Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
		return paths;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// This order has to match the order of the values in each ROWS entry.
		List<String> all = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		MatrixCursor c = new MatrixCursor(projection);
		for (Object[] row : ROWS) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// A requested column outside these three makes indexOf return -1 and the array
				// access throw.
				values[i] = row[all.indexOf(projection[i])];
			}
			c.addRow(values);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return 0;
	}
}
