/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib): a view that holds the content
 * ("above") and a menu ("behind") at its left or right edge. Showing the menu slides the content
 * aside so the menu shows, leaving behindOffset pixels of content in view; toggle, showMenu and
 * showContent switch, and in TOUCHMODE_FULLSCREEN a sideways drag on the content opens or
 * closes it (not starting on an ignored view). A tap on the content while the menu shows closes
 * the menu. The uncovered menu is dimmed by the fade degree while closed, and the shadow drawable
 * is drawn along the content's edge.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_DURATION = 250;

	private final FrameLayout mAbove;
	private final FrameLayout mBehind;
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	private boolean mMenuShowing;

	private boolean mDragging;
	private boolean mDownOnIgnored;
	private float mDownX;
	private float mDownY;
	private float mLastX;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mFadePaint.setColor(Color.BLACK);
		setWillNotDraw(false);
	}

	/** Sets the content view (the view above the menu). */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Sets the menu view (the view behind the content). */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** LEFT or RIGHT: the edge the menu is at. */
	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		mMode = mode;
		requestLayout();
		setOpen(mMenuShowing, false);
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** How many pixels of the content stay in view while the menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getContext().getResources().getDimension(resId));
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = (int) getContext().getResources().getDimension(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/** The shadow drawn beside the content when the menu is on the right; null uses the main one. */
	public void setSecondaryShadowDrawable(Drawable d) {
		mSecondaryShadowDrawable = d;
		invalidate();
	}

	/** How much (0 to 1) the uncovered menu is dimmed while the content covers it. */
	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
		}
		mFadeDegree = degree;
		invalidate();
	}

	/** A drag that starts on this view never moves the menu. */
	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		setOpen(true, true);
	}

	public void showContent() {
		setOpen(false, true);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/** The content's x offset when the menu shows. */
	private int openOffset() {
		return mMode == LEFT ? menuWidth() : -menuWidth();
	}

	private void setOpen(boolean open, boolean animate) {
		mMenuShowing = open;
		float target = open ? openOffset() : 0;
		mAbove.animate().cancel();
		if (animate && getWidth() > 0 && isAttachedToWindow()) {
			mAbove.animate().translationX(target).setDuration(ANIMATION_DURATION)
					.setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(android.animation.ValueAnimator animation) {
							invalidate();
						}
					});
		} else {
			mAbove.setTranslationX(target);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = Math.max(0, width - mBehindOffset);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mAbove.layout(0, 0, width, height);
		int menuWidth = mBehind.getMeasuredWidth();
		if (mMode == LEFT) {
			mBehind.layout(0, 0, menuWidth, height);
		} else {
			mBehind.layout(width - menuWidth, 0, width, height);
		}
		if (!mDragging && mAbove.getAnimation() == null) {
			mAbove.setTranslationX(mMenuShowing ? openOffset() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = mAbove.getTranslationX();
		if (x == 0) {
			return;
		}
		int height = getHeight();
		int left = (int) x;
		int right = (int) x + getWidth();
		float open = menuWidth() == 0 ? 1 : Math.min(1, Math.abs(x) / menuWidth());
		if (mFadeDegree > 0) {
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - open)));
			if (mMode == LEFT) {
				canvas.drawRect(0, 0, left, height, mFadePaint);
			} else {
				canvas.drawRect(right, 0, getWidth(), height, mFadePaint);
			}
		}
		Drawable shadow = mMode == RIGHT && mSecondaryShadowDrawable != null ? mSecondaryShadowDrawable
				: mShadowDrawable;
		if (shadow != null && mShadowWidth > 0) {
			if (mMode == LEFT) {
				shadow.setBounds(new Rect(left - mShadowWidth, 0, left, height));
			} else {
				shadow.setBounds(new Rect(right, 0, right + mShadowWidth, height));
			}
			shadow.draw(canvas);
		}
	}

	private boolean onIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View v : mIgnoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	private boolean onContent(float x) {
		float left = mAbove.getTranslationX();
		return x >= left && x < left + getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mDownOnIgnored = onIgnoredView(ev);
			// While the menu shows, the content only closes it.
			return mMenuShowing && onContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (mTouchModeAbove == TOUCHMODE_NONE || mDownOnIgnored) {
				return false;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				boolean towardOpen = mMode == LEFT ? dx > 0 : dx < 0;
				if (towardOpen != mMenuShowing) {
					mDragging = true;
					mLastX = ev.getX();
				}
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mMenuShowing && onContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				float dx = ev.getX() - mDownX;
				if (mTouchModeAbove != TOUCHMODE_NONE && !mDownOnIgnored && Math.abs(dx) > mTouchSlop) {
					mDragging = true;
				} else {
					return true;
				}
			}
			float x = mAbove.getTranslationX() + ev.getX() - mLastX;
			mLastX = ev.getX();
			int open = openOffset();
			x = open > 0 ? Math.max(0, Math.min(open, x)) : Math.min(0, Math.max(open, x));
			mAbove.animate().cancel();
			mAbove.setTranslationX(x);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				int width = menuWidth();
				setOpen(width > 0 && Math.abs(mAbove.getTranslationX()) > width / 2f, true);
			} else if (mMenuShowing && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}
