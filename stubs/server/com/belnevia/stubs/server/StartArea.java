/* Stand-in servers (see StubServer): the paths of the app's start area (splash, sign-in, sign-up, home, version). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StartArea extends Area {

	/** Terminals (imei) that have reported themselves, and the ones a user signed up on. */
	private final Set<String> terminals = new HashSet<String>();
	private final Set<String> userTerminals = new HashSet<String>();
	/** codeUser to the home shortcuts that user has opened since they were marked new. */
	private final Map<String, Set<String>> seenShortcuts = new LinkedHashMap<String, Set<String>>();
	/** Home shortcut and poster id to the times they were opened. */
	private final Map<String, Integer> shortcutHits = new LinkedHashMap<String, Integer>();
	private final Map<String, Integer> posterHits = new LinkedHashMap<String, Integer>();
	/** The system notices each terminal has been given: idNotice/imei. */
	private final Set<String> noticed = new HashSet<String>();
	/** codeUser to the day that user last got the daily visit points. */
	private final Map<String, LocalDate> scoredOn = new LinkedHashMap<String, LocalDate>();
	/** Notices per page of the notice list. */
	static final int NOTICE_PAGE = 10;

	StartArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
		server.on("/sid/snsSplashService/vid/getLatestSplash", r -> {
			JsonObject splash = store.data.getAsJsonObject("splash").deepCopy();
			splash.addProperty("path", address(r, splash.get("path").getAsString()));
			return splash;
		});
		server.on("/files/", this::file);
		server.on("/statistic/regTerminal/", this::regTerminal);
		server.on("/statistic/sysAccess/", r -> null);
		server.on("/sns/login", this::login);
		server.on("/sns/logout", r -> {
			XmppServer.signedOut(store, store.userOfSession(r.cookies.get("idSession")));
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
		server.on("/sid/seuHomeService/vid/index", this::home);
		server.on("/sid/seuHomeService/vid/hitShortcut", this::hitShortcut);
		server.on("/sid/seuHomeService/vid/hitPoster", r -> hit(posterHits, required(r, "id")));
		server.on("/checkVersion/versionNum/", this::checkVersion);
		server.on("/sid/sysNoticeService/vid/getSysNotice", this::sysNotice);
		server.on("/sid/njauYouthService/vid/index", this::oldHome);
		server.on("/sid/feedService/vid/score", this::dailyScore);
		server.on("/sid/imageViewService/vid/getImageList", this::imageList);
		server.on("/tool/sid/noticeService/vid/noticeList", this::notices);
		server.on("/tool/sid/noticeService/vid/noticeInfo", this::notice);
		server.on("/platform/oIdentityService.getSimpleUser", r -> platformUser(r));
		server.on("/platform/oIdentityService.logout", r -> null);
		server.on("/sns/smcp/isBound", this::isBound);
		server.on("/sns/smcp/login", this::bindPlatform);
		server.on("/shop/oIdentityService.login", this::shopLogin);
		server.on("/shop/oIdentityService.logout", r -> {
			store.endServiceSession(r);
			return null;
		});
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
		XmppServer.signedIn(store, r.param("imei"), user.codeUser);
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

	/** An upload (multipart field img): kept, and answered with its id and where it is served (a query, so the "&w=..&h=.." that the chat screens add keeps it valid). */
	private Object upload(Request r) throws StubServer.Fail {
		byte[] img = r.files.get("img");
		if (img == null) {
			throw new StubServer.Fail("0", "img is required");
		}
		String id = store.nextId();
		store.uploads.put(id, img);
		JsonObject file = new JsonObject();
		file.addProperty("fileId", id);
		file.addProperty("filePath", r.base + "/file/get/" + id + "?");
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
				if (followed.add(code.trim())) {
					XmppServer.push(store, code.trim(), me, 206, me.nameUser + "关注了你", me.codeUser);
				}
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
				user.remove("codeUser");
				return user;
			}
		}
		throw new StubServer.Fail("202", "token invalid");
	}

	private Object isBound(Request r) throws StubServer.Fail {
		JsonObject platform = platformAccount(store, required(r, "uid"));
		String code = platform.has("codeUser") ? platform.get("codeUser").getAsString() : null;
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
		platformAccount(store, required(r, "uid")).addProperty("codeUser", user.codeUser);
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

	/** The home screen (data.json home): a shortcut marked new shows new until the signed-in user has opened it. */
	private Object home(Request r) {
		JsonObject home = store.data.getAsJsonObject("home").deepCopy();
		Store.User user = store.userOfSession(r.cookies.get("idSession"));
		Set<String> seen = user == null ? null : seenShortcuts.get(user.codeUser);
		for (JsonElement s : home.getAsJsonArray("shortCuts")) {
			JsonObject shortcut = s.getAsJsonObject();
			if (seen != null && seen.contains(shortcut.get("id").getAsString())) {
				shortcut.addProperty("newMessage", "0");
			}
		}
		return home;
	}

	private Object hitShortcut(Request r) throws StubServer.Fail {
		String id = required(r, "id");
		Store.User user = store.userOfSession(r.cookies.get("idSession"));
		if (user != null) {
			seenShortcuts.computeIfAbsent(user.codeUser, k -> new HashSet<String>()).add(id);
		}
		return hit(shortcutHits, id);
	}

	private synchronized Object hit(Map<String, Integer> hits, String id) {
		hits.merge(id, 1, Integer::sum);
		return null;
	}

	/**
	 * The version check: the path ends with the app's version number. upgradeType 0 = up to date, 1 = a newer
	 * version (data.json version), 2 = older than the version that must be installed (minimumVersion).
	 */
	private Object checkVersion(Request r) {
		String asked = r.path.substring(r.path.lastIndexOf('/') + 1);
		JsonObject latest = store.data.getAsJsonObject("version");
		String type = compareVersions(asked, latest.get("minimumVersion").getAsString()) < 0 ? "2"
				: compareVersions(asked, latest.get("versionName").getAsString()) < 0 ? "1" : "0";
		JsonObject reply = new JsonObject();
		reply.addProperty("upgradeType", type);
		for (String key : new String[] { "versionName", "apkSize", "upgradeURI", "upgradeDesc" }) {
			reply.add(key, latest.get(key));
		}
		reply.addProperty("upgradeURI", address(r, latest.get("upgradeURI").getAsString()));
		return reply;
	}

	/** The system notice (data.json sysNotice), given once to each terminal (imei); after that an empty reply. */
	private synchronized Object sysNotice(Request r) throws StubServer.Fail {
		JsonObject notice = store.data.getAsJsonObject("sysNotice");
		return noticed.add(notice.get("idNotice").getAsString() + "/" + required(r, "imei")) ? notice : new JsonObject();
	}

	/** A path of data.json (the splash image, the update package) as an address on the server asked. */
	private static String address(Request r, String path) {
		return path.startsWith("/") ? r.base + path : path;
	}

	/** The files data.json names, from the folder files/ beside it: the splash image and the update package. */
	private Object file(Request r) throws StubServer.Fail {
		try (InputStream in = StartArea.class.getResourceAsStream(r.path)) {
			if (in == null) {
				throw new StubServer.Fail("0", "文件不存在");
			}
			String type = r.path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
			return new StubServer.Content(type, in.readAllBytes());
		} catch (IOException e) {
			throw new StubServer.Fail("0", "文件不存在");
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	/**
	 * A platform account (data.json platformUsers, by id); binding it stores the app account's codeUser on it, in
	 * this server's copy of the data.
	 */
	static JsonObject platformAccount(Store store, String uid) throws StubServer.Fail {
		for (JsonElement u : store.data.getAsJsonArray("platformUsers")) {
			if (u.getAsJsonObject().get("id").getAsString().equals(uid)) {
				return u.getAsJsonObject();
			}
		}
		throw new StubServer.Fail("0", "平台用户不存在");
	}

	/**
	 * The school platform part of the reply of /sid/postService/vid/boundList (PostsArea answers that path, with
	 * the share accounts; BoundListService reads this part): smcp 1 with smcpInfo.idsNo of the platform account
	 * bound to the user, else smcp 0 and an empty smcpInfo.
	 */
	static void addPlatformBinding(Store store, Store.User me, JsonObject reply) {
		JsonObject info = new JsonObject();
		for (JsonElement u : store.data.getAsJsonArray("platformUsers")) {
			JsonObject account = u.getAsJsonObject();
			if (account.has("codeUser") && account.get("codeUser").getAsString().equals(me.codeUser)) {
				info.add("idsNo", account.get("idsNo"));
			}
		}
		reply.addProperty("smcp", info.has("idsNo") ? "1" : "0");
		reply.add("smcpInfo", info);
	}

	/**
	 * School notices (data.json notices, tool host), newest first, NOTICE_PAGE a page: pageType pre gives the
	 * newest page, pageType more the page older than timestamp.
	 */
	private Object notices(Request r) throws StubServer.Fail {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement n : store.data.getAsJsonArray("notices")) {
			all.add(n.getAsJsonObject());
		}
		all.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
		boolean more = "more".equals(r.param("pageType"));
		long before = more ? Long.parseLong(required(r, "timestamp")) : Long.MAX_VALUE;
		JsonArray list = new JsonArray();
		for (JsonObject n : all) {
			if (n.get("timestamp").getAsLong() < before && list.size() < NOTICE_PAGE) {
				JsonObject item = new JsonObject();
				for (String key : new String[] { "idNotice", "title", "desc", "source", "timestamp" }) {
					item.add(key, n.get(key));
				}
				list.add(item);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	private Object notice(Request r) throws StubServer.Fail {
		String id = required(r, "idNotice");
		for (JsonElement n : store.data.getAsJsonArray("notices")) {
			if (n.getAsJsonObject().get("idNotice").getAsString().equals(id)) {
				return n;
			}
		}
		throw new StubServer.Fail("0", "通知不存在");
	}

	/**
	 * The old home (data.json oldHome posterList), with the titles of the newest activity, album and subject
	 * (data.json activities, albums, subjects).
	 */
	private Object oldHome(Request r) {
		JsonObject reply = new JsonObject();
		reply.add("posterList", store.data.getAsJsonObject("oldHome").get("posterList"));
		reply.addProperty("latestActivity", newest("activities", "timeCreateShow", "titleActivity"));
		reply.addProperty("latestAlbum", newest("albums", "timeCreate", "titleAlbum"));
		reply.addProperty("latestSubject", newest("subjects", "timeCreate", "titleSubject"));
		return reply;
	}

	private String newest(String key, String time, String title) {
		JsonObject found = null;
		JsonArray all = store.data.has(key) ? store.data.getAsJsonArray(key) : new JsonArray();
		for (JsonElement e : all) {
			JsonObject item = e.getAsJsonObject();
			if (found == null || (item.has(time) && found.has(time)
					&& item.get(time).getAsString().compareTo(found.get(time).getAsString()) > 0)) {
				found = item;
			}
		}
		return found == null || !found.has(title) ? "" : found.get(title).getAsString();
	}

	/**
	 * The daily visit points: the signed-in user's first call of the day gets data.json dailyScore (pointState
	 * "text@text" around the point), added to the user's points; later calls that day get an empty pointState.
	 */
	private synchronized Object dailyScore(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonObject reply = new JsonObject();
		LocalDate today = LocalDate.now();
		if (today.equals(scoredOn.get(me.codeUser))) {
			reply.addProperty("pointState", "");
			reply.addProperty("point", "");
			return reply;
		}
		JsonObject award = store.data.getAsJsonObject("dailyScore");
		scoredOn.put(me.codeUser, today);
		UserArea.of(store).award(me, award.get("point").getAsInt());
		reply.add("pointState", award.get("pointState"));
		reply.add("point", award.get("point"));
		return reply;
	}

	/** The pictures of one thing for the gallery: module post = the photos of the post id (PostsData). */
	private Object imageList(Request r) throws StubServer.Fail {
		String module = required(r, "module");
		String id = required(r, "id");
		if (!"post".equals(module)) {
			throw new StubServer.Fail("0", "图片不存在");
		}
		JsonArray list = new JsonArray();
		for (String fileId : PostsData.of(store).post(id).posters) {
			JsonObject picture = new JsonObject();
			picture.addProperty("maxUrl", r.base + "/file/get/" + fileId);
			picture.addProperty("thumbUrl", r.base + "/file/get/" + fileId);
			list.add(picture);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("totalCount", String.valueOf(list.size()));
		reply.add("list", list);
		return reply;
	}
}
