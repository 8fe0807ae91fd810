/*
 * Makes a poster pager that sits inside a vertically scrolling page win any gesture that starts on
 * it. On every intercept check it tells its parent chain whether to keep out, and it leaves its
 * own paging logic to ViewPager.
 */
package com.belnevia.smcp.activity.selected.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The poster pager shown as the header of a scrolling page (old home, circle home). While it is
 * being dragged it keeps its parents from taking the touch, so a sideways swipe turns the page
 * instead of scrolling the page around it.
 */
public class HeaderViewPager extends ViewPager {

	public HeaderViewPager(Context context) {
		super(context);
	}

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A pager not attached to a parent has no chain to tell.
		if (getParent() != null) {
			// The flag is true from the first down event, so the parents do not intercept any
			// gesture that starts on the pager, vertical ones included, until up or cancel
			// releases them.
			getParent().requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP
					&& ev.getAction() != MotionEvent.ACTION_CANCEL);
		}
		// The pager's own interception is left to ViewPager.
		return super.onInterceptTouchEvent(ev);
	}
}
