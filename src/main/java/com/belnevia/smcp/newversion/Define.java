/*
 * Shared display option sets for Universal Image Loader. All three cache in memory and on disk and
 * decode to RGB_565, which uses two bytes per pixel and has no alpha channel. They differ only in
 * the displayer: a 300 ms fade-in, a circular crop, or corners rounded with a radius of 7 pixels.
 */
package com.belnevia.smcp.newversion;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircularBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Define {

	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
			.build();
	public static final DisplayImageOptions circularOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisc(true).displayer(new CircularBitmapDisplayer())
	.build();
	public static final DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(7))
	.build();
}
