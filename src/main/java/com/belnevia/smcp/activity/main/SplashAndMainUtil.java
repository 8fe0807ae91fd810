/*
 * Reads the optional "path" field of a splash reply, returning an empty string when it is absent,
 * null or unreadable.
 */
package com.belnevia.smcp.activity.main;

import org.json.JSONObject;

/**
 * 存放有关splash和mainactivity的工具类
 */
public class SplashAndMainUtil
{
	

	/**
	 * 获取splash图片的地址
	 */
	public static String splashImagePath(JSONObject json)
	{
		String imagePaht = "";
		try
		{
			imagePaht = json.isNull("path") ? "" : json.getString("path");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return imagePaht;
	}
}
