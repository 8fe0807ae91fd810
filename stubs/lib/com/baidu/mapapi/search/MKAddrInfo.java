/*
 * Stand-in for the Baidu map SDK (com.baidu.*): a reverse-geocoding result: the address.
 */
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
}
