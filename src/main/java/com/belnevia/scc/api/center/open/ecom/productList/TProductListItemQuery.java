/*
 * Query for a page of product list items: offset, limit, definition id, TProductListItemOrder
 * orderings and TQueryNum index conditions. The primitive setters box their values; the list
 * setters store the given list as is, so passing null clears it.
 */
package com.belnevia.scc.api.center.open.ecom.productList;

import com.belnevia.scc.api.type.TQueryNum;
import java.io.Serializable;
import java.util.List;

public class TProductListItemQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long offset;
	private Integer limit;
	private Long definitionId;
	private List<TProductListItemOrder> orders;
	private List<TQueryNum> indexs;

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setDefinitionId(long definitionId) {
		this.definitionId = definitionId;
	}

	public void setOrders(List<TProductListItemOrder> orders) {
		this.orders = orders;
	}

	public void setIndexs(List<TQueryNum> indexs) {
		this.indexs = indexs;
	}
}
