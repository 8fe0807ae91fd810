/*
 * Displays a drawable through two matrices. mBaseMatrix fits the image into the padded view, and
 * mSuppMatrix holds the user's zoom and pan on top of it. Both gesture detectors change only
 * mSuppMatrix, then call applyMatrix, which moves it back so no gap shows at the edges and pushes
 * the product of the two matrices to ImageView. A new image or a new size goes through
 * resetMatrix, which clears the zoom. onTouchEvent also decides, event by event, whether the
 * parent may take the touch.
 */
package com.wisedu.service.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view, zooms with a pinch or a double tap (1x to 4x) and
 * pans a zoomed image with a drag. While the image can still pan in the drag's direction the
 * parent (a ViewPager) is kept from taking the touch.
 */
public class PhotoView extends ImageView {
	/**
	 * The zoom is measured on mSuppMatrix, so it is relative to the fitted size, where 1 means
	 * fitted.
	 */
	private static final float MAX_SCALE = 4f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Goes to super, because this class's own setScaleType ignores every call.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// Keeps the result between 1 and MAX_SCALE. For example, at scale 3 a factor of
				// 1.5 would give 4.5, so the factor becomes 4/3 and the scale ends at 4.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				// Scaling about the focus point keeps the spot under the fingers in place.
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector delivers scroll and double-tap only after onDown has returned
				// true.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// While a pinch is running, the fingers' movement is not also taken as a pan.
				if (!mScaleDetector.isInProgress()) {
					// The scroll distances are positive when the finger moves left or up, so they
					// are negated to move the image with the finger.
					mSuppMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Toggles the zoom: below 2 it goes to 2, otherwise back to 1. For example, 3 goes
				// to 1, and 1.5 goes to 2 about the tap point.
				float target = scale < 2f ? 2f : 1f;
				mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// This fires only once a double tap has been ruled out, and turns the tap into a
				// normal click.
				return performClick();
			}
		});
	}

	/**
	 * Shows the slices of one image (from top to bottom) as a single picture.
	 */
	public void setSplitedBitmaps(Bitmap[] bitmaps) {
		// The slices are wrapped in one drawable, so zoom and pan treat them as one image.
		setImageDrawable(new SlicesDrawable(bitmaps));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every way of setting an image resets the matrices, so each new image starts fitted and
		// unzoomed.
		resetMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// always MATRIX: the fit is done by resetMatrix
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a drawable there is nothing to zoom, and ImageView handles the touch.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Both detectors see every event; the scale detector goes first, so isInProgress is
		// current for onScroll.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// 1.01 allows for float error at the fitted scale. A second finger always keeps the
			// touch for the pinch.
			boolean keep = getScale() > 1.01f || event.getPointerCount() > 1;
			if (keep && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getHistorySize() > 0) {
				// dx is the move since the previous sample of this event; positive means the
				// finger moves right.
				float dx = event.getX() - event.getHistoricalX(0);
				RectF r = displayRect();
				// atLeft means the left edge already shows (within half a pixel), so dragging
				// right cannot pan further and the parent may take the drag.
				boolean atLeft = r.left >= -0.5f;
				boolean atRight = r.right <= getWidth() + 0.5f;
				if (event.getPointerCount() == 1 && ((dx > 0 && atLeft) || (dx < 0 && atRight))) {
					keep = false;
				}
			}
			// Runs on every event, so the parent's permission follows the current edge state.
			getParent().requestDisallowInterceptTouchEvent(keep);
		}
		// Always claims the touch so that the detectors keep receiving the gesture.
		return true;
	}

	private float getScale() {
		// mSuppMatrix only scales uniformly and translates, so MSCALE_X is the zoom factor.
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF displayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			mRect.setEmpty();
		} else {
			// Maps the drawable's intrinsic bounds through base and then supp. The result is the
			// shared mRect, which the next call overwrites.
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
		}
		return mRect;
	}

	/** Fits the image in the view, centred, and drops any zoom. */
	private void resetMatrix() {
		if (mSuppMatrix == null) {
			return; // called from ImageView's constructor, before the fields are set
		}
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// Drawables without a positive intrinsic size leave mBaseMatrix as identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + vw, getPaddingTop() + vh);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		// Runs even when nothing could be fitted, so ImageView always gets the current matrix.
		applyMatrix();
	}

	/** Keeps the image on screen (centred along a side smaller than the view) and shows it. */
	private void applyMatrix() {
		RectF r = displayRect();
		if (getDrawable() != null) {
			float dx = 0, dy = 0;
			int w = getWidth(), h = getHeight();
			// A side no bigger than the view is centred. For example, with a 1080 px view and an
			// image 540 px wide at left 100, dx = 270 - 100 = 170.
			if (r.width() <= w) {
				dx = (w - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < w) {
				dx = w - r.right;
			}
			if (r.height() <= h) {
				dy = (h - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < h) {
				dy = h - r.bottom;
			}
			// A post-translation works in view pixels, because mSuppMatrix is applied after the
			// base fit.
			mSuppMatrix.postTranslate(dx, dy);
		}
		// Rebuilt after the correction, so what is shown includes it.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/** Draws the slices one under the other, as tall as their heights added up. */
	private static class SlicesDrawable extends Drawable {
		/**
		 * mWidth is the widest slice and mHeight the sum of the slice heights; null slices count
		 * for nothing.
		 */
		private final Bitmap[] mBitmaps;
		private int mWidth, mHeight;

		SlicesDrawable(Bitmap[] bitmaps) {
			// A null array gives a 0x0 drawable, which resetMatrix does not fit.
			mBitmaps = bitmaps == null ? new Bitmap[0] : bitmaps;
			for (Bitmap b : mBitmaps) {
				if (b != null) {
					mWidth = Math.max(mWidth, b.getWidth());
					mHeight += b.getHeight();
				}
			}
		}

		@Override
		public void draw(Canvas canvas) {
			int top = 0;
			for (Bitmap b : mBitmaps) {
				if (b != null) {
					// Every slice is drawn at x 0, so slices narrower than the widest are
					// left-aligned.
					canvas.drawBitmap(b, 0, top, null);
					top += b.getHeight();
				}
			}
		}

		@Override
		public int getIntrinsicWidth() {
			return mWidth;
		}

		@Override
		public int getIntrinsicHeight() {
			return mHeight;
		}

		/**
		 * Alpha and colour filters have no effect on this drawable.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
