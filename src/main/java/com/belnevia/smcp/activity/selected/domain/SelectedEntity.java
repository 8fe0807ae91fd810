/*
 * Holds one page of the selected feed as filled by SelectedJson.parseJson: previous and next page
 * URLs, posters, and best-list groups.
 */
package com.belnevia.smcp.activity.selected.domain;

import com.belnevia.smcp.activity.entity.SelectedPoster;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 精选
 */
public class SelectedEntity implements Serializable {

	// 上一页
	private String prePage;
	// 海报
	private ArrayList<SelectedPoster> posterList;
	// 下一页
	private String nextPage;
	// 最佳
	private ArrayList<SelectedBest> bestList;

	public void setPrePage(String prePage) {
		this.prePage = prePage;
	}

	public void setPosterList(ArrayList<SelectedPoster> posterList) {
		this.posterList = posterList;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	/**
	 * Returns the list reference the parser passed in, which is the parser's own shared list
	 * rather than a copy.
	 */
	public ArrayList<SelectedBest> getBestList() {
		return bestList;
	}

	public void setBestList(ArrayList<SelectedBest> bestList) {
		this.bestList = bestList;
	}
}
