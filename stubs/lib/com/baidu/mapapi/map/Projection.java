/*
 * Stand-in for the Baidu map SDK (com.baidu.*): converts screen pixels of the map view to points.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

	GeoPoint fromPixels(int x, int y);
}
