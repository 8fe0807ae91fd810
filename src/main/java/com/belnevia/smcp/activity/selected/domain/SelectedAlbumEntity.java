/*
 * Holds one page of a topic album as filled by SelectedAlbumJson.parseJson: the title, previous
 * and next page URLs, five fields copied from the albumCover object, and the rows in order. The
 * class sets no defaults, so values the parser finds no key for stay null. Cover fields instead
 * become empty strings when a cover object exists but lacks that key.
 */
package com.belnevia.smcp.activity.selected.domain;

import java.util.ArrayList;

/**
 * 精选话题专辑
 */
public class SelectedAlbumEntity {

	/**
	 * Null until the parser reads albumList; after that it holds one row per array element, in
	 * array order.
	 */
	private ArrayList<SelectedAlbumRow> albumRowList;

	private String albumTitle; // 专辑标题
	private String nextPage; // 下一页url

	private String coverUrl; // coverUrl
	private String coverType; // coverType
	private String coverIdObject; // coverIdObject
	private String coverMethodDisplay; // coverMethodDisplay

	private String prePage; // 前一页url

	/**
	 * Read from the cover object's coverId key, not from the album's top level.
	 */
	private String coverId; // id

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getCoverType() {
		return coverType;
	}

	public void setCoverType(String coverType) {
		this.coverType = coverType;
	}

	public String getCoverIdObject() {
		return coverIdObject;
	}

	public void setCoverIdObject(String coverIdObject) {
		this.coverIdObject = coverIdObject;
	}

	public String getCoverMethodDisplay() {
		return coverMethodDisplay;
	}

	public void setCoverMethodDisplay(String coverMethodDisplay) {
		this.coverMethodDisplay = coverMethodDisplay;
	}

	public String getPrePage() {
		return prePage;
	}

	public void setPrePage(String prePage) {
		this.prePage = prePage;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public ArrayList<SelectedAlbumRow> getAlbumRowList() {
		return albumRowList;
	}

	public void setAlbumRowList(ArrayList<SelectedAlbumRow> albumRowList) {
		this.albumRowList = albumRowList;
	}

	public String getCoverId() {
		return coverId;
	}

	public void setCoverId(String coverId) {
		this.coverId = coverId;
	}

	
}
