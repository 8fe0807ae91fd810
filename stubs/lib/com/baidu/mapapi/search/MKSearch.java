/*
 * Stand-in for the Baidu map SDK (com.baidu.*): the search service, answering reverse geocoding
 * through its listener on the main thread. The geocoding service is not reached: the address is
 * the Java system property stubs.location.address when set, else the point written as
 * "latitude,longitude" in degrees.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Returns 0 when the request was sent, -1 without a listener or point. */
	public int reverseGeocode(final GeoPoint point) {
		final MKSearchListener l = listener;
		if (l == null || point == null) {
			return -1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				String address = System.getProperty("stubs.location.address");
				info.strAddr = address != null ? address : String.format(Locale.US, "%.6f,%.6f",
						point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
				l.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
