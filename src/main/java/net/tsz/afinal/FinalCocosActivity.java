/*
 * Arms a one-shot timer on the main looper each time the screen resumes and removes it on pause,
 * so SCENE_TIME counts only while the screen is visible. sceneEnded makes the end fire once, and
 * afterwards onResume no longer arms the timer. The HTTP helpers route through a private hooks
 * object to the same kind of overridable methods as FinalActivity, with no timeout setting.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * A screen that plays a Cocos2d-x scene and calls its server as {@link FinalActivity} does. The
 * scene lasts SCENE_TIME from when the screen shows (a pause starts it over); when it ends,
 * {@link #terminateProcess()} is called once, where the subclass moves on.
 */
public class FinalCocosActivity extends Activity {

	/**
	 * The scene length in milliseconds.
	 */
	private static final long SCENE_TIME = 8000;

	/**
	 * Uses the main looper, so endScene runs on the UI thread, as the lifecycle methods do.
	 */
	private final Handler sceneHandler = new Handler(Looper.getMainLooper());
	private boolean sceneEnded;

	private final Runnable endScene = new Runnable() {
		@Override
		public void run() {
			// A screen that is already finishing does not call terminateProcess.
			if (!sceneEnded && !isFinishing()) {
				sceneEnded = true;
				terminateProcess();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Any pending run is removed before posting, so only one is ever queued.
		sceneHandler.removeCallbacks(endScene);
		if (!sceneEnded) {
			sceneHandler.postDelayed(endScene, SCENE_TIME);
		}
	}

	@Override
	protected void onPause() {
		// Removed before super, so the scene does not end while the screen is paused.
		sceneHandler.removeCallbacks(endScene);
		super.onPause();
	}

	/** The scene has ended. */
	protected void terminateProcess() {
	}

	protected FinalHttp.HttpConfig onHttpConfig() {
		return null;
	}

	protected void onHttpRequestStart(Object tag, String url) {
	}

	protected void onHttpRequestLoading(Object tag, String url, long count, long current) {
	}

	protected void onHttpRequestSuccess(Object tag, String url, String state, String status, String data, String msg) {
	}

	public void get(String url) {
		get(url, null, null);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		// Each request uses a new FinalHttp with the library's default timeout.
		FinalHttp.create(onHttpConfig()).getObj(null, url, params, callBack != null ? callBack : hooks);
	}

	public void post(String url, AjaxParams params) {
		post(url, params, null);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		FinalHttp.create(onHttpConfig()).postObj(null, url, params, callBack != null ? callBack : hooks);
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
			// Failures reach onHttpRequestSuccess with state and status "0", empty data and strMsg
			// as msg.
			onHttpRequestSuccess(tag, url, "0", "0", "", strMsg);
		}
	};
}
