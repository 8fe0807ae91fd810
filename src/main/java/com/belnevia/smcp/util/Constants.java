package com.belnevia.smcp.util;

import android.app.Activity;
import android.os.Environment;

import com.belnevia.smcp.constants.MyConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类
 * 
 */
public class Constants extends MyConstants {
	/**
	 * Activity列表
	 */
	public static final List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Mutable flag shared by every caller; changing it at runtime affects all readers at once.
	 */
	public static boolean debug = true;

	public static int ACTIVITY_LEVEL = 3;

	/**
	 * The app's own signature permission: below Android 13 a receiver of the app's internal broadcasts asks it of
	 * the sender, so that no other app can send them.
	 */
	public static final String BROADCAST_PERMISSION = "com.belnevia.smcp.permission.BROADCAST";

	public static String strImgPath = "";

	/*
	 * sd卡路径的存储
	 */
	public static final String MOBILE_TEMP_IMAGE_PATH = Environment
			.getExternalStorageDirectory() + "/smcporg/dcim/";

}
