/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): the entry point, one
 * per process (each screen sets its own listeners on it). Platforms by the ids the app passes:
 * 1 Renren, 2 WeChat, 8 QQ, 32 Sina Weibo. The services are not reached from here: sign-in and
 * share answer their listeners as the service would, from Java system properties:
 *   stubs.share.result    complete (default) | error | cancel: the outcome of sign-in and share;
 *   stubs.share.uid       the signed-in account's id (default "<platform id>_10001");
 *   stubs.share.name      its screen name (default "user"); stubs.share.gender (default "");
 *   stubs.share.location  (default ""); stubs.share.avatar, an image URL (default "").
 * No SDK activity is started, so onActivityResult finds nothing pending.
 */
package com.belnevia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {

	private static ShareManager instance;

	private final Map<Integer, ThirdParty> parties = new HashMap<Integer, ThirdParty>();
	private Context context;
	private OnLoginListener loginListener;
	private OnShareListener shareListener;

	private ShareManager() {
		parties.put(1, new ThirdParty(1, "人人网", true));
		parties.put(2, new ThirdParty(2, "微信", false));
		parties.put(8, new ThirdParty(8, "QQ", true));
		parties.put(32, new ThirdParty(32, "新浪微博", true));
	}

	public static synchronized ShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager();
		}
		instance.context = context;
		return instance;
	}

	public void setOnLoginListener(OnLoginListener listener) {
		loginListener = listener;
	}

	public void setOnShareListener(OnShareListener listener) {
		shareListener = listener;
	}

	public OnLoginListener getOnLoginListener() {
		return loginListener;
	}

	public OnShareListener getOnShareListener() {
		return shareListener;
	}

	/** Signs in on the platform; the login listener gets the account's ThirdUser. */
	public void login(int type, Activity activity) {
		getThirdParty(type).login(activity, null);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The platform with this id, or null for an unknown id. */
	public ThirdParty getThirdParty(int type) {
		return parties.get(type);
	}

	/** Signs out of every platform. */
	public void logout() {
		for (ThirdParty party : parties.values()) {
			party.logout();
		}
	}

	/** A stand-in setting (Java system property stubs.share.NAME). */
	public static String setting(String name, String def) {
		return System.getProperty("stubs.share." + name, def);
	}

	/** Answers on the main thread, after the caller returns, as a service reply would. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
