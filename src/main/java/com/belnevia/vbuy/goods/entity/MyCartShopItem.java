/*
 * Plain data holder for one cart row. No field is derived from another here: total is stored as
 * set, so code that changes a quantity must set the total too.
 */
package com.belnevia.vbuy.goods.entity;

import com.belnevia.scc.api.center.open.ecom.cart.TCartItem;
import com.belnevia.scc.api.center.open.ecom.shop.TShop;

/**
 * One row of the cart screens: the shop, the cart item, the quantity loaded and the one being
 * edited, whether it is selected, how many may be bought (no limit unless set) and the row total.
 */
public class MyCartShopItem {
	private TShop tShop;
	private TCartItem cartItem;
	/**
	 * The quantity the row was loaded with, while currentQuantity holds the value being edited.
	 * Keeping both lets a caller tell whether the user changed it.
	 */
	private int quantity;
	private int currentQuantity;
	private boolean selected;
	/**
	 * Integer.MAX_VALUE marks an unset limit.
	 */
	private int maxAmount = Integer.MAX_VALUE;
	private double total;

	public TShop gettShop() {
		return tShop;
	}

	public void settShop(TShop tShop) {
		this.tShop = tShop;
	}

	public TCartItem getCartItem() {
		return cartItem;
	}

	public void setCartItem(TCartItem cartItem) {
		this.cartItem = cartItem;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getCurrentQuantity() {
		return currentQuantity;
	}

	public void setCurrentQuantity(int currentQuantity) {
		this.currentQuantity = currentQuantity;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
