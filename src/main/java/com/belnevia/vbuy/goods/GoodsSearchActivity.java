/*
 * Runs a two-mode search screen in which the user can look up either shops or products by keyword,
 * with shops as the starting mode. The index field holds the mode: 1 for shops and 0 for products.
 * Every trigger (the search button, a tapped hot word, pull-down, pull-up and the retry views)
 * branches on index to call searchShopByKey or searchGoodsByKey. Each search posts a paged query
 * and, on success, either replaces the list adapter or appends to it. When the search box is
 * empty, switching mode through the chooser dialog reloads that mode's hot words into the animated
 * keyword view instead of searching.
 */
package com.belnevia.vbuy.goods;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.product.TProductPage;
import com.belnevia.scc.api.center.open.ecom.product.TProductQuery;
import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopPage;
import com.belnevia.scc.api.center.open.ecom.shop.TShopQuery;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.dialog.CommonDialog;
import com.belnevia.vbuy.goods.adapter.SearchGoodsAdapter;
import com.belnevia.vbuy.goods.adapter.ShopSearchAdapter;
import com.belnevia.vbuy.goods.view.KeywordsFlow;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;

public class GoodsSearchActivity extends VbuyBaseActivity implements
		OnClickListener {

	private Button leftBtn, emptyText;
	private TextView middleText, titleText, searchHintText;
	private EditText searchEdit;
	private Button searchBtn;
	/**
	 * Hot words from the last successful hot-word response. Both hot-word loaders overwrite this
	 * array.
	 */
	public String[] keywords;
	private CommonDialog commonDialog;
	InputMethodManager imm;
	private LinearLayout contentLayout;
	private RelativeLayout emptyLayout, titleLayout, middleLayout;
	private KeywordsFlow keywordsFlow;
	private PullToRefreshListView refreshListView;
	private ShopSearchAdapter shopAdapter;
	private SearchGoodsAdapter searchGoodsAdapter;
	private BaseApplication base;
	/**
	 * Service paths passed to postService for the two kinds of search.
	 */
	private String productUrl = "oProductService?_m=searchProduct";
	private String shopUrl = "oShopService?_m=queryShop";
	/**
	 * Search mode shared by every handler: 0 searches products, any other value searches shops.
	 * Only the chooser dialog changes it, setting it to 1 or 0.
	 */
	private int index = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The shop hot-word request is sent before init assigns keywordsFlow. Its callback uses
		// keywordsFlow, so that callback must arrive after init has run.
		setRegisterRectiver();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_searchgoods);
		base = (BaseApplication) getApplication();
		getShopWords();
		init();
		setListener();
		// Obtained after init because it needs searchEdit to exist. It is used to hide the
		// keyboard when the search button is pressed.
		imm = (InputMethodManager) searchEdit.getContext().getSystemService(
				INPUT_METHOD_SERVICE);
	}

	private void init() {
		middleText = (TextView) findViewById(R.id.goodssearch_tv_middle);
		titleText = (TextView) findViewById(R.id.goodssearch_tv_title);
		middleLayout = (RelativeLayout) findViewById(R.id.goodssearch_rl_middle);
		titleLayout = (RelativeLayout) findViewById(R.id.goodssearch_rl);
		leftBtn = (Button) this.findViewById(R.id.goodsearch_bt_left);
		searchHintText = (TextView) findViewById(R.id.goodssearch_tv_words);
		searchBtn = (Button) findViewById(R.id.goodssearch_search);
		searchEdit = (EditText) findViewById(R.id.goodssearch_et_content);

		refreshListView = (PullToRefreshListView) findViewById(R.id.goodsearch_srl);
		// BOTH lets the list refresh by pulling down and page by pulling up. The listener
		// registered in setListener handles both gestures.
		refreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

		titleText.setText(getString(R.string.shop_tv_title));
		// Initial texts match the starting shop mode (index 1). Switching mode in the dialog
		// rewrites the same three texts.
		searchHintText.setText("-热搜餐厅-");
		searchEdit.setHint("搜索餐厅关键字");
		leftBtn
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.com_bt_back, 0, 0, 0);
		contentLayout = (LinearLayout) findViewById(R.id.goodssearch_lv_content);
		emptyLayout = (RelativeLayout) findViewById(R.id.goods_content_empty_rl);
		emptyText = (Button) findViewById(R.id.goods_content_empty_bt);

		keywordsFlow = (KeywordsFlow) findViewById(R.id.goodsearch_keywordsflow);

		keywordsFlow.setDuration(1000);
		keywordsFlow
				.setISearchByKey(new com.belnevia.vbuy.goods.view.KeywordsFlow.ISearchByKey() {

					// A tapped hot word becomes the search text, and the cursor moves to its end.
					// It then starts a fresh search (offset 0) in the current mode. The keyboard
					// is not hidden here, unlike with the search button.
					@Override
					public void searchObjByKey(String key) {
						searchEdit.setText(key);
						if (ManyUtils.isNotEmpty(key)) {
							searchEdit.setSelection(key.length());
						}
						if (index == 0) {
							searchGoodsByKey(key, 0L);
						} else {
							searchShopByKey(key, 0L);
						}
					}
				});
	}

	/**
	 * 匹配动画
	 */
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			String[] arr) {
		// Clears any words from an earlier load so that the new set replaces them instead of
		// adding to them.
		if (keywordsFlow.vecKeywords != null
				&& keywordsFlow.vecKeywords.size() > 0) {
			keywordsFlow.vecKeywords.removeAllElements();
		}
		if (arr != null && arr.length > 0) {
			// Caps the feed at the first 10 words. For example, 14 words feeds indices 0–9, and 6
			// words feeds all six.
			int len = arr.length > 10 ? 10 : arr.length;
			for (int i = 0; i < len; i++) {
				String tmp = arr[i];
				keywordsFlow.feedKeyword(tmp);
			}
		}
	}

	/**
	 * 填充商品view
	 */
	private void fillView(List<TProduct> products, long offset) {
		// Offset 0 means a new search, so a new adapter replaces the whole list. Any other offset
		// is a next page, appended to the adapter that already exists. That adapter must therefore
		// come from an earlier offset-0 product search.
		if (offset == 0) {
			searchGoodsAdapter = new SearchGoodsAdapter(this, products);
			refreshListView.setAdapter(searchGoodsAdapter);
		} else {
			searchGoodsAdapter.addMore(products);
			searchGoodsAdapter.notifyDataSetChanged();
		}
		// Ends the pull-to-refresh indicator whether the list was replaced or extended.
		refreshListView.onRefreshComplete();
	}

	/**
	 * 填充店铺view
	 */
	private void fillShopView(List<TShop> shops, long offset) {
		// Same replace-or-append rule as fillView, applied to the shop adapter.
		if (offset == 0) {
			shopAdapter = new ShopSearchAdapter(this, shops);
			refreshListView.setAdapter(shopAdapter);
		} else {
			shopAdapter.addMore(shops);
			shopAdapter.notifyDataSetChanged();
		}
		refreshListView.onRefreshComplete();
	}

	/**
	 * 监听事件
	 */
	private void setListener() {
		middleText.setOnClickListener(this);
		titleText.setOnClickListener(this);
		middleLayout.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		refreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no network, the indicator is closed here. The search methods only
						// show a toast in that case and never end the refresh.
						if (!ManyUtils.checkNetwork(GoodsSearchActivity.this)) {
							Constants.showLongToast(GoodsSearchActivity.this,
									getResources().getString(R.string.no_net));
							refreshListView.onRefreshComplete();
						} else {
							// Pull-down always reloads from the first page with whatever text is
							// in the box.
							if (index == 0) {
								searchGoodsByKey(searchEdit.getText()
										.toString(), 0L);
							} else {
								searchShopByKey(
										searchEdit.getText().toString(), 0L);
							}
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!ManyUtils.checkNetwork(GoodsSearchActivity.this)) {
							Constants.showLongToast(GoodsSearchActivity.this,
									getResources().getString(R.string.no_net));
							refreshListView.onRefreshComplete();
						} else {
							// The next page's offset is the number of rows already loaded. For
							// example, with 20 products shown, the query asks for rows starting at
							// offset 20. With no adapter, or an empty one, it starts again at 0.
							if (index == 0) {
								if (searchGoodsAdapter != null
										&& searchGoodsAdapter.getCount() > 0) {
									searchGoodsByKey(searchEdit.getText()
											.toString(), searchGoodsAdapter
											.getCount());
								} else {
									searchGoodsByKey(searchEdit.getText()
											.toString(), 0L);
								}
							} else {
								if (shopAdapter != null
										&& shopAdapter.getCount() > 0) {
									searchShopByKey(
											searchEdit.getText().toString(),
											shopAdapter.getCount());
								} else {
									searchShopByKey(
											searchEdit.getText().toString(), 0L);
								}
							}
						}
					}
				});

		// The empty layout and its button both retry the current mode's search from offset 0 with
		// the current text.
		emptyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 0) {
					searchGoodsByKey(searchEdit.getText().toString(), 0L);
				} else {
					searchShopByKey(searchEdit.getText().toString(), 0L);
				}
			}
		});

		emptyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index == 0) {
					searchGoodsByKey(searchEdit.getText().toString(), 0L);
				} else {
					searchShopByKey(searchEdit.getText().toString(), 0L);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tapping any part of the title area opens the mode chooser.
		switch (v.getId()) {
		case R.id.goodssearch_tv_title:
		case R.id.goodssearch_tv_middle:
		case R.id.goodssearch_rl:
		case R.id.goodssearch_rl_middle:
			showDialog();
			break;
		case R.id.goodsearch_bt_left:
			this.finish();
			break;
		case R.id.goodssearch_search:
			// A search needs non-empty text. Otherwise only a hint toast is shown and no request
			// is sent.
			if (ManyUtils.isNotEmpty(searchEdit.getText().toString())) {
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				if (index == 0) {
					searchGoodsByKey(searchEdit.getText().toString(), 0L);
				} else {
					searchShopByKey(searchEdit.getText().toString(), 0L);
				}
			} else {
				Constants.showShortToast(GoodsSearchActivity.this, "请输入关键词");
			}
			break;
		}
	}

	/**
	 * 查询商品
	 */
	private void searchGoodsByKey(String keyword, final long offset) {
		// With no network, only a toast appears. No request is sent and no progress dialog opens.
		if (!ManyUtils.checkNetwork(GoodsSearchActivity.this)) {
			Constants
					.showLongToast(GoodsSearchActivity.this,
							getString(R.string.no_net));
		} else {
			// The progress dialog stays open until the callback dismisses it on each of its paths:
			// success, empty result or exception.
			base.showProgressDialog(GoodsSearchActivity.this);// 显示加载框
			TProductQuery productQuery = new TProductQuery();
			productQuery.setOffset(offset);
			// The page size comes from VbuyContants. The pull-up paging relies on this limit
			// together with the offset.
			productQuery.setLimit(VbuyContants.getInstance().CHAPMAN_MORE_LIST_LIMIT);
			productQuery.setKeyWord(keyword);
			TProductDataOptions dataOptions = new TProductDataOptions();
			dataOptions.setBase(true);
			TShopDataOptions tShopDataOptions = new TShopDataOptions();
			tShopDataOptions.setAll(true);
			// Product results also ask for all of each product's shop data, through the shop
			// options nested inside the product options.
			dataOptions.setShopDataOptions(tShopDataOptions);
			Map<String, Object> pararms = new HashMap<String, Object>();
			pararms.put("query", productQuery);
			pararms.put("dataOptions", dataOptions);

			postService(productUrl, pararms, new AjaxCallBack() {

				@Override
				public void onSuccess(Object obj, String url, String state,
						String status, String data, String msg) {
					super.onSuccess(obj, url, state, status, data, msg);
					try {
						// Success needs state "0" and a non-empty data string. Anything else shows
						// the empty page and a toast, even during paging.
						if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
							Gson gson = new Gson();
							TProductPage productPage = gson.fromJson(data,
									TProductPage.class);
							// The final offset captured from the call decides whether fillView
							// replaces or appends.
							fillView(productPage.getItems(), offset);
							showSearchView(true);
							visibleEmptyView(false);
							base.dismissProgressDialog();
						} else {
							base.dismissProgressDialog();
							refreshListView.onRefreshComplete();
							visibleEmptyView(true);
							Constants.showShortToast(GoodsSearchActivity.this,
									"没有搜索到相关商品");
						}
					} catch (Exception e) {
						e.printStackTrace();
						base.dismissProgressDialog();
						refreshListView.onRefreshComplete();
					}
				}
			});
		}
	}

	/**
	 * 查询饭堂
	 */
	private void searchShopByKey(String keyword, final long offset) {
		if (!ManyUtils.checkNetwork(GoodsSearchActivity.this)) {
			Constants
					.showLongToast(GoodsSearchActivity.this,
							getString(R.string.no_net));
		} else {
			base.showProgressDialog(GoodsSearchActivity.this);// 显示加载框
			TShopQuery shopQuery = new TShopQuery();
			shopQuery.setKeyWord(keyword);
			shopQuery.setLimit(VbuyContants.getInstance().CHAPMAN_MORE_LIST_LIMIT);
			shopQuery.setOffset(offset);
			TShopDataOptions shopDataOptions = new TShopDataOptions();
			shopDataOptions.setAll(true);
			Map<String, Object> pararms = new HashMap<String, Object>();
			pararms.put("query", shopQuery);
			// Unlike the product search, the shop options are sent under their own
			// "shopDataOptions" key, not nested inside a product options object.
			pararms.put("shopDataOptions", shopDataOptions);

			postService(shopUrl, pararms, new AjaxCallBack() {

				@Override
				public void onSuccess(Object obj, String url, String state,
						String status, String data, String msg) {
					super.onSuccess(obj, url, state, status, data, msg);
					try {
						// Same success rule as the product search: state "0" and non-empty data.
						// Otherwise the empty page appears with a toast about shops.
						if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
							Gson gson = new Gson();
							TShopPage page = gson.fromJson(data,
									TShopPage.class);
							fillShopView(page.getItems(), offset);
							showSearchView(true);
							visibleEmptyView(false);
							base.dismissProgressDialog();
						} else {
							base.dismissProgressDialog();
							refreshListView.onRefreshComplete();
							visibleEmptyView(true);
							Constants.showShortToast(GoodsSearchActivity.this,
									"没有搜索到相关店铺");
						}
					} catch (Exception e) {
						base.dismissProgressDialog();
						refreshListView.onRefreshComplete();
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 显示view
	 */
	private void showSearchView(boolean isSearch) {
		// true swaps the hot-word area for the result list, and false swaps it back.
		if (isSearch) {
			searchHintText.setVisibility(View.GONE);
			keywordsFlow.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
		} else {
			searchHintText.setVisibility(View.VISIBLE);
			keywordsFlow.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择框
	 */
	private void showDialog() {
		// A new dialog is built each time the chooser opens. Its buttons are wired to this
		// instance and dismiss it when tapped.
		commonDialog = new CommonDialog(this);
		commonDialog.show();
		commonDialog.closedBtn.setVisibility(View.INVISIBLE);
		commonDialog.closedBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
		commonDialog.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shop mode: set index to 1 and switch the title, header and hint texts. doSearch
				// then either searches the current text or loads shop hot words.
				index = 1;
				titleText.setText(getString(R.string.shop_tv_title));
				searchHintText.setText("-热搜餐厅-");
				searchEdit.setHint("搜索餐厅关键字");
				commonDialog.dismiss();
				doSearch();
			}
		});
		commonDialog.button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Product mode: set index to 0. Its texts come from different sources than the
				// shop mode's (a string resource for the header).
				index = 0;
				titleText.setText(getString(R.string.goods_tv_title));
				searchEdit.setHint("搜索美食关键字");
				searchHintText.setText(getResources().getString(
						R.string.goodstitle));
				commonDialog.dismiss();
				doSearch();
			}
		});

		// Highlights whichever button matches the current mode: white text on the add-buy
		// background, with the tip background on the other button.
		if (index == 1) {
			commonDialog.button1.setTextColor(getResources().getColor(
					R.color.white));
			commonDialog.button1.setBackgroundResource(R.drawable.com_bt_addbuy);
			commonDialog.button2.setBackgroundResource(R.drawable.com_bt_tip);
		} else {
			commonDialog.button2.setTextColor(getResources().getColor(
					R.color.white));
			commonDialog.button2.setBackgroundResource(R.drawable.com_bt_addbuy);
			commonDialog.button1.setBackgroundResource(R.drawable.com_bt_tip);
		}

		commonDialog.titleHint.setText(getString(R.string.shop_constellation));
		commonDialog.button1.setText(getString(R.string.shop_tv_title));
		commonDialog.button2.setText(getString(R.string.goods_tv_title));
		// Only the two mode buttons and button8 stay in use. Button8 works as a cancel that
		// changes nothing.
		commonDialog.button3.setVisibility(View.GONE);
		commonDialog.button4.setVisibility(View.GONE);
		commonDialog.button5.setVisibility(View.GONE);
		commonDialog.button6.setVisibility(View.GONE);
		commonDialog.button7.setVisibility(View.GONE);
		commonDialog.button8.setVisibility(View.VISIBLE);
		commonDialog.button8.setText("取消");
		commonDialog.button8.setTextColor(Color.BLACK);
		commonDialog.button8.setBackgroundResource(R.drawable.com_bt_tip);
		commonDialog.button8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
	}

	/**
	 * 获取热门搜索信息
	 */
	private void getProductWords() {
		// Product hot words use the same parsing as getShopWords, but call a different service
		// method.
		String url = "oProductService?_m=getSearchWords";

		Map<String, Object> pararms = new HashMap<String, Object>();
		postService(url, pararms, new AjaxCallBack() {

			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				// The data is expected to be a JSON array of objects. Each object's "word" becomes
				// one entry, and a null or missing word becomes an empty string. For example,
				// [{"word":"a"},{}] gives {"a",""}.
				if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
					LogUtil.getLogger().e("data=====" + data);
					try {
						JSONArray jsonArr = new JSONArray(data);
						if (jsonArr != null && jsonArr.length() > 0) {
							keywords = new String[jsonArr.length()];
							int len = jsonArr.length();
							for (int i = 0; i < len; i++) {
								// getJSONObject throws if an element is not an object. The catch
								// then drops the whole load, leaving the keyword view as it was.
								keywords[i] = jsonArr.getJSONObject(i)
										.isNull("word") ? "" : jsonArr
										.getJSONObject(i).getString("word");
							}

							// Feeds at most 10 of the words, then starts the keyword animation. 1
							// is passed through to go2Show as is.
							feedKeywordsFlow(keywordsFlow, keywords);
							keywordsFlow.go2Show(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

				}
			}
		});
	}

	/**
	 * 获取热门店铺搜索
	 */
	private void getShopWords() {
		String url = "oShopService?_m=queryShopWords";

		Map<String, Object> pararms = new HashMap<String, Object>();
		postService(url, pararms, new AjaxCallBack() {

			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				// Hot words are loaded only when state is "0" and data is non-empty. Otherwise
				// nothing changes.
				if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
					LogUtil.getLogger().e("data=====" + data);
					try {
						JSONArray jsonArr = new JSONArray(data);
						if (jsonArr != null && jsonArr.length() > 0) {
							keywords = new String[jsonArr.length()];
							int len = jsonArr.length();
							for (int i = 0; i < len; i++) {
								keywords[i] = jsonArr.getJSONObject(i)
										.isNull("word") ? "" : jsonArr
										.getJSONObject(i).getString("word");
							}

							feedKeywordsFlow(keywordsFlow, keywords);
							keywordsFlow.go2Show(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

				}
			}
		});
	}

	/**
	 * 执行搜索
	 */
	private void doSearch() {
		// Called after a mode switch. Existing text is searched again from offset 0 in the new
		// mode. With an empty box, that mode's hot words are loaded instead.
		if (ManyUtils.isNotEmpty(searchEdit.getText().toString())) {
			if (index == 0) {
				searchGoodsByKey(searchEdit.getText().toString(), 0L);
			} else {
				searchShopByKey(searchEdit.getText().toString(), 0L);
			}
		} else {
			// index is only ever set to 0 or 1, so one of these two branches always runs.
			if (index == 0) {
				getProductWords();
			} else if (index == 1) {
				getShopWords();
			}

		}
	}

	/**
	 * These lifecycle overrides only delegate to the base class and add no behaviour.
	 */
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

	@Override
	public void updateCartCount(int num) {
		super.updateCartCount(num);
	}

	/**
	 * 切换空白页显示
	 */
	private void visibleEmptyView(boolean isempty) {
		// The empty page and the content layout are shown one at a time. A successful search
		// always sets the content layout visible again.
		if (isempty) {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
