/*
 * Writes debug log messages through android.util.Log only while the public enabled flag is true.
 */
package com.tordelix.app.util;

import android.util.Log;

public class LogUtil {
	public static boolean enabled = true;

	public static void debug(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}
}
