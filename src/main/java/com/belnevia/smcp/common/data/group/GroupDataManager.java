/*
 * Starts a new DataWorkTask per call with the stored Context and the caller's request ID, passing
 * null to query all groups or the group list to insert.
 */
package com.belnevia.smcp.common.data.group;

import android.content.Context;

import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.common.data.localstorage.DataWorkTask;

import java.io.Serializable;
import java.util.List;

public class GroupDataManager implements IGroup
{

	public GroupDataManager( Context co )
	{
		mContext = co;
	}

	private Context mContext = null;

	@Override
	public void QueryAllGroupData(int requestID) {
		new DataWorkTask().start( mContext, null, requestID );
	}

	@Override
	public void InsertAllGroupData(List<GroupHomeEntity> ghList, int requestID)
	{
		// A failed cast or start is only printed here; the caller gets no signal.
		try{
			new DataWorkTask().start( mContext, (Serializable)ghList, requestID );
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
