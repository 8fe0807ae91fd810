/*
 * Holds one paper-plane record as a Serializable bean mapped to the t_paper table, with getters
 * and setters only and no parsing. Only serialVersionUID is @Transient, so every instance field
 * takes part in the mapping, including nameSchool and nameDepartment. Each setter stores its
 * single argument unchanged, and most name that argument _id whichever field they write.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 纸飞机实体类
 */
@Table(name = "t_paper")
public class PaperFlyEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	private int id;
	private String paperPlaneId;// - 纸飞机id
	private String flyTime;// - 纸飞机飞行时间
	private String message;// - 留言
	private String codeUser;// - 用户编号
	private String nameUser;// - 用户名
	private String iconUser;// - 用户头像url
	private String codeSex;// - 用户性别代码
	private String distance;// - 与当前用户距离
	private String acceptTime;// - 接收纸飞机时间
	private String flyType;// - 飞行方式(receive，send)
	private String sortTime;// - 排序时间(用于排序)

	/**
	 * latitude and longitude start as "" rather than null, so an unset location reads as empty
	 * text.
	 */
	private String latitude = "";
	private String longitude = "";
	/**
	 * A fresh instance reads "noread" here and -1 from getFlag until the setters change them, so
	 * checks on either see these values first.
	 */
	private String readflag = "noread";// - 阅读标志位
	private int flag = -1;
	/**
	 * 所在的大学
	 */
	private String nameSchool;

	/**
	 * 所在大学的学院名称（系名称）
	 */
	private String nameDepartment;

	public int getId() {
		return id;
	}

	public void setId(int _id) {
		id = _id;
	}

	/**
	 * Writes flag, not id, despite the parameter name.
	 */
	public void setFlag(int _id) {
		flag = _id;
	}

	public int getFlag() {
		return flag;
	}

	public void setReadflag(String _id) {
		readflag = _id;
	}

	public String getReadflag() {
		return readflag;
	}

	public void setMessage(String _id) {
		message = _id;
	}

	public String getMessage() {
		return message;
	}

	public void setLongitude(String _id) {
		longitude = _id;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLatitude(String _id) {
		latitude = _id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setAcceptTime(String _id) {
		acceptTime = _id;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setSortTime(String _id) {
		sortTime = _id;
	}

	public String getSortTime() {
		return sortTime;
	}

	public void setFlyType(String _id) {
		flyType = _id;
	}

	public String getFlyType() {
		return flyType;
	}

	public void setPaperPlaneId(String _id) {
		paperPlaneId = _id;
	}

	public String getPaperPlaneId() {
		return paperPlaneId;
	}

	public void setFlyTime(String _id) {
		flyTime = _id;
	}

	public String getFlyTime() {
		return flyTime;
	}

	public void setCodeUser(String _id) {
		this.codeUser = _id;
	}

	public String getCodeUser() {
		return codeUser;
	}

	public void setNameUser(String _id) {
		this.nameUser = _id;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setIconUser(String _id) {
		iconUser = _id;
	}

	public String getIconUser() {
		return iconUser;
	}

	public void setCodeSex(String _id) {
		codeSex = _id;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setNameSchool(String _id) {
		nameSchool = _id;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public void setDistance(String _id) {
		distance = _id;
	}

	public String getDistance() {
		return distance;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	/**
	 * This setter, unlike the others, names its parameter after the field it writes.
	 */
	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}

}
