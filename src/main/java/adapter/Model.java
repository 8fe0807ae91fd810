/*
 * Lazily creates one shared Model and resolves the account synchronously. A non-empty id extra on
 * the activity's intent wins; otherwise the stored platform name is used. The callback runs on the
 * caller's thread before getAccount returns.
 */
package adapter;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.belnevia.smcp.util.PreferencesUtil;

/**
 * Gives the uapp screens the school account: the id number of the bound platform that the
 * launcher passes as the "id" extra, or, without it, the platform name stored at binding
 * (as BoundListService does).
 */
public class Model {
	private static Model sModel;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized Model getModel() {
		if (sModel == null) {
			sModel = new Model();
		}
		return sModel;
	}

	public void getAccount(Activity activity, ICallback callback) {
		String account = activity.getIntent().getStringExtra("id");
		if (account == null || account.length() == 0) {
			account = PreferencesUtil.getPlatformName(PreferenceManager.getDefaultSharedPreferences(activity));
		}
		callback.onAccount(account);
	}
}
