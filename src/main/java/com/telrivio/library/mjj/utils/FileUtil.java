package com.telrivio.library.mjj.utils;

import java.io.Closeable;
import java.io.IOException;

public class FileUtil {

	/** Closes the stream if there is one, ignoring a failure to close. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
