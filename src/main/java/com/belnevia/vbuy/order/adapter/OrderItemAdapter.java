/*
 * Binds a list of TOrder objects to the rows of a list widget, one order per row. getView inflates
 * order_list_item for each new row and caches its children in a ViewHolder stored as the row's
 * tag. It then fills the row from the order at that position: total item count and amount,
 * creation time, first product's name and icon, and a status button styled by order status.
 * Tapping a row opens OrderDetailActivity for that order. addMore appends into the same list the
 * constructor received, so the adapter and its caller share one list.
 */
package com.belnevia.vbuy.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.Time;
import com.belnevia.vbuy.order.activity.OrderDetailActivity;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; a null list makes getCount report zero rows.
	 */
	private List<TOrder> orderList;
	private Context mContext;
	
	

	public OrderItemAdapter(Context context, List<TOrder> ponList) {
		this.mContext = context;
		this.orderList = ponList; 
	
	}

	@Override
	public int getCount() {
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Appends each given order to the end of orderList, after the rows already there, keeping the
	 * given order.
	 */
	public void addMore(List<TOrder> mOrderList){
		for (TOrder tOrder : mOrderList) {
			orderList.add(tOrder);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a fresh row is inflated and
		// its child views are looked up once; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_list_item, null);
			holder.orderGoodsImg = (ImageView) convertView
					.findViewById(R.id.order_list_goods_img);
			holder.orderGoodsName = (TextView) convertView
					.findViewById(R.id.order_list_goods_name);
			holder.orderInfo = (TextView) convertView
					.findViewById(R.id.order_list_info);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.order_list_time);
			holder.orderStatus = (Button) convertView
					.findViewById(R.id.order_list_statust);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Sums the quantity over all items of the order, so items of quantity 2 and 3 give 5. Any
		// exception while reading, such as missing items, resets the count to 0.
		int goodsCount = 0;
		try{
		for(int i = 0 ; i < orderList.get(position).getOrderItems().size(); i++){
			goodsCount = goodsCount + 
				orderList.get(position).getOrderItems().get(i).getQuantity();
		}
		}catch(Exception e){
			e.printStackTrace();
			goodsCount = 0 ;
		}
		
				
		// The string resource receives the formatted order amount and the item count and is
		// rendered as HTML, so the resource can carry markup.
		holder.orderInfo.setText(Html.fromHtml(mContext.getResources().getString(R.string.com_goods_order_items_find_be,
				VbuyUtils.getNumFormat(orderList.get(position).getBase().getOrderAmount()),String.valueOf(goodsCount))));
		holder.orderTime.setText(Time.compareTimeForSecond(orderList.get(position).getBase().getCreateTime()));
		
		// Only the first item stands for the order in the row; with no items the name is cleared
		// and the default background is shown.
		if(orderList.get(position).getOrderItems() !=null && orderList.get(position).getOrderItems().size()>0){
			holder.orderGoodsName.setText(orderList.get(position).getOrderItems().get(0).getProduct().getBase().getName());
			ImageLoader.getInstance().displayImage(UrlConfig.getProductIconUrl(orderList.get(position).getOrderItems().get(0).getProduct().getBase().getIconId()), holder.orderGoodsImg,R.drawable.com_bg_default,Define.options);
		}else{
			holder.orderGoodsName.setText("");
			holder.orderGoodsImg.setBackgroundResource(R.drawable.com_bg_default);
		}
		
		// Every named status sets both background and text, so a recycled row does not keep the
		// previous order's label. COMPLETED alone uses the con_bt_ship background with white text;
		// the others use the wait background with orange text.
		switch (orderList.get(position).getBase().getStatus()) {
		case ABORT:
			holder.orderStatus
			.setBackgroundResource(R.drawable.con_bt_wait);
			holder.orderStatus.setText("交易关闭");
			holder.orderStatus.setTextColor(mContext.getResources()
					.getColor(R.color.orange));
			break;
		case WAITING_FOR_PAYMENT:
			holder.orderStatus
			.setBackgroundResource(R.drawable.con_bt_wait);
			holder.orderStatus.setText(mContext.getResources().getString(R.string.com_goods_order_items_find_fu));
			holder.orderStatus.setTextColor(mContext.getResources()
					.getColor(R.color.orange));
			break;
		case WAITING_FOR_DELIVERY:
			holder.orderStatus
			.setBackgroundResource(R.drawable.con_bt_wait);
			holder.orderStatus.setText(mContext.getResources().getString(R.string.com_goods_order_items_find_fh));
			holder.orderStatus.setTextColor(mContext.getResources()
					.getColor(R.color.orange));
			break;
		case PAID_FOR_DELIVERY:
			holder.orderStatus
			.setBackgroundResource(R.drawable.con_bt_wait);
			holder.orderStatus.setText(mContext.getResources().getString(R.string.com_goods_order_items_find_fa));
			holder.orderStatus.setTextColor(mContext.getResources()
					.getColor(R.color.orange));
			break;
		case SHIPPED:
			holder.orderStatus
			.setBackgroundResource(R.drawable.con_bt_wait);
			holder.orderStatus.setText(mContext.getResources().getString(R.string.com_goods_order_items_find_sh));
			holder.orderStatus.setTextColor(mContext.getResources()
					.getColor(R.color.orange));
			break;
		case COMPLETED:
			holder.orderStatus.setBackgroundResource(R.drawable.con_bt_ship);
			holder.orderStatus.setText(mContext.getResources().getString(R.string.com_goods_order_items_find_ja));
			holder.orderStatus.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			break;
		case REFUND:
			holder.orderStatus
			.setBackgroundResource(R.drawable.con_bt_wait);
			holder.orderStatus.setText("交易关闭");
			holder.orderStatus.setTextColor(mContext.getResources()
					.getColor(R.color.orange));
			break;
		default:
			holder.orderStatus.setBackgroundResource(R.drawable.transparent);
			holder.orderStatus.setText("");
			break;
		}
		
		// The listener is replaced on every bind and reads the order only when tapped, so a
		// recycled row opens the order it currently shows, passed by id under the orderId key.
		final int  index =position;
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderDetailActivity.class);
		    	intent.putExtra("orderId", orderList.get(index).getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		private ImageView orderGoodsImg;
		private TextView orderGoodsName;
		private TextView orderInfo;
		private TextView orderTime;
		private Button orderStatus;
	}
}
