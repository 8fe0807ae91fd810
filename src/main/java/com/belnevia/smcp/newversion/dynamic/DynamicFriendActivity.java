/*
 * An activity that shows the friend-dynamics layout with a localized title. Its title bar's left
 * button is set up as a back button that closes the activity.
 */
package com.belnevia.smcp.newversion.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;

public class DynamicFriendActivity extends UMActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.new_activity_dynamicfriend);

	    TextView titleTV = (TextView) findViewById(R.id.titleTV);
	    titleTV.setText(getResources().getString(R.string.dynamic_friend));  
	    
	    Button titleLeft = (Button) findViewById(R.id.titlebarBtnLeft);
        // The left title button is hidden by default in the layout. Here it gets the back arrow,
        // is made visible, and finishes the activity when tapped.
        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
	}
        


}
