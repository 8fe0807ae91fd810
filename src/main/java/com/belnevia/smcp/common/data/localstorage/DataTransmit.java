/*
 * One-method callback receiving a Serializable result and the request ID it answers.
 */
package com.belnevia.smcp.common.data.localstorage;

import java.io.Serializable;

public interface DataTransmit{
	
	public void DataTransmitResponse(Serializable s,int requestID);
}
