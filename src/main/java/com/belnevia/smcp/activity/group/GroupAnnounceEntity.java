/*
 * Holds one group notice as strings (its text, show flag, and begin and end times) and builds a
 * new instance from a JSON reply, turning absent or null keys into empty strings.
 */
package com.belnevia.smcp.activity.group;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAnnounceEntity implements Serializable{
	private String content;
	private String isShowNotice;	
	private String timeBegin;
	private String timeEnd;
	
	/**
	 * Returns a new instance and leaves the receiver unchanged; a plain new instance has null
	 * fields, so only getDetail results have every getter non-null.
	 */
	public GroupAnnounceEntity getDetail(JSONObject jo) throws JSONException{
		GroupAnnounceEntity mga = new GroupAnnounceEntity();
		mga.setContent(jo.isNull("content")? "" : jo.getString("content") );
		mga.setIsShowNotice(jo.isNull("isShowNotice")? "" : jo.getString("isShowNotice"));
		mga.setTimeEnd(jo.isNull("timeEnd")? "" : jo.getString("timeEnd"));
		mga.setTimeBegin(jo.isNull("timeBegin")? "" : jo.getString("timeBegin"));
		return mga;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIsShowNotice() {
		return isShowNotice;
	}
	public void setIsShowNotice(String isShowNotice) {
		this.isShowNotice = isShowNotice;
	}
	public String getTimeBegin() {
		return timeBegin;
	}
	public void setTimeBegin(String timeBegin) {
		this.timeBegin = timeBegin;
	}
	public String getTimeEnd() {
		return timeEnd;
	}
	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}
	
}
