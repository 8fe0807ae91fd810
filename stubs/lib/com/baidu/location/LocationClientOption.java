/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options of a LocationClient. The
 * stand-in's location comes from a setting, so GPS and the coordinate type change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}
}
