/*
 * Keeps one unread flag per circle as a row keyed by the circle id. The two transient lists let
 * one object carry several circles' ids and flags together without those lists becoming columns.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Whether a circle's chat room has unread messages (noRead "0" = unread, "1" = read), keyed
 * by the circle. The two lists carry a query and its answer, index by index, and are not stored.
 */
@Table(name = "t_mtalk_noread")
public class MTalkNoReadEntity implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;

	@Id(column = "idCircle")
	private String idCircle;
	private String noRead;
	/**
	 * Both lists start null and have no default, so a reader must check for null before iterating.
	 * Their entries only pair up when both lists are the same length.
	 */
	@Transient
	private java.util.List<String> circleIdList;
	@Transient
	private java.util.List<String> circleNoReadList;

	public String getIdCircle() {
		return idCircle;
	}

	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}

	public String getNoRead() {
		return noRead;
	}

	public void setNoRead(String noRead) {
		this.noRead = noRead;
	}

	public java.util.List<String> getCircleIdList() {
		return circleIdList;
	}

	public void setCircleIdList(java.util.List<String> circleIdList) {
		this.circleIdList = circleIdList;
	}

	public java.util.List<String> getCircleNoReadList() {
		return circleNoReadList;
	}

	public void setCircleNoReadList(java.util.List<String> circleNoReadList) {
		this.circleNoReadList = circleNoReadList;
	}
}
