/*
 * Holds one visitor entry as four string fields and parses a list of them from the fixed
 * "visitorList" array. The parser is an instance method, so a caller needs an instance to parse
 * with; it returns new objects and leaves the one it is called on unchanged. Missing or null
 * fields become empty strings.
 */
package com.belnevia.smcp.activity.usercenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorList implements Serializable {
	
	private String visitorCode;//访问者code
	
	private String visitorPhoto;//访问者头像地址
	
	private String userCertifyUrl;//访问者的加V认证图标
	
	private String codeSex;//是否标识性别
	
	/**
	 * Throws JSONException if "visitorList" is absent or not an array, or if an element is not an
	 * object. An empty array yields an empty list.
	 */
	public List<VisitorList> getVisitorList(JSONObject com1) throws JSONException{
		List<VisitorList> obj=new ArrayList<VisitorList>();
		JSONArray jsa=com1.getJSONArray("visitorList");
		for(int i=0,size=jsa.length();i<size;i++){
			JSONObject jo=jsa.getJSONObject(i);
			VisitorList pl=new VisitorList();
			pl.setVisitorCode(jo.isNull("visitorCode")?"":jo.getString("visitorCode"));
			pl.setVisitorPhoto(jo.isNull("visitorPhoto")?"":jo.getString("visitorPhoto"));
			pl.setUserCertifyUrl(jo.isNull("userCertifyUrl")?"":jo.getString("userCertifyUrl"));
			pl.setCodeSex(jo.isNull("codeSex")?"":jo.getString("codeSex"));
			obj.add(pl);
		}
		
		return obj;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}


	public String getVisitorPhoto() {
		return visitorPhoto;
	}

	public void setVisitorPhoto(String visitorPhoto) {
		this.visitorPhoto = visitorPhoto;
	}

	public String getVisitorCode() {
		return visitorCode;
	}

	public void setVisitorCode(String visitorCode) {
		this.visitorCode = visitorCode;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

}
