/*
 * Plain mutable advertisement record; every field is a String, type included, so callers compare
 * type as text, for example "1", not as a number.
 */
package com.belnevia.smcp.activity.activities;

/**
 * 动态列表顶部广告（/sid/feedService/vid/adImage）
 */
public class ADEntity {

	private String image; // 广告图片地址
	private String desc; // 广告描述
	private String type; // 1帖子 2活动 3圈子 9网址
	private String url; // 目标编号或网址

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
