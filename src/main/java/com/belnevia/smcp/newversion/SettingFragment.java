/*
 * Settings screen fragment that wires a column of buttons to sub-screens, runs an app-update check
 * and drives logout. Update state lives in mVerEn: it is loaded from preferences on attach,
 * refreshed either by the HTTP response in onHttpRequestSuccess or by a broadcast caught by
 * VersionCheckReceiver, saved back, and then turned into an ordinary or urgent update dialog whose
 * buttons call back into onOK, onCancle and onError. Logout starts with a server request, and only
 * state "1" leads on to platformLogout and exit, which wipe stored credentials, preferences,
 * static user fields and cookies before returning to IndexActivity. The receiver is registered
 * only between onStart and onStop.
 */
package com.belnevia.smcp.newversion;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wisedu.service.util.config.IConfig;
import com.belnevia.share.ShareManager;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.friends.FriendsMainActivity;
import com.belnevia.smcp.activity.main.VersionEntity;
import com.belnevia.smcp.activity.registerAndlogin.IndexActivity;
import com.belnevia.smcp.activity.usercenter.AboutActivity;
import com.belnevia.smcp.activity.usercenter.BlackUserManagerActivity;
import com.belnevia.smcp.activity.usercenter.LanguageSettingActivity;
import com.belnevia.smcp.activity.usercenter.UserIdSettingActivity;
import com.belnevia.smcp.activity.usercenter.UserInfoActivity;
import com.belnevia.smcp.activity.usercenter.UserMessageSettingActivity;
import com.belnevia.smcp.activity.usercenter.UserNoticeSettingActivity;
import com.belnevia.smcp.activity.usercenter.UserPrivateSettingActivity;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.common.versionUpdate.CustomMessageDialog;
import com.belnevia.smcp.common.versionUpdate.CustomProcessDialog;
import com.belnevia.smcp.common.versionUpdate.IDialogClickCaller;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.vbuy.login.LoginUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Implements IDialogClickCaller so the update dialogs it creates, each given this fragment and an
 * integer flag, can report button presses back here.
 */
public class SettingFragment extends UMFragment implements IDialogClickCaller
{
	private Button titleLeft;
	private Button titleRight;
	private TextView title;
	private Button mine;
	private Button idSetting;
	private Button messageSetting;
	private Button noticeSetting;
	private Button privateSetting;
	private Button blackSetting;

	private Button advise;
	private Button about;
	private Button newVersion;
	private ImageView updateNew;
	private Button ad;
	private Button exit;
	private Button languageSetting;
	private View mContentView;
	private IConfig mConfig;
	private BaseApplication base;
	private ImageView mNewTip;

	/**
	 * Created once with the fragment so the same instance is registered in onStart and
	 * unregistered in onStop; unregistering an instance that was never registered would throw.
	 */
	private VersionCheckReceiver mVersionCheckReceiver=new VersionCheckReceiver();
	private CustomProcessDialog mProcessDialog;//进度条对话框
	private CustomMessageDialog mOridinaryUpdate;//普通的更新
	private CustomMessageDialog mUrgentUpdate;//紧急的更新
	private CustomMessageDialog mOridinaryUpdateException;
	private CustomMessageDialog mUrgentUpdateException;
	
	/**
	 * Cached result of the last version check; replaced in onAttach by the copy stored in
	 * preferences, and overwritten field by field when a new result arrives.
	 */
	private VersionEntity mVerEn=new VersionEntity();
	/**
	 * Static and reassigned in SendVersionCheckNetRequest just before the request, so
	 * onHttpRequestSuccess can recognise the check response by comparing its url with this value.
	 */
	private static String CHECK_VERSION = "";
	private SharedPreferences prefs;
	/**
	 * Relative path requested through the platform configuration in platformLogout, not through
	 * this fragment's own get helper.
	 */
	private String platformLogoutUrl="oIdentityService?_m=logout";
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Preferences and the cached version result are read here, before onCreateView, because
		// onCreateView already uses mVerEn to decide the badge visibility.
		mConfig = BaseApplication.getInstance().getPreferenceConfig();
		prefs=PreferenceManager.getDefaultSharedPreferences(activity);
		mVerEn=PreferencesUtil.getCheckVersion(prefs);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContentView = inflater.inflate(R.layout.newsetting, null);
		titleLeft = (Button)mContentView.findViewById(R.id.easy_title_left);
		titleRight = (Button)mContentView.findViewById(R.id.easy_title_right);
		title = (TextView)mContentView.findViewById(R.id.easy_title_text);
		mine = (Button)mContentView.findViewById(R.id.mine);
	
		idSetting = (Button)mContentView.findViewById(R.id.idSetting);
		messageSetting = (Button)mContentView.findViewById(R.id.messageSetting);
		noticeSetting = (Button)mContentView.findViewById(R.id.noticeSetting);
		privateSetting = (Button)mContentView.findViewById(R.id.privateSetting);
		blackSetting = (Button)mContentView.findViewById(R.id.blackSetting);
		
		languageSetting= (Button)mContentView.findViewById(R.id.languageSetting);
		advise= (Button)mContentView.findViewById(R.id.advise);
		about= (Button)mContentView.findViewById(R.id.about);
		newVersion= (Button)mContentView.findViewById(R.id.newVersion);
		updateNew= (ImageView)mContentView.findViewById(R.id.updateNew);
		mNewTip=(ImageView)mContentView.findViewById(R.id.easy_title_left_tips);
		// The badge is hidden when the cached result says there is no newer version (0) and shown
		// for any other value.
		if(mVerEn.getIsNewVersion() == 0){
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// when the badge appears later.
			updateNew.setVisibility(View.INVISIBLE);
		}else{
			updateNew.setVisibility(View.VISIBLE);
		}
		ad= (Button)mContentView.findViewById(R.id.ad);
		exit = (Button) mContentView.findViewById(R.id.exit);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleLeft.setVisibility(View.VISIBLE);
		titleRight.setVisibility(View.GONE);
		title.setText(getString(R.string.setting_title));
		// Kept for the progress dialog, IMEI and key helpers used on the logout path.
		base = (BaseApplication) getActivity().getApplication();
		return mContentView;
	}
	@Override
	public void onStart()
	{
		super.onStart();
		IntentFilter versionCheckFilter = new IntentFilter("smcporgresult_version_check");
		// From API 33 a context-registered receiver must declare whether it is exported, and here
		// it is not; older versions instead limit senders to apps holding
		// Constants.BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			getActivity().registerReceiver(mVersionCheckReceiver, versionCheckFilter, Context.RECEIVER_NOT_EXPORTED);
		}else
		{
			getActivity().registerReceiver(mVersionCheckReceiver, versionCheckFilter, Constants.BROADCAST_PERMISSION, null);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Paired with onStart; result broadcasts sent while the fragment is stopped are not
		// received, so the badge can lag until the next check.
		getActivity().unregisterReceiver(mVersionCheckReceiver);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here, after onCreateView has filled every button field; attaching
		// them earlier would dereference null views.
		addListener();
		//是否显示消息提醒
		if (MainActivity.badgeIsShow()) {
		    // The unqualified MainActivity resolves to the class in this package, not the fully
		    // qualified one reset in exit; when it reports a badge the title tip is shown.
		    showNew();
		}
	}
	private void addListener()
	{
		// Each navigation button below starts its screen and then applies the same
		// push-left/push-right transition; the back button only finishes the host activity.
		titleLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});
		mine.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UserInfoActivity.class);
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		idSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UserIdSettingActivity.class);
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		messageSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UserMessageSettingActivity.class);
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		noticeSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UserNoticeSettingActivity.class);
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		privateSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UserPrivateSettingActivity.class);
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		blackSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),BlackUserManagerActivity.class);
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		languageSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),LanguageSettingActivity.class);
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		advise.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The chat screen is reused for the feedback channel; the extras identify the
				// conversation, and the icon is passed as an empty string.
				Intent intent = new Intent();
				intent.setClass(getActivity(), FriendTalkForListActivity.class);
				intent.putExtra("sex", "4");// 表明是小秘书
				intent.putExtra("talkCode", "101");// 服务器配置的talkCode
				intent.putExtra("talkName", getString(R.string.org_advise));
				intent.putExtra("talkIcon", "");
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		about.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),AboutActivity.class);
				startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		newVersion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//检测新版本
				if(mVerEn.getIsNewVersion() == 0){
					// No cached newer version, so a fresh check is requested; the answer arrives
					// later in onHttpRequestSuccess or VersionCheckReceiver.
					SendVersionCheckNetRequest();
				}else{
					// A cached result is shown without any network call: "1" opens the ordinary
					// dialog with flag 0, "2" the urgent one with flag 1, and these flags come
					// back in onOK. Any other type shows nothing.
					if (mVerEn.getUpgradeType().equals("0"))
					{
						CustomToast.ShowToast(getActivity(), getString(R.string.is_newest_version), Gravity.CENTER, 0, 50);
					}else if (mVerEn.getUpgradeType().equals("1"))
					{
						mOridinaryUpdate = new CustomMessageDialog(getActivity(), SettingFragment.this, 0);
						mOridinaryUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(), mVerEn.getUpgradeDesc());
						mOridinaryUpdate.show();
					}else if (mVerEn.getUpgradeType().equals("2"))
					{
						mUrgentUpdate = new CustomMessageDialog(getActivity(), SettingFragment.this, 1);
						mUrgentUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(), mVerEn.getUpgradeDesc());
						mUrgentUpdate.show();
					}
					
				}
			}
		});
		ad.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String url = "http://sc.hiapk.com/Download.aspx?aid=209&sc=1";
				// Opens the fixed download page in whatever app handles ACTION_VIEW for that
				// address.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AjaxParams params = new AjaxParams();
				// The token sent is the stored pushCode or, when none is stored, the lowercased
				// IMEI followed by "_108"; an IMEI of 12345 gives "12345_108".
				params.put("token", prefs.getString("pushCode", base
						.getIMEI().toLowerCase()
						+ "_" + "108"));
				get("/sns/logout",
						params);
				// The progress dialog opened here is dismissed by the logout response handling,
				// either directly for state "0" or at the start of exit.
				base.showProgressDialog(getActivity());
			}
		});
	}
	/**
	 * Stores the request path in CHECK_VERSION before sending it, since the response handler
	 * matches on that exact string; the trailing 2.1 is part of the path sent to the server.
	 */
	private void SendVersionCheckNetRequest()
	{
		//增加升级包更新
		CHECK_VERSION = "/checkVersion/versionNum/2.1";
		get(CHECK_VERSION);
	}
	/**
	 *	 监听的IDialogClickCaller接口实现方法
	 * 	1.CustomMessageDialog，
	 * 	2.CustomProcessDialog的取消，成功，失败的监听
	 */
	@Override
	public void onOK(int flag)
	{
		// Flags 0 and 1 come from the ordinary and urgent update dialogs, 2 and 3 from their error
		// dialogs; all four open the same download dialog for the stored upgrade URI, passing flag
		// 4, the value onCancle and onError handle.
		switch (flag)
		{
			case 0://普通升级的CustomMessageDialog的确认键
				mProcessDialog = new CustomProcessDialog(getActivity(), this, mVerEn.getUpgradeURI(), 4);
				mProcessDialog.show();
				break;
			case 1://紧急升级的CustomMessageDialog的确认键
				mProcessDialog = new CustomProcessDialog(getActivity(), this, mVerEn.getUpgradeURI(), 4);
				mProcessDialog.show();
				break;
			case 2://普通升级下载的CustomMessageDialog的确认键
				mProcessDialog = new CustomProcessDialog(getActivity(), this, mVerEn.getUpgradeURI(), 4);
				mProcessDialog.show();
				break;
			case 3://紧急升级下载的CustomMessageDialog的确认键
				mProcessDialog = new CustomProcessDialog(getActivity(), this, mVerEn.getUpgradeURI(), 4);
				mProcessDialog.show();
				break;
			default:
				break;
		}
		
	}
	@Override
	public void onCancle(int flag)
	{
		// Only flag 4, the download dialog, is handled. Cancelling an ordinary download does
		// nothing more, while cancelling an urgent one reopens the urgent dialog, returning the
		// user to the update prompt.
		switch (flag)
		{
			case 4:
				if (mVerEn.getUpgradeType().equals("1"))
				{
				}else if (mVerEn.getUpgradeType().equals("2"))
				{
					mUrgentUpdate = new CustomMessageDialog(getActivity(), this, 1);
					mUrgentUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(), mVerEn.getUpgradeDesc());
					mUrgentUpdate.show();
				}
				break;

			default:
				break;
		}
	}
	@Override
	public void onError(int flag)
	{
		switch (flag)
		{
			case 4:
				// mProcessDialog is set in onOK before any download reports flag 4. The failed
				// download dialog is closed before an error dialog for the same upgrade type is
				// shown, and that dialog's OK arrives in onOK as flag 2 or 3 and starts the
				// download again.
				mProcessDialog.dismiss();
				if (mVerEn.getUpgradeType().equals("1"))
				{
					mOridinaryUpdateException = new CustomMessageDialog(getActivity(), this, 2);
					mOridinaryUpdateException.show();
				}else if (mVerEn.getUpgradeType().equals("2"))
				{
					mUrgentUpdateException = new CustomMessageDialog(getActivity(), this, 3);
					mUrgentUpdateException.show();
				}
				break;

			default:
				break;
		}
	}
	//处理网络来的返回值
	@Override
	protected void onHttpRequestSuccess(Object t, String url, String state,
			String status, String data, String msg)
	{
		// A response can arrive after the fragment is detached; returning first avoids calling
		// getString and building dialogs with no host activity.
		if(getActivity( )== null){
			return;
		}
		super.onHttpRequestSuccess(t, url, state, status, data, msg);
		// 版本检测的返回值
		if (url.equals(CHECK_VERSION))
		{
			if ("1".equals(state))
			{
				try
				{
					// isNewVersion is 0 only when upgradeType is exactly "0", so "2" gives 1. The
					// parsed result is saved so the next onAttach restores it; if parsing throws,
					// mVerEn keeps its previous values and those drive the branches below.
					JSONObject json = new JSONObject(data);
					mVerEn.setUpgradeType(json.optString("upgradeType"));
					mVerEn.setVersionName(json.optString("versionName"));
					mVerEn.setApkSize(json.optString("apkSize"));
					mVerEn.setUpgradeURI(json.optString("upgradeURI"));
					mVerEn.setUpgradeDesc(json.optString("upgradeDesc"));
					mVerEn.setIsNewVersion(json.optString("upgradeType").equals("0")?0 : 1);
					PreferencesUtil.setCheckVersion(prefs, mVerEn);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// Type "0" hides the badge and toasts that this is the newest version; "1" and "2"
				// show the badge and the ordinary (flag 0) or urgent (flag 1) dialog.
				if (mVerEn.getUpgradeType().equals("0"))
				{
					updateNew.setVisibility(View.INVISIBLE);
					CustomToast.ShowToast(getActivity(), getString(R.string.is_newest_version),Gravity.CENTER, 0);
				}else if (mVerEn.getUpgradeType().equals("1"))
				{
					updateNew.setVisibility(View.VISIBLE);
					mOridinaryUpdate = new CustomMessageDialog(getActivity(), this, 0);
					mOridinaryUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(), mVerEn.getUpgradeDesc());
					mOridinaryUpdate.show();
				}else if (mVerEn.getUpgradeType().equals("2"))
				{
					updateNew.setVisibility(View.VISIBLE);
					mUrgentUpdate = new CustomMessageDialog(getActivity(), this, 1);
					mUrgentUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(), mVerEn.getUpgradeDesc());
					mUrgentUpdate.show();
				}
			}
		}else if("/sns/logout".equals(url)){
			// State "0" with a non-empty message only closes the progress dialog, leaving the
			// local session in place.
			if("0".equals(state)&&msg.length()>0){
				base.dismissProgressDialog();
			}else if("1".equals(state)){
				LoginUtil.getInstense().loginOut();
				// The platform token is read before exit clears it and is set on the platform
				// config, so platformLogout makes its request with it; exit runs in both branches,
				// right after platformLogout returns rather than from its callbacks.
				String token=PreferencesUtil.getPlatformToken(prefs);
				BaseApplication.getInstance().getPlatformConfig().setToken(token);
	   			Log.d("token", "logout platformToken:"+token);
	   			if(!TextUtils.isEmpty(token)){
	   				platformLogout();
	   				exit();
	   			}else{
	   				exit();
	   			}
			}
		}
	}
	private void platformLogout(){
		// Header cookies are removed from the platform client before the logout request; both
		// callbacks only log and defer to the base class, so this request's outcome changes
		// nothing locally.
		FinalHttp.create(BaseApplication.getInstance().getPlatformConfig()).removeHeaderCookie();
		FinalHttp.create(BaseApplication.getInstance().getPlatformConfig()).get(platformLogoutUrl,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String data, String msg) {
				Log.d("platform", "logout success"+data+status+state+msg);
				super.onSuccess(t, url, state, status, data, msg);
			}
			@Override
			public void onFailure(Object t, String url, Throwable e,
					int errorNo, String strMsg) {
				Log.d("platform", "logout fail");
				super.onFailure(t, url, e, errorNo, strMsg);
			}
		}
				);
		
	}

	private void exit() {
		// The progress dialog is dismissed even when the fragment is already detached; every later
		// step needs a host activity.
		base.dismissProgressDialog();
		if(getActivity() == null){
			return;
		}
		Log.d("exit", "logout");
		ShareManager.getInstance(getActivity()).logout();
		base.setKEY("");
		// Key, stored platform token and in-memory platform token are cleared here, and
		// clearAndStoreData then resets the matching preference entries.
		mConfig.setString("PLATFORM_TOKEN", "");
		BaseApplication.getInstance().getPlatformConfig().setToken("");
		clearAndStoreData();
		FriendsMainActivity.isFirst=true;
		com.belnevia.smcp.activity.main.MainActivity.isChange=false;
		ManyUtils.exitXmpp();
		// Tells the chat side to disconnect through a broadcast carrying exit_ok and the
		// disconnect command, right after ManyUtils.exitXmpp has been called.
		Intent in = new Intent("smcporgchat_receiver");
		in.putExtra("exit_ok", true);
		FriendsMainActivity.isFirst=true;
		in.putExtra("smcporgchat_service", "smcporgsystem_chat_disconnect");
		getActivity().sendBroadcast(in);
		// IndexActivity is started with CLEAR_TOP, so activities above an existing IndexActivity
		// are finished, and isClose is passed to it; this activity then finishes too.
		Intent intents = new Intent(getActivity(), IndexActivity.class);
		//关闭IndexActivity
		intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intents.putExtra("isClose", true);
		startActivity(intents);
		getActivity().finish();
	}

	/**
	 * Resets the per-user values kept on the device: preference entries, static fields in
	 * Constants, WebView cookies, config flags, keys held by the application and the "mybg" file
	 * in app storage. Several entries get non-empty defaults (group type 1, close-AD "1", post
	 * flip true, last_share_is_true "1") rather than being removed.
	 */
	private void clearAndStoreData() {
		//清空朋友列表更新标识
		PreferencesUtil.saveTimeStamp(getActivity(),
				"friend_list_update_time", "0");
		PreferencesUtil.saveToken(prefs,"");
		PreferencesUtil.setPlatformToken(prefs, "");
		PreferencesUtil.savePwd(prefs,"");
		PreferencesUtil.setNewPaperFly(prefs,0);
		PreferencesUtil.saveGroupType(prefs,1);
		PreferencesUtil.isCloseAD(prefs,"1");
		
		//清空更多的个人信息
		PreferencesUtil.setMovementAddress(prefs,"");
		PreferencesUtil.setMovementEmail(prefs,"");
		PreferencesUtil.setMovementQQ(prefs,"");
		PreferencesUtil.setMovementTel(prefs,"");
		PreferencesUtil.setMovementUserName(prefs,"");

		PreferencesUtil.setFriendsNewDynamic(prefs,"");
		PreferencesUtil.setFriendsNewDynamicNum(prefs,0);
		PreferencesUtil.setMineNewDynamic(prefs,"");
		PreferencesUtil.setMineNewDynamicNum(prefs,0);
		PreferencesUtil.setPostFlipe(prefs,true);
		PreferencesUtil.setVbuyLastRenren(prefs,"0");
		PreferencesUtil.setVbuyLastSina(prefs,"0");
	
		// commit writes synchronously, so this value is stored before IndexActivity starts.
		SharedPreferences.Editor   edit  = prefs.edit();  
		edit.putString("last_share_is_true","1");  
		edit.commit();   
		
		//我的信息
		Constants.USERSEX	=	"";
		// These static user fields outlive the activity, so they are reset here or the next
		// account would see them.
		Constants.USERNOTE	=	"";
		Constants.USERSCHOOL	=	"";
		Constants.USERNAME	=	"";
		Constants.USERIMAGEHEADURL	=	"";
		Constants.currentTab	=	0;
		Constants.fansNum	=	0;
		Constants.isFirst	=	true;
		base.dismissProgressDialog();
			
		base.RemoveNewPaperFlyCount();
		
		PreferencesUtil.setNewDynamic(prefs,0);
		//清除web上登陆的cookie
		removeWebViewCookie();
		
		//清除一些本地的
		//账户信息
		IConfig config = BaseApplication.getInstance().getPreferenceConfig();
		config.setBoolean("FANS_NEW_FLAG", false);
		config.setBoolean("NEW_FLAG",false);
		
		base.removeKey(new String[]{"key","userIcon","userName","userSex","userCertifyUrl"});
		
		// Failures here are only printed; logout continues whether or not the file existed.
		try {
			File file = new File(getActivity().getFilesDir(), "mybg");
			LogUtil.getLogger().d(file.getAbsolutePath());
			if (file.exists())
				file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void removeWebViewCookie() {
		// createInstance must come before CookieSyncManager.getInstance, which throws otherwise;
		// sync then flushes the removals.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

    /**
     * 显示未读提醒新消息
     */
    public void showNew()
    {
    	// mNewTip is assigned in onCreateView; the activity check guards calls that arrive while
    	// the fragment is detached.
    	if(getActivity( )== null){
    		return;
    	}
        mNewTip.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏未读提醒新消息
     */
    public void hideNew()
    {
    	if(getActivity( )== null){
    		return;
    	}
        mNewTip.setVisibility(View.GONE);
    }

    /**
     * 处理一个栏目是否显示新消息状态
     * 
     * @param count 新消息数，小于0时按本地保存的标识显示
     */
    @Override
    public void onMessageReceivedNotify(int count)
    {
        // Positive counts show the tip and zero hides it; a negative count defers to the stored
        // NEW_FLAG, so -1 with NEW_FLAG true shows it. clearAndStoreData sets NEW_FLAG false, so
        // after logout a negative count hides the tip.
        if (count > 0)
        {
            showNew();
        }
        else if (count == 0)
        {
            hideNew();
        }
        else
        {
        	IConfig config = BaseApplication.getInstance().getPreferenceConfig();
    		boolean isNew = config.getBoolean("NEW_FLAG", false);
            if (isNew) {
                showNew();
            } else {
                hideNew();
            }
        }
    }
	/**
	 *软件更新
	 */
	class VersionCheckReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			
			// Same parsing and dialog choice as the check response in onHttpRequestSuccess, but
			// the payload comes from the broadcast's data and key_result extras, and any state
			// other than "1" toasts that no new version was found.
			if (getActivity()==null)
			{
				return;
			}
			String data = intent
					.getStringExtra("data");
			String state =intent.getStringExtra("key_result");
			if ("1".equals(state))
			{
				try
				{
					JSONObject json = new JSONObject(data);
					mVerEn.setUpgradeType(json.optString("upgradeType"));
					mVerEn.setVersionName(json.optString("versionName"));
					mVerEn.setApkSize(json.optString("apkSize"));
					mVerEn.setUpgradeURI(json.optString("upgradeURI"));
					mVerEn.setUpgradeDesc(json.optString("upgradeDesc"));
					mVerEn.setIsNewVersion(json.optString("upgradeType").equals("0")?0 : 1);
					PreferencesUtil.setCheckVersion(prefs, mVerEn);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				if (mVerEn.getUpgradeType().equals("0"))
				{
					updateNew.setVisibility(View.INVISIBLE);
					
					CustomToast.ShowToast(getActivity(), getString(R.string.is_newest_version),Gravity.CENTER, 0);
				}else if (mVerEn.getUpgradeType().equals("1"))
				{
					updateNew.setVisibility(View.VISIBLE);
					mOridinaryUpdate = new CustomMessageDialog(getActivity(), SettingFragment.this, 0);
					mOridinaryUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(), mVerEn.getUpgradeDesc());
					mOridinaryUpdate.show();
				}else if (mVerEn.getUpgradeType().equals("2"))
				{
					updateNew.setVisibility(View.VISIBLE);
					mUrgentUpdate = new CustomMessageDialog(getActivity(), SettingFragment.this, 1);
					mUrgentUpdate.SetDialogUpdateContent(mVerEn.getVersionName(), mVerEn.getApkSize(), mVerEn.getUpgradeDesc());
					mUrgentUpdate.show();
				}
				
			}else
			{
				CustomToast.ShowToast(getActivity(), getString(R.string.not_get_new_version), Gravity.CENTER, 0, 100);
			}
		}
		
	}
}
