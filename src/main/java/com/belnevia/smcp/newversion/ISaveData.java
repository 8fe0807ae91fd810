package com.belnevia.smcp.newversion;

import com.belnevia.smcp.common.data.localstorage.DataTransmit;

import java.io.Serializable;

/**
 * Tasks run by request ID, and the result comes back through DataTransmit.
 */
public interface ISaveData {
	/**
	 * 
	 * @param requestID
	 * @param tranFace
	 * @param times 数据(如果是从本地保持读取，则可以不必传此参数)
	 */
	public void execData(int requestID, DataTransmit tranFace,
			Serializable... times);
}
