/*
 * Shows a system notice whose title and message come from the launching intent's extras, in a
 * screen closed by its OK button or the back key. Init runs once from onCreate. When
 * ManyUtils.isTopActivity reports the app is not in front, the activity finishes at once without
 * binding any views. On API levels above 11, a touch outside the window does not close it.
 */
package com.belnevia.smcp.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

public class SysNoticeActivity extends UMActivity {
	private TextView mMsg;
	private Button mOk;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acceptCommentShowDisable();
		setContentView(R.layout.activity_sysnotice);

		try {
			// The check is strictly above 11, so API 11 itself skips this call; the try block only
			// logs a failure.
			if (Build.VERSION.SDK_INT > 11) {
				setFinishOnTouchOutside(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Init();

	}

	private void Init() {
		LogUtil.getLogger().d("Init...:" + ManyUtils.isTopActivity(this));
		// When this is false no views are bound and the notice closes immediately.
		if (ManyUtils.isTopActivity(this)) {
			LogUtil.getLogger().d("SysNoticeActivity app in fornt");
			mOk = (Button) this.findViewById(R.id.activity_sysnotice_ok);
			mMsg = (TextView) this.findViewById(R.id.activity_sysnotice_msg);
			mTitle = (TextView) this.findViewById(R.id.activity_sysnotice_title);
			Intent intent = getIntent();
			String msg = "";
			String title = "";

			try {
				// A missing extra becomes an empty string, so setText never receives null.
				msg = intent.getStringExtra("sys_notice_contant") == null ? ""
						: intent.getStringExtra("sys_notice_contant");
				title = intent.getStringExtra("sys_notice_title") == null ? ""
						: intent.getStringExtra("sys_notice_title");
			} catch (Exception e) {
				e.printStackTrace();
				msg = "";
				title = "";
			}

			mMsg.setText(msg);
			// Scrolling lets a long message be read inside the fixed text area.
			mMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

			mTitle.setText(title);
			mOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activityFinish();
				}
			});
		} else {
			LogUtil.getLogger().d("not in");
			activityFinish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void activityFinish() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the notice, and super still runs and its return value is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activityFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
