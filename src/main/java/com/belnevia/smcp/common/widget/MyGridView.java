/*
 * A GridView that, when expanded, measures with an almost unlimited AT_MOST height so that every
 * row is laid out. It writes the result into its layout params so the parent gives it that height.
 * The mode is off until setExpanded(true), which also asks for a new layout.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once setExpanded(true), takes the full height of its rows, so it can sit
 * inside a scrolling page.
 */
public class MyGridView extends GridView {
	private boolean mExpanded = false;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mExpanded) {
			// The largest height a MeasureSpec can carry.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Stores the full height in the layout params so the parent lays the grid out at that
			// size; this needs the layout params a parent assigns.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
