/*
 * Holds one message-style feed item as a flat record that the afinal ORM maps to the
 * t_dynamic_message table and that Java serialization can also write out. Details such as creator,
 * place, circle, school, post text and media references sit in String fields. Mentions, sign-ups
 * and vote options sit in three lists tied to the record through @OneToMany columns. Every method
 * is a plain getter or setter with no checks, conversion or defaults beyond Java's zero values, so
 * parsing numbers, flags and packed media strings is left to the code that reads them.
 */
package com.belnevia.smcp.activity.entity;

import com.belnevia.smcp.activity.activities.VoteEntity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="t_dynamic_message")
public class DynamicMessageEntity implements Serializable {

	/**
	 * The annotation keeps the ORM from mapping this constant as a column; it only fixes the
	 * serialization version, so changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0 in a new instance until set; afinal treats a field named id as the table key by
	 * default, so give it a value only from stored or loaded data.
	 */
	private int id;
	private String userCertifyUrl;
	private String iconProduct;//信息图标
	/**
	 * Mentions are kept through a one-to-many relation on the at_list_id column rather than as a
	 * plain column of this table; serializing this entity also serializes the list, so its
	 * elements must be serializable too.
	 */
	@OneToMany(column="at_list_id")
	private List<AtListEntity> atList;//提到我（用户）
	private String codeSex;//申请者性别
	private String feedType;//动态的feedtype
	private String codeCreator;//创建人id
	private String nameCreator;//创建人昵称
	private String iconCreator;//创建人头像
	private String timestamp;//消息创建时间
	private String nameLocation;//地点
	/**
	 * Coordinates are Strings here, so a caller must parse them before any arithmetic, and an
	 * empty or null value is stored exactly as given.
	 */
	private String longitude;//经度
	private String latitude;//纬度
	private String idCircle;//小组id
	private String nameCircle;//小组名字
	/**
	 * The count is text, not a number: "12" must go through Integer.parseInt before use, which
	 * throws on null or on any non-digit value.
	 */
	private String joinNum;//参与该小组的人数
	private String nameSchool;//学校名称
	private String nameDepartment;//院系名称
	private String typePost;//信息类型（招募、开放、发布）
	private String source;//**号渠道
	private String titlePost;//信息标题(标题)
	private String idPost;//信息id
	private String contentPost;//文字
	
	/**
	 * These flags are Strings rather than booleans, so their meaning rests on whatever text the
	 * source supplies; nothing in this class turns them into true or false.
	 */
	private String isTop;
	private String isEssence;
	private String timeLastspeak;
	private String audioTime;
	private String videoUrl;
	private String attachName;
	
	private String videoName;
	
	
	/**
	 * Times are kept as text; if they hold digits, comparing them as Strings orders "9" after
	 * "10", so parse them before sorting.
	 */
	private String timeFavorite;
	private String timeEssence;
	
	private String idVote;//投票id
	private String moreJoin;//更多报名的用户
	/**
	 * Sign-up members relate through the user_id column; moreJoin above is a separate String not
	 * derived from this list, so the two can disagree unless callers set them together.
	 */
	@OneToMany(column="user_id")
	private List<UserEntity> joinList;//报名成员
	/**
	 * Vote options relate through the vote_id column; idVote and voteType are stored on their own
	 * and are never checked against this list.
	 */
	@OneToMany(column="vote_id")
	private List<VoteEntity> voteList;//投票选项
	private String voteType;//投票类型
	
	private String posterMinURI;//优化后海报的url
	/**
	 * Count held as a String with no link to posterMinURI, so a caller wanting a number must parse
	 * it and handle null.
	 */
	private String posterNum;//海报数量
	/**
	 * Only one String is stored; any split into the url and size parts happens outside this class,
	 * and a value with fewer parts is not rejected here.
	 */
	private String audioPost;//语音文件url([0])、语音文件大小([1])
	
	/**
	 * Defaults to 0 when never set, so a record with no count loaded reads the same as one with
	 * zero comments.
	 */
	private int countComments;//评论数量
	
	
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

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsEssence() {
		return isEssence;
	}

	public void setIsEssence(String isEssence) {
		this.isEssence = isEssence;
	}

	public String getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public String getTimeLastspeak() {
		return timeLastspeak;
	}

	public void setTimeLastspeak(String timeLastspeak) {
		this.timeLastspeak = timeLastspeak;
	}

	public String getTimeEssence() {
		return timeEssence;
	}

	public void setTimeEssence(String timeEssence) {
		this.timeEssence = timeEssence;
	}

	public String getTimeFavorite() {
		return timeFavorite;
	}

	public void setTimeFavorite(String timeFavorite) {
		this.timeFavorite = timeFavorite;
	}

	public String getIdVote() {
		return idVote;
	}

	public void setIdVote(String idVote) {
		this.idVote = idVote;
	}

	public String getMoreJoin() {
		return moreJoin;
	}

	public void setMoreJoin(String moreJoin) {
		this.moreJoin = moreJoin;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits by the caller change this entity; it is
	 * null until a list has been set.
	 */
	public List<UserEntity> getJoinList() {
		return joinList;
	}

	public void setJoinList(List<UserEntity> joinList) {
		this.joinList = joinList;
	}

	public List<VoteEntity> getVoteList() {
		return voteList;
	}

	public void setVoteList(List<VoteEntity> voteList) {
		this.voteList = voteList;
	}

	public String getVoteType() {
		return voteType;
	}

	public void setVoteType(String voteType) {
		this.voteType = voteType;
	}

	public String getPosterMinURI() {
		return posterMinURI;
	}

	public void setPosterMinURI(String posterMinURI) {
		this.posterMinURI = posterMinURI;
	}

	public String getPosterNum() {
		return posterNum;
	}

	public void setPosterNum(String posterNum) {
		this.posterNum = posterNum;
	}

	public String getAudioPost() {
		return audioPost;
	}

	public void setAudioPost(String audioPost) {
		this.audioPost = audioPost;
	}

	public String getContentPost() {
		return contentPost;
	}

	public void setContentPost(String contentPost) {
		this.contentPost = contentPost;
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

	/**
	 * Like the other list getters, hands back the same reference the setter received, or null if
	 * none was set.
	 */
	public List<AtListEntity> getAtList() {
		return atList;
	}

	public void setAtList(List<AtListEntity> atList) {
		this.atList = atList;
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

	/**
	 * Returns 0 for a record that has not yet been given a key.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCountComments() {
		return countComments;
	}

	public void setCountComments(int countComments) {
		this.countComments = countComments;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

}
