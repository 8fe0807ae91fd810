/* Stand-in servers (see StubServer): the shop's text messages (verification codes), kept where a test can read them. */
package com.belnevia.stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShopSms {
	/** Mobile number to the last code sent to it. */
	private static final Map<String, String> sent = new LinkedHashMap<String, String>();

	private ShopSms() {
	}

	static synchronized void clear() {
		sent.clear();
	}

	static synchronized void send(String mobile, String code) {
		sent.put(mobile, code);
	}

	/** The code last sent to a mobile number (what its owner reads on the phone), or null. */
	public static synchronized String lastCode(String mobile) {
		return sent.get(mobile);
	}

	/** Whether the code is the one sent to the number; a code serves once. */
	static synchronized boolean check(String mobile, String code) {
		if (code == null || !code.equals(sent.get(mobile))) {
			return false;
		}
		sent.remove(mobile);
		return true;
	}
}
