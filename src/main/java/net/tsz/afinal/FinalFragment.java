/*
 * Gives fragments the same request helpers that host screens have. Each call builds a FinalHttp
 * for the config found by onHttpConfig(). When the caller passes no callback, the events go to the
 * overridable onHttpRequest* hooks through one shared adapter.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * A fragment that calls its server as {@link FinalActivity} does, with the config of its host
 * screen: a FinalActivity's or FinalCocosActivity's onHttpConfig(); under any other host
 * (the sliding-menu screens, a plain FragmentActivity) the application's getHttpConfig().
 * Requests without a callback report to the onHttpRequest* hooks; a failure arrives in
 * onHttpRequestSuccess with state and status "0".
 */
public class FinalFragment extends Fragment {

	/**
	 * Looked up again on every request. The fragment must be attached, since the host comes from
	 * getActivity().
	 */
	protected FinalHttp.HttpConfig onHttpConfig() {
		Activity host = getActivity();
		if (host instanceof FinalActivity) {
			return ((FinalActivity) host).onHttpConfig();
		}
		if (host instanceof FinalCocosActivity) {
			return ((FinalCocosActivity) host).onHttpConfig();
		}
		Application application = host.getApplication();
		try {
			// The application is asked, by reflection, for a public no-argument getHttpConfig. If
			// that method is missing or fails, IllegalStateException is thrown.
			return (FinalHttp.HttpConfig) application.getClass().getMethod("getHttpConfig").invoke(application);
		} catch (Exception e) {
			throw new IllegalStateException("no HttpConfig for " + host, e);
		}
	}

	protected void onHttpRequestStart(Object tag, String url) {
	}

	protected void onHttpRequestLoading(Object tag, String url, long count, long current) {
	}

	protected void onHttpRequestSuccess(Object tag, String url, String state, String status, String data, String msg) {
	}

	/** The host tells of new messages (count for the badge). */
	public void onMessageReceivedNotify(int count) {
	}

	public void get(String url) {
		get(url, null, null);
	}

	public void get(String url, AjaxParams params) {
		get(url, params, null);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		// A new FinalHttp per call, so no timeout set through configTimeout carries over. Cookies
		// and the token live in the shared config.
		FinalHttp.create(onHttpConfig()).getObj(null, url, params, callBack != null ? callBack : hooks);
	}

	public void post(String url, AjaxParams params) {
		post(url, params, null);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		FinalHttp.create(onHttpConfig()).postObj(null, url, params, callBack != null ? callBack : hooks);
	}

	public void postObj(Object tag, String url, AjaxParams params) {
		postObj(tag, url, params, null);
	}

	public void postObj(Object tag, String url, AjaxParams params, AjaxCallBack<String> callBack) {
		FinalHttp.create(onHttpConfig()).postObj(tag, url, params, callBack != null ? callBack : hooks);
	}

	/**
	 * One adapter per fragment, shared by every request made without its own callback. The tag
	 * tells the hooks which request answered.
	 */
	private final AjaxCallBack<String> hooks = new AjaxCallBack<String>() {
		@Override
		public void onStart(Object tag, String url) {
			onHttpRequestStart(tag, url);
		}

		@Override
		public void onLoading(Object tag, String url, long count, long current) {
			onHttpRequestLoading(tag, url, count, current);
		}

		@Override
		public void onSuccess(Object tag, String url, String state, String status, String data, String msg) {
			onHttpRequestSuccess(tag, url, state, status, data, msg);
		}

		@Override
		public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
			// A failure reuses the success hook with state and status "0", empty data and the
			// error text as msg. The Throwable and errorNo do not reach the hook.
			onHttpRequestSuccess(tag, url, "0", "0", "", strMsg);
		}
	};
}
