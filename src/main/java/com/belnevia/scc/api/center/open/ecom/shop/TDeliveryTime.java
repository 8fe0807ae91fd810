/*
 * Read-only serializable table of two maps keyed by Integer: dateNames gives a key a display name,
 * deliveryTimes a list of time strings; both stay null unless filled externally.
 */
package com.belnevia.scc.api.center.open.ecom.shop;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TDeliveryTime implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<Integer, String> dateNames;
	private Map<Integer, List<String>> deliveryTimes;

	public Map<Integer, String> getDateNames() {
		return dateNames;
	}

	public Map<Integer, List<String>> getDeliveryTimes() {
		return deliveryTimes;
	}
}
