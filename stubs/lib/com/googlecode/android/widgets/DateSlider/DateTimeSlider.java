/*
 * Stand-in for the DateSlider widget library (com.googlecode.android.widgets.DateSlider): the date
 * and time picker dialog. Three sliders (NumberPickers): the day (a year either side of the
 * initial day), the hour, and the minute in steps of TimeLabeler.MINUTEINTERVAL.
 */
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.googlecode.android.widgets.DateSlider.labeler.TimeLabeler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeSlider extends DateSlider {

	private static final int DAYS_EACH_SIDE = 365;

	public DateTimeSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context, listener, initialTime);
		int minute = mTime.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;
		mTime.set(Calendar.MINUTE, minute);
		mTime.set(Calendar.SECOND, 0);
		mTime.set(Calendar.MILLISECOND, 0);
	}

	@Override
	protected void addSliders(LinearLayout container) {
		Context ctx = getContext();
		final Calendar firstDay = (Calendar) mTime.clone();
		firstDay.add(Calendar.DAY_OF_YEAR, -DAYS_EACH_SIDE);
		String[] days = new String[2 * DAYS_EACH_SIDE + 1];
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd EEE", Locale.getDefault());
		Calendar day = (Calendar) firstDay.clone();
		for (int i = 0; i < days.length; i++) {
			days[i] = dayFormat.format(day.getTime());
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		NumberPicker dayPicker = picker(ctx, days, DAYS_EACH_SIDE);
		dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = (Calendar) firstDay.clone();
				c.add(Calendar.DAY_OF_YEAR, newVal);
				mTime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				updateTitle();
			}
		});
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = String.format(Locale.US, "%02d", i);
		}
		NumberPicker hourPicker = picker(ctx, hours, mTime.get(Calendar.HOUR_OF_DAY));
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mTime.set(Calendar.HOUR_OF_DAY, newVal);
				updateTitle();
			}
		});
		String[] minutes = new String[60 / TimeLabeler.MINUTEINTERVAL];
		for (int i = 0; i < minutes.length; i++) {
			minutes[i] = String.format(Locale.US, "%02d", i * TimeLabeler.MINUTEINTERVAL);
		}
		NumberPicker minutePicker = picker(ctx, minutes, mTime.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL);
		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mTime.set(Calendar.MINUTE, newVal * TimeLabeler.MINUTEINTERVAL);
				updateTitle();
			}
		});
		container.addView(dayPicker);
		container.addView(hourPicker);
		container.addView(minutePicker);
	}

	private static NumberPicker picker(Context ctx, String[] labels, int value) {
		NumberPicker p = new NumberPicker(ctx);
		p.setMinValue(0);
		p.setMaxValue(labels.length - 1);
		p.setDisplayedValues(labels);
		p.setValue(value);
		p.setWrapSelectorWheel(false);
		return p;
	}

	@Override
	protected String titleFormat() {
		return "yyyy-MM-dd HH:mm";
	}
}
