/*
 * Names image files in one picture folder and writes bitmaps into it. getImageFileUri only makes a
 * name and a content uri (no file is created); saveBitmap writes a JPEG straight away and returns
 * the File. Both use getImageDir, which falls back to internal storage and creates the folder on
 * demand.
 */
package com.belnevia.smcp.common.gallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.belnevia.smcp.util.LogUtil;

/**
 * Files for photos taken, picked and cropped: they live in the app's own pictures folder
 * (no storage permission needed) and are handed to the camera and the crop screen as content
 * uris of the app's FileProvider (authority: package + ".fileprovider", paths in
 * res/xml/core_file_paths.xml).
 */
public class BitmapUtils {

	/** A new, empty image file's uri, for the camera or the crop screen to write into. */
	public static Uri getImageFileUri(Context context) {
		// Names come from the millisecond clock, so two calls within the same millisecond get the
		// same file.
		File file = new File(getImageDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
		// FileProvider throws IllegalArgumentException for a file outside the roots configured for
		// this authority.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/** Writes bitmap as a JPEG file to upload; null if it could not be written. */
	public static File saveBitmap(Context context, Bitmap bitmap) {
		File file = new File(getImageDir(context), "UPLOAD_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG quality 90 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file;
		} catch (IOException e) {
			LogUtil.getLogger().e("bitmap not saved: " + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}

	static File getImageDir(Context context) {
		// getExternalFilesDir returns null when shared storage is not available; the folder then
		// falls back to internal storage.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
