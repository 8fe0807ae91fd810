/*
 * Holds one page of further comments on a topic, together with the marker for fetching the
 * following page.
 */
package com.belnevia.smcp.activity.selected.domain;

import com.belnevia.smcp.activity.entity.CommentEntity;

import java.util.ArrayList;

/**
 * 话题的更多评论一页
 */
public class SelectedTopicMoreComment {

	/**
	 * Kept as a raw string; this class does not parse or check it.
	 */
	private String nextPage;
	private ArrayList<CommentEntity> moreCommentList;

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public ArrayList<CommentEntity> getMoreCommentList() {
		return moreCommentList;
	}

	public void setMoreCommentList(ArrayList<CommentEntity> moreCommentList) {
		this.moreCommentList = moreCommentList;
	}
}
