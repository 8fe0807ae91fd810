/*
 * Adds third-party sharing and usage tracking to the inherited last-mark screen. onCreate enables
 * the share action and registers login and share listeners on the ShareManager instance, then
 * starts Umeng and Etk tracking, which onResume and onPause keep paired. onShareActionChanged
 * opens a share dialog for the given source id. onActivityResult passes results on to ShareManager
 * so a share flow that returns through an activity result can finish, and getGoal names the
 * sharing-enabled detail screen.
 */
package com.belnevia.smcp.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belnevia.smcp.R;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.mark.ui.LastMarkActivity;
import com.belnevia.scc.android.sdk.track.Etk;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareSelectedListener;

public class SharedLastMarkActivity extends LastMarkActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableShareAction();
		ThirdPartyOnShareListener tpShareListener = new ThirdPartyOnShareListener();
		ThirdPartyOnLoginListener tpLoginListener = new ThirdPartyOnLoginListener(
				SharedLastMarkActivity.this, null, tpShareListener, true);
		// Registered during creation, so the share dialog opened later finds a login listener
		// already set.
		ShareManager.getInstance(SharedLastMarkActivity.this).setOnLoginListener(tpLoginListener);

		final ShareManager shareManager = ShareManager
				.getInstance(SharedLastMarkActivity.this);
		// 分享listener
		shareManager.setOnShareListener(new OnShareListener() {
			@Override
			public void onError(ThirdParty party, String e) {
			}

			@Override
			public void onComplete(ThirdParty party, Object t) {
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel(ThirdParty party) {
			}
		});

		// Duration tracking depends on the onResume and onPause calls below, which must stay
		// paired.
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.onError(this);
		Etk.updateApp(this);
		Etk.postClientInfo(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		Etk.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Etk.onPause(this);
	}

	@Override
	public Class<?> getGoal() {
		return SharedMarkDetailActivity.class;
	}

	@Override
	protected void onShareActionChanged(String sourceId) {
		// A new dialog is built on each call, and its selection listener receives this activity
		// and the given sourceId.
		ShareDialog dialog = new ShareDialog(this, R.style.share_dialog_theme);
		dialog.setOwnerActivity(this);
		dialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(
				SharedLastMarkActivity.this, sourceId, null, "", 6, ""));
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		 // 分享需要
	    ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
}
