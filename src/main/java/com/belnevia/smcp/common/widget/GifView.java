/*
 * An ImageView that decodes the file at a path into an animated drawable with ImageDecoder and
 * starts it. When the platform lacks ImageDecoder, or decoding fails, it falls back to a single
 * decoded bitmap. loadGif always calls unloadGif first, so a running animation is stopped before
 * its drawable is replaced.
 */
package com.belnevia.smcp.common.widget;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnevia.smcp.util.LogUtil;

/**
 * Plays a GIF file: loadGif(path) shows it and starts its animation (Android 9 and later; earlier
 * ones show its first frame), unloadGif() stops it and clears the view.
 */
public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadGif(String path) {
		unloadGif();
		Drawable drawable = null;
		// ImageDecoder exists only from API 28; older versions go straight to the bitmap fallback.
		if (Build.VERSION.SDK_INT >= 28) {
			try {
				drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
			} catch (IOException e) {
				LogUtil.getLogger().e("gif not decoded: " + path + " " + e);
			} catch (RuntimeException e) {
				// Runtime failures of the decoder are logged too and lead to the bitmap fallback
				// instead of escaping.
				LogUtil.getLogger().e("gif not decoded: " + path + " " + e);
			}
		}
		if (drawable != null) {
			setImageDrawable(drawable);
			// An animated GIF decodes to a drawable that does not play until started; a still
			// image is not Animatable and is just shown.
			if (drawable instanceof Animatable) {
				((Animatable) drawable).start();
			}
		} else {
			// At least the first frame.
			setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	public void unloadGif() {
		Drawable drawable = getDrawable();
		// Stops the animation before the view lets go of the drawable.
		if (drawable instanceof Animatable) {
			((Animatable) drawable).stop();
		}
		setImageDrawable(null);
	}
}
