/*
 * The eight buttons are made in the constructor, so the caller can set them up before show();
 * onCreate, run on first show, then sets the stacked column as content and stretches the window
 * across the bottom. Only button8 comes with a label and a listener; the others start blank and
 * visible.
 */
package com.belnevia.smcp.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnevia.smcp.R;

/**
 * A choice sheet at the bottom of the screen: eight stacked buttons, button1..button8, that the
 * caller labels, hides and listens to. button8 is the last one and closes the sheet until the
 * caller gives it a listener of its own.
 */
public class CommonDialog extends Dialog {
	public Button button1;
	public Button button2;
	public Button button3;
	public Button button4;
	public Button button5;
	public Button button6;
	public Button button7;
	public Button button8;

	private final LinearLayout mBody;

	public CommonDialog(Context context) {
		// Theme 0 selects the platform's default dialog theme.
		this(context, 0);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
		mBody = new LinearLayout(context);
		mBody.setOrientation(LinearLayout.VERTICAL);
		int pad = dip(8);
		mBody.setPadding(pad, pad, pad, pad);
		// Made in this order, so button1 is at the top and button8 at the bottom.
		button1 = addButton();
		button2 = addButton();
		button3 = addButton();
		button4 = addButton();
		button5 = addButton();
		button6 = addButton();
		button7 = addButton();
		button8 = addButton();
		button8.setText(R.string.core_cancel);
		button8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mBody);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			// Full width at the bottom edge, instead of the default centered window.
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
		}
		setCanceledOnTouchOutside(true);
	}

	private Button addButton() {
		Button b = new Button(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every button, the first included, gets a 4 dp gap above it on top of the 8 dp padding of
		// the column.
		lp.topMargin = dip(4);
		mBody.addView(b, lp);
		return b;
	}

	private int dip(int dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
