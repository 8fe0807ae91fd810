/*
 * Lazily created singleton that turns a JSON text into lists of Poster or ShortCut objects. Each
 * parser reads one named array from the top-level object and maps each element to the target type
 * with Gson. On a JSONException the stack trace is printed and the list built so far is returned,
 * so a missing array yields an empty list instead of a thrown JSON error.
 */
package com.belnevia.smcp.home.service;

import android.util.Log;

import com.google.gson.Gson;
import com.belnevia.smcp.home.entity.Poster;
import com.belnevia.smcp.home.entity.ShortCut;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeService {
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile HomeService instance = null;
	
	private HomeService(){}
	
	public List<Poster> getPosters(String json){
		Log.d("Home", "getPosters");
		List<Poster> posters = new ArrayList<Poster>();
		Gson gson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("posters");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is turned back into JSON text and parsed by Gson, so its keys must
				// match the field names fileUrl, url and id.
				Poster p = gson.fromJson(jsonArray.get(i).toString(), Poster.class);
				posters.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return posters;
	}
	
	
	public List<ShortCut> getShortCuts(String json){
		Log.d("Home", "getShortCuts");
		List<ShortCut> shortCuts = new ArrayList<ShortCut>();
		Gson gson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("shortCuts");
			for (int i = 0; i < jsonArray.length(); i++) {
				ShortCut p = gson.fromJson(jsonArray.get(i).toString(), ShortCut.class);
				shortCuts.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shortCuts;
	}

	public static HomeService getInstance() {
		// The unlocked check skips the lock once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (HomeService.class) {
				if (instance == null) {
					instance 
						= new HomeService();
				}
			}
		}
		return instance;
	}
	
}
