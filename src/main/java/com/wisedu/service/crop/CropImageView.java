/*
 * Lets the user choose a rectangle of a bitmap. layoutImage fits the bitmap into the view through
 * mMatrix, records where it lands in mImageRect and places mFrame inside that area, all in view
 * coordinates. On ACTION_DOWN, onTouchEvent decides whether the gesture moves or resizes the
 * frame, and ACTION_MOVE applies that choice while keeping mFrame inside mImageRect. getCropRect
 * maps the frame back to bitmap pixels. layoutImage runs from both setImage and onSizeChanged,
 * because it needs a bitmap and a non-zero size and either may arrive last.
 */
package com.wisedu.service.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop frame over it. Dragging inside the frame moves it,
 * dragging near a corner resizes it; a fixed aspect ratio (aspectX:aspectY) is kept when given.
 */
public class CropImageView extends View {
	private Bitmap mBitmap;
	private int mAspectX, mAspectY;
	private final Matrix mMatrix = new Matrix();
	private final RectF mImageRect = new RectF();
	private final RectF mFrame = new RectF();
	private final Paint mDim = new Paint();
	private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	/**
	 * Chosen on ACTION_DOWN and kept for the rest of the gesture; UP and CANCEL set it back to 0.
	 */
	private int mMode; // 0 none, 1 move, 2 resize
	private float mLastX, mLastY;
	/**
	 * Stays fixed during a resize, so the frame grows or shrinks away from this point.
	 */
	private float mAnchorX, mAnchorY; // corner opposite the one being dragged

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDim.setColor(0x99000000);
		mLine.setColor(Color.WHITE);
		mLine.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp, turned into pixels by the screen density.
		mLine.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
		mBitmap = bitmap;
		mAspectX = aspectX;
		mAspectY = aspectY;
		// layoutImage recentres the frame, so setting an image again drops the user's frame.
		layoutImage();
		invalidate();
	}

	/**
	 * The frame in the bitmap's own pixels.
	 */
	public Rect getCropRect() {
		// Gives view pixels per bitmap pixel. ScaleToFit.CENTER scales both axes alike, so the
		// width ratio serves for both. For example, a 1000 px wide bitmap shown 500 px wide gives
		// 0.5, and a frame edge 50 px right of the image becomes bitmap x 100.
		float scale = mImageRect.width() / mBitmap.getWidth();
		int left = Math.round((mFrame.left - mImageRect.left) / scale);
		int top = Math.round((mFrame.top - mImageRect.top) / scale);
		int right = Math.round((mFrame.right - mImageRect.left) / scale);
		int bottom = Math.round((mFrame.bottom - mImageRect.top) / scale);
		// Clamps to the bitmap so that rounding never reaches past its edges.
		Rect r = new Rect(Math.max(0, left), Math.max(0, top), Math.min(mBitmap.getWidth(), right),
				Math.min(mBitmap.getHeight(), bottom));
		// A frame that collapsed to nothing falls back to the whole bitmap.
		if (r.width() <= 0 || r.height() <= 0) {
			r.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		}
		return r;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/** Fits the bitmap in the view and puts a frame of 4/5 of the image's smaller side in its middle. */
	private void layoutImage() {
		// Without a bitmap or a measured size there is nothing to fit; the other caller repeats
		// this later.
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(mImageRect);
		// The frame starts at 80% of the image. For example, a 500x400 image with aspect 1:1 gives
		// 400x320; since 400/320 is more than 1, w becomes 320, making a 320x320 frame.
		float w = mImageRect.width() * 0.8f, h = mImageRect.height() * 0.8f;
		if (mAspectX > 0 && mAspectY > 0) {
			if (w / h > (float) mAspectX / mAspectY) {
				w = h * mAspectX / mAspectY;
			} else {
				h = w * mAspectY / mAspectX;
			}
		}
		float cx = mImageRect.centerX(), cy = mImageRect.centerY();
		mFrame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		// The same matrix that produced mImageRect draws the bitmap, so the frame and the picture
		// line up.
		canvas.drawBitmap(mBitmap, mMatrix, null);
		mPath.reset();
		// With EVEN_ODD, the area inside both rectangles (the frame) is left out, so only the
		// image around the frame is dimmed.
		mPath.setFillType(Path.FillType.EVEN_ODD);
		mPath.addRect(mImageRect, Path.Direction.CW);
		mPath.addRect(mFrame, Path.Direction.CW);
		canvas.drawPath(mPath, mDim);
		canvas.drawRect(mFrame, mLine);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The 24 dp corner hit zone is converted to pixels.
			float slop = 24 * getResources().getDisplayMetrics().density;
			mMode = 0;
			// Ordered top-left, top-right, bottom-left, bottom-right, so index 3 - i is always the
			// diagonally opposite corner (0 and 3, 1 and 2).
			float[][] corners = { { mFrame.left, mFrame.top }, { mFrame.right, mFrame.top },
					{ mFrame.left, mFrame.bottom }, { mFrame.right, mFrame.bottom } };
			// The first corner within the slop wins, which matters when a small frame puts two
			// corners in reach.
			for (int i = 0; i < 4; i++) {
				if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) {
					mMode = 2;
					mAnchorX = corners[3 - i][0];
					mAnchorY = corners[3 - i][1];
					break;
				}
			}
			// Corners are tested first, so a touch near a corner but inside the frame resizes
			// rather than moves.
			if (mMode == 0 && mFrame.contains(x, y)) {
				mMode = 1;
			}
			mLastX = x;
			mLastY = y;
			// Returning false on DOWN means the view gets no further events for that gesture.
			return mMode != 0;
		case MotionEvent.ACTION_MOVE:
			if (mMode == 1) {
				moveFrame(x - mLastX, y - mLastY);
			} else if (mMode == 2) {
				resizeFrame(x, y);
			}
			// The last point is kept for every move, so moveFrame always gets the step since the
			// previous event.
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void moveFrame(float dx, float dy) {
		// Limits the step so that no edge passes the image. For example, if the frame is 10 px
		// right of the image's left edge and dx is -30, dx becomes -10.
		dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
		dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
		mFrame.offset(dx, dy);
	}

	private void resizeFrame(float x, float y) {
		// The frame never gets smaller than 32 dp on a side.
		float min = 32 * getResources().getDisplayMetrics().density;
		// The finger is clamped to the image before the size is measured from the anchor.
		x = Math.max(mImageRect.left, Math.min(mImageRect.right, x));
		y = Math.max(mImageRect.top, Math.min(mImageRect.bottom, y));
		// When an aspect ratio is set, the larger side is cut to fit it, so the frame never
		// reaches past the finger on either axis.
		float w = Math.max(min, Math.abs(x - mAnchorX));
		float h = Math.max(min, Math.abs(y - mAnchorY));
		if (mAspectX > 0 && mAspectY > 0) {
			if (w / h > (float) mAspectX / mAspectY) {
				w = h * mAspectX / mAspectY;
			} else {
				h = w * mAspectY / mAspectX;
			}
		}
		// Puts the frame on the finger's side of the anchor, so dragging past the anchor flips the
		// frame over it.
		float left = x < mAnchorX ? mAnchorX - w : mAnchorX;
		float top = y < mAnchorY ? mAnchorY - h : mAnchorY;
		RectF next = new RectF(left, top, left + w, top + h);
		// A size that would leave the image (for example one enlarged to the minimum near an edge)
		// is dropped, and the old frame stays.
		if (mImageRect.contains(next)) {
			mFrame.set(next);
		}
	}
}
