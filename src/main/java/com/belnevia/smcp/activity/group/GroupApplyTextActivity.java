/*
 * Lets the user type a short text, shows how many characters are left, and posts the text as a
 * join request for one circle. The intent's flagWhich picks the title, hint and limit: "0" keeps
 * 30, while "1" and "2" raise it to 140. The finish button checks the length and sends the
 * request. A successful reply returns ApplyOk "1" to the caller. Leaving returns ApplyOk "0",
 * after a confirm dialog if any text was typed.
 */
package com.belnevia.smcp.activity.group;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.TextLengthUtil;

import net.tsz.afinal.http.AjaxParams;

public class GroupApplyTextActivity extends UMActivity {
	
	private Button titleLeft,titleRight;
	private TextView title;
	private EditText edit;
	private Button editDelete;
	private BaseApplication base;
	/**
	 * Rest_Length is the number shown on the counter button and MAX_LENGTH is the limit. Both
	 * start at 30 until fillView raises them.
	 */
	private int Rest_Length = 30,MAX_LENGTH = 30;
	private String flagWhich = "";
	private String idCircle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_apply_text);
		base = (BaseApplication)getApplication();
		flagWhich = this.getIntent().getStringExtra("flagWhich")==null?"":getIntent().getStringExtra("flagWhich");
		idCircle = this.getIntent().getStringExtra("idCircle")==null?"":getIntent().getStringExtra("idCircle");
		LogUtil.getLogger().d(flagWhich);
		LogUtil.getLogger().d(idCircle);
		findView();
		fillView();
		addListener();
	}
	
	/**
	 * Assigned before the post and compared to the reply's url in onHttpRequestSuccess to
	 * recognise the join reply.
	 */
	private static String JOIN_GROUP = "";
	
	private void applyText(){
		base.showProgressDialog(GroupApplyTextActivity.this);
		JOIN_GROUP = "/sid/circleService/vid/postJoinCircle?";
		AjaxParams params = new AjaxParams();
		params.put("idCircle", idCircle);
		params.put("action", "join");
		// The typed text is sent as it is; the length check runs in the finish button's listener
		// before this method is called.
		params.put("message", edit.getText().toString());
		post(JOIN_GROUP, params);
	}
	
	private InputMethodManager im;
	
	private void findView(){
		titleLeft = (Button)findViewById(R.id.titleLeft);
		titleRight = (Button)findViewById(R.id.titleRight);
		title = (TextView)findViewById(R.id.title);
		edit = (EditText)findViewById(R.id.edit);
		editDelete = (Button)findViewById(R.id.editDelete);
		// The manager is used to hide the keyboard before sending.
		im = (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void fillView(){
		// Any other flag value, including the "" used for a missing extra, keeps the 30 limit and
		// the layout's own title and hint.
		if("0".equals(flagWhich)){
			title.setText(getResources().getString(R.string.group_apply_reason_title));
			edit.setHint(getResources().getString(R.string.group_apply_reason_hint));
		}else if("1".equals(flagWhich)){
			title.setText(getResources().getString(R.string.group_notice_text_title));
			edit.setHint(getResources().getString(R.string.group_notice_text_hint));
			Rest_Length = 140;
			MAX_LENGTH = 140;
		}else if("2".equals(flagWhich)){
			title.setText(getResources().getString(R.string.group_desc_text_title));
			edit.setHint(getResources().getString(R.string.group_desc_text_hint));
			Rest_Length = 140;
			MAX_LENGTH = 140;
		}
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_finish);
		// The counter starts at the full limit because the field is still empty.
		editDelete.setText(""+MAX_LENGTH);
	}
	
	private void addListener(){

		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(edit.getText().length()>0){
					showDialog(0);
				}else{
					Intent i = new Intent();
					i.putExtra("ApplyOk", "0");
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
		
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				im.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				// Example: with a limit of 30 and a count of 35, the counter shows -5 and this
				// check fails, so the too-long toast appears and nothing is sent.
				if((TextLengthUtil.count(edit.getText().toString()))<=MAX_LENGTH){
					applyText();
				}else{
					String msg = getResources().getString(R.string.group_apply_text_too_long_toast);
					CustomToast.ShowToast(GroupApplyTextActivity.this, msg, Gravity.BOTTOM, 0, 62);
				}
			}
		});
		
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// All three callbacks recompute the counter from the field's current text. In
					// beforeTextChanged that is still the old text, and afterTextChanged sets the
					// final value.
					Rest_Length = MAX_LENGTH-TextLengthUtil.count(edit.getText().toString());
					editDelete.setText(""+Rest_Length);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					Rest_Length = MAX_LENGTH-TextLengthUtil.count(edit.getText().toString());
					editDelete.setText(""+Rest_Length);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					Rest_Length = MAX_LENGTH-TextLengthUtil.count(edit.getText().toString());
					editDelete.setText(""+Rest_Length);
			}
		});
		
		// The counter button also works as a clear button. Clearing the field fires the watcher,
		// which resets the counter to the limit.
		editDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edit.setText("");
			}
		});
	}
	
	@Override
	public Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id){
			case 0:
				CustomDialog.Builder mydl = new CustomDialog.Builder(this);
				mydl.setTitle(getResources().getString(R.string.dialog_title_prompt));
				mydl.setMessage(getResources().getString(R.string.group_apply_text_discard_message));
				mydl.setPositiveButton(getResources().getString(R.string.dialog_button_ok),
					new android.content.DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(0);
							Intent i = new Intent();
							i.putExtra("ApplyOk", "0");
							setResult(RESULT_OK, i);
							finish();
						}
					});
				mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new android.content.DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(0);
						}
					});
				dialog = mydl.create();
				break;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With text present, the key is consumed and the discard dialog is shown. With an empty
		// field, the result is set and finish is called before the default handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(edit.getText().length()>0){
				showDialog(0);
				return true;
			}else{
				Intent i = new Intent();
				i.putExtra("ApplyOk", "0");
				setResult(RESULT_OK, i);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String code, String jsonData, String message) {
		super.onHttpRequestSuccess(obj, url, state, code, jsonData, message);
		if(url.equals(JOIN_GROUP)){
			base.dismissProgressDialog();
			if("0".equals(state)&&message.length()>0){
				// error reported by the server: stay on this screen
			}else if("1".equals(state)&&message.length()>0){
				CustomToast.ShowToast(GroupApplyTextActivity.this, message, Gravity.BOTTOM, 0, 50);
				Intent i = new Intent();
				i.putExtra("ApplyOk", "1");
				setResult(RESULT_OK, i);
				GroupDetailActivity.memberState = "3";
				GroupDetailActivity.refresh = true;
				finish();
			}
		}
	}
}
