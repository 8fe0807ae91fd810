/* Stand-in servers (see StubServer): the sports system of the running sub-app, reached through the social host. */
package com.belnevia.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** /sid/runningService/vid/...: a card number and password (data.json running) give a token; it reads the count. */
class RunningArea extends Area {

	/** Token to card number. */
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();

	RunningArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
		server.on("/sid/runningService/vid/login", this::login);
		server.on("/sid/runningService/vid/getRunningNum", r -> String.valueOf(runner(r).get("count").getAsInt()));
		server.on("/sid/runningService/vid/getShareImage", this::shareImage);
	}

	private JsonObject account(String account) {
		for (JsonElement a : store.data.getAsJsonArray("running")) {
			if (a.getAsJsonObject().get("account").getAsString().equals(account)) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	private synchronized Object login(Request r) throws StubServer.Fail {
		JsonObject account = account(r.param("account") == null ? "" : r.param("account").trim());
		if (account == null || !account.get("password").getAsString().equals(r.param("password"))) {
			throw new StubServer.Fail("0", "Account Error");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, account.get("account").getAsString());
		return token;
	}

	private synchronized JsonObject runner(Request r) throws StubServer.Fail {
		String account = tokens.get(r.param("token"));
		if (account == null) {
			throw new StubServer.Fail("0", "请重新登录");
		}
		return account(account);
	}

	/** The picture to share a count with: the share card of that count (not served as an image here). */
	private Object shareImage(Request r) throws StubServer.Fail {
		JsonObject reply = new JsonObject();
		reply.addProperty("shareImage", r.base + "/sid/runningService/vid/shareCard?count=" + required(r, "count"));
		return reply;
	}
}
