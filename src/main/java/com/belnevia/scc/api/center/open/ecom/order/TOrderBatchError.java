/*
 * One batch error: a TOrderErrorType plus the TOrderErrorObject entries it applies to.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;
import java.util.List;

public class TOrderBatchError implements Serializable {
	private static final long serialVersionUID = 1L;

	private TOrderErrorType type;
	private List<TOrderErrorObject> objs;

	public TOrderErrorType getType() {
		return type;
	}

	public List<TOrderErrorObject> getObjs() {
		return objs;
	}
}
