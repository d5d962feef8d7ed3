package com.telrivio.library.mjj.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling, turning and saving of photos for the camera and the photo-upload screens.
 * A Uri without a scheme, or with "file", is read as a file path; others through the
 * ContentResolver.
 */
public class ImageUtils {
	/** Longest side a resized camera picture keeps. */
	private static final int MAX_CAMERA_SIDE = 1280;
	/** JPEG quality of saved pictures. */
	private static final int SAVE_QUALITY = 90;

	/**
	 * The image decoded at most maxWidth x maxHeight (times density), keeping its proportions;
	 * null when it cannot be read, with the reason appended to errorMsg.
	 */
	public static Bitmap scaleDecode(ContentResolver cr, Uri uri, int maxWidth, int maxHeight, int density,
			StringBuilder errorMsg) {
		int boxWidth = maxWidth * density;
		int boxHeight = maxHeight * density;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decodeStream(cr, uri, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				errorMsg.append("cannot read image: ").append(uri);
				return null;
			}
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= boxWidth || opts.outHeight / (sample * 2) >= boxHeight) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = decodeStream(cr, uri, opts);
			if (bitmap == null) {
				errorMsg.append("cannot decode image: ").append(uri);
				return null;
			}
			float scale = Math.min((float) boxWidth / bitmap.getWidth(), (float) boxHeight / bitmap.getHeight());
			if (scale >= 1) {
				return bitmap;
			}
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		} catch (IOException | OutOfMemoryError e) {
			errorMsg.append(e.toString());
			return null;
		}
	}

	/**
	 * The same decode as scaleDecode, for the photo-upload screens.
	 */
	public static Bitmap scaleDecodeforMjj(ContentResolver cr, Uri uri, int maxWidth, int maxHeight, int density,
			StringBuilder errorMsg) {
		return scaleDecode(cr, uri, maxWidth, maxHeight, density, errorMsg);
	}

	/**
	 * The whole image; null when it cannot be read.
	 */
	public static Bitmap decode(Context context, Uri uri) {
		try {
			return decodeStream(context.getContentResolver(), uri, null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An image from the app's assets; null when it is missing.
	 */
	public static Bitmap decodeAsset(Context context, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtil.closeQuietly(in);
		}
	}

	/**
	 * The picture turned to stand upright. angle tells how the device was held: 0 turns it a
	 * quarter clockwise, 1 leaves it, 2 turns it a quarter back, 3 a half turn. The raw bitmap is
	 * recycled when a new one is made.
	 */
	public static Bitmap adjustDirectionAndRecycleRawBitmap(Bitmap raw, int angle) {
		int degrees = ((1 - angle) * 90 % 360 + 360) % 360;
		if (raw == null || degrees == 0) {
			return raw;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap turned = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true);
		if (turned != raw) {
			raw.recycle();
		}
		return turned;
	}

	/**
	 * The picture shrunk so its longest side is at most 1280 pixels; the raw bitmap is recycled
	 * when a new one is made.
	 */
	public static Bitmap resizeBitmapAndRecycleRawBitmap(Bitmap raw) {
		int longest = Math.max(raw.getWidth(), raw.getHeight());
		if (longest <= MAX_CAMERA_SIDE) {
			return raw;
		}
		float scale = (float) MAX_CAMERA_SIDE / longest;
		Bitmap resized = Bitmap.createScaledBitmap(raw, Math.round(raw.getWidth() * scale),
				Math.round(raw.getHeight() * scale), true);
		if (resized != raw) {
			raw.recycle();
		}
		return resized;
	}

	/**
	 * The picture as JPEG bytes, starting at quality and stepping it down by 10 (to 10 at the
	 * least) while the bytes are more than maxSize.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, int maxSize, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxSize && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * Saves the picture as JPEG, turned by degree when that is not 0: to a new temporary file when
	 * createFile, else over file. The bitmap is recycled when recycle is set. Returns the file
	 * written, or null when writing failed.
	 */
	public static File saveBitmapForLocalPath(boolean createFile, File file, Bitmap bitmap, int degree,
			boolean recycle) {
		Bitmap toSave = bitmap;
		if (degree % 360 != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			toSave = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		try {
			File target = createFile ? File.createTempFile("img_", ".jpg") : file;
			writeJpeg(toSave, target);
			return target;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (toSave != bitmap) {
				toSave.recycle();
			}
			if (recycle) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Saves the picture as JPEG to path, or to a new file in getMJJFileDir when path is empty.
	 * Returns the path written, or null when writing failed.
	 */
	public static String saveBitmapForMjj(Context context, Bitmap bitmap, String path) {
		File target = TextUtils.isEmpty(path) ? new File(getMJJFileDir(context), "mjj_" + System.currentTimeMillis()
				+ ".jpg") : new File(path);
		try {
			writeJpeg(bitmap, target);
			return target.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Folder of the pictures being edited; its files are temporary, its folders are not.
	 */
	public static File getMJJFileDir(Context context) {
		File base = context.getExternalFilesDir(null);
		return makeDir(new File(base != null ? base : context.getFilesDir(), "mjj"));
	}

	/**
	 * Folder of the records of uploads.
	 */
	public static File getMjjUploadDataFileDir(Context context) {
		return makeDir(new File(getMJJFileDir(context), "data"));
	}

	/**
	 * Folder of the pictures handed to the upload service.
	 */
	public static File getMjjUploadImageFileDir(Context context) {
		return makeDir(new File(getMJJFileDir(context), "upload"));
	}

	private static File makeDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static void writeJpeg(Bitmap bitmap, File target) throws IOException {
		FileOutputStream out = new FileOutputStream(target);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, SAVE_QUALITY, out)) {
				throw new IOException("cannot write " + target);
			}
		} finally {
			out.close();
		}
	}

	private static Bitmap decodeStream(ContentResolver cr, Uri uri, BitmapFactory.Options opts) throws IOException {
		String scheme = uri.getScheme();
		InputStream in = scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)
				? new FileInputStream(uri.getPath()) : cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			FileUtil.closeQuietly(in);
		}
	}
}
