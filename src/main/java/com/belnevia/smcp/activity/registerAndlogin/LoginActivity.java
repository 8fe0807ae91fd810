/*
 * Signs in by posting name, password, token and type to LOGIN_URL through the inherited post().
 * The answer arrives in onHttpRequestSuccess, which the base class calls for every request, hence
 * the URL check. login() keeps the name and password in fields so the success handler saves
 * exactly the values that were sent. On state "1" it stores the token and session values, then
 * toNextActivity picks the next screen from the starting intent's extras.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.vbuy.login.LoginUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: name and password. It signs in the way the splash's auto-login does and stores what
 * the splash reads back on the next start. Opened from IndexActivity (extra loginType
 * platformLogin | appLogin) and, through ManyUtils.toLoginActivity, by screens that need a
 * signed-in user (extras className, SEND_REQUEST, auto, hasResult, requestCode). It is also the
 * way to registration and to password recovery.
 */
public class LoginActivity extends UMActivity {

	/**
	 * Compared with the url handed to onHttpRequestSuccess to pick out this request's answer.
	 */
	private static final String LOGIN_URL = "/sns/login";

	private EditText nameEdit;
	private EditText pwdEdit;
	private Button loginBtn;
	private Button registerBtn;
	private Button findPwdBtn;
	private Button leftBtn;

	private SharedPreferences prefs;
	private BaseApplication base;
	private String loginType;
	/**
	 * Set by login() but saved only after a successful answer, so a failed attempt leaves the
	 * stored account unchanged.
	 */
	private String nameValue = "";
	private String pwdValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		acceptCommentShowDisable();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		base = (BaseApplication) getApplication();
		loginType = getIntent().getStringExtra("loginType");
		findView();
		setListener();
		// Pre-fills the last saved name.
		nameEdit.setText(PreferencesUtil.getUserName(prefs));
		// A screen whose request came back with "need login" (state -1) first tries the stored
		// account, as the splash does.
		if (getIntent().getBooleanExtra("auto", false)) {
			String token = PreferencesUtil.getToken(prefs);
			String pwd = PreferencesUtil.getPwd(prefs);
			String name = PreferencesUtil.getUserName(prefs);
			// A stored token alone is enough; otherwise both the password and the name are needed.
			// The token, when present, goes in the token slot, else the password is sent there
			// too. For example, an empty token with a name and password set sends the password
			// twice.
			if (ManyUtils.isNotEmpty(token) || (ManyUtils.isNotEmpty(pwd) && ManyUtils.isNotEmpty(name))) {
				login(name, pwd, ManyUtils.isNotEmpty(token) ? token : pwd, "auto");
			}
		}
	}

	private void findView() {
		leftBtn = (Button) findViewById(R.id.login_left_btn);
		nameEdit = (EditText) findViewById(R.id.login_name_edit);
		pwdEdit = (EditText) findViewById(R.id.login_pwd_edit);
		loginBtn = (Button) findViewById(R.id.login_submit_btn);
		registerBtn = (Button) findViewById(R.id.login_register_btn);
		findPwdBtn = (Button) findViewById(R.id.login_find_pwd_btn);
	}

	private void setListener() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				String pwd = pwdEdit.getText().toString();
				// The name is trimmed but the password is sent as typed. A password of only spaces
				// is refused, while one with outer spaces is kept whole.
				if (name.length() > 0 && pwd.trim().length() > 0) {
					// A manual sign-in sends the password as the token too.
					login(name, pwd, pwd, "manual");
				} else {
					Constants.showShortToast(LoginActivity.this, getString(R.string.nullinformation));
				}
			}
		});
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		findPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
			}
		});
	}

	private void login(String name, String pwd, String token, String type) {
		nameValue = name;
		pwdValue = pwd;
		// Dismissed when the login answer reaches onHttpRequestSuccess.
		base.showProgressDialog(this);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("name", name);
		ajaxParams.put("password", pwd);
		ajaxParams.put("token", token);
		ajaxParams.put("type", type);
		ajaxParams.put("userSource", ManyUtils.getUmengChannel());
		ajaxParams.put("numVersion", "2.1");
		ajaxParams.put("imei", base.getIMEI());
		ajaxParams.put("isUserReg", PreferencesUtil.getIsUserReg(prefs));
		post(LOGIN_URL, ajaxParams);
	}

	@Override
	protected void onHttpRequestSuccess(Object object, String url, String state, String status,
			String data, String msg) {
		// The base handling runs first for every answer, including those for other URLs.
		super.onHttpRequestSuccess(object, url, state, status, data, msg);
		if (!LOGIN_URL.equals(url)) {
			return;
		}
		base.dismissProgressDialog();
		// Any state other than "1" returns with the dialog closed; nothing is saved and the screen
		// stays.
		if (!"1".equals(state)) {
			return;
		}
		LoginUtil.getInstense().login();
		try {
			JSONObject json = new JSONObject(data);
			// Each absent or null key is stored as "". A JSON parse error is only logged, and
			// saving the name and password and moving on still follow.
			PreferencesUtil.saveToken(prefs, json.isNull("token") ? "" : json.getString("token"));
			base.setUserToken(json.isNull("codeUser") ? "" : json.getString("codeUser"));
			base.setKEY(json.isNull("key") ? "" : json.getString("key"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Saved after every successful answer, even when the data failed to parse.
		PreferencesUtil.saveUserName(prefs, nameValue);
		PreferencesUtil.savePwd(prefs, pwdValue);
		if ("platformLogin".equals(loginType)) {
			PreferencesUtil.savePlatformName(prefs, nameValue);
		}
		// The PLATFORM_TOKEN preference is emptied on every successful sign-in.
		base.getPreferenceConfig().setString("PLATFORM_TOKEN", "");
		toNextActivity();
	}

	/**
	 * After signing in: a caller waiting for a result gets RESULT_OK; a caller whose request is
	 * queued sends it again when it comes back; a named screen is opened with the caller's
	 * extras; otherwise the main screen.
	 */
	private void toNextActivity() {
		Intent intent = getIntent();
		// ie is null when no className extra was passed.
		IntentEntity ie = (IntentEntity) intent.getSerializableExtra("className");
		// Checked in order: hasResult wins over SEND_REQUEST, which wins over a named screen.
		if (intent.getBooleanExtra("hasResult", false)) {
			setResult(RESULT_OK);
		} else if (intent.getBooleanExtra("SEND_REQUEST", false)) {
			// The caller replays its queued request in onStart.
		} else if (ie != null && ie.getActivityList() != null && ie.getActivityList().size() > 0) {
			// The caller's own intent is reused with only its class changed, so all its extras
			// reach the named screen. Only the first class in the list opens.
			intent.setClass(this, ie.getActivityList().get(0));
			startActivity(intent);
		} else {
			Intent main = new Intent(this, MainActivity.class);
			// isOK=true is the flag MainActivity.openData requires before opening a link; this new
			// intent carries no data of its own.
			main.putExtra("isOK", true);
			// If a MainActivity is already in the task, the screens above it are closed.
			main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
		}
		// Every branch finishes the login screen; in the result and SEND_REQUEST cases the caller
		// below it resumes.
		finish();
	}
}
