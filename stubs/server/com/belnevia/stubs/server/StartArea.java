/* Stand-in servers (see StubServer): the paths of the app's start area (splash, sign-in, sign-up, home, version). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class StartArea extends Area {

	/** Terminals (imei) that have reported themselves, and the ones a user signed up on. */
	private final Set<String> terminals = new HashSet<String>();
	private final Set<String> userTerminals = new HashSet<String>();
	/** Platform user id to the codeUser bound to it. */
	private final Map<String, String> bound = new LinkedHashMap<String, String>();

	StartArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
		server.on("/sid/snsSplashService/vid/getLatestSplash", r -> store.data.get("splash"));
		server.on("/statistic/regTerminal/", this::regTerminal);
		server.on("/statistic/sysAccess/", r -> null);
		server.on("/sns/login", this::login);
		server.on("/sns/logout", r -> {
			store.endSession(r);
			return null;
		});
		server.on("/sid/findPersonService/vid/userInfo", r -> userInfo(user(required(r, "codeUser"))));
		server.on("/sid/registerTokenService/vid/snsUserRegister", this::signUp);
		server.on("/sid/registerTokenService/vid/getDepartment", r -> store.data.get("departments"));
		server.on("/sid/registerTokenService/vid/saveUserInfo", this::saveUserInfo);
		server.on("/file/sid/", this::upload);
		server.on("/sid/resetPassWordService/vid/getPassWord", this::resetPassword);
		server.on("/sid/friendService/vid/recommendPerson", this::recommend);
		server.on("/sid/friendService/vid/attention", this::follow);
		server.on("/sid/seuHomeService/vid/index", r -> store.data.get("home"));
		server.on("/sid/seuHomeService/vid/hitShortcut", r -> null);
		server.on("/sid/seuHomeService/vid/hitPoster", r -> null);
		server.on("/checkVersion/versionNum/", r -> store.data.get("version"));
		server.on("/platform/oIdentityService.getSimpleUser", r -> platformUser(r));
		server.on("/platform/oIdentityService.logout", r -> null);
		server.on("/sns/smcp/isBound", this::isBound);
		server.on("/sns/smcp/login", this::bindPlatform);
		server.on("/shop/oIdentityService.login", this::shopLogin);
		server.on("/shop/oIdentityService.logout", r -> null);
	}

	private Object regTerminal(Request r) {
		String imei = r.param("imei");
		terminals.add(imei);
		JsonObject reply = new JsonObject();
		reply.addProperty("isTermReg", "1");
		reply.addProperty("isUserReg", userTerminals.contains(imei) ? "1" : "0");
		return reply;
	}

	/** Sign in with mail and password, or (type auto) with the token of an earlier sign-in. */
	private Object login(Request r) throws StubServer.Fail {
		Store.User user = store.userByMail(r.param("name"));
		boolean byPassword = user != null && user.password.equals(r.param("password"));
		boolean byToken = user != null && "auto".equals(r.param("type")) && user.token.equals(r.param("token"));
		if (!byPassword && !byToken) {
			throw new StubServer.Fail("0", "用户名或密码错误");
		}
		return signIn(r, user);
	}

	private Object signIn(Request r, Store.User user) {
		store.startSession(r, user);
		JsonObject reply = new JsonObject();
		reply.addProperty("token", user.token);
		reply.addProperty("codeUser", user.codeUser);
		reply.addProperty("key", user.key);
		return reply;
	}

	private Object signUp(Request r) throws StubServer.Fail {
		Store.User user = store.register(required(r, "mail"), required(r, "password"));
		user.schoolYear = r.param("schoolYear");
		user.codeSchool = r.param("codeSchool");
		user.codeDepartment = r.param("codeDepartment");
		for (JsonElement d : store.data.getAsJsonArray("departments")) {
			if (d.getAsJsonObject().get("codeDepartment").getAsString().equals(user.codeDepartment)) {
				user.nameDepartment = d.getAsJsonObject().get("nameDepartment").getAsString();
			}
		}
		userTerminals.add(r.param("imei"));
		return signIn(r, user);
	}

	private Object saveUserInfo(Request r) throws StubServer.Fail {
		Store.User user = store.signedIn(r);
		user.nameUser = required(r, "nameUser");
		user.codeSex = r.param("codeSex");
		String fileId = r.param("fileId");
		if (fileId != null && store.uploads.containsKey(fileId)) {
			user.iconUser = r.base + "/file/get/" + fileId;
		}
		return null;
	}

	/** An upload (multipart field img): kept, and answered with its id and where it is served. */
	private Object upload(Request r) throws StubServer.Fail {
		byte[] img = r.files.get("img");
		if (img == null) {
			throw new StubServer.Fail("0", "img is required");
		}
		String id = store.nextId();
		store.uploads.put(id, img);
		JsonObject file = new JsonObject();
		file.addProperty("fileId", id);
		file.addProperty("filePath", r.base + "/file/get/" + id);
		JsonArray reply = new JsonArray();
		reply.add(file);
		return reply;
	}

	private Object resetPassword(Request r) throws StubServer.Fail {
		if (store.userByMail(required(r, "mail")) == null) {
			throw new StubServer.Fail("0", "该邮箱尚未注册");
		}
		return new StubServer.Said("密码已发送到您的邮箱", null);
	}

	private Object recommend(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonArray list = new JsonArray();
		for (Store.User user : store.allUsers()) {
			if (!user.codeUser.equals(me.codeUser)) {
				JsonObject item = new JsonObject();
				item.addProperty("codeUser", user.codeUser);
				item.addProperty("nameUser", user.nameUser);
				item.addProperty("codeSex", user.codeSex);
				item.addProperty("iconUser", user.iconUser);
				list.add(item);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	private Object follow(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Set<String> followed = store.following.computeIfAbsent(me.codeUser, k -> new LinkedHashSet<String>());
		for (String code : required(r, "codeUsers").split(",")) {
			if ("1".equals(r.param("action"))) {
				followed.add(code.trim());
			} else {
				followed.remove(code.trim());
			}
		}
		return new StubServer.Said("关注成功", null);
	}

	private Store.User user(String codeUser) throws StubServer.Fail {
		Store.User user = store.users.get(codeUser);
		if (user == null) {
			throw new StubServer.Fail("0", "用户不存在");
		}
		return user;
	}

	static JsonObject userInfo(Store.User user) {
		JsonObject reply = new JsonObject();
		reply.addProperty("codeUser", user.codeUser);
		reply.addProperty("nameUser", user.nameUser);
		reply.addProperty("iconUser", user.iconUser);
		reply.addProperty("codeSex", user.codeSex);
		reply.addProperty("nameSchool", "");
		reply.addProperty("nameDepartment", user.nameDepartment);
		reply.addProperty("userCertifyUrl", "");
		return reply;
	}

	/** The platform's account of a platform token (data.json platformUsers), or a refusal. */
	private JsonObject platformUser(Request r) throws StubServer.Fail {
		for (JsonElement u : store.data.getAsJsonArray("platformUsers")) {
			if (u.getAsJsonObject().get("token").getAsString().equals(r.token)) {
				JsonObject user = u.getAsJsonObject().deepCopy();
				user.remove("token");
				return user;
			}
		}
		throw new StubServer.Fail("202", "token invalid");
	}

	private Object isBound(Request r) throws StubServer.Fail {
		String code = bound.get(required(r, "uid"));
		JsonObject reply = code == null ? new JsonObject() : (JsonObject) signIn(r, store.users.get(code));
		reply.addProperty("isBound", code == null ? "0" : "1");
		return reply;
	}

	/** Binds a platform account to a new or existing account of the app (mail and password). */
	private Object bindPlatform(Request r) throws StubServer.Fail {
		String mail = required(r, "email");
		Store.User user = store.userByMail(mail);
		if (user == null) {
			user = store.register(mail, required(r, "password"));
			user.nameUser = r.param("nickname");
		} else if (!user.password.equals(r.param("password"))) {
			throw new StubServer.Fail("0", "用户名或密码错误");
		}
		bound.put(required(r, "uid"), user.codeUser);
		return signIn(r, user);
	}

	/** The shop's single sign-on: the credential is the social session (idSession); the reply is a token. */
	private Object shopLogin(Request r) throws StubServer.Fail {
		JsonObject credential = r.json == null ? null : r.json.getAsJsonObject("credential");
		Store.User user = credential == null ? null : store.userOfSession(credential.get("value").getAsString());
		if (user == null) {
			throw new StubServer.Fail("202", "请先登录");
		}
		return store.startServiceSession(user);
	}
}
