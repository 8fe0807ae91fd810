/*
 * Shows the hot circles screen: it inflates its layout, sets a fixed title and turns the left
 * title button into a back button that finishes the activity.
 */
package com.belnevia.smcp.newversion.choiceness;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;

//热门圈子
public class HotCircleActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_circle_activity);

        TextView titleTV = (TextView)findViewById(R.id.title_text);
        // The title is a literal string rather than a string resource.
        titleTV.setText("热门圈子");

        Button titleLeft = (Button)findViewById(R.id.title_left);
        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
        titleLeft.setVisibility(View.VISIBLE);
        // The click only closes this activity; no result is set.
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
