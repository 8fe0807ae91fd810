/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a GridView that can be
 * pulled from its top (and bottom) to refresh; usable in layout XML. The grid takes the view's
 * XML attributes (numColumns, spacing) but its visibility, under an id of its own.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		gv.setId(View.generateViewId());
		return gv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView gv = getRefreshableView();
		if (gv.getCount() == 0 || gv.getChildCount() == 0) {
			return true;
		}
		return gv.getFirstVisiblePosition() == 0 && gv.getChildAt(0).getTop() >= gv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gv = getRefreshableView();
		if (gv.getCount() == 0 || gv.getChildCount() == 0) {
			return true;
		}
		View last = gv.getChildAt(gv.getChildCount() - 1);
		return gv.getLastVisiblePosition() == gv.getCount() - 1
				&& last.getBottom() <= gv.getHeight() - gv.getPaddingBottom();
	}


	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
