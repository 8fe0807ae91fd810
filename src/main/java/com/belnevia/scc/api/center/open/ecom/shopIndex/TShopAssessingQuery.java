/*
 * Write-only paging query for one shop's assessments; each boxed field stays null until set, and
 * offset is a Long while limit is an Integer.
 */
package com.belnevia.scc.api.center.open.ecom.shopIndex;

import java.io.Serializable;

public class TShopAssessingQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer limit;
	private Long offset;
	private Long shopId;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
}
