/*
 * Holds app-wide mutable state as public static fields: the user's profile strings, the current
 * location, favourite and activity counts, and boolean flags that one screen sets to ask another
 * to reload. There is no synchronization, and every value starts from the default written here
 * each time the class is loaded.
 */
package com.belnevia.smcp.constants;

import com.belnevia.smcp.util.ConstantsActivities;

public class MyConstants extends ConstantsActivities {

	/**
	 * Profile strings start as empty strings rather than null, so calling string methods on them
	 * does not throw before a real value is stored.
	 */
	public static String USERSEX = "";
	public static String USERNOTE = "";
	public static String USERSCHOOL = "";
	public static String USERYEAR = "";
	public static String USERNAME = "";
	public static String USERNAMEREMARK = "";// 备注
	public static String USERIMAGEHEADURL = "";
	/**
	 * 地理位置信息
	 */
	public static String NOW_ADDRESS = "";// 当前地理位置名称
	/**
	 * Latitude and longitude both read 0 until a location is written here.
	 */
	public static double LATITUDE = 0;// 纬度信息
	public static double LONGITUDE = 0;// 经度信息
	
	public static String CurrentMenu = "";// 当前菜单
	/**
	 * 我的收藏界面数量
	 */
	public static String numFavoritePost = "";// 玩咖
	public static String numFavoriteSubject = "";// 话题
	public static String activityCount = "";// 活动
	public static int currentTab = 0;
	/**
	 * 判断圈子首页的post类型
	 */
	public static String postType="";
	/**
	 * 判断活动主界面跳转界面
	 */
	public static int movementType=1;//初始值为1，表示点击某个活动查看详情
	/**
	 * 是否第一次启动
	 */
	public static boolean isFirst=true;
	
	/**
	 * 是否重新刷新圈子首页显示
	 */
	public static boolean refreshCircleHomePage=false;
	/**
	 * 是否重新刷新圈子成员列表显示
	 */
	public static boolean refreshMember=false;
	/**
	 * 是否重新刷新圈子黑名单列表显示
	 */
	public static boolean refreshBlack=false;
	/**
	 * 是否重新刷新圈子禁言列表显示
	 */
	public static boolean refreshNoTalk=false;
	/**
	 * 关注人数
	 */
	public static int attentionNum=0;
	/**
	 * 是否重新返回首页刷新直播列表
	 */
	public static boolean refreshLive=false;
	/**
	 * 粉丝人数
	 */
	public static int fansNum=0;
	/**
	 * 移动活动数量
	 */
	public static int MOVEMENT_NO=0;
	/**
	 * 移动活动收藏数量
	 */
	public static int COLLECT_NO=0;
	/**
	 * 移动活动评论数量
	 */
	public static int COMMENT_NO=0;
	
	/**
	 * 返回曝光首页需要进入的菜单数据，对应collect tablist
	 */
	public static int collectTab = 0;
	
	/**
	 * 是否弹出请假
	 */
	public static boolean noteAgain = true;
}
