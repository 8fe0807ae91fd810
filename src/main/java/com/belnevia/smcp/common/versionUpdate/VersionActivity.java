/*
 * Shows an app-update prompt from a version-check reply, which arrives first in the launching
 * intent and later as the "smcporgresult_version_check" broadcast. VersionCheckReceiver parses the
 * reply's JSON into mVerEn and picks a CustomMessageDialog by upgradeType. The dialogs call back
 * into onOK, onCancle and onError with the flag they were built with. Flags 0 and 1 start a
 * CustomProcessDialog built with flag 4, and flag 4 is routed to a retry or exception dialog.
 * mVerEn and mProcessDialog are shared across these callbacks.
 */
package com.belnevia.smcp.common.versionUpdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.PreferencesUtil;

import org.json.JSONObject;

public class VersionActivity extends UMActivity implements IDialogClickCaller {

	private VersionEntity mVerEn = new VersionEntity();

	class VersionEntity {
		// 升级类型
		public String upgradeType = "";
		// 版本名称
		public String versionName = "";
		// 更新包大小
		public String apkSize = "";
		// 更新包下载地址
		public String upgradeURI = "";
		// 升级提示语
		public String upgradeDesc = "";
	}

	// Dialog Type 0:一般升级不强制,接口含义 1:强制升级,接口含义 ,2:读取本地数据错误,在一般升级下出现错误,异常
	// 3:读取本地数据错误,在强制升级下出现错误,异常
	private CustomMessageDialog mOridinaryUpdate;
	private CustomMessageDialog mUrgentUpdate;
	private CustomMessageDialog mOridinaryUpdateException;
	private CustomMessageDialog mUrgentUpdateException;
	private CustomProcessDialog mProcessDialog;
	private VersionCheckReceiver mVersionCheckReceiver = new VersionCheckReceiver();

	class VersionCheckReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a reply whose key_result is "1" is handled; any other state leaves mVerEn and
			// the screen unchanged.
			String data = intent.getStringExtra("data");
			String state = intent.getStringExtra("key_result");
			if ("1".equals(state)) {
				try {
					// If the JSON fails to parse, the error is swallowed and the fields keep their
					// earlier values, "" at first, which match no upgrade type below.
					JSONObject json = new JSONObject(data);
					mVerEn.upgradeType = json.optString("upgradeType");
					mVerEn.versionName = json.optString("versionName");
					mVerEn.apkSize = json.optString("apkSize");
					mVerEn.upgradeURI = json.optString("upgradeURI");
					mVerEn.upgradeDesc = json.optString("upgradeDesc");
				} catch (Exception e) {

				}

				// 升级
				PreferencesUtil.saveTimeStamp(VersionActivity.this,
						"versiontype", mVerEn.versionName);
				// The reply's versionName is saved under "versiontype" before the type is checked,
				// so type "0" records the version and shows nothing.
				if (mVerEn.upgradeType.equals("0")) {
					// 0:、无需升级；
				} else {
					// An ordinary upgrade is skipped when this exact version was dismissed before:
					// with "2.1" stored under "cancleNorVesion" and a reply of "2.1",
					// "versiontype" is reset to "0" and no dialog appears. A stored "0" counts as
					// nothing dismissed.
					if (mVerEn.upgradeType.equals("1")) {
						// 1:、一般升级；
						if (!PreferencesUtil.getTimeStamp(VersionActivity.this, "cancleNorVesion").equals("0")
								&& mVerEn.versionName.equals(PreferencesUtil.getTimeStamp(VersionActivity.this, "cancleNorVesion"))) {
							PreferencesUtil.saveTimeStamp(VersionActivity.this,
									"versiontype", "0");
						} else {
							mOridinaryUpdate = new CustomMessageDialog(
									VersionActivity.this, VersionActivity.this,
									0);
							mOridinaryUpdate.SetDialogUpdateContent(
									mVerEn.versionName, mVerEn.apkSize,
									mVerEn.upgradeDesc);
							mOridinaryUpdate.show();
						}
					} else if (mVerEn.upgradeType.equals("2")) {
						// 2:、强制升级；
						mUrgentUpdate = new CustomMessageDialog(
								VersionActivity.this, VersionActivity.this,
								1);
						// A forced upgrade ignores any dismissed version and always prompts.
						mUrgentUpdate.SetDialogUpdateContent(mVerEn.versionName,
								mVerEn.apkSize, mVerEn.upgradeDesc);
						mUrgentUpdate.show();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_main);

		TextView buttonYes = (TextView) findViewById(R.id.upgrade_version_button);
		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Started by the splash's version check (chatService) with its reply in the extras.
		mVersionCheckReceiver.onReceive(this, getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registration happens in onStart, so this unregisters the receiver registered there.
		unregisterReceiver(mVersionCheckReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// From API 33 a runtime receiver must declare itself not exported; older releases instead
		// require senders to hold Constants.BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mVersionCheckReceiver, new IntentFilter(
					"smcporgresult_version_check"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mVersionCheckReceiver, new IntentFilter(
					"smcporgresult_version_check"), Constants.BROADCAST_PERMISSION, null);
		}
	}

	@Override
	public void onOK(int flag) {
		switch (flag) {
		case 0:
			// Accepting an ordinary upgrade also records its version as dismissed, so later checks
			// for that version stay silent.
			PreferencesUtil.saveTimeStamp(VersionActivity.this,
					"cancleNorVesion", mVerEn.versionName);
			mProcessDialog = new CustomProcessDialog(VersionActivity.this,
					VersionActivity.this, mVerEn.upgradeURI,
					4);
			mProcessDialog.show();
			break;

		case 1:
			mProcessDialog = new CustomProcessDialog(VersionActivity.this,
					VersionActivity.this, mVerEn.upgradeURI,
					4);
			mProcessDialog.show();
			break;
		case 2:
			// Flags 2 and 3 reuse the progress dialog from an earlier flag 0 or 1, which must
			// already exist.
			mProcessDialog.show();
			break;
		case 3:
			mProcessDialog.show();
			break;
		}

	}

	@Override
	public void onCancle(int flag) {
		switch (flag) {
		case 0:
			// Declining the ordinary prompt records the version so it is not offered again.
			PreferencesUtil.saveTimeStamp(VersionActivity.this,
					"cancleNorVesion", mVerEn.versionName);
			break;
		case 4:
			// When a forced upgrade's download is cancelled, the forced prompt is shown again; an
			// ordinary upgrade just closes.
			if (!mVerEn.upgradeType.equals("1")) {
				if (mVerEn.upgradeType.equals("2")) {
					mUrgentUpdate.show();
				}
			}
			break;
		case 3:
			// Flag 3 is the forced-upgrade error dialog, and cancelling it ends the activity.
			finish();
			break;
		}
	}

	@Override
	public void onError(int flag) {
		switch (flag) {
		case 4:
			// A download failure opens the error dialog matching the upgrade type: flag 2 for
			// ordinary, flag 3 for forced.
			if (mVerEn.upgradeType.equals("1")) {
				mOridinaryUpdateException = new CustomMessageDialog(
						VersionActivity.this, VersionActivity.this,
						2);
				mOridinaryUpdateException.show();
			} else {
				if (mVerEn.upgradeType.equals("2")) {
					mUrgentUpdateException = new CustomMessageDialog(
							VersionActivity.this, VersionActivity.this,
							3);
					mUrgentUpdateException.show();
				}
			}
			break;
		}
	}
}
