/*
 * One category on a shop's index page with its id, name and products; with no setters, categoryId
 * reads 0 and the rest null unless filled externally.
 */
package com.belnevia.scc.api.center.open.ecom.shopIndex;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import java.io.Serializable;
import java.util.List;

public class TShopIndexCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private long categoryId;
	private String name;
	private List<TProduct> products;

	public long getCategoryId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	public List<TProduct> getProducts() {
		return products;
	}
}
