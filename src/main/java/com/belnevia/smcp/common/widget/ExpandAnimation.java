/*
 * An Animation that changes nothing in drawing. Instead, each frame rewrites the view's bottom
 * margin and requests layout, so the rows below move with it. The constructor reads the current
 * state: a margin of 0 closes to minus the height, and any other margin opens back to 0. The view
 * is made VISIBLE at once so the motion shows in both directions.
 */
package com.belnevia.smcp.common.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Slides a tool bar in or out under its row by animating its (negative) bottom margin. A bar that
 * is hidden (GONE) opens, a shown one closes and ends GONE. Started on the view by the
 * constructor's caller (view.startAnimation); isVisible() tells which way it goes.
 */
public class ExpandAnimation extends Animation {
	private final View mView;
	private final LinearLayout.LayoutParams mLayoutParams;
	private final int mMarginStart;
	private final int mMarginEnd;
	private final boolean mIsVisibleAfter;
	private boolean mWasEndedAlready = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mView = view;
		mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		mIsVisibleAfter = view.getVisibility() != View.VISIBLE;
		mMarginStart = mLayoutParams.bottomMargin;
		int height = view.getHeight();
		// A bar that is GONE has not been laid out and reports height 0, so it is measured
		// unconstrained to learn how far to slide.
		if (height == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height = view.getMeasuredHeight();
		}
		mMarginEnd = mMarginStart == 0 ? -height : 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Linear step between the margins: from 0 towards -120, time 0.25 gives -30.
			mLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
			mView.requestLayout();
		} else if (!mWasEndedAlready) {
			mLayoutParams.bottomMargin = mMarginEnd;
			mView.requestLayout();
			// Only a closing bar is hidden, so it takes no space and the next animation sees it as
			// GONE and opens it.
			if (!mIsVisibleAfter) {
				mView.setVisibility(View.GONE);
			}
			mWasEndedAlready = true;
		}
	}

	/** True when the bar is opening. */
	public boolean isVisible() {
		return mIsVisibleAfter;
	}

	/** True once the bar has reached its end position. */
	public boolean isEnd() {
		return mWasEndedAlready;
	}
}
