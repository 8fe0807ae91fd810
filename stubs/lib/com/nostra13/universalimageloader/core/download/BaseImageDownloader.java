/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), in the form of the
 * fork the app is written for (displayImage with an int default image, CircularBitmapDisplayer,
 * a region-decoder callback): the downloader for http(s):// (HttpURLConnection,
 * redirects followed), file://, assets:// and drawable://<resource id> URIs. Any other scheme
 * goes to getStreamFromOtherSource, which subclasses may extend.
 */
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseImageDownloader implements ImageDownloader {

	private static final int CONNECT_TIMEOUT = 5 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final int MAX_REDIRECTS = 5;
	private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	/** Size given to a drawable that has no size of its own (a plain shape). */
	private static final int DEFAULT_DRAWABLE_SIZE = 100;

	protected final Context context;

	public BaseImageDownloader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			return getStreamFromNetwork(imageUri, extra);
		case FILE:
			return getStreamFromFile(imageUri, extra);
		case ASSETS:
			return getStreamFromAssets(imageUri, extra);
		case DRAWABLE:
			return getStreamFromDrawable(imageUri, extra);
		default:
			return getStreamFromOtherSource(imageUri, extra);
		}
	}

	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		String url = Uri.encode(imageUri, ALLOWED_URI_CHARS);
		for (int redirects = 0;; redirects++) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(false);
			int code = conn.getResponseCode();
			if (code / 100 == 3 && redirects < MAX_REDIRECTS && conn.getHeaderField("Location") != null) {
				url = new URL(new URL(url), conn.getHeaderField("Location")).toString();
				conn.disconnect();
				continue;
			}
			if (code / 100 != 2) {
				conn.disconnect();
				throw new IOException("HTTP " + code + " for " + imageUri);
			}
			return new BufferedInputStream(conn.getInputStream());
		}
	}

	protected InputStream getStreamFromFile(String imageUri, Object extra) throws IOException {
		return new BufferedInputStream(new FileInputStream(Scheme.FILE.crop(imageUri)));
	}

	protected InputStream getStreamFromAssets(String imageUri, Object extra) throws IOException {
		return context.getAssets().open(Scheme.ASSETS.crop(imageUri));
	}

	/** drawable://<id>: the resource drawn into a bitmap and handed over as PNG bytes. */
	protected InputStream getStreamFromDrawable(String imageUri, Object extra) throws IOException {
		int id;
		try {
			id = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
		} catch (NumberFormatException e) {
			throw new IOException("Bad drawable URI " + imageUri);
		}
		Drawable drawable;
		try {
			drawable = context.getResources().getDrawable(id);
		} catch (RuntimeException e) {
			throw new IOException("No drawable for " + imageUri, e);
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_DRAWABLE_SIZE;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_DRAWABLE_SIZE;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return new ByteArrayInputStream(os.toByteArray());
	}

	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		throw new UnsupportedOperationException("Unsupported image URI: " + imageUri);
	}
}
