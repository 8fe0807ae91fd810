/*
 * Orderings for product list item queries; the only choice is descending update time.
 */
package com.belnevia.scc.api.center.open.ecom.productList;

public enum TProductListItemOrder {
	PRODUCT_LASTUPDATETIME_DESC
}
