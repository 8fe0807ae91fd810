/*
 * Holds one circle member's profile fields as strings and turns a JSON array of members into a
 * list of these entities. The list is Serializable, so the fragment can save it in its instance
 * state.
 */
package com.belnevia.smcp.activity.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberEntity implements Serializable {
	private String codeUser;// 用户id
	private String nameUser;// 用户姓名
	private String imageUser;// 用户图片
	private String codeSex;// 性别
	private String userCertifyUrl;// 认证图标地址
	private String nameSchool;
	private String nameDepartment;
	private String isCircleCreator;// 权限
	private String grade;// 级别
	private String isOnline;// 是否在线
	private String isShutup;// 是否禁言状态

	/**
	 * Each element of the array under jsonPoint becomes one entity. A field that is missing or
	 * JSON null becomes "", so entities built here never return null from these getters. If
	 * jsonPoint is missing or is not an array, a JSONException is thrown and no list is returned.
	 */
	public static List<GroupMemberEntity> setAll(JSONObject json,
			String jsonPoint, boolean fromIntroduce) throws JSONException {
		List<GroupMemberEntity> obj = new ArrayList<GroupMemberEntity>();
		JSONArray jsa = json.getJSONArray(jsonPoint);
		int size = jsa.length();
		for (int i = 0; i < size; i++) {
			JSONObject jo = jsa.getJSONObject(i);
			GroupMemberEntity pl = new GroupMemberEntity();
			pl.setCodeUser(jo.isNull("codeUser") ? "" : jo
					.getString("codeUser"));
			pl.setNameUser(jo.isNull("nameUser") ? "" : jo
					.getString("nameUser"));
			pl.setImageUser(jo.isNull("imageUser") ? "" : jo
					.getString("imageUser"));
			pl.setCodeSex(jo.isNull("codeSex") ? "" : jo.getString("codeSex"));
			pl.setUserCertifyUrl(jo.isNull("userCertifyUrl") ? "" : jo
					.getString("userCertifyUrl"));
			pl.setNameSchool(jo.isNull("nameSchool") ? "" : jo
					.getString("nameSchool"));
			pl.setNameDepartment(jo.isNull("nameDepartment") ? "" : jo
					.getString("nameDepartment"));
			// The role value is read from the key "isCircleCreator2", not "isCircleCreator".
			pl.setIsCircleCreator(jo.isNull("isCircleCreator2") ? "" : jo
					.getString("isCircleCreator2"));
			pl.setGrade(jo.isNull("grade") ? "" : jo.getString("grade"));
			pl.setIsShutup(jo.isNull("isShutup") ? "" : jo.getString("isShutup"));
			// When fromIntroduce is true, a missing isOnline becomes "". When it is false, a
			// missing isOnline becomes "1". A value that is present is kept as sent in both cases.
			if (fromIntroduce) {
				pl.setIsOnline(jo.isNull("isOnline") ? "" : jo//从群介绍进来在线 为空则不显示
						.getString("isOnline"));
			} else {
				pl.setIsOnline(jo.isNull("isOnline") ? "1" : jo//非群介绍不判断是否显示
						.getString("isOnline"));
			}
			obj.add(pl);
		}
		return obj;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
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

	public String getImageUser() {
		return imageUser;
	}

	public void setImageUser(String imageUser) {
		this.imageUser = imageUser;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public String getIsCircleCreator() {
		return isCircleCreator;
	}

	public void setIsCircleCreator(String isCircleCreator) {
		this.isCircleCreator = isCircleCreator;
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

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getIsShutup() {
		return isShutup;
	}

	public void setIsShutup(String isShutup) {
		this.isShutup = isShutup;
	}
}
