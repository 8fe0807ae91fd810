/*
 * A named list of shops, carried as the hot shop list inside TakeawayIndex.
 */
package com.belnevia.scc.api.center.open.ecom.index;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import java.io.Serializable;
import java.util.List;

public class TakeawayHotShopList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private List<TShop> items;

	public String getName() {
		return name;
	}

	public List<TShop> getItems() {
		return items;
	}
}
