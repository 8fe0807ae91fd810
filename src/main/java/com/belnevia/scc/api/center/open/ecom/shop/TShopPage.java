/*
 * Serializable page of shops; items has no setter and stays null unless deserialization fills it.
 */
package com.belnevia.scc.api.center.open.ecom.shop;

import java.io.Serializable;
import java.util.List;

public class TShopPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TShop> items;

	public List<TShop> getItems() {
		return items;
	}
}
