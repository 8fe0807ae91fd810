/*
 * Stand-in for the Baidu map SDK (com.baidu.*): the listener BMapManager.init takes for network
 * and key-permission events. The stand-in has no network or key check, so it sends none.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
