/*
 * Query for a page of products: offset, limit, keyword, shop ids, TProductOrder orderings and
 * TQueryNum create-time conditions. Lists and the keyword are stored as given, null included;
 * offset and limit are boxed from primitives, so they stay null only until set.
 */
package com.belnevia.scc.api.center.open.ecom.product;

import com.belnevia.scc.api.type.TQueryNum;
import java.io.Serializable;
import java.util.List;

public class TProductQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long offset;
	private Integer limit;
	private String keyWord;
	private List<Long> shopIds;
	private List<TProductOrder> orders;
	private List<TQueryNum> createTimes;

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setShopIds(List<Long> shopIds) {
		this.shopIds = shopIds;
	}

	public void setOrders(List<TProductOrder> orders) {
		this.orders = orders;
	}

	public void setCreateTimes(List<TQueryNum> createTimes) {
		this.createTimes = createTimes;
	}
}
