/*
 * Decodes in two passes over the same uri: first only the image size, then the pixels at a
 * power-of-two sample size that brings both sides within MAX_SIDE. open maps the uri scheme to a
 * stream: an HTTP connection for http(s), otherwise the ContentResolver, with a bare path turned
 * into a file uri. The uri is kept in a field so onPostExecute, on the UI thread, can pass it back
 * with the result.
 */
package com.belnevia.smcp.common.gallery;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belnevia.smcp.util.LogUtil;

/**
 * Loads the image at a uri (content:, file:, android.resource: or http(s):) in the background,
 * scaled down to at most MAX_SIDE pixels a side; shows it in the ImageView (if any) and hands it
 * to the FinishListener (bitmap null when it could not be read).
 */
public class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> {
	private static final int MAX_SIDE = 1024;

	public interface FinishListener {
		void onFinish(Uri uri, Bitmap bitmap);
	}

	private final Context mContext;
	private final ImageView mImageView;
	private final FinishListener mListener;
	private Uri mUri;

	public DownloadAsync(Context context, ImageView imageView, FinishListener listener) {
		mContext = context.getApplicationContext();
		mImageView = imageView;
		mListener = listener;
	}

	@Override
	protected Bitmap doInBackground(Uri... uris) {
		// Only the first uri is used; one task loads one image.
		mUri = uris[0];
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// This pass reads only outWidth and outHeight and returns no pixels, so a large image
			// costs no memory here; for http(s) it is a separate download.
			bounds.inJustDecodeBounds = true;
			decode(mUri, bounds);
			int sample = 1;
			// Doubles until both sides fit. Example: 3000x2000 gives 1500 at 2, then 750x500 at 4,
			// so sample is 4. If the size could not be read, outWidth is -1 and sample stays 1.
			while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return decode(mUri, options);
		} catch (IOException e) {
			LogUtil.getLogger().e("image not read: " + mUri + " " + e);
		} catch (OutOfMemoryError e) {
			LogUtil.getLogger().e("image too large: " + mUri);
		}
		return null;
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = open(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private InputStream open(Uri uri) throws IOException {
		String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			return conn.getInputStream();
		}
		// A uri with no scheme is taken as a plain file path.
		if (scheme == null) {
			uri = Uri.fromFile(new java.io.File(uri.getPath()));
		}
		InputStream in = mContext.getContentResolver().openInputStream(uri);
		// openInputStream can return null instead of throwing; this turns that into the same
		// IOException path as other read failures.
		if (in == null) {
			throw new IOException("no stream for " + uri);
		}
		return in;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// On failure the ImageView keeps whatever it showed, but the listener is still called,
		// with a null bitmap.
		if (mImageView != null && bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		}
		if (mListener != null) {
			mListener.onFinish(mUri, bitmap);
		}
	}
}
