/*
 * Lets a user request a password reset by email. On submit, the typed address is checked for being
 * non-empty and for matching an address pattern, and each failure shows a toast. A valid address
 * goes through mHandler, which shows the shared progress dialog and posts the address to the reset
 * service. onHttpRequestSuccess matches that same service path, dismisses the progress dialog, and
 * on a result of "1" shows the server message and closes the screen. emailValue is the state
 * shared between the click listener and the handler.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.StringStyleCheck;

import net.tsz.afinal.http.AjaxParams;

/**
 * 找回密码界面
 *
 */
public class FindPasswordActivity extends UMActivity{
	private Button leftBtn;/*上下文导航左按钮*/
	private Button rightBtn;/*上下文导航右按钮*/
	public EditText emailEdit;/*邮箱编辑*/
	public Button submitBtn;/*提交按钮*/
	public TextView titleText;/*标题*/
	public TextView contentText;/*内容*/
	private Button delBtn;/*删除按钮*/
	String emailValue = "";/*邮箱值*/
	String dialogValue = "";/*提示值*/
	BaseApplication base;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		
		base = (BaseApplication)getApplication();
		
		findView();
		setListener();
	}

	/**
	 * 获取控件
	 */
	private void findView() {
		leftBtn = (Button)findViewById(R.id.title_bar_left_btn);
		rightBtn = (Button)findViewById(R.id.title_bar_right_btn);
		// INVISIBLE rather than GONE keeps the button's space, so the title stays centred between
		// the two title-bar slots.
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		emailEdit = (EditText)findViewById(R.id.find_password_email_edit);
		submitBtn = (Button)findViewById(R.id.find_password_submit_btn);
		titleText = (TextView)findViewById(R.id.middleTitle);
		contentText = (TextView)findViewById(R.id.find_password_content_text);
		titleText.setText(getString(R.string.find_password_title));
		contentText.setText(getString(R.string.set_find_password_email_content));
		delBtn = (Button)findViewById(R.id.find_password_del_btn);
	}
	
	/**
	 * 控件监听
	 */
	private void setListener(){
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn.setOnClickListener(findPasswordListener);
		delBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emailEdit.setText("");
			}
		});
	}
	
	View.OnClickListener exitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 找回密码事件
	 */
	View.OnClickListener findPasswordListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			emailValue = emailEdit.getText().toString();
			if(ManyUtils.isNotEmpty(emailValue)){
						if(!StringStyleCheck.checkStringStyle(emailValue, "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")){
							dialogValue = getResources().getString(R.string.set_find_password_email_error);
							Constants.showShortToast(FindPasswordActivity.this, dialogValue);
						}else{
							// The request is not sent here but queued as message 0x0a, and the
							// handler on the main thread starts it.
							Message msg = new Message();
							msg.what = 0x0a;
							mHandler.sendMessage(msg);
						}
			}else{
				dialogValue = getResources().getString(R.string.set_find_password_email_no_empty);
				Constants.showShortToast(FindPasswordActivity.this, dialogValue);
			}
		}
	};
	
	/**
	 * The handler is created during field initialisation, so it is bound to the looper of the
	 * thread that builds the activity.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0x0a:
				base.showProgressDialog(FindPasswordActivity.this);
				AjaxParams send = new AjaxParams();
				send.put("mail", emailValue);
				// This path is also the tag that onHttpRequestSuccess compares against, so the two
				// strings must stay identical.
				FindPasswordActivity.this.post("/sid/resetPassWordService/vid/getPassWord", send);
				break;
			}
		};
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id){
		// Dialog 0 shows whatever dialogValue holds when it is first built. Pressing back calls
		// removeDialog, so the next showDialog(0) rebuilds it with the current text.
		case 0x00:
			dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(dialogValue)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							removeDialog(0);
						}
						// Returning false leaves the back key to the dialog's default handling,
						// which closes it.
						return false;
					}
				})
				.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onHttpRequestSuccess(Object data,String tag, String vId, String cId, String hl, String msg) {
		super.onHttpRequestSuccess(data, tag, vId, cId, hl, msg);
		if(tag.equals("/sid/resetPassWordService/vid/getPassWord")){
			base.dismissProgressDialog();
			// For any other result the progress dialog is already gone, but the screen stays open
			// and nothing is shown here.
			if("1".equals(vId)){
				Constants.showShortToast(this, msg);
				finish();
			}
		}
	}
}
