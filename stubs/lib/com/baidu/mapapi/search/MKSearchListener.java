/*
 * Stand-in for the Baidu map SDK (com.baidu.*): the answers of MKSearch (error 0 means success).
 */
package com.baidu.mapapi.search;

public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
