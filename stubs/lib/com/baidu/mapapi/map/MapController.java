/*
 * Stand-in for the Baidu map SDK (com.baidu.*): moves and zooms a MapView (animateTo moves at
 * once).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public float setZoom(float zoom) {
		return mapView.setZoom(zoom);
	}
}
