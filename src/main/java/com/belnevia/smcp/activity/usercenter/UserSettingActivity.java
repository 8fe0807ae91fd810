/*
 * Runs the user settings screen, which opens the sub-settings screens, checks for app updates and
 * logs the user out. Update state lives in one VersionEntity that is loaded from preferences on
 * create. It is refreshed either by the reply to the check-version request or by a broadcast
 * received while the activity is started; both paths save it back and show a toast or an update
 * dialog by upgrade type. Dialogs report button clicks to onOK, onCancle and onError by id, which
 * chains the update prompts, the download progress dialog and the failure prompts. On a successful
 * logout reply the code clears local data and opens the login screen.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.friends.FriendsMainActivity;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.activity.main.VersionEntity;
import com.belnevia.smcp.activity.registerAndlogin.LoginActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.versionUpdate.CustomMessageDialog;
import com.belnevia.smcp.common.versionUpdate.CustomProcessDialog;
import com.belnevia.smcp.common.versionUpdate.IDialogClickCaller;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;

import java.io.File;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Implements IDialogClickCaller because every dialog built here is passed this activity as its
 * caller, so its clicks come back as onOK/onCancle/onError with the id given at construction.
 */
public class UserSettingActivity extends UMActivity implements IDialogClickCaller {
	private Button mine, idSetting, messageSetting, noticeSetting,
			privateSetting, languageSetting, advise, about, newVersion,
			updateNew, ad, exit;
	private SharedPreferences prefs;

	/**
	 * Set only when a check is sent; onHttpRequestSuccess compares each reply URL against it to
	 * recognise the version-check response.
	 */
	private static String CHECK_VERSION = "";

	private TextView title;
	private Button titleLeft, titleRight;
	private BaseApplication base;
	
    /**
     * This default instance is replaced in onCreate by the copy read from preferences.
     */
    private VersionEntity mVerEn=new VersionEntity();
   
	private CustomMessageDialog mOridinaryUpdate,mUrgentUpdate,
	mOridinaryUpdateException,mUrgentUpdateException;

	private CustomProcessDialog mProcessDialog;

	/**
	 * Registered in onStart and unregistered in onStop, so version broadcasts update this screen
	 * only while it is visible.
	 */
	private VersionCheckReceiver mVersionCheckReceiver=new VersionCheckReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_user);

		acceptCommentShowAble();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Must run before findView, because findView reads mVerEn to decide whether the update
		// badge is shown.
		mVerEn=PreferencesUtil.getCheckVersion(prefs);
		
		base = (BaseApplication) getApplication();
		
		findView();
		addListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// From API 33, registering a receiver for non-system broadcasts needs an export flag;
		// RECEIVER_NOT_EXPORTED limits delivery to this app. Older versions instead require
		// senders to hold Constants.BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mVersionCheckReceiver, new IntentFilter("smcporgresult_version_check"),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mVersionCheckReceiver, new IntentFilter("smcporgresult_version_check"),
					Constants.BROADCAST_PERMISSION, null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(mVersionCheckReceiver);
	}

	private void findView() {
		titleLeft = (Button) findViewById(R.id.nav_btn_left);
		titleRight = (Button) findViewById(R.id.nav_btn_right);
		title = (TextView) findViewById(R.id.nav_title);

		mine = (Button) findViewById(R.id.bt_mine);
		idSetting = (Button) findViewById(R.id.bt_id_setting);
		messageSetting = (Button) findViewById(R.id.bt_message_setting);
		noticeSetting = (Button) findViewById(R.id.bt_notice_setting);
		privateSetting = (Button) findViewById(R.id.bt_private_setting);
		languageSetting = (Button) findViewById(R.id.bt_language_setting);
		advise = (Button) findViewById(R.id.bt_advise);
		about = (Button) findViewById(R.id.bt_about);
		newVersion = (Button) findViewById(R.id.bt_new_version);
		updateNew = (Button) findViewById(R.id.bt_update_new);
		// isNewVersion 0 means no newer version was recorded. INVISIBLE hides the badge but keeps
		// its layout space.
		if (mVerEn.getIsNewVersion()==0) {
			updateNew.setVisibility(View.INVISIBLE);
		}else{
			updateNew.setVisibility(View.VISIBLE);
		}
		ad = (Button) findViewById(R.id.bt_ad);
		exit = (Button) findViewById(R.id.bt_exit);

		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setVisibility(View.GONE);
		title.setText(getString(R.string.user_setting_text));
	}

	/**
	 * The request path carries a fixed version number. Storing it in CHECK_VERSION before calling
	 * get lets the reply be matched to this request.
	 */
	private void SendVersionCheckNetRequest(){
		CHECK_VERSION = "/checkVersion/versionNum/2.1";
		get(CHECK_VERSION);
	}
	
	private void addListener() {

		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this,
						UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_simple,
						R.anim.slide_out_right_simple);
			}
		});

		idSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this,
						UserIdSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_simple,
						R.anim.slide_out_right_simple);
			}
		});

		messageSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this,
						UserMessageSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_simple,
						R.anim.slide_out_right_simple);
			}
		});

		noticeSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(UserSettingActivity.this,
						UserNoticeSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_simple,
						R.anim.slide_out_right_simple);
			}
		});

		privateSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this,
						UserPrivateSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_simple,
						R.anim.slide_out_right_simple);
			}
		});

		languageSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(UserSettingActivity.this,
						LanguageSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_simple,
						R.anim.slide_out_right_simple);

			}
		});

		advise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserSettingActivity.this,
						FriendTalkForListActivity.class);
				
				// Fixed extras select which conversation FriendTalkForListActivity opens for
				// feedback; the title comes from a string resource and the icon is left empty.
				intent.putExtra("sex", "4");
				intent.putExtra("talkCode", "101");
				intent.putExtra("talkName", getString(R.string.pa_col_comment));
				intent.putExtra("talkIcon", "");
				
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_simple,
						R.anim.slide_out_right_simple);

			}
		});

		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserSettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_simple,
						R.anim.slide_out_right_simple);
			}
		});

		newVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no stored update (isNewVersion 0), a fresh check is sent and its reply is
				// handled later. Otherwise the stored upgradeType decides without any request: "0"
				// shows the up-to-date toast, "1" the ordinary prompt (id 0) and "2" the urgent
				// prompt (id 1). Example: stored isNewVersion 1 with upgradeType "2" opens the
				// urgent dialog straight away.
				if (mVerEn.getIsNewVersion() == 0) {
					SendVersionCheckNetRequest();
				}else if (mVerEn.getUpgradeType().equals("0")) {
					CustomToast.ShowToast(UserSettingActivity.this, getString(R.string.newest_version_text), Gravity.CENTER,Toast.LENGTH_SHORT);
				}else if (mVerEn.getUpgradeType().equals("1")) {
					// Id 0 is what this dialog reports back to onOK and onCancle.
					mOridinaryUpdate=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this,0);
					mOridinaryUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(),mVerEn.getUpgradeDesc());
   					mOridinaryUpdate.show();
				}else if (mVerEn.getUpgradeType().equals("2")) {
					mUrgentUpdate=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this,1);
					mUrgentUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(),mVerEn.getUpgradeDesc());
   					mUrgentUpdate.show();
				}
			
			}
		});

		ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the fixed address with whichever app handles ACTION_VIEW for it;
				// startActivity throws ActivityNotFoundException if no app does.
				String url = "http://sc.hiapk.com/Download.aspx?aid=209&sc=1";
				Intent intents = new Intent("android.intent.action.VIEW");
				intents.setData(Uri.parse(url));
				startActivity(intents);
			}
		});

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The token is the stored pushCode. If that is absent, it is the lowercased IMEI
				// followed by "_108", e.g. IMEI "AB12" gives "ab12_108".
				AjaxParams params = new AjaxParams();
				params.put(
						"token",
						prefs.getString("pushCode", base.getIMEI()
								.toLowerCase()
								+ "_" + "108"));

				get("/sns/logout", params);

				// This progress dialog is dismissed in the logout branch of onHttpRequestSuccess,
				// whatever state the reply has.
				base.showProgressDialog(UserSettingActivity.this);

			}
		});

	}

	@Override
	public void onOK(int id) {
		switch (id) {
		case 0:
			mProcessDialog=new CustomProcessDialog(UserSettingActivity.this,UserSettingActivity.this,mVerEn.getUpgradeURI(),4);
			mProcessDialog.show();
			break;
		case 1:
			mProcessDialog=new CustomProcessDialog(UserSettingActivity.this,UserSettingActivity.this,mVerEn.getUpgradeURI(),4);
			mProcessDialog.show();
			break;
		case 2:
			mProcessDialog=new CustomProcessDialog(UserSettingActivity.this,UserSettingActivity.this,mVerEn.getUpgradeURI(),4);
			mProcessDialog.show();
			break;
		case 3:
			mProcessDialog=new CustomProcessDialog(UserSettingActivity.this,UserSettingActivity.this,mVerEn.getUpgradeURI(),4);
			mProcessDialog.show();
			break;

		default:
			break;
		}	
	}

	@Override
	public void onCancle(int id) {
		switch (id) {
		case 4:
			if (mVerEn.getUpgradeType().equals("2")) {
				mUrgentUpdate=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this,1);
				mUrgentUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(),mVerEn.getUpgradeDesc());
				mUrgentUpdate.show();
			}
			break;
		case 3:
			UserSettingActivity.this.finish();
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onError(int id) {
		switch (id) {
		case 4:
			mProcessDialog.dismiss();
			if(mVerEn.getUpgradeType().equals("1")){
				mOridinaryUpdateException=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this, 2);
				mOridinaryUpdateException.show();
			}else if (mVerEn.getUpgradeType().equals("2")) {
				mUrgentUpdateException=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this, 3);
				mUrgentUpdateException.show();
			}
			break;

		default:
			break;
		}	
	}

	@Override
	protected void onHttpRequestSuccess(Object t, String url, String state,
			String message, String data, String msg) {

		// The base class handles the reply first; this override then routes by URL. Replies to any
		// other URL are ignored here.
		super.onHttpRequestSuccess(t, url, state, message, data, msg);

		if (url.equals(CHECK_VERSION)) {
			// Only state "1" is processed; any other check result ends silently on this path.
			if ("1".equals(state)) {
				try {
					// If parsing throws, the exception is printed and mVerEn keeps its earlier
					// values, which the branch below then acts on. optString gives "" for a
					// missing key, so a missing upgradeType sets isNewVersion to 1 and matches
					// none of the branches.
					JSONObject json = new JSONObject(data);
					mVerEn.setUpgradeType(json.optString("upgradeType"));
					mVerEn.setVersionName(json.optString("versionName"));
					mVerEn.setApkSize(json.optString("apkSize"));
					mVerEn.setUpgradeURI(json.optString("upgradeURI"));
					mVerEn.setUpgradeDesc(json.optString("upgradeDesc"));
					
					// Example: upgradeType "0" stores 0; "1" or "2" stores 1, which later makes
					// the newVersion button use the stored data instead of sending a request.
					mVerEn.setIsNewVersion((json.optString("upgradeType").equals("0")?0:1));
					
					// Saving here means the next onCreate shows the badge and the button behaviour
					// from this result.
					PreferencesUtil.setCheckVersion(prefs, mVerEn);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mVerEn.getUpgradeType().equals("0")) {
					updateNew.setVisibility(View.INVISIBLE);
					CustomToast.ShowToast(UserSettingActivity.this, getString(R.string.newest_version_text), Gravity.CENTER,Toast.LENGTH_SHORT);
				}else if (mVerEn.getUpgradeType().equals("1")) {
					updateNew.setVisibility(View.VISIBLE);
					mOridinaryUpdate=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this,0);
					mOridinaryUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(),mVerEn.getUpgradeDesc());
   					mOridinaryUpdate.show();
				}else if (mVerEn.getUpgradeType().equals("2")) {
					updateNew.setVisibility(View.VISIBLE);
					mUrgentUpdate=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this,1);
					mUrgentUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(),mVerEn.getUpgradeDesc());
   					mUrgentUpdate.show();
				}
			}
		} else if (url.equals("/sns/logout")) {

			// When state is "1" the left operand is already true, so msg is not read; the whole
			// condition holds exactly when state is "1".
			if ((!"0".equals(state) || msg.length() <= 0)
					&& "1".equals(state)) {

				paperflyarrieddismiss();

				// Drops the database built from the application's DAO config, removing the locally
				// cached data of the logged-out user.
				FinalDb db = FinalDb.create(base.getDaoConfig());
				db.dropDb();

				base.setKEY("");

				clearAndStoreData();
				
				FriendsMainActivity.isFirst = true;
				MainActivity.isChange = false;
				Constants.currentTab=0;

				// The XMPP session is closed first. The broadcast then tells the chat receiver
				// that the exit succeeded and asks it to disconnect.
				ManyUtils.exitXmpp();
				Intent in = new Intent("smcporgchat_receiver");
				in.putExtra("exit_ok", true);
				FriendsMainActivity.isFirst = true;
				in.putExtra("smcporgchat_service",
						"smcporgsystem_chat_disconnect");
				sendBroadcast(in);
				Intent intents = new Intent(UserSettingActivity.this,
						LoginActivity.class);
				// CLEAR_TOP finishes any activities above an existing LoginActivity in the task,
				// so back navigation does not return to signed-in screens.
				intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intents.putExtra("isClose", true);
				startActivity(intents);

			}

			// Runs for every logout reply, so the dialog shown on the exit click closes even when
			// logout fails.
			base.dismissProgressDialog();

		}

	}
	
	//退出登陆清除用户数据
	private void clearAndStoreData() {

		// Resets the friend-list update timestamp to "0" along with the stored token and password,
		// so nothing from the previous session is reused.
		PreferencesUtil.saveTimeStamp(UserSettingActivity.this,
				"friend_list_update_time", "0");
		
		PreferencesUtil.saveToken(prefs, "");

		PreferencesUtil.savePwd(prefs, "");

		PreferencesUtil.setNewPaperFly(prefs, 0);

		PreferencesUtil.saveGroupType(prefs, 1);

		PreferencesUtil.isCloseAD(prefs, "1");

		PreferencesUtil.setMovementAddress(prefs, "");
		PreferencesUtil.setMovementEmail(prefs, "");
		PreferencesUtil.setMovementQQ(prefs, "");
		PreferencesUtil.setMovementTel(prefs, "");
		PreferencesUtil.setMovementUserName(prefs, "");
		
		PreferencesUtil.setPostFlipe(prefs, true);
		
		// commit writes synchronously, so the flag is stored before the rest of the cleanup runs.
		SharedPreferences.Editor e = prefs.edit();
		e.putString("last_share_is_true", "1");
		e.commit();

		// 清空个人用户资料
		Constants.USERSEX = "";
		Constants.USERNOTE = "";
		Constants.USERSCHOOL = "";
		Constants.USERNAME = "";
		Constants.USERIMAGEHEADURL = "";
		Constants.currentTab=0;
		Constants.fansNum=0;
		Constants.isFirst=true;

		base.dismissProgressDialog();
		base.RemoveNewPaperFlyCount();

		removeWebViewCookie();

		base.removeKey(new String[] { "userToken", "key",
				"userIcon", "userName",
				"userSex", "userCertifyUrl" });

		try {

			// The "mybg" file in internal storage is removed if present. Any error is printed and
			// the rest of the logout continues.
			File dateFile = new File(getFilesDir(), "mybg");

			LogUtil.getLogger().d(dateFile.getAbsolutePath());

			if (dateFile.exists()) {
				dateFile.delete();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}


	/**
	 * removeWebViewCookie: 移除webview的cookie
	 */
	private void removeWebViewCookie() {
		// createInstance must come before CookieSyncManager.getInstance on older platforms. sync
		// then flushes the removals to storage.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	 
	 /**
	  * Applies a version result that arrives by broadcast, using the "data" JSON and the
	  * "key_result" state. It does the same parsing, saving and dialog choice as the HTTP path.
	  */
	 class VersionCheckReceiver extends BroadcastReceiver {
		 
		 @Override
			public void onReceive(Context context, Intent intent) {
			 
			 String data = intent.getStringExtra("data");
			 String state = intent.getStringExtra("key_result");
				if ("1".equals(state)) {
					try {
						JSONObject json = new JSONObject(data);
						mVerEn.setUpgradeType(json.optString("upgradeType"));
						mVerEn.setVersionName(json.optString("versionName"));
						mVerEn.setApkSize(json.optString("apkSize"));
						mVerEn.setUpgradeURI(json.optString("upgradeURI"));
						mVerEn.setUpgradeDesc(json.optString("upgradeDesc"));
				
						mVerEn.setIsNewVersion((json.optString("upgradeType").equals("0")?0:1));
						
						PreferencesUtil.setCheckVersion(prefs, mVerEn);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mVerEn.getUpgradeType().equals("0")) {
						updateNew.setVisibility(View.INVISIBLE);
						CustomToast.ShowToast(UserSettingActivity.this, getString(R.string.newest_version_text), Gravity.CENTER,Toast.LENGTH_SHORT);
					}else if (mVerEn.getUpgradeType().equals("1")) {
						updateNew.setVisibility(View.VISIBLE);
						mOridinaryUpdate=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this,0);
						mOridinaryUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(),mVerEn.getUpgradeDesc());
		   					mOridinaryUpdate.show();
					}else if (mVerEn.getUpgradeType().equals("2")) {
						updateNew.setVisibility(View.VISIBLE);
						mUrgentUpdate=new CustomMessageDialog(UserSettingActivity.this,UserSettingActivity.this,1);
						mUrgentUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(),mVerEn.getUpgradeDesc());
   						mUrgentUpdate.show();
					}
				}else{
					// Unlike the HTTP path, which stays silent, a state other than "1" here shows
					// an error toast.
					CustomToast.ShowToast(UserSettingActivity.this, getString(R.string.get_version_check_error), Gravity.CENTER,Toast.LENGTH_SHORT,100);
				}
		 }
	 }

}
