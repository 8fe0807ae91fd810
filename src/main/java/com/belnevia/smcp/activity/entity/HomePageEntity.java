/*
 * Holds the latest-item strings for a home page header, mapped to table t_homepage; the static
 * getData builds one from a JSON object.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨道顶端的「最近大事」内容的实体
 */
@Table(name="t_homepage")
public class HomePageEntity implements Serializable {

	/**
	 * Marked transient so the table mapping leaves it out; it only serves serialization.
	 */
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * getData does not set this field, so parsed instances keep 0.
	 */
	private int id;

	private String latestAnnouncement;// 最新公告
	private String latestActivity;

	private String latestSubject;

	private String latestAlbum;
	
	
	
	
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getLatestAnnouncement() {
		return latestAnnouncement;
	}


	public void setLatestAnnouncement(String latestAnnouncement) {
		this.latestAnnouncement = latestAnnouncement;
	}


	public String getLatestActivity() {
		return latestActivity;
	}


	public void setLatestActivity(String latestActivity) {
		this.latestActivity = latestActivity;
	}


	public String getLatestSubject() {
		return latestSubject;
	}


	public void setLatestSubject(String latestSubject) {
		this.latestSubject = latestSubject;
	}


	public String getLatestAlbum() {
		return latestAlbum;
	}


	public void setLatestAlbum(String latestAlbum) {
		this.latestAlbum = latestAlbum;
	}


	/**
	 * 专门用于解析首页的json
	 * @param job
	 * @return
	 * @throws JSONException
	 */
	public static HomePageEntity getData(JSONObject job) throws JSONException{
		HomePageEntity hp = new HomePageEntity();
		// Each of the three keys read becomes an empty string when missing or JSON null. The
		// announcement and id are not read here, so they stay null and 0.
		hp.setLatestActivity(job.isNull("latestActivity")?"":job.getString("latestActivity"));
		hp.setLatestAlbum(job.isNull("latestAlbum")?"":job.getString("latestAlbum"));
		hp.setLatestSubject(job.isNull("latestSubject")?"":job.getString("latestSubject"));
		return hp;
	}
	
	
}
