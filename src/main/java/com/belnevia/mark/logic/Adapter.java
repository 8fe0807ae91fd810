/*
 * Every request goes through post, which starts from a form holding the stored service id and
 * token, adds the call's own fields, and sends it to a method name appended to the service path.
 * On success, the answer handler keeps MarkManager's login flag in step: login sets it, unlogin
 * clears it, and other calls leave it alone. The TYPE value only tags which call answered, so one
 * listener can serve several requests.
 */
package com.belnevia.mark.logic;

import android.content.Context;

import com.belnevia.mark.entity.AllMark;
import com.belnevia.mark.util.MarkManager;
import com.belnevia.smcp.util.BaseApplication;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the grade system, a service of the platform server (the shop's http config). Every
 * call carries the service id and the platform token kept by MarkManager, and answers through
 * ICallback.onFinish(type, code, val): code "0" is success with val the data; any other code is
 * the server's (36xx, 202/216/205) with val its message; "-1" is a network failure.
 */
public class Adapter {
	/**
	 * These values come back unchanged as the type argument of onFinish, telling the listener
	 * which request finished.
	 */
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_ALL_MARK = 2;
	public static final int TYPE_REFRESH = 3;
	public static final int TYPE_CAPTCHA = 4;
	public static final int TYPE_UNLOGIN = 5;

	/**
	 * The method name is appended after _m=, e.g. oMarkService?_m=login.
	 */
	private static final String URL = "oMarkService?_m=";

	public interface ICallback {
		void onFinish(int type, String code, String val);
	}

	public static void login(Context context, String name, String password, String captcha, ICallback callback) {
		Map<String, Object> params = params(context);
		params.put("name", name);
		params.put("password", password);
		params.put("captcha", captcha);
		// The password is sent as given. The login screen passes an empty captcha when it has no
		// captcha row.
		post(context, "login", params, TYPE_LOGIN, callback);
	}

	/** Asks for a captcha image; val is the image as Base64. */
	public static void getCaptcha(Context context, ICallback callback) {
		post(context, "getCaptcha", params(context), TYPE_CAPTCHA, callback);
	}

	public static void obtainAllMark(Context context, ICallback callback) {
		post(context, "getAllMark", params(context), TYPE_ALL_MARK, callback);
	}

	/**
	 * Parses the data string of a successful TYPE_ALL_MARK answer into AllMark, matching fields by
	 * name.
	 */
	public static AllMark obtainAllMark(String val) {
		return new Gson().fromJson(val, AllMark.class);
	}

	/** Makes the grade system read the marks again from the school, then returns them. */
	public static void refresh(Context context, ICallback callback) {
		post(context, "refresh", params(context), TYPE_REFRESH, callback);
	}

	public static void unlogin(Context context, ICallback callback) {
		post(context, "unlogin", params(context), TYPE_UNLOGIN, callback);
	}

	private static Map<String, Object> params(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both values are read again on each call, so a token or service id stored later is used
		// by the next request.
		params.put("serviceId", MarkManager.getInstance().getServiceId(context));
		params.put("token", MarkManager.getInstance().getToken(context));
		return params;
	}

	private static void post(final Context context, String method, Map<String, Object> params, final int type,
			final ICallback callback) {
		// A new client is built for each request from the application's http config.
		FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).postService(URL + method, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
						super.onSuccess(t, url, state, status, data, msg);
						// Only state is checked. On success val is data, otherwise it is the
						// server's msg, so the meaning of val depends on code.
						if ("0".equals(state)) {
							if (type == TYPE_LOGIN) {
								MarkManager.getInstance().setLogin(context, true);
							} else if (type == TYPE_UNLOGIN) {
								MarkManager.getInstance().setLogin(context, false);
							}
							callback.onFinish(type, state, data);
						} else {
							callback.onFinish(type, state, msg);
						}
					}

					@Override
					public void onFailure(Object t, String url, Throwable e, int errorNo, String msg) {
						super.onFailure(t, url, e, errorNo, msg);
						// A network failure reports code -1 with the library's message and leaves
						// the login flag untouched.
						callback.onFinish(type, "-1", msg);
					}
				});
	}
}
