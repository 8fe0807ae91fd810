/*
 * Sort choices for order queries, descending by update or create time.
 */
package com.belnevia.scc.api.center.open.ecom.order;

public enum TOrderSort {
	UPDATE_TIME_DESC, CREATE_TIME_DESC
}
