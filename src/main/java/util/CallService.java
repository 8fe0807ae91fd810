/*
 * Static logging hook that BGTask calls on stream errors; its body is empty.
 */
package util;

import android.content.Context;

public class CallService {
	public static void log(Context mContext, String Message, String Type) {
	}
}
