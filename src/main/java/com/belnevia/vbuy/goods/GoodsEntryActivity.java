/*
 * Takeaway home screen: a GoodsEntryFragment fills the content, and a right-side sliding menu
 * lists categories. onCreate calls setRegisterRectiver before super.onCreate, places the fragment,
 * configures the menu and fetches the index with getDetails. A successful response feeds the
 * parsed TakeawayIndex to both the menu adapter and the fragment, and gives the fragment
 * pull-to-refresh callbacks that call getDetails again. On failure or a parse error, the fragment
 * shows its empty view with the same refetch callbacks. The static flag BaseApplication.isToTop is
 * cleared here on create, and on restart it triggers a scroll to the top.
 */
package com.belnevia.vbuy.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;
import com.belnevia.scc.api.center.open.ecom.index.TakeawayIndex;
import com.belnevia.scc.api.center.open.ecom.index.TakeawayIndexDataOptions;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyUMForSlidingActivity;
import com.belnevia.vbuy.goods.adapter.BehindAdapter;
import com.belnevia.vbuy.goods.fragment.GoodsEntryFragment;
import com.belnevia.vbuy.utils.VbuyContants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 外卖首页
 */
public class GoodsEntryActivity extends VbuyUMForSlidingActivity implements View.OnClickListener {
	
	private Button leftBtn,rightBtn,rightBtn2;
	
	private TextView titleText;
	
	private BaseApplication base;
	
	private SlidingMenu slidingMenu;
	
	private BehindAdapter behindAdapter;
	
	private ListView behindListview;
	
	int screenWidth,screenHeight;
	/**
	 * Service path for the takeaway index, posted through the FinalHttp client built in
	 * getDetails.
	 */
	private String requestUrl="oTakeawayIndexService?_m=getTakeawayIndex";
	
	private GoodsEntryFragment mFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRegisterRectiver();
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vbuy_goods_activity);
		
		base=(BaseApplication)getApplication();
		// Clearing the shared flag on create keeps a value left over from earlier from scrolling
		// the list to the top at the first onRestart.
		BaseApplication.isToTop=false;
		
		Display dis = getWindowManager().getDefaultDisplay();
		screenWidth = dis.getWidth();
		screenHeight = dis.getHeight();
		
		
		mFragment=new GoodsEntryFragment();
		// The fragment instance is kept in mFragment because the network callbacks and onRestart
		// call into this same instance later.
		getSupportFragmentManager().beginTransaction().replace(R.id.goods_content, mFragment).commit();
		
		//左右滑动菜单设置
		setBehindContentView(R.layout.vbuy_goods_sliding_menu);
		slidingMenu = getSlidingMenu();
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// The behind offset is the width of content left visible when the menu is open. On a 1080
		// px screen, (int)(1080*0.6344) = 685 px of content stays visible and the menu gets about
		// 395 px.
		slidingMenu.setBehindOffset((int) (getWindowManager().getDefaultDisplay().getWidth()*0.6344));
		slidingMenu.setShadowDrawable(R.drawable.transparent);
		
		init();
		getDetails();
		setListener();

	}
	
	private void init(){
		titleText=(TextView)findViewById(R.id.com_titlebar_title);
		leftBtn =(Button)findViewById(R.id.com_titlebar_left_bt);
		rightBtn=(Button)findViewById(R.id.com_titlebar_right_bt);
		rightBtn2 =(Button)findViewById(R.id.com_titlebar_right_bt2);
		behindListview=(ListView)findViewById(R.id.lv);
		
		titleText.setText(getString(R.string.goods_title));
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back,0,0,0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_sort,0,0,0);
		rightBtn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_search,0,0,0);
		
	}
	
	private void fillView(TakeawayIndex takeawayIndex){
		try{
			// When there is no hot shop list, the adapter receives an empty string rather than
			// null as the hot name.
			String hotTs = "";
			if(takeawayIndex.getHotShopList()!=null){
				hotTs = takeawayIndex.getHotShopList().getName();
			}
			//设置精品分类 和 热门
			behindAdapter=new BehindAdapter(GoodsEntryActivity.this,takeawayIndex.getCategories(),hotTs);
			behindListview.setAdapter(behindAdapter);
			
			// Both pull directions reload the whole index through getDetails. No page or offset is
			// passed.
			mFragment.initData(takeawayIndex,new GoodsEntryFragment.IListViewRefresh() {
				
				@Override
				public void onPullUpToRefresh() {
					
					LogUtil.getLogger().d("*************onPullUpToRefresh******");
					getDetails();
					
				}
				
				@Override
				public void onPullDownToRefresh() {
					LogUtil.getLogger().d("**********onPullDownToRefresh*********");
					getDetails();
					
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setListener(){
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn2.setOnClickListener(this);
		
		behindListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Each tap resets the adapter's selection to row 0. Row 0 only closes the menu.
				// Rows above 0 map to categoryList[position-1], so tapping position 3 sends the
				// name and key of categoryList.get(2), with 3 as the entry index.
				if(behindAdapter!=null){
					behindAdapter.setSelectedPosition(0);
					behindAdapter.notifyDataSetChanged();
					if(position>0){
						Intent intent=new Intent();
						intent.putExtra(VbuyContants.getInstance().GOODS_ENTRY_INDEX, position);
						intent.setClass(GoodsEntryActivity.this, GoodsClassifyActivity.class);
						//商品分类名称和key
						intent.putExtra(VbuyContants.getInstance().SHOP_CLASSIFY_NAME,behindAdapter.categoryList.get(position-1).getName());
						intent.putExtra(VbuyContants.getInstance().SHOP_CLASSIFY_KEY,behindAdapter.categoryList.get(position-1).getKey());
						
						// The whole category list goes into the Intent by a cast to Serializable.
						// The runtime list type must be serializable, or the cast throws
						// ClassCastException.
						intent.putExtra(VbuyContants.getInstance().GOODS_CLASSIFY_LIST, (Serializable)behindAdapter.categoryList);
						intent.putExtra(VbuyContants.getInstance().GOODS_CLASSIFY_FIRST_NAME, behindAdapter.firstIndexName);
						startActivity(intent);
					}
				}
				// The menu is toggled after every row tap, including row 0 and the case where the
				// adapter has not been set yet.
				if(slidingMenu!=null)
					slidingMenu.toggle();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.com_titlebar_left_bt:
				finish();
				break;
			case R.id.com_titlebar_right_bt://分类显示
				if(slidingMenu!=null)
					slidingMenu.toggle();
				break;
			case R.id.com_titlebar_right_bt2:
				Intent intent=new Intent();
				intent.setClass(GoodsEntryActivity.this, GoodsSearchActivity.class);
				startActivity(intent);
				break;
		}
		
	}
	private void getDetails() {
		
		if(!ManyUtils.checkNetwork(this)){			
			Constants.showLongToast(this, this.getString(R.string.no_network));
			return;	
		}else{
			base.showProgressDialog(this);
		}
		
		// The options ask for all hot-shop data, and for recommended products with all of their
		// fields and all of their shop data.
		TakeawayIndexDataOptions dataOptions=new TakeawayIndexDataOptions();
		//精品热门商铺，如果要展示，需要设置
		TShopDataOptions hotListShop=new TShopDataOptions();
		hotListShop.setAll(true);
		dataOptions.setHotListShop(hotListShop);
		
		//精品推荐
		TProductDataOptions recommendProductList=new TProductDataOptions();
		recommendProductList.setAll(true);
		TShopDataOptions shopDataOptions=new TShopDataOptions();
		shopDataOptions.setAll(true);
		recommendProductList.setShopDataOptions(shopDataOptions);
		dataOptions.setRecommendProductList(recommendProductList);
		
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("dataOptions", dataOptions);
		
		// This request creates its own FinalHttp client from the application's vbuy HTTP config
		// and posts through it.
		FinalHttp finalHttp = FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig());
		finalHttp.postService(requestUrl, map, new AjaxCallBack<Object>(){

			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				try {
					// Success means state "0" with non-empty data. Anything else falls into the
					// else branch, and a null state or a parse exception falls into the catch.
					if(state.equals("0") && ManyUtils.isNotEmpty(data)){
						LogUtil.getLogger().e("******商品首页入口返回的数据******"+data);
						Gson gson = new Gson();
						TakeawayIndex ti = gson.fromJson(data, TakeawayIndex.class);
						fillView(ti);
						base.dismissProgressDialog();
					}else{
						base.dismissProgressDialog();
						// On failure only the refresh callbacks are given to the fragment, with no
						// data. A pull gesture on the empty view can then retry the request.
						mFragment.initIListViewRefresh(new GoodsEntryFragment.IListViewRefresh() {
							
							@Override
							public void onPullUpToRefresh() {
								getDetails();
								
							}
							
							@Override
							public void onPullDownToRefresh() {
								getDetails();
								
							}
						});
						mFragment.visibleEmptyView(true);
						Constants.showShortToast(
								GoodsEntryActivity.this, msg);
					}
				} catch (Exception e) {
					// A parse exception is handled like a failed load: the dialog is dismissed and the empty view shown.
					e.printStackTrace();
					base.dismissProgressDialog();
					mFragment.initIListViewRefresh(new GoodsEntryFragment.IListViewRefresh() {
						
						@Override
						public void onPullUpToRefresh() {
							getDetails();
						}
						
						@Override
						public void onPullDownToRefresh() {
							getDetails();
						}
					});
					mFragment.visibleEmptyView(true);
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
		// The flag is consumed once: it is cleared before toTop runs, so later restarts do not
		// scroll again unless something sets it anew.
		if(BaseApplication.isToTop){
			BaseApplication.isToTop=false;
			mFragment.toTop();
		}
	}

	@Override
	public void updateCartCount(int count) {
		super.updateCartCount(count);
		
	}
	
}
