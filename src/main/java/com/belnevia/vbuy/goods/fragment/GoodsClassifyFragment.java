/*
 * Shows a pull-to-refresh list of shops for one category keyword and lets the user re-sort it by
 * reputation, rating, price or distance. Every load goes through queryProduct, which posts a
 * TShopQuery to the shop service and hands the parsed TShopPage to fillView. fillView either
 * replaces the adapter or appends a page to it. The sort-header clicks and refreshData change the
 * order and restart from offset 0. Pull-up paging keeps the last requested order in
 * CURRENT_SHOP_ORDER. Listeners are attached in onActivityCreated, so init must already have
 * looked up the views in onCreateView.
 */
package com.belnevia.vbuy.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopOrder;
import com.belnevia.scc.api.center.open.ecom.shop.TShopPage;
import com.belnevia.scc.api.center.open.ecom.shop.TShopQuery;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.chapman.ChapmanActivity;
import com.belnevia.vbuy.goods.adapter.GoodsClassifyAdapter;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalFragment;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GoodsClassifyFragment extends FinalFragment implements View.OnClickListener {
	private PullToRefreshListView listView;
	private Button reputeBtn;
	private Button assessBtn;
	private Button priceBtn;
	private Button distanceBtn;
	private LinearLayout titleLayout;
	private RelativeLayout reputeLayout;
	private RelativeLayout assessLayout;
	private RelativeLayout priceLayout;
	private RelativeLayout distanceLayout;
	private GoodsClassifyAdapter classifyAdapter;
	
	/**
	 * Service path passed to FinalHttp.postService; the base address comes from the application's
	 * vbuy HTTP config.
	 */
	private String requestUrl = "oShopService?_m=queryShop";
	/**
	 * Last order actually sent to the server; the sort toggles read it and pull-to-refresh reuses
	 * it, so it is only updated once a request is really issued.
	 */
	private TShopOrder CURRENT_SHOP_ORDER = TShopOrder.HOT_ASC;
	
	/***空数据布局**/
	private RelativeLayout emptyLayout;
	private Button emptyText;

	/**
	 * Sent to the server as the query's category key, and replaced by refreshData.
	 */
	private String keyWord;
	private String catKey;//记录传递的参数类别
	
	public GoodsClassifyFragment() {
	}
	/**
	 * The first argument is stored in catKey and the second in keyWord; only keyWord reaches the
	 * request.
	 */
	public GoodsClassifyFragment(String catkey,String catWord) {
		catKey=catkey;keyWord=catWord;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.goods_classify_fragment, null);
		init(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
		// The first load is by reputation descending, which matches the down arrow set on the
		// reputation header in init.
		queryProduct(0, TShopOrder.HOT_DESC, true);
	}

	private void init(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		reputeBtn = (Button) view.findViewById(R.id.repute_txt);
		assessBtn = (Button) view.findViewById(R.id.assess_txt);
		priceBtn = (Button) view.findViewById(R.id.price_txt);
		distanceBtn = (Button) view.findViewById(R.id.distance_txt);
		titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		reputeLayout = (RelativeLayout) view.findViewById(R.id.repute_layout);
		assessLayout = (RelativeLayout) view.findViewById(R.id.assess_layout);
		priceLayout = (RelativeLayout) view.findViewById(R.id.price_layout);
		distanceLayout = (RelativeLayout) view
				.findViewById(R.id.distance_layout);
		// BOTH lets a pull-down reload from offset 0 and a pull-up fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setBackgroundResource(R.drawable.vbuy_com_bg);
		reputeLayout.setSelected(true);
		reputeBtn.setText(getString(R.string.vbuy_com_reputation) + "\u2193");

		emptyLayout = (RelativeLayout) view.findViewById(R.id.no_data_rl);
		emptyText = (Button) view.findViewById(R.id.no_data_btn);
	}

	/**
	 * 填充数据
	 * 
	 * @param shopList
	 */
	private void fillView(List<TShop> shopList, boolean isRefresh) {
		// An adapter with no rows is treated as absent, so a first page, or a page loaded after an
		// empty result, always gets a fresh adapter.
		if (classifyAdapter != null && classifyAdapter.getCount() != 0) {
			if (isRefresh) {
				classifyAdapter = new GoodsClassifyAdapter(getActivity(),
						shopList);
				listView.setAdapter(classifyAdapter);
			} else {
				// Appends the next page to the rows already shown; an empty page only triggers the
				// "no more" toast.
				classifyAdapter.addMore(shopList);
				classifyAdapter.notifyDataSetChanged();
				if(shopList==null||shopList.size()==0){
					showNoData();
				}
			}
		} else {
			classifyAdapter = new GoodsClassifyAdapter(getActivity(), shopList);
			listView.setAdapter(classifyAdapter);
		}
		// Any successful response hides the empty layout, even when the returned page is empty.
		visibleEmptyView(false);
	}
	
	private void showNoData(){
		if(getActivity()!=null)
		Toast.makeText(getActivity(), "已经没有更多咯～％＞＿＜％", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否显示空布局
	 * 
	 * @param b
	 */
	public void visibleEmptyView(boolean b) {
		if (b) {
			listView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		reputeBtn.setOnClickListener(this);
		reputeLayout.setOnClickListener(this);
		assessBtn.setOnClickListener(this);
		assessLayout.setOnClickListener(this);
		priceBtn.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		distanceBtn.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(getActivity()!=null){
					if(!ManyUtils.checkNetwork(getActivity())){
						Constants.showLongToast(getActivity(), 
								getActivity().getResources().
								getString(R.string.net_circumvent_error));
						// Ends the spinner here because no request is sent, so onSuccess will
						// never call onRefreshComplete.
						listView.onRefreshComplete();
					}else{
						queryProduct(0, CURRENT_SHOP_ORDER, true);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(getActivity()!=null){
					if(!ManyUtils.checkNetwork(getActivity())){
						Constants.showLongToast(getActivity(), 
								getActivity().getResources().
								getString(R.string.net_circumvent_error));
						listView.onRefreshComplete();
					}else{
						// The count of rows already loaded is used as the offset; for example, 20
						// rows shown means the next request asks from offset 20.
						queryProduct(classifyAdapter == null ? 0 : classifyAdapter.getCount(), CURRENT_SHOP_ORDER, false);
					}

				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					Intent intent = new Intent();
					// The clicked position is reduced by one before the adapter lookup because the
					// pull-to-refresh list puts its header at position 0.
					intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID,
							classifyAdapter.getShopId(arg2-1));
					intent.setClass(getActivity(), ChapmanActivity.class);
					getActivity().startActivity(intent);

			}
		});
		emptyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tap on the empty layout retries the current order from the first page.
				queryProduct(0, CURRENT_SHOP_ORDER, true);
			}
		});
		emptyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				queryProduct(0, CURRENT_SHOP_ORDER, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		ViewClick(v, true);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	private void ViewClick(View v, boolean isQuery) {
		switch (v.getId()) {
		case R.id.repute_layout:
		case R.id.repute_txt:
		case R.id.assess_layout:
		case R.id.assess_txt:
		case R.id.price_layout:
		case R.id.price_txt:
		case R.id.distance_layout:
		case R.id.distance_txt:
			// Any of the eight sort controls first clears all selection states and arrows, so only
			// the header handled below ends up marked.
			reputeLayout.setSelected(false);
			assessLayout.setSelected(false);
			priceLayout.setSelected(false);
			distanceLayout.setSelected(false);
			reputeBtn.setText(getString(R.string.vbuy_com_reputation));
			assessBtn.setText(getString(R.string.vbuy_com_assess));
			priceBtn.setText(getString(R.string.vbuy_com_price));
			distanceBtn.setText(getString(R.string.vbuy_com_distance));
			break;
		}
		// When isQuery is false (refreshData), the method only resets the headers and sends no
		// request.
		if (isQuery) {
			switch (v.getId()) {
			case R.id.repute_layout:
			case R.id.repute_txt:
				reputeLayout.setSelected(true);
				// Reputation and rating start descending, and flip to ascending only when that
				// descending order is already the current one. For example, HOT_DESC becomes
				// HOT_ASC, while any other order becomes HOT_DESC.
				if (CURRENT_SHOP_ORDER != TShopOrder.HOT_DESC) {
					queryProduct(0, TShopOrder.HOT_DESC, true);
					reputeBtn.setText(getString(R.string.vbuy_com_reputation)
							+ "\u2193");
				} else {
					reputeBtn.setText(getString(R.string.vbuy_com_reputation)
							+ "\u2191");
					queryProduct(0, TShopOrder.HOT_ASC, true);
				}
				break;
			case R.id.assess_layout:
			case R.id.assess_txt:
				assessLayout.setSelected(true);
				if (CURRENT_SHOP_ORDER != TShopOrder.RATING_DESC) {
					queryProduct(0, TShopOrder.RATING_DESC, true);
					assessBtn.setText(getString(R.string.vbuy_com_assess)
							+ "\u2193");
				} else {
					assessBtn.setText(getString(R.string.vbuy_com_assess)
							+ "\u2191");
					queryProduct(0, TShopOrder.RATING_ASC, true);
				}
				break;
			case R.id.price_layout:
			case R.id.price_txt:
				priceLayout.setSelected(true);
				// Price and distance work the other way: descending is chosen only when the
				// ascending order is current, so the first tap on either sorts ascending.
				if (CURRENT_SHOP_ORDER == TShopOrder.PRICE_ASC) {
					queryProduct(0, TShopOrder.PRICE_DESC, true);
					priceBtn.setText(getString(R.string.vbuy_com_price)
							+ "\u2193");
				} else {
					priceBtn.setText(getString(R.string.vbuy_com_price)
							+ "\u2191");
					queryProduct(0, TShopOrder.PRICE_ASC, true);
				}
				break;
			case R.id.distance_layout:
			case R.id.distance_txt:
				distanceLayout.setSelected(true);
				if (CURRENT_SHOP_ORDER == TShopOrder.DISTANCE_ASC) {
					queryProduct(0, TShopOrder.DISTANCE_DESC, true);
					distanceBtn.setText(getString(R.string.vbuy_com_distance)
							+ "\u2193");
				} else {
					distanceBtn.setText(getString(R.string.vbuy_com_distance)
							+ "\u2191");
					queryProduct(0, TShopOrder.DISTANCE_ASC, true);
				}
				break;
			}
		}
	}

	/**
	 * 商品
	 * 
	 * @param offset
	 *            : 偏移量，用来做分页
	 * @param tShopOrder
	 *            : 查询顺序
	 */
	private void queryProduct(long offset, TShopOrder tShopOrder,
			final boolean isRefresh) {
		// If there is no activity or no network, nothing is sent and CURRENT_SHOP_ORDER stays as
		// it was.
		if(getActivity()!=null){
			if(!ManyUtils.checkNetwork(getActivity())){
				Constants.showLongToast(getActivity(
						), getString(R.string.net_circumvent_error));
			}else{
				BaseApplication.getInstance().showProgressDialog(getActivity());
				CURRENT_SHOP_ORDER = tShopOrder;
				LogUtil.getLogger().d("CURRENT_SHOP_ORDER =="+CURRENT_SHOP_ORDER.getValue());
				TShopQuery tShopQuery = new TShopQuery();
				// keyWord, not catKey, goes into the category key field.
				tShopQuery.setCatKey(keyWord);// 商品分类
				// The page size comes from a shared constant; offset plus this limit define the
				// page.
				tShopQuery.setLimit(VbuyContants.getInstance().GOODS_CLASSIFY_PAGE_LIMIT);
				tShopQuery.setOffset(offset);
				tShopQuery.setOrder(tShopOrder);
				tShopQuery.setLatitude(Constants.LATITUDE);
				tShopQuery.setLongtitude(Constants.LONGITUDE);
				tShopQuery.setTel("");
				tShopQuery.setStatus(null);
				// 选择对象
				TShopDataOptions tShopDataOptions = new TShopDataOptions();
				// Asks the server to fill in every optional shop data section for each result.
				tShopDataOptions.setAll(true);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("query", tShopQuery);
				params.put("shopDataOptions", tShopDataOptions);
				FinalHttp fhp = FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig());
				fhp.postService(requestUrl, params, new AjaxCallBack<Object>(){
					@Override
					public void onSuccess(Object t, String url, String state,
							String status, String result,String msg) {
						super.onSuccess(t, url, state, status, result,msg);	
						BaseApplication.getInstance().dismissProgressDialog();
						try{
							// Only state "0" with a non-empty body counts as success; any other
							// response shows the server message and switches to the empty layout.
							if (state.equals("0")&&ManyUtils.isNotEmpty(result)){
								Gson gson = new Gson();
								TShopPage tShopPage = gson.fromJson(result,TShopPage.class);
								fillView(tShopPage.getItems(), isRefresh);
							}else{
								Constants.showShortToast(getActivity(), msg);
								visibleEmptyView(true);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						// Runs on every response so the pull-to-refresh spinner stops whether or
						// not data arrived.
						listView.onRefreshComplete();
					}
				});
			}
		}
	}

	/**
	 * 更新分类下商品列表数据
	 * @param mKeyWord
	 */
	public void refreshData(String mKeyWord){
		keyWord = mKeyWord;
		// Resets all four headers without querying; the lines after it mark reputation descending,
		// then reload the new keyword from the first page.
		ViewClick(reputeBtn, false);
		reputeLayout.setSelected(true);
		reputeBtn.setText(getString(R.string.vbuy_com_reputation) + "\u2193");
		queryProduct(0, TShopOrder.HOT_DESC, true);
	}
}
