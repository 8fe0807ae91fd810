/*
 * Holds one user mentioned with @ (user code and name) and builds lists of them from server JSON.
 * getAtList reads an array of objects and copies both fields. getAllAtList reads an array of plain
 * strings and fills only the name. Both read the array stored under the key passed as jsonPoint.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子评论是艾特对象列表实体
 */
@Table(name = "t_at")
public class AtListEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * The user code is also the afinal id, stored in column listId.
	 */
	@Id(column = "listId")
	private String codeUser;// 消息中的用户编号
	private String nameUser;// 用户名

	/**
	 * A JSON null or absent codeUser or nameUser becomes "", so neither field is null afterwards.
	 * A missing or non-array key, or a non-object element, throws JSONException. An empty array
	 * gives an empty list.
	 */
	public static List<AtListEntity> getAtList(JSONObject json, String jsonPoint) throws JSONException{
		List<AtListEntity> atList = new ArrayList<AtListEntity>();
		JSONArray array = json.getJSONArray(jsonPoint);
		final int size = array.length();
		for (int i = 0; i < size; i++) {
			final AtListEntity at = new AtListEntity();
			final JSONObject jo = array.getJSONObject(i);
			at.setCodeUser(jo.isNull("codeUser") ? "" : jo.getString("codeUser"));
			at.setNameUser(jo.isNull("nameUser") ? "" : jo.getString("nameUser"));
			atList.add(at);
		}
		return atList;
	}
	
	public static List<AtListEntity> getAllAtList(JSONObject json, String jsonPoint) throws JSONException{
		List<AtListEntity> atList = new ArrayList<AtListEntity>();
		JSONArray array = json.getJSONArray(jsonPoint);
		final int size = array.length();
		for (int i = 0; i < size; i++) {
			final AtListEntity at = new AtListEntity();
			// A non-string element, such as a number, makes this cast throw ClassCastException.
			// codeUser is left null on every entry built here.
			final String jo = (String) array.get(i);
			at.setNameUser(jo);
			atList.add(at);
		}
		return atList;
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

}
