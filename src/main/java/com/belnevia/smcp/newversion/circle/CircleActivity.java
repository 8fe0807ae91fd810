/*
 * Hosts the circle screen: it inflates the fragment_circle layout, then calls
 * disableGestureDetector inherited from UMActivity.
 */
package com.belnevia.smcp.newversion.circle;

import android.os.Bundle;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;

public class CircleActivity extends UMActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_circle);
		disableGestureDetector();
	}

}
