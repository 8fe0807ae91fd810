/*
 * One cart line with item id, quantity and product. Only the product can be replaced, through
 * setProduct; quantity is boxed and may be null.
 */
package com.belnevia.scc.api.center.open.ecom.cart;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import java.io.Serializable;

public class TCartItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long itemId;
	private Integer quantity;
	private TProduct product;

	public Long getItemId() {
		return itemId;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public TProduct getProduct() {
		return product;
	}

	public void setProduct(TProduct product) {
		this.product = product;
	}
}
