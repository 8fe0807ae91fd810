/*
 * Purchase limit of a product: a TProductLimitType and the Integer t1, which may be null.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import java.io.Serializable;

public class TProductLimit implements Serializable {
	private static final long serialVersionUID = 1L;

	private TProductLimitType type;
	private Integer t1;

	public TProductLimitType getType() {
		return type;
	}

	public Integer getT1() {
		return t1;
	}
}
