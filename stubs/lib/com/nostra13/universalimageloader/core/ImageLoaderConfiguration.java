/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), in the form of the
 * fork the app is written for (displayImage with an int default image, CircularBitmapDisplayer,
 * a region-decoder callback): the loader's setup: the application context, the
 * downloader (BaseImageDownloader unless one is given) and the disc cache, kept in
 * <cache dir>/uil-images as one file per URI, named by the URI's hash code.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public final class ImageLoaderConfiguration {

	final Context context;
	final ImageDownloader downloader;
	final DiscCacheAware discCache;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
		downloader = builder.downloader != null ? builder.downloader : new BaseImageDownloader(context);
		discCache = new FileDiscCache(new File(context.getCacheDir(), "uil-images"));
	}

	public static class Builder {
		private final Context context;
		private ImageDownloader downloader;

		public Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Builder imageDownloader(ImageDownloader imageDownloader) {
			downloader = imageDownloader;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}

	private static final class FileDiscCache implements DiscCacheAware {
		private final File dir;

		FileDiscCache(File dir) {
			this.dir = dir;
		}

		@Override
		public File get(String key) {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return new File(dir, String.valueOf(key == null ? 0 : key.hashCode()));
		}
	}
}
