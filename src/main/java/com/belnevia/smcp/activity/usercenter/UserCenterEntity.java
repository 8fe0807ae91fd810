/*
 * Holds one user's profile-center data, mostly as strings, and the afinal annotations map it to
 * table t_usercenter keyed by nameUser, with the three list fields marked transient. setAll builds
 * a new instance from a server JSON object. It fills most count fields with "0" and text fields
 * with an empty string when a key is missing or JSON null. It hands the nested visitor, photo and
 * medal arrays to VisitorList, PhotoList and MedalListEntity. UserCenterMedal and UserCenterSign
 * read the medal list and the introduction from the result.
 */
package com.belnevia.smcp.activity.usercenter;

import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.userdetail.MedalListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心所有数据
 */
@Table(name = "t_usercenter")
public class UserCenterEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key of t_usercenter. setAll fills it from the JSON key nameUser, or with an empty
	 * string when that key is absent, so every record parsed without a name gets the same key.
	 */
	@Id(column = "nameUser")
	private String nameUser;

	// 头像
	private String userPhoto;

	// 背景图
	private String bgImg;

	// 性别
	private String codeSex;

	// 年龄
	private String age;

	// 个人认证链接
	private String userCertifyUrl;

	// 个人认证信息
	private String usercertifyinfo;

	// 个人签名
	private String introduction;

	// 动态数
	private String postCount;

	// 活动数
	private String activityCount;

	// 收藏数量
	private String favoriteCount;

	// 评论数量
	private String commentCount;

	// 关注数量
	private String attentionCount;

	// 所在学校
	private String nameSchool;

	// 系
	private String nameDepartment;

	/**
	 * Read by setAll from key schoolYear, defaulting to an empty string.
	 */
	private String schoolYear;

	// 粉丝数量
	private String fanCount;

	// 访客数量
	private String visitorCount;

	// 访客列表
	@Transient
	private List<VisitorList> visitorList;

	// 等级
	private String grade;

	// 经验值
	private String point;

	// 照片数量
	private String photoCount;

	// 照片列表
	@Transient
	private List<PhotoList> photoList;

	// 星座
	private String constellation;

	/**
	 * Read from key flagFinish and kept as a raw string; setAll stores an empty string when it is
	 * absent.
	 */
	private String flagFinish;

	/**
	 * This and the next two fields come from the same-named JSON keys, each defaulting to an empty
	 * string.
	 */
	private String nextPoint;
	private String gradeIntro;
	private String pointIntro;

	/**
	 * Not persisted. Unlike visitorList and photoList, which setAll leaves null when absent,
	 * setAll always gives this an empty ArrayList, so code reading a parsed entity never sees null
	 * here.
	 */
	@Transient
	private List<MedalListEntity> medalList;
	
	/**
	 * 封装json
	 */
	public UserCenterEntity setAll(JSONObject json) throws JSONException {
		// The receiver's own fields are neither read nor changed; callers must use the returned
		// object. A JSONException from any nested parser propagates, and no partly filled entity
		// is returned.
		UserCenterEntity userCenterEntity = new UserCenterEntity();

		// The counters activity, attention, comment, fan, favorite and post default to "0". For
		// example, {"fanCount":null} yields fanCount "0", because isNull is true both for a
		// missing key and for JSON null.
		userCenterEntity
				.setActivityCount(json.isNull("activityCount") ? "0" : json
						.getString("activityCount"));
		// Descriptive text fields such as age, sex, school and introduction default to an empty
		// string rather than null.
		userCenterEntity
				.setAge(json.isNull("age") ? "" : json.getString("age"));
		userCenterEntity
				.setAttentionCount(json.isNull("attentionCount") ? "0" : json
						.getString("attentionCount"));
		userCenterEntity
				.setCodeSex(json.isNull("codeSex") ? "" : json.getString("codeSex"));
		userCenterEntity
				.setCommentCount(json.isNull("commentCount") ? "0" : json
						.getString("commentCount"));
		userCenterEntity
				.setConstellation(json.isNull("constellation") ? "" : json
						.getString("constellation"));
		userCenterEntity
				.setFanCount(json.isNull("fanCount") ? "0" : json
						.getString("fanCount"));
		userCenterEntity
				.setFavoriteCount(json.isNull("favoriteCount") ? "0" : json
						.getString("favoriteCount"));
		userCenterEntity.setUserCertifyUrl(json.isNull("userCertifyUrl") ? ""
				: json.getString("userCertifyUrl"));

		userCenterEntity
				.setIntroduction(json.isNull("introduction") ? "" : json
						.getString("introduction"));
		userCenterEntity
				.setNameSchool(json.isNull("nameSchool") ? "" : json
						.getString("nameSchool"));
		userCenterEntity.setNameDepartment(json.isNull("nameDepartment") ? ""
				: json.getString("nameDepartment"));
		userCenterEntity
				.setNameUser(json.isNull("nameUser") ? "" : json
						.getString("nameUser"));
		// Unlike the other counters, photoCount and visitorCount default to an empty string, not
		// "0", so any numeric parse of them has to allow an empty value.
		userCenterEntity
				.setPhotoCount(json.isNull("photoCount") ? "" : json
						.getString("photoCount"));
		userCenterEntity
				.setPostCount(json.isNull("postCount") ? "0" : json
						.getString("postCount"));
		// The JSON key is photoUser, not userPhoto, so renaming the field would not change which
		// key is read.
		userCenterEntity
				.setUserPhoto(json.isNull("photoUser") ? "" : json
						.getString("photoUser"));
		userCenterEntity
				.setVisitorCount(json.isNull("visitorCount") ? "" : json
						.getString("visitorCount"));

		userCenterEntity.setUsercertifyinfo(json.isNull("usercertifyinfo") ? ""
				: json.getString("usercertifyinfo"));

		userCenterEntity.setFlagFinish(json.isNull("flagFinish") ? "" : json
				.getString("flagFinish"));

		// A throwaway VisitorList instance exists only to call its parser, which receives the
		// whole object rather than the visitorList array.
		VisitorList visitorList = new VisitorList();

		userCenterEntity
				.setVisitorList(json.isNull("visitorList") ? null : visitorList
						.getVisitorList(json));

		// PhotoList's parser is static and receives the key name, so it reads the array itself;
		// the result is null when the key is absent.
		userCenterEntity.setPhotoList(json.isNull("photoList") ? null
				: PhotoList.getPhotoList(json, "photoList"));

		userCenterEntity.setGrade(json.isNull("grade") ? "" : json
				.getString("grade"));
		userCenterEntity.setBgImg(json.isNull("bgImg") ? "" : json
				.getString("bgImg"));
		userCenterEntity.setPoint(json.isNull("point") ? "" : json
				.getString("point"));

		userCenterEntity.setNextPoint(json.isNull("nextPoint") ? "" : json
				.getString("nextPoint"));
		userCenterEntity.setGradeIntro(json.isNull("gradeIntro") ? "" : json
				.getString("gradeIntro"));
		userCenterEntity.setPointIntro(json.isNull("pointIntro") ? "" : json
				.getString("pointIntro"));

		// As with visitors, a temporary MedalListEntity instance is created only to call its
		// parser with the key name.
		MedalListEntity medalListEntity = new MedalListEntity();
		userCenterEntity
				.setMedalList(json.isNull("medalList") ? new ArrayList<MedalListEntity>()
						: medalListEntity.getMedalList(json, "medalList"));

		// Parsed last, after the lists, so an exception from a list parser stops the call before
		// this field is reached.
		userCenterEntity
				.setSchoolYear(json.isNull("schoolYear") ? ""
						: json.getString("schoolYear"));
		// The result has every string field non-null. Only visitorList and photoList can be null,
		// when their keys are absent.
		return userCenterEntity;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPostCount() {
		return postCount;
	}

	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}

	public String getActivityCount() {
		return activityCount;
	}

	public void setActivityCount(String activityCount) {
		this.activityCount = activityCount;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getFanCount() {
		return fanCount;
	}

	public void setFanCount(String fanCount) {
		this.fanCount = fanCount;
	}

	public String getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(String visitorCount) {
		this.visitorCount = visitorCount;
	}

	/**
	 * May return null for an entity built by setAll without a visitorList key.
	 */
	public List<VisitorList> getVisitorList() {
		return visitorList;
	}

	public void setVisitorList(List<VisitorList> visitorList) {
		this.visitorList = visitorList;
	}

	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	/**
	 * May return null for an entity built by setAll without a photoList key.
	 */
	public List<PhotoList> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<PhotoList> photoList) {
		this.photoList = photoList;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getFlagFinish() {
		return flagFinish;
	}

	public void setFlagFinish(String flagFinish) {
		this.flagFinish = flagFinish;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
	
	public String getBgImg() {
		return bgImg;
	}
	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getNextPoint() {
		return nextPoint;
	}

	public void setNextPoint(String nextPoint) {
		this.nextPoint = nextPoint;
	}

	public String getGradeIntro() {
		return gradeIntro;
	}

	public void setGradeIntro(String gradeIntro) {
		this.gradeIntro = gradeIntro;
	}

	public String getPointIntro() {
		return pointIntro;
	}

	public void setPointIntro(String pointIntro) {
		this.pointIntro = pointIntro;
	}
	
	public String getUsercertifyinfo() {
		return usercertifyinfo;
	}

	public void setUsercertifyinfo(String usercertifyinfo) {
		this.usercertifyinfo = usercertifyinfo;
	}

	/**
	 * Non-null after setAll, but null on an instance built with the default constructor and never
	 * filled.
	 */
	public List<MedalListEntity> getMedalList() {
		return medalList;
	}

	public void setMedalList(List<MedalListEntity> medalList) {
		this.medalList = medalList;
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

	public String getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(String schoolYear) {
		this.schoolYear = schoolYear;
	}
	
}
