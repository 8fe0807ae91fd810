/*
 * Holds one subject record as plain strings and parses a JSON array of such records.
 * ChoiceMainActivity calls getData with "subjectList", and its adapter reads the title,
 * description, poster URL, view and comment counts, and id from each entity.
 */
package com.belnevia.smcp.activity.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceMainEntity {

	private String idSubject;
	private String titleSubject;
	private String descSubject;
	private String timeCreate;
	private String posterUrl;
	private String numView;
	private String numCommet;

	/**
	 * Elements are turned into entities in array order. Throws JSONException if objName is missing
	 * or not an array, or if an element is not an object; an empty array gives an empty list. For
	 * example, {"idSubject":"3","numView":null} yields idSubject "3", numView "" and "" for every
	 * other field.
	 */
	public static List<ChoiceMainEntity> getData(JSONObject dataJson, String objName)
			throws JSONException {

		JSONArray data = dataJson.getJSONArray(objName);
		List<ChoiceMainEntity> dataList = new ArrayList<ChoiceMainEntity>();
		int nSize = data.length();
		for (int i = 0; i < nSize; i++) {
			JSONObject detail = data.getJSONObject(i);
			ChoiceMainEntity cme = new ChoiceMainEntity();
	
			// A missing or null key is stored as "", so the adapter never receives null from an
			// entity parsed here.
			cme.setDescSubject(detail.isNull("descSubject")?"":detail
					.getString("descSubject"));
			cme.setIdSubject(detail.isNull("idSubject")?"":detail
					.getString("idSubject"));
			cme.setNumCommet(detail.isNull("numCommet")?"":detail
					.getString("numCommet"));
			cme.setNumView(detail.isNull("numView")?"":detail
					.getString("numView"));
			cme.setPosterUrl(detail.isNull("posterUrl")?"":detail
					.getString("posterUrl"));
			cme.setTimeCreate(detail.isNull("timeCreate")?"":detail
					.getString("timeCreate"));
			cme.setTitleSubject(detail.isNull("titleSubject")?"":detail
					.getString("titleSubject"));
		
			

			dataList.add(cme);
		}
		return dataList;

	}

	/**
	 * The adapter passes this value as the "idSubject" extra when a row is tapped.
	 */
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

	public String getNumView() {
		return numView;
	}

	public void setNumView(String numView) {
		this.numView = numView;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public void setTimeCreate(String timeCreate) {
		this.timeCreate = timeCreate;
	}
}
