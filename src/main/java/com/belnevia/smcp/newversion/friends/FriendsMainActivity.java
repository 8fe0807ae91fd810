/*
 * Shows the friends_main layout and turns off gesture detection once the content view is set.
 */
package com.belnevia.smcp.newversion.friends;

import android.os.Bundle;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;

/**
 * 朋友界面
 *
 */
public class FriendsMainActivity extends UMActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_main);
		disableGestureDetector(); //禁止手势动作监听
	}
}
