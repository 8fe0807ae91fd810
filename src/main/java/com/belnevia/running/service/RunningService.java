/*
 * Talks to the sports system over FinalHttp and keeps the login token and account in the private
 * "running" preferences. It also keeps the last fetched count, the share image and one screen
 * listener in a process-wide singleton. getRunningNum posts the stored token, so it needs an
 * earlier successful login. Each request answers through the caller's RunningCallBack; transport
 * failures report "Server Error", which showErrorMessage turns into a fixed message. logout clears
 * the token and cached state, and release drops the singleton.
 */
package com.belnevia.running.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.belnevia.smcp.util.BaseApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.Random;

/**
 * Client of the sports system (morning-run count), reached through the social server's
 * "/sid/runningService/vid/..." paths (state "1" = success). Login gives a token that is kept,
 * so the next start skips the login form.
 */
public class RunningService {
	private static final String LOGIN_URL = "/sid/runningService/vid/login";
	private static final String NUM_URL = "/sid/runningService/vid/getRunningNum";
	private static final String SHARE_IMAGE_URL = "/sid/runningService/vid/getShareImage";
	private static final String PREFS = "running";
	private static final String[] TEXTS = { "坚持跑操，跑出你的风度！", "每天进步一点点，身体棒棒哒。", "晨跑的人运气都不会太差。",
			"汗水不会辜负每一个早起的你。", "今天你跑操了吗？" };

	/**
	 * Guarded by the class lock, which both getInstance and release take.
	 */
	private static RunningService sInstance;

	private Context mContext;
	private RunningCallBack mListener;
	private int mNum;
	/**
	 * Set only after a count is parsed and state is "1"; login and logout reset it, so mNum is
	 * meaningful only while this is true.
	 */
	private boolean mHasGetNum;
	private String mShareImage;

	public interface RunningCallBack {
		void onSuccess(String msg);

		void onFailuer(String msg);
	}

	public static synchronized RunningService getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept, so the singleton never holds an activity.
			sInstance = new RunningService(context.getApplicationContext());
		}
		return sInstance;
	}

	private RunningService(Context context) {
		mContext = context;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Builds a new client for each request from the application's shared HTTP config.
	 */
	private FinalHttp http() {
		return FinalHttp.create(BaseApplication.getInstance().getHttpConfig());
	}

	public boolean hasLogin() {
		return prefs().getString("token", "").length() > 0;
	}

	public String getAccount() {
		return prefs().getString("account", "");
	}

	public void login(final String account, String password, final RunningCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("account", account);
		params.put("password", password);
		http().post(LOGIN_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				// Success needs state "1" and a non-empty data value, which is then stored as the
				// token.
				if ("1".equals(state) && data != null && data.length() > 0) {
					prefs().edit().putString("account", account).putString("token", data).commit();
					// Forces a fresh count for the newly logged-in account.
					mHasGetNum = false;
					callBack.onSuccess(msg);
				} else {
					callBack.onFailuer(msg);
				}
			}

			@Override
			public void onFailure(Object t, String url, Throwable e, int errorNo, String msg) {
				super.onFailure(t, url, e, errorNo, msg);
				// Sentinel message that showErrorMessage maps to its fallback text.
				callBack.onFailuer("Server Error");
			}
		});
	}

	/** Reads the count; on success the listener set by setOnRunningServiceListener hears it too. */
	public void getRunningNum(final RunningCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("token", prefs().getString("token", ""));
		http().post(NUM_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				int num;
				try {
					// Parsing comes before the state check, so null or non-numeric data fails even
					// with state "1"; a null data throws inside the try and is caught here.
					num = Integer.parseInt(data.trim());
				} catch (Exception e) {
					callBack.onFailuer(msg);
					return;
				}
				if (!"1".equals(state)) {
					callBack.onFailuer(msg);
					return;
				}
				mNum = num;
				mHasGetNum = true;
				callBack.onSuccess(msg);
				// The screen listener hears only successes; failures reach only the caller's
				// callback.
				if (mListener != null) {
					mListener.onSuccess(msg);
				}
			}

			@Override
			public void onFailure(Object t, String url, Throwable e, int errorNo, String msg) {
				super.onFailure(t, url, e, errorNo, msg);
				callBack.onFailuer("Server Error");
			}
		});
	}

	public void setOnRunningServiceListener(RunningCallBack listener) {
		mListener = listener;
	}

	public int getNum() {
		return mNum;
	}

	public boolean hasGetNum() {
		return mHasGetNum;
	}

	public String getRandomText() {
		// A new Random picks an index from 0 to TEXTS.length - 1, here 0 to 4.
		return TEXTS[new Random().nextInt(TEXTS.length)];
	}

	public void logout() {
		// The account entry is kept, so getAccount still returns the last login name.
		prefs().edit().remove("token").commit();
		mNum = 0;
		mHasGetNum = false;
		mShareImage = null;
	}

	/** The screen is gone: forget its listener and the cached count. */
	public void release() {
		mListener = null;
		// The next getInstance builds a new object with count 0 and no listener.
		synchronized (RunningService.class) {
			sInstance = null;
		}
	}

	public String getShareImage() {
		return mShareImage;
	}

	public void setShareImage(String shareImage) {
		mShareImage = shareImage;
	}

	public String getGetShareImageUrl() {
		return SHARE_IMAGE_URL;
	}

	public void showErrorMessage(String msg) {
		// Null, empty or the transport sentinel all show the fixed fallback message.
		if ("Server Error".equals(msg) || msg == null || msg.length() == 0) {
			msg = "无法连接体育系统服务器";
		}
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
