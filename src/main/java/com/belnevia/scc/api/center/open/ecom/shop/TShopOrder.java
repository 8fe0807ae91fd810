/*
 * Shop sort orders, each paired with a fixed int code from getValue; ascending codes are odd,
 * descending ones even.
 */
package com.belnevia.scc.api.center.open.ecom.shop;

public enum TShopOrder {
	HOT_ASC(1),
	HOT_DESC(2),
	RATING_ASC(3),
	RATING_DESC(4),
	PRICE_ASC(5),
	PRICE_DESC(6),
	DISTANCE_ASC(7),
	DISTANCE_DESC(8);

	private final int value;

	private TShopOrder(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
