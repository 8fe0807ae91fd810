/*
 * Places children in wrapping rows. onMeasure and onLayout walk the children with the same wrap
 * test, so the rows placed in onLayout match the size that was measured. Children must carry
 * MarginLayoutParams, which the generate and check overrides guarantee.
 */
package com.wisedu.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child no longer fits
 * the width. Each row is as high as its tallest child; margins are honoured.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every child stays in one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the full width, not against the space left in its
			// row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x > 0 keeps a row from being left empty: a child wider than the limit still takes a
			// row of its own. For example, with maxWidth 300 and three children 120 wide, the
			// third reaches 360 and starts row two.
			if (x > 0 && x + cw > maxWidth) {
				height += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += cw;
			// usedWidth ends as the widest row, which becomes the wanted width.
			usedWidth = Math.max(usedWidth, x);
			rowHeight = Math.max(rowHeight, ch);
		}
		// The last row is added here, since only a wrap adds one inside the loop.
		height += rowHeight;
		// resolveSize gives the spec's size under EXACTLY, caps the wanted size under AT_MOST, and
		// gives the wanted size under UNSPECIFIED.
		int w = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right limit is in the layout's own coordinates, inside the padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The same wrap test as onMeasure, measured from the left padding instead of 0.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			// Each child sits inside its slot, moved in by its left and top margins.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			rowHeight = Math.max(rowHeight, ch);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params default to wrap_content in both directions.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Guarantees the MarginLayoutParams cast in onMeasure and onLayout.
		return p instanceof MarginLayoutParams;
	}
}
