/*
 * Hosts three tabs for the user's collected posts, activities and subjects, each backed by its own
 * activity and labelled with an item count. The counts arrive by a broadcast with the action
 * smcporgshow_post_movement_num. The receiver stores them and rebuilds all tabs through
 * setTabHostView on the main thread. Constants.collectTab chooses the tab that opens, and leaving
 * by the back button or back key resets it to 0. Reflection on the TabHost field mCurrentTab lets
 * each rebuild land on the chosen tab.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;

import java.lang.reflect.Field;

public class UserCollectMainActivity extends TabActivity {

	private Button titleLeft,titleRight;

	private TextView title;
	
	TabHost tabHost;

	/**
	 * Counts from the last broadcast; until one arrives, each label shows empty parentheses.
	 */
	private String post = "";
	private String movement = "";
	private String subject = "";
	
	/**
	 * Copies the three counts from each broadcast and triggers a tab rebuild; it is registered in
	 * onStart and unregistered in onDestroy.
	 */
	private NumReceiver numReceiver = new NumReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_collect_post);
		
		tabHost= getTabHost();
		
		findView();
		setTabHostView();
		addListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(numReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(numReceiver, new IntentFilter("smcporgshow_post_movement_num"));
	}
	
	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resets the shared tab choice, so the next opening starts on the first tab.
				Constants.collectTab = 0;
				UserCollectMainActivity.this.finish();
			}
		});
	}
	
	private void findView() {
		titleLeft = (Button) findViewById(R.id.btn_left);
		titleRight = (Button) findViewById(R.id.btn_right);
		title = (TextView) findViewById(R.id.tv_title);
		
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		title.setText(getString(R.string.user_my_collect));
		
		if (Constants.activityList.size() < Constants.ACTIVITY_LEVEL) {
			titleRight.setVisibility(View.INVISIBLE);
		}else {
			titleRight.setVisibility(View.VISIBLE);
		}
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleRight.setVisibility(View.INVISIBLE);
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ManyUtils.toHome();
				finish();
			}
		});
	}
	
	/**
	 * Clears and re-adds all three tabs so their labels pick up the current counts, then selects
	 * Constants.collectTab.
	 */
	public void setTabHostView(){
        tabHost.clearAllTabs();
        int currentTab = 0;
        currentTab = Constants.collectTab;
        /**
         * 以下是改变tabhost 的默认选项卡效果的代码。
         */        
		try {
			// mCurrentTab is set to -2 before any tab is added so that addTab does not select tab
			// 0 by itself.
			Field mCurrentTabField = tabHost.getClass()  
			.getDeclaredField("mCurrentTab");  
			mCurrentTabField.setAccessible(true);  
			mCurrentTabField.setInt(tabHost, -2);  
        } catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
        View v1 = View.inflate(this, R.layout.tab_collect_indicator, null);
        TextView tab1Text = (TextView)v1.findViewById(R.id.collect_tab_number);
        // Each label is a title plus the count in parentheses; a count of 3, for example, gives
        // the title followed by " (3)".
        tab1Text.setText(getString(R.string.circle_post) + " " + "("+post+")");
        
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        
        TabHost.TabSpec tab1 = tabHost.newTabSpec("帖子")
				.setIndicator(v1)
				.setContent(new Intent(this, UserCollectPostActivity.class));

		tabHost.addTab(tab1);
		
        View v2 = View.inflate(this, R.layout.tab_collect_indicator, null);
        TextView tab2Text = (TextView)v2.findViewById(R.id.collect_tab_number);
        tab2Text.setText(getString(R.string.time_movement) + " " + "(" + this.movement+")");

		TabHost.TabSpec tab2 = tabHost.newTabSpec("活动")
				.setIndicator(v2)
				.setContent(new Intent(this, UserCollectMovementActivity.class));

		tabHost.addTab(tab2);

        View v3 = View.inflate(this, R.layout.tab_collect_indicator, null);
        TextView tab3Text = (TextView)v3.findViewById(R.id.collect_tab_number);
        tab3Text.setText(getString(R.string.user_collect_subject) + " " + "(" + this.subject+")");
        
        TabHost.TabSpec tab3 = tabHost.newTabSpec("专题")
				.setIndicator(v3)
				.setContent(new Intent(this, UserCollectSubjectActivity.class));

		tabHost.addTab(tab3);
		
		try {
			Field mCurrentTabField = tabHost.getClass().getDeclaredField("mCurrentTab");
			mCurrentTabField.setAccessible(true);
			// Forces the stored index to differ from the target, so setCurrentTab below performs
			// the switch instead of treating it as unchanged. For example, a target of 0 sets the
			// field to 1, and a target of 2 sets it to 0.
			if(currentTab == 0) {
				mCurrentTabField.setInt(tabHost, 1);
			}
			else {
				mCurrentTabField.setInt(tabHost, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        tabHost.setCurrentTab(currentTab);
	}
	
	/**
	 * Lets the broadcast-driven rebuild run on the main thread, since it changes views.
	 */
	public void updateUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setTabHostView();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Resets the shared tab choice in the same way as the title back button does.
			Constants.collectTab = 0;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class NumReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields null, and the label then shows the word null.
			post = intent.getStringExtra("post");
			movement = intent.getStringExtra("movement");
			subject = intent.getStringExtra("subject");
			updateUi();
		}
	}
}
