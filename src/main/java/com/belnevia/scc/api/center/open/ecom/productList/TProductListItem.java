/*
 * Read-only entry of a product list: a TProduct plus a description string.
 */
package com.belnevia.scc.api.center.open.ecom.productList;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import java.io.Serializable;

public class TProductListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private TProduct product;
	private String description;

	public TProduct getProduct() {
		return product;
	}

	public String getDescription() {
		return description;
	}
}
