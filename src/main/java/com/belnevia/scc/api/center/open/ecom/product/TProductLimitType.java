/*
 * Kinds of purchase limit that a TProductLimit can carry.
 */
package com.belnevia.scc.api.center.open.ecom.product;

public enum TProductLimitType {
	AMOUNT, PER_USER_AMOUNT
}
