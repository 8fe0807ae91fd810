/*
 * Builds activity objects from server JSON and holds them as a Serializable bean mapped by afinal
 * to the t_group table, keyed on activityId. Three static factories read different JSON shapes.
 * setAll fills the full detail from one object, including nested comments, photos and personal
 * data. getMovementList builds list rows from an array with a smaller field set plus timestamp,
 * and getMovementTypeList fills only a type code and name pair. Every string a factory reads
 * becomes "" when its key is missing or JSON null, so a field is null only when that factory never
 * touches it.
 */
package com.belnevia.smcp.activity.entity;

import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.movement.PersonalData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "t_group")
public class MovementEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * The stored key column is named activityId, while every factory reads the JSON key idActivity
	 * into this field.
	 */
	@Id(column = "activityId")
	private String idActivity;
	private String state;
	private String numJoin;
	private String imagePoster;
	private String nameCreator;
	private String bigImagePoster;

	/**
	 * Builds one full detail entity from jo. The idActivity argument goes only to resolveComment
	 * for each comment; the entity's own id is read from jo's idActivity key. If comments, list or
	 * personalData holds a value of the wrong JSON type, getJSONArray or getJSONObject throws
	 * JSONException, and no entity is returned.
	 */
	public static MovementEntity setAll(JSONObject jo, String idActivity) throws JSONException {
		MovementEntity me = new MovementEntity();
		me.setIsMyFavorite(jo.isNull("isMyFavorite") ? "" : jo.getString("isMyFavorite"));
		me.setFlagSchcertify(jo.isNull("flagSchcertify") ? "" : jo.getString("flagSchcertify"));
		me.setIdActivity(jo.isNull("idActivity") ? "" : jo.getString("idActivity"));
		me.setTitleActivity(jo.isNull("titleActivity") ? "" : jo.getString("titleActivity"));
		me.setFlagOfficial(jo.isNull("flagOfficial") ? "" : jo.getString("flagOfficial"));
		me.setImagePoster(jo.isNull("imagePoster") ? "" : jo.getString("imagePoster"));
		me.setBigImagePoster(jo.isNull("bigImagePoster") ? "" : jo.getString("bigImagePoster"));
		me.setCodeCreator(jo.isNull("codeCreator") ? "" : jo.getString("codeCreator"));
		me.setNameCreator(jo.isNull("nameCreator") ? "" : jo.getString("nameCreator"));
		me.setTimeCreateShow(jo.isNull("timeCreateShow") ? "" : jo.getString("timeCreateShow"));
		me.setTimeBeginShow(jo.isNull("timeBeginShow") ? "" : jo.getString("timeBeginShow"));
		me.setTimeEndShow(jo.isNull("timeEndShow") ? "" : jo.getString("timeEndShow"));
		me.setNameLocation(jo.isNull("nameLocation") ? "" : jo.getString("nameLocation"));
		me.setLongitude(jo.isNull("longitude") ? "" : jo.getString("longitude"));
		me.setLatitude(jo.isNull("latitude") ? "" : jo.getString("latitude"));
		me.setCodeActivitytype(jo.isNull("codeActivitytype") ? "" : jo.getString("codeActivitytype"));
		me.setRange(jo.isNull("range") ? "" : jo.getString("range"));
		me.setCost(jo.isNull("cost") ? "" : jo.getString("cost"));
		me.setState(jo.isNull("state") ? "" : jo.getString("state"));
		me.setDescUrl(jo.isNull("descUrl") ? "" : jo.getString("descUrl"));
		me.setPhotoSize(jo.isNull("photoSize") ? "" : jo.getString("photoSize"));
		me.setCommentSize(jo.isNull("commentSize") ? "" : jo.getString("commentSize"));
		me.setTotalCount(jo.isNull("totalCount") ? "" : jo.getString("totalCount"));
		me.setIsJoin(jo.isNull("isJoin") ? "" : jo.getString("isJoin"));
		me.setNumParticipant(jo.isNull("numParticipant") ? "" : jo.getString("numParticipant"));
		// Unlike the string fields, a missing or null photos key leaves photoList null rather than
		// empty. getMovementPhotoList receives the whole object and the key name, not the array.
		me.setPhotoList(jo.isNull("photos") ? null : PhotoList.getMovementPhotoList(jo, "photos"));
		me.setNameActivitytype(jo.isNull("nameActivitytype") ? "" : jo.getString("nameActivitytype"));
		me.setStatActivity(jo.isNull("statActivity") ? "" : jo.getString("statActivity"));
		me.setIdCircle(jo.isNull("idCircle") ? "" : jo.getString("idCircle"));
		me.setNameCircle(jo.isNull("nameCircle") ? "" : jo.getString("nameCircle"));
		me.setOrganizer(jo.isNull("organizer") ? "" : jo.getString("organizer"));
		me.setMethodJoin(jo.isNull("methodJoin") ? "" : jo.getString("methodJoin"));
		me.setIsComment(jo.isNull("isComment") ? "" : jo.getString("isComment"));
		me.setNumJoin(jo.isNull("numJoin") ? "" : jo.getString("numJoin"));
		JSONArray jsa = null;
		CommentEntity ce = null;
		JSONObject json = null;
		// The comments and list branches add to this one list. If both keys are present, entries
		// from list follow those from comments and the same list is set twice. If neither key is
		// present, comments stays null rather than empty.
		List<CommentEntity> comment = new ArrayList<CommentEntity>();
		if (!jo.isNull("comments")) {
			jsa = jo.getJSONArray("comments");
			for (int i = 0, size = jsa.length(); i < size; i++) {
				json = jsa.getJSONObject(i);
				// Each array element must be a JSON object, otherwise getJSONObject throws. Every
				// comment is resolved with the caller's idActivity, not the one read from jo.
				ce = DynamicUtil.resolveComment(json,idActivity);
				comment.add(ce);
			}
			me.setComments(comment);
		}
		if (!jo.isNull("list")) {
			jsa = jo.getJSONArray("list");
			for (int i = 0, size = jsa.length(); i < size; i++) {
				json = jsa.getJSONObject(i);
				ce = DynamicUtil.resolveComment(json,idActivity);
				comment.add(ce);
			}
			me.setComments(comment);
		}
		// personalData is copied field by field into a new PersonalData, with missing keys as "".
		// Without the key, person stays null.
		if (!jo.isNull("personalData")) {
			json = jo.getJSONObject("personalData");
			PersonalData pd = new PersonalData();
			pd.setRealName(json.isNull("realName") ? "" : json.getString("realName"));
			pd.setTel(json.isNull("tel") ? "" : json.getString("tel"));
			pd.setAddress(json.isNull("address") ? "" : json.getString("address"));
			pd.setQq(json.isNull("qq") ? "" : json.getString("qq"));
			pd.setEmail(json.isNull("email") ? "" : json.getString("email"));
			me.setPerson(pd);
		}
		return me;
	}

	/**
	 * Builds list rows from the array under jsonPoint in array order, so an array of two objects
	 * gives two entities. Only poster, title, location, official flag, type code and name,
	 * participants, id, state, timestamp, status and begin time are read, and every other field
	 * stays null. A missing jsonPoint key throws JSONException, and an empty array returns an
	 * empty list.
	 */
	public static List<MovementEntity> getMovementList(JSONObject com1, String jsonPoint) throws JSONException {
		List<MovementEntity> list = new ArrayList<MovementEntity>();
		JSONArray jo = com1.getJSONArray(jsonPoint);
		for (int i = 0, size = jo.length(); i < size; i++) {
			JSONObject js = jo.getJSONObject(i);
			MovementEntity me = new MovementEntity();
			me.setImagePoster(js.isNull("imagePoster") ? "" : js.getString("imagePoster"));
			me.setTitleActivity(js.isNull("titleActivity") ? "" : js.getString("titleActivity"));
			me.setNameLocation(js.isNull("nameLocation") ? "" : js.getString("nameLocation"));
			me.setFlagOfficial(js.isNull("flagOfficial") ? "" : js.getString("flagOfficial"));
			me.setCodeActivitytype(js.isNull("codeActivitytype") ? "" : js.getString("codeActivitytype"));
			me.setNumParticipant(js.isNull("numParticipant") ? "" : js.getString("numParticipant"));
			me.setIdActivity(js.isNull("idActivity") ? "" : js.getString("idActivity"));
			me.setState(js.isNull("state") ? "" : js.getString("state"));
			// Of the three factories, only this one fills timestamp; entities from setAll return
			// null from getTimestamp.
			me.setTimestamp(js.isNull("timestamp") ? "" : js.getString("timestamp"));

			me.setNameActivitytype(js.isNull("nameActivitytype") ? "" : js.getString("nameActivitytype"));
			me.setStatActivity(js.isNull("statActivity") ? "" : js.getString("statActivity"));
			me.setTimeBeginShow(js.isNull("timeBeginShow") ? "" : js.getString("timeBeginShow"));
			list.add(me);
		}
		return list;
	}

	/**
	 * Reads type pairs from the array under jsonPoint using the keys codeActivityType and
	 * nameActivityType with a capital T. Each returned entity carries only these two values, and
	 * every other field stays null. A missing jsonPoint key throws JSONException.
	 */
	public static List<MovementEntity> getMovementTypeList(JSONObject com1, String jsonPoint) throws JSONException {
		List<MovementEntity> list = new ArrayList<MovementEntity>();
		JSONArray jo = com1.getJSONArray(jsonPoint);
		for (int i = 0, size = jo.length(); i < size; i++) {
			JSONObject js = jo.getJSONObject(i);
			MovementEntity me = new MovementEntity();
			me.setCodeActivityType(js.isNull("codeActivityType") ? "" : js.getString("codeActivityType"));
			me.setNameActivityType(js.isNull("nameActivityType") ? "" : js.getString("nameActivityType"));
			list.add(me);
		}
		return list;
	}

	public String getNumJoin() {
		return numJoin;
	}

	public void setNumJoin(String numJoin) {
		this.numJoin = numJoin;
	}

	private String titleActivity;
	private String flagOfficial;
	private String codeCreator;// 发布人编号
	private String timeCreateShow;// 发布时间
	private String timeBeginShow;
	private String timeEndShow;
	private String nameLocation;// 活动地点名称
	private String longitude;// 经度
	private String latitude;// 纬度
	/**
	 * codeActivitytype and nameActivitytype, with a lowercase t, are filled by setAll and
	 * getMovementList. The capital-T pair declared further down is a separate pair of fields,
	 * filled only by getMovementTypeList.
	 */
	private String codeActivitytype;
	private String range;
	private String cost;// 活动费用
	private String descUrl;// 活动描述URL
	private String photoSize;// 相册图片数
	private String commentSize;// 评论数
	private String isJoin;// 是否加入
	private String numParticipant;// 参与人数
	private String flagSchcertify;// 校认证标志
	private String isMyFavorite;// 收藏标志
	/**
	 * comments and photoList are the one-to-many relations, on columns comment_id and photo_id.
	 * Each stays null when the parsed JSON lacked its keys.
	 */
	@OneToMany(column = "comment_id")
	private List<CommentEntity> comments;
	@OneToMany(column = "photo_id")
	private List<PhotoList> photoList;
	/**
	 * person carries no mapping annotation and is null unless setAll found a personalData object.
	 */
	private PersonalData person;
	private String nameActivitytype;
	private String statActivity;

	public String getIdActivity() {
		return idActivity;
	}

	public void setIdActivity(String idActivity) {
		this.idActivity = idActivity;
	}

	public String getFlagSchcertify() {
		return flagSchcertify;
	}

	public void setFlagSchcertify(String flagSchcertify) {
		this.flagSchcertify = flagSchcertify;
	}

	public String getIsMyFavorite() {
		return isMyFavorite;
	}

	public void setIsMyFavorite(String isMyFavorite) {
		this.isMyFavorite = isMyFavorite;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this entity. Null when
	 * setAll saw neither comments nor list.
	 */
	public List<CommentEntity> getComments() {
		return comments;
	}

	public void setComments(List<CommentEntity> comments) {
		this.comments = comments;
	}

	public PersonalData getPerson() {
		return person;
	}

	public void setPerson(PersonalData person) {
		this.person = person;
	}

	public String getNameActivitytype() {
		return nameActivitytype;
	}

	public void setNameActivitytype(String nameActivitytype) {
		this.nameActivitytype = nameActivitytype;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getStatActivity() {
		return statActivity;
	}

	public void setStatActivity(String statActivity) {
		this.statActivity = statActivity;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getCodeActivityType() {
		return codeActivityType;
	}

	public void setCodeActivityType(String codeActivityType) {
		this.codeActivityType = codeActivityType;
	}

	public String getNameActivityType() {
		return nameActivityType;
	}

	public void setNameActivityType(String nameActivityType) {
		this.nameActivityType = nameActivityType;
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

	public String getOrganizer() {
		return organizer;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	/**
	 * totalCount is read only by setAll.
	 */
	private String totalCount;
	private String timestamp;// 创建进详情时间
	private String codeActivityType;
	private String nameActivityType;
	private String idCircle;
	private String nameCircle;
	private String organizer;
	/**
	 * methodJoin and isComment hold the raw strings from setAll; nothing here parses or checks
	 * their values.
	 */
	private String methodJoin;
	private String isComment;

	public String getMethodJoin() {
		return methodJoin;
	}

	public void setMethodJoin(String methodJoin) {
		this.methodJoin = methodJoin;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getTitleActivity() {
		return titleActivity;
	}

	public void setTitleActivity(String titleActivity) {
		this.titleActivity = titleActivity;
	}

	public String getFlagOfficial() {
		return flagOfficial;
	}

	public void setFlagOfficial(String flagOfficial) {
		this.flagOfficial = flagOfficial;
	}

	public String getImagePoster() {
		return imagePoster;
	}

	public void setImagePoster(String imagePoster) {
		this.imagePoster = imagePoster;
	}

	public String getBigImagePoster() {
		return bigImagePoster;
	}

	public void setBigImagePoster(String bigImagePoster) {
		this.bigImagePoster = bigImagePoster;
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

	public String getTimeCreateShow() {
		return timeCreateShow;
	}

	public void setTimeCreateShow(String timeCreateShow) {
		this.timeCreateShow = timeCreateShow;
	}

	public String getTimeBeginShow() {
		return timeBeginShow;
	}

	public void setTimeBeginShow(String timeBeginShow) {
		this.timeBeginShow = timeBeginShow;
	}

	public String getTimeEndShow() {
		return timeEndShow;
	}

	public void setTimeEndShow(String timeEndShow) {
		this.timeEndShow = timeEndShow;
	}

	public String getNameLocation() {
		return nameLocation;
	}

	public void setNameLocation(String nameLocation) {
		this.nameLocation = nameLocation;
	}

	/**
	 * Coordinates are kept as text, and setAll stores "" when a value is missing. Callers must
	 * handle the empty string before any numeric parse.
	 */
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

	public String getCodeActivitytype() {
		return codeActivitytype;
	}

	public void setCodeActivitytype(String codeActivitytype) {
		this.codeActivitytype = codeActivitytype;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDescUrl() {
		return descUrl;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}

	public String getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(String photoSize) {
		this.photoSize = photoSize;
	}

	/**
	 * Null when setAll found no photos key, and also for every entity built by the two list
	 * factories.
	 */
	public List<PhotoList> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<PhotoList> photoList) {
		this.photoList = photoList;
	}

	public String getCommentSize() {
		return commentSize;
	}

	public void setCommentSize(String commentSize) {
		this.commentSize = commentSize;
	}

	/**
	 * @return the isJoin
	 */
	public String getIsJoin() {
		return isJoin;
	}

	/**
	 * @param isJoin
	 *            the isJoin to set
	 */
	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	/**
	 * @return the numParticipant
	 */
	public String getNumParticipant() {
		// Filled by both setAll and getMovementList, as "" when the key is missing.
		return numParticipant;
	}

	/**
	 * @param numParticipant
	 *            the numParticipant to set
	 */
	public void setNumParticipant(String numParticipant) {
		this.numParticipant = numParticipant;
	}
}
