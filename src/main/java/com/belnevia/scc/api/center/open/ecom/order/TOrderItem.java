/*
 * One order line: product, quantity and subtotal, all boxed and so nullable. TOrder and
 * TOrderPrepare list these.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import java.io.Serializable;

public class TOrderItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private TProduct product;
	private Integer quantity;
	private Double subTotal;

	public TProduct getProduct() {
		return product;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Double getSubTotal() {
		return subTotal;
	}
}
