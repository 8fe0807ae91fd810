/*
 * Result of creating orders: the created TOrder list, an exception flag and batch errors.
 * isIsHaveException reads a null flag as false.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;
import java.util.List;

public class TOrderReturn implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean isHaveException;
	private TOrderBatchException bex;
	private List<TOrder> orders;

	public boolean isIsHaveException() {
		return isHaveException != null && isHaveException;
	}

	public TOrderBatchException getBex() {
		return bex;
	}

	public List<TOrder> getOrders() {
		return orders;
	}
}
