/*
 * Core display data of a product: name, title, summary, unit, current and original price, rating
 * score, icon id and sold counts. All are boxed, so each getter can return null and must be
 * checked before it is unboxed for arithmetic.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import java.io.Serializable;

public class TProductBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String title;
	private String summary;
	private String unit;
	private Double currentPrice;
	private Double originalPrice;
	private Double ratingScore;
	private Long iconId;
	private Integer soldCount;
	private Integer soldOrderCount;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getUnit() {
		return unit;
	}

	public Double getCurrentPrice() {
		return currentPrice;
	}

	public Double getOriginalPrice() {
		return originalPrice;
	}

	public Double getRatingScore() {
		return ratingScore;
	}

	public Long getIconId() {
		return iconId;
	}

	public Integer getSoldCount() {
		return soldCount;
	}

	public Integer getSoldOrderCount() {
		return soldOrderCount;
	}
}
