/*
 * Turns each activity-storage call into a new DataWorkTask started with the stored Context, the
 * payload and the caller's request ID; the query passes null as payload.
 */
package com.belnevia.smcp.common.data.activities;

import android.content.Context;

import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.common.data.localstorage.DataWorkTask;

import java.io.Serializable;
import java.util.List;

public class ActivitiesDataManager implements IActivities {

	public ActivitiesDataManager(Context co) {
		mContext = co;
	}

	private Context mContext = null;

	@Override
	public void InsertORUpdateActivitiesData(List<DynamicParentEntity> lme,
			int requestID) {
		// The cast throws ClassCastException if the list implementation is not Serializable.
		new DataWorkTask().start(mContext, (Serializable) lme, requestID);
	}

	@Override
	public void QueryActivitiesDataAll(int requestID) {
		new DataWorkTask().start(mContext, null, requestID);
	}
}
