/*
 * Base callback that a FinalHttp caller subclasses to follow one request. Every hook is an empty
 * method, so a subclass overrides only the ones it needs. T is the type of the three-argument
 * onSuccess, which a download fills with its File, while the six-argument form carries the parsed
 * reply fields as strings.
 */
package net.tsz.afinal.http;

/**
 * What a FinalHttp request reports, always on the main thread, in this order: onStart, then
 * onLoading while the reply is read, then one of the success forms or onFailure.
 * <ul>
 * <li>A reply to get/post/postService (HTTP 2xx) is parsed by {@link JsonParams} and arrives in
 * the six-argument onSuccess: the url as the caller gave it, state, status, data and msg.</li>
 * <li>A download arrives in onSuccess(tag, url, File).</li>
 * <li>No reply, or an HTTP status other than 2xx, arrives in onFailure: errorNo is the HTTP status
 * (0 when there was no reply), strMsg its reason or the error's message.</li>
 * </ul>
 * Each hook does nothing here, so an override may call super.
 */
public class AjaxCallBack<T> {

	public void onStart(Object tag, String url) {
	}

	public void onLoading(Object tag, String url, long count, long current) {
	}

	public void onSuccess(Object tag, String url, T t) {
	}

	/**
	 * These are the fields of the reply body, split out as strings. Jobs.send treats state "1" as
	 * success.
	 */
	public void onSuccess(Object tag, String url, String state, String status, String data, String msg) {
	}

	public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
	}
}
