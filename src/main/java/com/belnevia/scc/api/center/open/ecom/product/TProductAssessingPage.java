/*
 * A page of assessments kept as two separate lists, darenItems and commonItems; either list may be
 * null.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import java.io.Serializable;
import java.util.List;

public class TProductAssessingPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TProductAssessing> darenItems;
	private List<TProductAssessing> commonItems;

	public List<TProductAssessing> getDarenItems() {
		return darenItems;
	}

	public List<TProductAssessing> getCommonItems() {
		return commonItems;
	}
}
