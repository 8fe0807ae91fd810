/*
 * Money, time, status and memo of an order. Amounts and create time are primitives, so unset
 * values read as 0; status and memo can be null.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;

public class TOrderBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private double orderAmount;
	private double deliveryAmount;
	private long createTime;
	private TOrderStatus status;
	private String memo;

	public double getOrderAmount() {
		return orderAmount;
	}

	public double getDeliveryAmount() {
		return deliveryAmount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public TOrderStatus getStatus() {
		return status;
	}

	public String getMemo() {
		return memo;
	}
}
