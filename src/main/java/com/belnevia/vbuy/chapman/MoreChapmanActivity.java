/*
 * Shows a pull-to-refresh, paged list of products in one of two modes, chosen in onCreate from the
 * intent. A positive shop ID selects that shop's products; otherwise the screen loads list items
 * of the category ID. Each request method posts a query with an offset and a fixed page limit and
 * parses the JSON reply with Gson. It then passes the page to a matching fill method, which either
 * rebuilds the adapter or appends to it. The adapter's item count is the shared state that turns a
 * pull-up into the next offset, and a failed reply swaps the list for a tappable empty view that
 * restarts from offset 0.
 */
package com.belnevia.vbuy.chapman;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.product.TProductOrder;
import com.belnevia.scc.api.center.open.ecom.product.TProductPage;
import com.belnevia.scc.api.center.open.ecom.product.TProductQuery;
import com.belnevia.scc.api.center.open.ecom.productList.TProductListItemDataOptions;
import com.belnevia.scc.api.center.open.ecom.productList.TProductListItemOrder;
import com.belnevia.scc.api.center.open.ecom.productList.TProductListItemPage;
import com.belnevia.scc.api.center.open.ecom.productList.TProductListItemQuery;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.scc.api.type.TCompareType;
import com.belnevia.scc.api.type.TQueryNum;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.chapman.adapter.MoreChapmanAdapter;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/***
 * 商家更多界面
 */
public class MoreChapmanActivity extends VbuyBaseActivity {

	private Button rightBtn, rightBtn2;

	private TextView titleText;
	private PullToRefreshListView listview;
	private MoreChapmanAdapter chapmanAdapter;
	private BaseApplication base;

	private RelativeLayout emptyLayout;
	private Button emptyText;
	private Button leftBtn;
	/**
	 * Endpoint for category mode only; shop mode builds its own URL in queryProduct.
	 */
	private String requestUrl = "oProductListService?_m=queryProductListItem";// 请求的接口

	/**
	 * Stays 0 when the intent carries no category ID.
	 */
	long definitionId;// 分类的ID

	private String shopName = "";// 商家名字
	/**
	 * Defaults to -1; any value above 0 selects shop mode for every load on this screen.
	 */
	private long shopId = -1;// 店铺ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRegisterRectiver();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_chapman_activity);
		base = (BaseApplication) getApplication();
		definitionId = getIntent().getLongExtra(
				VbuyContants.getInstance().CHAPMAN_CATEGORY_ID, 0);
		shopId = getIntent().getLongExtra(
				VbuyContants.getInstance().CHAPMAN_ID, -1); // 店铺ID
		// A missing extra becomes an empty string, so init falls back to the generic title.
		shopName = getIntent().getStringExtra(
				VbuyContants.getInstance().SHOP_CLASSIFY_NAME) == null ? ""
				: getIntent().getStringExtra(
						VbuyContants.getInstance().SHOP_CLASSIFY_NAME);// 店铺名称

		// init must run before setListener because the listeners attach to views that init looks
		// up; the first load starts at offset 0.
		init();
		setListener();
		if (shopId > 0) {
			queryProduct(0, 0);
		} else {
			getChapmanList(0, 0);
		}
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		titleText = (TextView) findViewById(R.id.top_text);// 小标题

		leftBtn = (Button) findViewById(R.id.left_btn);// 左侧按钮
		rightBtn = (Button) findViewById(R.id.right_btn2);// 最右侧按钮
		rightBtn2 = (Button) findViewById(R.id.right_btn3);// 右侧按钮

		listview = (PullToRefreshListView) findViewById(R.id.listview);// listview
		// BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
		// page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		if (ManyUtils.isNotEmpty(shopName)) {
			titleText.setText(shopName);
		} else {
			titleText.setText(getString(R.string.chapman_more_title));
		}

		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back,
				0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_information, 0, 0, 0);
		// Both right-hand buttons are hidden on this screen.
		rightBtn2.setVisibility(View.INVISIBLE);
		rightBtn.setVisibility(View.INVISIBLE);

		emptyLayout = (RelativeLayout) findViewById(R.id.empty_view);
		emptyText = (Button) findViewById(R.id.text_msg);

	}

	/**
	 * 显示加载的数据
	 * 
	 * @param productPage
	 *            接口返回的列表数据
	 */
	private void fillView(TProductListItemPage productPage, long offset) {

		// A new adapter replaces the list when there is none, when it is empty, or when the load
		// started at offset 0, so a pull-down discards older rows. Otherwise the page is appended,
		// and an empty page at a nonzero offset only shows an end-of-list toast.
		if (chapmanAdapter == null || chapmanAdapter.getCount() == 0
				|| offset == 0) {
			chapmanAdapter = new MoreChapmanAdapter(MoreChapmanActivity.this,
					productPage.getItems(), null);
			listview.setAdapter(chapmanAdapter);
		} else {
			if (productPage.getItems().size() == 0) {
				showNoData();
			}
			chapmanAdapter.addMore(productPage.getItems());
			chapmanAdapter.notifyDataSetChanged();
		}
		// Stops the pull indicator on both the replace and the append path.
		listview.onRefreshComplete();
	}

	/**
	 * Same replace-or-append rule as fillView, but the shop products go into the adapter's second
	 * list argument and the first is null.
	 */
	private void fillViewByShop(TProductPage page, long offset) {
		if (chapmanAdapter == null || chapmanAdapter.getCount() == 0
				|| offset == 0) {
			chapmanAdapter = new MoreChapmanAdapter(MoreChapmanActivity.this,
					null, page.getItems());
			listview.setAdapter(chapmanAdapter);
		} else {
			if (page.getItems().size() == 0) {
				showNoData();
			}
			chapmanAdapter.addMoreProduct(page.getItems());
			chapmanAdapter.notifyDataSetChanged();
		}
		listview.onRefreshComplete();
	}

	private void showNoData() {

		Toast.makeText(getApplicationContext(), "已经没有更多咯～％＞＿＜％",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 绑定事件
	 */
	private void setListener() {

		// Tapping the empty view or its message button restarts the current mode from offset 0.
		emptyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shopId > 0) {
					queryProduct(0, 0);
				} else {
					getChapmanList(0, 0);
				}
			}
		});

		emptyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shopId > 0) {
					queryProduct(0, 0);
				} else {
					getChapmanList(0, 0);
				}
			}
		});

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The listener checks the network itself so it can call onRefreshComplete; the
				// request methods only show a toast when offline and do not end the indicator.
				if (!ManyUtils.checkNetwork(MoreChapmanActivity.this)) {
					Constants.showLongToast(MoreChapmanActivity.this,
							getResources().getString(R.string.net_connect_fail));
					listview.onRefreshComplete();
				} else {
					if (shopId > 0) {
						queryProduct(0, 0);
					} else {
						getChapmanList(0, 0);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!ManyUtils.checkNetwork(MoreChapmanActivity.this)) {
					Constants.showLongToast(MoreChapmanActivity.this,
							getResources().getString(R.string.net_connect_fail));
					listview.onRefreshComplete();
				} else {
					// With no rows yet, a pull-up acts like a first load. Otherwise the row count
					// is the next offset: for example, 20 rows shown requests rows starting at
					// offset 20.
					if (chapmanAdapter == null || chapmanAdapter.getCount() == 0) {

						if (shopId > 0) {
							queryProduct(0, 0);
						} else {
							getChapmanList(0, 0);
						}
					} else {
						if (shopId > 0) {
							queryProduct(chapmanAdapter.getCount(), 0);
						} else {
							getChapmanList(chapmanAdapter.getCount(), 0);
						}
					}
				}
			}
		});
	}

	/**
	 * 列表请求接口
	 * 
	 * @param offset
	 *            加载的数据偏移量
	 */
	private void getChapmanList(final long offset, long timestamp) {
		// When offline, only a toast appears; no progress dialog is opened and no request is sent.
		if (!ManyUtils.checkNetwork(MoreChapmanActivity.this)) {
			Constants.showLongToast(MoreChapmanActivity.this,
					getString(R.string.net_connect_fail));
		} else {

			base.showProgressDialog(MoreChapmanActivity.this);

			TProductListItemQuery productQuery = new TProductListItemQuery();
			productQuery.setOffset(offset);
			// Each page asks for CHAPMAN_MORE_LIST_LIMIT rows, most recently updated first.
			productQuery.setLimit(VbuyContants.getInstance().CHAPMAN_MORE_LIST_LIMIT);
			productQuery.setDefinitionId(definitionId);
			List<TProductListItemOrder> orders = new ArrayList<TProductListItemOrder>();
			orders.add(TProductListItemOrder.PRODUCT_LASTUPDATETIME_DESC);
			productQuery.setOrders(orders);
			List<TQueryNum> indexs = new ArrayList<TQueryNum>();
			TQueryNum tnum = new TQueryNum();
			indexs.add(tnum);
			productQuery.setIndexs(indexs);

			TProductListItemDataOptions productQueryOptions = new TProductListItemDataOptions();
			// setAll(true) requests every field of each item.
			productQueryOptions.setAll(true);

			Map<String, Object> pararms = new HashMap<String, Object>();
			pararms.put("query", productQuery);
			pararms.put("dataOptions", productQueryOptions);

			postService(requestUrl, pararms, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object obj, String url, String state,
						String status, String data, String msg) {
					super.onSuccess(obj, url, state, status, data, msg);
					try {
						// State "0" with a non-empty body is the only success path; the page is
						// filled before the empty view is hidden, so the list reappears with its
						// new rows.
						if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
							Gson gson = new Gson();
							fillView(
									gson.fromJson(data,
											TProductListItemPage.class), offset);
							visibleEmptyView(false);
							base.dismissProgressDialog();
						} else{
							// Any other state, or an empty body, hides the list, shows the empty
							// view and toasts the server's message.
							base.dismissProgressDialog();
							visibleEmptyView(true);
							Constants.showShortToast(MoreChapmanActivity.this,
									msg);
						}
					} catch (Exception e) {
						// A parse or view error is only logged here.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Shop-mode counterpart of getChapmanList, with the same network check, progress dialog,
	 * offset and limit. It filters by the single shop ID and orders by update time, newest first.
	 */
	private void queryProduct(final long offset, long timestamp) {
		if (!ManyUtils.checkNetwork(MoreChapmanActivity.this)) {
			Constants.showLongToast(MoreChapmanActivity.this,
					getString(R.string.net_connect_fail));
		} else {
			base.showProgressDialog(MoreChapmanActivity.this);
			String url = "oProductService?_m=queryProduct";
			Map<String, Object> params = new HashMap<String, Object>();
			List<Long> shopIds = new ArrayList<Long>();
			List<TProductOrder> orders = new ArrayList<TProductOrder>();
			orders.add(TProductOrder.UPDATE_TIME_DESC);
			List<TQueryNum> compareType = new ArrayList<TQueryNum>();
			TQueryNum tQueryNum = new TQueryNum();
			tQueryNum.setCompareType(TCompareType.GREATER);
			tQueryNum.setValue(timestamp);
			compareType.add(new TQueryNum());
			shopIds.add(shopId);
			TProductQuery tProductQuery = new TProductQuery();
			tProductQuery.setOffset(offset);
			tProductQuery.setShopIds(shopIds);
			tProductQuery.setLimit(VbuyContants.getInstance().CHAPMAN_MORE_LIST_LIMIT);
			tProductQuery.setOrders(orders);
			tProductQuery.setCreateTimes(compareType);

			TProductDataOptions tProductDataOptions = new TProductDataOptions();
			TShopDataOptions tShopDataOptions = new TShopDataOptions();
			// Requests every product field together with the full shop data for each product.
			tShopDataOptions.setAll(true);
			tProductDataOptions.setAll(true);
			tProductDataOptions.setShopDataOptions(tShopDataOptions);
			params.put("query", tProductQuery);
			params.put("dataOptions", tProductDataOptions);
			postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object obj, String url, String state,
						String status, String data, String msg) {
					super.onSuccess(obj, url, state, status, data, msg);
					try {
						// Same success rule as getChapmanList; the reply is parsed as a
						// TProductPage and passed to fillViewByShop.
						if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
							Gson gson = new Gson();
							TProductPage page = gson.fromJson(data,
									TProductPage.class);
							fillViewByShop(page, offset);
							visibleEmptyView(false);
							base.dismissProgressDialog();
						} else {
							base.dismissProgressDialog();
							visibleEmptyView(true);
							Constants.showShortToast(MoreChapmanActivity.this,
									msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * These lifecycle overrides and updateCartCount below only delegate to the base class.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void updateCartCount(int cartCount) {
		super.updateCartCount(cartCount);
	}

	/**
	 * Shows either the list or the empty view, never both at once.
	 */
	private void visibleEmptyView(boolean visible) {
		if (visible) {
			listview.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

}
