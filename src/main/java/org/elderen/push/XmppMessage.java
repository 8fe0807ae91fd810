/*
 * Serializable holder that Gson fills from a push body's fields, so it can travel as an Intent
 * extra.
 */
package org.elderen.push;

import java.io.Serializable;

/**
 * One push notification as PushService hands it on (broadcast extra "EXTRA_PUSH_MESSAGE").
 */
public class XmppMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String title;
	public String content;
	public String url;
}
