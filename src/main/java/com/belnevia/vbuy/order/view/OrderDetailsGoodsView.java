/*
 * Shows one ordered item on an order detail screen: product name, subtotal, quantity with unit,
 * recipient address and contact, plus a button to comment on the product. The layout is inflated
 * into the view itself through onFinishInflate. initData must run after that to fill the children
 * and wire taps on the item row and the comment button to the product detail and comment screens.
 * The comment button's visibility follows the order's status.
 */
package com.belnevia.vbuy.order.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.scc.api.center.open.ecom.order.TOrderDelivery;
import com.belnevia.scc.api.center.open.ecom.order.TOrderItem;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.goods.GoodsCommentActivity;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.utils.VbuyContants;
import com.belnevia.vbuy.utils.VbuyUtils;

public class OrderDetailsGoodsView extends RelativeLayout {

	public  TextView orderGoodsName;
	public  TextView orderGoodsPrice;
	public  TextView orderGoodsCount;
	public  TextView orderGoodsAddress;
	public  TextView orderGoodsPerson;
	public  Button   toCommendBtn;
	public  RelativeLayout orderLayout;
	private TOrderItem  tOrderItem;
	private TOrderDelivery tOrderDelivery;

	public OrderDetailsGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called by hand so that a view built in code also gets its children; after inflation from
		// XML it runs again, but the layout is inflated only once.
		onFinishInflate();
	}

	public OrderDetailsGoodsView(Context context) {
		super(context);
		onFinishInflate();

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// orderLayout stays null until the children are looked up, so the layout is inflated only
		// on the first call; init runs each time and finds the same children again.
		if (orderLayout == null) {
			inflate();
		}

		init();
	}

	private void inflate() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.order_details_goods_view, this);
	}
	
	private void init(){
		orderGoodsName = (TextView) findViewById(R.id.order_details_goods_name);
		orderGoodsPrice = (TextView) findViewById(R.id.order_details_goods_price);
		orderGoodsCount = (TextView) findViewById(R.id.order_details_goods_count);
		orderGoodsAddress = (TextView) findViewById(R.id.order_details_goods_add);
		orderGoodsPerson	= (TextView) findViewById(R.id.order_details_goods_person);
		orderLayout = (RelativeLayout) findViewById(R.id.order_details_goods_layout);
		toCommendBtn = (Button) findViewById(R.id.order_details_comment_btn);
	}
	
	
	public void initData(final TOrderItem tOrderItem,TOrder tOrder ){
		this.tOrderItem = tOrderItem;
		this.tOrderDelivery = tOrder.getDelivery();
		orderGoodsName.setText(tOrderItem.getProduct().getBase().getName());
		// The price line shows the item's subtotal, not the unit price; both strings go through
		// HTML rendering so their resources can hold markup.
		orderGoodsPrice.setText(Html.fromHtml(getResources().getString(R.string.com_goods_order_details_goods_price,
										VbuyUtils.getNumFormat(tOrderItem.getSubTotal()))));
		orderGoodsCount.setText(Html.fromHtml(getResources().getString(R.string.com_goods_order_details_goods_count,
										String.valueOf(tOrderItem.getQuantity()),
										tOrderItem.getProduct().getBase().getUnit()
										)));
		orderGoodsAddress.setText(tOrderDelivery.getRecipientAddress());
		// Name and phone share one line, separated by a run of spaces.
		orderGoodsPerson.setText(tOrderDelivery.getRecipientName() + "     " + tOrderDelivery.getRecipientTel());

		orderGoodsName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// Both listeners use the tOrderItem parameter captured at bind time. The row sends the
		// product id under GOODS_ID, and the comment button sends the same id under PRODUCT_ID.
		orderLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra(VbuyContants.getInstance().GOODS_ID, tOrderItem.getProduct().getId());
				intent.setClass(getContext(), GoodsDetailsActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		toCommendBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra(VbuyContants.getInstance().PRODUCT_ID, tOrderItem.getProduct().getId());
				intent.setClass(getContext(), GoodsCommentActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		// Commenting is offered for closed or completed orders (ABORT, COMPLETED, REFUND) and
		// hidden for the four in-progress states; any other status leaves the button's visibility
		// as it was.
		switch (tOrder.getBase().getStatus()) {
		case ABORT:
		case COMPLETED:
		case REFUND:
			toCommendBtn.setVisibility(View.VISIBLE);
			break;
		case WAITING_FOR_PAYMENT:
		case WAITING_FOR_DELIVERY:
		case PAID_FOR_DELIVERY:
		case SHIPPED:
			toCommendBtn.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
