/*
 * One product line in a TOrderCreate: product id, snapshot id and quantity. Product id and
 * quantity come from primitives, but the snapshot id setter takes a Long and so may store null.
 */
package com.belnevia.scc.api.center.open.ecom.order;

import java.io.Serializable;

public class TProductItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long productId;
	private Long snapshotId;
	private Integer quantity;

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setSnapshotId(Long snapshotId) {
		this.snapshotId = snapshotId;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
