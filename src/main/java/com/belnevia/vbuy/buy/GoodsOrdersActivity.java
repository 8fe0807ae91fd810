/*
 * Shows a checkout screen for a list of prepared orders, lets the user pick a recipient and
 * address for each one, and then submits them all in one batch request. onCreate reads the
 * prepared orders from the launching intent and hands them to the GoodsOrdersItem adapter, which
 * holds the editable orderCreateList. The list rows call back into getPerson or getAddress, and
 * those open pickers whose results come back through onActivityResult into the adapter. The
 * confirm button checks every entry in orderCreateList before createOrders posts it. A server
 * reply either opens a dialog listing per-product and per-shop errors, or broadcasts a cart
 * refresh and moves to the success screen.
 */
package com.belnevia.vbuy.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevia.scc.api.center.open.ecom.TDeliveryType;
import com.belnevia.scc.api.center.open.ecom.order.TOrderBatchError;
import com.belnevia.scc.api.center.open.ecom.order.TOrderDataOptions;
import com.belnevia.scc.api.center.open.ecom.order.TOrderErrorObject;
import com.belnevia.scc.api.center.open.ecom.order.TOrderItem;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepare;
import com.belnevia.scc.api.center.open.ecom.order.TOrderReturn;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.product.TProductDelivery;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingPerson;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.adapter.GoodsOrdersItem;
import com.belnevia.vbuy.buy.dialog.CommonErrorListDialog;
import com.belnevia.vbuy.goods.adapter.ErrorAdapter;
import com.belnevia.vbuy.utils.VbuyContants;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The adapter, the prepared orders and the error dialog are kept as fields so that callbacks and
 * activity results can reach them after onCreate has returned.
 */
public class GoodsOrdersActivity extends VbuyBaseActivity implements View.OnClickListener{
	private Button leftBtn,rightBtn,rightBtn2,ordersOKBtn;
	private TextView titleText,ordersCountPrice,ordersCountPoint;
	private ListView listView;
	private GoodsOrdersItem ordersItem;
	private List<TOrderPrepare> orderPrepare;
	private CommonErrorListDialog errorListDialog;
	private BaseApplication base;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vbuy_orders_lay);
		base = (BaseApplication)this.getApplication();
		
		// fillView iterates this list without a null check, so the launching intent must carry it
		// under this key.
		orderPrepare = (List<TOrderPrepare>)(getIntent().getSerializableExtra(VbuyContants.getInstance().GOODS_ORDER_PREPARE));
		// The order matters: init binds the views that fillView and setListener then use.
		init();
		fillView();
		setListener();
	}
	
	private void init(){
		titleText = (TextView)findViewById(R.id.actionbar_textview);
		leftBtn = (Button)findViewById(R.id.titlebar_left_btn);
		
		rightBtn = (Button)findViewById(R.id.titlebar_right_btn);
		rightBtn2 = (Button)findViewById(R.id.titlebar_right_btn2);
		ordersOKBtn = (Button)findViewById(R.id.goods_orders_ok_btn);
		ordersCountPrice = (TextView)findViewById(R.id.text_ordermanage_count_price);
		ordersCountPoint = (TextView)findViewById(R.id.text_ordermanage_count_point);
		listView = (ListView)findViewById(R.id.goods_order_list);
		titleText.setText(getString(R.string.title_bar_goods_orders));
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_home, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		ordersCountPoint.setVisibility(View.INVISIBLE);
		
	}

	private void fillView(){
		// Rows report their position, and that position indexes orderPrepare when the picker for
		// that row's shop is opened.
		ordersItem = new GoodsOrdersItem(this, orderPrepare, new GoodsOrdersItem.IUpdateOrderMsg() {
			
			@Override
			public void updatePerson(int position) {
				getPerson(position);
			}
			
			@Override
			public void updateAddress(int position) {
				getAddress(position);
			}
		});
		listView.setAdapter(ordersItem);
		// The total adds price times quantity plus one delivery fee for each item. For example, a
		// price of 12.5, a quantity of 2 and a fee of 3 add 28 to the total.
		double price=0;
		for (TOrderPrepare tOrderPrepare : orderPrepare) {
			for (TOrderItem tOrderItem : tOrderPrepare.getOrderItems()) {
				double fee = 0;
				if(tOrderItem!=null&&tOrderItem.getProduct()!=null&&tOrderItem.getProduct().getProductDelivery()!=null&&tOrderItem.getProduct().getProductDelivery().size()>0){
					// All three branches assign the same getFee, so fee ends up as the fee of the
					// last delivery entry in the list. With fees 3 then 5, the fee is 5.
					for (TProductDelivery tProductDelivery : tOrderItem.getProduct().getProductDelivery()) {
						if (tProductDelivery.getDeliveryType()==TDeliveryType.CAMPUS) {
							fee = tProductDelivery.getFee();
						}else if (tProductDelivery.getDeliveryType()==TDeliveryType.SOCIAL) {
							fee = tProductDelivery.getFee();
						}else {
							fee = tProductDelivery.getFee();
						}
					}
				}
				price += +(tOrderItem.getProduct().getBase().getCurrentPrice()*tOrderItem.getQuantity()+fee);
			}
		}
		countPrice(price);
		// Scrolls the list back to the first order once the adapter is set.
		if(ordersItem!=null&&ordersItem.getCount()>0){
			listView.setSelection(0);
		}
	}

	private void setListener(){
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		ordersOKBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty orderCreateList does nothing. Otherwise entries are checked in order,
				// and the first missing address, recipient or time shows a toast and stops.
				if(ordersItem!=null&&ordersItem.orderCreateList.size()>0){
					int size = ordersItem.orderCreateList.size();
					int endSize = size-1;
					for (int i = 0; i < size; i++) {
						if(!ManyUtils.isNotEmpty(ordersItem.orderCreateList.get(i).getRecipientAddress())){
							Constants.showShortToast(GoodsOrdersActivity.this, "请选择收货地址");
							return;
						}
						if(!ManyUtils.isNotEmpty(ordersItem.orderCreateList.get(i).getRecipientName())){
							Constants.showShortToast(GoodsOrdersActivity.this, "请选择收货人");
							return;
						}
						if(ordersItem.orderCreateList.get(i).getPredictedArrivedTime()==null||ordersItem.orderCreateList.get(i).getPredictedArrivedTime()<=0){
							Constants.showShortToast(GoodsOrdersActivity.this, "请选择配送时间");
							return;
						}
						// createOrders runs only after the last index has passed all checks. With
						// 3 entries, endSize is 2, so submission happens once on the final pass.
						if(i==endSize){
							createOrders();
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button only closes this screen. The home button opens the shop home and then
		// closes this screen too.
		case R.id.titlebar_left_btn:
			finish();
			break;
		case R.id.titlebar_right_btn:
			ManyUtils.openVbuyHome(GoodsOrdersActivity.this, ManyUtils.toVbuyHome());
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Request code 0 marks a recipient pick. The row position travels out with the intent and is
	 * expected back so the result updates the right row.
	 */
	private void getPerson(int position){
		Intent intent = new Intent();
		intent.setClass(this, PresonListActivity.class);
		intent.putExtra("position", position);
		intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, orderPrepare.get(position).getShopId());
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Request code 1 marks an address pick. The shop id of the chosen row goes with it, the same
	 * way as in getPerson.
	 */
	private void getAddress(int position){
		Intent intent = new Intent();
		intent.setClass(this, AddressListActivity.class);
		intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, orderPrepare.get(position).getShopId());
		intent.putExtra("position", position);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave the rows unchanged. If the position extra is missing, it
		// falls back to 0, the first row.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 0:
				ordersItem.updatePerson((TReceivingPerson)data.getSerializableExtra("person"), data.getIntExtra("position", 0));
				ordersItem.notifyDataSetChanged();
				break;
			case 1:
				// An empty address string is ignored. A missing addressId is passed on as 0.
				if(ManyUtils.isNotEmpty(data.getStringExtra("address"))){
					ordersItem.updateAddress(data.getStringExtra("address"), data.getIntExtra("position", 0),data.getLongExtra("addressId", 0));
					ordersItem.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}
	
	private void createOrders(){
		// With no network the request is never sent and no progress dialog is shown.
		if(!ManyUtils.checkNetwork(this)){
			Constants.showLongToast(this, getString(R.string.please_check_network));
			return;
		}
		base.showProgressDialog(this);
		String url = "oOrderService?_m=batchCreateOrderWithEx";
		Map<String, Object> params = new HashMap<String, Object>();
		// The options ask the server for full order, product and shop data. The shop options
		// object is shared by both the product and the order options.
		TOrderDataOptions tOrderDataOptions = new TOrderDataOptions();
		TShopDataOptions shopDataOptions = new TShopDataOptions();
		shopDataOptions.setAll(true);
		TProductDataOptions productDataOptions = new TProductDataOptions();
		productDataOptions.setShopDataOptions(shopDataOptions);
		productDataOptions.setAll(true);
		tOrderDataOptions.setAll(true);
		tOrderDataOptions.setProductDataOptions(productDataOptions);
		tOrderDataOptions.setShopDataOptions(shopDataOptions);
		// The adapter's orderCreateList is sent as it stands, so every row edit made through the
		// pickers is included.
		params.put("orderCreates", ordersItem.orderCreateList);
		params.put("options", tOrderDataOptions);
		super.postService(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String url, String state, String status,
					String data, String msg) {
				try {
					super.onSuccess(t, url, state, status, data, msg);
					LogUtil.getLogger().d("****************创建订单回来了******************");
					base.dismissProgressDialog();
					// Success needs state "0" and a non-empty data string. Any other reply only
					// shows the server message in a toast.
					if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
						Gson gson = new Gson();
						TOrderReturn tOrderReturn = gson.fromJson(data, TOrderReturn.class);
						// Product errors are collected first, then shop errors, with one message
						// for each error object in each batch error. All of them appear together
						// in one dialog.
						if (tOrderReturn.isIsHaveException()) {
							List<String> errorMsg = new ArrayList<String>();
							if (tOrderReturn.getBex().getProductErrors()!= null) {
								for (TOrderBatchError orderBatchError : tOrderReturn.getBex().getProductErrors()) {
									List<TOrderErrorObject> tOrderErrorObjects = orderBatchError.getObjs();
									for (TOrderErrorObject tOrderErrorObject : tOrderErrorObjects) {
										errorMsg.add(VbuyUtils.getError(orderBatchError.getType(),
												tOrderErrorObject.getShopName(), tOrderErrorObject.getProductName()));
									}
								}
							}
							if (tOrderReturn.getBex().getShopErrors() != null) {
								for (TOrderBatchError orderBatchError : tOrderReturn.getBex().getShopErrors()) {
									List<TOrderErrorObject> tOrderErrorObjects = orderBatchError.getObjs();
									for (TOrderErrorObject tOrderErrorObject : tOrderErrorObjects) {
										errorMsg.add(VbuyUtils.getError(orderBatchError.getType(),
												tOrderErrorObject.getShopName(), tOrderErrorObject.getProductName()));
									}
								}
							}
							showError(errorMsg);
						} else {
							// The cart count broadcast goes out before the success screen opens,
							// and this screen then finishes so the user cannot go back to it.
							Intent intent = new Intent();
							intent.setAction(VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT);
							sendBroadcast(intent);
							Intent intent1 = new Intent();
							intent1.setClass(GoodsOrdersActivity.this, GoodsBuySuccessActivity.class);
							intent1.putExtra("tOrderReturn", tOrderReturn);
							startActivity(intent1);
							finish();
						}
					} else {
						Constants.showShortToast(GoodsOrdersActivity.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * 刷新价格
	 * @param countPrice
	 */
	private void countPrice(double countPrice){
		// Zero or a negative total shows fixed zero strings. Points are the total truncated to an
		// int, so 30.75 shows 30. The points view was hidden in init but is still filled in here.
		if(countPrice>0){
			ordersCountPrice.setText(Html.fromHtml(getString(R.string.dialog_detail_money,VbuyUtils.getNumFormat(countPrice))));
			ordersCountPoint.setText(Html.fromHtml(getString(R.string.order_manage_point,String.valueOf((int) countPrice))));
		}else{
			ordersCountPrice.setText(Html.fromHtml(getString(R.string.dialog_detail_money,"0.00")));
			ordersCountPoint.setText(Html.fromHtml(getString(R.string.order_manage_point,"0")));
		}
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	    /**
	     * 显示多条错误信息
	     */
	private void showError(List<String> ordersErrorList){
		// The title and buttons are set after show. The close button is hidden, so the OK button
		// or a tap on any error row is the only way to dismiss the dialog.
		errorListDialog = new CommonErrorListDialog(this);
		errorListDialog.show();
		errorListDialog.titleHint.setText("提示");
		errorListDialog.closedBtn.setVisibility(View.INVISIBLE);
		errorListDialog.closedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorListDialog.dismiss();
			}
		});
		errorListDialog.okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorListDialog.dismiss();
			}
		});
		// Each string from createOrders becomes one row of the dialog's list.
		ErrorAdapter adapter = new ErrorAdapter(this, ordersErrorList);
		errorListDialog.listView.setAdapter(adapter);
		errorListDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				errorListDialog.dismiss();
			}
		});
	}
	

}
