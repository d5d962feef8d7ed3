/*
 * Runs in the background to decode an image file through ImageUtils with 720 and 720 as size
 * arguments and to save the bitmap back for the same file. The task returns the saved file, or
 * null if no file was given or decoding gave no bitmap. Decode error text collects in errorMsg.
 */
package com.evnenor.phone.boss.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.telrivio.library.mjj.utils.ImageUtils;
import com.evnenor.phone.boss.ApplicationEx;

import java.io.File;

public class ImageLoadTask extends AsyncTask<Void, Void, File> {
	
	File file = null;
	StringBuilder errorMsg = new StringBuilder();
	/**
	 * Passed unchanged to saveBitmapForLocalPath.
	 */
	private boolean createFile = false;
	
	public ImageLoadTask(File file, boolean createFile){
		this.file = file;
		this.createFile = createFile;
	}

    @Override
	public File doInBackground(Void... params) {
		// This local hides the field and stays null unless a bitmap was decoded.
		File file = null;

		if (this.file != null) {
			Uri mUri = Uri.fromFile(this.file);
			Bitmap bmp = ImageUtils.scaleDecode(ApplicationEx.getInstance().getContentResolver(), mUri, 720,
					720, 1, errorMsg);
			if (bmp != null) {
				file = ImageUtils.saveBitmapForLocalPath(this.createFile, this.file,
						bmp, 0, false);
			}
		}

		return file;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
	}

}
