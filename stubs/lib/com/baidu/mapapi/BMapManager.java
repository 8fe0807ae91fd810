/*
 * Stand-in for the Baidu map SDK (com.baidu.*): the SDK's engine. The map is not rebuilt here
 * (MapView is a plain placeholder), so init accepts any key and start has nothing to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}
}
