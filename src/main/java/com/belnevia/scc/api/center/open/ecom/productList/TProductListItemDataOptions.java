/*
 * Options for product list items, with one all flag that stays null until setAll is called.
 */
package com.belnevia.scc.api.center.open.ecom.productList;

import java.io.Serializable;

public class TProductListItemDataOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean all;

	public void setAll(boolean all) {
		this.all = all;
	}
}
