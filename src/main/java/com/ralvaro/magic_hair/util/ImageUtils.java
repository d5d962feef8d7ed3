package com.ralvaro.magic_hair.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.utils.FileUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding and saving of the try-on's pictures. Saved pictures are JPEG files in the app's
 * picture folder (external files "Pictures", else files), temporary ones in its cache folder.
 */
public class ImageUtils {

	/** The image decoded at most maxWidth x maxHeight (times density); null when unreadable. */
	public static Bitmap scaleDecode(ContentResolver cr, Uri uri, int maxWidth, int maxHeight, int density) {
		return scaleDecode(cr, uri, maxWidth, maxHeight, density, new StringBuilder());
	}

	/** As above; the reason of a failure is appended to errorMsg. */
	public static Bitmap scaleDecode(ContentResolver cr, Uri uri, int maxWidth, int maxHeight, int density,
			StringBuilder errorMsg) {
		return com.telrivio.library.mjj.utils.ImageUtils.scaleDecode(cr, uri, maxWidth, maxHeight, density, errorMsg);
	}

	/** The image decoded with the options; null when unreadable. */
	public static Bitmap decode(ContentResolver cr, Uri uri, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = cr.openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		} finally {
			FileUtil.closeQuietly(in);
		}
	}

	/** A file of that name in the app's cache folder (external when there is one). */
	public static File getTempImageFile(String name) {
		Context context = MagicHairApp.getAppExContext();
		File dir = context.getExternalCacheDir();
		return new File(dir != null ? dir : context.getCacheDir(), name);
	}

	/**
	 * Saves the picture turned by degree as a new JPEG in the app's picture folder; the bitmap is
	 * recycled when recycle is set. Returns the file's path, or null when writing failed.
	 */
	public static String saveBitmapForLocalPath(Context context, Bitmap bitmap, int degree, boolean recycle) {
		File dir = context.getExternalFilesDir("Pictures");
		dir = dir != null ? dir : new File(context.getFilesDir(), "Pictures");
		dir.mkdirs();
		File file = new File(dir, "hair_" + System.currentTimeMillis() + ".jpg");
		Bitmap toSave = bitmap;
		if (degree % 360 != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			toSave = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return toSave.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : null;
		} catch (IOException e) {
			return null;
		} finally {
			FileUtil.closeQuietly(out);
			if (toSave != bitmap) {
				toSave.recycle();
			}
			if (recycle) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Saves the picture as above and adds a copy to the gallery, written through the media store
	 * (which takes no file path from apps on API 29 and later); returns its gallery Uri or null.
	 */
	public static Uri saveBitmapToGallery1(Context context, Bitmap bitmap, int degree, boolean recycle) {
		String path = saveBitmapForLocalPath(context, bitmap, degree, recycle);
		if (path == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			return null;
		}
		OutputStream out = null;
		try {
			out = context.getContentResolver().openOutputStream(uri);
			FileUtils.copyFile(new File(path), out);
			return uri;
		} catch (IOException e) {
			FileUtil.closeQuietly(out);
			context.getContentResolver().delete(uri, null, null);
			return null;
		} finally {
			FileUtil.closeQuietly(out);
		}
	}
}
