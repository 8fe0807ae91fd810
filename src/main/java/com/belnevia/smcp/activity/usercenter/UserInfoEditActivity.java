/*
 * Single-field editor for one user-profile item, chosen by the "whichItem" extra: 1 nickname, 2
 * signature, 3 major, 4 QQ, 5 email, 6 phone. onCreate finds the views, reads the item, pre-fills
 * the box from UserInfoActivity's static strings in fillView, then attaches the listeners. While
 * the user types, a TextWatcher keeps a remaining-length count on the clear button. The finish
 * button runs invlidate, which validates the text and returns it as the "text" extra with
 * RESULT_OK. The title back button and the hardware back key both open a confirm dialog, whose OK
 * closes the screen without setting a result.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.StringStyleCheck;
import com.belnevia.smcp.util.TextLengthUtil;

public class UserInfoEditActivity extends UMActivity {
	
	// 最大输入长度
	private int MAX_LENGTH ;
	// 剩余长度
	private int Rest_Length;

	// 返回与完成
	private Button titleLeft, titleRight;
	// 标题
	private TextView title;
	
	// 简介输入框
	private EditText groupIntroduce;
	// 删除按钮
	private Button groupIntroduceDel;
	
	// 所点击到的项目
	private int whichItem;
	
	// 系统输入法管理
	private InputMethodManager im;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customgroupintr_layout);
		acceptCommentShowDisable();
		// The order matters: fillView needs the views from findView and the item number from the
		// extra, and addListener needs both.
		findView();
		// A missing extra gives 0, which matches no case in fillView, so the box starts empty and
		// the clear button keeps its layout text.
		whichItem = getIntent().getIntExtra("whichItem", 0);
		// Kept for invlidate, which hides the keyboard before any check.
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		fillView();
		addListener();
	}
	
	/**
	 * 找到各个控件
	 */
	private void findView(){
		titleLeft = (Button) findViewById(R.id.ibBack);
		titleRight = (Button) findViewById(R.id.ibAction);
		title = (TextView) findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.edit_information));
		
		groupIntroduce = (EditText) findViewById(R.id.groupIntroduce);
		groupIntroduceDel = (Button) findViewById(R.id.btnClear);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_finish);
	}
	
	/**
	 * Pre-fills the box from UserInfoActivity's static fields. For items 1 to 3 the clear button's
	 * label shows the starting remaining count: a nickname that TextLengthUtil counts as 3 shows 5
	 * − 3 = 2. Items 4 to 6 set a keyboard type instead and hide the button, so no count is shown.
	 */
	private void fillView(){
		// 得到点击到的项目
		switch (whichItem) {
		case 1: // 昵称
			groupIntroduce.setHint("编辑昵称");
			groupIntroduce.setText(UserInfoActivity.userNameStr);
			MAX_LENGTH = 5;
			groupIntroduceDel.setText(MAX_LENGTH - TextLengthUtil.count(UserInfoActivity.userNameStr) + "");
			break;
		case 2: // 签名
			groupIntroduce.setHint("编辑签名");
			groupIntroduce.setText(UserInfoActivity.userNoteStr);
			MAX_LENGTH = 140;
			groupIntroduceDel.setText(MAX_LENGTH - TextLengthUtil.count(UserInfoActivity.userNoteStr) + "");
			break;
		case 3: // 专业
			groupIntroduce.setHint("编辑专业");
			groupIntroduce.setText(UserInfoActivity.userObjectStr);
			MAX_LENGTH = 20;
			groupIntroduceDel.setText(MAX_LENGTH - TextLengthUtil.count(UserInfoActivity.userObjectStr) + "");
			break;
		case 4: // QQ
			groupIntroduce.setHint("编辑QQ");
			groupIntroduce.setText(UserInfoActivity.userQQStr);
			groupIntroduce.setInputType(InputType.TYPE_CLASS_NUMBER);
			groupIntroduceDel.setVisibility(View.GONE);
			break;
		case 5: // 邮箱
			groupIntroduce.setHint("编辑Email");
			groupIntroduce.setText(UserInfoActivity.userEmailStr);
			groupIntroduce.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			groupIntroduceDel.setVisibility(View.GONE);
			break;
		case 6: // 手机号码
			groupIntroduce.setHint("编辑手机号码");
			groupIntroduce.setText(UserInfoActivity.userPhoneStr);
			groupIntroduce.setInputType(InputType.TYPE_CLASS_PHONE);
			groupIntroduceDel.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * 为控件添加监听事件
	 */
	private void addListener(){
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dialog 0 is the discard confirmation built in onCreateDialog.
				showDialog(0);
			}
		});
		
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invlidate();
			}
		});
		
		// 监听EditText的输入事件，设置剩余可输入字符长度
		groupIntroduce.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (Rest_Length > 0) {
					Rest_Length = MAX_LENGTH
							- TextLengthUtil.count(groupIntroduce.getText()
									.toString());
				}
			}

			// Fires before each edit, so the label briefly shows the count for the old text.
			// afterTextChanged then overwrites it with the count for the final text.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Rest_Length = MAX_LENGTH
						- TextLengthUtil.count(groupIntroduce.getText()
								.toString());
				groupIntroduceDel.setText("" + Rest_Length);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Rest_Length = MAX_LENGTH
						- TextLengthUtil.count(groupIntroduce.getText()
								.toString());
				groupIntroduceDel.setText("" + Rest_Length);
			}
		});

		// 删除所有的字符
		groupIntroduceDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the TextWatcher, so the label goes back to the full
				// limit, for example 140 for a signature.
				groupIntroduce.setText("");
			}
		});
	}
	
	/**
	 * 验证输入并返回结果
	 */
	private void invlidate(){
		// The keyboard is hidden before any check, so it closes even when validation fails.
		im.hideSoftInputFromWindow(groupIntroduce.getWindowToken(), 0);
		switch (whichItem) {
		case 1: // 昵称
			// A nickname must count 2 to 5. On failure each branch shows a toast and returns,
			// which leaves the activity open with the text untouched.
			if (TextLengthUtil.count(groupIntroduce.getText().toString()) < 2 || TextLengthUtil.count(groupIntroduce.getText().toString()) > 5) {
				String msg = getString(R.string.toast_name);
				CustomToast.ShowToast(this, msg,
						Gravity.BOTTOM, 0, 50);
				return;
			}
			break;
		case 2: // 签名
			if (TextLengthUtil.count(groupIntroduce.getText().toString()) > 140) {
				String msg = getString(R.string.toast_usernote);
				CustomToast.ShowToast(this, msg,
						Gravity.BOTTOM, 0, 50);
				return;
			}
			break;
		case 3: // 专业
			// For a major, counts up to 20 pass. Unlike the other branches, this one also writes
			// the text straight into UserInfoActivity.userObjectStr.
			if (TextLengthUtil.count(groupIntroduce.getText().toString()) < 21) {
				UserInfoActivity.userObjectStr = groupIntroduce.getText().toString();
			} else {
				String msg = getString(R.string.toast_useranswers);
				CustomToast.ShowToast(this, msg,
						Gravity.BOTTOM, 0, 50);
				return;
			}
			break;
		case 4: // QQ
			// For QQ, email and phone an empty box skips the pattern check, so an empty value is
			// accepted.
			if(groupIntroduce.getText().toString().length()>0) {
				// The pattern wants a first digit from 1 to 9 followed by 4 to 11 digits, that is,
				// 5 to 12 digits in all.
				if(!StringStyleCheck.checkStringStyle(groupIntroduce.getText().toString(), "^[1-9]{1}[0-9]{4,11}")) {
					String msg = getString(R.string.toast_qq);
					CustomToast.ShowToast(this, msg,
							Gravity.BOTTOM, 0, 50);
					return;
				}
			}
			break;
		case 5: // 邮箱
			if(groupIntroduce.getText().toString().length()>0) {
				// The pattern wants letters, digits, _, . or - before the @, then one or more
				// labels that each end in a dot, then a final run of 2 to 4 letters or digits.
				if(!StringStyleCheck.checkStringStyle(groupIntroduce.getText().toString(), "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
					String msg = getString(R.string.toast_email);
					CustomToast.ShowToast(this, msg,
							Gravity.BOTTOM, 0, 50);
					return;
				}
			}
			break;
		case 6: // 手机号码
			if(groupIntroduce.getText().toString().length()>0) {
				// Accepts 13, 15 or 18 followed by 8 more digits, 11 digits in all.
				if(!StringStyleCheck.checkStringStyle(groupIntroduce.getText().toString(), "^(13[0-9]|15[0-9]|18[0-9])\\d{8}$")) {
					String msg = getString(R.string.toast_phone);
					CustomToast.ShowToast(this, msg,
							Gravity.BOTTOM, 0, 50);
					return;
				}
			}
			break;
		}
		// Reached only when the chosen item's check passes or the item matches no case. The caller
		// receives the raw box text under "text".
		Intent data = new Intent();  
        data.putExtra("text", groupIntroduce.getText().toString());  
        setResult(Activity.RESULT_OK, data);  
        finish(); 
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.dlg_title));
			mydl.setMessage(getResources().getString(R.string.dlg_str));
			mydl.setPositiveButton(
					getResources().getString(R.string.ok_text),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// OK finishes without calling setResult, so the caller gets the
							// default canceled result and no "text" extra.
							dismissDialog(0);
							UserInfoEditActivity.this.finish();
							return;
						}
					});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(0);
						}
					});
			dialog = mydl.create();
		}
		return dialog;
	}
	/**
	 * The back key is consumed by returning true and goes to the same confirmation as the title
	 * back button. Other keys fall through to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
