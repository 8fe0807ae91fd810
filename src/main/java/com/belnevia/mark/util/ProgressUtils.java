/*
 * Keeps at most one dialog in a static field: each show first dismisses the previous one, and hide
 * does nothing when no dialog is kept.
 */
package com.belnevia.mark.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.belnevia.mark.R;

/** One progress dialog for the grade screens. */
public class ProgressUtils {
	private static ProgressDialog sDialog;

	public static void showProgress(Context context) {
		showProgress(context, R.string.mark_loding);
	}

	public static void showProgress(Context context, int msgRes) {
		hideProgress();
		sDialog = new ProgressDialog(context);
		sDialog.setMessage(context.getString(msgRes));
		// The user cannot cancel it, so it stays until hideProgress runs, which the screens do
		// when a request answers.
		sDialog.setCancelable(false);
		sDialog.show();
	}

	public static void hideProgress() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
