/*
 * Request options for takeaway home data. One TShopDataOptions covers the hot shop list and one
 * TProductDataOptions the recommended products, matching TakeawayIndex's hotShopList and
 * recommendProductList fields. Only setters exist, and unset parts stay null.
 */
package com.belnevia.scc.api.center.open.ecom.index;

import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import java.io.Serializable;

public class TakeawayIndexDataOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	private TShopDataOptions hotListShop;
	private TProductDataOptions recommendProductList;

	public void setHotListShop(TShopDataOptions hotListShop) {
		this.hotListShop = hotListShop;
	}

	public void setRecommendProductList(TProductDataOptions recommendProductList) {
		this.recommendProductList = recommendProductList;
	}
}
