/*
 * Stand-in for the Cobub Razor UMS analytics SDK (com.wbtech.ums.UmsAgent): the calls the app's
 * UmsEventTracker makes. Analytics are not collected here: nothing is recorded or sent, the
 * online configuration is empty, and a bound user identifier is handed back unchanged.
 */
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {

	private UmsAgent() {
	}

	public static void setBaseURL(String url) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void setAutoLocation(boolean autoLocation) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static String bindUserIdentifier(Context context, String identifier) {
		return identifier;
	}

	public static void postTags(Context context, String tags) {
	}

	public static void postClientData(Context context) {
	}

	/** No online configuration exists, so every key reads as "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void update(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onError(Context context, String error) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, int acc) {
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}
}
