package com.belnevia.vbuy.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.List;

/** The orders just created, one row each: shop, order number and amount. */
public class BuySuccessAdapter extends BaseAdapter {
	private Context mContext;
	private List<TOrder> orders;

	public BuySuccessAdapter(Context context, List<TOrder> orders) {
		this.mContext = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vbuy_buy_success_item, parent, false);
		}
		TOrder tOrder = orders.get(position);
		((TextView) convertView.findViewById(R.id.buy_success_shop)).setText(tOrder.getShop() == null ? ""
				: tOrder.getShop().getName());
		((TextView) convertView.findViewById(R.id.buy_success_no)).setText("订单号：" + tOrder.getNo());
		((TextView) convertView.findViewById(R.id.buy_success_amount)).setText(tOrder.getBase() == null ? ""
				: "￥" + VbuyUtils.getNumFormat(tOrder.getBase().getOrderAmount()));
		return convertView;
	}
}
