/*
 * Starts PushService through an explicit intent whose extras carry an int message and a Parcelable
 * payload.
 */
package org.elderen.push;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;

public class ServiceUtils {
	private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

	public static void startToService(Context context, int msg, Parcelable obj) {
		ContextWrapper cw = new ContextWrapper(context);
		Intent intent = new Intent(cw, PushService.class);
		Bundle bundle = new Bundle();
		// Whatever reads this intent must use these same two key strings.
		bundle.putInt("EXTRA_MSG", msg);
		bundle.putParcelable("EXTRA_CONFIGURATION", obj);
		intent.putExtras(bundle);
		cw.startService(intent);
	}
}
