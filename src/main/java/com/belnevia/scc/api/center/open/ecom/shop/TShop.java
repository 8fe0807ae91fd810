/*
 * Read-only serializable shop summary whose fields can only be set by deserialization or
 * reflection, since no setters exist; the nested TShopDetail holds the longer contact, location
 * and waiter data.
 */
package com.belnevia.scc.api.center.open.ecom.shop;

import java.io.Serializable;

public class TShop implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitives here, shopId and deliveryFloorAmount, read 0 when absent, while the boxed fields
	 * read null and must be checked before unboxing.
	 */
	private long shopId;
	private String name;
	private String feature;
	private TShopStatus status;
	private Double star;
	private double deliveryFloorAmount;
	private Integer deliveryTimeconsuming;
	private Integer commentCount;
	private Long logoId;
	private Long bgId;
	/**
	 * Null unless supplied, so check it before reading address or waiters.
	 */
	private TShopDetail detail;

	public long getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getFeature() {
		return feature;
	}

	public TShopStatus getStatus() {
		return status;
	}

	public Double getStar() {
		return star;
	}

	public double getDeliveryFloorAmount() {
		return deliveryFloorAmount;
	}

	public Integer getDeliveryTimeconsuming() {
		return deliveryTimeconsuming;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public Long getLogoId() {
		return logoId;
	}

	public Long getBgId() {
		return bgId;
	}

	public TShopDetail getDetail() {
		return detail;
	}
}
