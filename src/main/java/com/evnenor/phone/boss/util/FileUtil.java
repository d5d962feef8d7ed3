package com.evnenor.phone.boss.util;

import android.graphics.Bitmap;

import com.evnenor.phone.boss.ApplicationEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * Saves the bitmap as a JPEG named bitName in the image folder of the cache path.
	 */
	public static void saveMyBitmap(String bitName, Bitmap bitmap) throws IOException {
		File dir = new File(ApplicationEx.getInstance().getDeviceInfo().getCachePath() + "image");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, bitName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it. A missing file is ignored.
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

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}
}
