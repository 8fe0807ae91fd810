/*
 * Serializable page of receiving persons, read-only here: items stays null unless deserialization
 * or reflection sets it.
 */
package com.belnevia.scc.api.center.open.ecom.receiving;

import java.io.Serializable;
import java.util.List;

public class TPersonPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TReceivingPerson> items;

	public List<TReceivingPerson> getItems() {
		return items;
	}
}
