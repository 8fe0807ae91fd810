/*
 * Read-only category entry with a display name and a key; TakeawayIndex lists these.
 */
package com.belnevia.scc.api.center.open.ecom.category;

import java.io.Serializable;

public class TCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String key;

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}
