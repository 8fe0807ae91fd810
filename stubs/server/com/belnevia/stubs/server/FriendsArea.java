/* Stand-in servers (see StubServer): the paths of the app's friends area (finding people, follows, chat history,
 * paper planes) and a circle chat room's member list. Who is online, the chat messages and the planes are the XMPP
 * server's (XmppServer); the circles are the circles area's (CirclesData). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FriendsArea extends Area {

	/** Rows of a page of people found; random online users come 12 at a time. */
	static final int PAGE = 12;
	/** Rows of a page of followed users. */
	static final int FOLLOWED_PAGE = 20;
	/** The newest chat messages the history gives. */
	static final int HISTORY = 20;
	/** Rows of a page of a circle's members. */
	static final int MEMBER_PAGE = 20;

	FriendsArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
		server.on("/sid/findPersonService/vid/findPerson", this::findPerson);
		server.on("/sid/findPersonService/vid/findSchoolfellow", this::schoolfellows);
		server.on("/sid/findPersonService/vid/findFellowTownsman", this::townsmen);
		server.on("/sid/findPersonService/vid/findMaybeKnowPerson", this::maybeKnow);
		server.on("/sid/friendService/vid/getRandomOnlineuser", this::randomOnline);
		server.on("/sid/userCenterService/vid/getMyAttentionList", this::followed);
		server.on("/sid/userCenterService/vid/getAttentionNameList", this::followedNames);
		server.on("/sid/imService/vid/chatRecords", this::chatRecords);
		server.on("/sid/imService/vid/interceptPlane", this::interceptPlane);
		server.on("/sid/circleService/vid/hostelCircleOnlineMemberList", this::onlineMembers);
	}

	/** People whose name contains the key, or whose mail is the key; paged by "more" (the same path, next page). */
	private Object findPerson(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String key = r.param("key") == null ? "" : r.param("key").trim();
		List<Store.User> found = new ArrayList<Store.User>();
		if (!key.isEmpty()) {
			for (Store.User user : store.allUsers()) {
				if (user.nameUser != null && user.nameUser.contains(key) || key.equalsIgnoreCase(user.mail)) {
					found.add(user);
				}
			}
		}
		JsonObject reply = page(r, "/sid/findPersonService/vid/findPerson", found, me);
		return reply.getAsJsonArray("list").size() == 0 ? new StubServer.Said("没有找到相关的人", reply) : reply;
	}

	/** Users of my school. */
	private Object schoolfellows(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User user : store.allUsers()) {
			if (!user.codeUser.equals(me.codeUser) && me.codeSchool != null && !me.codeSchool.isEmpty()
					&& me.codeSchool.equals(user.codeSchool)) {
				found.add(user);
			}
		}
		JsonObject reply = page(r, "/sid/findPersonService/vid/findSchoolfellow", found, me);
		return reply.getAsJsonArray("list").size() == 0 ? new StubServer.Said("还没有找到你的校友", reply) : reply;
	}

	/** Users whose hometown is mine (the user area keeps hometowns); the first row names it. */
	private Object townsmen(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		UserArea users = UserArea.of(store);
		String home = users.hometown(me.codeUser);
		if (home.isEmpty()) {
			throw new StubServer.Fail("0", "你还没有设置家乡");
		}
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User user : store.allUsers()) {
			if (!user.codeUser.equals(me.codeUser) && home.equals(users.hometown(user.codeUser))) {
				found.add(user);
			}
		}
		JsonObject reply = page(r, "/sid/findPersonService/vid/findFellowTownsman", found, me);
		for (JsonElement d : store.data.getAsJsonArray("districts")) {
			if (d.getAsJsonObject().get("codeDistrict").getAsString().equals(home)) {
				for (JsonElement item : reply.getAsJsonArray("list")) {
					item.getAsJsonObject().add("nameDistrict", d.getAsJsonObject().get("nameDistrict"));
				}
			}
		}
		return reply.getAsJsonArray("list").size() == 0 ? new StubServer.Said("还没有找到你的老乡", reply) : reply;
	}

	/** Users followed by the users I follow (not me, not followed yet), most shared first: "sameFriend" counts them. */
	private Object maybeKnow(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Set<String> mine = following(me.codeUser);
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User user : store.allUsers()) {
			if (!user.codeUser.equals(me.codeUser) && !mine.contains(user.codeUser) && shared(mine, user) > 0) {
				found.add(user);
			}
		}
		found.sort((a, b) -> shared(mine, b) - shared(mine, a));
		JsonObject reply = page(r, "/sid/findPersonService/vid/findMaybeKnowPerson", found, me);
		for (int i = 0; i < reply.getAsJsonArray("list").size(); i++) {
			JsonObject item = reply.getAsJsonArray("list").get(i).getAsJsonObject();
			item.addProperty("sameFriend", String.valueOf(shared(mine, store.users.get(item.get("codeUser").getAsString()))));
		}
		return reply.getAsJsonArray("list").size() == 0 ? new StubServer.Said("暂时没有你可能认识的人", reply) : reply;
	}

	private int shared(Set<String> mine, Store.User user) {
		int n = 0;
		for (String code : mine) {
			if (following(code).contains(user.codeUser)) {
				n++;
			}
		}
		return n;
	}

	/** Other users online now (signed in to the chat server), at most a page, in random order; no more pages. */
	private Object randomOnline(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		List<String> online = new ArrayList<String>(XmppServer.online(store));
		online.remove(me.codeUser);
		Collections.shuffle(online);
		JsonArray list = new JsonArray();
		for (String code : online.subList(0, Math.min(PAGE, online.size()))) {
			list.add(person(store.users.get(code), me));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("more", "");
		reply.add("list", list);
		return list.size() == 0 ? new StubServer.Said("现在没有其他人在线", reply) : reply;
	}

	/**
	 * The users I follow, the latest followed first. Each row's timestamp is its place in the order of following
	 * (1 = the first followed); timestamp=0 asks for the first page, another value for the rows before it.
	 */
	private Object followed(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		long before = number(r.param("timestamp"));
		List<String> codes = new ArrayList<String>(following(me.codeUser));
		JsonArray list = new JsonArray();
		for (int i = codes.size(); i >= 1 && list.size() < FOLLOWED_PAGE; i--) {
			Store.User user = store.users.get(codes.get(i - 1));
			if (user != null && (before <= 0 || i < before)) {
				JsonObject item = person(user, me);
				item.addProperty("photoUser", user.iconUser);
				item.addProperty("timestamp", String.valueOf(i));
				list.add(item);
			}
		}
		String last = list.size() == 0 ? "0" : list.get(list.size() - 1).getAsJsonObject().get("timestamp").getAsString();
		JsonObject reply = new JsonObject();
		reply.addProperty("more", "1".equals(last) || list.size() == 0 ? ""
				: "/sid/userCenterService/vid/getMyAttentionList?&timestamp=" + last);
		reply.add("list", list);
		return reply;
	}

	/** The names of all the users I follow. */
	private Object followedNames(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonArray list = new JsonArray();
		for (String code : following(me.codeUser)) {
			Store.User user = store.users.get(code);
			if (user != null) {
				list.add(person(user, me));
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("more", "");
		reply.add("list", list);
		return reply;
	}

	/** The latest messages between me and codeUser, oldest first. */
	private Object chatRecords(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String peer = required(r, "codeUser");
		XmppServer xmpp = XmppServer.of(store);
		List<JsonObject> chats = xmpp == null ? Collections.<JsonObject>emptyList() : xmpp.chatsBetween(me.codeUser, peer);
		JsonArray list = new JsonArray();
		for (JsonObject m : chats.subList(Math.max(0, chats.size() - HISTORY), chats.size())) {
			JsonObject item = new JsonObject();
			for (String name : new String[] {"content", "codeReceiver", "codeSender", "type", "audioTime", "latitude",
					"longitude", "timeSend", "userCertifyUrl", "extensionContent", "extensionId", "extensionTime",
					"extensionType"}) {
				item.addProperty(name, m.has(name) && !m.get(name).isJsonNull() ? m.get(name).getAsString() : "");
			}
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	/** Catches a plane that is still in the sky. */
	private Object interceptPlane(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		XmppServer xmpp = XmppServer.of(store);
		JsonObject plane = xmpp == null ? null : xmpp.planes.intercept(me.codeUser);
		if (plane == null) {
			throw new StubServer.Fail("0", "天上暂时没有纸飞机，过一会儿再来吧");
		}
		return plane;
	}

	/**
	 * A circle's members for its chat room (members only): those signed in to the chat server first, then the others,
	 * each part owner, admins, members; "isOnline" says which. Paged by "nextPage" (the same path, next page).
	 */
	private Object onlineMembers(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData circles = CirclesData.of(store);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		Set<String> online = XmppServer.online(store);
		List<String> codes = new ArrayList<String>();
		Map<String, String> roles;
		synchronized (circles) {
			if (!circle.members.containsKey(me.codeUser)) {
				throw new StubServer.Fail("0", "加入圈子后才能查看成员");
			}
			roles = new LinkedHashMap<String, String>(circle.members);
			for (boolean on : new boolean[] {true, false}) {
				for (String role : new String[] {CirclesData.OWNER, CirclesData.ADMIN, CirclesData.MEMBER}) {
					for (Map.Entry<String, String> e : roles.entrySet()) {
						if (e.getValue().equals(role) && online.contains(e.getKey()) == on) {
							codes.add(e.getKey());
						}
					}
				}
			}
		}
		int page = (int) Math.max(1, number(r.param("page")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * MEMBER_PAGE; i < codes.size() && i < page * MEMBER_PAGE; i++) {
			Store.User user = store.users.get(codes.get(i));
			JsonObject item = new JsonObject();
			item.addProperty("codeUser", user.codeUser);
			item.addProperty("nameUser", user.nameUser);
			item.addProperty("imageUser", user.iconUser);
			item.addProperty("codeSex", user.codeSex);
			item.addProperty("userCertifyUrl", "");
			item.addProperty("nameSchool", "");
			item.addProperty("nameDepartment", user.nameDepartment);
			item.addProperty("isCircleCreator2", roles.get(user.codeUser));
			item.addProperty("grade", "");
			item.addProperty("isShutup", circle.shutup.contains(user.codeUser) ? "1" : "0");
			item.addProperty("isOnline", online.contains(user.codeUser) ? "1" : "0");
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("nextPage", codes.size() > page * MEMBER_PAGE
				? "/sid/circleService/vid/hostelCircleOnlineMemberList?idCircle=" + circle.id + "&page=" + (page + 1) : "");
		reply.addProperty("numMember", String.valueOf(roles.size()));
		reply.add("list", list);
		return reply;
	}

	/** One page of people (param page, from 1); "more" names the next page while there is one. */
	private JsonObject page(Request r, String path, List<Store.User> found, Store.User me) {
		int page = (int) Math.max(1, number(r.query.get("page")));
		int from = Math.min(found.size(), (page - 1) * PAGE);
		int to = Math.min(found.size(), from + PAGE);
		JsonArray list = new JsonArray();
		for (Store.User user : found.subList(from, to)) {
			list.add(person(user, me));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("more", to < found.size() ? path + "?page=" + (page + 1) : "");
		reply.add("list", list);
		return reply;
	}

	/** A person as the find screens read one. */
	private JsonObject person(Store.User user, Store.User me) {
		JsonObject item = new JsonObject();
		item.addProperty("codeUser", user.codeUser);
		item.addProperty("nameUser", user.nameUser);
		item.addProperty("iconUser", user.iconUser);
		item.addProperty("codeSex", user.codeSex);
		item.addProperty("userCertifyUrl", "");
		item.addProperty("introduction", "");
		item.addProperty("sameSchool", me.codeSchool != null && !me.codeSchool.isEmpty()
				&& me.codeSchool.equals(user.codeSchool) ? "1" : "0");
		item.addProperty("isOnline", XmppServer.online(store).contains(user.codeUser) ? "1" : "0");
		item.addProperty("distance", "");
		String grade = user.schoolYear == null || user.schoolYear.isEmpty() ? "" : user.schoolYear + "级";
		item.addProperty("grade", grade);
		item.addProperty("nameGrade", grade);
		item.addProperty("timestamp", "");
		item.addProperty("nameSchool", "");
		item.addProperty("nameDepartment", user.nameDepartment == null ? "" : user.nameDepartment);
		item.addProperty("nameDistrict", "");
		return item;
	}

	private Set<String> following(String codeUser) {
		synchronized (store) {
			Set<String> set = store.following.get(codeUser);
			return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
		}
	}

	private static long number(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
