/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), in the form of the
 * fork the app is written for (displayImage with an int default image, CircularBitmapDisplayer,
 * a region-decoder callback): the callbacks of one load, all made on the main thread.
 * onLoadingRegionComplete hands over a region decoder (android.graphics.BitmapRegionDecoder)
 * for loads started with ImageLoader.deocderImage.
 */
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);

	void onLoadingRegionComplete(String imageUri, View view, Object decoder);
}
