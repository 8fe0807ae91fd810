/*
 * Serializable summary of a circle's pinned or essence post: post id, title, content, essence flag
 * and circle name. The fixed serialVersionUID keeps the serialized form readable while the fields
 * stay the same. circleName can only be set here, not read.
 */
package com.belnevia.smcp.newversion;

import java.io.Serializable;

/**
 * 圈子置顶/精华帖子摘要（DynamicUtil.resolvePeek）
 */
public class PeekEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idPost;
	private String titlePost;
	private String contentPost;
	private int isEssence; // 1 精华
	private String circleName;

	public String getIdPost() {
		return idPost;
	}

	public void setIdPost(String idPost) {
		this.idPost = idPost;
	}

	public String getTitlePost() {
		return titlePost;
	}

	public void setTitlePost(String titlePost) {
		this.titlePost = titlePost;
	}

	public String getContentPost() {
		return contentPost;
	}

	public void setContentPost(String contentPost) {
		this.contentPost = contentPost;
	}

	public int getIsEssence() {
		return isEssence;
	}

	public void setIsEssence(int isEssence) {
		this.isEssence = isEssence;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
}
