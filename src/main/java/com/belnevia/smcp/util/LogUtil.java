/*
 * Sends debug, info, warning and error messages to Android's log under one fixed tag, through a
 * single shared instance.
 */
package com.belnevia.smcp.util;

import android.util.Log;

/**
 * The app's log: LogUtil.getLogger().d(anything), under the tag "smcp".
 */
public class LogUtil {
	private static final String TAG = "smcp";
	private static final LogUtil sLogger = new LogUtil();

	public static LogUtil getLogger() {
		return sLogger;
	}

	private LogUtil() {
	}

	/**
	 * String.valueOf turns a null message into the text "null" instead of throwing, so any object
	 * can be passed.
	 */
	public void d(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public void w(Object msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
