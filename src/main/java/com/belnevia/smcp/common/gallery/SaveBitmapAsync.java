/*
 * doInBackground copies one file into the system image store through MediaStore and returns
 * whether a uri came back; onPostExecute shows a success or failure toast on the UI thread.
 */
package com.belnevia.smcp.common.gallery;

import java.io.File;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.LogUtil;

/**
 * Saves an image file (a picture from the image cache) to the phone's photo gallery in the
 * background, then tells the user whether it worked.
 */
public class SaveBitmapAsync extends AsyncTask<File, Void, Boolean> {
	private final Context mContext;

	public SaveBitmapAsync(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(File... files) {
		// An empty varargs call, a missing file or a zero-length file counts as a failure without
		// touching MediaStore.
		File file = files.length > 0 ? files[0] : null;
		if (file == null || !file.isFile() || file.length() == 0) {
			return false;
		}
		try {
			// insertImage returns the new entry's uri as a string, or null when the insert failed.
			String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
					file.getAbsolutePath(), file.getName(), null);
			return url != null;
		} catch (Exception e) {
			LogUtil.getLogger().e("image not saved: " + e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		// saved is never null here, since every path of doInBackground returns a Boolean.
		ToastUtil.showShortToast(mContext, mContext.getString(saved ? R.string.download_success
				: R.string.core_save_failed));
	}
}
