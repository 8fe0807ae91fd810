/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), in the form of the
 * fork the app is written for (displayImage with an int default image, CircularBitmapDisplayer,
 * a region-decoder callback): a listener whose callbacks do nothing, to override in part.
 */
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingRegionComplete(String imageUri, View view, Object decoder) {
	}
}
