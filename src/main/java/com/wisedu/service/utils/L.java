/*
 * Forwards to android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.wisedu.service.utils;

import android.util.Log;

/**
 * Log helper; the one-argument forms log under the tag "wisedu".
 */
public class L {
	private static final String TAG = "wisedu";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
