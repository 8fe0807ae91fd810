/*
 * Shows products for one category, with a category menu that slides in from the right. onCreate
 * reads the title, key, category list, first-entry name and starting index from the intent, shows
 * a GoodsClassifyFragment built from the title and key, and configures the sliding menu before
 * looking up views. Picking a menu row other than the first retitles the screen, asks the fragment
 * to reload with that category's key and closes the menu. The first row or the back button closes
 * the screen.
 */
package com.belnevia.vbuy.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.belnevia.scc.api.center.open.ecom.category.TCategory;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.VbuyUMForSlidingActivity;
import com.belnevia.vbuy.goods.adapter.BehindAdapter;
import com.belnevia.vbuy.goods.fragment.GoodsClassifyFragment;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.List;

/**
 * 普通商品分类<br/>
 * 全部分类<br/>
 */
public class GoodsClassifyActivity extends VbuyUMForSlidingActivity {

	/** 顶部标题 */
	private TextView titleText;
	/** 左边按钮 */
	private Button leftBtn;
	private Button rightBtn,rightBtn2;
	/** 横向ListView右侧布局 */
	private SlidingMenu slidingMenu;
	private ListView behindListview;
	
	private BehindAdapter behindAdapter;
	private GoodsClassifyFragment mFragment;
	
	/**
	 * Empty string when the intent has no value, so the fragment and title never receive null.
	 */
	private String title = "";
	private String titleKey = "";
	public List<TCategory> categoryList;
	public String firstIndexName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, unlike the rest of the setup.
		setRegisterRectiver();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_classify_in_all_shop);
		
		title = getIntent().getStringExtra(VbuyContants.getInstance().SHOP_CLASSIFY_NAME) == null? "" : 
			getIntent().getStringExtra(VbuyContants.getInstance().SHOP_CLASSIFY_NAME);
		titleKey = getIntent().getStringExtra(VbuyContants.getInstance().SHOP_CLASSIFY_KEY) == null? "" : 
			getIntent().getStringExtra(VbuyContants.getInstance().SHOP_CLASSIFY_KEY);
		categoryList = (List<TCategory>) getIntent().getSerializableExtra(VbuyContants.getInstance().GOODS_CLASSIFY_LIST);
		firstIndexName = getIntent().getStringExtra(VbuyContants.getInstance().GOODS_CLASSIFY_FIRST_NAME);
		
		mFragment = new GoodsClassifyFragment(title,titleKey);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();
		
		setBehindContentView(R.layout.goods_classify_in_all_shop_2);
		
		slidingMenu = getSlidingMenu();
		// Full-screen touch mode lets a drag anywhere on the content open or close the menu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); 
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Keeps 63.44% of the screen width of content visible beside the open menu; on a 720-pixel
		// display that is 456 pixels after the int cast drops the fraction.
		slidingMenu.setBehindOffset((int)(width*0.6344));
		// This later call replaces the shadow set above, so the shadow is transparent.
		slidingMenu.setShadowDrawable(R.drawable.transparent);
		
		// init must run before fillView and setListener, which use the views it looks up.
		init();
		fillView();
		setListener();

	}

	private void init() {
		titleText = (TextView) findViewById(R.id.title_title);
		leftBtn = (Button) findViewById(R.id.title_left);
		rightBtn = (Button) findViewById(R.id.title_right);
		rightBtn2 = (Button) findViewById(R.id.title_right2);
		behindListview = (ListView) findViewById(R.id.goods_classify_behind_listview);
		
		titleText.setText(title);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_sort, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		// A zero cache color hint stops the list drawing a solid background while scrolling.
		behindListview.setCacheColorHint(0);
	}

	private void fillView() {
		behindAdapter = new BehindAdapter(this, categoryList,firstIndexName);
		behindListview.setAdapter(behindAdapter);
		// Highlights the row given by GOODS_ENTRY_INDEX, or row 0 when it is absent.
		behindAdapter.setSelectedPosition(getIntent().getIntExtra(VbuyContants.getInstance().GOODS_ENTRY_INDEX, 0));
	}

	private void setListener() {
		behindListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (behindAdapter != null) {
					//默认为0，即全部商家
					if(arg2 == 0){
						finish();
					}else{
						behindAdapter.setSelectedPosition(arg2);
						behindAdapter.notifyDataSetChanged();
						
						// Menu rows are one ahead of categoryList, so tapping row 3 loads the
						// category at index 2.
						titleText.setText(behindAdapter.categoryList.get(arg2-1).getName());
						mFragment.refreshData(behindAdapter.categoryList.get(arg2-1).getKey());
						
						if(slidingMenu != null){
							slidingMenu.toggle();
						}
					}
				}
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(slidingMenu != null){
					slidingMenu.toggle();
				}
			}
		});
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void updateCartCount(int count) {
		super.updateCartCount(count);
	}
	
}
