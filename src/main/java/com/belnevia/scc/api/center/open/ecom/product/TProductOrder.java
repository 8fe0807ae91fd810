/*
 * Orderings for product queries; only descending update time exists.
 */
package com.belnevia.scc.api.center.open.ecom.product;

public enum TProductOrder {
	UPDATE_TIME_DESC
}
