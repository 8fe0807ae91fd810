/*
 * Adds the same third-party sharing and tracking to the inherited mark detail screen as the
 * last-mark subclass does. onCreate enables sharing and registers login and share listeners on the
 * ShareManager instance, then starts Umeng and Etk tracking. onResume and onPause keep that
 * tracking paired. onShareActionChanged shows a share dialog for the source id, and
 * onActivityResult forwards results to ShareManager so returning share flows complete.
 */
package com.belnevia.smcp.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belnevia.smcp.R;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.mark.ui.MarkDetailActivity;
import com.belnevia.scc.android.sdk.track.Etk;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareSelectedListener;

public class SharedMarkDetailActivity extends MarkDetailActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableShareAction();

		ThirdPartyOnShareListener tpShareListener = new ThirdPartyOnShareListener();
		ThirdPartyOnLoginListener tpLoginListener = new ThirdPartyOnLoginListener(
				SharedMarkDetailActivity.this, null, tpShareListener, true);
		// Registered during creation, so a share started from this screen already has a login
		// listener.
		ShareManager.getInstance(SharedMarkDetailActivity.this).setOnLoginListener(tpLoginListener);

		final ShareManager shareManager = ShareManager
				.getInstance(SharedMarkDetailActivity.this);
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

		// Duration tracking depends on the paired onResume and onPause calls below.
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
	protected void onShareActionChanged(String sourceId) {
		// Each share action builds a fresh dialog whose selection listener carries this activity
		// and the sourceId.
		ShareDialog dialog = new ShareDialog(this, R.style.share_dialog_theme);
		dialog.setOwnerActivity(this);
		dialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(
				SharedMarkDetailActivity.this, sourceId, null, "", 6, ""));
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		 // 分享需要
	    ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
}
