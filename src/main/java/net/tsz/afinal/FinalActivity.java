/*
 * Every request builds a new FinalHttp from onHttpConfig() and the timeout field, and passes
 * either the caller's callback or the shared hooks object, which forwards to the overridable
 * methods. A timeout set with configTimeout applies to each later request until
 * configTimeoutDefault clears it.
 */
package net.tsz.afinal;

import android.support.v4.app.FragmentActivity;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * A screen that calls its server through FinalHttp with the config {@link #onHttpConfig()} gives.
 * A request made without a callback of its own reports to the onHttpRequest* hooks: start,
 * loading, and the reply in onHttpRequestSuccess; a failure (no reply, or an HTTP error) also
 * arrives there, with state and status "0" and the error's message as msg.
 * The short forms go through the three- and four-argument ones, so an override of those sees
 * every request.
 */
public class FinalActivity extends FragmentActivity {

	/**
	 * 0 means no timeout is set and FinalHttp keeps its own.
	 */
	private int timeout;

	/** The config of the server this screen calls (subclasses give it). */
	protected FinalHttp.HttpConfig onHttpConfig() {
		// null is what FinalHttp.create receives when a subclass gives no config.
		return null;
	}

	protected void onHttpRequestStart(Object tag, String url) {
	}

	protected void onHttpRequestLoading(Object tag, String url, long count, long current) {
	}

	protected void onHttpRequestSuccess(Object tag, String url, String state, String status, String data, String msg) {
	}

	/** Requests made from now on wait up to timeout ms to connect and for the reply (an upload screen sets more). */
	protected void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Back to FinalHttp's own timeout. */
	protected void configTimeoutDefault() {
		timeout = 0;
	}

	private FinalHttp http() {
		// A new client per request, so changes to the config or timeout take effect on the next
		// call.
		FinalHttp http = FinalHttp.create(onHttpConfig());
		// Only positive values are applied; zero or a negative value leaves FinalHttp's default.
		if (timeout > 0) {
			http.configTimeout(timeout);
		}
		return http;
	}

	/** The callback that reports to this screen's onHttpRequest* hooks (as a request without one does). */
	protected AjaxCallBack<String> getHttpCallback() {
		// Always the same hooks instance, so requests given this callback behave like requests
		// given none.
		return hooks;
	}

	public void get(String url) {
		get(url, null, null);
	}

	public void get(String url, AjaxParams params) {
		get(url, params, null);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		// Untagged requests pass a null tag to the callback.
		http().getObj(null, url, params, callBack != null ? callBack : hooks);
	}

	public void getObj(Object tag, String url) {
		getObj(tag, url, null, null);
	}

	public void getObj(Object tag, String url, AjaxParams params, AjaxCallBack<String> callBack) {
		http().getObj(tag, url, params, callBack != null ? callBack : hooks);
	}

	public void post(String url, AjaxParams params) {
		post(url, params, null);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		http().postObj(null, url, params, callBack != null ? callBack : hooks);
	}

	public void postObj(Object tag, String url) {
		postObj(tag, url, null, null);
	}

	public void postObj(Object tag, String url, AjaxParams params) {
		postObj(tag, url, params, null);
	}

	public void postObj(Object tag, String url, AjaxParams params, AjaxCallBack<String> callBack) {
		http().postObj(tag, url, params, callBack != null ? callBack : hooks);
	}

	public void postService(String url, Map<String, Object> params, AjaxCallBack<?> callBack) {
		// postService accepts a callback of any type and falls back to the String hooks when it
		// gets none.
		http().postService(url, params, callBack != null ? callBack : hooks);
	}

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
			// The Throwable and errorNo are dropped; only strMsg reaches the hook.
			onHttpRequestSuccess(tag, url, "0", "0", "", strMsg);
		}
	};
}
