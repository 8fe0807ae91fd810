/*
 * Read-only waiter entry listed in TShopDetail, with a boxed id that may be null and a name.
 */
package com.belnevia.scc.api.center.open.ecom.waiter;

import java.io.Serializable;

public class TWaiter implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long waiterId;
	private String name;

	public Long getWaiterId() {
		return waiterId;
	}

	public String getName() {
		return name;
	}
}
