/*
 * Flags choosing which product data to return (all, base and description) plus nested shop
 * options. Each flag is null until its setter is called, after which it holds the given boolean.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import java.io.Serializable;

public class TProductDataOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean all;
	private Boolean base;
	private Boolean description;
	private TShopDataOptions shopDataOptions;

	public void setAll(boolean all) {
		this.all = all;
	}

	public void setBase(boolean base) {
		this.base = base;
	}

	public void setDescription(boolean description) {
		this.description = description;
	}

	public void setShopDataOptions(TShopDataOptions shopDataOptions) {
		this.shopDataOptions = shopDataOptions;
	}
}
