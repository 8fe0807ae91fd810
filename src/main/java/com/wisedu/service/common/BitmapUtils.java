/*
 * Decodes an image from a BitmapRegionDecoder as a top-to-bottom column of slices, each at most
 * MAX_SIDE pixels high and wide. Call configOptions first, then sampleOptions, then decodeBitmaps
 * with the same options: sampleOptions picks the sample size that decodeBitmaps also uses for the
 * slice height. A source that is not a BitmapRegionDecoder is left at sample 1 and yields no
 * slices.
 */
package com.wisedu.service.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

/**
 * Decodes a (possibly very tall) image as a column of slices, none higher than MAX_SIDE pixels,
 * so each slice fits in one texture. The source is the BitmapRegionDecoder that the image
 * loader's onLoadingRegionComplete hands over.
 */
public class BitmapUtils {
	/** Largest side of one decoded slice (and of the sampled image's width). */
	public static final int MAX_SIDE = 2048;

	/**
	 * Resets options so that a real decode follows, at full size, in the given config.
	 */
	public static void configOptions(BitmapFactory.Options options, Bitmap.Config config) {
		options.inPreferredConfig = config;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
	}

	/**
	 * Sets inSampleSize so the sampled width is at most MAX_SIDE; the height is split later.
	 */
	public static void sampleOptions(BitmapFactory.Options options, Object source) {
		int sample = 1;
		if (source instanceof BitmapRegionDecoder) {
			int width = ((BitmapRegionDecoder) source).getWidth();
			// Doubling keeps the sample a power of two. For width 5000, sample 2 gives 2500, still
			// over 2048, and sample 4 gives 1250, so 4 is used.
			while (width / sample > MAX_SIDE) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
	}

	/**
	 * The slices from top to bottom; an empty array when the source can't be decoded.
	 */
	public static Bitmap[] decodeBitmaps(Object source, BitmapFactory.Options options) {
		if (!(source instanceof BitmapRegionDecoder)) {
			return new Bitmap[0];
		}
		BitmapRegionDecoder decoder = (BitmapRegionDecoder) source;
		try {
			int width = decoder.getWidth();
			int height = decoder.getHeight();
			// The slice height is in source pixels: sample times MAX_SIDE, so each decoded slice
			// is at most MAX_SIDE high. A sample of 0 or less is treated as 1.
			int sliceHeight = MAX_SIDE * Math.max(1, options.inSampleSize);
			// Ceiling division: height 10000 with sample 4 gives slices of 8192, so there are 2 of
			// them, the second 1808 source pixels high.
			int count = (height + sliceHeight - 1) / sliceHeight;
			Bitmap[] slices = new Bitmap[count];
			for (int i = 0; i < count; i++) {
				int top = i * sliceHeight;
				// The last slice's bottom is clamped to the image's height.
				slices[i] = decoder.decodeRegion(new Rect(0, top, width, Math.min(height, top + sliceHeight)), options);
			}
			return slices;
		} catch (OutOfMemoryError e) {
			return new Bitmap[0];
		} catch (IllegalArgumentException e) {
			return new Bitmap[0]; // decoder already recycled
		}
	}
}
