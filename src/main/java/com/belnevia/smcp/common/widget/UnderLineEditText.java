/*
 * Draws ruled lines under the text. Each text line gets a line just below its baseline, and more
 * lines follow one line-height apart down to the visible bottom of the box; the text is then drawn
 * on top.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit box ruled like a letter: a line under every text line, down to the bottom of the box.
 */
public class UnderLineEditText extends EditText {
	private final Rect mRect = new Rect();
	private final Paint mPaint = new Paint();

	public UnderLineEditText(Context context) {
		this(context, null);
	}

	public UnderLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// Grey at half alpha (ARGB), drawn with a 1 px stroke.
		mPaint.setColor(0x80808080);
		mPaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		int count = getLineCount();
		int baseline = getLineBounds(0, mRect);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		// Adding the scroll offset keeps the ruling reaching the visible bottom while the text is
		// scrolled.
		int bottom = getHeight() - getPaddingBottom() + getScrollY();
		// Lines under the written text, then on down the empty part of the box.
		for (int i = 0; i < count; i++) {
			baseline = getLineBounds(i, mRect);
			canvas.drawLine(left, baseline + 2, right, baseline + 2, mPaint);
		}
		// Starts one line-height below the last text baseline; the lineHeight > 0 test stops the
		// loop from never advancing.
		for (int y = baseline + lineHeight; lineHeight > 0 && y < bottom; y += lineHeight) {
			canvas.drawLine(left, y + 2, right, y + 2, mPaint);
		}
		// Called last, so the text is painted over the lines.
		super.onDraw(canvas);
	}
}
