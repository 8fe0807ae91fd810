/*
 * Relays each broadcast it receives to chatService, reusing the same Intent so its extras travel
 * along.
 */
package com.belnevia.smcp.common.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnevia.smcp.util.LogUtil;

public class chatReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.getLogger().d("chatReceiver onReceive action:" + action);
        // The original action is logged above because this line overwrites it with the fixed
        // action chatService receives.
        intent.setAction("smcporgchat_receiver");
    	intent.setClass(context, chatService.class);
        context.startService(intent); 
    }
}
