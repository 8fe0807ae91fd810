/*
 * Read-only campus entry with a boxed id and a name, listed under a TSchool.
 */
package com.belnevia.scc.api.center.open.ecom.domain;

import java.io.Serializable;

public class TCampus implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long campusId;
	private String name;

	public Long getCampusId() {
		return campusId;
	}

	public String getName() {
		return name;
	}
}
