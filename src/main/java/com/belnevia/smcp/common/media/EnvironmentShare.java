/*
 * Two static helpers over the shared storage root: a mounted-and-writable check, and the
 * recordings folder under it.
 */
package com.belnevia.smcp.common.media;

import java.io.File;

import android.os.Environment;

/**
 * The shared storage the voice recorder writes to.
 */
public class EnvironmentShare {

	/** True when shared storage is mounted and writable. */
	public static boolean haveSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The folder for voice recordings (created if missing): smcporg/record on shared storage. */
	public static File getAudioRecordDir() {
		// The path is built from the storage root whatever its state; haveSdCard is a separate
		// check, and the mkdirs result is not looked at.
		File dir = new File(Environment.getExternalStorageDirectory(), "smcporg/record");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
