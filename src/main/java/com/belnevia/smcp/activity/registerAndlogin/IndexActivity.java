/*
 * Entry screen offering two ways to log in. Each button opens LoginActivity with a "loginType"
 * extra of "platformLogin" or "appLogin". The activity adds itself to Constants.activityList on
 * create and removes itself on destroy. The back key sends a close-activity broadcast and shows
 * the exit confirmation dialog 9, whose confirm button calls ManyUtils.exitIbuluo.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.wisedu.service.R;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;

public class IndexActivity extends Activity {
	private Button platformLoginBtn;
	private Button appLoginBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// Paired with the removal in onDestroy, so the shared list holds this screen only while it
		// is alive.
		Constants.activityList.add(this);
		initViewById();
		initComponent();
	}
	
	private void initViewById() {
		platformLoginBtn = (Button) findViewById(R.id.index_platform_login);
		appLoginBtn = (Button) findViewById(R.id.index_app_login);
	}
	
	private void initComponent() {
		platformLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toLoginActivity("platformLogin");
			}
		});
		appLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toLoginActivity("appLogin");	
			}
		});
	}
	
	private void toLoginActivity(String type) {
		Intent intent = new Intent();
		intent.putExtra("loginType", type);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The framework caches dialog 9 after the first build, and both buttons only dismiss it,
		// so the same instance is shown again. Any other id returns null.
		case 9:
			CustomDialog.Builder builder = new CustomDialog.Builder(
					this);
			builder.setTitle(getResources().getString(
					R.string.dialog_exit_hint));
			builder.setMessage(getResources().getString(
					R.string.dialog_exit_hint_value));
			builder.setPositiveButton(getResources().getString(
					R.string.dialog_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							IndexActivity.this.dismissDialog(9);
							ManyUtils.exitIbuluo(IndexActivity.this);
						}
					});

			builder.setNegativeButton(getResources().getString(
					R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							IndexActivity.this.dismissDialog(9);
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		Constants.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The broadcast goes out before the confirmation appears, so receivers get it even if
			// the user then cancels.
			Intent intent = new Intent("smcporgandroid.intent.action.ACTION_CLOSE_ACTIVITY");
			sendBroadcast(intent);
			showDialog(9);
			// Returning true consumes back, so the screen does not finish without confirmation.
			return true;
		}
		// Other keys fall through to default handling.
		return super.onKeyDown(keyCode, event);
	}
}
