/*
 * Describes one friend-recommendation feed item, stored by afinal in table t_dynamic_friend. It
 * holds the recommended user's profile (code, name, avatar, sex, city, school, department,
 * certification image), the recommender's avatar path, the feed type and time, and a related list
 * of UserEntity rows. The new* fields are reserved for further recommenders. The school and more
 * fields carry extra display text.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 好友推荐动态实体+userList
 */
@Table(name = "t_dynamic_friend")
public class DynamicFriendRecommendEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric id, apart from the string user code.
	 */
	private int id;
	/**
	 * newCodeSex, newCodeUser, newNameUser and newIconUser form one group for another recommended
	 * user and should be filled together.
	 */
	private String newCodeSex;// 预留是否还有其他推荐人的性别信息
	/**
	 * UserEntity rows are linked through column user_id. The list is null until setLue is called.
	 */
	@OneToMany(column = "user_id")
	private List<UserEntity> lue;
	/**
	 * Avatar path of the recommender, as distinct from iconUser, the recommended user's avatar.
	 */
	private String recommendSrc;// 推荐人头像路径
	private String feedType;// 产品类型
	private String newCodeUser;// 预留是否还有其他推荐人的信息
	private String iconUser;// 用户头像路径
	private String userCertifyUrl;	// 认证用户标记图
	private String timestamp;// 动态时间
	private String nameUser;// 用户名字
	private String codeUser;// 用户编号
	private String newNameUser;// 预留是否还有其他推荐人的信息
	private String newIconUser;// 预留是否还有其他推荐人的信息
	private String codeSex;// 用户性别信息
	private String city;// 用户所在城市
	private String nameSchool;// 学校
	private String nameDepartment;// 院系
	/**
	 * Carries display text made of "||" followed by the school when some recommended users share a
	 * school.
	 */
	private String school;// 推荐人中有同一学校的人，显示"||"+学校等
	/**
	 * Carries display text made of "||" followed by the province or city for recommended users
	 * from other places.
	 */
	private String more;// 推荐人中有其他省市信息，显示"||"+省市等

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

	public String getNewCodeSex() {
		return newCodeSex;
	}

	public void setNewCodeSex(String newCodeSex) {
		this.newCodeSex = newCodeSex;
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

	public String getNewCodeUser() {
		return newCodeUser;
	}

	public void setNewCodeUser(String newCodeUser) {
		this.newCodeUser = newCodeUser;
	}

	public String getNewNameUser() {
		return newNameUser;
	}

	public void setNewNameUser(String newNameUser) {
		this.newNameUser = newNameUser;
	}

	public String getNewIconUser() {
		return newIconUser;
	}

	public void setNewIconUser(String newIconUser) {
		this.newIconUser = newIconUser;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public List<UserEntity> getLue() {
		return lue;
	}

	public void setLue(List<UserEntity> lue) {
		this.lue = lue;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getRecommendSrc() {
		return recommendSrc;
	}

	public void setRecommendSrc(String recommendSrc) {
		this.recommendSrc = recommendSrc;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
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

}
