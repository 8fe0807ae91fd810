/*
 * Turns server JSON into lists of model objects: friend suggestions returned after register or
 * login, and department records filtered by level. Each absent or JSON-null string field becomes
 * "". Any parse failure is printed and ends parsing early, and the method returns whatever entries
 * were built so far instead of throwing.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import com.belnevia.smcp.activity.entity.School;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterAndLoginUtil {

	/**
	 * 解析注册或者是登录后返回的可加好友数据
	 */
	public static List<RecommendFriendEntity> resolveRecommendFriend(JSONObject json) {
		List<RecommendFriendEntity> le = new ArrayList<RecommendFriendEntity>();
		RecommendFriendEntity rfe;
		JSONArray jArr;
		try {
			// Needs a "list" array under the given object; a null json or a missing key throws
			// into the catch, and the result is an empty list.
			jArr = json.getJSONArray("list");
			int size = jArr.length();

			for (int i = 0; i < size; i++) {
				rfe = new RecommendFriendEntity();
				// isNull is true both for an absent key and for JSON null, so each field falls
				// back to "" either way.
				rfe.setNameUser(jArr.getJSONObject(i).isNull("nameUser") ? "" : jArr.getJSONObject(i).getString("nameUser"));
				rfe.setCodeSex(jArr.getJSONObject(i).isNull("codeSex") ? "" : jArr.getJSONObject(i).getString("codeSex"));
				rfe.setCodeUser(jArr.getJSONObject(i).isNull("codeUser") ? "" : jArr.getJSONObject(i).getString("codeUser"));
				rfe.setIconUser(jArr.getJSONObject(i).isNull("iconUser") ? "" : jArr.getJSONObject(i).getString("iconUser"));
				// Every parsed suggestion starts with action "1", whatever the server sent.
				rfe.setAction("1");
				le.add(rfe);
			}
			return le;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return le;
	}

	/**
	 * 解析获取的院系信息
	 */
	public static List<School> resolveDepartment(JSONArray jsonArr, String level, String parentCode) {
		School school;
		List<School> ls = new ArrayList<School>();
		LogUtil.getLogger().d("level=" + level + "--parentCode=" + parentCode);
		try {
			LogUtil.getLogger().d("----------jsonArr.length()=" + jsonArr.length());
			int len = jsonArr.length();

			for (int i = 0; i < len; i++) {
				school = new School();
				// Department fields go into School's school-named setters: nameDepartment becomes
				// the name and codeDepartment becomes the code.
				school.setNameSchool(jsonArr.getJSONObject(i).isNull("nameDepartment") ? "" : jsonArr.getJSONObject(i)
						.getString("nameDepartment"));
				school.setCodeSchool(jsonArr.getJSONObject(i).isNull("codeDepartment") ? "" : jsonArr.getJSONObject(i)
						.getString("codeDepartment"));
				school.setCodeParent(jsonArr.getJSONObject(i).isNull("codeParent") ? "" : jsonArr.getJSONObject(i)
						.getString("codeParent"));
				school.setLevelDepartment(jsonArr.getJSONObject(i).isNull("levelDepartment") ? "" : jsonArr.getJSONObject(i)
						.getString("levelDepartment"));
				LogUtil.getLogger().d(
						"nameSchool=" + school.getNameSchool() + "--codeSchool=" + school.getCodeSchool() + "--codeParent="
								+ school.getCodeParent() + "--levelDepartment=" + school.getLevelDepartment());

				// level picks the filter: "1" keeps top-level departments, "2" keeps second-level
				// ones whose codeParent equals parentCode, and any other value keeps all. For
				// example, level "2" with parentCode "A" keeps {levelDepartment "2", codeParent
				// "A"} and drops {"2", "B"}. A null level throws before the first add, so it
				// yields an empty list.
				if (level.equals("1")) {// 仅仅需要院系大类
					if (school.getLevelDepartment().equals("1")) {
						ls.add(school);
					}
				} else if (level.equals("2")) {// 仅仅需要院系大类下的小类
					if (school.getLevelDepartment().equals("2") && school.getCodeParent().equals(parentCode)) {
						ls.add(school);
					}
				} else {// 所有信息
					ls.add(school);
				}
			}

			return ls;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ls;
	}

}
