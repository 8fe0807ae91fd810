/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), in the form of the
 * fork the app is written for (displayImage with an int default image, CircularBitmapDisplayer,
 * a region-decoder callback): the disc cache, which maps an image URI to the file its
 * downloaded bytes are kept in (the file exists once an image was loaded with cacheOnDisc).
 */
package com.nostra13.universalimageloader.cache.disc;

import java.io.File;

public interface DiscCacheAware {

	File get(String key);
}
