/*
 * Write-only flags choosing which parts of shop data are wanted; each Boolean stays null, not
 * false, until its setter is called.
 */
package com.belnevia.scc.api.center.open.ecom.shop;

import java.io.Serializable;

public class TShopDataOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean all;
	private Boolean base;
	private Boolean detail;

	public void setAll(boolean all) {
		this.all = all;
	}

	public void setBase(boolean base) {
		this.base = base;
	}

	public void setDetail(boolean detail) {
		this.detail = detail;
	}
}
