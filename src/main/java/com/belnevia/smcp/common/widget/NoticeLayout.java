/*
 * A FrameLayout that lets the user drag one child, the view with id dragLayout, up and down with
 * ViewDragHelper, and places that child itself in onLayout at a stored top offset. Touch events go
 * to the helper, whose callback records each new top, limits downward travel, and on release
 * settles the view either back at the top padding or fully above it. computeScroll drives that
 * settle frame by frame. When the helper goes idle after a release that chose collapse, the
 * registered PanelSlideListener is told, and setSmoothSlideViewToHead puts the view back at the
 * top.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belnevia.smcp.R;

public class NoticeLayout extends FrameLayout {

    /**
     * Result of the last release. onViewDragStateChanged reports a collapse only when this is
     * COLLAPSED, and only setSmoothSlideViewToHead or an expanding release sets it back.
     */
    private PanelState panelState = PanelState.EXPANDED;
    /**
     * Current y of dragLayout in pixels. onLayout reads it, so each drag update survives the
     * relayout it triggers; it is negative while the view is pulled above the top.
     */
    private int top;
    private ViewDragHelper dragHelper;
    private View dragLayout;
    /**
     * Set to this layout's height on every layout; it is the divisor for dragOffset and the range
     * reported to the helper.
     */
    private int dragRange;
    /**
     * top divided by dragRange, e.g. a top of -60 with a 400 px height gives -0.15.
     */
    private float dragOffset;

    private PanelSlideListener panelSlideListener;

    public NoticeLayout(Context context) {
        super(context);
        init(context);
    }

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoticeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        dragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
        // Minimum fling speed of 400 dp per second, converted to pixels; with density 2 that is
        // 800 px/s.
        dragHelper.setMinVelocity(400 * density);
    }

    @Override
    protected void onFinishInflate() {
        // Found once after inflation. onLayout and the drag callback use it without a null check,
        // so the inflated content must contain this id.
        dragLayout = findViewById(R.id.dragLayout);
    }

    /**
     * Sets the state and position directly and relies on the next onLayout to place the view at y
     * 0.
     */
    public void setSmoothSlideViewToHead() {
        panelState = PanelState.EXPANDED;
        top = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("NoticeLayout", "onMeasure" + widthMeasureSpec + "+" + heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(
                ViewCompat.resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
                ViewCompat.resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentViewHeight = getHeight();
        this.dragRange = parentViewHeight;
        View child = dragLayout;
        // Only dragLayout is positioned, spanning x 0 to r and from top down by its measured
        // height.
        child.layout(0, top, r, top + child.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased by one step; posting another frame keeps
        // it going until the helper reports it is finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here once the helper has started
        // handling it.
        return true;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only dragLayout can be captured; touches on other children never start a drag.
            return child == dragLayout;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                                          int dx, int dy) {
            // The new top must be stored before requestLayout, because onLayout repositions the
            // child from this field rather than from the helper's offset.
            NoticeLayout.this.top = top;
            NoticeLayout.this.dragOffset = (float) top / dragRange;
            Log.i("NoticeLayout", "onViewPositionChanged:" + "left:" + left + ",top:"
                    + top + ",dx:" + dx + ",dy:" + dy + ",dragOffset:"
                    + dragOffset);
            requestLayout();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Lowest allowed top: with a height of 400, a child 100 tall and bottom padding 0,
            // this is 300. There is no upper limit, so the view can be dragged above the layout.
            int bottomBound = getHeight() - dragLayout.getHeight()
                    - dragLayout.getPaddingBottom();
            return Math.min(top, bottomBound);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.i("NoticeLayout", "onViewReleased:" + "xvel:" + xvel + ",yvel:" + yvel + ",dragOffset:" + dragOffset);
            // Hide above the top unless flung down or only dragged up a little
            int top = getPaddingTop() - dragLayout.getHeight();
            panelState = PanelState.COLLAPSED;
            // Any upward velocity collapses the panel regardless of distance. With zero velocity
            // the threshold applies: a top of -60 out of 400 (-0.15) expands, while -100 (-0.25)
            // collapses.
            if (yvel > 0 || (yvel == 0 && dragOffset > -0.2f)) {
                panelState = PanelState.EXPANDED;
                top = getPaddingTop();
            }
            // Starts an animated settle toward the chosen top, keeping the current left;
            // postInvalidate makes computeScroll run.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            postInvalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper treat vertical movement as a drag it may capture.
            return dragRange;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            Log.d("NoticeLayout", "onViewDragStateChanged:" + state);
            // Fires each time the helper becomes idle while the last release chose collapse.
            if (state == ViewDragHelper.STATE_IDLE && panelSlideListener != null && panelState == PanelState.COLLAPSED) {
                panelSlideListener.onPanelCollapsed();
            }
            super.onViewDragStateChanged(state);
        }

    }

    /**
     * Only one listener is held; a later call replaces it, and null stops the callback.
     */
    public void setPanelSlideListener(PanelSlideListener panelSlideListener) {
        this.panelSlideListener = panelSlideListener;
    }

    public interface PanelSlideListener {

        void onPanelCollapsed();

    }

    private enum PanelState {
        EXPANDED, COLLAPSED
    }

}
