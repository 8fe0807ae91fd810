/*
 * Turns Chronometer into a countdown. setBase converts a wall-clock end time onto the
 * elapsedRealtime scale that Chronometer counts on. A tick listener installed in the constructor
 * overwrites the text each second with the time left. mCompleted is shared by the two: setBase
 * clears it, and the tick handler sets it once the end is passed, stops the clock and fires the
 * complete listener. Ticks after that do nothing until setBase is called again.
 */
package com.belnevia.smcp.common.widget;

import java.util.Locale;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import com.belnevia.smcp.R;

/**
 * A chronometer that counts down to a wall-clock time: setBase(ms since 1970 when it ends). It
 * shows the time left ("H:MM:SS", with days in front when more than a day is left); the complete
 * listener is called once, when the time is reached, and the count stops there.
 */
public class CountdownChronometer extends Chronometer {
	/**
	 * Optional; fires at most once for each setBase, because mCompleted blocks later ticks.
	 */
	private OnChronometerTickListener mCompleteListener;
	private boolean mCompleted;

	public CountdownChronometer(Context context) {
		this(context, null);
	}

	public CountdownChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after Chronometer has written its own (counting up) text, and replaces it.
		super.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (mCompleted) {
					return;
				}
				// Base is the end moment on the elapsedRealtime clock, so this difference is the
				// milliseconds still to go; for example, base 10000 and now 7500 gives 2500, shown
				// as 0:00:03.
				long left = getBase() - SystemClock.elapsedRealtime();
				if (left <= 0) {
					mCompleted = true;
					stop();
					setText(formatLeft(0));
					if (mCompleteListener != null) {
						mCompleteListener.onChronometerTick(CountdownChronometer.this);
					}
				} else {
					setText(formatLeft(left));
				}
			}
		});
	}

	/** endTime: wall-clock milliseconds (System.currentTimeMillis() scale) at which it ends. */
	@Override
	public void setBase(long endTime) {
		mCompleted = false;
		// Moves the end time from the wall clock onto the boot-relative clock: an end 90000 ms
		// ahead on the wall clock, with elapsedRealtime 5000, gives base 95000. Once set, a later
		// change of the wall clock does not move the base.
		super.setBase(SystemClock.elapsedRealtime() + (endTime - System.currentTimeMillis()));
	}

	/** Called once when the count reaches zero. */
	public void setOnCompleteListener(OnChronometerTickListener listener) {
		mCompleteListener = listener;
	}

	private String formatLeft(long ms) {
		// Whole seconds, rounded up, so 0:00:00 shows only at the end.
		long seconds = (ms + 999) / 1000;
		// Hours wrap at 24 and the rest goes to days: 90061000 ms gives 90061 s, which is 1 day
		// with hms 1:01:01, shown through core_countdown_days.
		long days = seconds / 86400;
		long h = (seconds / 3600) % 24;
		long m = (seconds / 60) % 60;
		long s = seconds % 60;
		String hms = String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		return days > 0 ? getContext().getString(R.string.core_countdown_days, days, hms) : hms;
	}
}
