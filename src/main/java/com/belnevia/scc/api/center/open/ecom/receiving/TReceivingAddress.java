/*
 * Serializable receiving address, tied to a school and a campus by id, with free-text address,
 * each a plain get/set pair with no checks.
 */
package com.belnevia.scc.api.center.open.ecom.receiving;

import java.io.Serializable;

public class TReceivingAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null means no id, while the primitive schoolId and campusId read 0 when never set.
	 */
	private Long id;
	private long schoolId;
	private long campusId;
	private String address;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	public long getCampusId() {
		return campusId;
	}

	public void setCampusId(long campusId) {
		this.campusId = campusId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
