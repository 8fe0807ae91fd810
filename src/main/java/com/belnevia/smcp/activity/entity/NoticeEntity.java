/*
 * Parses notice JSON into NoticeEntity objects, with one class serving three roles. getNoticeList
 * builds summary rows, getNoticeDetail builds a detail header, and getContentList builds the
 * content blocks held in that header's contentList. Every field except idNotice and readFlag is
 * @Transient, so the t_notice mapping keeps only the id and the read flag. String keys that are
 * missing or JSON null become "".
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校内通知
 * 
 */
@Table(name = "t_notice")
public class NoticeEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	@Id(column = "idNotice")
	private String idNotice;
	@Transient
	private String title;
	@Transient
	private String desc;
	@Transient
	private String source;
	@Transient
	private String timestamp;
	@Transient
	private String author;
	/**
	 * Each entry reuses NoticeEntity as a content block in which only contentType, contentValue
	 * and maxImgUrl are set, and readFlag is false.
	 */
	@Transient
	private List<NoticeEntity> contentList;

	@Transient
	private String contentType;
	@Transient
	private String contentValue;
	@Transient
	private String maxImgUrl;
	/** 阅读标志位 */
	private boolean readFlag;

	/**
	 * Reads summary rows from the array under jsonPoint. readFlag is not set here and keeps its
	 * default false. A missing key throws JSONException, and an empty array returns an empty list.
	 */
	public static List<NoticeEntity> getNoticeList(JSONObject json, String jsonPoint) throws JSONException {
		List<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
		JSONArray jsonArray = json.getJSONArray(jsonPoint);
		JSONObject obj = null;
		NoticeEntity ne = null;
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			obj = jsonArray.getJSONObject(i);
			ne = new NoticeEntity();
			ne.setIdNotice(obj.isNull("idNotice") ? "" : obj.getString("idNotice"));
			ne.setTitle(obj.isNull("title") ? "" : obj.getString("title"));
			ne.setDesc(obj.isNull("desc") ? "" : obj.getString("desc"));
			ne.setSource(obj.isNull("source") ? "" : obj.getString("source"));
			ne.setTimestamp(obj.isNull("timestamp") ? "" : obj.getString("timestamp"));

			noticeList.add(ne);
		}
		return noticeList;
	}

	public static List<NoticeEntity> getContentList(JSONObject json, String jsonPoint) throws JSONException {
		List<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
		JSONArray jsonArray = json.getJSONArray(jsonPoint);
		NoticeEntity ne = null;
		JSONObject obj = null;
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			ne = new NoticeEntity();
			obj = jsonArray.getJSONObject(i);
			ne.setContentType(obj.isNull("contentType") ? "" : obj.getString("contentType"));
			ne.setContentValue(obj.isNull("contentValue") ? "" : obj.getString("contentValue"));
			ne.setMaxImgUrl(obj.isNull("maxImgUrl") ? "" : obj.getString("maxImgUrl"));
			// Each block is marked unread explicitly; a new instance already holds false, so the
			// result is the same.
			ne.setReadFlag(false);
			noticeList.add(ne);
		}

		return noticeList;
	}

	/**
	 * Reads title, source, timestamp and author from json itself, and the blocks from the array
	 * under jsonPoint in that same object, so the header fields and the array must sit at one
	 * level. idNotice is not set. A missing jsonPoint key throws JSONException before any entity
	 * is returned.
	 */
	public static NoticeEntity getNoticeDetail(JSONObject json, String jsonPoint) throws JSONException {
		NoticeEntity ne = new NoticeEntity();
		ne.setTitle(json.isNull("title") ? "" : json.getString("title"));
		ne.setSource(json.isNull("source") ? "" : json.getString("source"));
		ne.setTimestamp(json.isNull("timestamp") ? "" : json.getString("timestamp"));
		ne.setAuthor(json.isNull("author") ? "" : json.getString("author"));
		ne.setContentList(getContentList(json, jsonPoint));
		return ne;
	}

	public List<NoticeEntity> getContentList() {
		return contentList;
	}

	public void setContentList(List<NoticeEntity> contentList) {
		this.contentList = contentList;
	}

	public String getIdNotice() {
		return idNotice;
	}

	public void setIdNotice(String idNotice) {
		this.idNotice = idNotice;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentValue() {
		return contentValue;
	}

	public void setContentValue(String contentValue) {
		this.contentValue = contentValue;
	}

	public String getMaxImgUrl() {
		return maxImgUrl;
	}

	public void setMaxImgUrl(String maxImgUrl) {
		this.maxImgUrl = maxImgUrl;
	}

	/**
	 * @return 阅读标志位
	 */
	public boolean isReadFlag() {
		return readFlag;
	}

	/** @param readFlag 阅读标志位 */
	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

}
