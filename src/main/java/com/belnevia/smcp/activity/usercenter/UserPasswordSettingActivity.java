/*
 * Lets the user set a new password: it checks the inputs locally, posts them to saveAccountInfo
 * and, on success, stores the new credentials in the default shared preferences before closing.
 * The old-password field is hidden when the launching intent's hasPassword extra is "0". The ok
 * button runs the validation and calls updatePassWord only when every check passes, and
 * onHttpRequestSuccess handles the reply.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.StringStyleCheck;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UserPasswordSettingActivity extends UMActivity{
	private EditText edit1,edit2,edit3;
	private Button cancelButton,okButton;
	/**
	 * Both are set from the fields on each ok click; newPassword is kept so the success handler
	 * can store it when the reply carries no token.
	 */
	private String oldPassword="",newPassword="";
	private BaseApplication base;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_password_setting_layout);
		acceptCommentShowDisable();
		base=(BaseApplication)getApplication();
		findView();
		addListener();
	}
	/**
	 * 更新密码
	 */
	private void updatePassWord(){
		base.showProgressDialog(this);
		AjaxParams ajaxParams=new AjaxParams();
		// When edit1 is hidden its text is normally empty, so oldPassword is sent as "".
		ajaxParams.put("password", oldPassword);
		ajaxParams.put("passwordNew", newPassword);
		post("/sid/userCenterService/vid/saveAccountInfo", ajaxParams);
	}
	/**
	 * 查找控件
	 */
	private void findView(){
		edit1=(EditText)findViewById(R.id.password_setting_edit1);
		edit2=(EditText)findViewById(R.id.password_setting_edit2);
		edit3=(EditText)findViewById(R.id.password_setting_edit3);
		okButton=(Button)findViewById(R.id.password_ok_btn);
		cancelButton=(Button)findViewById(R.id.password_cancel_btn);
		
		
		Intent intent = getIntent();
		// A missing extra is treated as "", so the old-password field is hidden only for an
		// explicit "0".
		String hasPassword = intent.getStringExtra("hasPassword")==null?"":intent.getStringExtra("hasPassword");
		if("0".equals(hasPassword)){
			edit1.setVisibility(View.GONE);
		}
	}
	/**
	 * 添加事件
	 */
	private void addListener(){
		edit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		edit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		edit3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldPassword=edit1.getText().toString().trim();
				newPassword=edit2.getText().toString().trim();
				String confirmPassword=edit3.getText().toString().trim();
				// The checks run in a fixed order and stop at the first failure: empty fields,
				// then letters and digits only, then equal entries, then a minimum of six
				// characters. For example, "abc12" typed twice passes the first three checks and
				// fails on length.
				if(newPassword.length()==0||confirmPassword.length()==0){
					String message="";
					if(newPassword.length()==0){
						message=getString(R.string.password_no_null);
					}else if(confirmPassword.length()==0){
						message=getString(R.string.password_again_no_null);
					}
					CustomToast.ShowToast(UserPasswordSettingActivity.this,message, 80, 0, 50);
				}else{
					// Both entries must match ^[a-zA-Z0-9]+$, so an inner space, a symbol or a
					// non-ASCII letter is rejected; trim has already removed spaces at the ends.
					if(!StringStyleCheck.checkStringStyle(newPassword, "^[a-zA-Z0-9]+$")||!StringStyleCheck.checkStringStyle(confirmPassword, "^[a-zA-Z0-9]+$")){
						String message=getString(R.string.password_style);
						CustomToast.ShowToast(UserPasswordSettingActivity.this,message, 80, 0, 50);
					}else{
						if(!newPassword.equals(confirmPassword)){
							if(confirmPassword.length()==0){
								String message=getString(R.string.password_again_no_null);
								CustomToast.ShowToast(UserPasswordSettingActivity.this,message, 80, 0, 50);
							}
							String message=getString(R.string.password_error_compare);
							CustomToast.ShowToast(UserPasswordSettingActivity.this,message, 80, 0, 50);
						}else{
							if(newPassword.length()<6){
								String message=getString(R.string.password_length_min);
								CustomToast.ShowToast(UserPasswordSettingActivity.this,message, 80, 0, 50);
							}else{
								updatePassWord();
							}
						}
					}
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onHttpRequestSuccess(Object obj, String url,
			String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if(url.equals("/sid/userCenterService/vid/saveAccountInfo")){
			base.dismissProgressDialog();
			
			if((!"0".equals(state)||msg.length()<=0)&&"1".equals(state)){
				// This runs only for state "1". The user name comes from the launching intent's
				// userNick extra, and a returned token is saved in place of the password; when the
				// reply has no token, the new password itself is stored.
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				JSONObject result_data;
				try {
					result_data = new JSONObject(data);
					PreferencesUtil.saveUserName(pref, getIntent().getStringExtra("userNick"));
					if(result_data.isNull("token")){
						PreferencesUtil.savePwd(pref, newPassword);
					}else{
						PreferencesUtil.saveToken(pref, result_data.getString("token"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty message is not toasted; the activity closes either way.
				if(msg.length()>0){
					CustomToast.ShowToast(UserPasswordSettingActivity.this,msg, 80, 0, 50);
				}
				
				finish();
			}
		}
	}
}
