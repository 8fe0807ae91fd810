/*
 * Private-settings screen with one switch tied to the attention-friends flag in the default
 * SharedPreferences, read and written through PreferencesUtil. onCreate loads the stored flag into
 * the switch before attaching the listener. The listener then writes every toggle back, so the
 * stored value follows the switch.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.Switch;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;

public class UserPrivateSettingActivity extends UMActivity{
	
	/** 自定义标题 */
	private Button titleLeft;// 标题左边的BUTTON
	private Button titleRight;// 标题右边的BUTTON
	private TextView title;// 标题
	
	/**
	 * The switch that shows and sets the attention-friends preference.
	 */
	private Switch vibration;	//关注好友
	
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_private);
		acceptCommentShowAble();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		findView();
		
		// fillView runs before addListener, so setting the switch from the stored value does not
		// fire the listener and rewrite the preference.
		fillView();
		
		addListener();
	}

	private void findView() {
		titleLeft = (Button) findViewById(R.id.com_dt_Button_LEFT);
		titleRight = (Button) findViewById(R.id.com_dt_Button_RIGHT);
		title = (TextView) findViewById(R.id.com_dt_title);
		
		vibration = (Switch) findViewById(R.id.USER_PRIVATE_SETTING_VIBRATION);
		
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		title.setText(getString(R.string.user_private_setting));
		titleRight.setVisibility(View.VISIBLE);
	};

	private void fillView() {
		// The switch is only ever set to checked; a false value leaves it in its layout default
		// state.
		if (PreferencesUtil.getAttentionFriends(prefs)) {
			vibration.setChecked(true);
		}
		
	};

	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the back button, this does not call finish on this activity.
				ManyUtils.toMainActivty();
			}
		});
		
		vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once, so no separate save step is needed on leaving the
				// screen.
				if (isChecked) {
					PreferencesUtil.setAttentionFriends(prefs, true);
				} else {
					PreferencesUtil.setAttentionFriends(prefs, false);
				}
			}
		});
		
	};
}
