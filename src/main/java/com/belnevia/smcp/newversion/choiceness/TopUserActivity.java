/*
 * Shows the top users screen: it inflates its layout, takes the title from a string resource and
 * turns the left title button into a back button that finishes the activity.
 */
package com.belnevia.smcp.newversion.choiceness;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;

//Top用户
public class TopUserActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_user_activity);

        TextView titleTV = (TextView)findViewById(R.id.title_text);
        // The title comes from R.string.text_top_user, so it follows the app's localized
        // resources.
        titleTV.setText(getResources().getString(R.string.text_top_user));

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
