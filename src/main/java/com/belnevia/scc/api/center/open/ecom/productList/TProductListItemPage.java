/*
 * One page of TProductListItem entries; TakeawayIndex carries one as its recommended products.
 */
package com.belnevia.scc.api.center.open.ecom.productList;

import java.io.Serializable;
import java.util.List;

public class TProductListItemPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TProductListItem> items;

	public List<TProductListItem> getItems() {
		return items;
	}
}
