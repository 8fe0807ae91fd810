/*
 * Stand-in for the Baidu map SDK (com.baidu.*): the map view, usable in layout XML. No map tiles
 * are drawn (the map service is not rebuilt): it shows a plain placeholder (a light grid), its
 * overlays (markers at their points), and child views placed at their MapView.LayoutParams
 * point. Pixels and points are related by a flat projection around the centre, at
 * 256 * 2^zoom pixels per 360 degrees.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final int GRID = 64;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Paint gridPaint = new Paint();
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE0));
		gridPaint.setColor(Color.rgb(0xD6, 0xD0, 0xC4));
	}

	/**
	 * No zoom buttons are shown here whatever the argument; in the SDK, true adds the built-in
	 * zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public GeoPoint fromPixels(int x, int y) {
				double perPixel = degreesPerPixel();
				double lon = center.getLongitudeE6() / 1E6 + (x - getWidth() / 2.0) * perPixel;
				double lat = center.getLatitudeE6() / 1E6 - (y - getHeight() / 2.0) * perPixel;
				return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
			}
		};
	}

	/** Redraws overlays and re-places child views. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Nothing is paused here; the SDK's MapView pauses its map rendering when the activity pauses.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Only the overlays are dropped here; the SDK's destroy frees the map's resources.
	 */
	public void destroy() {
		overlays.clear();
	}

	void setCenter(GeoPoint point) {
		center = point;
		refresh();
	}

	float setZoom(float level) {
		zoom = Math.max(3, Math.min(19, level));
		refresh();
		return zoom;
	}

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	Point toPixels(GeoPoint p) {
		double perPixel = degreesPerPixel();
		int x = (int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / 1E6 / perPixel);
		int y = (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / 1E6 / perPixel);
		return new Point(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int x = 0; x < getWidth(); x += GRID) {
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}
		for (int y = 0; y < getHeight(); y += GRID) {
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			ViewGroup.LayoutParams vlp = child.getLayoutParams();
			if (vlp instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) vlp;
				if (lp.point != null) {
					Point p = toPixels(lp.point);
					x = p.x;
					y = p.y;
				}
				x += lp.x;
				y += lp.y;
				if (lp.alignment == LayoutParams.BOTTOM_CENTER) {
					x -= w / 2;
					y -= h;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
	}

	/** A child placed at a point of the map (plus x, y pixels), aligned by its corner or bottom centre. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = 51;
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
