/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): the share dialog,
 * built in code (the SDK's own layout is not part of this build): a title, one button per
 * platform (Sina Weibo, QQ, Renren, WeChat) and Cancel. A platform button closes the dialog and
 * hands that platform to the OnShareSelectedListener.
 */
package com.belnevia.share.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.share.ShareManager;

public class ShareDialog extends BaseDialog {

	private static final int[] PLATFORMS = { 32, 8, 1, 2 };
	private static final String[] LABELS = { "新浪微博", "QQ", "人人网", "微信" };

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context ctx = getContext();
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(24, 24, 24, 24);
		TextView title = new TextView(ctx);
		title.setText("分享到");
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		root.addView(title);
		for (int i = 0; i < PLATFORMS.length; i++) {
			final int type = PLATFORMS[i];
			Button b = new Button(ctx);
			b.setText(LABELS[i]);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mOnShareSelectedListener != null) {
						mOnShareSelectedListener.onShareSelected(ShareManager.getInstance(getContext()).getThirdParty(type));
					}
				}
			});
			root.addView(b);
		}
		Button cancel = new Button(ctx);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);
		setContentView(root);
	}
}
