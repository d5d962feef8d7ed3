package com.telrivio.library.mjj.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ImageUtils {

	/** Longest side that resizeBitmapAndRecycleRawBitmap keeps. */
	private static final int MAX_SIDE = 1280;

	/** The mjj folder under the app's files: temp/ for working copies, data/ for upload records, images/ for what is uploaded. */
	private static File mjjDir(Context context, String name) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "mjj/" + name);
		dir.mkdirs();
		return dir;
	}

	public static File getMJJFileDir(Context context) {
		return mjjDir(context, "temp");
	}

	public static File getMjjUploadDataFileDir(Context context) {
		return mjjDir(context, "data");
	}

	public static File getMjjUploadImageFileDir(Context context) {
		return mjjDir(context, "images");
	}

	/**
	 * Saves the bitmap as JPEG to path, or to a new file in the temp folder when path is empty;
	 * returns the path written, null when writing fails.
	 */
	public static String saveBitmapForMjj(Context context, Bitmap bitmap, String path) {
		File file = path == null || path.length() == 0
				? new File(getMJJFileDir(context), UUID.randomUUID() + ".jpg") : new File(path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			FileUtil.closeQuietly(out);
		}
	}

	/** An image of the app's assets, null when it is missing. */
	public static Bitmap decodeAsset(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			FileUtil.closeQuietly(in);
		}
	}

	public static Bitmap decode(Context context, Uri uri) {
		return scaleDecodeforMjj(context.getContentResolver(), uri, Integer.MAX_VALUE, Integer.MAX_VALUE, 1, new StringBuilder());
	}

	/**
	 * Decodes the picture (a content or file uri, or a plain path) sampled down by powers of two
	 * until it fits maxWidth x maxHeight, never below minSampleSize; null with the reason in
	 * errorMsg when it can't be read.
	 */
	public static Bitmap scaleDecodeforMjj(ContentResolver resolver, Uri uri, int maxWidth, int maxHeight,
			int minSampleSize, StringBuilder errorMsg) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decodeStream(resolver, uri, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				errorMsg.append("not an image: ").append(uri);
				return null;
			}
			int sample = Math.max(1, minSampleSize);
			while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return decodeStream(resolver, uri, opts);
		} catch (IOException e) {
			errorMsg.append(e.getMessage());
			return null;
		}
	}

	private static Bitmap decodeStream(ContentResolver resolver, Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath()) : resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			FileUtil.closeQuietly(in);
		}
	}

	/**
	 * Turns the picture by angle quarter turns clockwise (0 leaves it as it is). The raw bitmap is
	 * recycled when a new one is made.
	 */
	public static Bitmap adjustDirectionAndRecycleRawBitmap(Bitmap raw, int angle) {
		int degrees = (angle % 4 + 4) % 4 * 90;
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

	/** Scales the picture down so its longer side is at most 1280; the raw bitmap is recycled when a new one is made. */
	public static Bitmap resizeBitmapAndRecycleRawBitmap(Bitmap raw) {
		int side = Math.max(raw.getWidth(), raw.getHeight());
		if (side <= MAX_SIDE) {
			return raw;
		}
		float scale = (float) MAX_SIDE / side;
		Bitmap small = Bitmap.createScaledBitmap(raw, Math.round(raw.getWidth() * scale),
				Math.round(raw.getHeight() * scale), true);
		if (small != raw) {
			raw.recycle();
		}
		return small;
	}

	/** JPEG bytes of the bitmap, the quality lowered by 10 from quality until they fit maxSize bytes. */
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
}
