/*
 * Runs the splash screen: after a short delay it fetches a splash image, optionally registers the
 * device terminal, tries an automatic login with stored credentials, and finally routes to the
 * main or login screen. Control moves through `mHandler` messages. `START_NET_WORK` starts the
 * network work, while `START_LOGIN` and `START_MAIN` only record the chosen route in `toLogin` and
 * reveal the background image. The HTTP responses arrive in `onHttpRequestSuccess`, which advances
 * the chain splash → `loadmain` → login → optional user info. A 15-second alarm whose broadcast is
 * handled by `TimeOutReceiver` picks a route if the login answer never arrives, and
 * `terminateProcess` starts the chosen activity using `isOk` and `toLogin`.
 */
package com.belnevia.smcp.activity.main;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wisedu.service.util.config.IConfig;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.LoginBackEntity;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.activity.registerAndlogin.LoginActivity;
import com.belnevia.smcp.activity.registerAndlogin.WelcomePlatformActivity;
import com.belnevia.smcp.common.activity.CocoaUMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.cocos2dx.cpp.CocosManager;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashCocosActivity extends CocoaUMActivity implements
		DataTransmit {

	SharedPreferences prefs;
	BaseApplication base;
	/**
	 * `what` codes for `mHandler`; each value selects one branch of `handleMessage`.
	 */
	private final int FINISH_ACTIVITY = 0;
	private final int START_NET_WORK = 1;
	private final int START_LOGIN = 2;
	private final int START_MAIN = 3;
	ImageView imageBg;
	
	private AlarmManager mAlarmManager;
	private PendingIntent mPendingIntent;
	/**
	 * Registered in `onStart` and unregistered in `onStop`, so the timeout broadcast is only
	 * handled while the activity is started.
	 */
	BroadcastReceiver mTimeoutReceiver = new TimeOutReceiver();

	String emailValue = "", tokenValue = "", type = "";
	boolean isShow = false;

	/**
	 * Daemon timer used only to delay starting the next activity; back or the dialog's cancel
	 * button cancel it, dropping any pending start.
	 */
	Timer mTimer = new Timer(true);
	/**
	 * Moment the downloaded splash image was shown; stays 0 when no image was shown, which makes
	 * `startMyActivity` start at once.
	 */
	private long mOldTimes = 0;
	/**
	 * Also the delay `finishSelf` waits before `finish()` runs.
	 */
	private int dislayTime = 3000;// 设置启动页面显示的时间
	private CocosManager cocoManager = CocosManager.getInstance();
	/**
	 * Whether `MainActivity` gets the `isOK` extra and `CLEAR_TOP`; it is set true only after a
	 * successful online login, and false on the offline or timeout routes.
	 */
	private boolean isOk;
	/**
	 * Route chosen by the handler: true means login screen, false means main screen.
	 */
	private boolean toLogin = false;

	/**
	 * Decides after the splash response whether to auto-login. Stored credentials count if there
	 * is a token, or both a password and a user name; otherwise the login route is chosen.
	 */
	private void loadmain() {
		TimerCheckSysNotice();
		String password = PreferencesUtil.getPwd(prefs);
		emailValue = PreferencesUtil.getUserName(prefs);
		tokenValue = PreferencesUtil.getToken(prefs);

		Log.d("ddd", "---PreferencesUtil.getToken(prefs)==" + (TextUtils.isEmpty(tokenValue) ? "" : "***"));
		Log.d("ddd", "---PreferencesUtil.getUserName(prefs)==" + emailValue);
		Log.d("ddd", "---password==" + (TextUtils.isEmpty(password) ? "" : "***"));
		
		// When a platform token arrived in the launch intent, nothing past the broadcast happens
		// here, so no route is chosen.
		if(TextUtils.isEmpty(mPlatformToken)) {

		if (ManyUtils.isNotEmpty(tokenValue)
				|| (ManyUtils.isNotEmpty(password) && ManyUtils
						.isNotEmpty(emailValue))) {// 自动登录
			// From here the login response decides the route, so the pending timeout alarm is
			// cancelled.
			stop( mAlarmManager );
			if (!ManyUtils.isNotEmpty(tokenValue)) {// token为空则把pwd赋值给token登录
				tokenValue = password;
			}
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("name", emailValue);
			ajaxParams.put("password", password);
			ajaxParams.put("token", tokenValue);
			ajaxParams.put("type", "auto");
			ajaxParams.put("userSource", ManyUtils.getUmengChannel());
			ajaxParams.put("numVersion", "2.1");
			ajaxParams.put("imei", base.getIMEI());
			ajaxParams
					.put("isUserReg", PreferencesUtil.getIsUserReg(prefs));
			post("/sns/login", ajaxParams);
		} else {
			mHandler.sendEmptyMessage(START_LOGIN);// 进入登录页面
			
		}
		
		}
	}

	/**
	 * Sends a broadcast with this action and extra on every `loadmain` call, before any login
	 * decision.
	 */
	private void TimerCheckSysNotice() {
		Intent intent = new Intent("smcporgchat_receiver");
		intent.putExtra("smcporgchat_service", "smcporgsystem_noticeCheck");
		sendBroadcast(intent);
	}

	/**
	 * Token passed in the launch intent as `SCC_ST`; later used for the bound-account branch.
	 */
	private String mPlatformToken;
	private IConfig mConfig;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashimagemial1);
		// With the `EXIT` extra the layout is shown but no preferences, alarm manager or
		// application fields are set up, and no route is started.
		if(getIntent().getBooleanExtra("EXIT", false)) {
			return;
		}
		mPlatformToken = getIntent().getStringExtra("SCC_ST");
		Log.v("ddd", "mPlatformToken:"+mPlatformToken);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Screen width and height are stored as strings in the default preferences.
		PreferencesUtil.setScreenWidth(prefs, String.valueOf(display.getWidth()));
		PreferencesUtil.setScreenHeight(prefs,String.valueOf(display.getHeight()));
		BaseApplication.RESTART = "ok";
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		findview();
		base = (BaseApplication) this.getApplication();
		mConfig = base.getPreferenceConfig();
		initData();
	}

	/**
	 * Chooses the online path (delayed network start) or an offline route based only on stored
	 * credentials.
	 */
	private void initData() {
		checkIfNotification();

		if (ManyUtils.checkNetwork(this)) {
			Log.v("ddd", "setSceneTypeAndTimer");
			// The network chain starts 4 seconds after creation.
			mHandler.sendEmptyMessageDelayed(START_NET_WORK, 4 * 1000);
		} else {

			String password = PreferencesUtil.getPwd(prefs);
			emailValue = PreferencesUtil.getUserName(prefs);
			tokenValue = PreferencesUtil.getToken(prefs);
			if (ManyUtils.isNotEmpty(tokenValue)
					|| (ManyUtils.isNotEmpty(password) && ManyUtils
							.isNotEmpty(emailValue))) {// 自动登录
				// Offline with stored credentials goes to main without the `isOK` flag.
				mHandler.sendEmptyMessage(START_MAIN);
				isOk = false;
			} else {
				mHandler.sendEmptyMessage(START_LOGIN);
			}
		}

	}

	/**
	 * A non-zero `msgidclear` extra saves timestamp "0" under that id as the key; extras without
	 * it are ignored.
	 */
	private void checkIfNotification() {
		Bundle bd = null;
		if (getIntent().getExtras() != null) {
			bd = getIntent().getExtras(); // 通知跳转
			if (bd.getInt("msgidclear", 0) != 0) {

				PreferencesUtil
						.saveTimeStamp(
								this,
								String.valueOf(bd.getInt("msgidclear",
										0)), "0");
			}

		}
	}

	private void findview() {
		imageBg = (ImageView) findViewById(R.id.imageBg);
	}

	private void sendRequest() {

		get("/sid/snsSplashService/vid/getLatestSplash");

	}

	/**
	 * Arms the fallback alarm. Both branches add 15 seconds, so it fires 15 seconds from now
	 * whether or not a token is stored.
	 */
	private void start( AlarmManager alarmManager ) {
		Calendar calendar = Calendar.getInstance();
		if( ManyUtils.isNotEmpty( PreferencesUtil.getToken( prefs ) ) ) {
			calendar.set( Calendar.SECOND,calendar.get( Calendar.SECOND ) + 15 );
		} else {
			calendar.set( Calendar.SECOND,calendar.get( Calendar.SECOND ) + 15 );
		}
		Intent intent = new Intent("atcion.time.out");
		// Request code 0 and no flags; `stop` cancels this same `PendingIntent`.
		mPendingIntent = PendingIntent.getBroadcast( this, 0, intent, 0 );
		if( null != alarmManager ) {
			alarmManager.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mPendingIntent );
		}
	}
	
	/**
	 * Cancels only an armed alarm and clears the reference, so repeated calls do nothing.
	 */
	private void stop( AlarmManager alarmManager ) {
		if( null != mPendingIntent ) {
			alarmManager.cancel( mPendingIntent );
			mPendingIntent = null;
		}
	}
	
    /**
     * Dialog 0 offers a retry of the splash request or an exit that cancels the delayed start and
     * schedules `finish()`.
     */
    protected Dialog onCreateDialog( int id ) {
	    final Dialog dialog;
	    switch( id ) {
	    case 0:
	        dialog = new AlertDialog.Builder( SplashCocosActivity.this )
	            .setTitle( getString( R.string.text_tip ) )
	            .setMessage( getString( R.string.text_netconnect ) )
	            .setPositiveButton( getString( R.string.text_ok ), new DialogInterface.OnClickListener() {
	                public void onClick( DialogInterface dialog, int whichButton ) {
	                	sendRequest();
	                }
	            })
	            .setNegativeButton( getString( R.string.text_cancle ), new DialogInterface.OnClickListener() {
	                public void onClick( DialogInterface dialog, int whichButton ) {
						mTimer.cancel();
	                    finishSelf();
	                }
	            })
	            .create();
	        break;
	    default:
	        dialog = super.onCreateDialog( id );
	        break;
	    }
	    return dialog;
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		registerReceiver( mTimeoutReceiver, new IntentFilter("atcion.time.out") );
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver( mTimeoutReceiver );
		stop( mAlarmManager );
	}

	 /**
	  * Multiplies density by pixel counts and rounds. For example, density 2.0 with 720×1280
	  * pixels gives "1440*2560".
	  */
	 public String getWH() {
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int width = (int) (dm.density * dm.widthPixels + 0.5f);
	        int hight = (int) (dm.density * dm.heightPixels + 0.5f);
	        return String.valueOf(width)+"*"+String.valueOf(hight);
	    }

	/**
	 * Back cancels any delayed start and schedules `finish()`, then still returns the superclass
	 * result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mTimer.cancel();
			finishSelf();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {

	}

	/**
	 * Keeps a shown splash image on screen for at least 2 seconds. If the image appeared 500 ms
	 * ago, the start is scheduled in 1500 ms; otherwise it starts at once.
	 */
	private void startMyActivity(Intent i) {
		long waittime = System.currentTimeMillis() - mOldTimes;
		LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>waittime:"+waittime);
		if ( waittime - 2000 < 0 && mOldTimes != 0 ) {
			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>else");
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					SplashCocosActivity.this.startActivityForResult(i, 0);
					LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>go");
				}
			}, 2000 - waittime);

		} else {
			startActivityForResult(i, 0);
			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>startActivity");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getLogger().d("onActivityResult requestCode:"+requestCode);
		// Any return from a screen started with request code 0 schedules this activity's finish.
		if (requestCode == 0)
			finishSelf();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * With `b` true, `MainActivity` receives `isOK` and is started with `CLEAR_TOP`.
	 */
	private void toMainActivity(boolean b) {
		Intent intents = new Intent();
		
		if (b) {
			intents.putExtra("isOK", true);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intents.setClass(SplashCocosActivity.this, MainActivity.class);
		startMyActivity(intents);
		finishSelf();
	}

	private void toLoginActivity() {
		Intent intents = new Intent();
		intents.setClass(SplashCocosActivity.this, LoginActivity.class);
		startMyActivity(intents);
		finishSelf();
	}

	/**
	 * Posts device, network and screen information, including `getWH()`, with no request object.
	 */
	private void sendSystemLog(){
		AjaxParams params = new AjaxParams();
		params.put("numVersion", "2.1");
		params.put("operator", base.getMobile());                       
		params.put("net", base.getVisitMode());
		params.put("resolution", getWH());
		params.put("mobileId", base.getTelNum());
		params.put("device", base.getDevice());
		params.put("imei", base.getIMEI());
		params.put("os", base.getOsType());
		post("/statistic/sysAccess/",
				params, null);
	}
	/**
	 * Dispatches on the request path. Each branch checks `state`, where "1" is treated as success,
	 * and advances the splash → login → user-info chain or stores registration flags.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onHttpRequestSuccess(Object object, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(object, url, state, status, data, msg);
		
		if (url.equals("/sid/snsSplashService/vid/getLatestSplash")) {
			try {
				if ("0".equals(state)) {
					if (msg.length() != 0) {
					}
				}
				// The system log is sent for every splash response, whatever its state.
				sendSystemLog();
				if ("1".equals(state)) {
					JSONObject jsonObject = new JSONObject(data);
					
					final String imagePath = SplashAndMainUtil
							.splashImagePath(jsonObject);
					if (imagePath.length() > 0) {
						ImageLoader.getInstance().displayImage(imagePath, imageBg, -1);
						// Starting the 2-second minimum display window used by `startMyActivity`.
						mOldTimes = System.currentTimeMillis();
					} 
					
				} 
				// `loadmain` runs after the splash response whether or not an image was found, and
				// also when parsing throws.
				loadmain();
			} catch (Exception e) {
				e.printStackTrace();
				loadmain();
			}
		}else
		if (url.equals("/sns/login")) {
			LogUtil.getLogger().d("request back");
			// A login answer arrived, so the timeout fallback is no longer needed.
			stop(mAlarmManager);
			
			if ("1".equals(state)) {
				try {
					JSONObject json = new JSONObject(data);
					if (!json.isNull("token")) {
						PreferencesUtil.saveToken(prefs, json.getString("token"));
					}
					// Missing `codeUser` or `key` fields become empty strings rather than errors.
					base.setUserToken(json.isNull("codeUser") ? "" : (json
							.getString("codeUser")));
					base.setKEY(json.isNull("key") ? "" :  json.getString("key"));
					LogUtil.getLogger().d("splash success "+ base.getUserToken());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				base.dismissProgressDialog();
				
				// A `codeuser` extra triggers a user-info request before routing; without it the
				// main route is chosen at once.
				Bundle bd = this.getIntent().getExtras();
				String codeuser = "";
				if (bd != null) {
					if (bd.containsKey("codeuser")) {
						codeuser = bd.getString("codeuser");
					} else {
						codeuser = "";
					}
					base.getQueryMsg().SetFromName(codeuser);
				}
				if (ManyUtils.isNotEmpty(codeuser)) {
					AjaxParams ajaxParams = new AjaxParams();
					ajaxParams.put("codeUser", codeuser);
					post("/sid/findPersonService/vid/userInfo",ajaxParams);
				} else {
					isOk = true;
					mHandler.sendEmptyMessage(START_MAIN);
				}
				// After any successful login the stored platform token is cleared.
				mConfig.setString("PLATFORM_TOKEN", "");
			}
			else {
				// A failed login wipes the stored password, token and key, so the next launch
				// cannot auto-login.
				PreferencesUtil.savePwd(prefs, "");
				PreferencesUtil.saveToken(prefs, "");
				base.setKEY( "" );
				base.dismissProgressDialog();

				mHandler.sendEmptyMessage(START_LOGIN);
			}
		} else if (url.equals("/sid/findPersonService/vid/userInfo")) {

			if ("1".equals(state)) {
				try {
					JSONObject json = new JSONObject(data);
					UserEntity user = DynamicUtil.resolveUser(json);
					base.getQueryMsg().setSex(user.getCodeSex());
					base.getQueryMsg().setTalkName(user.getNameUser());
					base.getQueryMsg().setTalkIconUrl(user.getIconUser());
					base.getQueryMsg().setUserCertifyUrl(
							user.getUserCertifyUrl());
				} catch (JSONException e) {
					e.printStackTrace();
					base.getQueryMsg().SetFromName("");
				}
			} else {
				base.getQueryMsg().SetFromName("");
			}
			// The main route is chosen even when the user-info request or its parsing failed.
			isOk = true;
			mHandler.sendEmptyMessage(START_MAIN);
		} else if (url.equals("/statistic/regTerminal/")) {
			try {
				// Missing flags default to "0". A stored `isTermReg` of "0" makes `startNetWork`
				// register the terminal again.
				if ("1".equals(state)) {
					JSONObject json = new JSONObject(data);
					PreferencesUtil
							.saveIsTermReg(
									prefs,
									json.isNull("isTermReg") ? "0" : json
											.getString("isTermReg"));
					PreferencesUtil
							.saveIsUserReg(prefs,
									json.isNull("isUserReg") ? "0" : json
											.getString("isUserReg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if( url.equals( "/sns/smcp/isBound" ) ){

			// Bound accounts open main with the saved token and an empty user name; unbound ones
			// go to the welcome screen with the response object and platform token.
			if ("1".equals(state)) {
				LoginBackEntity  user = new Gson().fromJson( data, LoginBackEntity.class );
				if( "1".equals( user.getIsBound() ) ){
					Intent intent = new Intent();
					intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					intent.putExtra( "isOK",true );
					intent.setData( getIntent().getData() );
					intent.setClass( this,MainActivity.class );
					startActivityForResult( intent, 0 );
					PreferencesUtil.saveToken( prefs,user.getToken() );
					base.setUserToken(user.getCodeUser() );
                    base.setKEY( user.getKey() );
					PreferencesUtil.saveUserName( prefs, "" );
					mConfig.setString( "PLATFORM_TOKEN", mPlatformToken );
				} else {
					Intent intent = new Intent(this, WelcomePlatformActivity.class);
					intent.putExtra("EXTRA_USER", (Serializable)object);
					intent.putExtra("EXTRA_PLATFORM_TOKEN", mPlatformToken);
					intent.setData(getIntent().getData());
					startActivityForResult(intent, 0);
				}
			
			}
		}

	}

	 /**
	  * Arms the 15-second fallback, copies `idPost`, `idActivity` and `idSubject` from the extras
	  * (empty when absent), registers the terminal if needed, then requests the splash image.
	  */
	 private void startNetWork() {
		 start(mAlarmManager);
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			String idPost= "";
			if (bd.containsKey("idPost")) {
				idPost = bd.getString("idPost");
			}
			String idActivity= "";
			if (bd.containsKey("idActivity")) {
				idActivity = bd.getString("idActivity");
			}
			String idSubject= "";
			if (bd.containsKey("idSubject")) {
				idSubject = bd.getString("idSubject");
			}
			base.setIdPoast(idPost);
			base.saveData("idActivity", idActivity);
			base.saveData("idSubject", idSubject);
		}
			if ("0".equals(PreferencesUtil.getIsTermReg(PreferenceManager
						.getDefaultSharedPreferences(this)))) {
					AjaxParams ajaxParams = new AjaxParams();
					ajaxParams.put("numVersion", "2.1");
					ajaxParams.put("device", base.getDevice());
					ajaxParams.put("imei", base.getIMEI());
					ajaxParams.put("os",  "android"+ android.os.Build.VERSION.RELEASE);
					ajaxParams.put("brand", base.getBrand());

					post("/statistic/regTerminal/",
							ajaxParams);
				}

				sendRequest();
	 }

	 /**
	  * `finish()` runs only after `dislayTime` milliseconds, so the splash stays visible
	  * meanwhile.
	  */
	 private void finishSelf() {
		 Log.v("ddd", "finishSelf");
		 mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, dislayTime);
		 
	 };
	@Override
	protected void terminateProcess() {
		Log.v("ddd", "terminateProcess");
		if(toLogin) {
			toLoginActivity();
		} else {
			toMainActivity(isOk);
		}
	}
	/**
	 * Runs on the thread that created the activity, so the view updates in these branches happen
	 * there.
	 */
	Handler mHandler =new Handler () {
		@Override
		public void handleMessage(Message msg) {
			Log.v("ddd", "handleMessage:"+msg.what);
			super.handleMessage(msg);
			switch (msg.what) {
			case START_NET_WORK:
				startNetWork();
				break;
			case START_LOGIN:
				toLogin = true;
				imageBg.setVisibility(View.VISIBLE);
				break;
			case START_MAIN:
				toLogin = false;
				imageBg.setVisibility(View.VISIBLE);
				break;
			case FINISH_ACTIVITY:
				Log.v("ddd", "FINISH_ACTIVITY");
				finish();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Fallback when login has not answered in time: with a stored token it picks main without
	 * `isOK`, otherwise login.
	 */
	class TimeOutReceiver extends BroadcastReceiver {
		@Override
	    public void onReceive(Context context, Intent intent) {
			stop( mAlarmManager );
			if( ManyUtils.isNotEmpty( PreferencesUtil.getToken( prefs ) ) ) {
				mHandler.sendEmptyMessage(START_MAIN);
				isOk = false;
			} else {
				mHandler.sendEmptyMessage(START_LOGIN);
			}
	    }
	}
	
}
