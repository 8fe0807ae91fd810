/*
 * Stand-in for the DateSlider widget library (com.googlecode.android.widgets.DateSlider): a
 * dialog, built in code, with a title showing the chosen time, the sliders a subclass adds, and
 * Set / Cancel buttons. Set hands the chosen time to the OnDateSetListener and closes the dialog.
 */
package com.googlecode.android.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final OnDateSetListener mListener;
	protected final Calendar mTime;
	private TextView mTitle;

	public DateSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context);
		mListener = listener;
		mTime = Calendar.getInstance();
		mTime.setTimeInMillis(initialTime.getTimeInMillis());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context ctx = getContext();
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitle = new TextView(ctx);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(18);
		mTitle.setPadding(0, 16, 0, 16);
		root.addView(mTitle);
		LinearLayout sliders = new LinearLayout(ctx);
		sliders.setOrientation(LinearLayout.HORIZONTAL);
		sliders.setGravity(Gravity.CENTER);
		addSliders(sliders);
		root.addView(sliders);
		LinearLayout buttons = new LinearLayout(ctx);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button set = new Button(ctx);
		set.setText(android.R.string.ok);
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					Calendar chosen = Calendar.getInstance();
					chosen.setTimeInMillis(mTime.getTimeInMillis());
					mListener.onDateSet(DateSlider.this, chosen);
				}
				dismiss();
			}
		});
		Button cancel = new Button(ctx);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(set, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		updateTitle();
	}

	/** Adds the sliders that change mTime; the base dialog has none. */
	protected void addSliders(LinearLayout container) {
	}

	/** Shows mTime in the title; subclasses call it after a slider moved. */
	protected void updateTitle() {
		if (mTitle != null) {
			mTitle.setText(new SimpleDateFormat(titleFormat(), Locale.getDefault()).format(mTime.getTime()));
		}
	}

	protected String titleFormat() {
		return "yyyy-MM-dd";
	}
}
