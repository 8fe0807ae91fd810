/*
 * Stand-in for the Baidu map SDK (com.baidu.*): something drawn over the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	/** Draws the overlay on the map; the base overlay draws nothing. */
	void draw(Canvas canvas, MapView mapView) {
	}
}
