/*
 * Write-only paging query for receiving data, scoped to one shop.
 */
package com.belnevia.scc.api.center.open.ecom.receiving;

import java.io.Serializable;

public class TReceivingQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed fields stay null until their setter runs, so an unset limit, offset or shopId differs
	 * from 0.
	 */
	private Integer limit;
	private Integer offset;
	private Long shopId;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
}
