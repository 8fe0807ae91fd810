/*
 * Carries one campus post as parsed data: its html content, time, three sizes of picture URL, the
 * poster's icon and name, and its list of emoticons. All state lives in these fields, filled
 * through setters; no method does more than read or write one of them.
 */
package com.belnevia.smcp.activity.selected;

import java.util.List;

/**
 * 校园微博一条
 */
public class CampusWeiboEntity {

	private String content; // 内容（html，表情已替换为图片）
	/**
	 * Kept as the string it arrives as; no format is enforced here.
	 */
	private String timestamp;
	private String urlMiddlepic;
	private String urlOriginalpic;
	/**
	 * The thumbnail, middle and original URLs are independent fields; nothing here derives one
	 * from another.
	 */
	private String urlThumbpic;
	private String userIcon;
	private String userName;
	private List<WeiboExprossionEntity> lwee; // 表情列表

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUrlMiddlepic(String urlMiddlepic) {
		this.urlMiddlepic = urlMiddlepic;
	}

	public String getUrlOriginalpic() {
		return urlOriginalpic;
	}

	public void setUrlOriginalpic(String urlOriginalpic) {
		this.urlOriginalpic = urlOriginalpic;
	}

	public String getUrlThumbpic() {
		return urlThumbpic;
	}

	public void setUrlThumbpic(String urlThumbpic) {
		this.urlThumbpic = urlThumbpic;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setLwee(List<WeiboExprossionEntity> lwee) {
		this.lwee = lwee;
	}
}
