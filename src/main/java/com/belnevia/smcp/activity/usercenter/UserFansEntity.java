/*
 * Turns a JSON array of user records into a list of UserFansEntity objects, each holding its
 * fields as plain strings behind getters and setters. setAll is called on an instance but only
 * builds and returns new instances, leaving the receiver's own fields untouched.
 */
package com.belnevia.smcp.activity.usercenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, including the sex code and the attention flag, so callers compare text
 * values such as "1" rather than numbers.
 */
public class UserFansEntity implements Serializable {

	private String codeUser;// 用户ID
	private String nameUser;// 用户昵称
	private String codeSex;// 性别(1：男；2：女)
	private String userPhoto;// 用户头像
	private String userCertifyUrl;// 认证图标
	private String introduction;// 签名
	private String isAttention;// 是否关注(0：未关注；1：已关注)
	private String timestamp;// 时间

	/**
	 * 数据解析
	 * 
	 * @param json
	 * @param jsonPoint
	 * @return
	 * @throws JSONException
	 */
	public List<UserFansEntity> setAll(JSONObject json, String jsonPoint)
			throws JSONException {
		List<UserFansEntity> fansList = new ArrayList<UserFansEntity>();
		// getJSONArray throws JSONException when jsonPoint is absent or not an array, so the
		// caller gets the exception rather than an empty list; an empty array yields an empty
		// list.
		JSONArray jArray = json.getJSONArray(jsonPoint);
		
		int length = jArray.length();
		for (int i = 0; i < length; i++) {
			// getJSONObject throws if an element is not an object, which aborts the whole parse
			// and drops the entries already built.
			JSONObject obj = jArray.getJSONObject(i);

			UserFansEntity uf = new UserFansEntity();
			// A key that is missing or JSON null becomes "", so getters on parsed entities never
			// return null.
			uf.setCodeUser(obj.isNull("codeUser") ? ""
					: obj.getString("codeUser"));

			uf.setNameUser(obj.isNull("nameUser") ? ""
					: obj.getString("nameUser"));

			uf.setCodeSex(obj.isNull("codeSex") ? "" : obj.getString("codeSex"));

			// The JSON key read here is photoUser, which differs from the field name userPhoto.
			uf.setUserPhoto(obj.isNull("photoUser") ? ""
					: obj.getString("photoUser"));

			uf.setUserCertifyUrl(obj.isNull("userCertifyUrl") ? "" : obj
					.getString("userCertifyUrl"));

			uf.setIntroduction(obj.isNull("introduction") ? "" : obj
					.getString("introduction"));

			uf.setIsAttention(obj.isNull("isAttention") ? "" : obj
					.getString("isAttention"));

			uf.setTimestamp(obj.isNull("timestamp") ? "" : obj
					.getString("timestamp"));

			fansList.add(uf);
		}

		return fansList;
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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

}
