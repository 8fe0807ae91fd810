/*
 * Holds one activity-application feed item as a flat record mapped by afinal to t_dynamic_movement
 * and serializable through Java serialization. It carries no lists, only the applicant, the
 * activity and the school and department as Strings, each behind an unchecked getter and setter.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="t_dynamic_movement")
public class DynamicMovementEntity implements Serializable {

	/**
	 * Excluded from ORM mapping by the annotation; it only fixes the serialization version.
	 */
	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0 until set; afinal uses a field named id as the table key by default.
	 */
	private int id;
	private String userCertifyUrl;
	private String codeSex;//申请者性别
	private String feedType;//动态的feedtype
	private String codeUser;//申请者id
	private String nameUser;//申请者昵称
	private String iconUser;//申请者头像
	/**
	 * Text, unlike the long timestamp in DynamicParentEntity; if it holds digits, parse before
	 * comparing, since as Strings "9" sorts after "10".
	 */
	private String timestamp;//申请时间
	private String idActivity;//活动id
	private String nameActivity;//活动名称
	/**
	 * A single String with no list beside it, so this record carries at most one image reference.
	 */
	private String poster;//配图
	private String movementSrc;//**号渠道
	private String nameSchool;//学校名称
	private String nameDepartment;//院系名称
	public String getCodeSex() {
		return codeSex;
	}
	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}
	public String getFeedType() {
		return feedType;
	}
	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}
	public String getCodeUser() {
		return codeUser;
	}
	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}
	public String getNameUser() {
		return nameUser;
	}
	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}
	public String getIconUser() {
		return iconUser;
	}
	public void setIconUser(String iconUser) {
		this.iconUser = iconUser;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getIdActivity() {
		return idActivity;
	}
	public void setIdActivity(String idActivity) {
		this.idActivity = idActivity;
	}
	public String getNameActivity() {
		return nameActivity;
	}
	public void setNameActivity(String nameActivity) {
		this.nameActivity = nameActivity;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getMovementSrc() {
		return movementSrc;
	}
	public void setMovementSrc(String movementSrc) {
		this.movementSrc = movementSrc;
	}
	
	public String getNameSchool() {
		return nameSchool;
	}
	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}
	public String getNameDepartment() {
		return nameDepartment;
	}
	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}
	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

	
}
