// Stand-in for the AndBase library's AbFileUtil, written from this app's calls.
package com.ab.util;

import java.io.File;

import android.content.Context;

/**
 * Folders for files the app writes.
 */
public class AbFileUtil {

	/**
	 * Path of the app's image folder on external storage, created if needed; null when shared
	 * storage is not available.
	 */
	public static String getImageDownloadDir(Context context) {
		File dir = context.getExternalFilesDir("image");
		if (dir == null) {
			return null;
		}
		dir.mkdirs();
		return dir.getPath();
	}
}
