/*
 * Parses district records out of a JSON response and carries their code, name, level, parent code
 * and modify time as strings.
 */
package com.belnevia.smcp.activity.usercenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceList
{
	private String codeDistrict;
	private String nameDistrict;
	private String levDistrict;
	private String codeParent;
	private String timeModify;

	/**
	 * Reads the "list" array from root and builds one ProvinceList per element in array order; an
	 * empty array gives an empty list, and a missing or non-array "list", or a non-object element,
	 * throws JSONException.
	 */
	public static List<ProvinceList> getProvince(JSONObject root) throws JSONException
	{
		JSONArray json = root.getJSONArray("list");
		List<ProvinceList> province = new ArrayList<ProvinceList>();
		
		int N = json.length();
		for (int i = 0; i < N; i++)
		{
			JSONObject jo = json.getJSONObject(i);
		    ProvinceList pl = new ProvinceList();
		    
		    // isNull is true both for an absent key and for JSON null, so either case stores ""
		    // instead of null.
		    pl.setCodeDistrict(jo.isNull("codeDistrict") ? "" : jo.getString("codeDistrict"));
		    pl.setNameDistrict(jo.isNull("nameDistrict") ? "" : jo.getString("nameDistrict"));
		    
		    pl.setLevDistrict(jo.isNull("levDistrict") ? "" : jo.getString("levDistrict"));
		    pl.setCodeParent(jo.isNull("codeParent") ? "" : jo.getString("codeParent"));
		    pl.setTimeModify(jo.isNull("timeModify") ? "" : jo.getString("timeModify"));
		    province.add(pl);
		}
		
		return province;
	}
	
	public String getCodeDistrict()
	{
		return codeDistrict;
	}

	public void setCodeDistrict(String codeDistrict)
	{
		this.codeDistrict = codeDistrict;
	}

	public String getNameDistrict()
	{
		return nameDistrict;
	}

	public void setNameDistrict(String nameDistrict)
	{
		this.nameDistrict = nameDistrict;
	}

	public String getLevDistrict()
	{
		return levDistrict;
	}

	public void setLevDistrict(String levDistrict)
	{
		this.levDistrict = levDistrict;
	}

	public String getCodeParent()
	{
		return codeParent;
	}

	public void setCodeParent(String codeParent)
	{
		this.codeParent = codeParent;
	}

	public String getTimeModify()
	{
		return timeModify;
	}

	public void setTimeModify(String timeModify)
	{
		this.timeModify = timeModify;
	}

	
	
}
