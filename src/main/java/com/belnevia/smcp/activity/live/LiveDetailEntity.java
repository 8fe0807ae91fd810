/*
 * Holds one event's details as plain strings for the detail screen and its tabs. getData builds a
 * fresh instance from a detail reply and turns each missing or null key into "", so callers can
 * compare with equals without null checks. The other members are getters and setters. The screen
 * later overwrites memberState, canOperate and rangeCircle in place after login, join and apply
 * results.
 */
package com.belnevia.smcp.activity.live;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**@Title:LiveDetailEntity.java 
 * @Description:活动详情实体类
 */
public class LiveDetailEntity implements Serializable {
	private String descLive;
	private String host;
	/**
	 * An empty value hides the interaction tab and the post button on the detail screen.
	 */
	private String idCircle;
	/**
	 * Compared with "1" to decide whether the vote tab exists and which tab index a new post
	 * selects.
	 */
	private String isVote;
	private String latitude;
	private String longitude;
	private String nameCircle;
	private String nameLocation;
	private String posterLive;
	private String timeBegin;//活动开始时间
	private String timeEnd;//活动结束时间
	private String timestamp;//系统时间
	private String titleLive;
	/**
	 * "2" means joining needs a written application; other values join after a confirmation.
	 */
	private String rangeCircle;
	/**
	 * Read by the post button: 1, 2 and 5 may post subject to canOperate, 3 is pending and 4 may
	 * join. The screen sets 3 after an application and 2 after a join.
	 */
	private String memberState;
	private String msgStaus;
	private String isHasCurr;
	private String canOperate;
	private String canJoin;
	
	/**
	 * Every field starts as "" instead of null when its key is absent or JSON null, because isNull
	 * covers both cases. Values of other JSON types come back in string form.
	 */
	public static LiveDetailEntity getData(JSONObject json) throws JSONException{
		LiveDetailEntity lde = new LiveDetailEntity();
		lde.setDescLive(json.isNull("descLive")?"":json.getString("descLive"));
		lde.setHost(json.isNull("host")?"":json.getString("host"));
		lde.setIdCircle(json.isNull("idCircle")?"":json.getString("idCircle"));
		lde.setIsVote(json.isNull("isVote")?"":json.getString("isVote"));//1:有 0:无 
		lde.setLatitude(json.isNull("latitude")?"":json.getString("latitude"));
		lde.setLongitude(json.isNull("longitude")?"":json.getString("longitude"));
		lde.setNameCircle(json.isNull("nameCircle")?"":json.getString("nameCircle"));
		lde.setNameLocation(json.isNull("nameLocation")?"":json.getString("nameLocation"));
		lde.setPosterLive(json.isNull("posterLive")?"":json.getString("posterLive"));
		// Start, end and server times stay raw strings; the vote tab receives all three unparsed.
		lde.setTimeBegin(json.isNull("timeBegin")?"":json.getString("timeBegin"));
		lde.setTimeEnd(json.isNull("timeEnd")?"":json.getString("timeEnd"));
		lde.setTimestamp(json.isNull("timestamp")?"":json.getString("timestamp"));
		lde.setTitleLive(json.isNull("titleLive")?"":json.getString("titleLive"));
		lde.setMsgStaus(json.isNull("msgStaus")?"":json.getString("msgStaus"));
		lde.setIsHasCurr(json.isNull("isHasCurr")?"":json.getString("isHasCurr"));
		lde.setRangeCircle(json.isNull("rangeCircle")?"":json.getString("rangeCircle"));
		lde.setCanOperate(json.isNull("canOperate")?"":json.getString("canOperate"));//0不能操作 1可以操作
		lde.setCanJoin(json.isNull("canJoin")?"":json.getString("canJoin"));
		lde.setMemberState(json.isNull("memberState")?"":json.getString("memberState"));
		lde.setIsHasCurr(json.isNull("isHasCurr")?"":json.getString("isHasCurr"));
		return lde;
	}

	public String getTitleLive() {
		return titleLive;
	}

	public void setTitleLive(String titleLive) {
		this.titleLive = titleLive;
	}

	public String getPosterLive() {
		return posterLive;
	}

	public void setPosterLive(String posterLive) {
		this.posterLive = posterLive;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getTimeBegin() {
		return timeBegin;
	}

	public void setTimeBegin(String timeBegin) {
		this.timeBegin = timeBegin;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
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

	public String getNameCircle() {
		return nameCircle;
	}

	public void setNameCircle(String nameCircle) {
		this.nameCircle = nameCircle;
	}

	public String getIdCircle() {
		return idCircle;
	}

	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}

	public String getDescLive() {
		return descLive;
	}

	public void setDescLive(String descLive) {
		this.descLive = descLive;
	}

	public String getIsVote() {
		return isVote;
	}

	public void setIsVote(String isVote) {
		this.isVote = isVote;
	}
	public String getRangeCircle() {
		return rangeCircle;
	}
	public void setRangeCircle(String rangeCircle) {
		this.rangeCircle = rangeCircle;
	}
	public String getMemberState() {
		return memberState;
	}
	public void setMemberState(String memberState) {
		this.memberState = memberState;
	}
	public String getCanOperate() {
		return canOperate;
	}
	public void setCanOperate(String canOperate) {
		this.canOperate = canOperate;
	}
	public void setCanJoin(String canJoin) {
		this.canJoin = canJoin;
	}

	public String getMsgStaus() {
		return msgStaus;
	}

	public void setMsgStaus(String msgStaus) {
		this.msgStaus = msgStaus;
	}

	public String getIsHasCurr() {
		return isHasCurr;
	}

	public void setIsHasCurr(String isHasCurr) {
		this.isHasCurr = isHasCurr;
	}
}
