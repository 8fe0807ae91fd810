/*
 * Serializable circle record mapped by the afinal annotations to table t_circle, its fields
 * becoming columns.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * One circle of a feed item's circle list (DynamicCircleEntity.lce, column circle_id).
 */
@Table(name = "t_circle")
public class CircleEntity implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * A local int id, distinct from circleId, the circle's own code as a String.
	 */
	private int id;
	private String circleId;
	private String circleName;
	private String imageCircle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getImageCircle() {
		return imageCircle;
	}

	public void setImageCircle(String imageCircle) {
		this.imageCircle = imageCircle;
	}
}
