/*
 * Fills one row per newly created order from the BaseListAdapter list, reusing recycled rows.
 */
package com.belnevia.vbuy.buy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.base.BaseListAdapter;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.List;

/** The orders just created, one row each: shop, order number and amount. */
public class BuySuccessAdapter extends BaseListAdapter<TOrder> {

	public BuySuccessAdapter(Context context, List<TOrder> orders) {
		super(context);
		// setList turns a null list into an empty one, so the adapter then shows no rows.
		setList(orders);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only a missing one is inflated, with attachToRoot false
		// because the list view adds it itself.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.vbuy_buy_success_item, parent, false);
		}
		// A missing shop or base leaves that text empty rather than throwing. The order number is
		// concatenated as is, so a null number shows as "null". The amount is passed through
		// VbuyUtils.getNumFormat behind the "￥" sign.
		TOrder tOrder = getItem(position);
		((TextView) convertView.findViewById(R.id.buy_success_shop)).setText(tOrder.getShop() == null ? ""
				: tOrder.getShop().getName());
		((TextView) convertView.findViewById(R.id.buy_success_no)).setText("订单号：" + tOrder.getNo());
		((TextView) convertView.findViewById(R.id.buy_success_amount)).setText(tOrder.getBase() == null ? ""
				: "￥" + VbuyUtils.getNumFormat(tOrder.getBase().getOrderAmount()));
		return convertView;
	}
}
