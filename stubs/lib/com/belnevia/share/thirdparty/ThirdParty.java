/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): one platform (Sina
 * Weibo, QQ, Renren, WeChat). Its session, sign-in and share are answered from the settings
 * described in ShareManager. A completed sign-in hands the login listener the account's profile
 * (a ThirdUser) and keeps the account's id (getUid) until logout. A share on a platform that
 * needs an account signs in first (as the real SDK opens its sign-in page), then shares if the
 * sign-in completed.
 */
package com.belnevia.share.thirdparty;

import android.app.Activity;
import android.os.Bundle;

import com.belnevia.share.ShareManager;
import com.belnevia.share.ThirdUser;
import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.listener.OnShareListener;

public class ThirdParty {

	private final int type;
	private final String name;
	private final boolean needsAccount;
	private String uid;
	private int shareCount;

	public ThirdParty(int type, String name, boolean needsAccount) {
		this.type = type;
		this.name = name;
		this.needsAccount = needsAccount;
	}

	/** The signed-in account's id, or null when signed out. */
	public String getUid() {
		return uid;
	}

	public void logout() {
		uid = null;
	}

	/** Signs in; then runs next (if given) when the sign-in completed. */
	public void login(Activity activity, final Runnable next) {
		final OnLoginListener listener = ShareManager.getInstance(activity).getOnLoginListener();
		final String result = ShareManager.setting("result", "complete");
		ShareManager.post(new Runnable() {
			@Override
			public void run() {
				if ("cancel".equals(result)) {
					if (listener != null) {
						listener.onCancel(ThirdParty.this);
					}
				} else if ("error".equals(result)) {
					if (listener != null) {
						listener.onError(ThirdParty.this, name + " sign-in failed");
					}
				} else {
					uid = ShareManager.setting("uid", type + "_10001");
					ThirdUser user = new ThirdUser(ShareManager.setting("name", "user"),
							ShareManager.setting("gender", ""), ShareManager.setting("location", ""),
							ShareManager.setting("avatar", ""));
					if (listener != null) {
						listener.onComplete(ThirdParty.this, user);
					}
					if (next != null) {
						next.run();
					}
				}
			}
		});
	}

	/**
	 * Shares the bundle (type, title, desc, url, image_url, thumbData...). The share listener gets
	 * a Bundle {id} for the post the service made.
	 */
	public void share(final Activity activity, final Bundle params) {
		if (needsAccount && uid == null) {
			login(activity, new Runnable() {
				@Override
				public void run() {
					share(activity, params);
				}
			});
			return;
		}
		final OnShareListener listener = ShareManager.getInstance(activity).getOnShareListener();
		final String result = ShareManager.setting("result", "complete");
		ShareManager.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if ("cancel".equals(result)) {
					listener.onCancel(ThirdParty.this);
				} else if ("error".equals(result)) {
					listener.onError(ThirdParty.this, name + " share failed");
				} else {
					Bundle response = new Bundle();
					response.putString("id", type + "-" + (++shareCount));
					listener.onComplete(ThirdParty.this, response);
				}
			}
		});
	}
}
