/*
 * Runs a social-network login or account binding and, when the server asks for it, fills in the
 * user's profile from that network. onCreate hides the main layout and posts message 0 to
 * mHandler, which calls initRenren. Message 0 on myHandler posts a first-login request and message
 * 1 a binding request. Every server reply comes back through onHttpRequestSuccess, which routes it
 * by request path. A login reply stores the returned credentials, then either opens the main
 * screen or chains profile lookup, avatar download, avatar upload and a profile post that carries
 * the returned fileId.
 */
package com.belnevia.smcp.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.RecommendActenetionActivity;
import com.belnevia.smcp.newversion.MainActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人人授权
 */
public class RenrenAuthorizeActivity extends UMActivity {
	private BaseApplication base;
	private LinearLayout mMainLayout;

	private String headUrl = ""; // 人人头像
	String sex = "";
	String nickname = "";

	/**
	 * Sent as accountId in the login, binding and profile posts and as userId in the profile
	 * lookup; concatenation turns the default into "0".
	 */
	private long renrenCurrentId = 0;// 人人当前ID
	private String accesstToken = ""; // 授权
	private String reAccessToken = "";
	private String expiresIn = "";
	private String tokenSecret = "";
	private boolean mIsAuth = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String version = GetSystemVersion();
		// Parses at most the first three characters of the release string: "4.4.2" gives "4.4",
		// which is above 2.3, so network access on this thread is permitted; "2.3.6" gives "2.3",
		// which leaves the policy unchanged. getUserInfo later makes a blocking request from this
		// activity's callbacks.
		if (Float.valueOf(version.substring(0, Math.min(3, version.length())).trim()) > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.permitNetwork().build());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renren_authorize);
		mIsAuth = getIntent().getBooleanExtra("isAuth", true);
		base = (BaseApplication) getApplication();
		mMainLayout = (LinearLayout) findViewById(R.id.main);

		mMainLayout.setVisibility(View.INVISIBLE);
		// Posting through the handler defers initRenren until onCreate has returned and the main
		// looper handles the message.
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 第一次登录 renren
	 */
	public void renrenLoginFromLogin() {
		LogUtil.getLogger().d(
				"renrenCurrentId=" + String.valueOf(renrenCurrentId));
		// Builds the first-login request from the token fields; the IMEI comes from the default
		// shared preferences.
		AjaxParams params = new AjaxParams();
		params.put("source", "03");
		params.put("accountId", renrenCurrentId + "");
		params.put("accessToken", accesstToken);
		params.put("reAccessToken", reAccessToken);
		params.put("expiresIn", expiresIn);
		params.put("tokenSecret", tokenSecret);
		params.put("codeSchool", "10270");
		params.put("numVersion", "2.1");
		params.put("imei", PreferencesUtil.getIMEI(PreferenceManager.getDefaultSharedPreferences(this)));
		params.put("isUserReg", "0");
		params.put("userSource", ManyUtils.getUmengChannel());
		Log.d("IMEI", "renren" + base.getIMEI());
		// The reply is routed by onHttpRequestSuccess to thirdPatyAuth.
		post("/sns/oauth/login", params);
	}

	/**
	 * 第三方登录 绑定
	 */
	private void renrenLoginFromOther() {
		AjaxParams params = new AjaxParams();
		params.put("source", "03");
		params.put("accountId", renrenCurrentId + "");
		params.put("accessToken", accesstToken);
		params.put("reAccessToken", reAccessToken);
		params.put("expiresIn", expiresIn);
		params.put("tokenSecret", tokenSecret);
		// The reply is routed by onHttpRequestSuccess to thirdPatyBound.
		post("/sid/userCenterService/vid/addBound", params);
	}

	/**
	 * 完善个人信息 人人
	 */
	private void senUserInfo2Server() {
		// getUserInfo fills nickname, sex and headUrl synchronously and swallows its own errors,
		// so these fields may keep their earlier values. With an avatar URL the chain runs
		// download, then upload, then sendUserInfo; without one the profile is posted with an
		// empty fileId. Any throwable here skips the profile post and opens the recommend screen.
		try {
			getUserInfo();
			LogUtil.getLogger().d("-------sex------" + sex);
			LogUtil.getLogger().d("--------nickname-----" + nickname);
			LogUtil.getLogger().d("------headUrl-------" + headUrl);
			if (ManyUtils.isNotEmpty(headUrl)) {
				downloadFile(headUrl);
			} else {
				sendUserInfo("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent();
			i.setClass(this, RecommendActenetionActivity.class);
			i.putExtra("isOK", true);
			startActivity(i);
			this.overridePendingTransition(R.anim.screen_open_enter,
					R.anim.screen_open_exit);
		} catch (Throwable e) {
			e.printStackTrace();
			Intent i = new Intent();
			i.setClass(this, RecommendActenetionActivity.class);
			i.putExtra("isOK", true);
			startActivity(i);
			this.overridePendingTransition(R.anim.screen_open_enter,
					R.anim.screen_open_exit);
		}
	}

	// 从系统属性中获取设备当前的系统版本号
	public static String GetSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 启动人人初始化
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				initRenren();
				break;
			}
			}
		}
	};

	public void initRenren() {
	}

	/**
	 * 登录 / 绑定
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 首次登陆
				renrenLoginFromLogin();
				break;
			case 1:
				// 第三方绑定
				renrenLoginFromOther();
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onHttpRequestSuccess(Object t, String url, String codeA,
			String tipA, String data, String tipB) {
		super.onHttpRequestSuccess(t, url, codeA, tipA, data, tipB);
		// Dispatch uses exact path strings. The upload path is recomputed here, so it has to match
		// the string sendPhoto passes to post.
		if (url.equals("/sns/oauth/login")) {// 第三方登录
			thirdPatyAuth(codeA, tipB, data);
		} else if (url.equals("/sns/oauth/updateUser")) {// 完善个人信息
			thirdConsummateUser(codeA, tipB);
		} else if (url.equals("/sid/userCenterService/vid/addBound")) {// 第三方绑定
			thirdPatyBound(codeA, tipB);
		} else if (url.equals(ManyUtils.getUploadFileUrl("updateUserPhoto"))) {
			sendFile(codeA, tipB, data);
		}
	}

	/**
	 * 第三方绑定
	 * 
	 * @param codeA
	 * @param tipB
	 */
	private void thirdPatyBound(String codeA, String tipB) {
		// Only code "1" returns RESULT_OK, with the string extra "isOK" set to "ok". Any other
		// code finishes without setting a result, so the caller receives the default canceled
		// result.
		if ("1".equals(codeA)) {
			Intent intents = new Intent();
			intents.putExtra("isOK", "ok");
			setResult(RESULT_OK, intents);
			Constants.showShortToast(this, tipB);
			finish();
		} else {
			finish();
		}

	}

	/**
	 * 完善个人信息
	 * 
	 * @param codeA
	 * @param tipB
	 */
	private void thirdConsummateUser(String codeA, String tipB) {
		// On success the auth state is set and the recommend screen opens, and this activity stays
		// on the stack. Otherwise the activity just finishes.
		if ("1".equals(codeA)) {
			base.setAuthState(true);
			Intent i = new Intent();
			i.setClass(this, RecommendActenetionActivity.class);
			i.putExtra("isOK", true);
			startActivity(i);
			this.overridePendingTransition(R.anim.screen_open_enter,
					R.anim.screen_open_exit);
		} else {
			finish();
		}
	}

	/**
	 * 第三方登录
	 * 
	 * @param codeA
	 * @param tipB
	 * @param data
	 */
	private void thirdPatyAuth(String codeA, String tipB, String data) {
		// needInfo stays "0" until the reply is parsed. If parsing fails before it is read, the
		// fallback below opens the main screen. If it fails after "1" was read, the fallback opens
		// the recommend screen.
		String needInfo = "0";
		if ("1".equals(codeA)) {// 第三方登录
			try {
				JSONObject json = new JSONObject(data);
				// Missing or null fields become empty strings, and the saved user name is blanked
				// for a social login.
				base.setUserToken(json.isNull("codeUser") ? "" : json
						.getString("codeUser"));
				base.setKEY(json.isNull("key") ? "" : json.getString("key"));
				needInfo = json.isNull("needInfo") ? "0" : json
						.getString("needInfo");
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(this);
				PreferencesUtil.saveUserName(preferences, "");
				PreferencesUtil.saveToken(preferences,
						json.isNull("token") ? "" : json.getString("token"));
				LogUtil.getLogger().d("---------auth---token saved");
				// "1" means the server wants profile data, which starts the lookup, download and
				// upload chain.
				if ("1".equals(needInfo)) {// 需要完善个人信息
					senUserInfo2Server();
				} else {
					Intent i = new Intent();
					i.setClass(this, MainActivity.class);
					i.putExtra("isOK", true);
					startActivity(i);
					this.overridePendingTransition(R.anim.screen_open_enter,
							R.anim.screen_open_exit);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if ("1".equals(needInfo)) {// 需要完善个人信息
					Intent i = new Intent();
					i.setClass(this, RecommendActenetionActivity.class);
					i.putExtra("isOK", true);
					startActivity(i);
					this.overridePendingTransition(R.anim.screen_open_enter,
							R.anim.screen_open_exit);
				} else {
					Intent i = new Intent();
					i.setClass(this, MainActivity.class);
					i.putExtra("isOK", true);
					startActivity(i);
					this.overridePendingTransition(R.anim.screen_open_enter,
							R.anim.screen_open_exit);
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * 完善个人信息
	 * 
	 * @param fileId
	 */
	private void sendUserInfo(String fileId) {
		// fileId is empty when there is no avatar or the upload failed; mail is always sent empty.
		AjaxParams params = new AjaxParams();
		params.put("source", "03");
		params.put("accountId", renrenCurrentId + "");
		params.put("nickBound", nickname);
		params.put("mail", "");
		params.put("sex", sex);
		params.put("fileId", fileId);
		params.put("imei", PreferencesUtil.getIMEI(PreferenceManager.getDefaultSharedPreferences(this)));
		post("/sns/oauth/updateUser", params);
	}

	/**
	 * 下载人人头像
	 * 
	 * @param url
	 */
	private void downloadFile(String url) {
		// The file is saved at the path from setFilePath. A successful download hands the file to
		// sendPhoto, and a failure still posts the profile without a photo.
		FinalHttp.create(base.getHttpConfig()).download(url, setFilePath(url),
				new AjaxCallBack<File>() {
					@Override
					public void onStart(Object t, String url) {
						super.onStart(t, url);
						LogUtil.getLogger().d("onStart");
					}

					@Override
					public void onLoading(Object t, String url,
							long totalSize, long currentSize) {
						super.onLoading(t, url, totalSize, currentSize);
						LogUtil.getLogger().d("onLoading");
					}

					@Override
					public void onSuccess(Object t, String url, File file) {
						super.onSuccess(t, url, file);
						LogUtil.getLogger().d("onSuccess");
						sendPhoto(file);
					}

					@Override
					public void onSuccess(Object t, String url, String codeA,
							String tipA, String data, String tipB) {
						super.onSuccess(t, url, codeA, tipA, data, tipB);
						// In this six-argument callback, the profile is posted without a photo
						// only when codeA is "0".
						if (codeA.equals("0")) {
							sendUserInfo("");
						}
					}

					@Override
					public void onFailure(Object t, String url, Throwable e,
							int errorNo, String strMsg) {
						super.onFailure(t, url, e, errorNo, strMsg);
						LogUtil.getLogger().d("onFailure");
						sendUserInfo("");
					}
				});

	}

	/**
	 * 设置图片的保存路径
	 * 
	 * @param string
	 * 
	 * @return
	 */
	private String setFilePath(String string) {

		// The file is named after the URL's hash code, for example a hash of -123 gives
		// "-123.jpg", so the same URL always maps to the same file. The "hostel" directory under
		// external storage is created when absent.
		String fileName = String.valueOf(String.valueOf(string.hashCode()))
				+ ".jpg";
		LogUtil.getLogger().d("fileName=" + fileName);
		File f = Environment.getExternalStorageDirectory();
		File file = new File(f, "hostel");
		if (!file.exists()) {
			file.mkdirs();
		}

		LogUtil.getLogger().d(file + "/" + fileName);

		return file + "/" + fileName;
	}

	/**
	 * 上传头像
	 * 
	 * @param file
	 */
	public void sendPhoto(File file) {
		// Adding the file can throw; the exception is only logged, and in that case no profile
		// post follows.
		try {
			AjaxParams params = new AjaxParams();
			params.put("img", file);
			post(ManyUtils.getUploadFileUrl("updateUserPhoto"),
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 上传头像之后，服务端会返回一个fileId
	 * 
	 * @param codeA
	 * @param tipB
	 * @param data
	 */
	private void sendFile(String codeA, String tipB, String data) {
		// Expects a JSON array whose first object holds fileId. Any code other than "1" posts the
		// profile without a photo. A parse error, including an empty array, is only logged and
		// stops the chain.
		if ("1".equals(codeA)) {
			try {
				JSONArray array = new JSONArray(data);
				JSONObject json = array.getJSONObject(0);
				LogUtil.getLogger().d("json=" + String.valueOf(json));
				String fileId = json.isNull("fileId") ? "" : json
						.getString("fileId");
				Log.d("image", fileId);
				sendUserInfo(fileId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			sendUserInfo("");
		}
	}

	/**
	 * Performs a blocking GET with the access token. The first avatar entry is the default, and
	 * every entry whose size is "LARGE" replaces it, so the last such entry wins. Sex maps "MALE"
	 * to "1", any other non-empty value to "2" and empty to "0". An exception part-way leaves the
	 * later fields unchanged, e.g. a missing basicInformation keeps the earlier sex while nickname
	 * and headUrl are already set.
	 */
	private void getUserInfo() {
		String strTemp = "";

		try {
			// 创建一个请求
			strTemp = "https://api.renren.com/v2/user/get?access_token="
					+ accesstToken + "&userId=" + renrenCurrentId;

			// 执行GET请求
			String sr = sendGet(strTemp);

			// 返回的JSONObject
			JSONObject j = new JSONObject(sr);
			JSONObject response = j.getJSONObject("response");
			nickname = response.getString("name");
			// 获取用户头像
			JSONArray avatar = response.getJSONArray("avatar");
			// 默认获取主头像
			if (avatar != null && avatar.length() > 0) {
				headUrl = avatar.getJSONObject(0).getString("url");
				// 查找是否存在最大头像，如果存在获取最大头像
				int cout = avatar.length();
				for (int i = 0; i < cout; i++) {
					JSONObject ava = avatar.getJSONObject(i);
					if (ava.getString("size").equals("LARGE")) {
						headUrl = avatar.getJSONObject(i).getString("url");
					}
				}
			}

			// 获取用户性别
			JSONObject basicInformation = response
					.getJSONObject("basicInformation");
			sex = basicInformation.getString("sex");
			if (ManyUtils.isNotEmpty(sex)) {
				sex = sex.equals("MALE") ? "1" : "2";
			} else {
				sex = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送GET请求
	 * 
	 * @param url
	 * @return
	 */
	public static String sendGet(String url) {
		// Joins the response lines without separators. On any failure it returns whatever was read
		// so far, or "" if nothing was read. Response headers are printed to standard output, and
		// the reader is closed in finally whether or not the request failed.
		String result = "";
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection connection = realUrl.openConnection();
			// 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 建立实际的连接
			connection.connect();
			// 获取所有响应头字段
			Map<String, List<String>> map = connection.getHeaderFields();
			// 遍历所有的响应头字段
			for (String key : map.keySet()) {
				System.out.println(key + "--->" + map.get(key));
			}
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输入流
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}
}
