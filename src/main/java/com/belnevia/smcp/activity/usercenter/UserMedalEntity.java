/*
 * Holds one medal or certification entry and builds a list of them from a JSON reply.
 */
package com.belnevia.smcp.activity.usercenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人勋章实体类
 * 
 */
public class UserMedalEntity implements Serializable
{
	private String name;
	private String desc;
	private String descGetmethod;
	private String url;

	/**
	 * Reads the array stored under jsonPoint and keeps its order. A field that is missing or JSON
	 * null becomes an empty string, and a present descGetmethod gets a Chinese "how to obtain"
	 * label put in front. For {"name":"A","url":null} the entry has name "A" and an empty desc,
	 * descGetmethod and url. A missing array key makes getJSONArray throw JSONException.
	 */
	public static List<UserMedalEntity> getData(JSONObject jo, String jsonPoint)
			throws JSONException
	{
		List<UserMedalEntity> obj = new ArrayList<UserMedalEntity>();
		JSONArray jsa = jo.getJSONArray(jsonPoint);
		int size = jsa.length();
		for (int i = 0; i < size; i++)
		{
			JSONObject jokey = jsa.getJSONObject(i);
			UserMedalEntity pl = new UserMedalEntity();
			pl.setDesc(jokey.isNull("desc") ? "" : jokey.getString("desc"));
			pl.setName(jokey.isNull("name") ? "" : jokey.getString("name"));
			pl.setDescGetmethod(jokey.isNull("descGetmethod") ? ""
					: "获取方式:" + jokey.getString("descGetmethod"));
			pl.setUrl(jokey.isNull("url") ? "" : jokey.getString("url"));
			obj.add(pl);
		}
		return obj;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getDescGetmethod()
	{
		return descGetmethod;
	}

	public void setDescGetmethod(String descGetmethod)
	{
		this.descGetmethod = descGetmethod;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
