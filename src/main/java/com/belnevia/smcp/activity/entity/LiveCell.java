/*
 * Extends LiveCellEntity with a vote limit and a performer list, so one object carries both the
 * act and its detail.
 */
package com.belnevia.smcp.activity.entity;

import java.util.List;

import com.belnevia.smcp.activity.live.LiveCellEntity;

/**
 * One act of a live event with its vote limit and performers (/sid/liveService/vid/getLiveCellInfo):
 * the act of the list (LiveCellEntity) plus numMax and actorsList.
 */
public class LiveCell extends LiveCellEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Text, so callers parse it before comparing it with a vote count.
	 */
	private String numMax;
	/**
	 * Null until set; callers check it before iterating.
	 */
	private List<UserEntity> actorsList;

	public String getNumMax() {
		return numMax;
	}

	public void setNumMax(String numMax) {
		this.numMax = numMax;
	}

	public List<UserEntity> getActorsList() {
		return actorsList;
	}

	public void setActorsList(List<UserEntity> actorsList) {
		this.actorsList = actorsList;
	}
}
