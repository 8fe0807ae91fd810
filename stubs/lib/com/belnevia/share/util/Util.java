/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): the helper that turns
 * a share thumbnail into PNG bytes.
 */
package com.belnevia.share.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	private Util() {
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
