/*
 * Holds a selected topic's detail: title and banner image, main and extra content lists,
 * highlighted and ordinary comments, and authors. It also holds the comment count, the next
 * comment page and the favorite and comment flags. Every member is a plain field with a getter and
 * setter and no default, so each value is null until set, and lists are stored by reference as
 * given.
 */
package com.belnevia.smcp.activity.selected.domain;

import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.entity.UserEntity;

import java.util.ArrayList;

/**
 * 精选话题
 */
public class SelectedTopicEntity {

	private String subjectTitle; // 话题标题

	private String subjectPoster; // 话题海报（横幅图片）

	private ArrayList<SelectedTopicContent> contentList; // 话题内容

	/**
	 * Uses the same element type as contentList but is kept as a separate list.
	 */
	private ArrayList<SelectedTopicContent> moreContentList; // 话题更多内容

	private ArrayList<SelectedTopicWonderful> wonderfulList; // 精彩评论

	private ArrayList<CommentEntity> commentList; // 评论

	private ArrayList<UserEntity> authorList; // 作者列表

	// 评论数量
	private String numComment;
	// 评论下页
	private String nextCommentPage;
	// 是否收藏
	private String isFavorite;
	// 是否评论
	private String isComment;

	public String getSubjectTitle() {
		return subjectTitle;
	}

	public void setSubjectTitle(String subjectTitle) {
		this.subjectTitle = subjectTitle;
	}

	public String getSubjectPoster() {
		return subjectPoster;
	}

	public void setSubjectPoster(String subjectPoster) {
		this.subjectPoster = subjectPoster;
	}

	public ArrayList<SelectedTopicContent> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<SelectedTopicContent> contentList) {
		this.contentList = contentList;
	}

	public ArrayList<SelectedTopicContent> getMoreContentList() {
		return moreContentList;
	}

	public void setMoreContentList(
			ArrayList<SelectedTopicContent> moreContentList) {
		this.moreContentList = moreContentList;
	}

	public ArrayList<SelectedTopicWonderful> getWonderfulList() {
		return wonderfulList;
	}

	public void setWonderfulList(
			ArrayList<SelectedTopicWonderful> wonderfulList) {
		this.wonderfulList = wonderfulList;
	}

	public ArrayList<CommentEntity> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentEntity> commentList) {
		this.commentList = commentList;
	}

	public ArrayList<UserEntity> getAuthorList() {
		return authorList;
	}

	public void setAuthorList(ArrayList<UserEntity> authorList) {
		this.authorList = authorList;
	}

	/**
	 * The count is held as a string exactly as set, so callers must convert it before comparing or
	 * adding.
	 */
	public String getNumComment() {
		return numComment;
	}

	public void setNumComment(String numComment) {
		this.numComment = numComment;
	}

	public String getNextCommentPage() {
		return nextCommentPage;
	}

	public void setNextCommentPage(String nextCommentPage) {
		this.nextCommentPage = nextCommentPage;
	}

	/**
	 * Stored as a string rather than a boolean; this class does not define which values mean true.
	 */
	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * Same string form as isFavorite; no value is interpreted here.
	 */
	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
}
