/*
 * Serializable holder of one registration timestamp; getTimeStamp and getmTimeStamp both return
 * that field, which is null until set.
 */
package com.belnevia.smcp.common.data.entity;

import java.io.Serializable;

public class RegisterEntity implements Serializable{
	
	private String mTimeStamp;		//注册时间戳
	
	public String getTimeStamp ()
	{
		return mTimeStamp;
	}

	public String getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
}
