/*
 * Write-only numeric filter: a compare direction and a Long bound, each null until its setter
 * runs.
 */
package com.belnevia.scc.api.type;

import java.io.Serializable;

public class TQueryNum implements Serializable {
	private static final long serialVersionUID = 1L;

	private TCompareType compareType;
	private Long value;

	public void setCompareType(TCompareType compareType) {
		this.compareType = compareType;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
