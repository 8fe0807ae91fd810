/*
 * Stand-in for the Baidu map SDK (com.baidu.*): the "my location" overlay. The app gives it no
 * location data, so it draws nothing.
 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(MapView mapView) {
	}
}
