/*
 * One page of headlines, mapped by afinal's annotations to a row of t_headlines. It holds the
 * page's posters and best items and the next and previous page markers as strings. The two lists
 * are declared as one-to-many relations through the named columns, and the integer id is the row's
 * key.
 */
package com.belnevia.smcp.newversion.choiceness.entity;

import com.belnevia.smcp.activity.entity.SelectedBestItem;
import com.belnevia.smcp.activity.entity.SelectedPoster;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 发现-头条一页数据（海报与精选条目），本地缓存表
 */
@Table(name = "t_headlines")
public class HeadLinesEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * Integer key, numbered by the database, so each saved page is a row of its own.
	 */
	@Id(column = "headlines_id")
	private int id;
	private String nextPage;
	private String prePage;
	@OneToMany(column = "headlines_best_id")
	private List<SelectedBestItem> bestItemList;
	@OneToMany(column = "headlines_poster_id")
	private List<SelectedPoster> posterList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public String getPrePage() {
		return prePage;
	}

	public void setPrePage(String prePage) {
		this.prePage = prePage;
	}

	public List<SelectedBestItem> getBestItemList() {
		return bestItemList;
	}

	public void setBestItemList(List<SelectedBestItem> bestItemList) {
		this.bestItemList = bestItemList;
	}

	public List<SelectedPoster> getPosterList() {
		return posterList;
	}

	public void setPosterList(List<SelectedPoster> posterList) {
		this.posterList = posterList;
	}
}
