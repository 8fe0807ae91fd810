/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the base view. It
 * holds the refreshable view (getRefreshableView) with a header above and a footer below, built
 * in code. When the refreshable view is scrolled to its start (or end) and the mode allows it, a
 * drag down (or up) pulls the content; released past the header's height it shows "Refreshing"
 * and calls the listener (onRefresh, or onPullDownToRefresh / onPullUpToRefresh), until
 * onRefreshComplete puts the content back. The mode comes from the layout's ptr:ptrMode
 * (pullFromStart when absent) or from setMode.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** Older names of PULL_FROM_START and PULL_FROM_END. */
		public static Mode PULL_DOWN_TO_REFRESH = Mode.PULL_FROM_START;
		public static Mode PULL_UP_TO_REFRESH = Mode.PULL_FROM_END;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;
	private static final int RESET_DURATION = 200;
	private static final int HEADER_HEIGHT_DP = 60;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private final int mHeaderHeight;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private boolean mRefreshing;
	private boolean mDragging;
	/** The direction of the current pull or refresh: true for the start (down). */
	private boolean mFromStart;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private float mOffset;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("ptrMode".equals(attrs.getAttributeName(i))) {
				int mode = attrs.getAttributeIntValue(i, Mode.PULL_FROM_START.ordinal());
				// manualOnly (4): no pull gestures, as DISABLED.
				mMode = mode >= 0 && mode < Mode.values().length ? Mode.values()[mode] : Mode.DISABLED;
			}
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
				getResources().getDisplayMetrics());
		mRefreshableView = createRefreshableView(context, attrs);
		// The visibility given to this view in a layout is its own: the refreshable view inside is shown.
		mRefreshableView.setVisibility(View.VISIBLE);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeader = new LoadingLayout(context, "下拉刷新");
		mFooter = new LoadingLayout(context, "上拉加载更多");
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.BOTTOM));
		applyOffset(0);
	}

	/** Makes the view that is pulled (a ListView, GridView or ScrollView). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	/** Turns pulling off (DISABLED) or back on (PULL_FROM_START). */
	public void setPullToRefreshEnabled(boolean enable) {
		setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** The "last updated" line shown under the header and footer labels. */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.setSubLabel(label);
		mFooter.setSubLabel(label);
	}

	/** Ends the refresh: the content goes back and the labels are reset. */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setRefreshing(false);
			mFooter.setRefreshing(false);
			animateOffset(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, this stub lets every touch through to the refreshable view, so it can
		// still scroll. The library, with scrolling while refreshing off (its default), takes the
		// move events, so nothing scrolls until the refresh ends.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkForDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	/** Starts a pull once the finger moved past the touch slop toward a permitted, ready end. */
	private void checkForDrag(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				startDrag(true, ev.getY());
			} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				startDrag(false, ev.getY());
			}
		}
	}

	private void startDrag(boolean fromStart, float y) {
		mDragging = true;
		mFromStart = fromStart;
		mLastY = y;
		mOffset = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press that no child took (an empty part of the view) can still start a pull.
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkForDrag(ev);
				return true;
			}
			float offset = mOffset + (ev.getY() - mLastY) / FRICTION;
			mLastY = ev.getY();
			mOffset = mFromStart ? Math.max(0, offset) : Math.min(0, offset);
			applyOffset(mOffset);
			(mFromStart ? mHeader : mFooter).setReleaseReady(Math.abs(mOffset) >= mHeaderHeight);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				return false;
			}
			mDragging = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mHeaderHeight) {
				startRefreshing();
			} else {
				(mFromStart ? mHeader : mFooter).setReleaseReady(false);
				animateOffset(0);
			}
			return true;
		}
		return false;
	}

	private void startRefreshing() {
		mRefreshing = true;
		(mFromStart ? mHeader : mFooter).setRefreshing(true);
		animateOffset(mFromStart ? mHeaderHeight : -mHeaderHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void applyOffset(float offset) {
		mOffset = offset;
		mRefreshableView.setTranslationY(offset);
		mHeader.setTranslationY(offset - mHeaderHeight);
		mFooter.setTranslationY(offset + mHeaderHeight);
	}

	private void animateOffset(final float target) {
		if (!isAttachedToWindow()) {
			applyOffset(target);
			return;
		}
		mRefreshableView.animate().translationY(target).setDuration(RESET_DURATION);
		mHeader.animate().translationY(target - mHeaderHeight).setDuration(RESET_DURATION);
		mFooter.animate().translationY(target + mHeaderHeight).setDuration(RESET_DURATION);
		mOffset = target;
	}

	/** The header or footer: a label ("pull", "release", "refreshing") and the last-updated line. */
	private static final class LoadingLayout extends LinearLayout {
		private final TextView mLabel;
		private final TextView mSubLabel;
		private final String mPullLabel;

		LoadingLayout(Context context, String pullLabel) {
			super(context);
			mPullLabel = pullLabel;
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			mLabel = new TextView(context);
			mLabel.setTextColor(Color.DKGRAY);
			mLabel.setText(pullLabel);
			mSubLabel = new TextView(context);
			mSubLabel.setTextColor(Color.GRAY);
			mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mSubLabel.setVisibility(GONE);
			addView(mLabel);
			addView(mSubLabel);
		}

		void setSubLabel(CharSequence label) {
			mSubLabel.setText(label);
			mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}

		void setReleaseReady(boolean ready) {
			mLabel.setText(ready ? "松开刷新" : mPullLabel);
		}

		void setRefreshing(boolean refreshing) {
			mLabel.setText(refreshing ? "正在刷新…" : mPullLabel);
		}
	}
}
