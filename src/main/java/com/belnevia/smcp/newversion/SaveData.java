/*
 * Implements ISaveData by starting a new DataWorkTask on each call, passing along the stored
 * Context, the request id, the callback and any optional data.
 */
package com.belnevia.smcp.newversion;

import android.content.Context;

import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.DataWorkTask;

import java.io.Serializable;

public class SaveData implements ISaveData {

	private Context mContext = null;
    
	public SaveData(Context context) {
		mContext = context;
	}

	@Override
	public void execData(int requestID, DataTransmit tranFace,
			Serializable... times) {
		new DataWorkTask().start(mContext, requestID, tranFace, times);

	}

}
