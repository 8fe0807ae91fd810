/*
 * Request body for creating one order at one shop. It carries recipient ids or name, address and
 * phone, payment and delivery type, an optional predicted arrival time and the TProductItem lines.
 * All fields are boxed objects, so anything not set stays null.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import com.belnevia.scc.api.center.open.ecom.TDeliveryType;
import com.belnevia.scc.api.center.open.ecom.TPaymentType;
import java.io.Serializable;
import java.util.List;

public class TOrderCreate implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long shopId;
	private String memo;
	private Long recipientAddressId;
	private Long recipientUserId;
	private String recipientName;
	private String recipientAddress;
	private String recipientTel;
	private TPaymentType paymentType;
	private Long predictedArrivedTime;
	private TDeliveryType deliveryType;
	private List<TProductItem> productItems;

	/**
	 * Unboxes shopId, so it throws NullPointerException unless setShopId was first called with a
	 * non-null value.
	 */
	public long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * The address id and the free-text address can both be set; nothing here makes the caller
	 * choose between them.
	 */
	public void setRecipientAddressId(Long recipientAddressId) {
		this.recipientAddressId = recipientAddressId;
	}

	public void setRecipientUserId(Long recipientUserId) {
		this.recipientUserId = recipientUserId;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public String getRecipientAddress() {
		return recipientAddress;
	}

	public void setRecipientAddress(String recipientAddress) {
		this.recipientAddress = recipientAddress;
	}

	public void setRecipientTel(String recipientTel) {
		this.recipientTel = recipientTel;
	}

	public void setPaymentType(TPaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public Long getPredictedArrivedTime() {
		return predictedArrivedTime;
	}

	public void setPredictedArrivedTime(Long predictedArrivedTime) {
		this.predictedArrivedTime = predictedArrivedTime;
	}

	public void setDeliveryType(TDeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public void setProductItems(List<TProductItem> productItems) {
		this.productItems = productItems;
	}
}
