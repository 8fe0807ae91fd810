/*
 * Query for a page of product assessments: limit, offset, product id and a TQueryNum on the
 * assessing time. The primitive setters box their values; unset fields stay null.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import com.belnevia.scc.api.type.TQueryNum;
import java.io.Serializable;

public class TProductAssessingQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer limit;
	private Long offset;
	private Long productId;
	private TQueryNum assessingTime;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setAssessingTime(TQueryNum assessingTime) {
		this.assessingTime = assessingTime;
	}
}
