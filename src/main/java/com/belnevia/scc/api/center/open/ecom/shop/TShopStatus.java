/*
 * The three shop states a TShop reports and a TShopQuery filters by.
 */
package com.belnevia.scc.api.center.open.ecom.shop;

public enum TShopStatus {
	OPEN, CLOSE, STOP
}
