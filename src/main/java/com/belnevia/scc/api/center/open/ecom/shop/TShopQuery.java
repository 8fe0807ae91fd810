/*
 * Write-only serializable shop search: each setter fills one boxed field, so anything left unset
 * stays null rather than 0 or false.
 */
package com.belnevia.scc.api.center.open.ecom.shop;

import java.io.Serializable;
import java.util.List;

public class TShopQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private String catKey;
	private String keyWord;
	/**
	 * limit is an Integer but offset a Long, so an offset beyond int range can still be expressed.
	 */
	private Integer limit;
	private Long offset;
	private TShopOrder order;
	private Double latitude;
	private Double longtitude;
	private String tel;
	private List<TShopStatus> status;

	public void setCatKey(String catKey) {
		this.catKey = catKey;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setOrder(TShopOrder order) {
		this.order = order;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * The list is stored as passed, not copied, so later changes to the caller's list show
	 * through.
	 */
	public void setStatus(List<TShopStatus> status) {
		this.status = status;
	}
}
