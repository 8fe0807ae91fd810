/*
 * Prefills the fields with the last saved account, reads from the theme whether the captcha row is
 * shown, and sends logins through Adapter. Captcha and login answers both arrive in onFinish and
 * are told apart by type. A captcha answer paints the image. A login answer either saves the typed
 * account and continues to the ACTION screen, or reacts to the server's code. mCaptcha is shared
 * by both paths and can only switch from off to on while the screen lives.
 */
package com.belnevia.mark.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnevia.mark.R;
import com.belnevia.mark.logic.Adapter;
import com.belnevia.mark.util.ExceptionUtils;
import com.belnevia.mark.util.ProgressUtils;
import com.belnevia.mark.util.SharedPreferencesUtils;
import com.belnevia.mark.util.ToastUtils;
import com.belnevia.mark.view.TitleBar;

/**
 * Login to the grade system (student number, password, and a captcha when the theme's
 * markModeStyle sets captcha or the grade system asks for one). On success it opens the screen
 * given as the "ACTION" extra.
 */
public class MarkLoginActivity extends BaseActivity implements View.OnClickListener, Adapter.ICallback,
		TitleBar.OnActionChangedListener {
	private EditText mUserName;
	private EditText mPassword;
	private EditText mValidate;
	private ImageView mValidateImg;
	/**
	 * True when the captcha row is shown and a captcha must be typed; a 3607 answer turns it on.
	 */
	private boolean mCaptcha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_login_activity);
		mUserName = (EditText) findViewById(R.id.markUserName);
		mPassword = (EditText) findViewById(R.id.markPassword);
		mValidate = (EditText) findViewById(R.id.markValidate);
		mValidateImg = (ImageView) findViewById(R.id.markValidateImg);
		findViewById(R.id.nameDeleteBtn).setOnClickListener(this);
		findViewById(R.id.passwordDeleteBtn).setOnClickListener(this);
		findViewById(R.id.markGetValidate).setOnClickListener(this);
		((Button) findViewById(R.id.markLogin)).setOnClickListener(this);
		mUserName.setText(SharedPreferencesUtils.getUserName(this));
		mPassword.setText(SharedPreferencesUtils.getPassword(this));

		// Reads the captcha flag from the style that the theme's markModeStyle attribute points
		// to; it is false when no such style or flag is set.
		TypedArray typedArray = obtainStyledAttributes(null, R.styleable.Mark, R.attr.markModeStyle, 0);
		mCaptcha = typedArray.getBoolean(R.styleable.Mark_captcha, false);
		typedArray.recycle();
		// The captcha row and its separator are hidden together here and shown together again on
		// code 3607.
		if (!mCaptcha) {
			findViewById(R.id.markValidateContainer).setVisibility(View.GONE);
			findViewById(R.id.markSeparate).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		titleBar.setMode(TitleBar.MODE_TITLE | TitleBar.MODE_LEFT);
		titleBar.setTitleName(R.string.mark_login_title);
		titleBar.setOnActionChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.nameDeleteBtn) {
			mUserName.setText("");
		} else if (id == R.id.passwordDeleteBtn) {
			mPassword.setText("");
		} else if (id == R.id.markGetValidate) {
			Adapter.getCaptcha(this, this);
		} else if (id == R.id.markLogin) {
			login();
		}
	}

	private void login() {
		// The name is trimmed but the password is not, so any spaces around a password are sent as
		// typed.
		String name = mUserName.getText().toString().trim();
		String password = mPassword.getText().toString();
		String captcha = mValidate.getText().toString().trim();
		// Checks stop at the first blank field and show its message; no request is sent in that
		// case.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(this, getString(R.string.mark_username_is_blank));
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.show(this, getString(R.string.mark_password_is_blank));
		} else if (mCaptcha && TextUtils.isEmpty(captcha)) {
			ToastUtils.show(this, getString(R.string.mark_validate_is_blank));
		} else {
			ProgressUtils.showProgress(this, R.string.mark_bind_service);
			// Without a captcha row an empty captcha is sent, so any leftover captcha text is
			// ignored.
			Adapter.login(this, name, password, mCaptcha ? captcha : "", this);
		}
	}

	@Override
	public void onFinish(int type, String code, String val) {
		// A captcha answer returns before hideProgress: fetching a captcha shows no progress, and
		// must not close the dialog of a login still running.
		if (type == Adapter.TYPE_CAPTCHA) {
			if ("0".equals(code)) {
				// val is the image bytes in Base64; the view shows whatever BitmapFactory decodes
				// from them.
				byte[] image = Base64.decode(val, Base64.DEFAULT);
				mValidateImg.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
			} else {
				ExceptionUtils.processException(this, code, val);
			}
			return;
		}
		ProgressUtils.hideProgress();
		if ("0".equals(code)) {
			// The account is saved only after a successful login, using the fields' current text.
			SharedPreferencesUtils.saveUserName(this, mUserName.getText().toString().trim());
			SharedPreferencesUtils.savePassword(this, mPassword.getText().toString());
			// ACTION holds the Class that MarkManager.action passed; without it the screen simply
			// closes.
			Class<?> action = (Class<?>) getIntent().getSerializableExtra("ACTION");
			if (action != null) {
				startActivity(new Intent(this, action));
			}
			finish();
		} else {
			if ("3607".equals(code)) {
				// the grade system asks for a captcha: show its row and fetch one
				mCaptcha = true;
				findViewById(R.id.markValidateContainer).setVisibility(View.VISIBLE);
				findViewById(R.id.markSeparate).setVisibility(View.VISIBLE);
				Adapter.getCaptcha(this, this);
			}
			// The code is still reported after the captcha row appears, so the user also sees the
			// server's message.
			ExceptionUtils.processException(this, code, val);
		}
	}

	@Override
	public void onLeftActionChanged() {
		onBackPressed();
	}

	@Override
	public void onRightActionChanged() {
	}
}
