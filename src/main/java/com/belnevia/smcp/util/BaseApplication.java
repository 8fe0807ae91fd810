/*
 * Holds app-wide state reached through getInstance(), which is set in onCreate and is null before
 * it runs. onCreate derives every server config from one base address, prepares the database
 * config, the image loader, the screen size and the floating-window layout, then stores the push
 * config and fires the alarm broadcast. The user's fields persist in the private "base_data"
 * preferences through getData/saveData, while paper-plane counts and the device id use the default
 * preferences. Chat tokens, the progress dialog, the cart button and the shown activity live in
 * memory only.
 */
package com.belnevia.smcp.util;

import java.util.UUID;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.common.data.chat.ChatListHeadEntity;
import com.belnevia.smcp.common.widget.FloatButtonView;
import com.belnevia.vbuy.goods.GoodsConfirmBuyActivity;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wisedu.service.util.config.IConfig;

import config.UCACommon;

import org.elderen.push.config.Configurations;
import org.jivesoftware.smack.util.Base64;

/**
 * The application: server settings, the signed-in user's state, the progress dialog and the
 * shared floating buttons.
 *
 * Every server address comes from one setting, R.string.server_base_url (res/values/core.xml):
 * social backend = base (paths "/sns/...", "/sid/..." are appended as written), tool host =
 * base + "/tool", shop = base + "/shop/", platform = base + "/platform/" (paths
 * "oXxxService?_m=..." are appended), school data server (UCACommon.phonehost) =
 * base + "/UCServer/"; push (XMPP) = the same host, port R.integer.push_port.
 */
public class BaseApplication extends Application {

	/**
	 * Assigned only in onCreate; static callers reach the app through it.
	 */
	private static BaseApplication instance;

	/** Set to "ok" by the splash screens once the app has gone through its start. */
	public static String RESTART = "";
	/** Set when the shop is asked to come back to its home screen. */
	public static boolean isToTop = false;

	/** Social backend (the same object getHttpConfig() returns). */
	public FinalHttp.HttpConfig mHttpConfig;
	private FinalHttp.HttpConfig mToolHttpConfig;
	private FinalHttp.HttpConfig mVbuyHttpConfig;
	private FinalHttp.HttpConfig mPlatformConfig;
	private FinalDb.DaoConfig mDaoConfig;
	private IConfig mPreferenceConfig;

	public BMapManager mBMapManager = null;
	/** Screen width and height in pixels. */
	public int imageWidth;
	public int imageHeight;
	/** The window manager and the layout of the floating cart button (getButton). */
	public WindowManager windowManager;
	public WindowManager.LayoutParams wmlp;

	private static final String DATA_FILE = "base_data";
	private SharedPreferences mData;
	private SharedPreferences mPrefs;

	private ProgressDialog mProgressDialog;
	private ChatListHeadEntity mQueryMsg;
	private PaperFlyEntity mPaperFlyEntity;
	private String mTalkToken = "";
	private String mCircleTalkToken = "";
	private boolean mAuthState = false;
	/**
	 * One cart button for the whole app; mCartActivity is the screen its tap starts from.
	 */
	private FloatButtonView mCartButton;
	private Activity mCartActivity;
	/**
	 * The activity last started and not yet stopped, or null when there is none.
	 */
	private Activity mShownActivity;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mData = getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Trailing slashes are cut so that appending "/tool" and the rest never gives a double
		// slash; a base ending in "//" loses both.
		String base = getString(R.string.server_base_url);
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		mHttpConfig = new FinalHttp.HttpConfig(base);
		mToolHttpConfig = new FinalHttp.HttpConfig(base + "/tool");
		mVbuyHttpConfig = new FinalHttp.HttpConfig(base + "/shop/");
		mPlatformConfig = new FinalHttp.HttpConfig(base + "/platform/");
		// A static field, so it is set here before any school-data request can be built from it.
		UCACommon.phonehost = base + "/UCServer/";

		// Database file smcp.db at version 1, for whatever FinalDb opens with this config.
		mDaoConfig = new FinalDb.DaoConfig();
		mDaoConfig.setContext(this);
		mDaoConfig.setDbName("smcp.db");
		mDaoConfig.setDbVersion(1);
		mPreferenceConfig = new IConfig(this);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new ExtendedImageDownloader(this)).build();
		// The image loader must be initialised once before any displayImage call; the adapters
		// rely on getInstance() having been set up here.
		ImageLoader.getInstance().init(config);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		imageWidth = dm.widthPixels;
		imageHeight = dm.heightPixels;

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wmlp = new WindowManager.LayoutParams();
		// From API 26, apps can only draw over other windows with TYPE_APPLICATION_OVERLAY;
		// TYPE_PHONE is used below that level.
		wmlp.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		wmlp.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys go to the window below; not touch-modal, so touches outside the
		// button pass through.
		wmlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmlp.gravity = Gravity.LEFT | Gravity.TOP;
		// Starts 64 dp in from the right edge at half height: on 1080×1920 at density 3, x = 1080
		// - 192 = 888 and y = 960.
		wmlp.x = imageWidth - (int) (64 * dm.density);
		wmlp.y = imageHeight / 2;
		wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Runs last, on the same trimmed base the server configs use.
		startPush(base);
	}

	/**
	 * Push: the XMPP server is on the host of the server setting, port R.integer.push_port. The
	 * configuration is kept (Base64) in sharepredata/config, where AlarmReceiver reads it each
	 * time its alarm starts the push service; the BOOT_ALARM broadcast sets that alarm up.
	 */
	private void startPush(String base) {
		String host = Uri.parse(base).getHost();
		// A base with no scheme parses with no host; push is then skipped and only a log line is
		// written.
		if (host == null) {
			LogUtil.getLogger().e("no push host in " + base);
			return;
		}
		Configurations push = new Configurations.Builder(this).setPushHost(host)
				.setPushPort(getResources().getInteger(R.integer.push_port))
				.setPushDomain("@" + host).build();
		// commit writes synchronously, so the config is stored before the broadcast below can lead
		// to it being read.
		getSharedPreferences("sharepredata", Context.MODE_PRIVATE).edit()
				.putString("config", Base64.encodeObject(push)).commit();
		Intent alarm = new Intent("ibuluo.intent.action.BOOT_ALARM");
		// Restricts the broadcast to receivers in this package.
		alarm.setPackage(getPackageName());
		sendBroadcast(alarm);
	}

	// ---- servers and stores

	public FinalHttp.HttpConfig getHttpConfig() {
		return mHttpConfig;
	}

	public FinalHttp.HttpConfig getToolHttpConfig() {
		return mToolHttpConfig;
	}

	public FinalHttp.HttpConfig getVbuyHttpConfig() {
		return mVbuyHttpConfig;
	}

	public FinalHttp.HttpConfig getPlatformConfig() {
		return mPlatformConfig;
	}

	public FinalDb.DaoConfig getDaoConfig() {
		return mDaoConfig;
	}

	public IConfig getPreferenceConfig() {
		return mPreferenceConfig;
	}

	public DiscCacheAware getDiscCacheAware() {
		return ImageLoader.getInstance().getDiscCache();
	}

	// ---- progress dialog

	public void showProgressDialog(Context context) {
		showProgressDialog(context, true);
	}

	public void showProgressDialog(Context context, boolean cancelable) {
		// Any earlier dialog is dismissed first, so at most one is ever held.
		dismissProgressDialog();
		// A dialog needs an activity window, so an application context or a finishing activity
		// gets no dialog.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(getString(R.string.core_loading));
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.setCanceledOnTouchOutside(false);
		try {
			mProgressDialog.show();
		} catch (RuntimeException e) {
			LogUtil.getLogger().e("progress dialog not shown: " + e);
			mProgressDialog = null;
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (RuntimeException e) {
				// The dialog's activity is already gone.
				LogUtil.getLogger().w("progress dialog: " + e);
			}
			// Cleared even when dismissing failed, so a dead dialog is never touched again.
			mProgressDialog = null;
		}
	}

	// ---- small key/value store (private preferences file "base_data")

	public String getData(String key, String defValue) {
		return mData.getString(key, defValue);
	}

	public void saveData(String key, String value) {
		// commit is synchronous, so a following getData already sees the value.
		mData.edit().putString(key, value).commit();
	}

	public void removeKey(String... keys) {
		// All keys go into one edit and one commit; passing no keys commits an empty edit.
		SharedPreferences.Editor e = mData.edit();
		for (String key : keys) {
			e.remove(key);
		}
		e.commit();
	}

	/** The post id a notification asked to open. */
	public void setIdPoast(String idPost) {
		// Null is stored as "", here and in the user setters below, so reads with the default ""
		// never return null for these keys.
		saveData("idPost", idPost == null ? "" : idPost);
	}

	// ---- the signed-in user

	/** The user's code (codeUser) once signed in, "" before. */
	public String getUserToken() {
		return getData("userToken", "");
	}

	public void setUserToken(String codeUser) {
		saveData("userToken", codeUser == null ? "" : codeUser);
	}

	/** The session key the server gave at sign-in. */
	public void setKEY(String key) {
		saveData("key", key == null ? "" : key);
	}

	public String getUserIcon() {
		return getData("userIcon", "");
	}

	public void setUserIcon(String icon) {
		saveData("userIcon", icon == null ? "" : icon);
	}

	public String getUserName() {
		return getData("userName", "");
	}

	public void setUserName(String name) {
		saveData("userName", name == null ? "" : name);
	}

	public String getUserSex() {
		return getData("userSex", "");
	}

	public void setUserSex(String sex) {
		saveData("userSex", sex == null ? "" : sex);
	}

	public String getUserCertifyUrl() {
		return getData("userCertifyUrl", "");
	}

	public void setUserCertifyUrl(String url) {
		saveData("userCertifyUrl", url == null ? "" : url);
	}

	/** Set after a third-party authorisation; true while it has not been followed up. */
	public void setAuthState(boolean state) {
		mAuthState = state;
	}

	// ---- chat

	/** The chat a notification asked to open (filled by the splash screen). */
	public ChatListHeadEntity getQueryMsg() {
		// Created lazily, so callers always get an object to read or fill.
		if (mQueryMsg == null) {
			mQueryMsg = new ChatListHeadEntity();
		}
		return mQueryMsg;
	}

	/** The talk code of the chat on screen, "" when none is open. */
	public String getTalkToken() {
		return mTalkToken;
	}

	public void setTalkToken(String talkToken) {
		// Null becomes "", so comparing a talk code against it needs no null check.
		mTalkToken = talkToken == null ? "" : talkToken;
	}

	/** The circle whose chat room is on screen, "" when none is open. */
	public String getCircleTalkToken() {
		return mCircleTalkToken;
	}

	public void setCircleTalkToken(String circleTalkToken) {
		mCircleTalkToken = circleTalkToken == null ? "" : circleTalkToken;
	}

	// ---- paper planes

	/** The paper plane that arrived last. */
	public PaperFlyEntity getPaperFlyEntity() {
		return mPaperFlyEntity;
	}

	/** Called by the chat service when a paper plane arrives: keeps it and counts it as new. */
	public void setPaperFlyEntity(PaperFlyEntity entity) {
		mPaperFlyEntity = entity;
		// Read-then-write of the stored count: 2 unread becomes 3.
		PreferencesUtil.setNewPaperFly(mPrefs, getNewPaperFlyCount() + 1);
	}

	/** Paper planes arrived and not read yet (default preference "user_paperfly"). */
	public int getNewPaperFlyCount() {
		return PreferencesUtil.getNewPaperFly(mPrefs);
	}

	public void RemoveNewPaperFlyCount() {
		PreferencesUtil.setNewPaperFly(mPrefs, 0);
	}

	public void DecreaseNewPaperFlyCount() {
		int count = getNewPaperFlyCount();
		// Stops at zero, so the count never goes negative.
		if (count > 0) {
			PreferencesUtil.setNewPaperFly(mPrefs, count - 1);
		}
	}

	// ---- screens

	/** Called from onStart of the base activities. */
	public void onResume(Activity activity) {
		mShownActivity = activity;
	}

	/** Called from onStop of the base activities. */
	public void onPause(Activity activity) {
		// Cleared only when the stopping activity is still the one recorded, because the next
		// activity's onStart can come before the previous one's onStop.
		if (mShownActivity == activity) {
			mShownActivity = null;
		}
	}

	/** Height of the poster strips: 9/20 of the screen width. */
	public int getPosterScaleHeight() {
		// Integer arithmetic: a width of 1080 gives 1080*9/20 = 486 px.
		return imageWidth * 9 / 20;
	}

	/** Longest side, in pixels, of photos to upload: larger on Wi-Fi. */
	public int checkNetworkState() {
		// Every state other than WIFI, NONE included, gets 500.
		return "WIFI".equals(getVisitMode()) ? 800 : 500;
	}

	/** The layout of the floating buttons (the shop's cart button, the circle's join button). */
	public WindowManager.LayoutParams getWindowParams() {
		return wmlp;
	}

	/**
	 * The shop's floating cart button, one for the whole app; activity is the screen it is shown
	 * on. A tap opens the cart.
	 */
	public Button getButton(Activity activity) {
		// Updated on every call, so a tap opens the cart from the latest screen that asked for the
		// button.
		mCartActivity = activity;
		if (mCartButton == null) {
			// Built on the application context, so the single button can outlive any one activity.
			mCartButton = new FloatButtonView(getApplicationContext());
			mCartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity from = mCartActivity;
					// When the recorded screen is finishing or missing, the tap does nothing.
					if (from != null && !from.isFinishing()) {
						from.startActivity(new Intent(from, GoodsConfirmBuyActivity.class));
					}
				}
			});
		}
		return mCartButton;
	}

	// ---- device

	/** The device id: saved in the default preference "imei" the first time it is asked for. */
	public String getIMEI() {
		String imei = PreferencesUtil.getIMEI(mPrefs);
		// Empty means no id has been saved yet; once one is saved, the same id is returned on
		// every later call.
		if (imei.length() == 0) {
			try {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId throws a SecurityException without the phone-state permission, and
				// that is caught below.
				imei = tm == null ? null : tm.getDeviceId();
			} catch (RuntimeException e) {
				// No permission to read the phone's id.
				imei = null;
			}
			if (imei == null || imei.length() == 0) {
				imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (imei == null || imei.length() == 0) {
				// A UUID without dashes has 32 hex digits; the first 15 are kept, the length of an
				// IMEI.
				imei = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
			}
			PreferencesUtil.saveIMEI(mPrefs, imei);
		}
		return imei;
	}

	public String getDevice() {
		return Build.MODEL;
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public String getOsType() {
		// The word "android" followed directly by the release string.
		return "android" + Build.VERSION.RELEASE;
	}

	/** The SIM's operator code (e.g. "46000"), "" without a SIM. */
	public String getMobile() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		return op == null ? "" : op;
	}

	/** The network operator's name, "" when unknown. */
	public String getOperator() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getNetworkOperatorName();
		return op == null ? "" : op;
	}

	/** The phone number when the SIM tells it, else "". */
	public String getTelNum() {
		// Reading the number can throw without permission, and "" is returned then.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String num = tm == null ? null : tm.getLine1Number();
			return num == null ? "" : num;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** "WIFI", "MOBILE" (or the network's type name), or "NONE" when offline. */
	public String getVisitMode() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one not connected, counts as "NONE".
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		String type = info.getTypeName();
		// Type names are uppercased, so "wifi" and "WIFI" both give "WIFI".
		return type == null ? "NONE" : type.toUpperCase();
	}

	/** Listener for the Baidu map manager's start (network and key check). */
	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Only logs the error code; nothing else reacts to it.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			LogUtil.getLogger().w("map network state: " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			LogUtil.getLogger().w("map key state: " + iError);
		}
	}
}
