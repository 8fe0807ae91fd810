/*
 * Shows the about screen: a title bar with back and home buttons and a version line; back closes
 * the screen and home jumps to the main activity through ManyUtils.
 */
package com.belnevia.smcp.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.ManyUtils;

public class AboutActivity extends UMActivity {
	private TextView aboutVersion, title;
	private Button titleLeft,titleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ortherc_about_sw);
		acceptCommentShowAble();
		findView();
		// Listeners are attached after findView because they use the button fields it fills;
		// reversing the order would leave them null.
		addListener();
	}
	/**
	 * 控件初始化
	 */
	private void findView() {
		aboutVersion = (TextView) findViewById(R.id.orther_about_version);
		titleLeft = (Button) findViewById(R.id.title_bar4_left);
		titleRight=(Button) findViewById(R.id.title_bar4_right);
		title = (TextView) findViewById(R.id.title_bar4_caption);
		
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		title.setText(getString(R.string.about_sw));
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		
		// The version text is the fixed "2.1" passed as the format argument of the import_version
		// string.
		aboutVersion.setText(getString(R.string.import_version,"2.1"));
		titleRight.setVisibility(View.VISIBLE);
	}
	/**
	 * 事件侦听
	 */
	private void addListener(){
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ManyUtils.toMainActivty();
				
			}
		});
	}
}
