/*
 * Two static lookups of app configuration. One reads a value from the manifest's application
 * meta-data; the other copies the string entries of a named SharedPreferences file into a new map.
 */
package org.elderen.push.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The class holds only static helpers and keeps no state.
 */
public class AppUtils {

	/**
	 * The application's manifest meta-data value for key, or null.
	 */
	public static String getMetaString(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null || !meta.containsKey(key)) {
				return null;
			}
			Object value = meta.get(key);
			// Non-string meta-data goes through String.valueOf; for example, an integer 5 becomes
			// "5".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The string entries of the app's preferences file called name (empty when there is none).
	 */
	public static Map<String, String> getConfigMap(Context context, String name) {
		Map<String, String> map = new HashMap<String, String>();
		// getSharedPreferences returns an empty store for a name not yet used, so an unknown name
		// yields an empty map rather than null.
		SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Entries of other types, such as ints, booleans or string sets, are skipped.
			if (entry.getValue() instanceof String) {
				map.put(entry.getKey(), (String) entry.getValue());
			}
		}
		return map;
	}
}
