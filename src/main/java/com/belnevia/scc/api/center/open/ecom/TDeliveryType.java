/*
 * Delivery modes, used by product delivery options and by order creation requests.
 */
package com.belnevia.scc.api.center.open.ecom;

public enum TDeliveryType {
	CAMPUS, SOCIAL, NONE
}
