/*
 * An AdapterView with no view recycling: on every data or adapter change, fillChildren drops all
 * children and asks the adapter for every item anew. onLayout places the items side by side,
 * shifted left by mScrollX. mScrollX stays between 0 and mMaxX, the amount by which the row is
 * wider than its inner width. Drags move it directly, and flings hand it to a Scroller that
 * computeScroll reads each frame; every change ends in requestLayout. dispatchTouchEvent feeds
 * touches to a GestureDetector before normal dispatch, so children still get them.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A one-row list that scrolls sideways (the visitor strips of the circle, post and user pages).
 * Every item of the adapter is made once the data is set and laid out left to right; a drag or
 * fling scrolls the row, a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mScrollX = 0;
	private int mMaxX = 0;
	private boolean mDataChanged = true;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	/**
	 * A data change keeps the scroll position; an invalidation also sends the row back to the
	 * start.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mScrollX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling on the spot.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Once the finger moves, a scrolling parent must not take over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is positive when the finger moves left, which moves the content left,
				// so it adds to mScrollX.
				scrollRowTo(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling (negative velocity) must raise
				// mScrollX; the fling is bounded to 0..mMaxX and has no vertical range.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				ViewCompat.postInvalidateOnAnimation(HorizontalListView.this);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Hit test in this view's coordinates; the child index is the item position
				// because every item is a child.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						OnItemClickListener listener = getOnItemClickListener();
						if (listener != null) {
							playSoundEffect(android.view.SoundEffectConstants.CLICK);
							listener.onItemClick(HorizontalListView.this, child, i, mAdapter.getItemId(i));
						}
						return true;
					}
				}
				// Taps outside any item are not consumed.
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter always starts at the left end.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken as offered, whatever the mode; the row does not size itself to its items.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Children must exist before they can be measured, so a pending data change is filled here
		// already.
		if (mDataChanged) {
			fillChildren();
		}
		// An exact height is passed on to the children minus padding. Otherwise children pick
		// their own height and the row wraps the tallest: items 40 and 56 px high with 4 px
		// padding on each side give 64.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Unlimited width lets each child keep its natural width, however many there are.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			int wanted = tallest + getPaddingTop() + getPaddingBottom();
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	private void fillChildren() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A layout can come without a fresh measure, so children are also filled and measured
		// here, with no height limit.
		if (mDataChanged) {
			fillChildren();
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
		}
		// Takes up the point a running fling has reached before placing the children.
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}
		int x = getPaddingLeft() - mScrollX;
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + h);
			x += w;
			total += w;
		}
		// Furthest scroll: three 100 px items in a 250 px row with no padding give 300 - 250 = 50;
		// a row that fits gives 0.
		mMaxX = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		// After the data shrinks, the old offset can be past the end, so it is cut back and laid
		// out again.
		if (mScrollX > mMaxX) {
			mScrollX = mMaxX;
			requestLayout();
		}
		// Keeps frames coming while a fling runs; each frame runs computeScroll.
		if (!mScroller.isFinished()) {
			ViewCompat.postInvalidateOnAnimation(HorizontalListView.this);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollRowTo(mScroller.getCurrX());
		}
	}

	private void scrollRowTo(int x) {
		// Clamped to the row: with mMaxX 50, asking for 70 gives 50 and -10 gives 0; an unchanged
		// value skips the layout pass.
		int clamped = Math.max(0, Math.min(x, mMaxX));
		if (clamped != mScrollX) {
			mScrollX = clamped;
			requestLayout();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mGesture.onTouchEvent(ev);
		// The non-short-circuit OR makes the children get the event even when the detector used
		// it.
		return handled | super.dispatchTouchEvent(ev);
	}
}
