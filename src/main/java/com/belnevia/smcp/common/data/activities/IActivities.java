/*
 * Declares an insert-or-update of DynamicParentEntity lists and a query of all, each tagged by a
 * caller-chosen request ID.
 */
package com.belnevia.smcp.common.data.activities;

import com.belnevia.smcp.activity.entity.DynamicParentEntity;

import java.util.List;

public interface IActivities
{
	public void InsertORUpdateActivitiesData( List<DynamicParentEntity> lme, int requestID );
	
	public void QueryActivitiesDataAll( int requestID );
	
}
