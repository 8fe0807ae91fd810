/*
 * Product statuses; only the published state is defined.
 */
package com.belnevia.scc.api.center.open.ecom.product;

public enum TProductStatus {
	PUBLISH
}
