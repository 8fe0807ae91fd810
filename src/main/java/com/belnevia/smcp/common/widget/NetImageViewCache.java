/*
 * A process-wide singleton holding two maps keyed by url: the bitmaps in memory and the files
 * written for them. Every public method is synchronized on the one instance, so downloading and
 * reading threads see the maps consistently. clear empties only the bitmap map, so
 * DownLoadLocalPath keeps working for files saved earlier while they are still on disk.
 */
package com.belnevia.smcp.common.widget;

import android.graphics.Bitmap;
import android.net.Uri;

import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared cache of the images ImageShowView has downloaded, keyed by their url. A bitmap put with
 * saveLocal true is also written to a file in the app's cache directory, whose uri
 * DownLoadLocalPath gives (the crop screen reads the picture from it).
 */
public class NetImageViewCache {

	private static NetImageViewCache instance = null;

	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private Map<String, File> files = new HashMap<String, File>();

	private NetImageViewCache() {
	}

	/**
	 * Created on first use; the class lock ensures only one instance is built.
	 */
	public static synchronized NetImageViewCache getInstance() {
		if (instance == null) {
			instance = new NetImageViewCache();
		}
		return instance;
	}

	/**
	 * 缓存中是否有该地址的图片（已回收的不算）
	 */
	public synchronized boolean isBitmapExit(String url) {
		Bitmap bitmap = bitmaps.get(url);
		// A recycled bitmap stays in the map but counts as missing.
		return bitmap != null && !bitmap.isRecycled();
	}

	public synchronized Bitmap get(String url) {
		return bitmaps.get(url);
	}

	/**
	 * @param saveLocal 是否同时保存到本地文件
	 */
	public synchronized void put(String url, Bitmap bitmap, boolean saveLocal) {
		if (url == null || bitmap == null) {
			return;
		}
		bitmaps.put(url, bitmap);
		if (saveLocal) {
			File dir = new File(BaseApplication.getInstance().getCacheDir(), "netimage");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The same url always maps to the same file, which is overwritten when the url is put
			// again.
			File file = new File(dir, String.valueOf(url.hashCode()) + ".jpg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// Quality 100 JPEG; any transparency in the bitmap is lost.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				// The url is recorded only when opening and compressing threw no IOException, so a
				// failed open leaves no file entry.
				files.put(url, file);
			} catch (IOException e) {
				LogUtil.getLogger().d("NetImageViewCache save failed: " + e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取下载图片的本地地址，没有保存过则为null
	 */
	public synchronized Uri DownLoadLocalPath(String url) {
		File file = files.get(url);
		// Also checks that the file still exists, since the system can clear the app's cache
		// directory.
		if (file != null && file.exists()) {
			return Uri.fromFile(file);
		}
		return null;
	}

	/**
	 * 清空内存中的图片（本地文件保留）
	 */
	public synchronized void clear() {
		bitmaps.clear();
	}
}
