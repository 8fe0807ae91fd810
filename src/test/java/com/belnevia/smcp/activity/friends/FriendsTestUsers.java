package com.belnevia.smcp.activity.friends;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.LoginActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The friends tests' users: made in the stand-in's store, signed in through the app's login screen or over XMPP. */
final class FriendsTestUsers {

	private FriendsTestUsers() {
	}

	static Store.User user(StubServer server, String mail, String name, String sex) throws Exception {
		Store.User user = server.store.register(mail, "secret1");
		user.nameUser = name;
		user.codeSex = sex;
		return user;
	}

	/** Signs the user in as the app does: the login screen posts /sns/login and keeps the session. */
	static void signIn(Store.User user) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name_edit)).setText(user.mail);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(user.password);
		login.findViewById(R.id.login_submit_btn).performClick();
		Jobs.waitUntil(() -> user.codeUser.equals(BaseApplication.getInstance().getUserToken()));
		// the main screen it opens next is not the tests' concern
		Jobs.waitUntil(() -> login.isFinishing());
		shadowOf(login).clearNextStartedActivities();
	}

	/** Another user's phone: an XMPP client (smack, as the app's) signed in to the stand-in's chat server. */
	static XMPPConnection phone(Store.User user) throws Exception {
		String host = android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_base_url)).getHost();
		int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.push_port);
		ConnectionConfiguration cc = new ConnectionConfiguration(host, port, host);
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(cc);
		c.connect();
		c.login(user.codeUser, user.key, "phone");
		return c;
	}
}
