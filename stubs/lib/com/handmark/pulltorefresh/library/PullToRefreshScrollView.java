/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a ScrollView that can
 * be pulled from its top (and bottom) to refresh; usable in layout XML. Children given in XML go
 * into the ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		sv.setId(View.generateViewId());
		return sv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}

	/** Views inflated as this view's children go into the ScrollView. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		ScrollView sv = getRefreshableView();
		if (sv != null && child != sv && getChildCount() >= 3) {
			sv.addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}
}
