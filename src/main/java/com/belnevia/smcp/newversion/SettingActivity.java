/*
 * Settings screen that adds itself to the shared Constants.activityList before inflating the
 * activity_setting layout.
 */
package com.belnevia.smcp.newversion;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.Constants;

public class SettingActivity extends FragmentActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Constants.activityList.add(this);
        this.setContentView(R.layout.activity_setting);
    }

}
