/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), in the form of the
 * fork the app is written for (displayImage with an int default image, CircularBitmapDisplayer,
 * a region-decoder callback): how a decoded image is scaled to its target view.
 * EXACTLY scales it down to the view's size exactly; without a scale type it is only
 * subsampled by powers of two.
 */
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
	EXACTLY
}
