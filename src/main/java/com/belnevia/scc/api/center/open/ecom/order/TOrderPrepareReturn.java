/*
 * Result of order preparation: a list of TOrderPrepare plus an exception flag and a
 * TOrderBatchException. isIsHaveException reads a null flag as false, so only Boolean.TRUE gives
 * true.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;
import java.util.List;

public class TOrderPrepareReturn implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean isHaveException;
	private List<TOrderPrepare> orderPrepares;
	private TOrderBatchException bex;

	public boolean isIsHaveException() {
		return isHaveException != null && isHaveException;
	}

	public List<TOrderPrepare> getOrderPrepares() {
		return orderPrepares;
	}

	public TOrderBatchException getBex() {
		return bex;
	}
}
