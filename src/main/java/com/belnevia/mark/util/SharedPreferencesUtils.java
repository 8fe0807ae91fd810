/*
 * Reads and writes two strings in a private preferences file of the application context, kept
 * apart from MarkManager's file; the getters return an empty string when nothing was saved.
 */
package com.belnevia.mark.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The grade account the user typed last, to fill the login screen. */
public class SharedPreferencesUtils {
	private static final String PREFS = "mark_account";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveUserName(Context context, String userName) {
		// commit writes synchronously before returning.
		prefs(context).edit().putString("userName", userName).commit();
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("userName", "");
	}

	public static void savePassword(Context context, String password) {
		// Stored as given, untrimmed, matching the password that login sent.
		prefs(context).edit().putString("password", password).commit();
	}

	public static String getPassword(Context context) {
		return prefs(context).getString("password", "");
	}
}
