/*
 * Footer of an order detail screen that inflates order_details_foot_view into itself and shows the
 * shop address and the order memo. Both construction and inflation end in onFinishInflate, which
 * inflates the layout and finds its two text views once; initData then fills them from an order.
 */
package com.belnevia.vbuy.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.ManyUtils;

public class OrderDetailsFootView extends RelativeLayout {

	public  TextView orderShopAdd;
	public  TextView orderShopWebview;

	public OrderDetailsFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called by hand so that a view built in code also inflates and finds its children;
		// onFinishInflate then runs again after inflation from XML and finds the children already in place.
		onFinishInflate();
	}

	public OrderDetailsFootView(Context context) {
		super(context);
		onFinishInflate();

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A non-null orderShopAdd means the children are already in place, and going on would add
		// the layout a second time.
		if (orderShopAdd != null) {
			return;
		}
		inflate();

		init();
	}

	private void inflate() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.order_details_foot_view, this);
	}
	
	private void init(){
		orderShopAdd = (TextView) findViewById(R.id.order_details_shop_add);
		orderShopWebview = (TextView) findViewById(R.id.order_details_shop_webview);
	}
	
	
	public void initData(TOrder tOrder ){
		orderShopAdd.setText(tOrder.getShop().getDetail().getAddress());
		try{
		// A non-empty memo is shown; otherwise the view is made INVISIBLE, which keeps its space.
		// An exception while reading the memo is printed and the view is left as it was.
		if(ManyUtils.isNotEmpty(tOrder.getBase().getMemo())){
			orderShopWebview.setText(tOrder.getBase().getMemo());
			orderShopWebview.setVisibility(View.VISIBLE);
		}else{
			orderShopWebview.setVisibility(View.INVISIBLE);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
