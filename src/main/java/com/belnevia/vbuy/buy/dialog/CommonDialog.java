/*
 * Puts the shop head layout, with title and close button, above the body that the parent dialog
 * builds.
 */
package com.belnevia.vbuy.buy.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;

/**
 * The app's choice dialog (button1..button8) with the shop's head on top: a title (titleHint)
 * and a close button (closedBtn). Both are there once show() has run.
 */
public class CommonDialog extends com.belnevia.smcp.common.widget.CommonDialog {
	public TextView titleHint;
	public Button closedBtn;

	public CommonDialog(Context context) {
		super(context, R.style.CommonDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent's onCreate has already set its layout, which sits as the first child of the
		// android.R.id.content frame; it is taken out from there.
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		View body = content.getChildAt(0);
		LinearLayout wrap = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.vbuy_common_dialog_head, null);
		titleHint = (TextView) wrap.findViewById(R.id.titleHint);
		closedBtn = (Button) wrap.findViewById(R.id.closedBtn);
		// The body must leave content before joining wrap, because a view can have only one parent
		// and addView would throw otherwise.
		if (body != null) {
			content.removeView(body);
			wrap.addView(body);
		}
		// wrap, now holding the head and then the body, replaces whatever content held.
		setContentView(wrap);
	}
}
