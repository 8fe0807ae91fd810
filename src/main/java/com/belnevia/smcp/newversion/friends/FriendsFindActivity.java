package com.belnevia.smcp.newversion.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;

/**
 * Shows a container screen with a fixed title and a back button in the title bar that closes it.
 */
public class FriendsFindActivity extends UMActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout supplies the shared title bar whose views are looked up below.
		setContentView(R.layout.base_one_child_fragment_ctn);
		TextView tvMainTitle = (TextView) findViewById(R.id.common_ttb_main_title);
		tvMainTitle.setText("找朋友");
		Button btLeft = (Button) findViewById(R.id.common_ttb_bt_left);
		btLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing this activity returns to the screen that started it.
				finish();
			}
		});
	}
}
