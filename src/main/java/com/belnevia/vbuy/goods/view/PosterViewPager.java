/*
 * Stops a scrolling parent from taking over a gesture that starts on the pager.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of posters and product images. It keeps the touch while the user swipes it, so a
 * list that holds it does not take the gesture over.
 */
public class PosterViewPager extends ViewPager {
	public PosterViewPager(Context context) {
		super(context);
	}

	public PosterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On touch down the parent chain is asked not to intercept for the rest of this gesture;
		// the framework lifts that request when the next gesture starts.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
