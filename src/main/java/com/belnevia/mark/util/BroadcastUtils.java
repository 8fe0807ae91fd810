/*
 * Sends an intent carrying only the given action to every receiver registered for it.
 */
package com.belnevia.mark.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtils {
	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}
}
