/*
 * Static getters and setters, each bound to one fixed key in a SharedPreferences the caller passes
 * in; a setter opens an editor, puts its value and commits, and a getter returns a fixed default
 * when the key is absent. The key string links each getter to its setter, and the stored type must
 * match too, since reading a key through a different typed getter throws ClassCastException.
 * Timestamps go to a separate private file opened from a Context, and update-check fields are
 * written and read as a group. The static recordInfo field holds an entity shared across the
 * process without being saved.
 */
package com.belnevia.smcp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belnevia.smcp.activity.main.VersionEntity;
import com.belnevia.smcp.common.data.entity.RecordInfoEntity;

/**
 * 配置文件管理
 */
public class PreferencesUtil {
	/**
	 * Public and static, so any code can read or replace it; it is not saved and starts as null in
	 * each new process.
	 */
	public static RecordInfoEntity recordInfo = null;

	public static String getIMEI(SharedPreferences sp) {
		// String getters like this one return an empty string when nothing was saved.
		return sp.getString("imei", "");
	}

	public static void saveIMEI(SharedPreferences sp, String mImei) {
		// commit writes synchronously on the calling thread; its boolean success result is
		// ignored, as in every other method here that edits preferences.
		Editor e = sp.edit();
		e.putString("imei", mImei);
		e.commit();
	}

	public static boolean getSound(SharedPreferences sp) {
		// Sound defaults to on and vibration, below, to off when never saved.
		return sp.getBoolean("sound", true);
	}

	public static void saveSound(SharedPreferences sp, boolean flag) {
		Editor e = sp.edit();
		e.putBoolean("sound", flag);
		e.commit();
	}

	public static boolean getVibration(SharedPreferences sp) {
		return sp.getBoolean("vibration", false);
	}

	public static void saveVibration(SharedPreferences sp, boolean flag) {
		Editor e = sp.edit();
		e.putBoolean("vibration", flag);
		e.commit();
	}

	public static String getUserName(SharedPreferences sp) {
		return sp.getString("userName", "");
	}

	public static void saveUserName(SharedPreferences sp, String mUserName) {
		Editor e = sp.edit();
		e.putString("userName", mUserName);
		e.commit();
	}

	/**
	 * 保存平台名称
	 * 
	 * @param sp
	 * @param mUserName
	 */
	public static void savePlatformName(SharedPreferences sp, String mUserName) {
		Editor e = sp.edit();
		e.putString("platformName", mUserName);
		e.commit();
	}

	public static String getPlatformName(SharedPreferences sp) {
		return sp.getString("platformName", "");
	}

	public static String getToken(SharedPreferences sp) {
		// Stored under userToken; reads as an empty string until a token has been saved.
		return sp.getString("userToken", "");
	}

	public static String getPwd(SharedPreferences sp) {
		return sp.getString("userPwd", "");
	}

	public static void saveToken(SharedPreferences sp, String mUserToken) {
		Editor e = sp.edit();
		e.putString("userToken", mUserToken);
		e.commit();
	}

	public static void savePwd(SharedPreferences sp, String mUserPwd) {
		Editor e = sp.edit();
		e.putString("userPwd", mUserPwd);
		e.commit();
	}

	public static String getLoginType(SharedPreferences sp) {
		return sp.getString("login_type", "");
	}

	// 是否同意使用条款0未同意1同意
	public static String getIsTermReg(SharedPreferences sp) {
		// Stored and compared as a String rather than an int; an unsaved value reads as "0".
		return sp.getString("isTermReg", "0");
	}

	public static void saveIsTermReg(SharedPreferences sp, String isTermReg) {
		Editor e = sp.edit();
		e.putString("isTermReg", isTermReg);
		e.commit();
	}

	// 是否注册用户0未注册1注册
	public static String getIsUserReg(SharedPreferences sp) {
		return sp.getString("isUserReg", "0");
	}

	public static void saveIsUserReg(SharedPreferences sp, String isUserReg) {
		Editor e = sp.edit();
		e.putString("isUserReg", isUserReg);
		e.commit();
	}

	public static void saveGroupType(SharedPreferences sp, int groupType) {
		Editor e = sp.edit();
		e.putInt("groupType", groupType);
		e.commit();
	}

	// 保存广告路径
	public static void saveADPath(SharedPreferences sp, String ADPath) {
		Editor e = sp.edit();
		e.putString("ADPath", ADPath);
		e.commit();
	}

	public static String getADPath(SharedPreferences sp) {
		return sp.getString("ADPath", "");
	}

	// 是否关闭广告(关闭，不关闭)
	public static void isCloseAD(SharedPreferences sp, String isCloseAD) {
		Editor e = sp.edit();
		// Despite the name this is a setter: it stores the given text under AD_IS_CLOSE, which
		// getIsCloseAD reads back with an empty default.
		e.putString("AD_IS_CLOSE", isCloseAD);
		e.commit();
	}

	public static String getIsCloseAD(SharedPreferences sp) {
		return sp.getString("AD_IS_CLOSE", "");
	}
	
	//保存活动参与时，用户名字
	public static void setMovementUserName(SharedPreferences sp, String userName) {
		Editor e = sp.edit();
		e.putString("join_movement_user_name", userName);
		e.commit();
	}

	public static String getMovementUserName(SharedPreferences sp) {
		return sp.getString("join_movement_user_name", "");
	}
	
	//保存活动参与时，用户电话
	public static void setMovementTel(SharedPreferences sp, String tel) {
		Editor e = sp.edit();
		e.putString("join_movement_tel", tel);
		e.commit();
	}

	public static String getMovementTel(SharedPreferences sp) {
		return sp.getString("join_movement_tel", "");
	}
	
	//保存活动参与时，用户QQ
	public static void setMovementQQ(SharedPreferences sp, String qq) {
		Editor e = sp.edit();
		e.putString("join_movement_qq", qq);
		e.commit();
	}
	
	//保存活动参与时，用户email
	public static void setMovementEmail(SharedPreferences sp, String email) {
		Editor e = sp.edit();
		e.putString("join_movement_email", email);
		e.commit();
	}
	
	//保存活动参与时，用户地址
	public static void setMovementAddress(SharedPreferences sp, String address) {
		Editor e = sp.edit();
		e.putString("join_movement_address", address);
		e.commit();
	}

	public static String getMovementAddress(SharedPreferences sp) {
		return sp.getString("join_movement_address", "");
	}
	
	//保存屏幕的高
	public static void setScreenHeight(SharedPreferences sp, String heigth) {
		Editor e = sp.edit();
		// Screen size is kept as a String that callers must parse; unsaved values read as "480"
		// high and "320" wide.
		e.putString("screen_height", heigth);
		e.commit();
	}
	public static String getScreenHeight(SharedPreferences sp) {
		return sp.getString("screen_height", "480");
	}

	
	//保存屏幕的宽
	public static void setScreenWidth(SharedPreferences sp, String width) {
		Editor e = sp.edit();
		e.putString("screen_width", width);
		e.commit();
	}
	
	public static String getScreenWidth(SharedPreferences sp) {
		return sp.getString("screen_width", "320");
	}

	public static boolean getAttentionFriends(SharedPreferences sp) {
		return sp.getBoolean("attention_friends", false);
	}

	public static void setAttentionFriends(SharedPreferences sp,
			boolean shareFriends) {
		Editor e = sp.edit();
		e.putBoolean("attention_friends", shareFriends);
		e.commit();
	}

	public static void setUserSource(SharedPreferences sp, String userSource) {
		Editor e = sp.edit();
		e.putString("user_source", userSource);
		e.commit();
	}
	
	public static int getNewDynamic(SharedPreferences sp) {
		// Counters like this one read as 0 when unset.
		return sp.getInt("user_dynamic", 0);
	}
	public static void setNewDynamic(SharedPreferences sp, int userDynamic) {
		Editor e = sp.edit();
		e.putInt("user_dynamic", userDynamic);
		e.commit();
	}
	
	public static int getNewPaperFly(SharedPreferences sp) {
		return sp.getInt("user_paperfly", 0);
	}

	public static void setNewPaperFly(SharedPreferences sp, int userPaperfly) {
		Editor e = sp.edit();
		e.putInt("user_paperfly", userPaperfly);
		e.commit();
	}
	
	public static void setPostFlipe(SharedPreferences sp, boolean postFlipe) {
		Editor e = sp.edit();
		e.putBoolean("post_flipe", postFlipe);
		e.commit();
	}
	
	 public static void setRecordInfoInstance(RecordInfoEntity mrie, SharedPreferences sp){//共享静态实例
	    	// Only assigns the static field; the preferences argument is not written to.
	    	recordInfo = mrie;
	    }
	 
	 public static void saveTimeStamp(Context co,String key,String value)
		{
			// Uses its own private preferences file rather than the caller's SharedPreferences, so
			// these keys cannot clash with the ones above; a key not yet saved reads as "0".
			SharedPreferences settings = co.getSharedPreferences("sharepredata", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value);
		    editor.commit();
		}
	    
		public static String getTimeStamp(Context co,String key)
		{
			SharedPreferences settings = co.getSharedPreferences("sharepredata", Context.MODE_PRIVATE);
			
			
			return settings.getString(key, "0");
			
			
			
			
		}
		
		//保存软件更新
		public static void setCheckVersion(SharedPreferences sp, VersionEntity ve) {
			 
			Editor e 				= sp.edit();
			// ve and its upgrade type must be non-null. Type "0" clears every stored field to
			// empty and isNewVersion to 0; any other type copies all fields and sets isNewVersion
			// to 1, e.g. type "2" with version name "3.1" stores both and flag 1. Everything goes
			// out in one commit, so readers never see a mix.
			if(ve.getUpgradeType().equals("0")){
				e.putString("upgradeType", "");
				e.putString("versionName", "");
				e.putString("apkSize", "");
				e.putString("upgradeURI", "");
				e.putString("upgradeDesc", "");
				e.putInt("isNewVersion", 0);
			}else{
				e.putString("upgradeType", ve.getUpgradeType());
				e.putString("versionName", ve.getVersionName());
				e.putString("apkSize", ve.getApkSize());
				e.putString("upgradeURI", ve.getUpgradeURI());
				e.putString("upgradeDesc", ve.getUpgradeDesc());
				e.putInt("isNewVersion", 1);
			}
			
			e.commit();
		}
		
		public static VersionEntity getCheckVersion(SharedPreferences sp) {
			 
			// Builds a new entity each call; absent keys give empty strings and isNewVersion 0,
			// the same as the cleared state, so a stored upgradeType of "0" is never read back.
			VersionEntity ve = new VersionEntity();
			
			ve.setApkSize(sp.getString("apkSize", ""));
			ve.setIsNewVersion(sp.getInt("isNewVersion", 0));
			ve.setUpgradeDesc(sp.getString("upgradeDesc", ""));
			ve.setUpgradeType(sp.getString("upgradeType", ""));
			ve.setUpgradeURI(sp.getString("upgradeURI", ""));
			ve.setVersionName(sp.getString("versionName", ""));
			
			return ve;
		}
		
		
		
		/**
		 * 设置朋友地板有新留言
		 * @param sp
		 * @param desc
		 */
		public static void setFriendsNewDynamic(SharedPreferences sp, String desc){
			Editor e = sp.edit();
			e.putString("friends_new_dynamic", desc);
			e.commit();
		}
		
		public static void setFriendsNewDynamicNum(SharedPreferences sp, int num){
			Editor e = sp.edit();
			e.putInt("friends_new_dynamic_num", num);
			e.commit();
		}
		/**
		 * 得到朋友墙的留言
		 * @param sp
		 * @return
		 */
		public static String getFriendsNewDynamic(SharedPreferences sp){
			// Each wall notice is a pair of keys, a text and a separate integer count, saved by
			// separate commits.
			return sp.getString("friends_new_dynamic","");
				
		}
		
		public static int getFriendsNewDynamicNum(SharedPreferences sp){
			return sp.getInt("friends_new_dynamic_num", 0);
		}
		//我的墙有新留言
		public static void setMineNewDynamic(SharedPreferences sp, String desc){
			Editor e = sp.edit();
			e.putString("mine_new_dynamic", desc);
			e.commit();
		}
		
		public static void setMineNewDynamicNum(SharedPreferences sp, int num){
			Editor e = sp.edit();
			e.putInt("mine_new_dynamic_num", num);
			e.commit();
		}
		
		public static String getMineNewDynamic(SharedPreferences sp){
			return sp.getString("mine_new_dynamic","");
		}
		
		public static int getMineNewDynamicNum(SharedPreferences sp){
			return sp.getInt("mine_new_dynamic_num", 0);
		}
		public static void setVbuyLastRenren(SharedPreferences sp, String lastRenren){
			Editor e = sp.edit();
			e.putString("lastRenren", lastRenren);
			e.commit();
		}
		public static void setVbuyLastSina(SharedPreferences sp, String lastSina){
			Editor e = sp.edit();
			e.putString("lastSina", lastSina);
			e.commit();
		}	
		public static String getVbuyLastRenren(SharedPreferences sp){
			// These last-seen markers default to "0" rather than empty.
			return sp.getString("lastRenren", "0");
		}	
		public static String getVbuyLastSina(SharedPreferences sp){
			return sp.getString("lastSina", "0");
		}	

		public static String getPlatformToken(SharedPreferences sp) {
			return sp.getString("platform_token", "");
		}
		
		public static void setPlatformToken(SharedPreferences sp, String token) {
			Editor e = sp.edit();
			e.putString("platform_token", token);
			e.commit();
		}
		
		public static boolean isFirstLogin(SharedPreferences sp){
			// Reads as true until a value has been saved through setFirstLogin.
			return sp.getBoolean("isFirstLogin", true);
		}
		
		public static void setFirstLogin(SharedPreferences sp, boolean isFirst){
			Editor e = sp.edit();
			e.putBoolean("isFirstLogin", isFirst);
			e.commit();
		}

		public static String getPlatformAccount(SharedPreferences sp) {
			// The key is spelled platform_accout in both methods; changing it in only one place
			// would lose access to stored accounts.
			return sp.getString("platform_accout", "");
		}
		
		public static void setPlatformAccount(SharedPreferences sp, String account) {
			Editor e = sp.edit();
			e.putString("platform_accout", account);
			e.commit();
		}
}
