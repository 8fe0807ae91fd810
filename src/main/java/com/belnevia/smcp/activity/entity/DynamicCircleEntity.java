/*
 * Describes one circle feed item, stored by afinal in table t_dynamic_circle. It holds the acting
 * user's profile (code, name, avatar, sex, school, department, certification image), the product
 * icon and feed type, the time, and the circle's id, name, icon and image path. A related list of
 * CircleEntity rows hangs off the same record. Every value except id and that list is a String.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 圈子动态实体+circleList
 */
@Table(name = "t_dynamic_circle")
public class DynamicCircleEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric id, apart from the string circle id idCircle.
	 */
	private int id;
	private String codeSex;// 动态展示用户性别代码
	/**
	 * CircleEntity rows are linked through column circle_id. The list is null until setLce is
	 * called.
	 */
	@OneToMany(column = "circle_id")
	private List<CircleEntity> lce;
	private String iconProduct;// 产品图标路径
	private String feedType;// 产品类型（圈子）
	private String codeUser;// 动态展示用户编号
	private String nameUser;// 动态展示用户名字
	private String iconUser;// 动态展示用户头像
	private String userCertifyUrl;	// 认证用户标记图
	private String nameSchool;// 学校
	private String nameDepartment;// 学院
	private String timestamp;// 动态时间
	/**
	 * Id, name and icon of the circle the feed item is about.
	 */
	private String idCircle;// 圈子编号
	private String nameCircle;// 圈子名字
	private String iconCircle;// 圈子头像
	/**
	 * Image path shown with this feed item, as distinct from the circle's own icon in iconCircle.
	 */
	private String circleSrc;// 动态图片路径

	public List<CircleEntity> getLce() {
		return lce;
	}

	public void setLce(List<CircleEntity> lce) {
		this.lce = lce;
	}

	public String getIconProduct() {
		return iconProduct;
	}

	public void setIconProduct(String iconProduct) {
		this.iconProduct = iconProduct;
	}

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

	public String getIdCircle() {
		return idCircle;
	}

	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}

	public String getNameCircle() {
		return nameCircle;
	}

	public void setNameCircle(String nameCircle) {
		this.nameCircle = nameCircle;
	}

	public String getIconCircle() {
		return iconCircle;
	}

	public void setIconCircle(String iconCircle) {
		this.iconCircle = iconCircle;
	}

	public String getCircleSrc() {
		return circleSrc;
	}

	public void setCircleSrc(String circleSrc) {
		this.circleSrc = circleSrc;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}

}
