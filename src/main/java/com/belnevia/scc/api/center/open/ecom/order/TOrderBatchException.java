/*
 * Batch errors split into product errors and shop errors; TOrderPrepareReturn and TOrderReturn
 * carry this as bex.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;
import java.util.List;

public class TOrderBatchException implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TOrderBatchError> productErrors;
	private List<TOrderBatchError> shopErrors;

	public List<TOrderBatchError> getProductErrors() {
		return productErrors;
	}

	public List<TOrderBatchError> getShopErrors() {
		return shopErrors;
	}
}
