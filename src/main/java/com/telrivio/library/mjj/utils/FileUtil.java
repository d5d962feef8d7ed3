package com.telrivio.library.mjj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small file helpers: existence, deletion, quiet closing, copying, and saving a contact photo.
 */
public class FileUtil {

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stream to the other; neither is closed. False when reading or writing failed.
	 */
	public static boolean copyFile(InputStream in, OutputStream out) {
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Saves the bitmap as JPEG to external storage, at &lt;package name&gt;/image/&lt;bitName&gt;.
	 */
	public static void saveMyBitmap(Context context, String bitName, Bitmap bitmap) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + File.separator
				+ "image");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, bitName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}
}
