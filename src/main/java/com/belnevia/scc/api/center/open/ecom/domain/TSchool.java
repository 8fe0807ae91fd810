/*
 * Read-only school record whose campus list holds its TCampus entries; the id is boxed, so it can
 * be null.
 */
package com.belnevia.scc.api.center.open.ecom.domain;

import java.io.Serializable;
import java.util.List;

public class TSchool implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long schoolId;
	private String name;
	private List<TCampus> campus;

	public Long getSchoolId() {
		return schoolId;
	}

	public String getName() {
		return name;
	}

	public List<TCampus> getCampus() {
		return campus;
	}
}
