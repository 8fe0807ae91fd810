/*
 * Payment types for order creation; only offline payment is defined.
 */
package com.belnevia.scc.api.center.open.ecom;

public enum TPaymentType {
	OFFLINE
}
