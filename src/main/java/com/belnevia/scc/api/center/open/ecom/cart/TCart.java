/*
 * Holds a cart as a list of per-shop groups, each a TCartShopItem, readable but with no setters.
 */
package com.belnevia.scc.api.center.open.ecom.cart;

import java.io.Serializable;
import java.util.List;

public class TCart implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TCartShopItem> shopItems;

	public List<TCartShopItem> getShopItems() {
		return shopItems;
	}
}
