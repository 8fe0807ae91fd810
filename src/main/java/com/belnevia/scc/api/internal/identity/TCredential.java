/*
 * Write-only serializable credential holding a name, a value and its TCredentialType; there are no
 * getters.
 */
package com.belnevia.scc.api.internal.identity;

import java.io.Serializable;

public class TCredential implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private TCredentialType type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(TCredentialType type) {
		this.type = type;
	}
}
