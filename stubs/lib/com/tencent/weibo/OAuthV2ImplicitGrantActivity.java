/*
 * Stand-in for the Tencent Weibo SDK's sign-in screen (com.tencent.weibo.OAuthV2ImplicitGrantActivity),
 * started for a result. The service is not reached: it answers at once from the Java system
 * property stubs.share.result (complete, the default: RESULT_OK with extras access_token and
 * openid from stubs.share.uid; error or cancel: RESULT_CANCELED).
 */
package com.tencent.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthV2ImplicitGrantActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = System.getProperty("stubs.share.result", "complete");
		if ("complete".equals(result)) {
			String uid = System.getProperty("stubs.share.uid", "16_10001");
			Intent data = new Intent();
			data.putExtra("openid", uid);
			data.putExtra("access_token", "token-" + uid);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
