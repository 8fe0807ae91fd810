/*
 * Stand-in for the app's servers, which can't be had here: one small program that answers every path the app
 * calls, doing the work on in-memory state. It plays the social backend (/sns/..., /sid/...Service/vid/...,
 * /statistic/..., /file/..., /checkVersion/...), the tool host (/tool/...), the shop and platform backends
 * (/shop/oXxxService?_m=..., /platform/oXxxService?_m=...) and the school data server (/UCServer/...), on the
 * address of the app's server setting (res/values/core.xml). Data that no screen of the app creates comes from
 * data.json beside this file. Each area of the app registers its paths in a class of its own (see Area).
 * Run: mvn -B test-compile exec:java (README).
 */
package com.belnevia.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {

	/** The port of the app's server setting (res/values/core.xml, server_base_url). */
	public static final int PORT = 18080;

	static final Gson GSON = new Gson();

	/** A path's handler: returns the reply's data (any object Gson writes), or throws Fail. */
	public interface Handler {
		Object handle(Request request) throws Fail;
	}

	/** A reply of state ok that carries a message for the app to show. */
	public static class Said {
		final String msg;
		final Object data;

		public Said(String msg, Object data) {
			this.msg = msg;
			this.data = data;
		}
	}

	/** A reply sent as it is, with no envelope (the school data server's pages answer plain JSON). */
	public static class Raw {
		final String body;

		public Raw(String body) {
			this.body = body;
		}
	}

	/** A reply sent as it is, of its own type: a page the app shows in a web view, a file it downloads. */
	public static class Content {
		final String type;
		final byte[] body;

		public Content(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** A reply with another state: the app shows msg; data says more where a screen reads it. */
	public static class Fail extends Exception {
		final String state;
		final Object data;

		public Fail(String state, String msg) {
			this(state, msg, null);
		}

		public Fail(String state, String msg, Object data) {
			super(msg);
			this.state = state;
			this.data = data;
		}
	}

	private final HttpServer http;
	/** The XMPP server (chat, circle chat, paper planes, push) on the app's push_port. */
	private XmppServer xmpp;
	private final Map<String, Handler> routes = new TreeMap<String, Handler>();
	/** The state every area shares: users and their sessions, uploads, the data file. */
	public final Store store;

	private StubServer(int port) throws IOException {
		store = new Store(loadData());
		for (Area area : Area.all(store)) {
			area.register(this);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		http.start();
	}

	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		server.xmpp = XmppServer.start(server.store);
		return server;
	}

	public void stop() {
		xmpp.stop();
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/**
	 * Registers a handler. key: a social path ("/sns/login"), matched exactly or, when it ends with "/", as a
	 * prefix (longest wins); or a service method "/shop/oIdentityService.login" for "/shop/oIdentityService?_m=login".
	 */
	public void on(String key, Handler handler) {
		routes.put(key, handler);
	}

	private Handler route(String path, String method) {
		if (method != null) {
			return routes.get(path + "." + method);
		}
		Handler exact = routes.get(path);
		if (exact != null) {
			return exact;
		}
		String best = null;
		for (String key : routes.keySet()) {
			if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return best == null ? null : routes.get(best);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Request request = Request.read(exchange);
			String method = request.query.get("_m");
			boolean service = method != null;
			Handler handler = route(request.path, method);
			String body;
			if (request.path.startsWith("/file/get/") && store.uploads.containsKey(request.path.substring(10))) {
				send(exchange, "application/octet-stream", store.uploads.get(request.path.substring(10)));
				return;
			}
			if (handler == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			try {
				Object data = handler.handle(request);
				if (data instanceof Raw) {
					send(exchange, "application/json; charset=UTF-8", ((Raw) data).body.getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (data instanceof Content) {
					send(exchange, ((Content) data).type, ((Content) data).body);
					return;
				}
				String msg = data instanceof Said ? ((Said) data).msg : "";
				data = data instanceof Said ? ((Said) data).data : data;
				body = envelope(service, service ? "0" : "1", msg, data);
			} catch (Fail fail) {
				body = envelope(service, fail.state, fail.getMessage(), fail.data);
			}
			for (String cookie : request.setCookies) {
				exchange.getResponseHeaders().add("Set-Cookie", cookie);
			}
			send(exchange, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The reply envelope as JsonParams reads it: social {status,state,msg,data}; services {code,ret,msg}. status "1":
	 * the server answered (screens show msg by it, as LiveVoteFragment does); state: what came of the request.
	 */
	static String envelope(boolean service, String state, String msg, Object data) {
		JsonObject reply = new JsonObject();
		JsonElement json = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
		if (service) {
			reply.addProperty("code", state);
			reply.add("ret", json);
		} else {
			reply.addProperty("status", "1");
			reply.addProperty("state", state);
			reply.add("data", json);
		}
		reply.addProperty("msg", msg);
		return reply.toString();
	}

	private static JsonObject loadData() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/data.json")) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		StubServer server = start(port);
		System.out.println("stand-in servers on http://127.0.0.1:" + server.port() + "/ (Ctrl-C stops)");
		Thread.currentThread().join();
	}
}
