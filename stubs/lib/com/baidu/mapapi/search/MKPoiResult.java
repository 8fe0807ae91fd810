/*
 * Stand-in for the Baidu map SDK (com.baidu.*): a search result type the app's search listener
 * names. The stand-in MKSearch only answers reverse geocoding, so no such result is made.
 */
package com.baidu.mapapi.search;

public class MKPoiResult {
}
