/*
 * Stand-in servers (see StubServer): the app's XMPP server, as small as its two clients need (smack 3.1.0: the chat
 * service common.chat.chatService and the push service org.elderen.push.PushService). Plain sockets on loopback, on
 * the port of the app's push_port setting (res/values/core.xml). It speaks: the stream and its features, non-SASL
 * authentication (jabber:iq:auth; no SASL mechanism is offered, so smack takes that path), in-band registration
 * (jabber:iq:register, the push service's accounts), the roster request (empty), presence (online / offline, and
 * entering / leaving a circle's room "idCircle@circle.<domain>/<codeUser>", told to the others in the room), and it
 * routes <message/>: one-to-one chat between signed-in users (kept for the chat history path; held while the peer is
 * offline), groupchat to the occupants of a circle's room, and paper planes sent to "paperplane@<domain>"
 * (FriendsPlanes). It pushes by itself (push): a notification, as PushService reads it, to the push account that
 * PushService registered on the terminal a user signed in on ("<imei>_<product>", the imei of the sign-in).
 * App users sign in with their codeUser and the session key of their sign-in (/sns/login "key").
 */
package com.belnevia.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmppServer {

	/** The push_port of the app's setting when the setting file can't be read (run from elsewhere). */
	static final int DEFAULT_PORT = 15222;
	/** Stands for the domain of the session a held stanza goes to. */
	private static final String DOMAIN = "\u0000domain\u0000";

	private static final Map<Store, XmppServer> RUNNING = Collections.synchronizedMap(new WeakHashMap<Store, XmppServer>());

	final Store store;
	/** Paper planes thrown, passed on and caught. */
	final FriendsPlanes planes = new FriendsPlanes(this);
	/** Every one-to-one message, in the order received: the chat history path reads them. */
	private final List<JsonObject> chats = new ArrayList<JsonObject>();
	/** Messages for users that were offline, by codeUser. */
	private final Map<String, List<String>> offline = new HashMap<String, List<String>>();
	/** Accounts registered in-band (the push service's): name to password. */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** The terminals (imei, lower case) to the user signed in on each. */
	private final Map<String, String> terminals = new HashMap<String, String>();
	/** A circle's room: idCircle to the sessions in it. */
	private final Map<String, Set<Session>> rooms = new HashMap<String, Set<Session>>();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final AtomicInteger ids = new AtomicInteger();
	private final ServerSocket socket;

	private XmppServer(Store store, int port) {
		this.store = store;
		ServerSocket bound = null;
		try {
			bound = new ServerSocket();
			bound.setReuseAddress(true);
			bound.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		} catch (IOException e) {
			// Another stand-in holds the port (several test runs on one machine): chat is not served by this one.
			System.err.println("XMPP stand-in: port " + port + " not free (" + e.getMessage() + "), chat not served");
			bound = null;
		}
		socket = bound;
		if (socket != null) {
			Thread accept = new Thread(this::accept, "xmpp-accept-" + port);
			accept.setDaemon(true);
			accept.start();
		}
	}

	/** Starts the XMPP server of the store's users on the port of the app's push_port setting. */
	public static XmppServer start(Store store) {
		XmppServer server = new XmppServer(store, settingPort());
		RUNNING.put(store, server);
		return server;
	}

	/** The XMPP server that plays beside the HTTP paths of this store (the friends area's paths read it). */
	static XmppServer of(Store store) {
		return RUNNING.get(store);
	}

	public void stop() {
		RUNNING.remove(store);
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
		for (Session session : sessions) {
			session.close();
		}
	}

	/** push_port of res/values/core.xml (the app's setting), read from the working directory (the project). */
	static int settingPort() {
		Path core = Paths.get("src", "main", "res", "values", "core.xml");
		try {
			Matcher m = Pattern.compile("<integer name=\"push_port\">\\s*(\\d+)\\s*</integer>")
					.matcher(new String(Files.readAllBytes(core), StandardCharsets.UTF_8));
			if (m.find()) {
				return Integer.parseInt(m.group(1));
			}
		} catch (IOException e) {
			// not run from the project
		}
		return DEFAULT_PORT;
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Session session = new Session(socket.accept());
				sessions.add(session);
				Thread t = new Thread(session, "xmpp-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	// ---- what the HTTP paths and the planes ask

	/** The app users signed in and available now. */
	/** The users signed in to the XMPP server of this store, none when it does not run. */
	static Set<String> online(Store store) {
		XmppServer server = of(store);
		return server == null ? Collections.<String>emptySet() : server.online();
	}

	Set<String> online() {
		Set<String> codes = new LinkedHashSet<String>();
		for (Session s : sessions) {
			if (s.available && s.user != null && store.users.containsKey(s.user)) {
				codes.add(s.user);
			}
		}
		return codes;
	}

	/** The one-to-one messages between two users, oldest first. */
	synchronized List<JsonObject> chatsBetween(String a, String b) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : chats) {
			String from = m.get("codeSender").getAsString();
			String to = m.get("codeReceiver").getAsString();
			if ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a))) {
				list.add(m);
			}
		}
		return list;
	}

	/** Sends a message from a service of the domain ("paperplane") to a user, or holds it while the user is offline. */
	void notice(String service, String codeUser, JsonObject body) {
		deliver(codeUser, "<message type=\"normal\" id=\"s" + ids.incrementAndGet() + "\" from=\"" + esc(service)
				+ "@" + DOMAIN + "\"><body>" + esc(body.toString()) + "</body></message>");
	}

	/** A user signed in on the terminal of that imei: its push account gets the user's pushes. */
	static void signedIn(Store store, String imei, String codeUser) {
		XmppServer server = of(store);
		if (server != null && imei != null) {
			synchronized (server) {
				server.terminals.put(imei.toLowerCase(), codeUser);
			}
		}
	}

	/** A user signed out: no terminal gets the user's pushes. */
	static void signedOut(Store store, Store.User user) {
		XmppServer server = of(store);
		if (server != null && user != null) {
			synchronized (server) {
				server.terminals.values().removeIf(user.codeUser::equals);
			}
		}
	}

	/**
	 * Pushes a notification ({"type","title","content","url"}, the types of the app's Notifier) to the push accounts
	 * of the terminals the user is signed in on; nothing to the user who caused it.
	 */
	static void push(Store store, String codeUser, Store.User from, int type, String content, String url) {
		XmppServer server = of(store);
		if (server == null || codeUser.equals(from.codeUser)) {
			return;
		}
		JsonObject body = new JsonObject();
		body.addProperty("type", type);
		body.addProperty("title", "");
		body.addProperty("content", content);
		body.addProperty("url", url);
		List<String> to = new ArrayList<String>();
		synchronized (server) {
			for (Map.Entry<String, String> t : server.terminals.entrySet()) {
				for (String account : server.accounts.keySet()) {
					if (t.getValue().equals(codeUser) && account.startsWith(t.getKey() + "_")) {
						to.add(account);
					}
				}
			}
		}
		for (String account : to) {
			server.notice("push", account, body);
		}
	}

	/** A stanza for one session: addressed to it, in its domain. */
	private static String addressed(String stanza, Session s) {
		return stanza.replaceFirst("<message ", Matcher.quoteReplacement("<message to=\"" + esc(s.jid()) + "\" "))
				.replace(DOMAIN, esc(s.domain));
	}

	private synchronized void deliver(String codeUser, String stanza) {
		boolean sent = false;
		for (Session s : sessions) {
			if (s.available && codeUser.equals(s.user)) {
				s.send(addressed(stanza, s));
				sent = true;
			}
		}
		if (!sent && (store.users.containsKey(codeUser) || accounts.containsKey(codeUser))) {
			offline.computeIfAbsent(codeUser, k -> new ArrayList<String>()).add(stanza);
		}
	}

	private synchronized void flushOffline(Session s) {
		List<String> held = offline.remove(s.user);
		if (held != null) {
			for (String stanza : held) {
				s.send(addressed(stanza, s));
			}
		}
	}

	private synchronized boolean authenticate(String user, String password) {
		Store.User u = store.users.get(user);
		if (u != null) {
			return u.key != null && u.key.equals(password);
		}
		return password != null && password.equals(accounts.get(user));
	}

	private synchronized boolean register(String user, String password) {
		if (user == null || user.isEmpty() || password == null || store.users.containsKey(user)
				|| accounts.containsKey(user)) {
			return false;
		}
		accounts.put(user, password);
		return true;
	}

	private void chat(Session from, String peer, String text) {
		JsonObject body = json(text);
		if (body == null) {
			return;
		}
		chat(from.user, from.jid(), peer, body);
	}

	/** A one-to-one message that a user sends through an HTTP path (a greeting): kept and delivered as chat is. */
	void chat(String codeSender, String peer, JsonObject body) {
		chat(codeSender, codeSender + "@" + DOMAIN, peer, body);
	}

	private void chat(String codeSender, String fromJid, String peer, JsonObject body) {
		body.addProperty("codeSender", codeSender);
		body.addProperty("codeReceiver", peer);
		synchronized (this) {
			chats.add(body);
		}
		deliver(peer, "<message type=\"chat\" id=\"c" + ids.incrementAndGet() + "\" from=\"" + esc(fromJid)
				+ "\"><body>" + esc(body.toString()) + "</body></message>");
	}

	/** Enters or leaves a circle's room; the others in it get the member's presence from the room, as in a chat room. */
	private void enterRoom(Session s, String idCircle, boolean enter) {
		List<Session> others;
		synchronized (rooms) {
			Set<Session> room = rooms.computeIfAbsent(idCircle, k -> new LinkedHashSet<Session>());
			if (enter ? !room.add(s) : !room.remove(s)) {
				return;
			}
			others = new ArrayList<Session>(room);
		}
		others.remove(s);
		String from = idCircle + "@circle." + s.domain + "/" + s.user;
		for (Session o : others) {
			o.send("<presence from=\"" + esc(from) + "\" to=\"" + esc(o.jid()) + "\"" + (enter ? "/>" : " type=\"unavailable\"/>"));
		}
	}

	private void groupchat(Session from, String idCircle, String domain, String text) {
		JsonObject body = json(text);
		if (body == null) {
			return;
		}
		body.addProperty("codeSender", from.user);
		body.addProperty("idCircle", idCircle);
		List<Session> occupants;
		synchronized (rooms) {
			occupants = new ArrayList<Session>(rooms.getOrDefault(idCircle, Collections.<Session>emptySet()));
		}
		String room = idCircle + "@circle." + domain;
		for (Session s : occupants) {
			s.send("<message type=\"groupchat\" id=\"g" + ids.incrementAndGet() + "\" from=\"" + esc(room + "/" + from.user)
					+ "\" to=\"" + esc(s.jid()) + "\"><body>" + esc(body.toString()) + "</body></message>");
		}
	}

	private static JsonObject json(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String esc(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': b.append("&amp;"); break;
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&apos;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}

	static String unesc(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				b.append(c);
				continue;
			}
			String ref = s.substring(i + 1, semi);
			if (ref.equals("amp")) {
				b.append('&');
			} else if (ref.equals("lt")) {
				b.append('<');
			} else if (ref.equals("gt")) {
				b.append('>');
			} else if (ref.equals("quot")) {
				b.append('"');
			} else if (ref.equals("apos")) {
				b.append('\'');
			} else if (ref.startsWith("#x")) {
				b.appendCodePoint(Integer.parseInt(ref.substring(2), 16));
			} else if (ref.startsWith("#")) {
				b.appendCodePoint(Integer.parseInt(ref.substring(1)));
			} else {
				b.append(c);
				continue;
			}
			i = semi;
		}
		return b.toString();
	}

	/** One element of a stanza, read whole. */
	static final class Node {
		final String name;
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<Node> children = new ArrayList<Node>();
		final StringBuilder text = new StringBuilder();

		Node(String name) {
			this.name = name;
		}

		Node child(String name) {
			for (Node n : children) {
				if (n.name.equals(name)) {
					return n;
				}
			}
			return null;
		}

		String childText(String name) {
			Node n = child(name);
			return n == null ? null : n.text.toString();
		}
	}

	private static final Pattern ATTR = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

	/** One client's stream. */
	final class Session implements Runnable {
		private final Socket socket;
		private Writer out;
		private String domain;
		volatile String user;
		private String resource;
		volatile boolean available;

		Session(Socket socket) {
			this.socket = socket;
		}

		String jid() {
			return user + "@" + domain + "/" + resource;
		}

		@Override
		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				read(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
			} catch (IOException e) {
				// the client went away
			} finally {
				close();
			}
		}

		/** Reads the stream: each top-level element (a stanza) is handled when it is complete. */
		private void read(Reader in) throws IOException {
			Deque<Node> open = new ArrayDeque<Node>();
			StringBuilder text = new StringBuilder();
			for (int c; (c = in.read()) != -1;) {
				if (c != '<') {
					text.append((char) c);
					continue;
				}
				if (!open.isEmpty()) {
					open.peek().text.append(unesc(text.toString()));
				}
				text.setLength(0);
				String tag = tag(in);
				if (tag == null) {
					return;
				}
				if (tag.startsWith("?") || tag.startsWith("!")) {
					continue;
				}
				if (tag.startsWith("/")) {
					if (open.isEmpty()) {
						// </stream:stream>
						send("</stream:stream>");
						return;
					}
					Node done = open.pop();
					if (open.isEmpty()) {
						handle(done);
					}
					continue;
				}
				boolean empty = tag.endsWith("/");
				Node node = element(empty ? tag.substring(0, tag.length() - 1) : tag);
				if (node.name.equals("stream:stream")) {
					openStream(node);
					continue;
				}
				if (!open.isEmpty()) {
					open.peek().children.add(node);
				}
				if (!empty) {
					open.push(node);
				} else if (open.isEmpty()) {
					handle(node);
				}
			}
		}

		private String tag(Reader in) throws IOException {
			StringBuilder b = new StringBuilder();
			char quote = 0;
			for (int c; (c = in.read()) != -1;) {
				if (quote == 0 && c == '>') {
					return b.toString().trim();
				}
				if (c == '"' || c == '\'') {
					quote = quote == 0 ? (char) c : (quote == c ? 0 : quote);
				}
				b.append((char) c);
			}
			return null;
		}

		private Node element(String tag) {
			int end = 0;
			while (end < tag.length() && !Character.isWhitespace(tag.charAt(end))) {
				end++;
			}
			Node node = new Node(tag.substring(0, end));
			Matcher m = ATTR.matcher(tag.substring(end));
			while (m.find()) {
				node.attrs.put(m.group(1), unesc(m.group(2) != null ? m.group(2) : m.group(3)));
			}
			return node;
		}

		private void openStream(Node stream) {
			domain = stream.attrs.getOrDefault("to", "localhost");
			send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\""
					+ " xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"" + esc(domain) + "\" id=\"x"
					+ ids.incrementAndGet() + "\" version=\"1.0\"><stream:features>"
					+ "<auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
					+ "<register xmlns=\"http://jabber.org/features/iq-register\"/></stream:features>");
		}

		private void handle(Node stanza) {
			if (stanza.name.equals("iq")) {
				iq(stanza);
			} else if (stanza.name.equals("presence")) {
				presence(stanza);
			} else if (stanza.name.equals("message")) {
				message(stanza);
			}
		}

		private void iq(Node iq) {
			String id = iq.attrs.getOrDefault("id", "");
			String type = iq.attrs.getOrDefault("type", "");
			if (!type.equals("get") && !type.equals("set")) {
				return;
			}
			Node query = iq.children.isEmpty() ? null : iq.children.get(0);
			String ns = query == null ? "" : query.attrs.getOrDefault("xmlns", "");
			if (ns.equals("jabber:iq:auth") && type.equals("get")) {
				String name = query.childText("username");
				result(id, "<query xmlns=\"jabber:iq:auth\"><username>" + esc(name == null ? "" : name)
						+ "</username><password/><resource/></query>");
			} else if (ns.equals("jabber:iq:auth")) {
				String name = query.childText("username");
				String res = query.childText("resource");
				if (name == null || res == null || res.isEmpty() || !authenticate(name, query.childText("password"))) {
					error(id, "401", "auth", "not-authorized");
					return;
				}
				user = name;
				resource = res;
				send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(jid()) + "\"/>");
			} else if (ns.equals("jabber:iq:register") && type.equals("get")) {
				result(id, "<query xmlns=\"jabber:iq:register\"><instructions>Choose a user name and password.</instructions>"
						+ "<username/><password/></query>");
			} else if (ns.equals("jabber:iq:register")) {
				if (register(query.childText("username"), query.childText("password"))) {
					result(id, null);
				} else {
					error(id, "409", "cancel", "conflict");
				}
			} else if (user == null) {
				error(id, "401", "auth", "not-authorized");
			} else if (ns.equals("jabber:iq:roster") && type.equals("get")) {
				result(id, "<query xmlns=\"jabber:iq:roster\"/>");
			} else {
				error(id, "503", "cancel", "service-unavailable");
			}
		}

		private void result(String id, String child) {
			send("<iq type=\"result\" id=\"" + esc(id) + "\"" + (child == null ? "/>" : ">" + child + "</iq>"));
		}

		private void error(String id, String code, String type, String condition) {
			send("<iq type=\"error\" id=\"" + esc(id) + "\"><error code=\"" + code + "\" type=\"" + type + "\"><"
					+ condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
		}

		private void presence(Node presence) {
			if (user == null) {
				return;
			}
			boolean unavailable = "unavailable".equals(presence.attrs.get("type"));
			String to = presence.attrs.get("to");
			if (to == null) {
				available = !unavailable;
				if (available) {
					flushOffline(this);
				}
				return;
			}
			String bare = to.contains("/") ? to.substring(0, to.indexOf('/')) : to;
			int at = bare.indexOf('@');
			if (at > 0 && bare.substring(at + 1).equals("circle." + domain)) {
				enterRoom(this, bare.substring(0, at), !unavailable);
			}
		}

		private void message(Node message) {
			String to = message.attrs.get("to");
			String body = message.childText("body");
			if (user == null || to == null || body == null) {
				return;
			}
			String bare = to.contains("/") ? to.substring(0, to.indexOf('/')) : to;
			int at = bare.indexOf('@');
			if (at <= 0) {
				return;
			}
			String node = bare.substring(0, at);
			String host = bare.substring(at + 1);
			String type = message.attrs.getOrDefault("type", "normal");
			if (type.equals("groupchat") && host.equals("circle." + domain)) {
				groupchat(this, node, domain, body);
			} else if (node.equals("paperplane") && host.equals(domain)) {
				JsonObject plane = json(body);
				if (plane != null) {
					planes.fly(user, plane);
				}
			} else if (type.equals("chat") && host.equals(domain)) {
				chat(this, node, body);
			}
		}

		synchronized void send(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			available = false;
			sessions.remove(this);
			synchronized (rooms) {
				for (Set<Session> room : rooms.values()) {
					room.remove(this);
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}
}
