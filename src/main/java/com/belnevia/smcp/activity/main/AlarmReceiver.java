/*
 * Handles three broadcast actions. The boot alarm goes to ReceiverUtil.bootAlarm, and the periodic
 * alarm restarts the push service from a configuration stored Base64-encoded in preferences. A
 * pushed message becomes a system notification only when no activity of the app is showing.
 */
package com.belnevia.smcp.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belnevia.smcp.common.push.Notifier;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

import org.elderen.push.ServiceManager;
import org.elderen.push.XmppMessage;
import org.elderen.push.config.Configurations;
import org.jivesoftware.smack.util.Base64;

public class AlarmReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LogUtil.getLogger().d("AlarmReceiver onReceive action:"+action);
        
        // Each comparison puts the literal first, so a null action matches no branch instead of
        // throwing.
        if ("ibuluo.intent.action.BOOT_ALARM".equals(action)) {
            ReceiverUtil.bootAlarm(context, false);
        } else if ("ibuluo.intent.action.alarm".equals(action)) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("sharepredata", Context.MODE_PRIVATE);
            String strConfig = sharedPrefs.getString("config", null);
            LogUtil.getLogger().d("AlarmReceiver onReceive config:"+strConfig);
            // The stored string under "sharepredata"/"config" is decoded and deserialized back
            // into the Configurations object that ServiceManager needs to start the push service.
            Configurations config = (Configurations) Base64.decodeToObject(strConfig);
            ServiceManager.getInstance(context, config).startService();
        } else if("belnevia.intent.action.PUSH_MESSAGE".equals(action)) {
        	// The notification is skipped while MainActivity is in front or while
        	// Constants.activityList still holds activities; only when both checks fail is the
        	// message shown.
        	if(MainActivity.RUNINTOP) { //main activity is show.
        		LogUtil.getLogger().d("main activity is show.");
        	}else if(Constants.activityList != null && Constants.activityList.size() != 0) { //activity is show.
        		LogUtil.getLogger().d("there is activity in stack.");
        	}else {
	        	// The intent must carry a serialized XmppMessage under "EXTRA_PUSH_MESSAGE"; its
	        	// type, title, content and url go to Notifier.
	        	XmppMessage xmppMessage = (XmppMessage) intent.getSerializableExtra("EXTRA_PUSH_MESSAGE");
	        	
	        	LogUtil.getLogger().d("AlarmReceiver XmppMessage:"+xmppMessage);
	        	Notifier notifier = new Notifier(context);
	        	notifier.notify(xmppMessage.type, xmppMessage.title, xmppMessage.content, xmppMessage.url);
        	}
        }
    }
    
}
