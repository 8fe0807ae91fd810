/*
 * One page of TOrder results, holding only the items list.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;
import java.util.List;

public class TOrderPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TOrder> items;

	public List<TOrder> getItems() {
		return items;
	}
}
