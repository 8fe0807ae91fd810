/*
 * Serializable carrier for a list of activity classes, sent as the "className" extra so the follow
 * screen can open its first class.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import java.io.Serializable;
import java.util.List;

/***
 * 作用：返回意图封装类
 */
public class IntentEntity  implements Serializable{
	private List<Class> activityList;

	public List<Class> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Class> activityList) {
		this.activityList = activityList;
	}
}
