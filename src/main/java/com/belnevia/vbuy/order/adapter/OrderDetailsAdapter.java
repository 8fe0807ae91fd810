/*
 * Lays out one order as a list: position 0 is the head, positions 1 to n are the n order items,
 * and the last position is the foot. getItemViewType maps a position to its row kind, and getView
 * builds or refills the matching row view from the order.
 */
package com.belnevia.vbuy.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.vbuy.order.view.OrderDetailsFootView;
import com.belnevia.vbuy.order.view.OrderDetailsGoodsView;
import com.belnevia.vbuy.order.view.OrderDetailsHeadView;

/** Rows of one order: the head (number, times, status), one row per item, then the shop foot. */
public class OrderDetailsAdapter extends BaseAdapter {
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_GOODS = 1;
	private static final int TYPE_FOOT = 2;

	private Context mContext;
	private TOrder tOrder;
	private OrderDetailsHeadView.IUpdateOrderDetails iUpdateOrderDetails;

	public OrderDetailsAdapter(Context context, TOrder tOrder, OrderDetailsHeadView.IUpdateOrderDetails iUpdateOrderDetails) {
		this.mContext = context;
		this.tOrder = tOrder;
		this.iUpdateOrderDetails = iUpdateOrderDetails;
	}

	private int itemCount() {
		// An order with a null item list has no goods rows, so only the head and the foot show.
		return tOrder.getOrderItems() == null ? 0 : tOrder.getOrderItems().size();
	}

	@Override
	public int getCount() {
		// With 3 items the count is 5: 0 is the head, 1 to 3 are the items at indexes 0 to 2, and
		// 4 is the foot.
		return itemCount() + 2;
	}

	@Override
	public Object getItem(int position) {
		int type = getItemViewType(position);
		// Head and foot rows both return the whole order; goods rows return their item, shifted by
		// the head row.
		return type == TYPE_GOODS ? tOrder.getOrderItems().get(position - 1) : tOrder;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three TYPE values, so the list view recycles each kind only into a row of
		// the same kind.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEAD;
		}
		return position <= itemCount() ? TYPE_GOODS : TYPE_FOOT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_HEAD:
			// The instanceof checks let a view of another kind be replaced, not misused, should
			// recycling hand one over.
			OrderDetailsHeadView head = convertView instanceof OrderDetailsHeadView ? (OrderDetailsHeadView) convertView
					: new OrderDetailsHeadView(mContext);
			// The head alone receives the callback to report changes of the order.
			head.initData(tOrder, iUpdateOrderDetails);
			return head;
		case TYPE_GOODS:
			OrderDetailsGoodsView goods = convertView instanceof OrderDetailsGoodsView ? (OrderDetailsGoodsView) convertView
					: new OrderDetailsGoodsView(mContext);
			goods.initData(tOrder.getOrderItems().get(position - 1), tOrder);
			return goods;
		default:
			OrderDetailsFootView foot = convertView instanceof OrderDetailsFootView ? (OrderDetailsFootView) convertView
					: new OrderDetailsFootView(mContext);
			foot.initData(tOrder);
			return foot;
		}
	}
}
