package com.belnevia.scc.android.sdk.track;

import android.content.Context;

import java.util.Map;

/**
 * Etk 代表 Event TracKer<br/>
 * 是管理用户自定义事件的核心类<br/>
 * <br/>
 * 内部支持多种事件跟踪接口，目前使用的 {@link UmsEventTracker} ，为 Ums 的接口<br/>
 * 如果需要更换使用其他接口的面向 Tracker， 只需要提供符合 {@link EventTracker}
 * 接口的实现类，使用 {@link Etk#setEventTracker(EventTracker)}的方法来设置，在后续就不用使用
 * Ums Sdk 的接口，通过上述方法设置后，提供的一套接口就是面向 接口的一套使用逻辑<br/>
 * <br/>
 * 使用建议：尽量使用 Etk 的 {@link EventTracker} 接口，以方便 Track 底层更换 使用第三方
 * 跟踪工具，用户行为可底层可改变
 */
public final class Etk {

	private Etk() {
	}

	/**
	 * 默认设置为目前使用的是 {@link UmsEventTracker}，如果需要更换底层面向跟踪的实现类
	 * 只需要设置实现了 {@link EventTracker}的实现类即可 到时候底层的配置和调用将由指定的{@link EventTracker} 接口实现类执行
	 * 
	 * @param tracker 新的事件跟踪实现
	 */
	public static void setEventTracker(EventTracker tracker) {
		// Replaces the tracker for every later static call. Set it before init so the new tracker
		// is the one that gets configured.
		ET = tracker;
	}

	/**
	 * 目前默认使用的是 本框架提供的 {@link UmsEventTracker}
	 */
	private static EventTracker ET = new UmsEventTracker();

	/**
	 * Every method here only forwards to the current tracker. Call init first so the tracker is
	 * configured before any events are sent.
	 */
	public static void init(Context context, TrackerConfig config) {
		ET.init(context, config);
	}

	/**
	 * Returns whatever the current tracker returns for the binding.
	 */
	public static String bindUserId(Context context, String userId) {
		return ET.bindUserId(context, userId);
	}

	public static void postTags(Context context, String[] tags) {
		ET.postTags(context, tags);
	}

	public static void postClientInfo(Context context) {
		ET.postClientInfo(context);
	}

	public static String getOnlineConfig(Context context, String key) {
		return ET.getOnlineConfig(context, key);
	}

	public static void updateOnlineConfig(Context context) {
		ET.updateOnlineConfig(context);
	}

	public static void updateApp(Context context) {
		ET.updateApp(context);
	}

	public static void onPause(Context context) {
		ET.onPause(context);
	}

	public static void onResume(Context context) {
		ET.onResume(context);
	}

	public static void onError(Context context) {
		ET.onError(context);
	}

	public static void onError(Context context, String err) {
		ET.onError(context, err);
	}

	public static void onEvent(Context context, String event) {
		ET.onEvent(context, event);
	}

	public static void onEvent(Context context, String event, int value) {
		ET.onEvent(context, event, value);
	}

	public static void onEvent(Context context, String event, String label,
			int value) {
		ET.onEvent(context, event, label, value);
	}

	/**
	 * How the map is encoded is up to the current tracker.
	 */
	public static void onEvent(Context context, String event, Map mapData) {
		ET.onEvent(context, event, mapData);
	}

}
