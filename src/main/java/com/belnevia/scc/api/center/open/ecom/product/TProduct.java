/*
 * Read-only product: ids including a snapshot id, status, description and memo, image ids, order
 * and rating counts, purchase limits, delivery options with fees, the owning shop and a
 * TProductBase with name and prices. Every field is boxed or a list, so any of them can be null.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import java.io.Serializable;
import java.util.List;

public class TProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Together with id, gives the two values a TProductItem carries to order this product.
	 */
	private Long snapshotId;
	private TProductStatus status;
	private String description;
	private String memo;
	private List<Long> images;
	private Integer orderCount;
	private Integer ratingCount;
	private List<TProductLimit> productLimit;
	private List<TProductDelivery> productDelivery;
	private TShop shop;
	private TProductBase base;

	public Long getId() {
		return id;
	}

	public Long getSnapshotId() {
		return snapshotId;
	}

	public TProductStatus getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public String getMemo() {
		return memo;
	}

	public List<Long> getImages() {
		return images;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public Integer getRatingCount() {
		return ratingCount;
	}

	public List<TProductLimit> getProductLimit() {
		return productLimit;
	}

	public List<TProductDelivery> getProductDelivery() {
		return productDelivery;
	}

	public TShop getShop() {
		return shop;
	}

	public TProductBase getBase() {
		return base;
	}
}
