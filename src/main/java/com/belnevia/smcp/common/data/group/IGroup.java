/*
 * Declares querying all group entries and inserting a GroupHomeEntity list, each tagged by a
 * caller-chosen request ID.
 */
package com.belnevia.smcp.common.data.group;

import com.belnevia.smcp.activity.entity.GroupHomeEntity;

import java.util.List;

public interface IGroup
{

    public void QueryAllGroupData(int requestID);
    
    public void InsertAllGroupData(List<GroupHomeEntity> ghList, int requestID);
}
