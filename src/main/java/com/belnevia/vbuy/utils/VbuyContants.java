/*
 * Holds the intent keys, broadcast action and page sizes that the shop screens share, through one
 * lazily made instance.
 */
package com.belnevia.vbuy.utils;

/** Intent keys, broadcast action and page sizes of the shop screens. */
public class VbuyContants {
	private static VbuyContants instance;

	/**
	 * synchronized, so two threads calling this first at the same time cannot each create an
	 * instance.
	 */
	public static synchronized VbuyContants getInstance() {
		if (instance == null) {
			instance = new VbuyContants();
		}
		return instance;
	}

	/** Broadcast: the cart changed, the floating cart button reads the count again. */
	public String ACTION_INTENT_UPDATE_CART_COUNT = "com.belnevia.vbuy.action.UPDATE_CART_COUNT";

	/**
	 * Keys for intent extras; sender and receiver must use the same field for a value to arrive.
	 */
	public String CHAPMAN_ID = "chapmanId";
	public String CHAPMAN_NAME = "chapmanName";
	public String CHAPMAN_CATEGORY_ID = "chapmanCategoryId";
	public String GOODS_ID = "goodsId";
	public String PRODUCT_ID = "productId";
	public String GOODS_ENTRY_INDEX = "goodsEntryIndex";
	public String GOODS_CLASSIFY_LIST = "goodsClassifyList";
	public String GOODS_CLASSIFY_FIRST_NAME = "goodsClassifyFirstName";
	public String SHOP_CLASSIFY_NAME = "shopClassifyName";
	public String SHOP_CLASSIFY_KEY = "shopClassifyKey";
	public String GOODS_ORDER_PREPARE = "goodsOrderPrepare";
	public String DELIVERY_ADDRESS_ENTITY = "deliveryAddressEntity";
	public String DELIVERY_PERSON_ENTITY = "deliveryPersonEntity";

	/**
	 * Page sizes sent as query limits. These are public non-final fields, so a change made
	 * anywhere applies to every screen that reads the instance.
	 */
	public int CHAPMAN_COMMENT_PAGE_LIMIT = 10;
	public int CHAPMAN_MORE_LIST_LIMIT = 10;
	public int GOODS_ADDRESS_LIST_LIMIT = 10;
	public int GOODS_CLASSIFY_PAGE_LIMIT = 10;
	public int GOODS_COMMENT_LIST_LIMIT = 10;
	/** OrderManageActivity tests "more pages" with getCount() % 15. */
	public int GOODS_ORDER_LIST_LIMIT = 15;
	public int GOODS_PRESON_LIST_LIMIT = 10;
}
