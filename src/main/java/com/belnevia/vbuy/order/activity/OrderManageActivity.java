/*
 * Shows the user's orders split into two tabs, unfinished and finished, both drawn in one
 * pull-to-refresh list. The "type" intent extra picks the starting tab. getOrderList builds a
 * status filter and a paged query for the chosen tab, posts it to the order service, and passes
 * the returned page with its offset to initUnfinishComponent or initFinishComponent, which either
 * replace that tab's adapter or append to it. Pull-down, tab clicks and the empty view reload from
 * offset 0, while pull-up asks for the next page starting at the tab adapter's current count. Each
 * tab keeps its own adapter field, and the list shows whichever adapter was set last.
 */
package com.belnevia.vbuy.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.scc.api.center.open.ecom.order.TOrderDataOptions;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPage;
import com.belnevia.scc.api.center.open.ecom.order.TOrderQuery;
import com.belnevia.scc.api.center.open.ecom.order.TOrderSort;
import com.belnevia.scc.api.center.open.ecom.order.TOrderStatus;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.order.adapter.OrderItemAdapter;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class OrderManageActivity extends VbuyBaseActivity implements
		View.OnClickListener {

	/**
	 * One adapter per tab, kept across tab switches; a null or empty adapter means that tab has
	 * nothing loaded.
	 */
	private OrderItemAdapter unfinishOrderAdapter, finishOrderAdapter;
	private RadioButton tabLeft, tabRight;
	private TextView titleText;
	private Button rightBtn, leftBtn, rightBtn2;
	private RadioGroup radiogroup;
	private PullToRefreshListView orderListview;
	/**
	 * Values for getOrderList's isFinish argument: UNFINISH selects open orders, FINISH closed
	 * ones.
	 */
	private boolean UNFINISH = false, FINISH = true;
	private RelativeLayout emptyLayout;
	private Button emptyText;
	private BaseApplication base;
	/**
	 * Starting tab from the intent: 0 opens the unfinished tab and any other value opens the
	 * finished tab; the empty-view retry also uses it.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.activity_order_manage);
		base = (BaseApplication) getApplication();
		initViewId();
		setListener();
		if (type == 0) {
			getOrderList(UNFINISH, 0);
			tabLeft.setChecked(true);
		} else {
			getOrderList(FINISH, 0);
			tabRight.setChecked(true);
		}
	}

	/**
	 * Offset 0 on a non-empty adapter replaces it with the new page, and any other offset appends.
	 * An absent or empty adapter is replaced whatever the offset. For example, with 15 orders
	 * shown, offset 15 adds the next page after them, while offset 0 shows only the new page.
	 */
	private void initUnfinishComponent(List<TOrder> orderList, int offset) {
		if (unfinishOrderAdapter != null && unfinishOrderAdapter.getCount() > 0) {
			if (offset == 0) {
				unfinishOrderAdapter = new OrderItemAdapter(this, orderList);
				orderListview.setAdapter(unfinishOrderAdapter);
			} else {
				unfinishOrderAdapter.addMore(orderList);
				unfinishOrderAdapter.notifyDataSetChanged();
			}
		} else {
			unfinishOrderAdapter = new OrderItemAdapter(this, orderList);
			orderListview.setAdapter(unfinishOrderAdapter);
		}
		// Ends the pull indicator for whichever request led here.
		orderListview.onRefreshComplete();
	}

	/**
	 * Same replace-or-append rule as initUnfinishComponent, applied to the finished tab's adapter.
	 */
	private void initFinishComponent(List<TOrder> orderList, int offset) {
		if (finishOrderAdapter != null && finishOrderAdapter.getCount() > 0) {
			if (offset == 0) {
				finishOrderAdapter = new OrderItemAdapter(this, orderList);
				orderListview.setAdapter(finishOrderAdapter);
			} else {
				finishOrderAdapter.addMore(orderList);
				finishOrderAdapter.notifyDataSetChanged();
			}
		} else {
			finishOrderAdapter = new OrderItemAdapter(this, orderList);
			orderListview.setAdapter(finishOrderAdapter);
		}
		orderListview.onRefreshComplete();
	}

	private void initViewId() {
		tabLeft = (RadioButton) findViewById(R.id.left_rb);
		tabRight = (RadioButton) findViewById(R.id.right_rb);
		titleText = (TextView) findViewById(R.id.title_text);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn2 = (Button) findViewById(R.id.right_btn2);
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup);
		orderListview = (PullToRefreshListView) findViewById(R.id.order_listview);
		// BOTH enables pull-down to reload the first page and pull-up to load more.
		orderListview.setMode(PullToRefreshBase.Mode.BOTH);
		titleText.setText(getString(R.string.order_manage));
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_home,
				0, 0, 0);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back,
				0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		emptyText = (Button) findViewById(R.id.empty);
	}

	private void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		tabLeft.setOnClickListener(this);
		tabRight.setOnClickListener(this);
		orderListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!ManyUtils.checkNetwork(OrderManageActivity.this)) {
							Constants.showLongToast(OrderManageActivity.this,
									getResources().getString(
											R.string.network_error));
							orderListview.onRefreshComplete();
						} else {
							if (tabLeft.isChecked()) {
								getOrderList(UNFINISH, 0);
							} else {
								getOrderList(FINISH, 0);
							}
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!ManyUtils.checkNetwork(OrderManageActivity.this)) {
							Constants.showLongToast(OrderManageActivity.this,
									getResources().getString(
											R.string.network_error));
							orderListview.onRefreshComplete();
						} else {
							if (tabLeft.isChecked()) {
								if (unfinishOrderAdapter != null
										&& unfinishOrderAdapter.getCount() > 0) {
									// A count that is a multiple of 15 is taken to mean the last
									// page came back full, so more may exist. For example, 30
									// orders requests offset 30, while 32 orders just ends the
									// refresh. An empty or absent adapter reloads from 0 instead,
									// and the finished branch below applies the same checks.
									if (unfinishOrderAdapter.getCount() % 15 == 0) {
										getOrderList(UNFINISH, unfinishOrderAdapter.getCount());
									} else {
										orderListview.onRefreshComplete();
									}
								} else {
									getOrderList(UNFINISH, 0);
								}
							} else {
								if (finishOrderAdapter != null
										&& finishOrderAdapter.getCount() > 0) {
									if (finishOrderAdapter.getCount() % 15 == 0) {
										getOrderList(FINISH, finishOrderAdapter.getCount());
									} else {
										orderListview.onRefreshComplete();
									}
								} else {
									getOrderList(FINISH, 0);
								}
							}
						}
					}
				});
		// The retry follows the intent's type, not the tab currently checked, and re-checks that
		// tab.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0) {
					getOrderList(UNFINISH, 0);
					tabLeft.setChecked(true);
				} else {
					getOrderList(FINISH, 0);
					tabRight.setChecked(true);
				}
			}
		});
		emptyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0) {
					getOrderList(UNFINISH, 0);
					tabLeft.setChecked(true);
				} else {
					getOrderList(FINISH, 0);
					tabRight.setChecked(true);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.right_btn:
			ManyUtils.openVbuyHome(this, ManyUtils.toVbuyHome());
			finish();
			break;
		// Clicking a tab requests its first page; on success that page replaces what the tab
		// showed.
		case R.id.left_rb:
			tabLeft.setChecked(true);
			getOrderList(UNFINISH, 0);
			break;
		case R.id.right_rb:
			tabRight.setChecked(true);
			getOrderList(FINISH, 0);
			break;
		default:
			break;
		}
	}

	private void getOrderList(boolean isFinish, int offset) {

		// With no network the method shows a toast and returns before the progress dialog opens;
		// the pull listeners check the network themselves first and end the refresh.
		if (!ManyUtils.checkNetwork(OrderManageActivity.this)) {
			Constants.showLongToast(this, getString(R.string.network_error));
			return;
		}else {
			base.showProgressDialog(this);
		}
		TOrderQuery orderQuery = new TOrderQuery();
		List<TOrderStatus> orderStatus = new ArrayList<TOrderStatus>();
		// Finished covers aborted, completed and refunded orders, newest update first; unfinished
		// covers the four payment and delivery states, newest creation first.
		if (isFinish) {
			orderStatus.add(TOrderStatus.ABORT);
			orderStatus.add(TOrderStatus.COMPLETED);
			orderStatus.add(TOrderStatus.REFUND);
			orderQuery.setSort(TOrderSort.UPDATE_TIME_DESC);
		} else {
			orderQuery.setSort(TOrderSort.CREATE_TIME_DESC);
			orderStatus.add(TOrderStatus.WAITING_FOR_PAYMENT);
			orderStatus.add(TOrderStatus.WAITING_FOR_DELIVERY);
			orderStatus.add(TOrderStatus.PAID_FOR_DELIVERY);
			orderStatus.add(TOrderStatus.SHIPPED);
		}
		orderQuery.setStatus(orderStatus);
		// Page size comes from VbuyContants; offset is the number of orders already shown, or 0
		// for a first page.
		orderQuery.setLimit(VbuyContants.getInstance().GOODS_ORDER_LIST_LIMIT);
		orderQuery.setOffset(offset);
		TOrderDataOptions orderOptions = new TOrderDataOptions();
		orderOptions.setAll(true);
		// Only base shop and product data are requested for list rows, and one shop option object
		// serves both.
		TShopDataOptions shopOptions = new TShopDataOptions();
		shopOptions.setBase(true);
		TProductDataOptions productOptions = new TProductDataOptions();
		productOptions.setBase(true);
		productOptions.setShopDataOptions(shopOptions);
		orderOptions.setShopDataOptions(shopOptions);
		orderOptions.setProductDataOptions(productOptions);
		final String url = "oOrderService?_m=query";
		Map<String, Object> pararms = new HashMap<String, Object>();
		pararms.put("orderQuery", orderQuery);
		pararms.put("options", orderOptions);
		postService(url, pararms, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				try {
					if (state.equals("0")
							&& ManyUtils.isNotEmpty(data)) {

						Gson gson = new Gson();

						TOrderPage orderPage = gson.fromJson(data,
								TOrderPage.class);
						// isFinish and offset are captured from the call, so a late response still
						// goes to the tab and position it was requested for.
						if (isFinish) {
							initFinishComponent(orderPage.getItems(), offset);
						} else {
							initUnfinishComponent(orderPage.getItems(), offset);
						}
						visibleEmptyView(false);
						base.dismissProgressDialog();
					} else {
						base.dismissProgressDialog();
						visibleEmptyView(true);
						Constants.showShortToast(OrderManageActivity.this, msg);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});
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

	/**
	 * The tab group is hidden along with the list in the empty state, so the retry view is the
	 * only way to reload.
	 */
	private void visibleEmptyView(boolean visible) {
		if (visible) {
			orderListview.setVisibility(View.GONE);
			radiogroup.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			radiogroup.setVisibility(View.VISIBLE);
			orderListview.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
