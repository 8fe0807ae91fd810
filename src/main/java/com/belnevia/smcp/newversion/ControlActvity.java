/*
 * Entry activity for links that open the app: it reads the launching intent's data URI, passes it
 * on and then finishes itself. URIs with the snc scheme go to SplashActivity as an ACTION_VIEW
 * intent with the same data and extras; all other URIs go to UriMatcherAssist.toMatcher.
 */
package com.belnevia.smcp.newversion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belnevia.smcp.activity.main.SplashActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.UriMatcherAssist;

public class ControlActvity extends UMActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	disableGestureDetector();
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        LogUtil.getLogger().d("toMatcher uri:" + uri);
        // A launch intent with no data URI has nothing to route, so the activity just closes.
        if (uri == null) {
            finish();
            return;
        }
        String schema=uri.getScheme();
        // Putting the literal first also handles a URI with no scheme, where getScheme returns
        // null.
        if ("snc".equals(schema)) {
            Intent intent = new Intent(ControlActvity.this, SplashActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(getIntent().getData());
            // Copies the launching intent's extras, so SplashActivity sees the same parameters as
            // this activity did.
            intent.putExtras(getIntent());
            startActivity(intent);
        } else {
        	UriMatcherAssist.toMatcher(ControlActvity.this, uri);
        }
    	finish();
    }
    
    
}
