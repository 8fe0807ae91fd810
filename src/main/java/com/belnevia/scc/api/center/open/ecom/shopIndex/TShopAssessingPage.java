/*
 * Read-only serializable page of product assessments for a shop, with a boxed total that reads
 * null when absent.
 */
package com.belnevia.scc.api.center.open.ecom.shopIndex;

import com.belnevia.scc.api.center.open.ecom.product.TProductAssessing;
import java.io.Serializable;
import java.util.List;

public class TShopAssessingPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TProductAssessing> items;
	private Long total;

	public List<TProductAssessing> getItems() {
		return items;
	}

	public Long getTotal() {
		return total;
	}
}
