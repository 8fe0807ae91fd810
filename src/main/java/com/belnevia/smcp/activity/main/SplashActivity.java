/*
 * Shows the launch screen, decides where the user goes next, and then closes itself. With a
 * network it arms a 15-second timeout alarm, may register the terminal, and requests a splash
 * image. The handler for that reply shows the image, sends usage statistics and calls loadmain.
 * loadmain either logs in through the platform token (getUser_2, bindUser, then the isBound check)
 * or auto-logs in with stored credentials. Each server reply returns through onHttpRequestSuccess
 * by its request path, and that reply drives the next step. Whichever page opens, startMyActivity
 * keeps the image visible for at least two seconds, and a delayed FINISH_ACTIVITY message closes
 * this screen.
 */
package com.belnevia.smcp.activity.main;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.wisedu.service.util.config.IConfig;
import com.belnevia.scc.api.open.identity.OUser;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.LoginBackEntity;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.activity.registerAndlogin.IndexActivity;
import com.belnevia.smcp.activity.registerAndlogin.WelcomePlatformActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.vbuy.login.LoginUtil;
import com.belnevia.vbuy.utils.UrlConfig;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends UMActivity implements DataTransmit{
	/**
	 * Message code read by mHandler; its value 0 matches the case label there, so both must change
	 * together.
	 */
	private final  int FINISH_ACTIVITY = 0;
	
	//平台默认url
	private String platformGetSimpleUserUrl = "oIdentityService?_m=getSimpleUser";
	
	  /**
	   * Together with mPendingIntent this forms the overall login timeout; mPendingIntent is null
	   * whenever no alarm is armed.
	   */
	  private AlarmManager mAlarmManager;
	  private PendingIntent mPendingIntent;
	  /**
	   * Registered in onStart and unregistered in onStop, so a timeout broadcast only reaches a
	   * started activity.
	   */
	  BroadcastReceiver mTimeoutReceiver = new TimeOutReceiver();
	   	
	
	// pref
	SharedPreferences prefs;

	// 邮箱
	String emailValue = "";
	// token
	String tokenValue = "";
	String type = "";
	
	boolean isShow = false;
	/**
	 * Daemon timer used only for the delayed launch in startMyActivity; once cancelled by back or
	 * the dialog's cancel button it cannot schedule again.
	 */
	Timer mTimer = new Timer(true);
	/**
	 * Wall-clock time when the splash image was handed to the image loader; 0 means no image was
	 * shown, which makes startMyActivity launch at once.
	 */
	private long mOldTimes = 0;
	/**
	 * Delay in milliseconds before FINISH_ACTIVITY closes this screen after a launch or a cancel.
	 */
	private int dislayTime = 3000;
	// 收到FINISH_ACTIVITY时关闭当前页面
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				finish();
				break;
			default:
				break;
			}
		}
	};
	BaseApplication base;
	private IConfig mConfig;
	/**
	 * Value of the "SCC_ST" intent extra; when non-empty it sends loadmain down the platform path
	 * and is posted as sccToken in bindUser.
	 */
	private String mPlatformToken;
	/**
	 * 加载背景图
	 */
	ImageView imageBg;
	/**
	 * Runs only after the splash-image reply arrives, or after that reply fails to parse. A
	 * platform token takes priority. Otherwise auto-login needs a saved token, or a saved password
	 * together with a user name. On first use the stored name and token are not read, so without a
	 * platform token the user goes to the login screen.
	 */
	private void loadmain() {
		TimerCheckSysNotice();
		String password = PreferencesUtil.getPwd(prefs);
		if(!PreferencesUtil.isFirstLogin(prefs))/*是否为首次使用，如果不是就读去本地保存的用户信息，否则为默认值（""）*/
		{
			emailValue = PreferencesUtil.getUserName(prefs);
			tokenValue = PreferencesUtil.getToken(prefs);
		}
		else
		{
			PreferencesUtil.setFirstLogin(prefs, false);
		}
		
		
		Log.d("ddd", "---PreferencesUtil.getToken(prefs) isNotEmpty=="+ManyUtils.isNotEmpty(tokenValue));
		Log.d("ddd", "---PreferencesUtil.getUserName(prefs)=="+emailValue);
		
		//有平台token， 就去平台登录
		if (!TextUtils.isEmpty(mPlatformToken)) {
			platformLogin();
		} else {
			if (ManyUtils.isNotEmpty(tokenValue)
					|| (ManyUtils.isNotEmpty(password) && ManyUtils
							.isNotEmpty(emailValue))) {
				// The login reply will decide navigation, so the timeout alarm is disarmed before
				// posting.
				stop(mAlarmManager);
				// When no token is saved the password is sent as the token too; for example, token
				// "" and password "abc" posts token "abc".
				tokenValue = ManyUtils.isNotEmpty(tokenValue) ? tokenValue
						: password;
					AjaxParams ajaxParams = new AjaxParams();
					ajaxParams.put("name", emailValue);
					ajaxParams.put("password", password);
					ajaxParams.put("token", tokenValue);
					ajaxParams.put("type", "auto");
					ajaxParams.put("userSource", ManyUtils.getUmengChannel());
					ajaxParams.put("numVersion", "2.1");
					ajaxParams.put("imei", base.getIMEI());
					ajaxParams.put("isUserReg", PreferencesUtil.getIsUserReg(prefs));
					post("/sns/login", ajaxParams);
			} else {
				toLoginActivity();
			}
		}
		
	}
	
	//平台登录
	private void platformLogin() {
		// The token goes into the shared platform config first, because getUser_2 builds its
		// FinalHttp from that config.
		BaseApplication.getInstance().getPlatformConfig().setToken(mPlatformToken);
		PreferencesUtil.setPlatformToken(prefs, mPlatformToken);
		getUser_2();
	}
	//获取简要信息
	public void getUser_2(){
		// The parsed OUser goes straight to bindUser, which posts it to /sns/smcp/isBound.
		FinalHttp.create(BaseApplication.getInstance().getPlatformConfig()).postService(platformGetSimpleUserUrl, null, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String method, String status,
					String code, String data, String message) {
				super.onSuccess(t, method, status, code, data, message);
				Log.d("login", "data:"+data+"state"+status);
				Gson gson = new Gson();
				OUser oUser=gson.fromJson(data, OUser.class);
				Log.d("login", oUser.toString());
				bindUser(oUser);
			}
			
			@Override
			public void onFailure(Object t, String method, Throwable t1,
					int errorNo, String strMsg) {
				//若平台登录失败，清空token
				BaseApplication.getInstance().getPlatformConfig().setToken("");
				// With the config reset above, the token is cleared in memory and in preferences,
				// so a later launch won't reuse it.
				PreferencesUtil.setPlatformToken(prefs, "");
				super.onFailure(t, method, t1, errorNo, strMsg);
			}
		});
	}
	

	/**
	 * Broadcasts a request for the system-notice check to whatever listens for
	 * "smcporgchat_receiver"; nothing waits for an answer.
	 */
	private void TimerCheckSysNotice() {
		Intent intent = new Intent("smcporgchat_receiver");
		intent.putExtra("smcporgchat_service", "smcporgsystem_noticeCheck");
		sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_splash);
	
		
		// An "EXIT" extra stops setup right after the layout is set, skipping every field
		// initialisation and request below.
		if (getIntent().getBooleanExtra("EXIT", false)) 
		{
			return;
		}
		
		mPlatformToken = getIntent().getStringExtra("SCC_ST");
		Log.d("splash", "mPlatformToken isEmpty:"+TextUtils.isEmpty(mPlatformToken));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
        /* 获取手机的屏幕尺寸 */
	    Display display=getWindowManager().getDefaultDisplay();              //手机屏幕自适应  
	    PreferencesUtil.setScreenWidth(prefs,String.valueOf(display.getWidth()));
	    PreferencesUtil.setScreenHeight(prefs,String.valueOf(display.getHeight())); 
	    
	    BaseApplication.RESTART = "ok"; 
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		findview();
		base = (BaseApplication) getApplication();
		mConfig = base.getPreferenceConfig();
		init();
		
		
	}
	
	
	/**
	 * The network check chooses between the server-driven flow and an offline decision made from
	 * stored credentials.
	 */
	private void init() {
		checkIfNotification();
		//判断网络情况
		if (ManyUtils.checkNetwork(this)) 
		{
			
			// Armed before any request, so that if no login reply arrives within 15 seconds
			// TimeOutReceiver moves on by itself.
			start(mAlarmManager);
			// Extras from a notification launch are copied to the application object, with empty
			// strings where a key is absent.
			Bundle bd = getIntent().getExtras();
			String notification = "";
			if(bd != null){
			     notification = bd.containsKey("idPost")?bd.getString("idPost"):"";
			     String idActivity =bd.containsKey("idActivity")?bd.getString("idActivity"):"";
			     String idSubject = bd.containsKey("idSubject")?bd.getString("idSubject"):"";

				 base.setIdPoast(notification);
				 base.saveData("idActivity",idActivity );
				 base.saveData("idSubject", idSubject);
			}
			//注册软终端
			if("0".equals(PreferencesUtil.getIsTermReg(PreferenceManager.getDefaultSharedPreferences(this)))){
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("numVersion", "2.1");
				ajaxParams.put("device", base.getDevice());
				ajaxParams.put("imei", base.getIMEI());
				ajaxParams.put("os", "android" + Build.VERSION.RELEASE);
				ajaxParams.put("brand", base.getBrand());
				post("/statistic/regTerminal/", ajaxParams);
			}
			sendRequest();
		} 
		else //没有网络
		{
			String password = PreferencesUtil.getPwd(prefs);
			emailValue = PreferencesUtil.getUserName(prefs);
			tokenValue = PreferencesUtil.getToken(prefs);
			if (ManyUtils.isNotEmpty(tokenValue)
					|| (ManyUtils.isNotEmpty(password) && ManyUtils
							.isNotEmpty(emailValue))) {
				// Offline, the check mirrors loadmain but always reads stored values and opens the
				// main page without any request.
				toMainActivity(false);

			} else {
				toLoginActivity();
			}
		}
	}

    /**
     * 通知中带有msgidclear时，保存该消息id对应的时间戳
     */
    private void checkIfNotification()
    {
        if( getIntent().getExtras() != null) {
            Bundle bd = getIntent().getExtras();
            // Zero is getInt's default for a missing key, so only a non-zero id stores "0" as its
            // timestamp.
            if (bd.getInt("msgidclear", 0) != 0) {
                PreferencesUtil.saveTimeStamp(this, bd.getInt("msgidclear", 0) + "", "0");
            }
        }
    }
	
	private void findview(){
		imageBg = (ImageView)findViewById(R.id.bg);
	}
	
	
	
	/**
	 * 请求启动背景图
	 */
	private void sendRequest(){
		get("/sid/snsSplashService/vid/getLatestSplash");
	}
	
	/**
	 * Schedules the "atcion.time.out" broadcast 15 seconds ahead with RTC_WAKEUP; both branches
	 * add the same 15 seconds. Calendar normalises a seconds value past 59, so second 50 plus 15
	 * becomes second 5 of the next minute.
	 */
	private void start(AlarmManager alarmManager) {
	        Calendar calendar = Calendar.getInstance();
	        if(ManyUtils.isNotEmpty(PreferencesUtil.getToken(prefs))) {
	        	
	        	calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 15);
	        } else {
	        	 calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 15);
	        }
	        
	        Intent intent = new Intent("atcion.time.out");
	        mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
	        if(alarmManager != null) alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mPendingIntent);
	    }

	    /**
	     * Cancels only an armed alarm and then drops it, so a second call has no further effect.
	     */
	    private void stop(AlarmManager alarmManager) {
	        if(mPendingIntent != null) alarmManager.cancel(mPendingIntent);
	        mPendingIntent = null;
	    }

	/**
	 * Dialog id 0 offers to retry the splash request, or to cancel: cancelling stops pending
	 * launches and closes the screen after dislayTime.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) { 
		case 0:
			dialog = new AlertDialog.Builder(SplashActivity.this)
					.setTitle(getString(R.string.connect_fail))
					.setMessage(getString(R.string.request_overtime))
					.setPositiveButton(getString(R.string.reconnet),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									sendRequest();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									mTimer.cancel();
									mHandler.sendEmptyMessageDelayed(
											FINISH_ACTIVITY, dislayTime);
								}
							}).create();
			break;
		default:

			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	    registerReceiver(mTimeoutReceiver, new IntentFilter("atcion.time.out"));
	}

	@Override
	protected void onStop() {
		super.onStop();
	    unregisterReceiver(mTimeoutReceiver);
	    stop(mAlarmManager);

	}
	
	/**
	 * Fires when the 15-second alarm elapses. It disarms the alarm, then opens the main page only
	 * if a token is already stored, and the login page otherwise.
	 */
	class TimeOutReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	stop(mAlarmManager);
          	if(ManyUtils.isNotEmpty(PreferencesUtil.getToken(prefs))) 
          	{
          		toMainActivity(false);
          	} 
          	else 
          	{
          		toLoginActivity();
          	}
	        
	    }
	}
	
	/**
	 * 获取屏幕的宽高（乘以density），单位为px，以*分割
	 * 
	 * @return
	 */
	public String getWH()
	{
		// Multiplies the pixel counts by density and rounds by adding 0.5 before truncating. For
		// example, density 2.0 with 720x1280 gives "1440*2560". The result is sent as the
		// resolution statistic.
		StringBuilder sb = new StringBuilder();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		sb.append(String
				.valueOf((int) (dm.density * dm.widthPixels + 0.5f)));
		sb.append("*"
				+ String.valueOf((int) (dm.density * dm.heightPixels + 0.5f)));
		return sb.toString();

	}

	
	/**
	 * Back cancels the timer, discarding any delayed launch, and closes the splash after
	 * dislayTime; the key still reaches the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 点击了返回键
			// 取消超时定时器
			mTimer.cancel();
			mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, dislayTime);
		}
		return super.onKeyDown(keyCode, event);
	};

	
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) 
	{
		
	}
	
	/**
	 * 
	 * 延迟两秒后启动其他activity
	 * 
	 * 时间太快，展示欣赏不到引导图片
	 * 
	 * @param intent
	 */
	private void startMyActivity(final Intent intent) {

		// Suppose the image was shown at T and this runs at T+500 ms: waittime is 500, so the
		// launch is scheduled 1500 ms later and the image stays up two seconds in total. With no
		// image, or after two seconds have passed, the launch is immediate.
		long waittime = System.currentTimeMillis() - mOldTimes;
		LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>waittime:"+waittime);
		if ((waittime - 2000) < 0 && mOldTimes != 0) {
			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>else");
			// schedule throws IllegalStateException once mTimer has been cancelled; the launch is
			// then dropped.
			try {
			mTimer.schedule(new TimerTask() {
				public void run() {// 启动新的页面
					startActivityForResult(intent, 0);
					LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>go");
				}
			}, 2000 - waittime);
			} catch (IllegalStateException e) {
				// 定时器已取消（用户已返回或取消），不再启动新页面
			}
		} else {
			startActivityForResult(intent, 0);
			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>startActivity");
		}
	}

	/**
	 * Every page here is started with request code 0, so when it returns this splash finishes at
	 * once.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getLogger().d("onActivityResult requestCode:"+requestCode);
		if(requestCode == 0) 
		{
			mHandler.sendEmptyMessage(FINISH_ACTIVITY);
		}
	
	}

	@Override
	protected void onDestroy() {
		
		LogUtil.getLogger().d("SplashActivitydestory");
		super.onDestroy();
		System.gc();
	}

	/**
	 * 启动主界面
	 */
	private void toMainActivity(boolean clearTop) {
		// clearTop is true after a successful server login and adds the "isOK" extra plus
		// FLAG_ACTIVITY_CLEAR_TOP; the launch data URI is passed on either way.
		Intent intents = new Intent();
		
		if(clearTop) 
		{
			intents.putExtra("isOK", true);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		 intents.setData(getIntent().getData());
		 intents.setClass(this, MainActivity.class);
		 startMyActivity(intents);
		
		// Closes this screen 3 seconds after the launch request, independently of
		// onActivityResult.
		mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, dislayTime);
	}

	/**
	 * 
	 * 启动登录界面
	 */
	private void toLoginActivity() {
		Intent intents = new Intent();
		intents.setClass(this, IndexActivity.class);
		startMyActivity(intents);
		mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, dislayTime);
	}

	/**
	 * 发送统计信息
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

	    // No branch in onHttpRequestSuccess handles this path, so the reply changes nothing here.
	    post("/statistic/sysAccess/", params,null);
	    
	}
	
	/**
	 * 请求结束的返回值
	 */
	@Override
	protected void onHttpRequestSuccess(Object t, String method, String status,
			String code, String data, String message) 
	{
		super.onHttpRequestSuccess(t, method, status, code, data, message);
		
		// Each branch is keyed by the exact request path given to post, get or postObj.
		if(method.equals("/sid/snsSplashService/vid/getLatestSplash"))
		{
			try {
				// 当status为0时，默认获取不到图片，直接进入lodmain()
				if ("0".equals(status) && message.length() > 0) {
				}

				//发送统计
				sendSystemLog();

				// Only status "1" reads the image path; an empty path leaves mOldTimes at 0.
				if ("1".equals(status)) 
				{
					JSONObject json = new JSONObject(data);
					String imagePath = SplashAndMainUtil.splashImagePath(json);
					if (imagePath.length() > 0) {
						imageLoader.displayImage(imagePath, imageBg, -1, options);
						mOldTimes = System.currentTimeMillis();
					}
				}
				// 继续登录流程
				loadmain();
			} catch (Exception e) {
				e.printStackTrace();
				// A malformed reply still continues to loadmain, so the login flow never depends
				// on the image.
				loadmain();
			}
		}
		else if(method.equals("/sns/login"))
		{
			LogUtil.getLogger().d("request back");
			stop(mAlarmManager);
			if ("1".equals(status)) 
			{
				try {
                    LoginUtil.getInstense().login();
					JSONObject json = new JSONObject(data);
					if (!json.isNull("token")) {
						// 保存token
						PreferencesUtil.saveToken(prefs, json.getString("token"));
					}
					// A missing codeUser or key is stored as an empty string, replacing any older
					// value.
					base.setUserToken(json.isNull("codeUser") ? "": json.getString("codeUser"));
					base.setKEY(json.isNull("key") ? "": json.getString("key"));
					
					LogUtil.getLogger().d("splash success "+base.getUserToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog is dismissed on both outcomes of the login reply.
				base.dismissProgressDialog();
				

				// A "codeuser" extra triggers a userInfo request before the main page opens;
				// without it the main page opens at once with clear-top.
				Bundle bd = getIntent().getExtras();
				String codeuser = "";
				if(bd != null)
				{
					codeuser = bd.containsKey("codeuser")?bd.getString("codeuser"):"";
					base.getQueryMsg().SetFromName(codeuser);
				}
				
				if (ManyUtils.isNotEmpty(codeuser) ){
					AjaxParams ajaxParams = new AjaxParams();
					ajaxParams.put("codeUser", codeuser);
					post("/sid/findPersonService/vid/userInfo",ajaxParams);
				}
				else{	
					toMainActivity(true);
				}
			    // The app's own login succeeded, so the stored PLATFORM_TOKEN is cleared.
			    mConfig.setString("PLATFORM_TOKEN", "");
			}
			else
			{
				// Any status other than "1" wipes the stored password, token and key, so the next
				// launch won't auto-login.
				PreferencesUtil.savePwd(prefs, "");
				PreferencesUtil.saveToken(prefs, "");
				base.setKEY("");
				base.dismissProgressDialog();
				toLoginActivity();
			}
		}
		else if(method.equals("/sid/findPersonService/vid/userInfo"))
		{
			if("1".equals(status))
			{
				try 
				{
					JSONObject json = new JSONObject(data);
					UserEntity user = DynamicUtil.resolveUser(json);
					base.getQueryMsg().setSex(user.getCodeSex());
					base.getQueryMsg().setTalkName(user.getNameUser());
					base.getQueryMsg().setTalkIconUrl(user.getIconUser());
					base.getQueryMsg().setUserCertifyUrl(user.getUserCertifyUrl());
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					base.getQueryMsg().SetFromName("");
				}
			}
			else
			{

				base.getQueryMsg().SetFromName("");
			}
			// The main page opens whatever the outcome; on failure the sender name set earlier is
			// reset to empty.
			toMainActivity(true);
		}
		
		
		else if(method.equals("/statistic/regTerminal/")) {
			try {
				if ("1".equals(status)) 
				{
					JSONObject json = new JSONObject(data);
					// Missing flags default to "0", which makes init register the terminal again
					// on the next launch with a network.
					PreferencesUtil.saveIsTermReg(prefs, json.isNull("isTermReg") ? "0" : json.getString("isTermReg"));
					PreferencesUtil.saveIsUserReg(prefs, json.isNull("isUserReg") ? "0" : json.getString("isUserReg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (method.equals("/sns/smcp/isBound")){
			//已绑定则直接进入主界面，否则进入平台欢迎页
			if ("1".equals(status)) {
				// If bound, the main page opens and the returned token, user code and key are
				// stored, with an empty user name, and the platform token is kept in mConfig. If
				// not bound, WelcomePlatformActivity receives the reply object t and the platform
				// token.
				LoginBackEntity loginBackEntity = new Gson().fromJson(data, LoginBackEntity.class);
				if ("1".equals(loginBackEntity.getIsBound())) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isOK", true);
					intent.setData(getIntent().getData());
					intent.setClass(this, MainActivity.class);
					startActivityForResult(intent, 0);
					
					//应用内登录
					PreferencesUtil.saveToken(prefs, loginBackEntity.getToken());
					base.setUserToken(loginBackEntity.getCodeUser());
					base.setKEY(loginBackEntity.getKey());
					PreferencesUtil.saveUserName(prefs, "");
					mConfig.setString("PLATFORM_TOKEN", mPlatformToken);
				} else {
					Intent intent = new Intent(this, WelcomePlatformActivity.class);
					intent.putExtra("EXTRA_USER", (Serializable)t);
					intent.putExtra("EXTRA_PLATFORM_TOKEN", mPlatformToken);
					intent.setData(getIntent().getData());
					startActivityForResult(intent, 0);
				}
		    }
    }
		
	}

	/**
	 * Maps the OUser fields onto the isBound request and passes the OUser itself to postObj
	 * alongside the parameters.
	 */
	private void bindUser(OUser oUser) {
		Log.d("ddd", "-----bindUser----:"+oUser.getAvatar());
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uid", String.valueOf(oUser.getId()));
		ajaxParams.put("nickname", oUser.getNickname());
		ajaxParams.put("realName", oUser.getRealname());
		ajaxParams.put("photoUrl",UrlConfig.getUserAvatarUrl(oUser.getAvatar()));
		ajaxParams.put("idsNo", oUser.getIdsNo());
		ajaxParams.put("specialty", oUser.getSpecialtyName());
		ajaxParams.put("schoolYear", ManyUtils.getYear(oUser.getEnterDate()));
		ajaxParams.put("birthday", ManyUtils.getTime(oUser.getBirthday()));
		ajaxParams.put("codeSex", String.valueOf(oUser.getGender().getValue()));
		ajaxParams.put("qq", oUser.getQq());
		ajaxParams.put("email", oUser.getEmail());
		ajaxParams.put("numVersion", "2.1");
		ajaxParams.put("imei", base.getIMEI());
		ajaxParams.put("sccToken", mPlatformToken);
		ajaxParams.put("codeSchool", "10270");
		ajaxParams.put("userSource", "shnu");
		ajaxParams.put("codeBoundsource", "04");
		LogUtil.getLogger().d("bindUser uid:"+oUser.getId());
		postObj(oUser, "/sns/smcp/isBound", ajaxParams);
	}
}
