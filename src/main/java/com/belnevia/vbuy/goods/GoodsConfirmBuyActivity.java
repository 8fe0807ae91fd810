/*
 * Shows the user's cart as an order-confirmation list and turns the selected lines into an
 * order-preparation request. onCreate loads the cart from the server, and fillView flattens each
 * shop's items into one list in which every line starts selected. Adapter callbacks keep the
 * delete icon, the submit button and the total price in step with the selection. Confirming first
 * sends any changed quantities of selected lines to the cart service, and only after that succeeds
 * asks the order service to prepare orders, which opens GoodsOrdersActivity or an error list. The
 * adapter's cartList is the shared state that every request reads.
 */
package com.belnevia.vbuy.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.cart.TCart;
import com.belnevia.scc.api.center.open.ecom.order.TOrderBatchError;
import com.belnevia.scc.api.center.open.ecom.order.TOrderErrorObject;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepare;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepareReturn;
import com.belnevia.scc.api.center.open.ecom.order.TProductItem;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.product.TProductLimit;
import com.belnevia.scc.api.center.open.ecom.product.TProductLimitType;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.GoodsOrdersActivity;
import com.belnevia.vbuy.buy.dialog.CommonErrorListDialog;
import com.belnevia.vbuy.buy.dialog.VbuyFinishActivityDialog;
import com.belnevia.vbuy.goods.adapter.ErrorAdapter;
import com.belnevia.vbuy.goods.adapter.GoodsConfirmBuyAdapter;
import com.belnevia.vbuy.goods.entity.MyCartShopItem;
import com.belnevia.vbuy.utils.VbuyContants;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

public class GoodsConfirmBuyActivity extends VbuyBaseActivity implements
		View.OnClickListener {
	private Button leftBtn;
	private TextView titleText;
	private Button rightBtn;
	private Button rightBtn2;
	private PullToRefreshListView listView;
	private Button submitBtn;

	/**
	 * Null until the first successful getCart reply reaches fillView, so the click, price and back
	 * paths check it before use.
	 */
	private GoodsConfirmBuyAdapter buyAdapter;

	private RelativeLayout operationLayout;
	private TextView emptyView;

	private BaseApplication base;

	private TextView countPrices, countPoints;
	/**
	 * Sum of the selected lines' totals, rebuilt from zero by countPrice(); createOrder passes its
	 * latest value to the order screen as the goods total.
	 */
	private double countPrice = 0;

	/**
	 * Replaced on each showError call; the click listeners dismiss whichever dialog is current.
	 */
	private CommonErrorListDialog errorListDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vbuy_goods_confirm_buy_activity);
		base = (BaseApplication) getApplication();
		init();
		setListener();
		// Runs after init and setListener so that the views and listeners exist when the
		// asynchronous reply calls fillView.
		getCart();
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.title_text);
		leftBtn = (Button) findViewById(R.id.left_text);
		rightBtn = (Button) findViewById(R.id.title_first_right_text);
		rightBtn2 = (Button) findViewById(R.id.title_second_right_text);
		listView = (PullToRefreshListView) findViewById(R.id.com_shop_cart_listview);
		countPrices = (TextView) findViewById(R.id.com_total_price_count);
		countPoints = (TextView) findViewById(R.id.com_total_point_count);
		submitBtn = (Button) findViewById(R.id.com_shop_cart_confirm);
		operationLayout = (RelativeLayout) findViewById(R.id.operation_layout);
		emptyView = (TextView) findViewById(R.id.empty_text);

		titleText.setText(getString(R.string.vbuy_goods_creat_order));
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_back, 0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_delete, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);

		countPoints.setVisibility(View.INVISIBLE);  //隐藏商品的积分数量显示

		// Kept hidden until fillView has a cart, so the total and submit button do not show before
		// the first load; the getCart failure path never reveals it.
		operationLayout.setVisibility(View.INVISIBLE);
		submitBtn.setBackgroundResource(R.drawable.com_ic_gray_normal);
		submitBtn.setText("确认购买");
		// Pull-to-refresh is off; the cart is reloaded only by code, such as after a delete.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * Flattens the cart's shop groups into one list with one entry per cart item, each carrying
	 * its shop, so the adapter can show all shops' items in a single list.
	 */
	private void fillView(TCart tCart) {
		List<MyCartShopItem> myCartList = new ArrayList<MyCartShopItem>();
		int size = tCart.getShopItems().size();
		for (int i = 0; i < size; i++) {
			int len = tCart.getShopItems().get(i).getItems().size();
			for (int k = 0; k < len; k++) {
				MyCartShopItem cartShopItem = new MyCartShopItem();
				cartShopItem.settShop(tCart.getShopItems().get(i).getShop());
				cartShopItem.setCartItem(tCart.getShopItems().get(i).getItems().get(k));
				// Quantity and currentQuantity both start at the server value; updateItems later
				// sends only lines whose currentQuantity differs from quantity, so a fresh line
				// counts as unchanged.
				cartShopItem.setQuantity(tCart.getShopItems().get(i).getItems().get(k).getQuantity());
				cartShopItem.setCurrentQuantity(tCart.getShopItems().get(i).getItems().get(k).getQuantity());
				// Every line starts selected, so confirming at once orders the whole cart.
				cartShopItem.setSelected(true);
				if (tCart.getShopItems().get(i).getItems().get(k).getProduct().getProductLimit() != null && tCart.getShopItems().get(i).getItems().get(k).getProduct().getProductLimit().size() > 0) {
					List<TProductLimit> productLimitList = tCart.getShopItems().get(i).getItems().get(k).getProduct().getProductLimit();
					for (TProductLimit tProductLimit : productLimitList) {
						// Only per-user and total amount limits set a maximum; if several match,
						// the last one in the list wins. Example: T1 = 5 and orderCount = 2 give
						// maxAmount 3.
						if (tProductLimit.getType() == TProductLimitType.PER_USER_AMOUNT || tProductLimit.getType() == TProductLimitType.AMOUNT) {
							cartShopItem.setMaxAmount((int) (tProductLimit.getT1().intValue() - tCart.getShopItems().get(i).getItems().get(k).getProduct().getOrderCount()));
						}
					}
				}
				
				// Total comes from the server quantity times the current price, e.g. 3 × 4.5 =
				// 13.5.
				cartShopItem.setTotal(tCart.getShopItems().get(i).getItems()
						.get(k).getQuantity()
						* tCart.getShopItems().get(i).getItems().get(k)
								.getProduct().getBase().getCurrentPrice());
				myCartList.add(cartShopItem);
			}
		}

		// 填充listview
		buyAdapter = new GoodsConfirmBuyAdapter(this, myCartList,
				new GoodsConfirmBuyAdapter.IUpdateSelected() {

					// Called by the adapter when selection changes: greys the delete icon and
					// submit button when nothing is selected, then recomputes the total.
					@Override
					public void updateSelectedStatus() {
						if (buyAdapter.hasSelected()) {
							rightBtn.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.com_bt_delete, 0, 0, 0);
						} else {
							rightBtn.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.com_bt_delete_unpressed, 0, 0, 0);
						}
						checkSubmitBtn(buyAdapter.hasSelected());
						countPrice();
					}

					@Override
					public void updateCountPrice() {
						countPrice();
					}
				});
		listView.setAdapter(buyAdapter);
		// Sets the starting delete icon; with every line preselected, a non-empty cart shows the
		// active icon.
		if (buyAdapter.hasSelected()) {
			rightBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.com_bt_delete, 0, 0, 0);
		} else {
			rightBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.com_bt_delete_unpressed, 0, 0, 0);
		}
		countPrice();

		if (buyAdapter != null && buyAdapter.getCount() > 0) { // 判断listView是否为空
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			submitBtn.setBackgroundResource(R.drawable.com_ic_buy);
			submitBtn.setText(getString(R.string.vbuy_create_order));
		} else {
			submitBtn.setBackgroundResource(R.drawable.com_ic_gray_normal);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			submitBtn.setText(getString(R.string.vbuy_create_order));
		}
		operationLayout.setVisibility(View.VISIBLE);
		// Closes any pull-to-refresh state on the list, even though pulling is disabled.
		listView.onRefreshComplete();
	}

	private void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * Toggles the submit button between its active look (something selected) and its grey look;
	 * onClick still decides for itself whether a tap acts.
	 */
	public void checkSubmitBtn(boolean f) {
		if (f) {
			submitBtn.setBackgroundResource(R.drawable.com_ic_buy);
			submitBtn.setText(getString(R.string.vbuy_create_order));
		} else {
			submitBtn.setBackgroundResource(R.drawable.com_ic_gray_normal);
			submitBtn.setText("确认购买");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finishActivity();
			break;
		case R.id.title_first_right_text:
			// The delete prompt opens only when a loaded list has at least one selected line.
			if (buyAdapter != null && buyAdapter.hasSelected()) {
				VbuyFinishActivityDialog
						.getInstance()
						.getVbuyFinishActivityDialog(
								GoodsConfirmBuyActivity.this, "温馨提示",
								"您确认删除购物车中的商品吗？",
								new VbuyFinishActivityDialog.IVbuyFinishDialog() {

									@Override
									public void doPositive() {
										removeItems();
									}

									@Override
									public void doNegative() {
									}
								}).show();
			}
			break;
		case R.id.com_shop_cart_confirm:
			// Confirming with nothing selected, or with an empty or unloaded list, does nothing.
			if (buyAdapter != null && buyAdapter.getCount() > 0) {
				if (buyAdapter.hasSelected()) {
					updateItems(false);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 计算价格
	 */
	private void countPrice() {
		// Resets the sum and adds the total of each selected line, so unselected lines never
		// count.
		countPrice = 0;
		if (buyAdapter != null && buyAdapter.getCount() > 0) {
			for (MyCartShopItem myCartShopItem : buyAdapter.cartList) {
				if (myCartShopItem.isSelected())
					countPrice += myCartShopItem.getTotal();
			}

			// Example: selected totals 12.5 and 3 give 15.5, which is shown through
			// VbuyUtils.getNumFormat; a sum of zero shows "0.00".
			if (countPrice > 0) {
				countPrices.setText(Html.fromHtml(getString(
						R.string.vbuy_money_total,
						VbuyUtils.getNumFormat(countPrice))));
			} else {
				countPrices.setText(Html.fromHtml(getString(
						R.string.vbuy_money_total, "0.00")));
			}

			// Points are the integer part of the price sum, e.g. 15.5 gives 15; this view is
			// hidden in init.
			countPoints.setText(Html.fromHtml(getString(
					R.string.vbuy_point_total, String.valueOf((int) countPrice))));
		}else{   //购物车为空的情况下
			countPrices.setText(Html.fromHtml(getString(
					R.string.vbuy_money_total, "0.00")));
			countPoints.setText(Html.fromHtml(getString(
					R.string.vbuy_point_total,"0")));
		}
	}

	/***
	 * 删除商品条目
	 */
	private void removeItems() {
		if (ManyUtils.checkNetwork(this)) {
			base.showProgressDialog(this);
			// Collects cart item ids in a set, so a repeated id is sent once.
			Set<Long> itemIds = new HashSet<Long>();
			int size = buyAdapter.getCount();
			for (int i = 0; i < size; i++) {
				if (buyAdapter.cartList.get(i).isSelected()) {
					itemIds.add(buyAdapter.cartList.get(i).getCartItem()
							.getItemId());
				}
			}

			String url = "oCartService?_m=removeItems";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemIds", itemIds);
			postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t, String url, String state,
						String pronounce, String content, String message) {
					super.onSuccess(t, url, state, pronounce, content, message);
					base.dismissProgressDialog();
					try {
						// On success, reloads the cart so the list reflects the server, and
						// broadcasts the cart-count action so other screens can refresh their
						// counts.
						if (state.equals("0")) {
							getCart();
							Intent intent = new Intent();
							intent.setAction(VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT);
							sendBroadcast(intent);
							Constants.showShortToast(
									GoodsConfirmBuyActivity.this, "删除成功");
						} else {
							Constants.showShortToast(
									GoodsConfirmBuyActivity.this, "删除失败");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			Constants.showLongToast(this, getString(R.string.vbuy_no_network));
		}
	}

	/***
	 * 更新商品条目
	 */
	private void updateItems(final boolean isBack) {
		// Pushes edited quantities of selected lines to the cart. With isBack false, a successful
		// update (or no change) leads on to createOrder; with isBack true, the screen closes
		// instead.
		if (ManyUtils.checkNetwork(this)) {
			if (buyAdapter == null || buyAdapter.getCount() <= 0) {
				return;
			} else {
				base.showProgressDialog(this);
				Map<Long, Integer> itemMap = new HashMap<Long, Integer>();
				int size = buyAdapter.getCount();
				for (int i = 0; i < size; i++) {
					// Only selected lines whose edited quantity differs from the loaded one are
					// sent.
					if (buyAdapter.cartList.get(i).getQuantity() != buyAdapter.cartList
							.get(i).getCurrentQuantity()
							&& buyAdapter.cartList.get(i).isSelected()) {
						// Keyed by product id, not cart item id, so two lines for the same product
						// keep only the later line's quantity.
						itemMap.put(buyAdapter.cartList.get(i).getCartItem()
								.getProduct().getId(), buyAdapter.cartList
								.get(i).getCurrentQuantity());

					}
				}

				// An empty map means nothing changed, so the request is skipped and the next step
				// runs at once.
				if (itemMap.keySet().size() > 0) {
					String url = "oCartService?_m=updateItems";
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("productQuantities", itemMap);
					postService(url, params, new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t, String url,
								String state, String pronounce, String content,
								String message) {
							super.onSuccess(t, url, state, pronounce, content,
									message);
							try {
								if (state.equals("0")) {
									base.dismissProgressDialog();
									// The back case does nothing more here, because finishActivity
									// has already called finish().
									if (!isBack) {
										createOrder();
									}
								} else {
									base.dismissProgressDialog();
									// Shows the server's message on failure; the order step is not
									// reached.
									Constants.showShortToast(
											GoodsConfirmBuyActivity.this,
											message);
									if (isBack) {
										finish();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					if (isBack) {
						finish();
					} else {
						createOrder();
					}
				}
			}
		} else {
			Constants.showLongToast(this, getString(R.string.vbuy_no_network));
		}
	}

	/***
	 * 获取购物车列表
	 */
	private void getCart() {
		// Requests the cart with every shop and product data option enabled, since fillView reads
		// shop, product, price, limit and order-count data from the reply.
		if (ManyUtils.checkNetwork(this)) {
			base.showProgressDialog(this);
			TShopDataOptions shopOption = new TShopDataOptions();
			shopOption.setAll(true);
			TProductDataOptions productOption = new TProductDataOptions();
			productOption.setAll(true);
			String url = "oCartService?_m=getCart";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shopOption", shopOption);
			params.put("productOption", productOption);
			postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t, String url, String state,
						String pronounce, String content, String message) {
					super.onSuccess(t, url, state, pronounce, content, message);
					try {
						// Fills the list only when the state is "0" and content is not empty; any
						// other reply shows the server message and leaves the current list as it
						// is.
						if (state.equals("0")
								&& ManyUtils.isNotEmpty(content)) {
							Gson gson = new Gson();
							fillView(gson.fromJson(content, TCart.class));
							base.dismissProgressDialog();
						} else {
							base.dismissProgressDialog();
							Constants.showShortToast(
									GoodsConfirmBuyActivity.this, message);
						}
					} catch (Exception e) {
						// If parsing or filling throws, the screen falls back to the empty view
						// with a grey submit button.
						base.dismissProgressDialog();
						submitBtn.setBackgroundResource(R.drawable.com_ic_gray_normal);
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						submitBtn.setText(getString(R.string.vbuy_create_order));
						e.printStackTrace();
					}
				}
			});
		} else {
			Constants.showLongToast(this, getString(R.string.vbuy_no_network));
		}
	}

	/***
	 * 创建指定订单
	 */
	private void createOrder() {
		// Builds one TProductItem per selected line and asks the order service to prepare orders;
		// it runs only after updateItems has synced any changed quantities.
		if (ManyUtils.checkNetwork(this)) {
			base.showProgressDialog(this);
			List<TProductItem> productItemList = new ArrayList<TProductItem>();
			int size = buyAdapter.getCount();
			for (int i = 0; i < size; i++) {
				if (buyAdapter.cartList.get(i).isSelected()) {
					TProductItem productItem = new TProductItem();
					productItem.setProductId(buyAdapter.cartList.get(i)
							.getCartItem().getProduct().getId());
					productItem.setSnapshotId(buyAdapter.cartList.get(i)
							.getCartItem().getProduct().getSnapshotId());
					// Uses the edited currentQuantity, which matches what updateItems just sent to
					// the cart.
					productItem.setQuantity(buyAdapter.cartList.get(i)
							.getCurrentQuantity());
					LogUtil.getLogger().d(
							"buyAdapter.cartList.get(i).getCurrentQuantity()==="
									+ buyAdapter.cartList.get(i)
											.getCurrentQuantity());
					productItemList.add(productItem);
				}
			}

			TShopDataOptions shopOptions = new TShopDataOptions();
			shopOptions.setAll(true);
			TProductDataOptions productOptions = new TProductDataOptions();
			productOptions.setAll(true);
			String url = "oOrderService?_m=getOrderPreparesWithEx";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("products", productItemList);
			params.put("shopDataOptions", shopOptions);
			params.put("productDataOptions", productOptions);
			postService(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t, String rurl, String state,
						String pronounce, String content, String message) {
					super.onSuccess(t, rurl, state, pronounce, content, message);
					try {
						if (state.equals("0")
								&& ManyUtils.isNotEmpty(content)) {
							Gson gson = new Gson();
							TOrderPrepareReturn orderPrepare = gson.fromJson(
									content, TOrderPrepareReturn.class);
							// No exception in the reply means every item can be ordered, so the
							// prepared orders are passed on to GoodsOrdersActivity.
							if (!orderPrepare.isIsHaveException()) { // 成功
								Intent intent = new Intent();
								intent.setClass(GoodsConfirmBuyActivity.this,
										GoodsOrdersActivity.class);
								List<TOrderPrepare> orderPrepares = orderPrepare.getOrderPrepares();
								intent.putExtra(VbuyContants
										.getInstance().GOODS_ORDER_PREPARE,
										(Serializable)orderPrepares);
								// Passes the total last computed by countPrice() for the selected
								// lines.
								intent.putExtra("countPrice", countPrice);  //商品总价
								startActivity(intent);
							} else {
								// Gathers one message per error object, from product errors first
								// and then shop errors, each built by VbuyUtils.getError from the
								// error type, shop name and product name.
								List<String> errorList = new ArrayList<String>();
								if (orderPrepare.getBex().getProductErrors() != null) {
									for (TOrderBatchError productError : orderPrepare.getBex().getProductErrors()) {
										List<TOrderErrorObject> objs = productError.getObjs();
										for (TOrderErrorObject tOrderErrorObject : objs) {
											errorList
											.add(VbuyUtils
													.getError(
															productError
																	.getType(),
															tOrderErrorObject
																	.getShopName(),
															tOrderErrorObject
																	.getProductName()));
										}
									}
								}
								if (orderPrepare.getBex().getShopErrors() != null) {
									for (TOrderBatchError shopError : orderPrepare.getBex().getShopErrors()) {
										List<TOrderErrorObject> objs = shopError.getObjs();
										for (TOrderErrorObject tOrderErrorObject : objs) {
											errorList
											.add(VbuyUtils.getError(
													shopError.getType(),
													tOrderErrorObject
															.getShopName(),
													tOrderErrorObject
															.getProductName()));
										}
									}
								}
								showError(errorList);
							}
						}
						// Runs for every reply that does not throw, including non-"0" states,
						// which show no message.
						base.dismissProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
						base.dismissProgressDialog();
					}
				}
			});
		} else {
			Constants.showLongToast(this, getString(R.string.vbuy_no_network));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/*************************************************************************************************
	 ************************************* 显示错误信息 begin ******************************************
	 ************************************************************************************************/
	private void showError(List<String> errorList) {
		// Builds a new dialog each time; the close button is hidden, so only the OK button or
		// tapping a row dismisses it.
		errorListDialog = new CommonErrorListDialog(this);
		errorListDialog.show();
		errorListDialog.titleHint.setText("提示");
		errorListDialog.closedBtn.setVisibility(View.INVISIBLE);
		errorListDialog.closedBtn
				.setOnClickListener(new View.OnClickListener() {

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
		ErrorAdapter errorAdapter = new ErrorAdapter(this, errorList);
		errorListDialog.listView.setAdapter(errorAdapter);
		errorListDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				errorListDialog.dismiss();
			}
		});
	}

	/*************************************************************************************************
	 ************************************* 显示错误信息 end ********************************************
	 ************************************************************************************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: pushes changed quantities and finishes, then lets the default handling run as
		// well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishActivity() {
		// Syncs quantities only when a loaded list has lines; finish() below runs right away and
		// does not wait for the server reply.
		if (buyAdapter != null && buyAdapter.getCount() > 0) {
			updateItems(true);
		}
		finish();
	}
}
