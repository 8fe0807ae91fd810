/*
 * Debug logging for the push code, off by default. d writes under one tag only after enableLogging
 * has been called, and the shown code offers no way to turn it off again.
 */
package org.elderen.push.config;

import android.util.Log;

/**
 * Debug log of the push client, silent until enableLogging() is called.
 */
public class L {
	private static final String TAG = "ElderenPush";
	private static boolean sEnabled = false;

	public static void enableLogging() {
		sEnabled = true;
	}

	public static void d(String msg) {
		if (sEnabled) {
			// String.valueOf turns a null message into the text "null" before it is logged.
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
