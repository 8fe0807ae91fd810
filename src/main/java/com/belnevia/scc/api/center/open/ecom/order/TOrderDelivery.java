/*
 * Read-only delivery details of an order: predicted arrival time and the recipient's address, name
 * and phone. The time is a primitive long, so an unset value reads as 0.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;

public class TOrderDelivery implements Serializable {
	private static final long serialVersionUID = 1L;

	private long predictedArrivedTime;
	private String recipientAddress;
	private String recipientName;
	private String recipientTel;

	public long getPredictedArrivedTime() {
		return predictedArrivedTime;
	}

	public String getRecipientAddress() {
		return recipientAddress;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public String getRecipientTel() {
		return recipientTel;
	}
}
