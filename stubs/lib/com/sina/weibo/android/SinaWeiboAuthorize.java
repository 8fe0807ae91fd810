/*
 * Stand-in for the Sina Weibo SDK's authorizer (com.sina.weibo.android.SinaWeiboAuthorize), as
 * the app makes it: bound to an activity, nothing more is asked of it. Sina sign-in itself goes
 * through com.belnevia.share.ShareManager.login(32, activity).
 */
package com.sina.weibo.android;

import android.app.Activity;

public class SinaWeiboAuthorize {

	public SinaWeiboAuthorize(Activity activity) {
	}
}
