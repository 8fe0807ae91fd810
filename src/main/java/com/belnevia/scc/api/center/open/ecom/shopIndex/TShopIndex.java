/*
 * Serializable shop front page: the TShop and its categories, each TShopIndexCategory carrying its
 * own products; both read-only here.
 */
package com.belnevia.scc.api.center.open.ecom.shopIndex;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import java.io.Serializable;
import java.util.List;

public class TShopIndex implements Serializable {
	private static final long serialVersionUID = 1L;

	private TShop shop;
	private List<TShopIndexCategory> categorys;

	public TShop getShop() {
		return shop;
	}

	public List<TShopIndexCategory> getCategorys() {
		return categorys;
	}
}
