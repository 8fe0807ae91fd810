/*
 * Holds a user's grade, points, intro page paths and medal list, built from one JSON object by
 * getData. Each string missing or null in the JSON becomes "", and a missing medal list becomes an
 * empty list. As a result, UserGradeActivity can call length() and size() on these values without
 * null checks.
 */
package com.belnevia.smcp.activity.usercenter;

import com.belnevia.smcp.activity.userdetail.MedalListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGradeEntity implements Serializable {
	private String grade;// 等级
	private String point;// 积分
	private String nextPoint;// 下一级积分
	private String gradeIntro;// 等级介绍url
	private String pointIntro;// 积分介绍url
	private List<MedalListEntity> medalList;// 勋章列表

	public String getGrade() {
		return grade;
	}

	/**
	 * 数据解析
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static UserGradeEntity getData(JSONObject jsonObject) throws JSONException {
		UserGradeEntity uge = new UserGradeEntity();

		uge.setGrade(jsonObject.isNull("grade") ? "" : jsonObject
				.getString("grade"));

		uge.setGradeIntro(jsonObject.isNull("gradeIntro") ? ""
				: jsonObject.getString("gradeIntro"));

		uge.setNextPoint(jsonObject.isNull("nextPoint") ? "" : jsonObject
				.getString("nextPoint"));

		uge.setPoint(jsonObject.isNull("point") ? "" : jsonObject
				.getString("point"));

		uge.setPointIntro(jsonObject.isNull("pointIntro") ? "" : jsonObject
				.getString("pointIntro"));

		// Medal parsing is delegated to a MedalListEntity instance, which receives the whole
		// object plus the key rather than the array itself.
		MedalListEntity mle = new MedalListEntity();
		// isNull is true both for an absent key and for a JSON null, so either case gives an empty
		// list.
		uge.setMedalList(jsonObject.isNull("medalList") ? new ArrayList<MedalListEntity>()
				: mle.getMedalList(jsonObject, "medalList"));

		return uge;
	}

	public String getPointIntro() {
		return pointIntro;
	}

	public void setPointIntro(String pointIntro) {
		this.pointIntro = pointIntro;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getNextPoint() {
		return nextPoint;
	}

	public void setNextPoint(String nextPoint) {
		this.nextPoint = nextPoint;
	}

	public String getGradeIntro() {
		return gradeIntro;
	}

	public void setGradeIntro(String gradeIntro) {
		this.gradeIntro = gradeIntro;
	}

	public List<MedalListEntity> getMedalList() {
		return medalList;
	}

	public void setMedalList(List<MedalListEntity> medalList) {
		this.medalList = medalList;
	}

}
