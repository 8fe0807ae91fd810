/*
 * Loads one order from the order service and shows it in a list whose adapter renders that order.
 * onCreate reads the order id from the launching intent and calls getOrderDetails, which checks
 * the network, opens a progress dialog and posts the request. Its callback either hands the parsed
 * order to fillView and shows the list, or shows the empty view. The empty view, its button and
 * the adapter's update callback all call getOrderDetails again with the stored orderId, so a retry
 * or an in-list change reloads the whole order.
 */
package com.belnevia.vbuy.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.scc.api.center.open.ecom.order.TOrderDataOptions;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.order.adapter.OrderDetailsAdapter;
import com.belnevia.vbuy.order.view.OrderDetailsHeadView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class OrderDetailActivity extends VbuyBaseActivity implements
		View.OnClickListener {
	private TextView titleText;
	private Button rightBtn, leftBtn, rightBtn2;
	private OrderDetailsAdapter detailsAdapter;
	private PullToRefreshListView orderDetailsview;
	/**
	 * Set once in onCreate and reused by every reload path; it stays 0 when the intent has no
	 * "orderId" extra, and 0 is then still sent.
	 */
	private long orderId;
	private RelativeLayout emptyLayout;
	private Button emptyText;
	private BaseApplication base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Must be set before any getOrderDetails call, which uses it for the progress dialog.
		base=(BaseApplication) getApplication();
		init();
		setListener();
		orderId = getIntent().getLongExtra("orderId", 0);
		getOrderDetails(orderId);
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.title_text);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn2 = (Button) findViewById(R.id.right_btn2);
		orderDetailsview = (PullToRefreshListView) findViewById(R.id.order_details_listview);
		// Pull-to-refresh is switched off, so reloads come only from the empty view or the adapter
		// callback.
		orderDetailsview.setMode(PullToRefreshBase.Mode.DISABLED);
		titleText.setText(getString(R.string.order_details));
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
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOrderDetails(orderId);
			}
		});
		emptyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOrderDetails(orderId);
			}
		});
	}

	/**
	 * A new adapter is built on each load rather than the old one being updated; the callback lets
	 * the header view ask for a fresh fetch of the same order.
	 */
	private void fillView(TOrder tOrder) {
		detailsAdapter = new OrderDetailsAdapter(this, tOrder,
				new OrderDetailsHeadView.IUpdateOrderDetails() {
					@Override
					public void updateOrderDetails() {
						getOrderDetails(orderId);
					}
				});
		orderDetailsview.setAdapter(detailsAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.right_btn:
			// Finishing after opening home removes this screen from the task.
			ManyUtils.openVbuyHome(this, ManyUtils.toVbuyHome());
			finish();
			break;

		default:
			break;
		}

	}

	private void getOrderDetails(long orderId) {
		// With no network only a toast is shown; no dialog opens and the current view is left as
		// it is.
		if (!ManyUtils.checkNetwork(this)) {
			Constants.showLongToast(this, getString(R.string.network_error));
			return;
		}else {
			base.showProgressDialog(this);
		}
		TOrderDataOptions option = new TOrderDataOptions();

		// One shop option object is shared by the order options and the product options, so both
		// request full shop data.
		TShopDataOptions shopOption = new TShopDataOptions();
		shopOption.setAll(true);

		TProductDataOptions productOption = new TProductDataOptions();
		productOption.setShopDataOptions(shopOption);

		productOption.setAll(true);
		option.setAll(true);
		option.setShopDataOptions(shopOption);
		option.setProductDataOptions(productOption);

		String url = "oOrderService?_m=getOrder";
		Map<String, Object> pararms = new HashMap<String, Object>();
		pararms.put("id", orderId);
		pararms.put("options", option);
		postService(url, pararms, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				try {
					// Only state "0" with non-empty data counts as success; any other result shows
					// the empty view and the server's msg as a toast.
					if (state.equals("0")
							&& ManyUtils.isNotEmpty(data)) {

						Gson gson = new Gson();
						TOrder tOrder = gson.fromJson(data,
								TOrder.class);
						fillView(tOrder);
						visibleEmptyView(false);
						base.dismissProgressDialog();
					} else {
						base.dismissProgressDialog();
						visibleEmptyView(true);
						Constants.showShortToast(OrderDetailActivity.this,
								msg);
					}
				} catch (JsonSyntaxException e) {
					// A body that does not parse as a TOrder is handled like a failed request: the
					// dialog closes and the empty view shows, but no toast appears.
					e.printStackTrace();
					base.dismissProgressDialog();
					visibleEmptyView(true);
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
	 * Swaps the list and the retry layout so that exactly one of them is visible.
	 */
	private void visibleEmptyView(boolean visible) {
		if (visible) {
			orderDetailsview.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			orderDetailsview.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
