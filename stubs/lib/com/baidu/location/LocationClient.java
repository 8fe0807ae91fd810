/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the location client. start reports
 * one fix to the registered listeners on the main thread (as the SDK does without a scan span).
 * No positioning is done: the location is the Java system property stubs.location, written
 * "latitude,longitude" in degrees, or 39.9087,116.3975 when it is not set. It is only a
 * location; nothing in the app is checked against it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final double DEFAULT_LATITUDE = 39.9087;
	private static final double DEFAULT_LONGITUDE = 116.3975;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	/**
	 * The context is ignored here; the SDK's client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = current();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * Here stop only cancels a fix still queued; the SDK's stop also shuts down its location
	 * service.
	 */
	public void stop() {
		started = false;
	}

	private static BDLocation current() {
		double lat = DEFAULT_LATITUDE;
		double lon = DEFAULT_LONGITUDE;
		String setting = System.getProperty("stubs.location");
		if (setting != null) {
			String[] parts = setting.split(",");
			try {
				lat = Double.parseDouble(parts[0].trim());
				lon = Double.parseDouble(parts[1].trim());
			} catch (RuntimeException e) {
				lat = DEFAULT_LATITUDE;
				lon = DEFAULT_LONGITUDE;
			}
		}
		return new BDLocation(lat, lon);
	}
}
