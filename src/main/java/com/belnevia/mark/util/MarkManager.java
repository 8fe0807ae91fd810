/*
 * Keeps its state in the "mark" preferences of the application context, so every screen sees the
 * same values whatever context it passes. action stores the service id before choosing a screen,
 * so requests from the opened screen already carry it. The login flag it reads is the one Adapter
 * sets and clears. Writes use commit, so each change is saved before the method returns.
 */
package com.belnevia.mark.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belnevia.mark.ui.MarkLoginActivity;

/**
 * Entry to the grade sub-app: keeps the platform token, the grade service id and whether the
 * user is logged in to the grade system, and opens the wanted screen or the login screen first.
 */
public class MarkManager {
	private static final String PREFS = "mark";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_SERVICE_ID = "serviceId";
	private static final String KEY_LOGIN = "login";

	private static MarkManager sInstance;

	public static synchronized MarkManager getInstance() {
		if (sInstance == null) {
			sInstance = new MarkManager();
		}
		return sInstance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Opens target if the user is logged in to the grade service serviceId, else the login screen, which opens target after. */
	public void action(Context context, String serviceId, Class<?> target) {
		// Stored even when the login screen comes first, because the login request itself sends
		// this id.
		prefs(context).edit().putString(KEY_SERVICE_ID, serviceId).commit();
		Intent intent;
		if (prefs(context).getBoolean(KEY_LOGIN, false)) {
			intent = new Intent(context, target);
		} else {
			intent = new Intent(context, MarkLoginActivity.class);
			// Class is Serializable, so the target travels as an extra, and MarkLoginActivity
			// opens it after a successful login.
			intent.putExtra("ACTION", target);
		}
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The platform token of the signed-in user, sent with every grade request. */
	public void updateToken(Context context, String token) {
		prefs(context).edit().putString(KEY_TOKEN, token).commit();
	}

	public String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	public String getServiceId(Context context) {
		return prefs(context).getString(KEY_SERVICE_ID, "");
	}

	public void setLogin(Context context, boolean login) {
		prefs(context).edit().putBoolean(KEY_LOGIN, login).commit();
	}
}
