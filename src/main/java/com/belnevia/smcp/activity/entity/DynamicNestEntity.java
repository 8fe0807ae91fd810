/*
 * Holds one nested feed item as a flat record mapped by afinal to t_dynamic_nest and serializable
 * through Java serialization. Beyond the creator, place, circle and post fields it carries share
 * text, a separate post-creator name and several media references packed into single Strings.
 * Mentions of the item and mentions tied to a comment are two lists of the same element type, kept
 * apart by the at_list_id and at_comment_id columns, beside sign-up and vote lists.
 * DynamicParentEntity points at this type from two different columns. All methods are unchecked
 * accessors.
 */
package com.belnevia.smcp.activity.entity;

import com.belnevia.smcp.activity.activities.VoteEntity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="t_dynamic_nest")
public class DynamicNestEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	private int id;
	private String userCertifyUrl;
	private String iconProduct;//信息图标
	/**
	 * Shares its element type with commentAtList below; only the relation column tells the two
	 * apart, so swapping the column names would mix the two sets of mentions.
	 */
	@OneToMany(column="at_list_id")
	private List<AtListEntity> atList;//提到我（用户）
	private String idVote;//投票id
	/**
	 * Kept beside timestamp with nothing tying the two together, so a caller may find one set and
	 * the other null.
	 */
	private String timePost;//消息创建时间
	private String feedType;//动态的feedtype
	private String codeCreator;//创建人id
	private String nameCreator;//创建人昵称
	private String iconCreator;//创建人头像
	private String timestamp;//消息创建时间
	private String nameLocation;//地点
	private String longitude;//经度
	private String latitude;//纬度
	private String idCircle;//小组id
	private String nameCircle;//小组名字
	private String joinNum;//参与该小组的人数
	private String typePost;//信息类型（招募、开放、发布）
	private String source;//**号渠道
	private String shareComments;//分享语
	private String titlePost;//信息标题(标题)
	private String idPost;//信息id
	private String contentPost;//文字
	private String namePostCreator;//发布信息的创办人
	/**
	 * Which person this refers to is not fixed by the class; it holds whatever the item carries,
	 * so a reader needs feedType alongside it to interpret it.
	 */
	private String codeSex;//创办人(moving)或者被加好友（hsr）或者信息发布的创办人（message）性别
	
	private String videoName;//视频名称
	/**
	 * Stored whole; if a value follows the packed form in its comment, splitting on "<>" gives
	 * five parts in that order, and nothing here checks the count.
	 */
	private String videoUrl;//视频url(videoUrl<>audioUrl<>videoTime<>videoSize<>fileImage) 
	
	
	private String moreJoin;//更多报名的用户
	/**
	 * One String only; any split into url and size is the caller's job, and a shorter value is
	 * kept as given.
	 */
	private String audioPost;//语音文件url([0])、语音文件大小([1])
	
	private String posterMinURI;//优化后海报的url
	private String posterNum;//海报数量
	
	/**
	 * Duration as text, so a caller must parse it and handle null or empty.
	 */
	private String audioTime;//语音时长
	
	/**
	 * Stored whole; splitting "a<>b<>20<>3" on "<>" yields four parts with the type code 3 last,
	 * and a value with fewer parts is not rejected here.
	 */
	private String attachName;//附件名称   url<>返回的名称<>文件大小<>文件类型(1：word,2:excel,3:pdf,4:ppt)
	
	private String nameSchool;//学校名称
	private String nameDepartment;//院系
	
	/**
	 * Sign-up members relate through the user_id column; moreJoin is stored separately and is not
	 * kept in step with this list.
	 */
	@OneToMany(column="user_id")
	private List<UserEntity> joinList;//报名成员
	/**
	 * Vote options relate through the vote_id column; idVote and voteType are never checked
	 * against the list.
	 */
	@OneToMany(column="vote_id")
	private List<VoteEntity> voteList;//投票选项
	private String voteType;//投票类型
	
	/**
	 * Comment mentions use their own column, at_comment_id, so they stay apart from atList
	 * although both hold AtListEntity elements.
	 */
	@OneToMany(column="at_comment_id")
	private List<AtListEntity> commentAtList;
	
	
	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIconProduct() {
		return iconProduct;
	}

	public void setIconProduct(String iconProduct) {
		this.iconProduct = iconProduct;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this entity; null
	 * until set.
	 */
	public List<AtListEntity> getCommentAtList() {
		return commentAtList;
	}

	public void setCommentAtList(List<AtListEntity> commentAtList) {
		this.commentAtList = commentAtList;
	}

	public List<AtListEntity> getAtList() {
		return atList;
	}

	public void setAtList(List<AtListEntity> atList) {
		this.atList = atList;
	}

	public String getIdVote() {
		return idVote;
	}

	public void setIdVote(String idVote) {
		this.idVote = idVote;
	}

	public String getTimePost() {
		return timePost;
	}

	public void setTimePost(String timePost) {
		this.timePost = timePost;
	}

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public String getCodeCreator() {
		return codeCreator;
	}

	public void setCodeCreator(String codeCreator) {
		this.codeCreator = codeCreator;
	}

	public String getNameCreator() {
		return nameCreator;
	}

	public void setNameCreator(String nameCreator) {
		this.nameCreator = nameCreator;
	}

	public String getIconCreator() {
		return iconCreator;
	}

	public void setIconCreator(String iconCreator) {
		this.iconCreator = iconCreator;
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

	public String getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(String joinNum) {
		this.joinNum = joinNum;
	}

	public String getTypePost() {
		return typePost;
	}

	public void setTypePost(String typePost) {
		this.typePost = typePost;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getShareComments() {
		return shareComments;
	}

	public void setShareComments(String shareComments) {
		this.shareComments = shareComments;
	}

	

	public String getIdPost() {
		return idPost;
	}

	public void setIdPost(String idPost) {
		this.idPost = idPost;
	}

	public String getTitlePost() {
		return titlePost;
	}

	public void setTitlePost(String titlePost) {
		this.titlePost = titlePost;
	}

	public String getContentPost() {
		return contentPost;
	}

	public void setContentPost(String contentPost) {
		this.contentPost = contentPost;
	}

	public String getAudioPost() {
		return audioPost;
	}

	public void setAudioPost(String audioPost) {
		this.audioPost = audioPost;
	}

	public String getPosterNum() {
		return posterNum;
	}

	public void setPosterNum(String posterNum) {
		this.posterNum = posterNum;
	}

	public String getPosterMinURI() {
		return posterMinURI;
	}

	public void setPosterMinURI(String posterMinURI) {
		this.posterMinURI = posterMinURI;
	}

	

	public String getVoteType() {
		return voteType;
	}

	public void setVoteType(String voteType) {
		this.voteType = voteType;
	}

	public List<VoteEntity> getVoteList() {
		return voteList;
	}

	public void setVoteList(List<VoteEntity> voteList) {
		this.voteList = voteList;
	}

	public List<UserEntity> getJoinList() {
		return joinList;
	}

	public void setJoinList(List<UserEntity> joinList) {
		this.joinList = joinList;
	}

	public String getMoreJoin() {
		return moreJoin;
	}

	public void setMoreJoin(String moreJoin) {
		this.moreJoin = moreJoin;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getNamePostCreator() {
		return namePostCreator;
	}

	public void setNamePostCreator(String namePostCreator) {
		this.namePostCreator = namePostCreator;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public String getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}

}
