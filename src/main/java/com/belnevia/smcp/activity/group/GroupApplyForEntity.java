/*
 * Turns the circle-application reply into GroupApplyForEntity objects, one per element of its
 * "list" array. Each object holds one applicant's code, name, photo URL, message, apply time and
 * certify URL as strings.
 */
package com.belnevia.smcp.activity.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupApplyForEntity implements Serializable {

	/**
	 * These fields stay null until set. getApplyList sets all six, so entities it builds never
	 * hold null.
	 */
	private String codeUser,nameUser,imageUser,message,timeApply,userCertifyUrl;

	/**
	 * Throws JSONException when "list" is missing or when an element is not an object; the list
	 * screen catches it. An empty array gives an empty list.
	 */
	public static List<GroupApplyForEntity> getApplyList(JSONObject jsonObject)throws JSONException {
		List<GroupApplyForEntity> applyList = new ArrayList<GroupApplyForEntity>();
		JSONArray jsonArr = jsonObject.getJSONArray("list");
		int len = jsonArr.length();
		for(int i = 0;i<len;i++){
			GroupApplyForEntity entity = new GroupApplyForEntity();
			JSONObject object = jsonArr.getJSONObject(i);
			// isNull is true both for an absent key and for JSON null, so either case is stored as
			// "".
			String _codeUser = object.isNull("codeUser")?"":object.getString("codeUser");
			entity.setCodeUser(_codeUser);
			String _imageUser = object.isNull("imageUser")?"":object.getString("imageUser");
			entity.setImageUser(_imageUser);
			String _message = object.isNull("message")?"":object.getString("message");
			entity.setMessage(_message);
			String _nameUser = object.isNull("nameUser")?"":object.getString("nameUser");
			entity.setNameUser(_nameUser);
			String _timeApply = object.isNull("timeApply")?"":object.getString("timeApply");
			entity.setTimeApply(_timeApply);
			String _userCertifyUrl = object.isNull("userCertifyUrl")?"":object.getString("userCertifyUrl");
			entity.setUserCertifyUrl(_userCertifyUrl);
			applyList.add(entity);
		}
		return applyList;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTimeApply() {
		return timeApply;
	}

	public void setTimeApply(String timeApply) {
		this.timeApply = timeApply;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}
	
	
}
