/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): the activity WeChat
 * calls back with its replies (the app's wxapi.WXEntryActivity). Here WeChat shares are answered
 * directly by ThirdParty.share, so a call that arrives carries nothing to handle and the
 * activity closes.
 */
package com.belnevia.share.wchat;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
