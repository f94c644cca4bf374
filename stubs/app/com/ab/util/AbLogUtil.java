// Stand-in for the AndBase library's AbLogUtil, written from this app's calls.
package com.ab.util;

import android.content.Context;
import android.util.Log;

/**
 * Debug log lines tagged with the caller's class name.
 */
public class AbLogUtil {

	/**
	 * Log.d with the simple class name of context as tag.
	 */
	public static void d(Context context, String msg) {
		Log.d(context.getClass().getSimpleName(), msg);
	}
}
