/*
 * Shows one product's details and lets the user comment on it, share it, ask a shop waiter about
 * it, or start an order. onCreate reads the product id from the launching intent and posts a "get"
 * request. The parsed TProduct is kept in tProduct and shown in a pull-to-refresh list through a
 * content adapter. A two-tab header switches that same list between the content adapter and a
 * comments adapter that pages by offset and time. Ordering, sharing and consulting all read
 * tProduct; ordering and sharing do nothing until the first load has succeeded.
 */
package com.belnevia.vbuy.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.order.TOrderBatchError;
import com.belnevia.scc.api.center.open.ecom.order.TOrderErrorObject;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepare;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepareReturn;
import com.belnevia.scc.api.center.open.ecom.order.TProductItem;
import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.product.TProductAssessingPage;
import com.belnevia.scc.api.center.open.ecom.product.TProductAssessingQuery;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.scc.api.center.open.ecom.waiter.TWaiter;
import com.belnevia.scc.api.type.TCompareType;
import com.belnevia.scc.api.type.TQueryNum;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareSelectedListener;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.GoodsOrdersActivity;
import com.belnevia.vbuy.buy.dialog.CommonErrorListDialog;
import com.belnevia.vbuy.goods.adapter.ErrorAdapter;
import com.belnevia.vbuy.goods.adapter.GoodsCommentsAdapter;
import com.belnevia.vbuy.goods.adapter.GoodsContentAdapter;
import com.belnevia.vbuy.goods.im.GoodsClerkIMActivity;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyContants;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详细
 * 
 */
public class GoodsDetailsActivity extends VbuyBaseActivity implements
		View.OnClickListener {
	/**
	 * Application object whose progress dialog is shown around every postService request in this
	 * screen.
	 */
	private BaseApplication base;
	private ListView mListView;
	private Button rightBtn;
	private Button rightBtn2;
	private Button leftBtn;
	private Button contentBtn, commentBtn;
	private Button emptyText;// 页面为空时，点击重新加载拉去数据
	/**
	 * Wrapper around the list; both the content adapter and the comments adapter are attached here
	 * in turn.
	 */
	private PullToRefreshListView listView;
	private Button commentGoodsBtn;// 评论商品按钮
	private RelativeLayout contentLayout, commentLayout, emptyLayout,
			mainLayout;
	private LinearLayout titleLayout;
	private Button shareBtn, submitBtn, consultBtn;// 分享,下单,咨询按钮
	private TextView titleText;
	private RelativeLayout operationLayout;
	private GoodsContentAdapter contentAdapter;// 商品内容
	private GoodsCommentsAdapter commentAdapter;// 商品评价
	private CommonErrorListDialog errorListDialog;//错误列表
	
	/**
	 * Null until the first successful detail load, and replaced on each reload; the buy, share and
	 * consult handlers read it.
	 */
	private TProduct tProduct;
	/**
	 * Share type values passed as the "type" extra to GoodsShareActivity: request code 1 sends the
	 * renren value and code 2 the sina value.
	 */
	int share_type_sina = 0;
	int share_type_renren = 1;
	/**
	 * Stays 0 if the intent carries no id extra, and 0 is then sent as the id.
	 */
	private long productId = 0;// 商品id
	/**
	 * Binding flags default to "0" and are overwritten only by a bound-list response whose state
	 * is "1".
	 */
	private String renren = "0", sina = "0";// 人人网、新浪的绑定状态
	/**
	 * When set, the next bound-list response clears it and opens the share dialog instead of
	 * reading the binding flags.
	 */
	private boolean isBoundleResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRegisterRectiver();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		base = (BaseApplication) getApplication();
		// The id must be read before getProductDetail below, which sends it.
		productId = getIntent().getLongExtra(
				VbuyContants.getInstance().GOODS_ID, 0);
		// Fire-and-forget request; its response only updates the binding fields.
		getBandList();
		init();
		setListener();
		// Runs after init and setListener because its callback fills views and relies on the retry
		// listeners being in place.
		getProductDetail(productId);
		ThirdPartyOnShareListener shareListener = new ThirdPartyOnShareListener();
		ShareManager.getInstance(this).setOnLoginListener(new ThirdPartyOnLoginListener(this,null, shareListener, true));
		// Share results are handled on the ShareManager singleton: success shows a toast, while
		// errors and cancels are ignored.
		ShareManager.getInstance(this).setOnShareListener(
				new OnShareListener() {
					@Override
					public void onError(ThirdParty thirdParty, String e) {
					}

					@Override
					public void onComplete(ThirdParty thirdParty, Object obj) {
						Toast.makeText(getApplicationContext(), "分享成功",
							Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(ThirdParty thirdParty) {
					}
				});
	}

	/**
	 * 初始化
	 */
	private void init() {
		titleText = (TextView) findViewById(R.id.topBar_title);
		leftBtn = (Button) findViewById(R.id.topBar_btn_left);
		rightBtn = (Button) findViewById(R.id.topBar_btn_right);
		rightBtn2 = (Button) findViewById(R.id.topBar_btn_right2);
		shareBtn = (Button) findViewById(R.id.goods_details_operation_share_btn);
		submitBtn = (Button) findViewById(R.id.goods_details_operation_submit_btn);
		consultBtn = (Button) findViewById(R.id.goods_details_operation_consult_btn);
		operationLayout = (RelativeLayout) findViewById(R.id.goods_details_operation_layout);
		listView = (PullToRefreshListView) findViewById(R.id.goods_details_content_list);
		mListView = listView.getRefreshableView();
		mainLayout = (RelativeLayout) findViewById(R.id.goods_details_content);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty);
		emptyText = (Button) findViewById(R.id.empty_btn_hint);
		contentBtn = (Button) findViewById(R.id.goods_details_content_button);
		commentBtn = (Button) findViewById(R.id.goods_details_comment_button);
		commentGoodsBtn = (Button) findViewById(R.id.goods_details_comment_goods_button);
		// Hidden until the comments tab is chosen.
		commentGoodsBtn.setVisibility(View.GONE);

		titleLayout = (LinearLayout) findViewById(R.id.goods_details_title_laout);
		contentLayout = (RelativeLayout) findViewById(R.id.goods_details_content_layout);
		commentLayout = (RelativeLayout) findViewById(R.id.goods_details_content_comment_layout);
		titleText.setText(getString(R.string.goods_details_title));
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_share_two, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		// The content tab starts selected; the refresh handlers branch on commentBtn.isSelected()
		// to decide what to reload.
		contentBtn.setSelected(true);
		contentLayout.setSelected(true);
		// The content tab only reloads on pull-down; the comments tab switches to BOTH so that
		// pull-up can fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

	}

	/**
	 * 填充页面
	 */
	private void fillView() {
		// A new adapter is built on every successful load, so a reload discards the old one; its
		// buy-now callback goes through createOrder, the same path as the submit button.
		contentAdapter = new GoodsContentAdapter(GoodsDetailsActivity.this,tProduct,new GoodsContentAdapter.IBuyNow() {
			
			@Override
			public void toBuyNow() {
				createOrder();
			}
		});
		listView.setAdapter(contentAdapter);
		// Tab label carries the rating count, for example 12 gives "评价(12)".
		commentBtn.setText("评价(" + tProduct.getRatingCount() + ")");
		// Ends the spinner when this load was started by a pull-down.
		listView.onRefreshComplete();
	}

	private void fillContent() {

		// Reattaches the last content adapter without fetching anything again.
		listView.setAdapter(contentAdapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}

	// 商品评价列表
	private void fillComment(TProductAssessingPage assPage, long offset) {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		if (commentAdapter != null && commentAdapter.getCount() != 0
				&& offset != 0) {
			commentAdapter.addMore(assPage);
			commentAdapter.notifyDataSetChanged();
		} else {
			commentAdapter = new GoodsCommentsAdapter(this, assPage);
			listView.setAdapter(commentAdapter);
		}
		listView.onRefreshComplete();
	}

	/**
	 * 注册监听
	 */
	private void setListener() {
		// Both the empty layout and its button retry the detail load.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getProductDetail(productId);
			}
		});
		emptyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getProductDetail(productId);
			}
		});
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		contentBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		consultBtn.setOnClickListener(this);
		commentGoodsBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(commentBtn.isSelected()){
					
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Without a network the spinner is closed here, because no request will be made to
				// close it.
				if (!ManyUtils.checkNetwork(GoodsDetailsActivity.this)) {
					Constants.showLongToast(GoodsDetailsActivity.this,
							getResources().getString(R.string.no_internet));
					listView.onRefreshComplete();
					return;
				}
				// Pull-down on the comments tab reloads the first page of comments; on the content
				// tab it reloads the product.
				if (commentBtn.isSelected()) {
					queryTProductAssessing(0, 0);
				} else {
					getProductDetail(productId);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!ManyUtils.checkNetwork(GoodsDetailsActivity.this)) {
					Constants.showLongToast(GoodsDetailsActivity.this,
							getResources().getString(R.string.no_internet));
					listView.onRefreshComplete();
					return;
				}
				// Pull-up does nothing on the content tab.
				if (commentBtn.isSelected()) {
					// The next page uses the number of comments already loaded as the offset, plus
					// the adapter's last time as a cutoff; with no comments yet it falls back to
					// the first page.
					if (commentAdapter != null && commentAdapter.getCommonItemSize() > 0) {
						queryTProductAssessing(commentAdapter.getCommonItemSize(),
								commentAdapter.getLastTime());
					} else{
						queryTProductAssessing(0, 0);
					}
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBar_btn_left:
			finish();
			break;
		case R.id.topBar_btn_right:
			showShareDialog();
			break;
		case R.id.goods_details_operation_share_btn:
			showShareDialog();
			break;
		case R.id.goods_details_content_button:
		// The tab button and its surrounding layout are handled alike.
		case R.id.goods_details_content_layout:
			commentGoodsBtn.setVisibility(View.GONE);
			commentBtn.setSelected(false);
			commentLayout.setSelected(false);
			contentBtn.setSelected(true);
			contentLayout.setSelected(true);
			mainLayout.setBackgroundColor(getResources().getColor(
					R.color.vbuy_background_color));
			listView.setBackgroundColor(getResources().getColor(
					R.color.vbuy_background_color));
			fillContent();
			break;
		case R.id.goods_details_comment_button:
		case R.id.goods_details_content_comment_layout:
			mainLayout.setBackgroundColor(getResources().getColor(
					R.color.vbuy_background_color_gray));
			listView.setBackgroundColor(getResources().getColor(
					R.color.vbuy_background_color_gray));
			commentGoodsBtn.setVisibility(View.VISIBLE);
			contentBtn.setSelected(false);
			contentLayout.setSelected(false);
			commentBtn.setSelected(true);
			commentLayout.setSelected(true);
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			// The first visit fetches page one and empties the list until the response arrives;
			// later visits reattach the cached adapter without refetching.
			if (commentAdapter == null||commentAdapter.getCount() == 0) {
				queryTProductAssessing(0, 0);
				listView.setAdapter(null);
			} else {
				listView.setAdapter(commentAdapter);
			}
			break;
		case R.id.goods_details_comment_goods_button:// 评论商品按钮
			Intent intent4 = new Intent();
			intent4.setClass(GoodsDetailsActivity.this,
					GoodsCommentActivity.class);
			intent4.putExtra(VbuyContants.getInstance().PRODUCT_ID, productId);
			// Request code 3 is matched in onActivityResult to reload the comments after the user
			// posts one.
			startActivityForResult(intent4, 3);
			break;
		case R.id.goods_details_operation_submit_btn:
		
			createOrder();
			break;
		case R.id.goods_details_operation_consult_btn:
			// Uses the first waiter of the product's shop. A null anywhere in that chain, or an
			// empty waiter list, throws an exception that is caught here, so no chat screen opens.
			try {
			Intent intent3 = new Intent();
			intent3.setClass(this, GoodsClerkIMActivity.class);
			intent3.putExtra("sex", "1");
			intent3.putExtra("talkCode", String.valueOf(tProduct.getShop().getDetail().getWaiters().get(0).getWaiterId()));
			intent3.putExtra("talkName",
			tProduct.getShop().getDetail().getWaiters().get(0).getName());
			intent3.putExtra("talkIcon", "");
			intent3.putExtra("userCertifyUrl", "");
			startActivity(intent3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 获取商品详情
	 */
	private void getProductDetail(long productId) {
		// The network check comes before the progress dialog so that there is no dialog left to
		// dismiss.
		if (!ManyUtils.checkNetwork(this)) {
			Constants.showLongToast(this, getString(R.string.no_internet));
			return;
		}
		base.showProgressDialog(GoodsDetailsActivity.this);
		TProductDataOptions productOptions = new TProductDataOptions();
		// Asks the service for all product data options.
		productOptions.setAll(true);
		Map<String, Object> pararms = new HashMap<String, Object>();
		pararms.put("id", productId);
		pararms.put("productDataOptions", productOptions);
		String url = "oProductService?_m=get";
		postService(url, pararms, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				try {
					// Success means state "0" with non-empty data; any other outcome shows the
					// retry view and the server message.
					if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
						Gson gson = new Gson();
						tProduct = gson.fromJson(data, TProduct.class);
						// A product without base data is treated as missing and shows the retry
						// view.
						if (tProduct == null||tProduct.getBase()==null) {
							base.dismissProgressDialog();
							visibleEmptyView(true);
							return;
						}
						// The list is filled before the empty view is hidden, so the screen never
						// shows an empty list.
						fillView();
						visibleEmptyView(false);
						base.dismissProgressDialog();
					} else {
						base.dismissProgressDialog();
						visibleEmptyView(true);
						Constants.showShortToast(GoodsDetailsActivity.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					base.dismissProgressDialog();
					visibleEmptyView(true);
				}
			}
		});
	}

	/**
	 * 查询商品评价列表
	 */
	private void queryTProductAssessing(final long offset, long time) {
		if (!ManyUtils.checkNetwork(GoodsDetailsActivity.this)) {
			Constants.showLongToast(GoodsDetailsActivity.this,
					getString(R.string.no_internet));
			return;
		}
		base.showProgressDialog(GoodsDetailsActivity.this);
		TProductAssessingQuery assQuery = new TProductAssessingQuery();
		// Page size comes from GOODS_COMMENT_LIST_LIMIT; offset is the number of comments already
		// shown.
		assQuery.setLimit(VbuyContants.getInstance().GOODS_COMMENT_LIST_LIMIT);
		assQuery.setOffset(offset);
		assQuery.setProductId(productId);
		// Later pages are also limited to comments whose time is less than the given time; the
		// first page has no time filter.
		if (offset > 0) {
			TQueryNum tQueryNum = new TQueryNum();
			tQueryNum.setCompareType(TCompareType.LESS);
			tQueryNum.setValue(time);
			assQuery.setAssessingTime(tQueryNum);
		}
		Map<String, Object> pararms = new HashMap<String, Object>();
		pararms.put("query", assQuery);
		String url = "oProductService?_m=queryTProductAssessing";
		postService(url, pararms, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				try {
					if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
						Gson gson = new Gson();
						TProductAssessingPage tProductAssessingPage = gson
								.fromJson(data, TProductAssessingPage.class);
						// offset is final so the callback can tell fillComment whether to append
						// or replace.
						fillComment(tProductAssessingPage, offset);
						base.dismissProgressDialog();
					} else {
						base.dismissProgressDialog();
						Constants.showShortToast(GoodsDetailsActivity.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The refresh spinner is closed on every outcome of this callback.
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Asks the order service to prepare an order for one unit of this product, then opens the
	 * order screen or lists the errors.
	 */
	private void createOrder() {
		// Nothing happens before the product has loaded, because the snapshot id comes from
		// tProduct.
		if (tProduct == null) {
			return;
		}
		if (!ManyUtils.checkNetwork(GoodsDetailsActivity.this)) {
			Constants.showLongToast(GoodsDetailsActivity.this,
					getString(R.string.no_internet));
			return;
		}
		base.showProgressDialog(GoodsDetailsActivity.this);
		List<TProductItem> productItemList = new ArrayList<TProductItem>();
		// The single item carries the current product id, its snapshot id, and a quantity of 1.
		TProductItem productItem = new TProductItem();
		productItem.setProductId(productId);
		productItem.setSnapshotId(tProduct.getSnapshotId());
		productItem.setQuantity(1);
		productItemList.add(productItem);
		TShopDataOptions shopOptions = new TShopDataOptions();
		shopOptions.setAll(true);
		TProductDataOptions poductDataOptions = new TProductDataOptions();
		poductDataOptions.setAll(true);
		String url = "oOrderService?_m=getOrderPreparesWithEx";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("products", productItemList);
		params.put("shopDataOptions", shopOptions);
		params.put("productDataOptions", poductDataOptions);
		postService(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				try {
					if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
						Gson gson = new Gson();
						TOrderPrepareReturn tOrderPrepareReturn = gson.fromJson(data,TOrderPrepareReturn.class);
						// With no exception the prepared orders go to GoodsOrdersActivity; the
						// cast requires the list's runtime type to be serializable.
						if(tOrderPrepareReturn.isIsHaveException()==false){
							Intent intent = new Intent();
							intent.setClass(GoodsDetailsActivity.this,GoodsOrdersActivity.class);
							List<TOrderPrepare> ll = tOrderPrepareReturn.getOrderPrepares();
							intent.putExtra(VbuyContants.getInstance().GOODS_ORDER_PREPARE,(Serializable)ll);
							startActivity(intent);
						}else{
							// One message is built per error object, product errors first and then
							// shop errors. For example, two product errors with one object each
							// plus one shop error with three objects give five messages.
							List<String> errorList = new ArrayList<String>();
							if(tOrderPrepareReturn.getBex().getProductErrors()!=null){
								for (TOrderBatchError productError : tOrderPrepareReturn.getBex()
										.getProductErrors()) {
									List<TOrderErrorObject> objs = productError.getObjs();
									for (TOrderErrorObject tOrderErrorObject : objs) {
										errorList.add(VbuyUtils.getError(productError.getType(),
												tOrderErrorObject.getShopName(), tOrderErrorObject.getProductName()));
									}
								}
							}
							if(tOrderPrepareReturn.getBex().getShopErrors()!=null){
								for (TOrderBatchError shopError : tOrderPrepareReturn.getBex().getShopErrors()) {
									List<TOrderErrorObject> objs = shopError.getObjs();
									for (TOrderErrorObject tOrderErrorObject : objs) {
										errorList.add(VbuyUtils.getError(shopError.getType(),
												tOrderErrorObject.getShopName(), tOrderErrorObject.getProductName()));
									}
								}
							}
							showError(errorList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog is closed on every path; a non-success state closes it silently,
				// without a toast.
				base.dismissProgressDialog();
			}
		});
	}

	/**
	 * 获取绑定关系
	 */
	private void getBandList() {
		// Plain GET through FinalHttp with the application's HTTP config, not through postService.
		FinalHttp.create(BaseApplication.getInstance().mHttpConfig).get(
				"/sid/postService/vid/boundList",
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t, String url, String state,
							String status, String data, String msg) {
						super.onSuccess(t, url, state, status, data, msg);
						if (isBoundleResult) {
							isBoundleResult = false;
							showShareDialog();
							return;
						}
						// This endpoint signals success with "1", unlike the "0" checked for the
						// postService calls; a missing or null key falls back to "0".
						if ("1".equals(state)) {
							try {
								JSONObject json = new JSONObject(data);
								renren = json.isNull("renren") ? "0" : json
										.getString("renren");
								sina = json.isNull("sina") ? "0" : json
										.getString("sina");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 发帖
	 * 
	 * @param type
	 */
	private void sendShareMsg(int type) {
		// Opens the share composer for this product. The message is "#" + name + "#" + title, for
		// example "Tea" and "Green" give "#Tea#Green"; tProduct must already be loaded.
		Intent intent = new Intent();
		intent.setClass(this, GoodsShareActivity.class);
		intent.putExtra(VbuyContants.getInstance().PRODUCT_ID, productId);
		intent.putExtra("type", type);
		intent.putExtra("msg", "#" + tProduct.getBase().getName() + "#" + tProduct.getBase().getTitle());
		startActivity(intent);
	}
	
	/**
	 * 显示分享列表
	 */
	private void showShareDialog(){
		// Sharing is skipped until product details with base data have loaded.
		if (tProduct == null || tProduct.getBase() == null) {
			return;
		}
		String imageUrl = "";
		// Uses the first product image if there is one, otherwise an empty URL.
		if(tProduct.getImages()!=null&&tProduct.getImages().size()>0){
			imageUrl = UrlConfig.getProductDetailUrl(tProduct.getImages().get(0));
		}
		ShareDialog shareDialog = new ShareDialog(this,R.style.CustomDialog);
		shareDialog.setOwnerActivity(this);
		// The selection listener receives the product's name, title and id string, together with
		// the image URL built above.
		shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this,tProduct.getBase().getName(),tProduct.getBase().getTitle(),String.valueOf(tProduct.getId()),4,imageUrl));
		shareDialog.show();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ShareManager receives every result first so its third-party login and share flows can
		// finish, then this screen's own request codes are handled.
		ShareManager.getInstance(this).onActivityResult(requestCode, resultCode,
				data);
		switch (requestCode) {
		// Codes 1 and 2 refresh the binding state and then open the share composer with the renren
		// or sina type.
		case 1:
			if (resultCode == RESULT_OK) {
				getBandList();
				sendShareMsg(share_type_renren);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				getBandList();
				sendShareMsg(share_type_sina);
			}
			break;
		case 3:// 评论商品
			if (resultCode == RESULT_OK) {
				// After a comment has been posted, the first page is reloaded and replaces the
				// list.
				queryTProductAssessing(0, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When set, the next restart clears it and reloads the binding state.
	 */
	boolean isSinas = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isSinas) {
			isSinas = false;
			getBandList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 展示错误列表
	private void showError(List<String> errorList) {
		// A new dialog is created on each call; its title, buttons and list are set up after
		// show().
		errorListDialog = new CommonErrorListDialog(this);
		errorListDialog.show();
		errorListDialog.titleHint.setText("提示");
		// The close button is hidden, so the OK button and tapping any error row are the ways to
		// dismiss the dialog.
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
		ErrorAdapter errorAdapter = new ErrorAdapter(GoodsDetailsActivity.this,
				errorList);
		errorListDialog.listView.setAdapter(errorAdapter);
		errorListDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				errorListDialog.dismiss();
			}
		});
	}
	
	@Override
	public void updateCartCount(int cartCount) {
		super.updateCartCount(cartCount);
	}

	/**
	 * Switches between the retry view and the list with its tab header. Both branches hide the
	 * comment button, so after a reload it stays hidden until the comments tab is chosen again.
	 */
	private void visibleEmptyView(boolean isShowEmpty){
		if(isShowEmpty){
			listView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			commentGoodsBtn.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			commentGoodsBtn.setVisibility(View.GONE);
		}
	}
}
