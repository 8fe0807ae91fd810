/*
 * Shows and edits the signed-in user's account settings: nickname, email, a school name with a
 * certification marker, and three switches that bind or unbind third-party login accounts. Every
 * server call goes through the inherited get/post helpers and comes back in onHttpRequestSuccess,
 * which branches on the request path. getSetting, updateSetting and removeBound each show the
 * application's progress dialog, and that handler dismisses it. Loaded values live in idSet, while
 * the three bound strings, nameStr and mailStr hold the last server state that the switches,
 * dialogs and unsaved-change check compare against. Every switch change sets source first, and
 * both removeBound and the unbinding success branch depend on that value.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.android.SinaWeiboAuthorize;
import com.belnevia.share.ShareManager;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.Switch;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.StringStyleCheck;

import java.util.Timer;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class UserIdSettingActivity extends UMActivity {
	private Button titleLeft;
	private Button titleRight;
	private TextView title;
	private Switch sina;
	private Switch tencent;
	private Switch renren;
	private RelativeLayout renzhen;
	private TextView school;
	private ImageView schoolV;
	private EditText email;
	private EditText nickname;
	private Button password;
	private String accountId = "";
	private String accessToken = "";
	private String expiresIn = "";
	/**
	 * Server bind state for each third party, "1" for bound and "0" for not. Any other value
	 * leaves the matching switch untouched in bound(), while the dialog reset code treats it as
	 * unbound.
	 */
	private String sinaBound = "";
	private String qqBound = "";
	private String renrenBound = "";
	/**
	 * Nickname and email as last loaded or saved; eixtShowDialog compares the text fields against
	 * these to detect unsaved edits.
	 */
	private String nameStr = "";
	private String mailStr = "";
	private UserIdSettingEntity idSet = new UserIdSettingEntity();
    SinaWeiboAuthorize sinaa;
    /**
     * Pair code of the last switch touched ("01" for sina, "07" for tencent, "03" for renren);
     * removeBound sends it, and it picks which state to clear when unbinding succeeds.
     */
    private String source = "";
    private SharedPreferences prefs;
   /**
    * Set when the user leaves for a login or the password screen, or when the activity restarts.
    * Nothing here resets it, so every later settings reload refreshes only the switches and leaves
    * the possibly edited text fields alone.
    */
   private boolean isRestart = false;
   
   
	Timer mTimer= new Timer(true); 
	/**
	 * Set by the save-changes dialog so that a successful save also closes the screen.
	 */
	private boolean dialogToExit = false;
    private BaseApplication base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_id_setting);
		acceptCommentShowDisable();
		 base = (BaseApplication) getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(UserIdSettingActivity.this);
		findView();
		getSetting();

        sinaa= new SinaWeiboAuthorize(this);
		addListener();
		
		
		// Registers listener so a finished third-party login reports back here: onSuccess reloads
		// the settings and onFailuer unchecks the matching switch.
		ShareManager.getInstance(UserIdSettingActivity.this).setOnLoginListener(new ThirdPartyOnLoginListener(UserIdSettingActivity.this,null,null,true,true,listener));
	}

	/**
	 * The response is parsed in onHttpRequestSuccess, which also dismisses the progress dialog
	 * shown here.
	 */
	private void getSetting() {
		    base.showProgressDialog(this);
			get("/sid/userCenterService/vid/getAccountInfo");
	}

	/**
	 * Sends both text fields as nameUser and mail, whether or not each one changed.
	 */
	private void updateSetting() {
		base.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("nameUser", nickname.getText().toString());
		params.put("mail", email.getText().toString());
		post("/sid/userCenterService/vid/saveAccountInfo", params);
	}

	/**
	 * Unbinds the party named by source, so a switch listener must have set source before this
	 * runs.
	 */
	private void removeBound() {
		base.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("source",source);
		get("/sid/userCenterService/vid/removeBound", params);
	}
	
	private void findView() {
		titleLeft = (Button) findViewById(R.id.left_btn);
		titleRight = (Button) findViewById(R.id.right_btn);
		title = (TextView) findViewById(R.id.title);
		sina = (Switch) findViewById(R.id.switcher01);
		tencent = (Switch) findViewById(R.id.switcher02);
		renren = (Switch) findViewById(R.id.switcher03);
		renzhen = (RelativeLayout) findViewById(R.id.rel_islog);
		school = (TextView) findViewById(R.id.tv_signin);
		schoolV = (ImageView) findViewById(R.id.img_school_authentication_flag);
		email = (EditText) findViewById(R.id.edt_e_mail);
		nickname = (EditText) findViewById(R.id.edt_nick);
		password = (Button) findViewById(R.id.btn_login_retrieve);
 
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_finish);
		title.setText(getString(R.string.user_id_setting_title));
	}

	/**
	 * Copies the loaded values into the text fields and records them as the baseline for the
	 * unsaved-change check.
	 */
	private void fillView() {
		nameStr = idSet.getNameUser();
        nickname.setText(idSet.getNameUser());
        mailStr= idSet.getMail();
		email.setText(idSet.getMail());
		school.setText(idSet.getNameSchool());
	}

	/**
	 * Syncs the three switches and the certification marker with idSet. Each bound string is
	 * stored before its switch is set, so the switch listeners compare against the server value;
	 * for example, sinaBound "1" followed by setChecked(true) does not meet the "0" test that
	 * starts a login.
	 */
	private void bound() {
		sinaBound = idSet.getSinaBound();
		LogUtil.getLogger().d("sinaBound   " + sinaBound);
		if ("0".equals(sinaBound))
			sina.setChecked(false);
		else if ("1".equals(sinaBound))
			sina.setChecked(true);

		qqBound = idSet.getQQBound();
		if ("0".equals(qqBound))
			tencent.setChecked(false);
		else if ("1".equals(qqBound))
			tencent.setChecked(true);

		renrenBound = idSet.getRenrenBound();
		if ("0".equals(renrenBound))
			renren.setChecked(false);
		else if ("1".equals(renrenBound))
			renren.setChecked(true);
        String flagSchcertify =idSet.getFlagSchcertify();
		if ("0".equals(flagSchcertify))
			  schoolV.setVisibility(View.INVISIBLE);
		else if ("1".equals(flagSchcertify))
			  schoolV.setVisibility(View.VISIBLE);
		school.setText(idSet.getNameSchool());
	}
     
	/**
	 * True when either text field differs from its baseline, e.g. a nickname edited from "abc" to
	 * "abd".
	 */
	private boolean eixtShowDialog() {
		LogUtil.getLogger().d(nickname.getText().toString());
		LogUtil.getLogger().d(nameStr);
		if (!nickname.getText().toString().equals(nameStr)
				|| !email.getText().toString().equals(mailStr))
			return true;
		else
			return false;
	}

	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unsaved edits open the save prompt (dialog 1); otherwise the screen closes
				// directly.
				if (eixtShowDialog()) {
					showDialog(1);
				} else {
					finish();
				}

			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                updateCheck();
			}
		});
		
		password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRestart=true;
				Intent mIntent = new Intent(UserIdSettingActivity.this,
						UserPasswordSettingActivity.class);
                mIntent.putExtra("hasPassword",idSet.getHasPassword());
                mIntent.putExtra("userNick",idSet.getNameUser());
				startActivity(mIntent);
				overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
			}
		});
		sina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// source is set on every toggle, even when no bind or unbind follows.
				source= "01";
				// Turning a switch on starts a login only if the server reports it unbound. The id
				// passed here (32) is the same one the unbinding success branch logs out for
				// source "01".
				if(isChecked){
					if ("0".equals(sinaBound))
					{
						Log.d("share","bound");
						ShareManager.getInstance(UserIdSettingActivity.this).login(32,UserIdSettingActivity.this);
						isRestart=true;
					}
				}else{
					// Turning a bound party off asks for confirmation; the dialog's cancel path
					// flips the switch back.
					if ("1".equals(sinaBound))
						showDialog(0);
				}
			
			}
		});
		tencent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				source= "07";
				if(isChecked){
					if ("0".equals(qqBound))
					{
						ShareManager.getInstance(UserIdSettingActivity.this).login(8,UserIdSettingActivity.this);
						isRestart=true;
					}
				}else{
					if ("1".equals(qqBound))
						showDialog(0);
				}
			}
		});
		renren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				source= "03";
				if(isChecked){
					if ("0".equals(renrenBound))
					{
						ShareManager.getInstance(UserIdSettingActivity.this).login(1,UserIdSettingActivity.this);
						isRestart=true;
					}
				}else{
					if ("1".equals(renrenBound))
						showDialog(0);
				}
			}
		});
	}

	/**
	 * Validates only the fields that differ from idSet, treating unchanged fields as valid, and
	 * posts the save only when both pass. Each failing field shows its own toast, so two toasts
	 * can appear at once.
	 */
	private void updateCheck() {

		boolean emailRight = false;
		boolean nicknameRight = false;
		if (idSet!=null && !idSet.getMail().equals(email.getText().toString()) ) {
			if (StringStyleCheck
					.checkStringStyle(
							email.getText().toString(),
							"^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
				emailRight = true;
			} else {
				String msg = getString(R.string.email_format_error_toast);
				CustomToast.ShowToast(UserIdSettingActivity.this, msg,
						Gravity.BOTTOM, 0, 50);
			}
		} else {
			emailRight = true;
		}

		if (idSet!=null && !idSet.getNameUser().equals(nickname.getText().toString()) ) {
			// Allowed characters are the range 一 to 龥 plus ASCII letters, digits and underscore,
			// so "Tom_1" passes and "Tom-1" fails.
			if (StringStyleCheck.checkStringStyle(nickname.getText().toString(),
					"^[一-龥a-zA-Z0-9_]+$")) {
				// The value returned by ManyUtils.count must fall between 2 and 5 inclusive.
				if ((ManyUtils.count(nickname.getText().toString()) >= 2 && ManyUtils
						.count((nickname.getText().toString()) ) <= 5)) {
					nicknameRight = true;
				} else {
					// 昵称只能为2-5个汉字
					String msg = getString(R.string.nickname_length_error_toast);
					CustomToast.ShowToast(UserIdSettingActivity.this, msg,
							Gravity.BOTTOM, 0, 50);
				}
			} else {
				// 昵称只能输入汉字/字母/数字/下划线
				String msg = getString(R.string.nickname_chars_error_toast);
				CustomToast.ShowToast(UserIdSettingActivity.this, msg,
						Gravity.BOTTOM, 0, 50);
			}
		} else {
			nicknameRight = true;
		}
		if (emailRight && nicknameRight) {
			updateSetting();
		}
	}
 
	@Override
	public Dialog onCreateDialog(int id) {
		// Dialog 0 confirms unbinding the party in source; dialog 1 offers to save unsaved edits
		// before leaving. Any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.user_unbind_dialog_title));
			mydl.setMessage(getResources().getString(R.string.user_unbind_dialog_message));
			mydl.setPositiveButton(getResources().getString(R.string.dialog_button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										dismissDialog(0);
                                        removeBound();
                                        
								}
							});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Restores all three switches to the server state, undoing the toggle
							// that opened the dialog.
							dismissDialog(0);
							if ("1".equals(sinaBound))
								sina.setChecked(true);
							else sina.setChecked(false);
							if ("1".equals(renrenBound))
								renren.setChecked(true);
							else renren.setChecked(false);
							if ("1".equals(qqBound))
								tencent.setChecked(true);
							else tencent.setChecked(false);
						}
					});
			dialog = mydl.create();
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
					// Key code 4 is the back key: the same restore runs, and returning false lets
					// the dialog still handle the key itself.
					case 4:
						if ("1".equals(sinaBound))
							sina.setChecked(true);
						else
							sina.setChecked(false);
						if ("1".equals(renrenBound))
							renren.setChecked(true);
						else
							renren.setChecked(false);
						if ("1".equals(qqBound))
							tencent.setChecked(true);
						else
							tencent.setChecked(false);
						break;
					}
					return false;
				}
				});
			break;
		case 1:
			// unsaved changes on exit
			CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
			myd2.setTitle(getResources().getString(R.string.dialog_title_prompt));
			myd2.setMessage(getResources().getString(R.string.user_id_setting_save_changes_message));
			myd2.setPositiveButton(getResources().getString(R.string.dialog_button_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// The flag must be set before updateCheck so the save response can
							// finish the activity. If validation fails, nothing is posted and the
							// screen stays open with the flag still set.
							dismissDialog(1);
							dialogToExit = true;
							updateCheck();
						}
					});
			myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog,int whichButton) {
					        dismissDialog(1);
					        finish();
				}
			});
			dialog = myd2.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}

	@Override
	protected void onRestart() {
	    super.onRestart();
	    // Coming back from a login or the password screen lands here, so later reloads skip
	    // fillView.
	    isRestart=true;
	}

 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back mirrors the title back button; returning true stops the default finish.
		case KeyEvent.KEYCODE_BACK:
			if (eixtShowDialog()) {
				showDialog(1);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ShareManager sees every result first, so its login flow can complete and notify
		// listener.
		ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request codes 5 and 6 both trigger a reload when the result is RESULT_OK.
			case 5:
				if (resultCode == Activity.RESULT_OK) {
					getSetting();
				}
				
				break;
			case 6:
				if (resultCode == Activity.RESULT_OK) {
					getSetting();
				}
				
				break;
		}
	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data,String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		
		if (url.equals("/sid/userCenterService/vid/getAccountInfo")) {
			 base.dismissProgressDialog();
				// A parse failure leaves the previous idSet in place, because getIdSetting returns
				// a new object that is assigned only on success.
				try {
					JSONObject json = new JSONObject(data);
					idSet =idSet.getIdSetting(json);

				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("0".equals(state) && msg.length() > 0) {

				} else if ("1".equals(state)) {
				    // After a restart only the switches refresh, keeping any edits typed before
				    // leaving.
				    if (isRestart)
				    {
				    	 bound(); 
					}					
					else
					{
						fillView();
						bound();
					}
			   }
		} else if (url.equals("/sid/userCenterService/vid/saveAccountInfo")) {
			  base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				if ( PreferencesUtil.getUserName(prefs).length() > 0 && PreferencesUtil.getUserName(prefs).indexOf("@") != -1) {
					PreferencesUtil.saveUserName(prefs, email.getText().toString());
				} else {
					PreferencesUtil.saveUserName(prefs, nickname.getText().toString());
				}
				// The saved values become the new baseline so eixtShowDialog reports no changes,
				// and the global USERNAME follows the nickname.
				mailStr= email.getText().toString();
				nameStr= Constants.USERNAME=nickname.getText().toString();
				CustomToast.ShowToast(UserIdSettingActivity.this, msg,Gravity.BOTTOM, 0, 50);
				
				if(dialogToExit) {
					finish();
					}
			}
		}else if (url.equals("/sid/userCenterService/vid/addBound")) {
			  base.dismissProgressDialog();
				if ("0".equals(state) && msg.length() > 0) {
	
				} else if ("1".equals(state)) {
					    CustomToast.ShowToast(UserIdSettingActivity.this, msg,Gravity.BOTTOM, 0, 50);
			 }
		}else if (url.equals("/sid/userCenterService/vid/removeBound")) {
			base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				    CustomToast.ShowToast(UserIdSettingActivity.this, msg,Gravity.BOTTOM, 0, 50);
				    // source still names the party whose switch opened dialog 0, so only that
				    // state is cleared and that ShareManager session is logged out, using the same
				    // id passed to login.
				    if("01".equals(source)){
				    	LogUtil.getLogger().d("sina  checked  false");
				    	sinaBound="0";
				    	ShareManager tm=ShareManager.getInstance(this);
				    	tm.getThirdParty(32).logout();
				    }else if("07".equals(source)){
				    	qqBound="0";
				    	ShareManager.getInstance(this).getThirdParty(8).logout();
				    }else if("03".equals(source)){
				    	renrenBound="0";
				    	ShareManager.getInstance(this).getThirdParty(1).logout();
				    }
		  }
		}
	}
     // third-party binding result listener
	
	private ThirdPartyOnLoginListener.OnBandListener listener = new ThirdPartyOnLoginListener.OnBandListener(){
	
		// Reloads so the switch reflects the server's new bind state; after a restart, only the
		// switches are refreshed.
		@Override
		public void onSuccess(String source) {
			getSetting();
		}

		@Override
		public void onFailuer(String source) {
			// Unchecks the switch whose source code matches; an unknown code changes nothing.
			if(source.equals("03"))
			{
				renren.setChecked(false);
			}else if(source.equals("01"))
			{
				sina.setChecked(false);
			}else if(source.equals("07"))
			{
				tencent.setChecked(false);
			}
		}
		
	};
	
	}
