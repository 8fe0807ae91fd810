/* Stand-in servers (see StubServer): the paths of the app's events area (campus activities; live events in EventsLive). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EventsArea extends Area {

	/** Rows of the activity list a page. */
	static final int PAGE = 5;
	/** Comments and "my activities" rows a page. */
	static final int COMMENT_PAGE = 10;
	private static final String SERVICE = "/sid/activityService/vid/";

	/** One campus activity of data.json with what the app's users did to it. */
	static class Activity {
		final JsonObject data;
		/** When it was published (ms): the list shows the newest first. */
		final long timestamp;
		/** codeUser to the time they joined, and the sign-up form they sent. */
		final Map<String, Long> joined = new LinkedHashMap<String, Long>();
		final Map<String, JsonObject> personal = new LinkedHashMap<String, JsonObject>();
		/** codeUser to the time they collected it. */
		final Map<String, Long> favourites = new LinkedHashMap<String, Long>();
		final List<JsonObject> comments = new ArrayList<JsonObject>();
		int floors;
		int views;

		Activity(JsonObject data, long timestamp) {
			this.data = data;
			this.timestamp = timestamp;
		}

		String id() {
			return data.get("idActivity").getAsString();
		}

		String field(String name) {
			JsonElement value = data.get(name);
			return value == null || value.isJsonNull() ? "" : value.getAsString();
		}
	}

	/** The events area of each server's store: the user area reads a user's activities and comments through it. */
	private static final Map<Store, EventsArea> ALL = new java.util.WeakHashMap<Store, EventsArea>();

	private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
	private final Map<String, String> typeNames = new LinkedHashMap<String, String>();
	private long clock = System.currentTimeMillis();

	EventsArea(Store store) {
		super(store);
		for (JsonElement type : store.data.getAsJsonArray("activityTypes")) {
			JsonObject t = type.getAsJsonObject();
			typeNames.put(t.get("codeActivityType").getAsString(), t.get("nameActivityType").getAsString());
		}
		long published = clock;
		for (JsonElement a : store.data.getAsJsonArray("activities")) {
			Activity activity = new Activity(a.getAsJsonObject(), published -= 3600000L);
			activities.put(activity.id(), activity);
		}
		synchronized (ALL) {
			ALL.put(store, this);
		}
	}

	static EventsArea of(Store store) {
		synchronized (ALL) {
			return ALL.get(store);
		}
	}

	/** How many activities the user joined (joined) or collected. */
	synchronized int countOf(String codeUser, boolean joined) {
		int n = 0;
		for (Activity a : activities.values()) {
			if ((joined ? a.joined : a.favourites).containsKey(codeUser)) {
				n++;
			}
		}
		return n;
	}

	/** The user's comments on activities, oldest first: each a copy with its activity's idActivity and nameCreator. */
	synchronized List<JsonObject> commentsBy(String codeUser) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Activity a : activities.values()) {
			for (JsonObject c : a.comments) {
				if (c.get("codeUser").getAsString().equals(codeUser)) {
					JsonObject copy = c.deepCopy();
					copy.addProperty("idActivity", a.id());
					copy.addProperty("nameCreator", a.field("nameCreator"));
					list.add(copy);
				}
			}
		}
		return list;
	}

	@Override
	void register(StubServer server) {
		server.on(SERVICE + "activityTypeList", r -> {
			JsonObject reply = new JsonObject();
			reply.add("activityTypeList", store.data.get("activityTypes"));
			return reply;
		});
		server.on(SERVICE + "activityList", this::activityList);
		server.on(SERVICE + "seuActivityList", r -> {
			JsonObject reply = new JsonObject();
			reply.add("posters", store.data.get("activityPosters"));
			return reply;
		});
		server.on(SERVICE + "viewAct", this::view);
		server.on(SERVICE + "getActivityInfo", this::detail);
		server.on(SERVICE + "postJoinActivity", this::join);
		server.on(SERVICE + "postQuitActivity", this::quit);
		server.on(SERVICE + "setFavorite", r -> favourite(r, true));
		server.on(SERVICE + "cancelFavorite", r -> favourite(r, false));
		server.on(SERVICE + "getActivityCommentList", this::commentList);
		server.on(SERVICE + "postActivityComment", this::comment);
		server.on(SERVICE + "delComment", this::deleteComment);
		server.on(SERVICE + "getUserActivityList", r -> userList(r, true));
		server.on(SERVICE + "getFavoriteActivityList", r -> userList(r, false));
		new EventsLive(store).register(server);
	}

	/** A strictly rising time (ms), so that items made in the same millisecond keep their order. */
	private synchronized long now() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	private Activity activity(String id) throws StubServer.Fail {
		Activity activity = activities.get(id);
		if (activity == null) {
			throw new StubServer.Fail("0", "活动不存在");
		}
		return activity;
	}

	/** The signed-in user, or null for a visitor (reading needs no sign-in). */
	private Store.User visitor(Request r) {
		try {
			return store.signedIn(r);
		} catch (StubServer.Fail notSignedIn) {
			return null;
		}
	}

	/** A row of the activity lists (MovementEntity.getMovementList). */
	private JsonObject row(Activity a, long timestamp) {
		JsonObject row = new JsonObject();
		for (String name : new String[] { "idActivity", "titleActivity", "imagePoster", "nameLocation", "flagOfficial",
				"codeActivitytype", "state", "statActivity", "timeBeginShow" }) {
			row.addProperty(name, a.field(name));
		}
		row.addProperty("nameActivitytype", typeNames.getOrDefault(a.field("codeActivitytype"), ""));
		row.addProperty("numParticipant", String.valueOf(a.joined.size()));
		row.addProperty("timestamp", String.valueOf(timestamp));
		return row;
	}

	/** The activities of a type ("" = all), newest first, a page at a time; nextPage is the path of the next. */
	private synchronized Object activityList(Request r) {
		String type = r.param("codeActivityType") == null ? "" : r.param("codeActivityType");
		int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
		List<Activity> all = new ArrayList<Activity>();
		for (Activity a : activities.values()) {
			if (type.isEmpty() || type.equals(a.field("codeActivitytype"))) {
				all.add(a);
			}
		}
		all.sort(Comparator.comparingLong((Activity a) -> a.timestamp).reversed());
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
			list.add(row(all.get(i), all.get(i).timestamp));
		}
		JsonObject reply = new JsonObject();
		reply.add("activityList", list);
		if (page * PAGE < all.size()) {
			reply.addProperty("nextPage", SERVICE + "activityList?codeActivityType=" + type + "&page=" + (page + 1));
		} else {
			reply.add("nextPage", JsonNull.INSTANCE);
		}
		return reply;
	}

	private synchronized Object view(Request r) throws StubServer.Fail {
		activity(required(r, "id")).views++;
		return null;
	}

	/** The page of an activity: its data, what the user did to it, and the first page of comments. */
	private synchronized Object detail(Request r) throws StubServer.Fail {
		Activity a = activity(required(r, "idActivity"));
		Store.User user = visitor(r);
		String me = user == null ? "" : user.codeUser;
		JsonObject reply = a.data.deepCopy();
		reply.remove("photos");
		reply.addProperty("nameActivitytype", typeNames.getOrDefault(a.field("codeActivitytype"), ""));
		reply.addProperty("isMyFavorite", a.favourites.containsKey(me) ? "1" : "0");
		reply.addProperty("isJoin", a.joined.containsKey(me) ? "1" : "0");
		reply.addProperty("flagSchcertify", "0");
		reply.addProperty("numParticipant", String.valueOf(a.joined.size()));
		reply.addProperty("numJoin", String.valueOf(a.joined.size()));
		reply.add("photos", a.data.get("photos"));
		reply.addProperty("photoSize", String.valueOf(a.data.getAsJsonArray("photos").size()));
		reply.addProperty("commentSize", String.valueOf(a.comments.size()));
		reply.addProperty("totalCount", String.valueOf(a.comments.size()));
		boolean commented = false;
		for (JsonObject c : a.comments) {
			commented |= c.get("codeUser").getAsString().equals(me);
		}
		reply.addProperty("isComment", commented ? "1" : "0");
		reply.addProperty("timestamp", String.valueOf(now()));
		reply.add("comments", comments(a, "1".equals(r.param("modeView")), "pre", ""));
		JsonObject personal = a.personal.get(me);
		if (personal == null) {
			personal = new JsonObject();
			for (String name : new String[] { "realName", "tel", "address", "qq", "email" }) {
				personal.addProperty(name, "");
			}
		}
		reply.add("personalData", personal);
		return reply;
	}

	/** Joins an open activity; one that asks for a sign-up form (methodJoin 2) needs name, phone and address. */
	private synchronized Object join(Request r) throws StubServer.Fail {
		Store.User user = store.signedIn(r);
		Activity a = activity(required(r, "idActivity"));
		if (a.joined.containsKey(user.codeUser)) {
			throw new StubServer.Fail("0", "您已参加该活动");
		}
		if (!"1".equals(a.field("state")) || "1".equals(a.field("statActivity"))) {
			throw new StubServer.Fail("0", "该活动现在不能报名");
		}
		JsonObject personal = new JsonObject();
		for (String name : new String[] { "realName", "tel", "address", "qq", "email" }) {
			String value = r.param(name) == null ? "" : r.param(name).trim();
			if ("2".equals(a.field("methodJoin")) && value.isEmpty() && !name.equals("qq") && !name.equals("email")) {
				throw new StubServer.Fail("0", "请填写完整的报名信息");
			}
			personal.addProperty(name, value);
		}
		a.joined.put(user.codeUser, now());
		a.personal.put(user.codeUser, personal);
		return new StubServer.Said("报名成功", null);
	}

	private synchronized Object quit(Request r) throws StubServer.Fail {
		Store.User user = store.signedIn(r);
		Activity a = activity(required(r, "idActivity"));
		if (a.joined.remove(user.codeUser) == null) {
			throw new StubServer.Fail("0", "您尚未参加该活动");
		}
		return new StubServer.Said("已退出活动", null);
	}

	private synchronized Object favourite(Request r, boolean collect) throws StubServer.Fail {
		Store.User user = store.signedIn(r);
		Activity a = activity(required(r, "idActivity"));
		if (collect == a.favourites.containsKey(user.codeUser)) {
			throw new StubServer.Fail("0", collect ? "您已收藏该活动" : "您尚未收藏该活动");
		}
		if (collect) {
			a.favourites.put(user.codeUser, now());
			return new StubServer.Said("收藏成功", null);
		}
		a.favourites.remove(user.codeUser);
		return new StubServer.Said("已取消收藏", null);
	}

	/**
	 * A page of comments in the order asked (modeView 0 oldest first, 1 newest first): "pre" the page before
	 * the comment of that timestamp (the first page when there is none), "more" the page after it.
	 */
	private JsonArray comments(Activity a, boolean newestFirst, String pageType, String timestamp) {
		List<JsonObject> ordered = new ArrayList<JsonObject>(a.comments);
		if (newestFirst) {
			java.util.Collections.reverse(ordered);
		}
		int at = -1;
		for (int i = 0; i < ordered.size(); i++) {
			if (ordered.get(i).get("timestamp").getAsString().equals(timestamp)) {
				at = i;
			}
		}
		int from;
		int to;
		if ("more".equals(pageType)) {
			from = at + 1;
			to = Math.min(ordered.size(), from + COMMENT_PAGE);
		} else if (at >= 0) {
			to = at;
			from = Math.max(0, to - COMMENT_PAGE);
		} else {
			from = 0;
			to = Math.min(ordered.size(), COMMENT_PAGE);
		}
		JsonArray page = new JsonArray();
		for (int i = from; i < to; i++) {
			page.add(ordered.get(i));
		}
		return page;
	}

	private synchronized Object commentList(Request r) throws StubServer.Fail {
		Activity a = activity(required(r, "idActivity"));
		String timestamp = r.param("timestamp") == null ? "" : r.param("timestamp");
		JsonObject reply = new JsonObject();
		reply.add("list", comments(a, "1".equals(r.param("modeView")), r.param("pageType"), timestamp));
		reply.addProperty("totalCount", String.valueOf(a.comments.size()));
		return reply;
	}

	/** A comment on an activity, or a reply to one of its comments (idComments): text, photo and/or voice clip. */
	private synchronized Object comment(Request r) throws StubServer.Fail {
		Store.User user = store.signedIn(r);
		Activity a = activity(required(r, "idActivity"));
		String text = r.param("comments") == null ? "" : r.param("comments").trim();
		String poster = r.param("poster");
		String audio = r.param("audio");
		if (text.isEmpty() && poster == null && audio == null) {
			throw new StubServer.Fail("0", "评论内容不能为空");
		}
		JsonObject replied = null;
		String idReplied = r.param("idComments") != null ? r.param("idComments") : r.param("idActComment");
		if (idReplied != null) {
			replied = commentById(a, idReplied);
		}
		JsonObject c = new JsonObject();
		c.addProperty("idComments", store.nextId());
		c.addProperty("codeUser", user.codeUser);
		c.addProperty("nameUser", user.nameUser);
		c.addProperty("iconUser", user.iconUser);
		c.addProperty("codeSex", user.codeSex);
		c.addProperty("userCertifyUrl", "");
		c.addProperty("nameDepartment", user.nameDepartment);
		c.addProperty("nameSchool", "");
		c.addProperty("grade", "");
		c.addProperty("floor", String.valueOf(++a.floors));
		c.addProperty("commContent", text);
		String file = r.base + "/file/get/";
		c.addProperty("minPoster", poster == null ? "" : file + poster);
		c.addProperty("maxPoster", poster == null ? "" : file + poster);
		c.addProperty("commAudio", audio == null ? "" : file + audio);
		c.addProperty("commAudioTime", "");
		c.addProperty("replyNameUser", replied == null ? "" : replied.get("nameUser").getAsString());
		c.addProperty("replyCodeUser", replied == null ? "" : replied.get("codeUser").getAsString());
		c.addProperty("timestamp", String.valueOf(now()));
		boolean located = "1".equals(r.param("isPubLocation"));
		c.addProperty("nameLocation", located && r.param("nameLocation") != null ? r.param("nameLocation") : "");
		c.addProperty("longitude", located && r.param("longitude") != null ? r.param("longitude") : "");
		c.addProperty("latitude", located && r.param("latitude") != null ? r.param("latitude") : "");
		a.comments.add(c);
		for (String joiner : a.joined.keySet()) {
			XmppServer.push(store, joiner, user, 211, "你报名的活动“" + a.field("titleActivity") + "”有新评论", a.id());
		}
		return new StubServer.Said("评论成功", null);
	}

	private static JsonObject commentById(Activity a, String id) throws StubServer.Fail {
		for (JsonObject c : a.comments) {
			if (c.get("idComments").getAsString().equals(id)) {
				return c;
			}
		}
		throw new StubServer.Fail("0", "评论不存在");
	}

	/** Deletes a comment of the signed-in user's own. */
	private synchronized Object deleteComment(Request r) throws StubServer.Fail {
		Store.User user = store.signedIn(r);
		String id = required(r, "idActcomment");
		for (Activity a : activities.values()) {
			for (JsonObject c : a.comments) {
				if (c.get("idComments").getAsString().equals(id)) {
					if (!c.get("codeUser").getAsString().equals(user.codeUser)) {
						throw new StubServer.Fail("0", "只能删除自己的评论");
					}
					a.comments.remove(c);
					return new StubServer.Said("删除成功", null);
				}
			}
		}
		throw new StubServer.Fail("0", "评论不存在");
	}

	/**
	 * The activities the user joined (or collected), latest first, each row stamped with that time: "pre" with a
	 * timestamp gives the newer ones, "more" the page older than it. The first page also recommends open
	 * activities the user hasn't joined.
	 */
	private synchronized Object userList(Request r, boolean joined) throws StubServer.Fail {
		Store.User user = store.signedIn(r);
		String timestamp = r.param("timestamp") == null ? "" : r.param("timestamp");
		long at = timestamp.isEmpty() ? -1 : Long.parseLong(timestamp);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Activity a : activities.values()) {
			Long when = (joined ? a.joined : a.favourites).get(user.codeUser);
			if (when != null && (at < 0 || ("more".equals(r.param("pageType")) ? when < at : when > at))) {
				rows.add(row(a, when));
			}
		}
		rows.sort(Comparator.comparingLong((JsonObject row) -> row.get("timestamp").getAsLong()).reversed());
		JsonArray list = new JsonArray();
		for (int i = 0; i < Math.min(rows.size(), COMMENT_PAGE); i++) {
			list.add(rows.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		if (joined && at < 0) {
			JsonArray recommend = new JsonArray();
			for (Activity a : activities.values()) {
				if (!a.joined.containsKey(user.codeUser) && "1".equals(a.field("state")) && recommend.size() < 4) {
					JsonObject item = new JsonObject();
					for (String name : new String[] { "idActivity", "idCircle", "nameCircle", "imagePoster", "state" }) {
						item.addProperty(name, a.field(name));
					}
					item.addProperty("imageCircle", "");
					recommend.add(item);
				}
			}
			reply.add("recommendList", recommend);
		}
		return reply;
	}
}
