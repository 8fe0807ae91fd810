/*
 * Turns server JSON from the friends and chat features into entity objects. Each of the six
 * single-user parsers copies one JSON object into a SearchFriendEntity, reading absent or null
 * keys as empty strings, or "0" for some flags. The two list parsers pick one of those parsers by
 * a numeric type and append the results to a new or passed-in result, which allows paging.
 * resolveChatFriendList and resolveChatList build conversation and message rows whose message id
 * is the peer code plus the current user token, and getNoRead carries unread counts over by
 * matching that id. composeList merges a chat list with an action list.
 */
package com.belnevia.smcp.activity.friends;

import android.content.Context;

import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;
import com.belnevia.smcp.activity.entity.SearchFriendResultEntity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析工具
 */
public class FriendsUtils {

	/**
	 * 搜索按好友解析
	 */
	public static SearchFriendEntity resolveBySearchFriends(JSONObject json) {
		// The entity is created before the try block, so a JSONException partway through still
		// returns it, holding only the fields set before the failure.
		SearchFriendEntity sfe = new SearchFriendEntity();
		try {
			sfe.setCodeUser(json.isNull("codeUser") ? "" : json
					.getString("codeUser")); // 用户Code
			sfe.setNameUser(json.isNull("nameUser") ? "" : json
					.getString("nameUser")); // 用户姓名
			sfe.setIconUser(json.isNull("iconUser") ? "" : json
					.getString("iconUser")); // 用户头像
			sfe.setCodeSex(json.isNull("codeSex") ? "" : json
					.getString("codeSex")); // 性别
			sfe.setUserCertifyUrl(json.isNull("userCertifyUrl") ? "" : json
					.getString("userCertifyUrl")); // 用户认证URL
			sfe.setIntroduction(json.isNull("introduction") ? "" : json
					.getString("introduction")); // 用户自我介绍
			// This variant puts no count in the fans field, so it is always an empty string here.
			sfe.setFans("");
			sfe.setSameSchool(json.isNull("sameSchool") ? "" : json
					.getString("sameSchool")); // 同校标识
			// An absent isOnline defaults to "0", not to an empty string like most other fields.
			sfe.setIsOnline(json.isNull("isOnline") ? "0" : json
					.getString("isOnline")); // 用户当前是否在线
			sfe.setDistance(json.isNull("distance") ? "" : json
					.getString("distance")); // 用户距离
			sfe.setGrade(json.isNull("grade") ? "" : json.getString("grade")); // 用户年级
			sfe.setTimestamp(json.isNull("timestamp") ? "" : json
					.getString("timestamp")); // 刷新时间
			sfe.setSchool(json.isNull("nameSchool") ? "" : json
					.getString("nameSchool")); // 学校名称
			sfe.setNameDepartment(json.isNull("nameDepartment") ? "" : json
					.getString("nameDepartment")); // 院系名称
			sfe.setNameDistrict(json.isNull("nameDistrict") ? "" : json
					.getString("nameDistrict")); // 校区名称
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfe;
	}

	/**
	 * 可能认识的好友
	 */
	public static SearchFriendEntity resolveMaybeFriends(JSONObject json,
			String invi) {
		SearchFriendEntity sfe = new SearchFriendEntity();
		try {
			sfe.setCodeUser(json.isNull("codeUser") ? "" : json
					.getString("codeUser")); // 用户Code
			sfe.setNameUser(json.isNull("nameUser") ? "" : json
					.getString("nameUser")); // 用户姓名
			sfe.setIconUser(json.isNull("iconUser") ? "" : json
					.getString("iconUser")); // 用户头像
			sfe.setCodeSex(json.isNull("codeSex") ? "" : json
					.getString("codeSex")); // 性别
			sfe.setUserCertifyUrl(json.isNull("userCertifyUrl") ? "" : json
					.getString("userCertifyUrl")); // 用户认证URL
			sfe.setIntroduction(json.isNull("introduction") ? "" : json
					.getString("introduction")); // 用户自我介绍
			sfe.setSameSchool(json.isNull("sameSchool") ? "" : json
					.getString("sameSchool")); // 同校标识
			// The common-friend count is stored in the fans field, with "0" when absent.
			sfe.setFans(json.isNull("sameFriend") ? "0" : json
					.getString("sameFriend")); // 共同好友数
			sfe.setGrade(json.isNull("grade") ? "" : json.getString("grade")); // 用户年级
			sfe.setTimestamp(json.isNull("timestamp") ? "" : json
					.getString("timestamp")); // 刷新时间
			sfe.setSchool(json.isNull("nameSchool") ? "" : json
					.getString("nameSchool")); // 学校名称
			sfe.setNameDepartment(json.isNull("nameDepartment") ? "" : json
					.getString("nameDepartment")); // 院系名称
			sfe.setIsOnline(json.isNull("isOnline") ? "0" : json
					.getString("isOnline")); // 用户当前是否在线
			// invi is appended to the count as plain text, so sameFriend "3" with invi "x" gives
			// "3x", and an absent sameFriend gives "0x".
			sfe.setFans(sfe.getFans() + invi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfe;
	}

	/**
	 * 解析附近好友
	 */
	public static SearchFriendEntity resolveNearFriends(JSONObject json) {
		SearchFriendEntity sfe = new SearchFriendEntity();
		try {
			sfe.setCodeUser(json.isNull("codeUser") ? "" : json
					.getString("codeUser")); // 用户Code
			sfe.setNameUser(json.isNull("nameUser") ? "" : json
					.getString("nameUser")); // 用户姓名
			sfe.setIconUser(json.isNull("iconUser") ? "" : json
					.getString("iconUser")); // 用户头像
			sfe.setCodeSex(json.isNull("codeSex") ? "" : json
					.getString("codeSex")); // 性别
			sfe.setUserCertifyUrl(json.isNull("userCertifyUrl") ? "" : json
					.getString("userCertifyUrl")); // 用户认证URL
			sfe.setIntroduction(json.isNull("introduction") ? "" : json
					.getString("introduction")); // 用户自我介绍
			// Distance is stored in the fans field here, not through setDistance as
			// resolveBySearchFriends does.
			sfe.setFans(json.isNull("distance") ? "" : json
					.getString("distance")); // 用户距离
			sfe.setSameSchool(json.isNull("sameSchool") ? "" : json
					.getString("sameSchool")); // 同校标识
			sfe.setGrade(json.isNull("grade") ? "" : json.getString("grade")); // 用户年级
			sfe.setTimestamp(json.isNull("timestamp") ? "" : json
					.getString("timestamp")); // 刷新时间
			sfe.setSchool(json.isNull("nameSchool") ? "" : json
					.getString("nameSchool")); // 学校名称
			sfe.setNameDepartment(json.isNull("nameDepartment") ? "" : json
					.getString("nameDepartment")); // 院系名称
			sfe.setIsOnline(json.isNull("isOnline") ? "0" : json
					.getString("isOnline")); // 用户当前是否在线
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfe;
	}

	/**
	 * 推荐同校
	 */
	public static SearchFriendEntity resolveRecommendFriends(JSONObject json,
			boolean grade) {
		SearchFriendEntity sfe = new SearchFriendEntity();
		try {
			sfe.setCodeUser(json.isNull("codeUser") ? "" : json
					.getString("codeUser")); // 用户Code
			sfe.setNameUser(json.isNull("nameUser") ? "" : json
					.getString("nameUser")); // 用户姓名
			sfe.setIconUser(json.isNull("iconUser") ? "" : json
					.getString("iconUser")); // 用户头像
			sfe.setCodeSex(json.isNull("codeSex") ? "" : json
					.getString("codeSex")); // 性别
			sfe.setUserCertifyUrl(json.isNull("userCertifyUrl") ? "" : json
					.getString("userCertifyUrl")); // 用户认证URL
			sfe.setIntroduction(json.isNull("introduction") ? "" : json
					.getString("introduction")); // 用户自我介绍
			sfe.setFans(""); // 总粉丝
			sfe.setSameSchool(json.isNull("sameSchool") ? "" : json
					.getString("sameSchool")); // 同校标识
			// When grade is true the grade comes from nameGrade, otherwise from grade.
			// resolveFriendResult passes true (type 4) and resolveNewFriendResult passes false
			// (type 3).
			if (grade) {
				sfe.setGrade(json.isNull("nameGrade") ? "" : json
						.getString("nameGrade")); // 用户年级
			} else {
				sfe.setGrade(json.isNull("grade") ? "" : json.getString("grade")); // 用户年级
			}
			sfe.setTimestamp(json.isNull("timestamp") ? "" : json
					.getString("timestamp")); // 刷新时间
			sfe.setSchool(json.isNull("nameSchool") ? "" : json
					.getString("nameSchool")); // 学校名称
			sfe.setNameDepartment(json.isNull("nameDepartment") ? "" : json
					.getString("nameDepartment")); // 院系名称
			// Unlike the other parsers, an absent isOnline becomes an empty string here, not "0".
			sfe.setIsOnline(json.isNull("isOnline") ? "" : json
					.getString("isOnline")); // 用户当前是否在线
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfe;
	}

	/**
	 * 达人推荐
	 */
	public static SearchFriendEntity resolveDarenFriends(JSONObject json,
			boolean grade) {
		SearchFriendEntity sfe = new SearchFriendEntity();
		try {
			sfe.setCodeUser(json.isNull("codeUser") ? "" : json
					.getString("codeUser")); // 用户Code
			sfe.setNameUser(json.isNull("nameUser") ? "" : json
					.getString("nameUser")); // 用户姓名
			sfe.setIconUser(json.isNull("iconUser") ? "" : json
					.getString("iconUser")); // 用户头像
			sfe.setCodeSex(json.isNull("codeSex") ? "" : json
					.getString("codeSex")); // 性别
			// The userCertifyUrl read below writes the same field afterwards, so the value that
			// remains is the one from userCertifyUrl, or an empty string when that key is absent.
			sfe.setUserCertifyUrl(json.isNull("flagUserCertify") ? "" : json
					.getString("flagUserCertify")); // 用户认证标识
			sfe.setIntroduction(json.isNull("introduction") ? "" : json
					.getString("introduction")); // 用户自我介绍
			sfe.setFans(json.isNull("fans") ? "" : json.getString("fans")); // 粉丝
			sfe.setSchool(json.isNull("nameSchool") ? "" : json
					.getString("nameSchool")); // 学校名称
			sfe.setNameDepartment(json.isNull("nameDepartment") ? "" : json
					.getString("nameDepartment")); // 院系名称
			sfe.setUserCertifyUrl(json.isNull("userCertifyUrl") ? "" : json
					.getString("userCertifyUrl")); // 用户认证URL
			sfe.setTopIndex(json.isNull("topIndex") ? "" : json
					.getString("topIndex")); // 排名
			sfe.setTopTrend(json.isNull("topTrend") ? "" : json
					.getString("topTrend")); // 排名趋势
			sfe.setDescUserCertify(json.isNull("descUserCertify") ? "" : json
					.getString("descUserCertify")); // 认证描述
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfe;
	}
	/**
	 * 推荐本校同校
	 */
	public static SearchFriendEntity resolveRecommendActentionFriends(JSONObject json,
			boolean grade) {
		SearchFriendEntity sfe = new SearchFriendEntity();
		try {
			sfe.setCodeUser(json.isNull("codeUser") ? "" : json
					.getString("codeUser")); // 用户Code
			sfe.setNameUser(json.isNull("nameUser") ? "" : json
					.getString("nameUser")); // 用户姓名
			// The avatar is read from photoUser, not iconUser. isOnline and distance are not read
			// in this variant.
			sfe.setIconUser(json.isNull("photoUser") ? "" : json
					.getString("photoUser")); // 用户头像
			sfe.setCodeSex(json.isNull("codeSex") ? "" : json
					.getString("codeSex")); // 性别
			sfe.setUserCertifyUrl(json.isNull("userCertifyUrl") ? "" : json
					.getString("userCertifyUrl")); // 用户认证URL
			sfe.setIntroduction(json.isNull("introduction") ? "" : json
					.getString("introduction")); // 用户自我介绍
			sfe.setFans(""); // 总粉丝
			sfe.setSameSchool(json.isNull("sameSchool") ? "" : json
					.getString("sameSchool")); // 同校标识
			if (grade) {
				sfe.setGrade(json.isNull("nameGrade") ? "" : json
						.getString("nameGrade")); // 用户年级
			} else {
				sfe.setGrade(json.isNull("grade") ? "" : json.getString("grade")); // 用户年级
			}
			sfe.setTimestamp(json.isNull("timestamp") ? "" : json
					.getString("timestamp")); // 刷新时间
			sfe.setSchool(json.isNull("nameSchool") ? "" : json
					.getString("nameSchool")); // 学校名称
			sfe.setNameDepartment(json.isNull("nameDepartment") ? "" : json
					.getString("nameDepartment")); // 院系名称
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfe;
	}

	/**
	 * 解析好友列表
	 */
	public static SearchFriendResultEntity resolveFriendResult(JSONObject json,
			int type, SearchFriendResultEntity sfeR, String invi) {
		// With a null sfeR a fresh result and list are built. Otherwise new items are appended to
		// the existing list, so a passed-in result must already hold a non-null list: lsfe.add
		// would throw NullPointerException, which the JSONException catch does not handle.
		List<SearchFriendEntity> lsfe = null;
		if (sfeR == null) {
			sfeR = new SearchFriendResultEntity();
			lsfe = new ArrayList<SearchFriendEntity>();
		} else {
			lsfe = sfeR.getLsfe();
		}
		try {
			// The more link is overwritten on every call, so after appending a page it holds the
			// link from the latest response.
			sfeR.setMoreUrl(json.isNull("more") ? "" : json.getString("more"));
			// With no list key nothing is appended, but the result still gets its list and more
			// link.
			if (!json.isNull("list")) {
				JSONArray jsonArr = json.getJSONArray("list");
				int size = 0;
				// Type 1 is search, 2 maybe-known, 3 nearby, 4 recommend with nameGrade, 5
				// recommend via photoUser with grade, 6 daren. Any other type adds nothing.
				switch (type) {
				case 1:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveBySearchFriends(jsonArr
								.getJSONObject(i)));
					}
					break;
				case 2:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveMaybeFriends(jsonArr.getJSONObject(i),
								invi));
					}
					break;
				case 3:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveNearFriends(jsonArr.getJSONObject(i)));
					}
					break;
				case 4:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						// Type 4 passes true, so the grade comes from nameGrade.
						lsfe.add(resolveRecommendFriends(
								jsonArr.getJSONObject(i), true));
					}
					break;
				case 5:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveRecommendActentionFriends(
								jsonArr.getJSONObject(i), false));
					}
					break;
				case 6:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						// The boolean passed here is not read by resolveDarenFriends.
						lsfe.add(resolveDarenFriends(
								jsonArr.getJSONObject(i), false));
					}
					break;
				default:
					break;
				}
			}
			// Setting the list back is what attaches a freshly created list to a freshly created
			// result.
			sfeR.setLsfe(lsfe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfeR;
	}

	/**
	 * 解析好友列表
	 */
	public static SearchFriendResultEntity resolveNewFriendResult(
			JSONObject json, int type, SearchFriendResultEntity sfeR,
			String invi) {
		// Same append semantics as resolveFriendResult, but with its own type numbering.
		List<SearchFriendEntity> lsfe = null;
		if (sfeR == null) {
			sfeR = new SearchFriendResultEntity();
			lsfe = new ArrayList<SearchFriendEntity>();
		} else {
			lsfe = sfeR.getLsfe();
		}
		try {
			sfeR.setMoreUrl(json.isNull("more") ? "" : json.getString("more"));
			if (!json.isNull("list")) {
				JSONArray jsonArr = json.getJSONArray("list");
				int size = 0;
				// Types 0, 4 and 5 use the search parser, 1 nearby, 2 maybe-known, and 3 recommend
				// with grade read from grade. Types outside 0 to 5 add nothing.
				switch (type) {
				case 0:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveBySearchFriends(jsonArr
								.getJSONObject(i)));
					}
					break;
				case 1:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveNearFriends(jsonArr.getJSONObject(i)));
					}
					break;
				case 2:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveMaybeFriends(jsonArr.getJSONObject(i),
								invi));
					}
					break;
				case 3:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveRecommendFriends(
								jsonArr.getJSONObject(i), false));
					}
					break;
				case 4:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveBySearchFriends(jsonArr
								.getJSONObject(i)));
					}
					break;
				case 5:
					size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						lsfe.add(resolveBySearchFriends(jsonArr
								.getJSONObject(i)));
					}
					break;
				}
			}
			sfeR.setLsfe(lsfe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sfeR;
	}

	/**
	 * 合并列表
	 * 
	 * @param ilchat 聊天列表
	 * @param ilAction 动态列表，仅加入与聊天列表不重复的项
	 */
	public static List<FriendTalkListEntity> composeList(
			List<FriendTalkListEntity> ilchat,
			List<FriendTalkListEntity> ilAction) {
		// A null list on either side short-circuits. With both null an empty new list is returned,
		// and with one null the other list object itself is returned, not a copy.
		List<FriendTalkListEntity> mftle = new ArrayList<FriendTalkListEntity>();
		try {
			if (ilchat == null || ilAction == null) {
				if (ilchat != null) {
					mftle = ilchat;
					return mftle;
				} else if (ilAction != null) {
					mftle = ilAction;
					return mftle;
				}
				return mftle;
			}
			// Chat entries are copied first, so they keep their order ahead of any action entries.
			int sizeZ = ilchat.size();
			for (int z = 0; z < sizeZ; z++) {
				mftle.add(ilchat.get(z));
			}
			// With an empty chat list the action list object is returned as is.
			if(sizeZ <= 0){
				return ilAction;
			}
			int sizeN = 0;
			int sizeK = ilAction.size();
			// An action entry is added only if, against every chat entry, both talkCode and
			// messageId differ. sizeN counts those passes and reaches sizeZ only on a full clean
			// scan. Any match on either field breaks the inner loop, and the entry is dropped.
			for (int i = 0; i < sizeK; i++) {
				sizeN = 0;
				for (int j = 0; j < sizeZ; j++) {
					if (!ilAction.get(i).getTalkCode()
							.equals(ilchat.get(j).getTalkCode())
							&& !ilAction.get(i).getMessageId()
									.equals(ilchat.get(j).getMessageId())) {
						sizeN++;
						if (sizeN == sizeZ) {
							// For example, with chat ids [a, b] and an action whose talkCode and
							// messageId match neither, sizeN goes 1 then 2, equals sizeZ, and the
							// action is added once.
							mftle.add(ilAction.get(i));
						}
					} else {
						break;
					}
				}
			}

		} catch (Exception e) {
			// The broad catch means a null talkCode or messageId on an action entry stops the
			// merge, and the chat entries plus any actions added so far are returned.
			e.printStackTrace();
		}
		return mftle;
	}

	/**
	 * 解析聊天列表
	 */
	public static List<FriendTalkListEntity> resolveChatFriendList(JSONObject json,
			Context cont, List<FriendTalkListEntity> actionlist) {
		List<FriendTalkListEntity> mftle = new ArrayList<FriendTalkListEntity>();
		// The application context must be a BaseApplication, or the cast throws ClassCastException
		// before the try block.
		BaseApplication base = (BaseApplication) cont.getApplicationContext();
		try {
			FriendTalkListEntity ftle = null;
			JSONObject jo = null;
			// A missing list key throws inside the try block, so the method then returns an empty
			// list.
			JSONArray jsonArr = json.getJSONArray("list");
			int size = jsonArr.length();
			for (int i = 0; i < size; i++) {
				jo = jsonArr.getJSONObject(i);
				ftle = new FriendTalkListEntity();
				ftle.setTalkName(jo.isNull("nameUser") ? "" : jo
						.getString("nameUser"));
				ftle.setTalkIcon(jo.isNull("iconUser") ? "" : jo
						.getString("iconUser"));
				ftle.setSex(jo.isNull("codeSex") ? "" : jo
						.getString("codeSex"));
				ftle.setMessage(jo.isNull("lastMsg") ? "" : jo
						.getString("lastMsg"));
				// A conversation with no last message gets timestamp and time "0", which places it
				// as the oldest in any numeric ordering.
				if (ManyUtils.isNotEmpty(ftle.getMessage())) {
					ftle.setTimestamp(jo.isNull("lastTimestamp") ? "" : jo
							.getString("lastTimestamp"));
					ftle.setTime(jo.isNull("lastTimestamp") ? "" : jo
							.getString("lastTimestamp"));
				}else{
					ftle.setTimestamp("0");
					ftle.setTime("0");
				}
				
				// An absent flagDel gives update type 1. A non-numeric value makes
				// Integer.parseInt throw NumberFormatException, which this catch does not handle.
				ftle.setUpdateType(jo.isNull("flagDel") ? 1 : Integer
						.parseInt(jo.getString("flagDel")));
				ftle.setUserCertifyUrl(jo.isNull("userCertifyUrl") ? "" : jo
						.getString("userCertifyUrl"));
				ftle.setTalkCode(jo.isNull("codeUser") ? "" : jo
						.getString("codeUser"));
				// The friend code is the current user's own token, not the peer's code.
				ftle.setFriendCode(base.getUserToken());
				// By operator precedence the token is joined only inside the else branch. codeUser
				// "u1" with token "t9" gives "u1t9", but an absent codeUser gives an empty id
				// without the token.
				ftle.setMessageId(jo.isNull("codeUser") ? "" : jo
						.getString("codeUser")
						+ base.getUserToken());
				// The unread count is taken from the matching entry of the earlier list, so a
				// refresh from the server keeps local unread counts.
				ftle.setNoReadCount(getNoRead(ftle.getMessageId(),actionlist));
				mftle.add(ftle);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mftle;
	}
	/**
	 * 取列表中与该消息ID对应的未读数，没有则为0
	 */
	public static int getNoRead(String flag,List<FriendTalkListEntity> actionlist){
		// The result is 0 when the list is null or empty, or when no entry has this id. Only the
		// first match counts.
		int noread = 0;
		if(actionlist != null && actionlist.size() > 0){
			int  size = actionlist.size();
			for (int i = 0; i < size; i++) {
				// flag is the receiver of equals, so a null flag throws NullPointerException once
				// the list has any entries.
				if(flag.equals(actionlist.get(i).getMessageId())){
					noread = actionlist.get(i).getNoReadCount(); 
					break;
				}
			}
		}
		return noread;
	}

	/**
	 * 消息列表解析
	 */
	public static List<FriendTalkMsgEntity> resolveChatList(JSONObject json,
			FriendTalkListEntity finety, Context cont) {
		List<FriendTalkMsgEntity> mftle = new ArrayList<FriendTalkMsgEntity>();
		try {
			// Unlike resolveChatFriendList, the cast here is inside the try block, but a
			// ClassCastException is still not caught by it.
			BaseApplication base = (BaseApplication) cont
					.getApplicationContext();
			FriendTalkMsgEntity ftle = null;
			JSONObject jo = null;
			JSONArray jsonArr = json.getJSONArray("list");
			int size = jsonArr.length();
			for (int i = 0; i < size; i++) {
				jo = jsonArr.getJSONObject(i);
				ftle = new FriendTalkMsgEntity();
				ftle.setMessage(jo.isNull("content") ? "" : jo
						.getString("content"));
				ftle.setFriendCode(jo.isNull("codeReceiver") ? "" : jo
						.getString("codeReceiver"));
				ftle.setTalkCode(jo.isNull("codeSender") ? "" : jo
						.getString("codeSender"));
				// Name, icon and sex are copied from the conversation entity rather than read per
				// message, so finety must not be null.
				ftle.setTalkName(finety.getTalkName());
				ftle.setTalkIcon(finety.getTalkIcon());
				ftle.setSex(finety.getSex());
				ftle.setType(jo.isNull("type") ? "" : jo.getString("type"));
				ftle.setAudioTime(jo.isNull("audioTime") ? "" : jo
						.getString("audioTime"));
				ftle.setLatitude(jo.isNull("latitude") ? "" : jo
						.getString("latitude"));
				ftle.setLongitude(jo.isNull("longitude") ? "" : jo
						.getString("longitude"));
				ftle.setTimestamp(jo.isNull("timeSend") ? "" : jo
						.getString("timeSend"));
				// Every message gets the conversation id, peer code plus user token, which is the
				// same scheme resolveChatFriendList uses.
				ftle.setMessageId(finety.getTalkCode() + base.getUserToken());
				ftle.setUserCertifyUrl(jo.isNull("userCertifyUrl") ? "" : jo
						.getString("userCertifyUrl"));
				ftle.setExtensionContent(jo.isNull("extensionContent") ? ""
						: jo.getString("extensionContent"));
				ftle.setExtensionId(jo.isNull("extensionId") ? "" : jo
						.getString("extensionId"));
				ftle.setExtensionTime(jo.isNull("extensionTime") ? "" : jo
						.getString("extensionTime"));
				ftle.setExtensionType(jo.isNull("extensionType") ? "" : jo
						.getString("extensionType"));
				// Sender equal to the current token marks the message as the user's own (1),
				// anything else marks it as the peer's (0).
				if (ftle.getTalkCode().equals(base.getUserToken())) {
					ftle.setIsUser(1);
				} else {
					ftle.setIsUser(0);
				}
				// Adding the index gives messages from one parse distinct, increasing local times
				// in list order, for example 1000, 1001, 1002 for three items read within the same
				// millisecond.
				Date date = new Date();
				ftle.setTime(String.valueOf(date.getTime() + i));
				mftle.add(ftle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mftle;
	}
}
