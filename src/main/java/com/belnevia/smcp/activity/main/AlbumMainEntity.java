/*
 * Holds one album record as plain strings and builds a list of such records from a JSON response.
 * The static getData reads the array named by objName and makes one entity per element, in array
 * order. It fills every field from the key of the same name. The getters and setters only read and
 * write those fields.
 */
package com.belnevia.smcp.activity.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumMainEntity {

	private String idAlbum;
	private String titleAlbum;
	private String descAlbum;
	private String timeCreate;
	private String posterUrl;
	private String numView;
	private String numCommet;

	
	/**
	 * Throws JSONException if objName is absent or not an array, or if an element is not an
	 * object. An empty array returns an empty list. For example, the element
	 * {"idAlbum":"7","titleAlbum":null} yields idAlbum "7", titleAlbum "" and "" for every other
	 * field, since org.json's isNull is true both for a missing key and for JSON null.
	 */
	public static List<AlbumMainEntity> getData(JSONObject dataJson, String objName)
			throws JSONException {

		JSONArray data = dataJson.getJSONArray(objName);
		List<AlbumMainEntity> dataList = new ArrayList<AlbumMainEntity>();
		int nSize = data.length();
		for (int i = 0; i < nSize; i++) {
			JSONObject detail = data.getJSONObject(i);
			AlbumMainEntity cme = new AlbumMainEntity();
	
			// Each field is stored as "" when its key is missing or null, so an entity built here
			// holds no null field. An entity created with new and never filled keeps Java's
			// default of null.
			cme.setDescAlbum(detail.isNull("descAlbum")?"":detail
					.getString("descAlbum"));
			cme.setIdAlbum(detail.isNull("idAlbum")?"":detail
					.getString("idAlbum"));
			cme.setNumCommet(detail.isNull("numCommet")?"":detail
					.getString("numCommet"));
			cme.setNumView(detail.isNull("numView")?"":detail
					.getString("numView"));
			cme.setPosterUrl(detail.isNull("posterUrl")?"":detail
					.getString("posterUrl"));
			cme.setTimeCreate(detail.isNull("timeCreate")?"":detail
					.getString("timeCreate"));
			cme.setTitleAlbum(detail.isNull("titleAlbum")?"":detail
					.getString("titleAlbum"));
		
			

			dataList.add(cme);
		}
		return dataList;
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


	public String getIdAlbum() {
		return idAlbum;
	}


	public void setIdAlbum(String idAlbum) {
		this.idAlbum = idAlbum;
	}


	public String getTitleAlbum() {
		return titleAlbum;
	}


	public void setTitleAlbum(String titleAlbum) {
		this.titleAlbum = titleAlbum;
	}


	public String getDescAlbum() {
		return descAlbum;
	}


	public void setDescAlbum(String descAlbum) {
		this.descAlbum = descAlbum;
	}

}
