/*
 * The constructor wraps the target straight away: the target leaves its parent, a new FrameLayout
 * takes its index and layout params, and the target and then the badge go into it. Margins live in
 * fields and are copied onto the badge's FrameLayout params whenever it has them.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge drawn over the top right corner of a target view. The target is put in a
 * FrameLayout in its place in the parent, and the badge is laid over it. Hidden until show().
 */
public class BadgeView extends TextView {
	private final View mTarget;
	private int mMarginH;
	private int mMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		// Hidden until show(); nothing here hides it again.
		setVisibility(View.GONE);
		setGravity(Gravity.CENTER);
		int min = dip(20);
		setMinWidth(min);
		setMinHeight(min);
		// With a null target the badge is not placed in any layout.
		if (target != null) {
			applyTo(target);
		}
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		// A target that has no parent yet (not yet added to a layout) is left alone, and the badge
		// is never placed.
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		// The index and layout params are read before removal so the container takes exactly the
		// target's slot and size.
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		// The container gets a fresh generated id when the target has one, and NO_ID otherwise;
		// the target keeps its own id.
		container.setId(target.getId() == View.NO_ID ? View.NO_ID : ViewCompat.generateViewId());
		group.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Added after the target, so it is drawn above it, in the top right corner.
		container.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		applyMargins();
	}

	/** Distances, in dp, from the target's right and top edges. */
	public void setBadgeMargin(int horizontal, int vertical) {
		mMarginH = dip(horizontal);
		mMarginV = dip(vertical);
		applyMargins();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	private void applyMargins() {
		// Before applyTo has placed the badge it has no FrameLayout params, so margins are only
		// stored and applied later.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.rightMargin = mMarginH;
			lp.topMargin = mMarginV;
			setLayoutParams(lp);
		}
	}

	private int dip(int dp) {
		// Rounds to the nearest pixel: 20 dp at density 1.5 is 30 + 0.5 = 30.5, cast down to 30
		// px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
