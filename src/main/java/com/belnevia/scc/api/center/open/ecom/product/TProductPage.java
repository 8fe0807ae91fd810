/*
 * One page of TProduct results, holding only the items list.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import java.io.Serializable;
import java.util.List;

public class TProductPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TProduct> items;

	public List<TProduct> getItems() {
		return items;
	}
}
