/*
 * Runs a two-stage sign-up screen. The first stage collects email, password, department and entry
 * year, checks them locally and posts a registration request. On success it stores the reply's
 * user code, key and token, and rotationToken animates to a second stage for nickname, sex and an
 * optional avatar. Clicks never call the network directly: they post numbered messages to mHandler
 * (118 register, 119 upload photo, 120 save profile, 121 move on), and onHttpRequestSuccess
 * dispatches on the request path to continue the chain. Fields such as emailValue, pwdValue,
 * strImgPath, imageId and codeSex are shared by listeners, the handler and the response callback.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.common.widget.MyEdittext;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.StringStyleCheck;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ImageUploadActivity{
	public MyEdittext myEdittext;// 设置密码
	public TextView middleText;// 顶头条中间文字
	public TextView agreementLinkText;
	public AutoCompleteTextView autoComplete;// 设置邮箱
	public Button leftBtn, rightBtn, delEmailBtn, submitBtn, finishBtn;// 顶头条左右按钮,删除邮箱符号
	public Button schoolBtn, yearBtn;// 选择学院、入学年
	public ImageView headImage;//头像
	/**
	 * Shows "NO:" plus the application's user token; findView sets it and rotationToken refreshes
	 * it after registration has stored a new token.
	 */
	private TextView tokenNumText;
	Button sexManBtn;//性别男
	Button sexWomanBtn;//性别女

	public EditText nickEdit;//昵称

	public CheckBox checkBox;// 注册条约
	LinearLayout registerLayout, mainLayout;
	/**
	 * Request code for the department picker, passed to startActivityForResult and matched again
	 * in onActivityResult.
	 */
	private final int TO_SCIENCELISTACTIVITY_RESULT_CODE = 20;
	/**
	 * Set in onReturnBitmap alongside strImgPath; the upload itself reads the file at strImgPath,
	 * not this bitmap.
	 */
	private Bitmap photo;//头像位图
	/**
	 * Message text that dialogs 0, 2 and 3 read when they are built, so callers assign it before
	 * calling showDialog.
	 */
	String dialogValue = "";
	/**
	 * Set by the email watcher: false when the text holds more than one '@', true otherwise.
	 */
	boolean isShow = true;
	int autoComSize = 0;
	/**
	 * Live suggestion list behind the email dropdown; the watcher rewrites each entry from arrStr2
	 * at the same index, so both arrays must keep the same length.
	 */
	String[] arrStr = { "@qq.com", "@163.com", "@126.com", "@gmail.com",
			"@sina.com", "@sohu.com", "@yahoo.com.cn" };
	/**
	 * Template of domain suffixes that arrStr is rebuilt from; it is never written.
	 */
	String[] arrStr2 = { "@qq.com", "@163.com", "@126.com", "@gmail.com",
			"@sina.com", "@sohu.com", "@yahoo.com.cn" };
	String emailValue = "";// 邮箱
	String pwdValue = "";// 密码
	SharedPreferences prefs;
	/**
	 * Filled only by the request-code 118 branch of onActivityResult; the registration post sends
	 * a fixed school code literal instead of codeSchool.
	 */
	String codeSchool = "", provinceCode = "";
	/**
	 * Department code; it starts from the launching intent's codeDepartment extra (or empty) and
	 * is replaced by the picker result. Submit refuses while it is null or empty.
	 */
	String scienceCode = null;// 学院代码
	String scienceName = null;//学院名字
	/**
	 * Built on the first year-button click and reused for every later click.
	 */
	Dialog instituteDialog = null;// 选择学院入学年
	BaseApplication base;
	ArrayAdapter<String> adapter;// 邮箱
	RelativeLayout consummationLayout;
	/**
	 * The launching intent; toRecommendActivity reuses it, so its extras are carried to the next
	 * screen.
	 */
	Intent mIntent;
	/**
	 * Path of the chosen avatar file, empty until onReturnBitmap receives a file; when it is
	 * non-empty, the profile save uploads the photo first.
	 */
	String strImgPath = "";
	IAdapter iAdapter;
	/**
	 * fileId taken from the upload response and sent with the profile save; it stays empty when no
	 * photo was uploaded.
	 */
	String imageId = "";//文件ID
	/**
	 * "1" after the man button, "2" after the woman button, empty while neither has been chosen.
	 */
	String codeSex = "";// 性别

	/**
	 * Wires the entry-year picker. Both listeners exist before the dialog so it can be built with
	 * them on first use. The list listener derives the year from the row position: position 0
	 * gives currentYear() itself, and position 3 gives the year three before it.
	 */
	private void initYearListener() {
		AdapterView.OnItemClickListener oc = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				yearBtn.setText(iAdapter.currentYear() - arg2 + "");
				instituteDialog.dismiss();
			}

		};  
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Radio labels carry a "年" suffix; it is stripped so yearBtn holds only the
				// digits, which submit and the register post read.
				yearBtn.setText(((RadioButton) v).getText().toString()
						.replace("年", ""));
				instituteDialog.dismiss();
			}

		};
		yearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lazy creation means the adapter and dialog are built once; later clicks reshow
				// the same instance.
				if (instituteDialog == null) {
					iAdapter = new IAdapter(RegisterActivity.this,
							clickListener);
					instituteDialog = Constants.getInstituteDialog(
							RegisterActivity.this, oc, iAdapter);
				}
				instituteDialog.show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		acceptCommentShowDisable();
		mIntent = getIntent();
		String nameUser = "";
		String schoolYear = "";
		// Each missing extra becomes an empty string, so the later equals and length calls never
		// see null.
		if (mIntent.getStringExtra("nameUser") == null) {
			nameUser = "";
		} else {
			nameUser = mIntent.getStringExtra("nameUser");
		}
		if (mIntent.getStringExtra("schoolYear") == null) {
			schoolYear = "";
		} else {
			schoolYear = mIntent.getStringExtra("schoolYear");
		}
		if (mIntent.getStringExtra("nameDepartment") == null) {
			scienceName  = "";
		} else {
			scienceName  = mIntent.getStringExtra("nameDepartment");
		}
		if (mIntent.getStringExtra("codeSex") == null) {
			codeSex = "";
		} else {
			codeSex = mIntent.getStringExtra("codeSex");
		}
		if (mIntent.getStringExtra("codeDepartment") == null) {
			scienceCode  = "";
		} else {
			scienceCode  = mIntent.getStringExtra("codeDepartment");
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// base must be set before findView, which reads the user token from it; findView in turn
		// must run before setListener and the prefill below, which use the bound views.
		base = (BaseApplication) getApplication();
		findView();
		setListener();
		// The prefilled nickname keeps only its first five characters (a seven-character name
		// keeps five), and the cursor is placed after the text.
		if(ManyUtils.isNotEmpty(nameUser)){
			if(nameUser.length() > 5){
				nickEdit.setText(nameUser.substring(0, 5));
				nickEdit.setSelection(nickEdit.getText().length());
			}else{
				nickEdit.setText(nameUser);
				nickEdit.setSelection(nameUser.length());
			}
		}
		
		// Marks the preselected sex button; any value other than "1" or "2" leaves both buttons as
		// the layout draws them.
		if(codeSex.equals("1")){
			codeSex = "1";
			sexManBtn.setBackgroundResource(R.drawable.logon_bt_boy_select);
			sexManBtn.setTextColor(getResources().getColor(R.drawable.c36baeb));
			sexWomanBtn.setBackgroundResource(R.drawable.logon_bt_girl);
			sexWomanBtn.setTextColor(getResources().getColor(R.drawable.logon_bt_girl_color));
		}else if(codeSex.equals("2")){
			codeSex = "2";
			sexWomanBtn.setBackgroundResource(R.drawable.logon_bt_girl_select);
			sexWomanBtn.setTextColor(getResources().getColor(R.drawable.ced7ab5));
			sexManBtn.setTextColor(getResources().getColor(R.drawable.logon_bt_boy_color));
			sexManBtn.setBackgroundResource(R.drawable.logon_bt_boy);
		}
		
		LogUtil.getLogger().d("-----onCreate-------method-------");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.getLogger().d("onSaveInstanceState:" + outState);
		outState.putInt("registerLayout", registerLayout.getVisibility());
		outState.putInt("submitBtn", submitBtn.getVisibility());
		outState.putInt("finishBtn", finishBtn.getVisibility());
		outState.putString("strImgPath", strImgPath);
		outState.putCharSequence("nickEdit", nickEdit.getText());
		outState.putString("fileId", imageId);
		outState.putString("codeSex", codeSex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.getLogger().d("onRestoreInstanceState:" + savedInstanceState);
		registerLayout.setVisibility(savedInstanceState
				.getInt("registerLayout"));
		submitBtn.setVisibility(savedInstanceState.getInt("submitBtn"));
		finishBtn.setVisibility(savedInstanceState.getInt("finishBtn"));
		strImgPath = savedInstanceState.getString("strImgPath");
		nickEdit.setText(savedInstanceState.getCharSequence("nickEdit"));
		imageId = savedInstanceState.getString("fileId");
		codeSex = savedInstanceState.getString("codeSex");
		if(!TextUtils.isEmpty(codeSex)){
			if ("1".equals(codeSex)) {//男
				sexManBtn.setBackgroundResource(R.drawable.logon_bt_boy_select);
				sexManBtn.setTextColor(getResources().getColor(R.drawable.c36baeb));
			} else if ("2".equals(codeSex)) {//女
				sexWomanBtn.setBackgroundResource(R.drawable.logon_bt_girl_select);
				sexWomanBtn.setTextColor(getResources().getColor(R.drawable.ced7ab5));
			}
		}
	}

	/**
	 * Builds a fresh adapter over arrStr each time, so the dropdown shows the entries the watcher
	 * has just rewritten.
	 */
	public void setAutoComListener() {
		adapter = new ArrayAdapter<String>(this,
				R.layout.register_email_dropdown_item, arrStr);
		autoComplete.setAdapter(adapter);
	}

	/** 绑定view */
	private void findView() {
		leftBtn = (Button) findViewById(R.id.leftBtn);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		middleText = (TextView) findViewById(R.id.middleText);
		agreementLinkText = (TextView) findViewById(R.id.agreementLinkText);
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoComplete);
		myEdittext = (MyEdittext) findViewById(R.id.myEdittext);
		// 12 matches the upper bound on password length that submitListener checks.
		myEdittext.setLength(12);
		checkBox = (CheckBox) findViewById(R.id.registrationAgreement);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		delEmailBtn = (Button) findViewById(R.id.delEmailBtn);
		schoolBtn = (Button) findViewById(R.id.schoolBtn);
		yearBtn = (Button) findViewById(R.id.yearBtn);
		registerLayout = (LinearLayout) findViewById(R.id.registerLayout);
		consummationLayout = (RelativeLayout) findViewById(R.id.consummationLayout);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		middleText.setText(getResources().getString(R.string.toRegister));
		// Hidden in the first stage; rotationToken shows it, and onKeyDown uses its visibility to
		// tell the two stages apart.
		rightBtn.setVisibility(View.INVISIBLE);
		headImage = (ImageView) findViewById(R.id.headImage);
		nickEdit = (EditText) findViewById(R.id.nickEdit);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		sexManBtn = (Button) findViewById(R.id.sexManBtn);
		sexWomanBtn = (Button) findViewById(R.id.sexWomanBtn);
		tokenNumText = (TextView) findViewById(R.id.tokenNumText);
		tokenNumText.setText("NO:"+base.getUserToken());
	}

	/** 绑定监听 */
	private void setListener() {
		// The back button goes through isInput, so typed credentials bring up a confirm dialog
		// instead of a silent exit.
		leftBtn.setOnClickListener(exitListener);
		agreementLinkText.setOnClickListener(linkTextListener);
		submitBtn.setOnClickListener(submitListener);
		delEmailBtn.setOnClickListener(delEmailListener);
		autoComplete.addTextChangedListener(tw);
		autoComplete.setOnFocusChangeListener(ofc);
		schoolBtn.setOnClickListener(schoolListener);
		initYearListener();
		rightBtn.setOnClickListener(rightListener);
		finishBtn.setOnClickListener(finishListener);
		headImage.setOnClickListener(headImageListener);
		sexManBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each sex button stores its code and restyles both buttons, so only one looks
				// selected.
				codeSex = "1";
				sexManBtn.setBackgroundResource(R.drawable.login_bt_man_select);
				sexManBtn.setTextColor(getResources().getColor(R.drawable.c36baeb));
				sexWomanBtn.setBackgroundResource(R.drawable.login_bt_woman_normal);
				sexWomanBtn.setTextColor(getResources().getColor(R.drawable.logon_bt_girl_color));
			}
		});
		sexWomanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				codeSex = "2";
				sexWomanBtn.setBackgroundResource(R.drawable.login_bt_woman_select);
				sexWomanBtn.setTextColor(getResources().getColor(R.drawable.ced7ab5));
				sexManBtn.setTextColor(getResources().getColor(R.drawable.logon_bt_boy_color));
				sexManBtn.setBackgroundResource(R.drawable.login_bt_man_normal);
			}
		});
	}

	View.OnClickListener linkTextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(RegisterActivity.this, AgreementContentActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	};
	View.OnClickListener exitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isInput();
		}
	};
	/**
	 * Skip on the second stage: with no photo and no nickname it goes straight to the
	 * recommendation screen; otherwise dialog 0 asks before the entered data is dropped.
	 */
	View.OnClickListener rightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (strImgPath.length() <= 0
					&& nickEdit.getText().toString().length() <= 0) {
				toRecommendActivity();
			} else {
				dialogValue = getString(R.string.writtencomplete);
				showDialog(0);
			}
		}
	};

	View.OnClickListener headImageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getDialog(2).show();
		}
	};

	/**
	 * Submits the second stage. When both photo path and nickname are empty, a chosen sex is still
	 * saved through 120; with no sex either, 121 fires after a one-second delay, closes the
	 * progress dialog and moves on.
	 */
	View.OnClickListener finishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.getLogger().d("strImgPath:"+strImgPath+" nickEdit.getText():"+nickEdit.getText());
			// The progress dialog is shown first, and every validation failure below dismisses it
			// again.
			base.showProgressDialog(RegisterActivity.this);
			if (strImgPath.length() <= 0
					&& nickEdit.getText().toString().length() <= 0) {
				if(strImgPath.length() > 0){
					Message msg = new Message();
					msg.what = 119;
					mHandler.sendMessage(msg);
				}else if(codeSex.length() > 0){
					Message msg = new Message();
					msg.what = 120;
					mHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 121;
					mHandler.sendMessageDelayed(msg, 1 * 1000);
				}
			} else {
				// The character pattern is checked only when both ManyUtils.count bounds hold.
				// Otherwise an empty nickname still proceeds, and a non-empty one is rejected with
				// the length warning.
				if (ManyUtils.count(nickEdit.getText().toString(), 5) >= 4
						&& ManyUtils
								.count(nickEdit.getText().toString(), 10) <= 10) {
					// Allows basic-range CJK ideographs, ASCII letters, digits and underscore
					// only; "ab_12" passes, while "a b" fails on the space.
					if (!StringStyleCheck
							.checkStringStyle(nickEdit.getText().toString(),
									"^[\u4e00-\u9fa5a-zA-Z0-9_]+$")) {
						dialogValue = getString(R.string.simplewarning);
						Constants.showLongToast(RegisterActivity.this, dialogValue);
						base.dismissProgressDialog();
					} else {
						// With a photo, 119 uploads it and the upload response later posts 120;
						// without one, 120 saves the profile at once with imageId as it stands.
						if(strImgPath.length() > 0){
							Message msg = new Message();
							msg.what = 119;
							mHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 120;
							mHandler.sendMessage(msg);
						}
					}
				} else {
					if (nickEdit.getText().toString().length() == 0) {
						// 下一步操作
						if(strImgPath.length() > 0){
							Message msg = new Message();
							msg.what = 119;
							mHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 120;
							mHandler.sendMessage(msg);
						}
					} else {
						dialogValue = getString(R.string.exceedlength);
						Constants.showLongToast(RegisterActivity.this, dialogValue);
						base.dismissProgressDialog();
					}
				}
			}
		}
	};

	View.OnClickListener delEmailListener = new View.OnClickListener() {
		public void onClick(View view) {
			autoComplete.setText("");
		}
	};

	/**
	 * The clear button shows only while the email field has focus and holds text.
	 */
	View.OnFocusChangeListener ofc = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				delEmailBtn.setVisibility(View.INVISIBLE);
			} else {
				if (autoComplete.getText().toString().length() > 0) {
					delEmailBtn.setVisibility(View.VISIBLE);
				} else {
					delEmailBtn.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	/**
	 * Checks run in a fixed order: agreement box, both fields non-blank, email pattern, password
	 * length 6 to 12, password alphanumeric, department chosen, year chosen. The first failure
	 * shows its toast and stops, and only full success posts 118. "abc12" stops at the length
	 * check.
	 */
	View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			emailValue = autoComplete.getText().toString();
			pwdValue = myEdittext.getText().toString();
			if (!checkBox.isChecked()) {
				dialogValue = getString(R.string.agreetoac);
				Constants.showShortToast(RegisterActivity.this, dialogValue);
			} else if (emailValue.trim().length() > 0
					&& pwdValue.trim().length() > 0) {
				if (!StringStyleCheck.checkStringStyle(emailValue.trim(),
						"^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
					dialogValue = getString(R.string.emailerror);
					Constants.showShortToast(RegisterActivity.this, dialogValue);
				} else {
					if (pwdValue.length() < 6) {
						dialogValue = getString(R.string.lessSixth);
						Constants.showShortToast(RegisterActivity.this, dialogValue);
					} else if (pwdValue.length() > 12) {
						dialogValue = getString(R.string.overLength);
						Constants.showShortToast(RegisterActivity.this, dialogValue);
					} else if (!StringStyleCheck.checkStringStyle(
							pwdValue.toString(), "^[a-zA-Z0-9]+$")) {
						dialogValue = getString(R.string.alphanumeric);
						Constants.showShortToast(RegisterActivity.this, dialogValue);
					} else if (scienceCode == null || scienceCode.length() == 0) {
						dialogValue = getString(R.string.choschoolerr);
						Constants.showShortToast(RegisterActivity.this, dialogValue);
					} else {
						if (!ManyUtils.isNotEmpty(yearBtn.getText().toString())) {
							dialogValue = getString(R.string.nochoschoolerr);
							Constants.showShortToast(RegisterActivity.this, dialogValue);
						} else {
							Message msg = new Message();
							msg.what = 118;
							mHandler.sendMessage(msg);
						}
					}
				}
			} else {
				dialogValue = getString(R.string.nullinformation);
				Constants.showShortToast(RegisterActivity.this, dialogValue);
			}
		}
	};

	/**
	 * The progress dialog shown here is dismissed by onActivityResult whatever the picker returns.
	 */
	View.OnClickListener schoolListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			base.showProgressDialog(RegisterActivity.this);
			Intent i = new Intent();
			i.setClass(RegisterActivity.this, ScienceListActivity.class);
			RegisterActivity.this.startActivityForResult(i,
					TO_SCIENCELISTACTIVITY_RESULT_CODE);
		}
	};
	/**
	 * Created during field initialisation on the activity's thread, so every step below runs on
	 * the UI thread in posting order.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AjaxParams ajaxParams = null;
			switch (msg.what) {
			// Builds the registration request from the values submitListener captured; schoolYear
			// is added only when a year is chosen, which submit already requires.
			case 118:
				base.showProgressDialog(RegisterActivity.this);
				AjaxParams params = new AjaxParams();
				params.put("mail", emailValue);// 邮箱
				params.put("password", pwdValue);// 密码
				params.put("userSource", ManyUtils.getUmengChannel());// 渠道
				if (ManyUtils.isNotEmpty(yearBtn.getText()
						.toString())) {
					params.put("schoolYear", yearBtn.getText()
							.toString());// 入学年
				}
				// The device identifier comes from the default shared preferences.
				params.put("imei", PreferencesUtil.getIMEI(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())));
				Log.d("IMEI", "post"+PreferencesUtil.getIMEI(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())));
				// The school code is a fixed literal here; codeSchool is not sent.
				params.put("codeSchool", "10270");// 学校代码
				params.put("codeDepartment", scienceCode);// 院系代码
				RegisterActivity.this.post("/sid/" + "registerTokenService/vid/snsUserRegister",
						params);
				break;
			case 119:
				sendPhoto();
				break;
			// Sends nickname, fileId (empty when no photo was uploaded) and sex code in one
			// profile save.
			case 120:  
				ajaxParams = new AjaxParams();
				ajaxParams.put("nameUser", nickEdit.getText().toString());
				ajaxParams.put("fileId", imageId);
				ajaxParams.put("codeSex", codeSex);
				RegisterActivity.this.post("/sid/" + "registerTokenService/vid/saveUserInfo",
						ajaxParams);
				break;
			// Ends the second stage without a request: closes the progress dialog and opens the
			// recommendation screen.
			case 121:
				base.dismissProgressDialog();
				toRecommendActivity();
				break;
			}
		}
	};

	TextWatcher tw = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String mValue = autoComplete.getText().toString();
			if (mValue.indexOf("@") != -1
					&& mValue.indexOf("@") != mValue.lastIndexOf("@")) {
				isShow = false;
			} else {
				isShow = true;
			}
			if (!isShow) {
				for (int i = 0, j = arrStr.length; i < j; i++) {
					arrStr[i] = arrStr2[i];
				}
				setAutoComListener();
			} else {
				// Empty text leaves arrStr as it was and skips the adapter rebuild.
				autoComSize = mValue.length();
				if (autoComSize > 0) {
					if (mValue.endsWith("@")) {
						isShow = true;
						mValue = mValue.replaceAll("@", "");
					}
					if (mValue.indexOf("@") == -1) {
						for (int i = 0, j = arrStr.length; i < j; i++) {
							arrStr[i] = mValue + arrStr2[i];
						}
					} else {
						mValue = mValue.split("@")[0];
						for (int i = 0, j = arrStr.length; i < j; i++) {
							arrStr[i] = mValue + arrStr2[i];
						}
					}
					setAutoComListener();
				}
			}
			// Tests the possibly stripped value: typing just "@" leaves mValue empty, so the clear
			// button hides even though the field shows "@".
			if (mValue.length() > 0) {
				delEmailBtn.setVisibility(View.VISIBLE);
			} else {
				delEmailBtn.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * The framework caches each dialog by id until removeDialog, so the message read from
	 * dialogValue is fixed when the dialog is first built. Dialog 0 confirms leaving for the
	 * recommendation screen, dialog 1 confirms dropping the typed credentials and closing, and
	 * dialog 3 confirms leaving for the main screen.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(RegisterActivity.this)
					.setTitle(getString(R.string.prompt))
					.setMessage(dialogValue)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									toRecommendActivity();
									// Removing dialog 0 makes the next showDialog(0) rebuild it
									// with the current dialogValue.
									removeDialog(0);
								}
							}).create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(RegisterActivity.this)
					.setTitle(getString(R.string.prompt))
					.setMessage(getString(R.string.perfectphotoss))
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									RegisterActivity.this.finish();
								}
							})
					.setNegativeButton(getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(RegisterActivity.this)
					.setTitle(getString(R.string.prompt))
					.setMessage(dialogValue)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(0);
									toRecommendActivity();
								}
							})
					.setNegativeButton(getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(0);
								}
							}).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(RegisterActivity.this)
					.setTitle(getString(R.string.prompt))
					.setMessage(dialogValue)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(1);
									toMainActivity();
								}
							})
					.setNegativeButton(getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(1);
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Back on the first stage behaves like the back button. On the second stage it goes to the
	 * main screen and finishes when nothing was entered, or asks through dialog 3. The key is
	 * always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rightBtn.getVisibility() != View.VISIBLE) {
				isInput();
			} else {
				if (strImgPath.length() <= 0
						&& nickEdit.getText().toString().length() <= 0) {
					toMainActivity();
					finish();
				} else {
					dialogValue = getString(R.string.writtencomplete);
					showDialog(3);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 是否有输入内容,退出的时候用到 */
	private void isInput() {
		emailValue = autoComplete.getText().toString();
		pwdValue = myEdittext.getText().toString();
		if (emailValue.length() <= 0 && pwdValue.length() <= 0) {
			finish();
		} else {
			showDialog(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		base.dismissProgressDialog();
		switch (requestCode) {
		case TO_SCIENCELISTACTIVITY_RESULT_CODE:
			if (resultCode == RESULT_OK) {
				if(ManyUtils.isNotEmpty(data.getStringExtra("scienceCode"))){
					scienceCode = data.getStringExtra("scienceCode");
				}
				if(ManyUtils.isNotEmpty(data.getStringExtra("scienceName"))){
					scienceName = data.getStringExtra("scienceName");
					schoolBtn.setText(scienceName);
				}
				LogUtil.getLogger().d("==================scienceCode:" + scienceCode + " scienceName:" + scienceName);
			}
			break;
		case 118:
			if (resultCode == RESULT_OK) {
				String schoolName = data.getStringExtra("schoolName");
				codeSchool = data.getStringExtra("schoolCode");
				provinceCode = data.getStringExtra("provinceCode");
				schoolBtn.setText(schoolName);
			}
			break;
		}
	}

	/**
	 * Switches to the second stage: the button and layout visibility change at once, and the token
	 * label shows the token just stored. The hide animation then plays on mainLayout, and when it
	 * ends registerLayout is removed and the second-stage animation runs.
	 */
	private void rotationToken() {
		leftBtn.setVisibility(View.INVISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		submitBtn.setVisibility(View.GONE);
		finishBtn.setVisibility(View.VISIBLE);
		registerLayout.setVisibility(View.VISIBLE);
		tokenNumText.setText("NO:"+base.getUserToken());
		middleText.setText(getResources().getString(R.string.enternickname));
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.regiterhidden);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				registerLayout.setVisibility(View.GONE);
				mainLayout.startAnimation(AnimationUtils.loadAnimation(
						RegisterActivity.this, R.anim.consummationltom));
			}
		});
		mainLayout.startAnimation(animation);
	}

	// 提交文件
	public void sendPhoto() {
		try {
			AjaxParams params = new AjaxParams();
			params.put("img", new File(strImgPath));
			post(ManyUtils.getUploadFileUrl("post"), params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void toMainActivity() {
		Intent intent = new Intent();
		intent.setClass(RegisterActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * Reuses the launching intent so its extras travel along; this activity is not finished.
	 */
	private void toRecommendActivity() {
		if (mIntent == null) {
			mIntent = new Intent();
		}
		mIntent.setClass(RegisterActivity.this, RecommendActenetionActivity.class);
		startActivity(mIntent);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public void onReturnImageUri(String imageUri) {
		decodeBitmap(RegisterActivity.this, imageUri, headImage);
	}

	@Override
	public void onReturnBitmap(String strUri, ImageView imageView, Bitmap bitmap,
			File file) {
		switch (imageView.getId()) {
		case R.id.headImage:
			if (file != null) {
				strImgPath = file.getPath();
				this.photo = bitmap;
			}
			break;
		}
	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (url.equals("/sid/" + "registerTokenService/vid/snsUserRegister")) {
			if ("0".equals(state)) {
				base.dismissProgressDialog();
			} else {
				// 注册完毕存储token
				try {
					// 成功
					JSONObject json = new JSONObject(data);
					base.setUserToken((json.isNull("codeUser")) ? ""
							: json.getString("codeUser"));
					base.setKEY((json.isNull("key")) ? "" : json
							.getString("key"));
					PreferencesUtil.saveUserName(prefs, emailValue);
					PreferencesUtil.saveToken(prefs, (json.isNull("token")) ? ""
							: json.getString("token"));
					// When the reply has no token, the token is stored as "" and the password is
					// saved instead.
					if (json.isNull("token")) {
						PreferencesUtil.savePwd(prefs, pwdValue);
					} else {
						PreferencesUtil
								.saveToken(prefs, json.getString("token"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				base.dismissProgressDialog();
				rotationToken();
			}

		} else if (url.equals("/sid/" + "registerTokenService/vid/saveUserInfo")) {
			// The progress dialog always closes, but only state "1" moves on; otherwise the user
			// stays on the second stage.
			base.dismissProgressDialog();
			if ("1".equals(state)) {
				toRecommendActivity();
			}
		} else if(url.equals(ManyUtils.getUploadFileUrl("post"))){
			// The first array element's fileId becomes imageId, and 120 chains the profile save,
			// so the progress dialog stays up until that reply. A failure state closes it.
			if("1".equals(state)){
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(data);
					imageId = jsonArray.getJSONObject(0).getString("fileId");
					LogUtil.getLogger().d("data==" + data + "-----------imageId==" + imageId);
					Message msgs = new Message();
					msgs.what = 120;
					mHandler.sendMessage(msgs);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				base.dismissProgressDialog();
			}
		}
	
	}
}
