/*
 * Gives activities a full-width popup grid menu at the bottom of the screen, toggled whenever the
 * system asks for the options menu, plus three image loader option sets for subclasses. onCreate
 * builds the popup once through setup and createWindow. onPause hides it, and the grid's click and
 * key listeners dismiss it after acting. The four grid positions open three other activities or
 * show dialog 9.
 */
package com.belnevia.smcp.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircularBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.usercenter.AboutActivity;
import com.belnevia.smcp.activity.usercenter.UserInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuActivity extends UMActivity {

	private PopupWindow popWindow;
	private View view;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate. options clears the view before each load, circularOptions draws circular
	 * images and roundOptions rounds corners with radius 7. All three cache in memory and on disc
	 * and decode as RGB_565.
	 */
	protected DisplayImageOptions options;
	protected DisplayImageOptions circularOptions;
	protected DisplayImageOptions roundOptions;

	/**
	 * Parallel to menu_name_array: index i gives the icon and label of grid position i, and the
	 * click switch depends on this order.
	 */
	int[] menu_image_array = { R.drawable.menu_ic_setting,
			R.drawable.menu_ic_feedback, R.drawable.menu_ic_about,
			R.drawable.menu_ic_quit };
	int[] menu_name_array = { R.string.menu_settings,
			R.string.menu_feedback, R.string.menu_about,
			R.string.menu_quit };
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext= this;
		setup();
		// -----------------image loader----------------------------
				options = new DisplayImageOptions.Builder()
						.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
						.cacheOnDisc().resetViewBeforeLoading().build();
				circularOptions = new DisplayImageOptions.Builder()
						.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
						.cacheOnDisc().displayer(new CircularBitmapDisplayer())
						.build();
				roundOptions = new DisplayImageOptions.Builder()
						.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
						.cacheOnDisc().displayer(new RoundedBitmapDisplayer(7)).build();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
			// popWindow is created in onCreate, so it exists by now. An IllegalStateException from
			// dismissing it is printed and ignored.
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private SimpleAdapter getAdapter() {
		// Each map's keys bind to the item_image and item_name views in menu_grid_item.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		for (int i = 0, size = menu_name_array.length; i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menu_image_array[i]);
			map.put("itemName", getString(menu_name_array[i]));
			list.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.menu_grid_item, new String[] { "itemImage", "itemName" },
				new int[] { R.id.item_image, R.id.item_name });
		return adapter;
	}

	private void setup() {
		popWindow = createWindow();
	}

	/**
	 * Each call toggles the popup and returns false, so the system's own menu is never shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(!popWindow.isShowing()){
			popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}else{
			popWindow.dismiss();
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(!popWindow.isShowing()){
			popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}else{
			popWindow.dismiss();
		}
		return false;
	}

	public PopupWindow createWindow() {
		view = LayoutInflater.from(this).inflate(
				R.layout.menu_popup_grid, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  

		// The popup spans the full default display width and is 110 pixels high.
		int w = wm.getDefaultDisplay().getWidth(); 
		final PopupWindow pop = new PopupWindow(this);
		pop.setContentView(view);
		pop.setWidth(w);
		pop.setHeight(110);
		// Focusable and outside-touchable, so it receives the menu key and outside touches that
		// dismiss it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		pop.setAnimationStyle(R.style.menu_popup_animation);
		pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches dismiss the popup; returning false still lets the popup process
				// the event.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
				}
				return false;
			}
		});
		GridView gridMenu = (GridView) view.findViewById(R.id.grid_menu);
		gridMenu.setAdapter(getAdapter());
		gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent ;
				switch (position) {
				case 0:
					intent = new Intent(MenuActivity.this,UserInfoActivity.class);// 跳转到“设置”界面
					startActivity(intent);
					// The transition is applied to the parent activity, so this activity must run
					// inside one.
					getParent().overridePendingTransition(R.anim.screen_open_enter,
							R.anim.screen_open_exit);
					break;
				case 1:
					intent = new Intent();
					intent.setClass(mContext,FriendTalkForListActivity.class);// 跳转到“意见反馈”界面
					// These extras configure FriendTalkForListActivity with a fixed talk code and
					// the feedback label as talkName.
					intent.putExtra("sex", "4");
					intent.putExtra("talkCode", "101");
					intent.putExtra("talkName", getString(R.string.menu_feedback));
					intent.putExtra("talkIcon", "");
					((Activity) mContext).startActivity(intent);
					getParent().overridePendingTransition(R.anim.screen_open_enter,
							R.anim.screen_open_exit);
					break;
				case 2:
					intent = new Intent(MenuActivity.this,AboutActivity.class);// 跳转到“关于”界面
					startActivity(intent);
					getParent().overridePendingTransition(R.anim.screen_open_enter,
							R.anim.screen_open_exit);
					break;
				case 3:
					MenuActivity.this.showDialog(9);
					break;
				default:
					break;
				}
				// Runs after every position, including the dialog case, so the popup closes after
				// each tap.
				pop.dismiss();
			}
		});
		gridMenu.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Pressing the menu key while the grid has focus closes the popup; returning false
				// lets the key event continue.
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					pop.dismiss();
				}
				return false;
			}
		});
		return pop;
	}

}
