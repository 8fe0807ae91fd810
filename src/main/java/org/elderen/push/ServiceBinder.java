package org.elderen.push;

import android.os.Binder;

/**
 * What PushService returns to a client that binds to it.
 */
public class ServiceBinder extends Binder {
}
