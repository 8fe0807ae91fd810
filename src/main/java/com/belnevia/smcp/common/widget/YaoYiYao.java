/*
 * Splits a view into two halves whose children play paired slide-in or slide-out animations and
 * then report the result through OnActionListener. start shows the view and runs the in
 * animations, and stop runs the out animations. Only the right-side animations have this view as
 * listener: their start sets mAction to 1 for in or 2 for out. Their end posts a message that
 * hands mAction to the listener 500 ms later. The view hides itself after the out animation and
 * consumes all touches while shown.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belnevia.smcp.R;

public class YaoYiYao extends ViewGroup implements Animation.AnimationListener {

    public static interface OnActionListener {
        void onActionChanged(int action);
    }

    private View mLeftView;
    private View mRightView;

    private Animation leftOut;
    private Animation rightOut;
    private Animation leftIn;
    private Animation rightIn;
    private int mAction;
    /**
     * Reads mAction when the delayed message arrives and resets it to 0 after notifying; without a
     * listener the value stays as it was.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mOnActionListener != null) {
                mOnActionListener.onActionChanged(mAction);
                mAction = 0;
            }
        }
    };
    private OnActionListener mOnActionListener;

    public YaoYiYao(Context context) {
        this(context, null);
    }

    public YaoYiYao(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YaoYiYao(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.among_land_yao_yiyao_left, this);
        inflater.inflate(R.layout.among_land_yao_yiyao_right, this);

        mLeftView = findViewById(R.id.among_land_boy);
        mRightView = findViewById(R.id.among_land_girl);

        leftIn = AnimationUtils.loadAnimation(context, R.anim.shake_left_in);
        leftOut = AnimationUtils.loadAnimation(context, R.anim.shake_left_out);
        rightIn = AnimationUtils.loadAnimation(context, R.anim.shake_right_in);
        rightOut = AnimationUtils.loadAnimation(context, R.anim.shake_right_out);

        rightIn.setAnimationListener(this);
        rightOut.setAnimationListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void start() {
        setVisibility(VISIBLE);
        mLeftView.startAnimation(createAnimation(1));
        mRightView.startAnimation(createAnimation(2));
    }

    public void stop() {
        mLeftView.startAnimation(createAnimation(3));
        mRightView.startAnimation(createAnimation(4));
    }

    // 1: left in, 2: right in, 3: left out, 4: right out
    private Animation createAnimation(int action) {
        // Returns the shared instance loaded in init, not a new one, and start and stop pass only
        // 1 to 4. The 1000 ms duration overrides the resource's value, and turning fill-after off
        // returns the views to their laid-out positions when the animation ends.
        Animation animation = null;
        switch (action) {
            case 1:
                animation = leftIn;
                break;
            case 2:
                animation = rightIn;
                break;
            case 3:
                animation = leftOut;
                break;
            case 4:
                animation = rightOut;
                break;

            default:
                break;
        }
        animation.setDuration(1000);
        animation.setFillAfter(false);
        return animation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        // Each dimension is the larger child's size plus padding. For example, children of 200x100
        // and 180x120 with 10 px padding on every side give 220 by 140 before resolveSize applies
        // the parent's limits.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childRight = child.getMeasuredWidth();
                int childBottom = child.getMeasuredHeight();
                maxWidth = Math.max(maxWidth, childRight);
                maxHeight = Math.max(maxHeight, childBottom);
            }
        }

        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        setMeasuredDimension(
                resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean b, int l, int t, int r, int b1) {
        // The two views split the width and take the full height, ignoring padding and measured
        // sizes; for a width of 721 the left gets 360 px and the right 361 px.
        int width = r - l;
        int height = b1 - t;
        int halfWidth = width >> 1;
        mLeftView.layout(0, 0, halfWidth, height);
        mRightView.layout(halfWidth, 0, width, height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Requiring this type makes addView convert other params through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof YaoYiYao.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new YaoYiYao.LayoutParams(p);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs for both rightIn and rightOut, and a message is sent each time. On rightOut the
        // view is hidden at once, before the delayed listener call.
        handler.sendEmptyMessageDelayed(0, 500);
        if (animation == rightOut) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == rightIn) {
            mAction = 1;
        } else if (animation == rightOut) {
            mAction = 2;
        }
    }

    /**
     * 1 once an in animation has started, 2 once an out animation has started, and 0 after the
     * listener has been notified.
     */
    public int getAction() {
        return mAction;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

}
