/*
 * Stand-in for the Baidu map SDK (com.baidu.*): an overlay of marked points; the subclass gives
 * the items (size, createItem) and each is drawn as the marker with its bottom centre on the
 * point.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (marker == null) {
			return;
		}
		int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 24;
		int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 24;
		for (int i = 0; i < size(); i++) {
			Item item = createItem(i);
			if (item == null || item.point == null) {
				continue;
			}
			Point p = mapView.toPixels(item.point);
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			marker.draw(canvas);
		}
	}
}
