/*
 * One page of TSchool results, holding only the items list.
 */
package com.belnevia.scc.api.center.open.ecom.domain;

import java.io.Serializable;
import java.util.List;

public class TSchoolPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TSchool> items;

	public List<TSchool> getItems() {
		return items;
	}
}
