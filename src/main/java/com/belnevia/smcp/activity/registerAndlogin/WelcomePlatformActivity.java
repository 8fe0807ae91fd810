/*
 * Lets a user who arrived with a platform identity bind it to an account by entering an email and
 * password. It shows the platform user's name and avatar and fills in their email. After the input
 * passes the checks, it posts the profile, the credentials and the platform token to the login
 * endpoint. On a success state it saves the returned token, user code and key, stores the platform
 * token and id number, and opens the recommend screen. The launching intent must carry EXTRA_USER
 * and EXTRA_PLATFORM_TOKEN.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wisedu.service.util.config.IConfig;
import com.belnevia.scc.api.open.identity.OUser;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.LoginBackEntity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.StringStyleCheck;
import com.belnevia.vbuy.login.LoginUtil;
import com.belnevia.vbuy.utils.UrlConfig;

import net.tsz.afinal.http.AjaxParams;

public class WelcomePlatformActivity extends ImageUploadActivity implements
		View.OnClickListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private Button mBtnEnter;

	private ImageView mIvWelcomeUserIcon;
	private TextView mTvWelcomeUser;
	/**
	 * Taken from the launching intent, sent as sccToken, and saved as PLATFORM_TOKEN after a
	 * successful login.
	 */
	private String mPlatformToken;
	private EditText mEtEmail;
	private EditText mEtPassword;

	private BaseApplication mApplication;
	private IConfig mConfig;

	// 保存值
	SharedPreferences prefs;
	/**
	 * Read from EXTRA_USER in init. It must not be null, because init and bindUser call its
	 * getters directly.
	 */
	private OUser mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_platform);
		findView();
		// findView must run first, because init uses the views it looks up.
		init();
	}

	private void findView() {
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);

		mTvWelcomeUser = (TextView) findViewById(R.id.tv_welcome_user);
		mIvWelcomeUserIcon = (ImageView) findViewById(R.id.iv_welcome_user_icon);

		mEtEmail = (EditText) findViewById(R.id.et_email);
		mEtPassword = (EditText) findViewById(R.id.et_password);

		mBtnEnter = (Button) findViewById(R.id.btn_enter);
	}

	private void init() {
		mBtnBack.setBackgroundResource(R.drawable.com_bt_ttb_back);
		mTvTitle.setText(com.belnevia.smcp.R.string.bind_id);
		mBtnBack.setOnClickListener(this);
		mBtnEnter.setOnClickListener(this);
		mApplication = (BaseApplication) getApplication();
		mConfig = mApplication.getPreferenceConfig();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mUser = (OUser) getIntent().getSerializableExtra(
				"EXTRA_USER");
		mPlatformToken = getIntent().getStringExtra(
				"EXTRA_PLATFORM_TOKEN");
		mEtEmail.setText(mUser.getEmail());
		mTvWelcomeUser.setText(getString(R.string.welcome_user,
				mUser.getNickname()));
		// The avatar number is turned into a URL by UrlConfig, and the default avatar drawable is
		// passed as the placeholder.
		ImageLoader.getInstance().displayImage(
				UrlConfig.getUserAvatarUrl(mUser.getAvatar().longValue()),
				mIvWelcomeUserIcon,
				R.drawable.com_ic_defaultavatar_boy_2, Define.circularOptions);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Collects everything the server needs to link the account. ManyUtils turns the enter date
	 * into a year and the birthday into a time string, and the gender is sent as its numeric
	 * value. avatar, enter date, birthday and gender must be non-null, or unboxing them throws.
	 */
	private void bindUser(OUser user) {
		LogUtil.getLogger().d(
				"-----bindUser----:" + user.getNickname() + " "
						+ user.getRealname());
		mApplication.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("uid", String.valueOf(user.getId()));
		params.put("nickname", user.getNickname());
		params.put("realName", user.getRealname());
		params.put("photoUrl",
                UrlConfig.getUserAvatarUrl(user.getAvatar().longValue()));
		params.put("idsNo", user.getIdsNo());
		params.put("specialty", user.getSpecialtyName());
		params.put("schoolYear",
				ManyUtils.getYear(user.getEnterDate().longValue()));
		params.put("birthday", ManyUtils.getTime(user.getBirthday().longValue()));
		params.put("codeSex", String.valueOf(user.getGender().getValue()));
		params.put("qq", user.getQq());
		// Email and password are sent exactly as typed, untrimmed, even though onClick checked the
		// trimmed email.
		params.put("email", mEtEmail.getText().toString());
		params.put("password", mEtPassword.getText().toString());
        // 数字版本号
        params.put("numVersion", "2.1");
        //IMEI
        params.put("imei", mApplication.getIMEI());
        //SCC Token
        params.put("sccToken", mPlatformToken);
        //学校代码
        params.put("codeSchool", "10270");
        // 第三方登录跟用户来源
        params.put("userSource", "shnu");
        // 绑定来源代码
        params.put("codeBoundsource", "04");
		
		// post comes from ImageUploadActivity, and its result arrives in onHttpRequestSuccess.
		post("/sns/smcp/login", params);
	}

	@Override
	protected void onHttpRequestSuccess(Object t, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(t, url, state, status, data, msg);
		// Only state "1" logs in. Any other state just closes the progress dialog and leaves the
		// user here to try again.
		if ("1".equals(state)) {
			LoginUtil.getInstense().login();

			// data is the JSON form of LoginBackEntity.
			LoginBackEntity entity = new Gson().fromJson(data,
					LoginBackEntity.class);
			PreferencesUtil.saveToken(prefs, entity.getToken());
			// The user code, not the token, becomes the application's user token; the token itself
			// goes to preferences.
			mApplication.setUserToken(entity.getCodeUser());

			mApplication.setKEY(entity.getKey());
			mConfig.setString("PLATFORM_TOKEN", mPlatformToken);
			// The stored user name is cleared and the platform id number is saved in its place.
			PreferencesUtil.saveUserName(prefs, "");
			PreferencesUtil.savePlatformName(prefs, mUser.getIdsNo());
			setResult(Activity.RESULT_OK);
			Intent intent = new Intent();
			// Passes the incoming intent's data URI on to the next screen.
			intent.setData(getIntent().getData());
			intent.setClass(this, RecommendActenetionActivity.class);
			startActivity(intent);
			// Finishing means Back from the recommend screen does not return here.
			finish();
		}
		mApplication.dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_enter:
			String email = mEtEmail.getText().toString();
			String pwd = mEtPassword.getText().toString();

			String msg = null;
			// The checks run in order and stop at the first failure, showing one toast each: both
			// fields non-blank, email matching the pattern, password length from 6 to 12, and a
			// password of letters and digits only. For example, "abc12" fails the length check
			// before the character check runs.
			if (email.trim().length() <= 0 || pwd.trim().length() <= 0) {

				msg = getString(R.string.notnull);
				Constants.showShortToast(WelcomePlatformActivity.this, msg);

			} else if (!StringStyleCheck.checkStringStyle(email.trim(),
					"^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {

				msg = getString(R.string.emailError);
				Constants.showShortToast(WelcomePlatformActivity.this, msg);

			} else if (pwd.length() < 6) {

				msg = getString(R.string.emailmust);
				Constants.showShortToast(WelcomePlatformActivity.this, msg);

			} else if (pwd.length() > 12) {

				msg = getString(R.string.emailless);
				Constants.showShortToast(WelcomePlatformActivity.this, msg);

			} else if (!StringStyleCheck.checkStringStyle(pwd.toString(),
					"^[a-zA-Z0-9]+$")) {

				msg = getString(R.string.passwordError);
				Constants.showShortToast(WelcomePlatformActivity.this, msg);

			} else {
				bindUser(mUser);
			}

			break;
		}

	}

}
