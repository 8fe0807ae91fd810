/*
 * Read-only content of the takeaway home screen: banner images, categories, a named hot shop list
 * and a page of recommended product list items. Each part is a plain field with no default, so any
 * getter can return null when that part was not filled.
 */
package com.belnevia.scc.api.center.open.ecom.index;

import com.belnevia.scc.api.center.open.ecom.category.TCategory;
import com.belnevia.scc.api.center.open.ecom.productList.TProductListItemPage;
import com.belnevia.scc.api.center.open.imagelist.TImageItem;
import java.io.Serializable;
import java.util.List;

public class TakeawayIndex implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TImageItem> imageItems;
	private List<TCategory> categories;
	private TakeawayHotShopList hotShopList;
	private TProductListItemPage recommendProductList;

	public List<TImageItem> getImageItems() {
		return imageItems;
	}

	public List<TCategory> getCategories() {
		return categories;
	}

	public TakeawayHotShopList getHotShopList() {
		return hotShopList;
	}

	public TProductListItemPage getRecommendProductList() {
		return recommendProductList;
	}
}
