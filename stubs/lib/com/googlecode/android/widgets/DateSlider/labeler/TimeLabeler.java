/*
 * Stand-in for the DateSlider widget library (com.googlecode.android.widgets.DateSlider): the
 * labeler of the time slider; MINUTEINTERVAL is the step, in minutes, of the minute slider.
 */
package com.googlecode.android.widgets.DateSlider.labeler;

public class TimeLabeler {

	public static final int MINUTEINTERVAL = 15;

	private TimeLabeler() {
	}
}
