/*
 * Order states, read from TOrderBase and used as TOrderQuery filters.
 */
package com.belnevia.scc.api.center.open.ecom.order;

public enum TOrderStatus {
	ABORT, WAITING_FOR_PAYMENT, WAITING_FOR_DELIVERY, PAID_FOR_DELIVERY, SHIPPED, COMPLETED, REFUND
}
