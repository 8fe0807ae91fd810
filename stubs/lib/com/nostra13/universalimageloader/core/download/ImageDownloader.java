/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), in the form of the
 * fork the app is written for (displayImage with an int default image, CircularBitmapDisplayer,
 * a region-decoder callback): where the bytes of an image URI come from, by scheme.
 */
package com.nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public interface ImageDownloader {

	InputStream getStream(String imageUri, Object extra) throws IOException;

	enum Scheme {
		HTTP("http"), HTTPS("https"), FILE("file"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

		private final String uriPrefix;

		Scheme(String scheme) {
			uriPrefix = scheme + "://";
		}

		public static Scheme ofUri(String uri) {
			if (uri != null) {
				String lower = uri.toLowerCase(Locale.US);
				for (Scheme s : values()) {
					if (s != UNKNOWN && lower.startsWith(s.uriPrefix)) {
						return s;
					}
				}
			}
			return UNKNOWN;
		}

		/** The URI without its "scheme://" prefix. */
		String crop(String uri) {
			return uri.substring(uriPrefix.length());
		}
	}
}
