/*
 * Holds one block of a topic body, whose kind is told by contentType, plus an optional large image
 * and a click target. All fields are strings set from outside; nothing here interprets them.
 */
package com.belnevia.smcp.activity.selected.domain;

/**
 * 话题内容块：html文字或图片
 */
public class SelectedTopicContent {

	/**
	 * Compared as a string, so a caller checks "1" or "2" rather than a number.
	 */
	private String contentType; // 1 html 2 图片
	private String contentValue;
	private String maxImgUrl; // 大图地址
	/**
	 * Read together with idObject: the pair names what a click on this block opens.
	 */
	private String typeObject; // 点击跳转的类型
	private String idObject; // 点击跳转的对象编号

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

	public String getTypeObject() {
		return typeObject;
	}

	public void setTypeObject(String typeObject) {
		this.typeObject = typeObject;
	}

	public String getIdObject() {
		return idObject;
	}

	public void setIdObject(String idObject) {
		this.idObject = idObject;
	}
}
