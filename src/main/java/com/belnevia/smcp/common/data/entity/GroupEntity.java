/*
 * Serializable pair of a group ID, fixed by the only constructor, and a group timestamp that stays
 * null until setTimeStamp is called.
 */
package com.belnevia.smcp.common.data.entity;

import java.io.Serializable;

public class GroupEntity implements Serializable {

	public GroupEntity(String gid){
		mGroupID = gid;
	}

	private String mGroupID;		//群ID
	
	private String mTimeStamp;		//群时间戳
	
	public String getGroupID () {
		return mGroupID;
	}

	public String getTimeStamp ()
	{
		return mTimeStamp;
	}
	
	public void setTimeStamp ( String tm )
	{
		mTimeStamp = tm;
	}
}
