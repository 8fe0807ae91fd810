/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), in the form of the
 * fork the app is written for (displayImage with an int default image, CircularBitmapDisplayer,
 * a region-decoder callback): why a load failed.
 */
package com.nostra13.universalimageloader.core.assist;

public class FailReason {

	public enum FailType {
		IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
	}

	private final FailType type;

	public FailReason(FailType type) {
		this.type = type;
	}

	public FailType getType() {
		return type;
	}
}
