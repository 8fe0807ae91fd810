/*
 * One delivery option of a product: its TDeliveryType and a fee, which is boxed and may be null.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import com.belnevia.scc.api.center.open.ecom.TDeliveryType;
import java.io.Serializable;

public class TProductDelivery implements Serializable {
	private static final long serialVersionUID = 1L;

	private TDeliveryType deliveryType;
	private Double fee;

	public TDeliveryType getDeliveryType() {
		return deliveryType;
	}

	public Double getFee() {
		return fee;
	}
}
