/*
 * Turns the order items of a prepared order into list rows, one row per item, each showing name,
 * current price, quantity, a delivery fee line and a product icon. The constructor takes the item
 * list from the TOrderPrepare once. getCount and getView then read only that list. getView
 * inflates the row layout the first time and keeps its views in a ViewHolder on the row's tag, so
 * a recycled row skips the view lookups.
 */
package com.belnevia.vbuy.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.TDeliveryType;
import com.belnevia.scc.api.center.open.ecom.order.TOrderItem;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepare;
import com.belnevia.scc.api.center.open.ecom.product.TProductDelivery;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.List;

public class GoodsOrdersMoreGoodsItem extends BaseAdapter {
	
	private Context mContext;

	private TOrderPrepare orderPrepare;

	/**
	 * Set once in the constructor and may be null, in which case getCount reports zero rows.
	 */
	List<TOrderItem> orderItem;
	
	public GoodsOrdersMoreGoodsItem(Context context, TOrderPrepare orderPrepare) {
		mContext = context;
		this.orderPrepare =  orderPrepare;
		orderItem = orderPrepare.getOrderItems();
	}

	@Override
	public int getCount() {
		return (orderItem != null) ? orderItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new row is inflated and searched with findViewById only when no recycled row is passed
		// in; otherwise the holder stored as the row's tag gives back the same views.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_orders_more_goods, null);
			holder.headImg = (ImageView)convertView.findViewById(R.id.ivHeadImg);
			holder.goodsName = (TextView)convertView.findViewById(R.id.tvGoodsName);
			holder.goodsAPrice = (TextView)convertView.findViewById(R.id.tvGoodsActivePrice);
			holder.goodsCount = (TextView)convertView.findViewById(R.id.tvGoodsCount);
			holder.goodsDeliveryFare = (TextView)convertView.findViewById(R.id.tvGoodsExpressFare);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag(); 
		}
			
		holder.goodsName.setText(orderItem.get(position).getProduct().getBase().getName());
		
		// Each delivery entry overwrites the fee text, so with several entries the last one in the
		// list is what shows. All three delivery-type branches format the fee the same way, and a
		// fee of zero or below shows as the fixed text 0.00.
		List<TProductDelivery> productDelivery = null;
		if( (productDelivery = orderItem.get(position).getProduct().getProductDelivery()) != null ){
			for(TProductDelivery tProductDelivery:productDelivery){
				if(tProductDelivery.getDeliveryType() == TDeliveryType.CAMPUS){
					if(tProductDelivery.getFee() > 0){
						holder.goodsDeliveryFare.setText(mContext.getResources().getString(R.string.goods_order_delivery_fee, (VbuyUtils.getNumFormat(tProductDelivery.getFee()))));
					}else{
						holder.goodsDeliveryFare.setText(mContext.getResources().getString(R.string.goods_order_delivery_fee, "0.00"));
					}
				}else if (tProductDelivery.getDeliveryType() == TDeliveryType.SOCIAL){
					if(tProductDelivery.getFee() > 0){
						holder.goodsDeliveryFare.setText(mContext.getResources().getString(R.string.goods_order_delivery_fee, (VbuyUtils.getNumFormat(tProductDelivery.getFee()))));
					}else{
						holder.goodsDeliveryFare.setText(mContext.getResources().getString(R.string.goods_order_delivery_fee, "0.00"));
					}
				}else{
					if(tProductDelivery.getFee() > 0){
						holder.goodsDeliveryFare.setText(mContext.getResources().getString(R.string.goods_order_delivery_fee, (VbuyUtils.getNumFormat(tProductDelivery.getFee()))));
					}else{
						holder.goodsDeliveryFare.setText(mContext.getResources().getString(R.string.goods_order_delivery_fee, "0.00"));
					}
				}
			}
		}else{
			// A product with no delivery list also shows a fee of 0.00.
			holder.goodsDeliveryFare.setText(mContext.getResources().getString(R.string.goods_order_delivery_fee, "0.00"));
		}
		
		holder.goodsCount.setText(String.valueOf(orderItem.get(position).getQuantity()));
		holder.goodsAPrice.setText(VbuyUtils.getNumFormat(orderItem.get(position).getProduct().getBase().getCurrentPrice()));
		// The icon id is unboxed with longValue, so each product must carry an icon id. The
		// default background drawable and the shared display options go to the image loader with
		// the URL.
		ImageLoader.getInstance().displayImage(
				UrlConfig.getProductIconUrl(orderItem.get(position).getProduct().getBase().getIconId().longValue()),
				holder.headImg, R.drawable.com_bg_default, Define.options);

		
		return convertView;
	}
	
	/**
	 * Holds the five views of one row, so getView can refill a recycled row without searching its
	 * view tree again.
	 */
	class ViewHolder{
		
		private ImageView headImg;
		
		private TextView goodsName;
		
		private TextView goodsCount;
		
		private TextView goodsAPrice;
		
		private TextView goodsDeliveryFare;
		
	}

}
