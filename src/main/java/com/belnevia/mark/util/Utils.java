/*
 * Single helper that reads the label from the context's ApplicationInfo through its
 * PackageManager.
 */
package com.belnevia.mark.util;

import android.content.Context;

public class Utils {
	/** The app's label, as the launcher shows it. */
	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
