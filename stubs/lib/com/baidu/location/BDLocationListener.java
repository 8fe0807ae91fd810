/*
 * Stand-in for the Baidu location SDK (com.baidu.location): receives location fixes (and
 * point-of-interest fixes, which the stand-in does not make).
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
