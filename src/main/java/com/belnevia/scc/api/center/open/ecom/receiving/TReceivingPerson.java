/*
 * Serializable receiving person holding an id, a name and a telephone, each a plain get/set pair
 * with no checks.
 */
package com.belnevia.scc.api.center.open.ecom.receiving;

import java.io.Serializable;

public class TReceivingPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so a person without an id carries null rather than 0.
	 */
	private Long id;
	private String name;
	private String telephone;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
