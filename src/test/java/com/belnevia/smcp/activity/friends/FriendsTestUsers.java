/*
 * Creates the users the friends tests need: an account registered in the StubServer's store with a
 * display name and sex code, and, for a user who must act from outside the app, a Smack XMPP
 * connection signed in as that user.
 */
package com.belnevia.smcp.activity.friends;

import com.belnevia.smcp.R;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.RuntimeEnvironment;

/** The friends tests' users: made in the stand-in's store, or signed in over XMPP. */
final class FriendsTestUsers {

	private FriendsTestUsers() {
	}

	/**
	 * Every user gets the same password; the returned Store.User is live in the store, so the name
	 * and sex set here are what the server later reports.
	 */
	static Store.User user(StubServer server, String mail, String name, String sex) throws Exception {
		Store.User user = server.store.register(mail, "secret1");
		user.nameUser = name;
		user.codeSex = sex;
		return user;
	}

	/** Another user's phone: an XMPP client (smack, as the app's) signed in to the stand-in's chat server. */
	static XMPPConnection phone(Store.User user) throws Exception {
		// The host comes from the app's own base URL resource and the port from its push port
		// resource, so the client reaches the same server the app under test talks to.
		String host = android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_base_url)).getHost();
		int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.push_port);
		ConnectionConfiguration cc = new ConnectionConfiguration(host, port, host);
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(cc);
		c.connect();
		// Signs in with the user's codeUser and key under the resource "phone", which keeps this
		// session apart from any the app opens for the same user.
		c.login(user.codeUser, user.key, "phone");
		return c;
	}
}
