/*
 * Builds the whole dialog in code in the constructor: a vertical layout with a bold title, a
 * message, and a row where the negative button sits left of the positive one. Builder only stores
 * texts, listeners and the positive background. create() makes the dialog and pushes these values
 * through bindTitle, bindMessage and bindButton; bindButton can read the dialog's button fields
 * because it belongs to the same class. A button given neither text nor listener is hidden, and
 * the other button then takes the whole row.
 */
package com.belnevia.smcp.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message dialog: a title, a message and up to two buttons, built with
 * CustomDialog.Builder. A button runs its listener and then closes the dialog. The texts can be
 * changed after create() (bindTitle, bindMessage, bindPositiveButton), as onPrepareDialog does.
 */
public class CustomDialog extends Dialog {
	private TextView mTitle;
	private TextView mMessage;
	private Button mPositive;
	private Button mNegative;

	public CustomDialog(Context context) {
		super(context);
		// Must come before setContentView; the dialog shows its own title view instead of the
		// window's.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context c = getContext();
		int pad = dip(16);
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		// Keeps the dialog at least 280 dp wide even when the texts are short.
		root.setMinimumWidth(dip(280));

		mTitle = new TextView(c);
		mTitle.setTextSize(18);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(mTitle);

		mMessage = new TextView(c);
		mMessage.setTextSize(16);
		mMessage.setPadding(0, dip(12), 0, dip(12));
		root.addView(mMessage);

		LinearLayout buttons = new LinearLayout(c);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mNegative = new Button(c);
		mPositive = new Button(c);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(mNegative, lp);
		// A copy of the weighted params, so both buttons get weight 1 and split the row evenly.
		buttons.addView(mPositive, new LinearLayout.LayoutParams(lp));
		root.addView(buttons);
		setContentView(root);
	}

	public void bindTitle(String title) {
		mTitle.setText(title);
		// Null or empty text removes the title's space entirely with GONE rather than leaving a
		// blank line.
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void bindMessage(String message) {
		mMessage.setText(message);
		mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	public void bindPositiveButton(String text) {
		mPositive.setText(text);
	}

	private void bindButton(Button button, String text, int backgroundRes,
			final DialogInterface.OnClickListener listener, final int which) {
		// Both null means the button was never set in the Builder; a text without a listener still
		// shows and just closes the dialog.
		if (text == null && listener == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		// 0 keeps the button's default background.
		if (backgroundRes != 0) {
			button.setBackgroundResource(backgroundRes);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CustomDialog.this, which);
				}
				// The listener may already have dismissed the dialog, so dismiss runs only while
				// it is still showing.
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}

	private int dip(int dp) {
		// Converts dp to pixels, rounded to nearest: 16 dp at density 2.75 is 44.0, plus 0.5 gives
		// 44.5, truncated to 44 px.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Only collects settings; nothing is built until create(), and each create() makes a new
	 * dialog from the values held at that moment.
	 */
	public static class Builder {
		private final Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private int mPositiveBackground;
		private DialogInterface.OnClickListener mPositiveListener;
		private String mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			// Delegates with background 0, the default look.
			return setPositiveButton(text, 0, listener);
		}

		/** backgroundRes: a drawable for the button, 0 for the plain one. */
		public Builder setPositiveButton(String text, int backgroundRes,
				DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveBackground = backgroundRes;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.bindTitle(mTitle);
			dialog.bindMessage(mMessage);
			// Only the positive button can get a custom background; the negative one always passes
			// 0.
			dialog.bindButton(dialog.mPositive, mPositiveText, mPositiveBackground, mPositiveListener,
					DialogInterface.BUTTON_POSITIVE);
			dialog.bindButton(dialog.mNegative, mNegativeText, 0, mNegativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}
}
