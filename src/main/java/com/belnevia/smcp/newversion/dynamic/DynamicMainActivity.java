/*
 * A plain activity that shows the dynamics layout and turns off the gesture detector of its base
 * activity.
 */
package com.belnevia.smcp.newversion.dynamic;

import android.os.Bundle;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;

public class DynamicMainActivity extends UMActivity{

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.new_activity_dynamic);
		disableGestureDetector();
	}

}
