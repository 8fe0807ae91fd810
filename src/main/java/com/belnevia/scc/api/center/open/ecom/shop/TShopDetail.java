/*
 * Read-only serializable shop detail with contact text, business hours, coordinates and the shop's
 * waiters; with no setters, it is filled only by deserialization or reflection.
 */
package com.belnevia.scc.api.center.open.ecom.shop;

import com.belnevia.scc.api.center.open.ecom.waiter.TWaiter;
import java.io.Serializable;
import java.util.List;

public class TShopDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String address;
	private String businessTime;
	private String description;
	private String telephone;
	/**
	 * Boxed Doubles, so missing coordinates read as null and must be checked before unboxing into
	 * double arithmetic.
	 */
	private Double latitude;
	private Double longtitude;
	private List<TWaiter> waiters;

	public String getAddress() {
		return address;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public String getDescription() {
		return description;
	}

	public String getTelephone() {
		return telephone;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongtitude() {
		return longtitude;
	}

	public List<TWaiter> getWaiters() {
		return waiters;
	}
}
