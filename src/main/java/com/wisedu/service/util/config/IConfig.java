/*
 * Wraps one SharedPreferences instance. Each getter returns the stored value or the caller's
 * default, and each setter opens its own editor for a single key.
 */
package com.wisedu.service.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in the private SharedPreferences file "config". Each setter writes at once.
 */
public class IConfig {
	private final SharedPreferences mPrefs;

	public IConfig(Context context) {
		mPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit blocks the calling thread until the write finishes; its result is not used.
		mPrefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}
}
