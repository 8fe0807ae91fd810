/*
 * Names the shop and the product that an order batch error refers to; either may be null.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;

public class TOrderErrorObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String shopName;
	private String productName;

	public String getShopName() {
		return shopName;
	}

	public String getProductName() {
		return productName;
	}
}
