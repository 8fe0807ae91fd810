/*
 * Carries a message card as text fields plus an int row id, mapped to columns by afinal's @Table
 * and passable between screens as Serializable. No field has a default, so every getter can return
 * null until its setter runs. The counts (fans, members, posts) are text that a caller must parse
 * and check itself.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * The card a system message carries (t_message.extension_id): what it is about (type and
 * url open it through ManyUtils.toActivity), how to draw it (parseType) and its texts and counts.
 */
@Table(name = "t_msg_extension")
public class MsgExtension implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so it reads 0 before a value is set.
	 */
	private int id;
	private String type;
	private String url;
	private String parseType;
	private String title;
	private String content;
	private String image;
	/**
	 * Counts are kept exactly as received; nothing here checks that they are numeric.
	 */
	private String fans;
	private String members;
	private String posts;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getParseType() {
		return parseType;
	}

	public void setParseType(String parseType) {
		this.parseType = parseType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}
}
