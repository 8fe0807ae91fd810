/*
 * Serializable page of receiving addresses; with no setter, items stays null unless
 * deserialization or reflection fills it.
 */
package com.belnevia.scc.api.center.open.ecom.receiving;

import java.io.Serializable;
import java.util.List;

public class TAddressPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TReceivingAddress> items;

	public List<TReceivingAddress> getItems() {
		return items;
	}
}
