/*
 * Groups cart lines by shop: one TShop and the TCartItem entries bought from it, both read-only.
 */
package com.belnevia.scc.api.center.open.ecom.cart;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import java.io.Serializable;
import java.util.List;

public class TCartShopItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private TShop shop;
	private List<TCartItem> items;

	public TShop getShop() {
		return shop;
	}

	public List<TCartItem> getItems() {
		return items;
	}
}
