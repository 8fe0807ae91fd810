/*
 * Stores, for each circle, a read flag as a string in table t_circle_state, keyed by the circle
 * id.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 圈脚是否阅读过表
 */
@Table(name = "t_circle_state")
public class CircleReadState implements Serializable{
	
	/**
	 * As the primary key, circleId allows at most one read-state row per circle.
	 */
	@Id(column = "circleId")
	private String circleId;	// 圈子ID
	private String readflag;	// 是否阅读标志

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getReadflag() {
		return readflag;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}

	
}
