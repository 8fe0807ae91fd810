/*
 * Query for a page of orders: statuses to match, a TOrderSort, limit and offset. Boxed fields stay
 * null until their setters are called.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;
import java.util.List;

public class TOrderQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TOrderStatus> status;
	private TOrderSort sort;
	private Integer limit;
	private Integer offset;

	public void setStatus(List<TOrderStatus> status) {
		this.status = status;
	}

	public void setSort(TOrderSort sort) {
		this.sort = sort;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
