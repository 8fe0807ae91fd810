/*
 * Shows the platfrom_login layout, with no behaviour beyond inflating it.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.app.Activity;
import android.os.Bundle;

import com.belnevia.smcp.R;

public class PlatfromLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platfrom_login);
		
	}
}
