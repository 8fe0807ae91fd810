/*
 * Holds one forum-topic row as six string fields and builds a list of them from a JSON array. The
 * static getUserSubject reads the array under whatever key the caller names and maps each element
 * field by field, so a field that is missing or JSON null becomes an empty string instead of null.
 */
package com.belnevia.smcp.activity.usercenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSubjectEntity implements Serializable{
	
	private  String idSubject;//论坛话题Code
	
	private String titleSubject;//论坛话题主题
	
	private String descSubject;//论坛话题内容的描述
	
	private String numCommet;//论坛话题内容相关的评论数
	
	private String posterUrl;//论坛话题发布用户头像地址
	
	private String timeFavorite;//论坛话题的发表时间
	
	/**
	 * Throws JSONException if the key is missing or is not an array, or if an element is not an
	 * object. An empty array gives an empty list.
	 */
	public static List<UserSubjectEntity> getUserSubject(JSONObject json,String jsonPoint) throws JSONException{
		List<UserSubjectEntity> usList=new ArrayList<UserSubjectEntity>();
		
		JSONArray ja=json.getJSONArray(jsonPoint);
		for(int i=0,size=ja.length();i<size;i++){
			UserSubjectEntity us=new UserSubjectEntity();
			JSONObject jo=ja.getJSONObject(i);
			// isNull covers both an absent key and an explicit JSON null; getString turns a number
			// such as 12 into the string "12".
			us.setDescSubject(jo.isNull("descSubject")?"":jo.getString("descSubject"));
			us.setIdSubject(jo.isNull("idSubject")?"":jo.getString("idSubject"));
			us.setNumCommet(jo.isNull("numCommet")?"":jo.getString("numCommet"));
			us.setPosterUrl(jo.isNull("posterUrl")?"":jo.getString("posterUrl"));
			us.setTimeFavorite(jo.isNull("timeFavorite")?"":jo.getString("timeFavorite"));
			us.setTitleSubject(jo.isNull("titleSubject")?"":jo.getString("titleSubject"));
			
			usList.add(us);
		}
		return usList;
	}

	public String getIdSubject() {
		return idSubject;
	}

	public void setIdSubject(String idSubject) {
		this.idSubject = idSubject;
	}

	public String getTitleSubject() {
		return titleSubject;
	}

	public void setTitleSubject(String titleSubject) {
		this.titleSubject = titleSubject;
	}

	public String getDescSubject() {
		return descSubject;
	}

	public void setDescSubject(String descSubject) {
		this.descSubject = descSubject;
	}

	public String getNumCommet() {
		return numCommet;
	}

	public void setNumCommet(String numCommet) {
		this.numCommet = numCommet;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getTimeFavorite() {
		return timeFavorite;
	}

	public void setTimeFavorite(String timeFavorite) {
		this.timeFavorite = timeFavorite;
	}

}
