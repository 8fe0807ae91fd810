/*
 * Carries one comment on a post as received from the server and as stored by afinal in table
 * t_comment. It covers the commenter's profile (code, name, avatar, sex, school, department,
 * certification image), the comment body (text, small and large images, audio with its duration),
 * where and when it was made, and its floor number. It also holds the reply target and the users
 * mentioned with @. Apart from the int id and the atList, every value is kept as a String.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 帖子评论实体
 */
@Table(name = "t_comment")
public class CommentEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric id kept apart from the string comment id idComment.
	 */
	private int id;
	private String codeSex;// 发评论人性别代码
	private String idComment;// 当前评论id
	private String grade;// 评论等级
	private String minPoster;// 当前评论小图
	private String maxPoster;// 当前评论大图
	private String iconUser;// 发评论人头像
	/**
	 * Mentioned users are related through the at_id column of the AtListEntity table. The list
	 * stays null until setAtList is called.
	 */
	@OneToMany(column = "at_id")
	private List<AtListEntity> atList; // 评论状态艾特的对象
	/**
	 * Audio clip of the comment. Its length is held separately in commAudioTime.
	 */
	private String commAudio;// 当前评论语音
	private String commAudioTime;// 当前评论语音时长
	/**
	 * Timestamp is kept as a String, so any parsing or ordering by time happens wherever it is
	 * read.
	 */
	private String timestamp;// 评论时间
	/**
	 * A separate field from idComment, with its own getter and setter.
	 */
	private String idComments;// 当前评论id s
	/**
	 * Floor number of the comment in the post's thread, held as a String.
	 */
	private String floor;// 楼号
	private String nameLocation;// 评论地址
	/**
	 * Longitude and latitude are strings, so they need converting before any arithmetic.
	 */
	private String longitude;// 经度
	private String latitude;// 纬度
	private String nameDepartment;// 学校院系信息
	private String nameSchool; // 学校信息
	private String codeUser;// 发评论人编号
	private String nameUser;// 发评论人名字
	private String userCertifyUrl;	// 认证用户标记图
	private String idPost;// 评论状态对应的帖子编号
	private String commContent;// 评论内容
	/**
	 * The code and name of the user being replied to form a pair and should be set together.
	 */
	private String replyCodeUser;// 被回复人的编号
	private String replyNameUser;// 被回复人的名字

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCommAudioTime() {
		return commAudioTime;
	}

	public void setCommAudioTime(String commAudioTime) {
		this.commAudioTime = commAudioTime;
	}

	public String getIdComment() {
		return idComment;
	}

	public void setIdComment(String idComment) {
		this.idComment = idComment;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public List<AtListEntity> getAtList() {
		return atList;
	}

	public void setAtList(List<AtListEntity> atList) {
		this.atList = atList;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getIdPost() {
		return idPost;
	}

	public void setIdPost(String idPost) {
		this.idPost = idPost;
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

	public String getNameLocation() {
		return nameLocation;
	}

	public void setNameLocation(String nameLocation) {
		this.nameLocation = nameLocation;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getIdComments() {
		return idComments;
	}

	public void setIdComments(String idComments) {
		this.idComments = idComments;
	}

	public String getCommContent() {
		return commContent;
	}

	public void setCommContent(String commContent) {
		this.commContent = commContent;
	}

	public String getMinPoster() {
		return minPoster;
	}

	public void setMinPoster(String minPoster) {
		this.minPoster = minPoster;
	}

	public String getMaxPoster() {
		return maxPoster;
	}

	public void setMaxPoster(String maxPoster) {
		this.maxPoster = maxPoster;
	}

	public String getCommAudio() {
		return commAudio;
	}

	public void setCommAudio(String commAudio) {
		this.commAudio = commAudio;
	}

	public String getReplyCodeUser() {
		return replyCodeUser;
	}

	public void setReplyCodeUser(String replyCodeUser) {
		this.replyCodeUser = replyCodeUser;
	}

	public String getReplyNameUser() {
		return replyNameUser;
	}

	public void setReplyNameUser(String replyNameUser) {
		this.replyNameUser = replyNameUser;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

}
