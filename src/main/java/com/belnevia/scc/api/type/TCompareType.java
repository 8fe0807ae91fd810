/*
 * Comparison direction that TQueryNum pairs with its bound.
 */
package com.belnevia.scc.api.type;

public enum TCompareType {
	LESS, GREATER
}
