/*
 * Read-only prepared order for one shop: shop id and shop, its TOrderItem lines, and the last
 * address, contacter and phone. The address and contacter each come with a boxed id that may be
 * null.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import java.io.Serializable;
import java.util.List;

public class TOrderPrepare implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long shopId;
	private TShop shop;
	private List<TOrderItem> orderItems;
	private Long lastAddressId;
	private String lastAddress;
	private Long lastContacterId;
	private String lastContacter;
	private String lastTel;

	public Long getShopId() {
		return shopId;
	}

	public TShop getShop() {
		return shop;
	}

	public List<TOrderItem> getOrderItems() {
		return orderItems;
	}

	public Long getLastAddressId() {
		return lastAddressId;
	}

	public String getLastAddress() {
		return lastAddress;
	}

	public Long getLastContacterId() {
		return lastContacterId;
	}

	public String getLastContacter() {
		return lastContacter;
	}

	public String getLastTel() {
		return lastTel;
	}
}
