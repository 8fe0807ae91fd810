/*
 * Holds one live-broadcast channel as plain string fields: id, name, poster, source, pull count,
 * rank, pull flag, jump type and jump URL. setData fills all of them from one JSON object, maps an
 * absent or JSON-null key to "", and swallows any exception, so it never throws to its caller.
 */
package com.belnevia.smcp.activity.live;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 直播频道实体类
 * 
 */
public class LiveCellEntity implements Serializable {
	// 频道id
	private String idLiveCell;
	// 频道名称
	private String nameLiveCell;
	// 频道海报
	private String posterLiveCell;
	// 直播源
	private String source;
	// 拉升数
	private String numPull;
	// 排序Id
	private String rank;
	// 是否拉升
	private String isPull;
	// 跳转类型
	private String typeJump;
	// 跳转url
	private String url;

	public String getIdLiveCell() {
		return idLiveCell;
	}

	public void setIdLiveCell(String idLiveCell) {
		this.idLiveCell = idLiveCell;
	}

	public String getNameLiveCell() {
		return nameLiveCell;
	}

	public void setNameLiveCell(String nameLiveCell) {
		this.nameLiveCell = nameLiveCell;
	}

	public String getPosterLiveCell() {
		return posterLiveCell;
	}

	public void setPosterLiveCell(String posterLiveCell) {
		this.posterLiveCell = posterLiveCell;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNumPull() {
		return numPull;
	}

	public void setNumPull(String numPull) {
		this.numPull = numPull;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getIsPull() {
		return isPull;
	}

	public void setIsPull(String isPull) {
		this.isPull = isPull;
	}

	public String getTypeJump() {
		return typeJump;
	}

	public void setTypeJump(String typeJump) {
		this.typeJump = typeJump;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Fields are set in declaration order. If a read fails partway, the earlier fields keep their
	 * new values and the later ones keep whatever they held before, which is null on a fresh
	 * instance.
	 */
	public void setData(JSONObject jsonObject) {
		try {

			setIdLiveCell(jsonObject.isNull("idLiveCell") ? "" : jsonObject
					.getString("idLiveCell"));
			setNameLiveCell(jsonObject.isNull("nameLiveCell") ? "" : jsonObject
					.getString("nameLiveCell"));
			setPosterLiveCell(jsonObject.isNull("posterLiveCell") ? ""
					: jsonObject.getString("posterLiveCell"));
			setSource(jsonObject.isNull("source") ? "" : jsonObject
					.getString("source"));
			setNumPull(jsonObject.isNull("numPull") ? "" : jsonObject
					.getString("numPull"));
			setRank(jsonObject.isNull("rank") ? "" : jsonObject
					.getString("rank"));
			setIsPull(jsonObject.isNull("isPull") ? "" : jsonObject
					.getString("isPull"));
			setTypeJump(jsonObject.isNull("typeJump") ? "" : jsonObject
					.getString("typeJump"));
			// numPull, rank and isPull stay strings, so callers must convert them themselves, for
			// example numPull "12" to the number 12.
			setUrl(jsonObject.isNull("url") ? "" : jsonObject.getString("url"));

		} catch (Exception e) {
			// The error is only printed; no flag or exception tells the caller that the object is
			// incomplete.
			e.printStackTrace();
		}
	}
}
