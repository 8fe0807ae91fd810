/*
 * Read-only order: an id, an order number, amounts and status in TOrderBase, its TOrderItem lines,
 * delivery details and the shop. The id is a primitive long, so an unset id reads as 0, while the
 * other parts can be null.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import java.io.Serializable;
import java.util.List;

public class TOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String no;
	private TOrderBase base;
	private List<TOrderItem> orderItems;
	private TOrderDelivery delivery;
	private TShop shop;

	public long getId() {
		return id;
	}

	public String getNo() {
		return no;
	}

	public TOrderBase getBase() {
		return base;
	}

	public List<TOrderItem> getOrderItems() {
		return orderItems;
	}

	public TOrderDelivery getDelivery() {
		return delivery;
	}

	public TShop getShop() {
		return shop;
	}
}
