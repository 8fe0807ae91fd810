/*
 * Serializable wrapper of one long timestamp, assigned only by its constructor.
 */
package com.belnevia.smcp.common.data.entity;

import java.io.Serializable;

public class TimestampEntity implements Serializable {
	
	public TimestampEntity(long ts) {
		timestamp = ts;
	}

	private long timestamp = 0;		//通用时间戳
	
}
