/*
 * Adds detection of a mostly horizontal drag to a LinearLayout and, when the finger lifts, reports
 * through FlingListener how far it moved left from the down point. onInterceptTouchEvent takes the
 * gesture from the children once a move passes the touch slop horizontally but not vertically.
 * onTouchEvent then tracks the offset and calls onFling on ACTION_UP. Both methods share the
 * pointer, position and touch-state fields, so the state set during interception carries into
 * onTouchEvent.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class TouchLayout extends LinearLayout {

	// 滚动基准最小距离
	private int mTouchSlop;

	private static final int INVALID_POINTER = -1;
	private int mActivePointerId = INVALID_POINTER;

	private float mLastMotionX;
	private float mLastMotionY;
	private float mFirstMotionX;
	private float mFirstMotionY;

	private float mTouchXOffset;

	/**
	 * NONE until a horizontal drag is recognised, then NORMAL until up or cancel.
	 */
	private int mTouchState = TOUCH_STATE_NONE;
	// 不处理touch值
	private static final int TOUCH_STATE_NONE = 0;
	// 正常状态
	private static final int TOUCH_STATE_NORMAL = 1;

	private VelocityTracker mVelocityTracker;

	private FlingListener mFlingListener;

	/**
	 * 滑动监听
	 */
	public interface FlingListener {
		void onFling(float x);
	}

	public TouchLayout(Context context) {
		this(context, null);
	}

	public TouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * 截取是否滑动事件，仅处理左右滑动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		final int action = ev.getAction();
		// Once a drag is recognised, every later move is intercepted at once and skips the
		// tracking below.
		if (action == MotionEvent.ACTION_MOVE
				&& mTouchState != TOUCH_STATE_NONE) {
			return true;
		}
		acquireVelocityTrackerAndAddMovement(ev);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			// The down point is kept as the fixed origin that onTouchEvent measures mTouchXOffset
			// against.
			mFirstMotionX = mLastMotionX = x;
			mFirstMotionY = mLastMotionY = y;
			mActivePointerId = ev.getPointerId(0);
			mTouchState = TOUCH_STATE_NONE;
			break;
		}

		case MotionEvent.ACTION_MOVE:
			final int activePointerIndex = ev
					.findPointerIndex(mActivePointerId);
			final float x = ev.getX(activePointerIndex);
			final float y = ev.getY(activePointerIndex);
			// Example with a slop of 16: a move of 30 px in x and 10 px in y sets NORMAL and takes
			// the gesture, while 30 by 20 claims nothing and leaves the drag with the children.
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);
			boolean xMoved = xDiff > mTouchSlop;
			boolean yMoved = yDiff > mTouchSlop;

			if (xMoved || yMoved) {
				Log.v("dsd", "---------------xMoved-----------:" + xMoved
						+ " yMoved:" + yMoved);
				if (xMoved && !yMoved) {
					mTouchState = TOUCH_STATE_NORMAL;
					mLastMotionX = x;
					mTouchXOffset = 0;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_NONE;
			mActivePointerId = INVALID_POINTER;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;

		}

		intercept = mTouchState != TOUCH_STATE_NONE;
		return intercept;
	}

	/**
	 * 不响应竖向滑动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Always returns true so this view keeps receiving the whole gesture, even when no child
		// handled ACTION_DOWN.
		acquireVelocityTrackerAndAddMovement(ev);
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mActivePointerId = ev.getPointerId(0);
			break;

		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_NONE) {
				final int index = ev.findPointerIndex(mActivePointerId);
				// Uses the same horizontal-only test as interception, for touches that reach this
				// view directly because no child took the down event.
				if ((int) Math.abs(ev.getX(index) - mLastMotionX) > mTouchSlop
						&& (int) Math.abs(ev.getY(index) - mLastMotionY) <= mTouchSlop) {
					mTouchState = TOUCH_STATE_NORMAL;
				}
			}
			if (mTouchState == TOUCH_STATE_NORMAL) {
				final int activePointerIndex = ev
						.findPointerIndex(mActivePointerId);
				final float x = ev.getX(activePointerIndex);
				// The value is positive when the finger moved left: down at x=300 and now at x=120
				// gives 180, and a rightward drag gives a negative value.
				mTouchXOffset = mFirstMotionX - x;
				mLastMotionX = x;
				Log.v("dsd", "---------------deltaX-----------:" + mTouchXOffset);
			}
			break;

		case MotionEvent.ACTION_UP:
			// onFling fires only for a recognised horizontal drag; taps, vertical drags and
			// cancels report nothing.
			if (mTouchState == TOUCH_STATE_NORMAL && mFlingListener != null) {
				mFlingListener.onFling(mTouchXOffset);
			}
			mTouchState = TOUCH_STATE_NONE;
			mActivePointerId = INVALID_POINTER;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_NONE;
			mActivePointerId = INVALID_POINTER;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}

		return true;
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			// When the active pointer lifts, tracking moves to the other of the first two
			// pointers. mFirstMotionX is left unchanged, so the offset stays relative to the
			// original down point.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionX = ev.getX(newPointerIndex);
			mLastMotionY = ev.getY(newPointerIndex);
			mActivePointerId = ev.getPointerId(newPointerIndex);
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
		}
	}

	private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
		if (mVelocityTracker == null) {

			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	public void setFlingListener(FlingListener flingListener) {
		this.mFlingListener = flingListener;
	}
}
