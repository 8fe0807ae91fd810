/*
 * Declares the full set of tracking calls that Etk forwards one-for-one to whichever
 * implementation it currently holds, so a replacement backend only has to implement these methods;
 * UmsEventTracker is the implementation Etk starts with.
 */
package com.belnevia.scc.android.sdk.track;

import android.content.Context;

import java.util.Map;

public interface EventTracker {

	void init(Context context, TrackerConfig config);

	String bindUserId(Context context, String userId);

	void postTags(Context context, String[] tags);

	void postClientInfo(Context context);

	String getOnlineConfig(Context context, String key);

	void updateOnlineConfig(Context context);

	void updateApp(Context context);

	void onPause(Context context);

	void onResume(Context context);

	void onError(Context context);

	void onError(Context context, String err);

	void onEvent(Context context, String event);

	void onEvent(Context context, String event, int value);

	void onEvent(Context context, String event, String label, int value);

	void onEvent(Context context, String event, Map mapData);

}
