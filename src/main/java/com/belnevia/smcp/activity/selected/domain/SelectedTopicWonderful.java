/*
 * Names one related topic by id and title, enough to show it in a list and open it by id.
 */
package com.belnevia.smcp.activity.selected.domain;

/**
 * 精彩话题（相关话题）
 */
public class SelectedTopicWonderful {

	private String idSubject;
	private String titleSubject;

	public String getIdSubject() {
		return idSubject;
	}

	public void setIdSubject(String idSubject) {
		this.idSubject = idSubject;
	}

	public String getTitleSubject() {
		return titleSubject;
	}

	public void setTitleSubject(String titleSubject) {
		this.titleSubject = titleSubject;
	}
}
