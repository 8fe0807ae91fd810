/*
 * Holds one comment row as strings and parses a server reply into a list of such rows. getComment
 * reads the JSON array under the given key and fills a new entity for each element; the instance
 * it is called on is used only to reach the method. The activity reads the name, subject, type,
 * link id, timestamp, content, picture, audio and audio length fields. The codeUser, original
 * picture and location fields are stored but have no getters.
 */
package com.belnevia.smcp.activity.usercenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so instances can be put into Intents or Bundles; every field is a String.
 */
public class UserCommentEntity implements Serializable{
	private String nameUser;
	/**
	 * Kept as text, and copied straight into request URLs as the paging cursor.
	 */
	private String timestamp;
	private String content;
	private String picPath;
	private String picOriPath;
	private String audioPath;
	/**
	 * "1", "2" or "3" selects the heading and the screen opened on tap; the value is stored
	 * exactly as received.
	 */
	private String type;
	private String linkId;
	private String codeUser;
	private String titleSubject;
	private String audioTime;
	
	private String nameLocation;
	private String latitude;
	private String longitude;
	
	/**
	 * Throws JSONException when jsonPoint is missing or not an array, or when an element is not an
	 * object; the activity catches it and keeps its fallback list. Each key that is absent or JSON
	 * null becomes "", except audioTime, which becomes "0:00". For example,
	 * {"type":"2","nameUser":"A"} gives content "" and audioTime "0:00". Elements keep the array's
	 * order.
	 */
	public List<UserCommentEntity> getComment(JSONObject json, String jsonPoint)throws JSONException{
		List<UserCommentEntity> commentList = new ArrayList<UserCommentEntity>();
		JSONArray comment = json.getJSONArray(jsonPoint);
		int N = comment.length();
		for (int i = 0; i < N; i++) {
			JSONObject jo = comment.getJSONObject(i);
			
			UserCommentEntity uc = new UserCommentEntity();
			uc.setContent(jo.isNull("content") ? "" : jo.getString("content"));
			uc.setAudioPath(jo.isNull("audioPath") ? "" : jo.getString("audioPath"));
			uc.setCodeUser(jo.isNull("codeUser") ? "" : jo.getString("codeUser"));
			uc.setLatitude(jo.isNull("latitude") ? "" : jo.getString("latitude"));
			uc.setLinkId(jo.isNull("linkId") ? "" : jo.getString("linkId"));
			uc.setLongitude(jo.isNull("longitude") ? "" : jo.getString("longitude"));
			uc.setNameLocation(jo.isNull("nameLocation") ? "" : jo.getString("nameLocation"));
			uc.setNameUser(jo.isNull("nameUser") ? "" : jo.getString("nameUser"));
			uc.setPicOriPath(jo.isNull("picOriPath") ? "" : jo.getString("picOriPath"));
			uc.setPicPath(jo.isNull("picPath") ? "" : jo.getString("picPath"));
			uc.setTimestamp(jo.isNull("timestamp") ? "" : jo.getString("timestamp"));
			uc.setType(jo.isNull("type") ? "" : jo.getString("type"));
			uc.setTitleSubject(jo.isNull("titleSubject")?"":jo.getString("titleSubject"));
			// A missing length falls back to "0:00" rather than "", for the audio player's
			// display.
			uc.setAudioTime(jo.isNull("audioTime") ? "0:00":jo.getString("audioTime"));
			commentList.add(uc);
		}
		return commentList;
	}
	
	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public void setPicOriPath(String picOriPath) {
		this.picOriPath = picOriPath;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public void setNameLocation(String nameLocation) {
		this.nameLocation = nameLocation;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTitleSubject() {
		return titleSubject;
	}

	public void setTitleSubject(String titleSubject) {
		this.titleSubject = titleSubject;
	}
	public String getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}
}
