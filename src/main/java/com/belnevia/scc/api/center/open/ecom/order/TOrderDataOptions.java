/*
 * Options for how much order data to return: an all flag plus nested shop and product options.
 * setAll takes a primitive, so after it is called the flag is never null; before that it is null,
 * as are the nested options.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import java.io.Serializable;

public class TOrderDataOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean all;
	private TShopDataOptions shopDataOptions;
	private TProductDataOptions productDataOptions;

	public void setAll(boolean all) {
		this.all = all;
	}

	public void setShopDataOptions(TShopDataOptions shopDataOptions) {
		this.shopDataOptions = shopDataOptions;
	}

	public void setProductDataOptions(TProductDataOptions productDataOptions) {
		this.productDataOptions = productDataOptions;
	}
}
