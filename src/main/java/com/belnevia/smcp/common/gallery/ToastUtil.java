/*
 * Shows a message as a short-duration Android toast for any caller holding a Context.
 */
package com.belnevia.smcp.common.gallery;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void showShortToast(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
