/*
 * Android service that keeps a single XMPP session alive and turns incoming chat messages into app
 * broadcasts. onStartCommand stores the latest Configurations from the start intent and hands
 * connect to a single-thread executor, so connection attempts never overlap and never run on the
 * main thread. connect keeps the current connection when it already matches host, port and user.
 * Otherwise it replaces that connection and logs in, registering the account if the first login is
 * refused. A packet listener passes each Message to onMessage, which parses the JSON body into an
 * XmppMessage and broadcasts it only within the app's own package.
 */
package org.elderen.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belnevia.smcp.util.BaseApplication;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.elderen.push.config.Configurations;
import org.elderen.push.config.L;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Keeps one XMPP connection to the push server that the Configurations name (host, port, domain),
 * started by ServiceUtils.startToService with EXTRA_MSG 1 and EXTRA_CONFIGURATION.
 * <p>
 * Account: user "&lt;imei&gt;_&lt;product code&gt;" (lower case; the app's BaseApplication.getIMEI), password the product secret (its MD5
 * hex when mEnableMd5), resource Configurations.resource; the account is registered in-band when
 * the first login is refused. Every chat message the server sends carries one notification as
 * JSON in its body, {"type":int,"title","content","url"}; it is broadcast to the app as
 * "belnevia.intent.action.PUSH_MESSAGE" with the XmppMessage in extra "EXTRA_PUSH_MESSAGE".
 */
public class PushService extends Service {
	private static final String ACTION_PUSH_MESSAGE = "belnevia.intent.action.PUSH_MESSAGE";

	/**
	 * One worker thread runs connect calls one after another, so two start commands cannot build
	 * two connections at once.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	/**
	 * The field is volatile because connect writes it on the worker thread while onDestroy reads
	 * it on the main thread.
	 */
	private volatile XMPPConnection mConnection;
	/**
	 * This is the last configuration received. It is kept so that a start without the extra, such
	 * as a sticky restart with a null intent, reconnects with it.
	 */
	private Configurations mConfig;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a fresh binder that declares no methods of its own.
		return new ServiceBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only a start with EXTRA_MSG 1 and a non-null configuration replaces mConfig; any other
		// start retries with the configuration already kept.
		if (intent != null && intent.getIntExtra("EXTRA_MSG", 0) == 1) {
			Configurations config = (Configurations) intent.getParcelableExtra("EXTRA_CONFIGURATION");
			if (config != null) {
				mConfig = config;
			}
		}
		// The configuration is copied to a final local, so the queued task uses this start's
		// configuration even if a later start replaces mConfig.
		final Configurations config = mConfig;
		if (config != null) {
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					connect(config);
				}
			});
		}
		// START_STICKY has Android recreate the service after it is killed. The intent is then
		// null, which the check above allows.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts a connect already running and drops any queued ones before the
		// connection is closed.
		mWorker.shutdownNow();
		XMPPConnection connection = mConnection;
		// The field is cleared before disconnect, so connect never treats a connection being torn
		// down as reusable.
		mConnection = null;
		if (connection != null) {
			connection.disconnect();
		}
		super.onDestroy();
	}

	/** Runs on the worker thread; does nothing while a connection for the same server and user is up. */
	private void connect(Configurations config) {
		if (TextUtils.isEmpty(config.mXmppHost)) {
			L.d("PushService: no push host configured");
			return;
		}
		// A leading "@" is stripped, and a missing or empty domain falls back to the host. For
		// example, "@abc" becomes "abc", and null becomes mXmppHost.
		String domain = config.mXmppDomain == null ? "" : config.mXmppDomain;
		if (domain.startsWith("@")) {
			domain = domain.substring(1);
		}
		if (domain.length() == 0) {
			domain = config.mXmppHost;
		}
		String user = userName(config);
		XMPPConnection old = mConnection;
		// getUser gives the full id as user@domain/resource. Matching the prefix user + "@"
		// confirms the same account without comparing the domain or resource.
		if (old != null && old.isConnected() && old.isAuthenticated()
				&& config.mXmppHost.equals(old.getHost()) && config.mXmppPort == old.getPort()
				&& old.getUser() != null && old.getUser().startsWith(user + "@")) {
			return;
		}
		// Any other existing connection, even a working one for a different server or user, is
		// closed before a new one is built.
		if (old != null) {
			mConnection = null;
			old.disconnect();
		}
		ConnectionConfiguration cc = new ConnectionConfiguration(config.mXmppHost, config.mXmppPort, domain);
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// Smack's own reconnection handles drops after this method has built the session.
		cc.setReconnectionAllowed(true);
		cc.setSendPresence(true);
		XMPPConnection connection = new XMPPConnection(cc);
		try {
			connection.connect();
			// The listener is added before login, so no message delivered right after
			// authentication is missed. The type filter guarantees that the cast to Message holds.
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					onMessage((Message) packet);
				}
			}, new PacketTypeFilter(Message.class));
			String password = password(config, user);
			// There is exactly one retry: if the first login throws, the account is created with
			// the same credentials and login runs again. A second failure goes to the outer catch.
			try {
				connection.login(user, password, config.resource);
			} catch (XMPPException refused) {
				L.d("PushService: login refused, registering " + user);
				connection.getAccountManager().createAccount(user, password);
				connection.login(user, password, config.resource);
			}
			// The connection is published only after a successful login, so the reuse check never
			// sees a half-built one.
			mConnection = connection;
			L.d("PushService: connected as " + connection.getUser());
		} catch (Exception e) {
			L.d("PushService: connect failed: " + e);
			// Any failure closes the new connection. mConnection stays null until the next start
			// command tries again.
			connection.disconnect();
		}
	}

	private void onMessage(Message message) {
		// Messages without a body are ignored.
		String body = message.getBody();
		if (TextUtils.isEmpty(body)) {
			return;
		}
		XmppMessage xmppMessage;
		try {
			// A body that is not valid JSON throws from Gson and is logged and dropped. A body
			// Gson reads as no value returns null, which is handled below.
			xmppMessage = new Gson().fromJson(body, XmppMessage.class);
		} catch (RuntimeException e) {
			L.d("PushService: not a push message: " + body);
			return;
		}
		if (xmppMessage == null) {
			return;
		}
		Intent intent = new Intent(ACTION_PUSH_MESSAGE);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("EXTRA_PUSH_MESSAGE", xmppMessage);
		sendBroadcast(intent);
	}

	private String userName(Configurations config) {
		// The terminal id the app signs in with (its imei): the server pushes a user's notices to it.
		String device = BaseApplication.getInstance().getIMEI();
		// Without a product code the suffix is "push". For example, device "ABC123" with no code
		// gives "abc123_push" after lower-casing.
		String product = TextUtils.isEmpty(config.mProductCode) ? "push" : config.mProductCode;
		return (device + "_" + product).toLowerCase();
	}

	private static String password(Configurations config, String user) {
		// When no product secret is configured, the user name is used in its place.
		String secret = TextUtils.isEmpty(config.mProductSecret) ? user : config.mProductSecret;
		if (!config.mEnableMd5) {
			return secret;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(secret.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte is masked to 0..255 and printed as two lower-case hex digits, so the
				// 16-byte digest becomes 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If the digest cannot be computed, the plain secret is returned instead.
			return secret;
		}
	}
}
