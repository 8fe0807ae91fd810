/* Stand-in servers (see StubServer): the paths of the app's user area (own centre, profile, account, settings,
 * follows, blacklist, another user's page, grades and medals). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class UserArea extends Area {

	/** Lists (follows, fans) answer this many rows a page. */
	private static final int PAGE = 20;
	/** What saying hello sends. */
	private static final String GREETING = "你好，很高兴认识你！";
	private static final String[] NOTICE_FLAGS = {"flagAttention", "flagFan", "flagStranger", "flagPaperplane"};
	private static final String[] NOTIFY_FLAGS = {"flagComment", "flagAt", "flagForward", "flagCircleFeed",
			"flagCircleAnnounce", "flagNewPost", "flagNewVisitor"};

	/** What the user area keeps of one user beyond Store.User. */
	static class Profile {
		String introduction = "";
		String major = "";
		String districtCode = "";
		String birthday = "";
		String qq = "";
		String mail = "";
		String mobile = "";
		/** Photo-wall file ids, in wall order. */
		final List<String> photos = new ArrayList<String>();
		String bgId = "";
		int point;
		final Map<String, String> flags = new LinkedHashMap<String, String>();
		/** Users this user put on the blacklist. */
		final Set<String> blacked = new LinkedHashSet<String>();
		/** Remark names this user gave to users they follow. */
		final Map<String, String> aliases = new LinkedHashMap<String, String>();
		/** Who said hello to this user (once each). */
		final Set<String> greetedBy = new LinkedHashSet<String>();
		/** Who opened this user's page, latest last, with when. */
		final Map<String, Long> visitors = new LinkedHashMap<String, Long>();
	}

	private final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
	/** When a follow began: "follower>followed" to ms (follows made elsewhere get the time they are first seen). */
	private final Map<String, Long> followTimes = new LinkedHashMap<String, Long>();
	/** When a post or topic was kept among favourites: "user>id" to ms (the posts area keeps who, not when: first seen). */
	private final Map<String, Long> favouriteTimes = new LinkedHashMap<String, Long>();
	private long clock;

	/** The circles area's forms of a circle (its rows are read the same way in a user's page). */
	private final CirclesArea circleRows;

	/** The user area of each server's store: the friends area reads hometowns through it. */
	private static final Map<Store, UserArea> ALL = new java.util.WeakHashMap<Store, UserArea>();

	UserArea(Store store) {
		super(store);
		circleRows = new CirclesArea(store);
		synchronized (ALL) {
			ALL.put(store, this);
		}
	}

	static UserArea of(Store store) {
		synchronized (ALL) {
			return ALL.get(store);
		}
	}

	/** The district code of a user's hometown, "" when none is set. */
	synchronized String hometown(String codeUser) {
		Profile p = profiles.get(codeUser);
		return p == null ? "" : p.districtCode;
	}

	@Override
	void register(StubServer server) {
		String center = "/sid/userCenterService/vid/";
		server.on(center + "index", this::index);
		server.on(center + "newUpdatePhoto", this::updateWall);
		server.on(center + "updateUserPhoto", this::updateAvatar);
		server.on(center + "setBgImg", this::setBackground);
		server.on(center + "myGrade", r -> grade(store.signedIn(r)));
		JsonObject grades = store.data.getAsJsonObject("grades");
		server.on(grades.get("gradeIntro").getAsString(), r -> gradePage());
		server.on(grades.get("pointIntro").getAsString(), r -> pointPage());
		server.on("/sid/medalService/vid/medalIntro", r -> intro("list", store.data.getAsJsonArray("medals")));
		server.on("/sid/certifyService/vid/certifyIntro", r -> intro("certifyList", store.data.getAsJsonArray("certifies")));
		server.on(center + "getUserInfo", r -> info(store.signedIn(r), store.signedIn(r), r));
		server.on("/sid/userDetailService/vid/getUserDetail", r -> info(store.signedIn(r), user(required(r, "codeUser")), r));
		server.on(center + "saveUserInfo", this::saveUserInfo);
		server.on(center + "getAccountInfo", this::account);
		server.on(center + "saveAccountInfo", this::saveAccount);
		server.on(center + "addBound", this::addBound);
		server.on(center + "removeBound", this::removeBound);
		server.on(center + "getNoticeSetInfo", r -> flags(store.signedIn(r), NOTICE_FLAGS));
		server.on(center + "saveNoticeSet", r -> saveFlags(r, "flagAttention", "flagFan", "flagStranger"));
		server.on(center + "savePaperplaneSet", r -> {
			saveFlags(r, "flagPaperplane");
			return flags(store.signedIn(r), "flagPaperplane");
		});
		server.on(center + "getNotifyrecInfo", r -> flags(store.signedIn(r), NOTIFY_FLAGS));
		server.on(center + "saveNotifyrecSet", r -> saveFlags(r, NOTIFY_FLAGS));
		server.on(center + "getUserBlackList", this::blackList);
		server.on("/sid/userDetailService/vid/pullBlackUser", this::pullBlack);
		server.on(center + "getFanList", r -> followList(r, true));
		server.on(center + "getAttentionList", r -> followList(r, false));
		server.on(center + "addAttention", this::follow);
		server.on(center + "removeAttention", this::unfollow);
		server.on("/sid/userDetailService/vid/getUserInfo4New", this::userPage);
		server.on("/sid/userDetailService/vid/modifyAlias", this::modifyAlias);
		server.on("/sid/userDetailService/vid/sayHello", this::sayHello);
		server.on(center + "getPostList", r -> postList(r, store.signedIn(r), "list"));
		server.on("/sid/userDetailService/vid/getUserPost", r -> postList(r, user(required(r, "codeUser")), "postList"));
		server.on("/sid/userDetailService/vid/getUserFeedList", this::userFeed);
		server.on(center + "getFavoriteList", this::favouriteList);
		server.on(center + "getCommentList", r -> commentList(r, store.signedIn(r)));
		server.on("/sid/userDetailService/vid/getUserCommentList", r -> commentList(r, user(required(r, "codeUser"))));
		server.on("/sid/circleService/vid/getCreateCircleList4New", this::createdCircles);
		server.on("/sid/subjectService/vid/myFavoriteList", this::favouriteSubjects);
	}

	private synchronized Profile profile(Store.User user) {
		Profile p = profiles.get(user.codeUser);
		if (p == null) {
			p = new Profile();
			for (String flag : NOTICE_FLAGS) {
				p.flags.put(flag, "1");
			}
			for (String flag : NOTIFY_FLAGS) {
				p.flags.put(flag, "1");
			}
			profiles.put(user.codeUser, p);
		}
		return p;
	}

	private Store.User user(String codeUser) throws StubServer.Fail {
		Store.User user = store.users.get(codeUser);
		if (user == null) {
			throw new StubServer.Fail("0", "用户不存在");
		}
		return user;
	}

	private static String fileUrl(Request r, String fileId) {
		return fileId.isEmpty() ? "" : r.base + "/file/get/" + fileId;
	}

	// ---- follows ----

	private synchronized Set<String> following(String codeUser) {
		return store.following.computeIfAbsent(codeUser, k -> new LinkedHashSet<String>());
	}

	private synchronized boolean follows(String follower, String followed) {
		Set<String> set = store.following.get(follower);
		return set != null && set.contains(followed);
	}

	private synchronized long followTime(String follower, String followed) {
		return followTimes.computeIfAbsent(follower + ">" + followed, k -> tick());
	}

	private synchronized long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	private synchronized List<String> fansOf(String codeUser) {
		List<String> fans = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> e : store.following.entrySet()) {
			if (e.getValue().contains(codeUser)) {
				fans.add(e.getKey());
			}
		}
		return fans;
	}

	private Object follow(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Store.User other = user(required(r, "codeUser"));
		if (other.codeUser.equals(me.codeUser)) {
			throw new StubServer.Fail("0", "不能关注自己");
		}
		if (profile(other).blacked.contains(me.codeUser)) {
			throw new StubServer.Fail("0", "对方已将你拉黑");
		}
		synchronized (this) {
			if (following(me.codeUser).add(other.codeUser)) {
				followTimes.put(me.codeUser + ">" + other.codeUser, tick());
				XmppServer.push(store, other.codeUser, me, 206, me.nameUser + "关注了你", me.codeUser);
			}
		}
		return new StubServer.Said("关注成功", flagMessage(me, other));
	}

	private Object unfollow(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Store.User other = user(required(r, "codeUser"));
		synchronized (this) {
			following(me.codeUser).remove(other.codeUser);
			followTimes.remove(me.codeUser + ">" + other.codeUser);
		}
		return new StubServer.Said("已取消关注", flagMessage(me, other));
	}

	/** flagMessage: "1" when other takes private messages from me (by their notice settings), else "0". */
	private JsonObject flagMessage(Store.User me, Store.User other) {
		Profile p = profile(other);
		boolean fan = follows(me.codeUser, other.codeUser);
		boolean followed = follows(other.codeUser, me.codeUser);
		boolean open = followed && "1".equals(p.flags.get("flagAttention")) || fan && "1".equals(p.flags.get("flagFan"))
				|| !fan && !followed && "1".equals(p.flags.get("flagStranger"));
		JsonObject reply = new JsonObject();
		reply.addProperty("flagMessage", open && !p.blacked.contains(me.codeUser) ? "1" : "0");
		return reply;
	}

	/** Fans or follows of codeUser (empty: me), newest first; pre = newer than timestamp, more = older. */
	private Object followList(Request r, boolean fans) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String code = r.param("codeUser");
		Store.User owner = code == null || code.isEmpty() ? me : user(code);
		String stamp = r.param("timestamp");
		long since = stamp == null || stamp.isEmpty() ? -1 : Long.parseLong(stamp);
		boolean more = "more".equals(r.param("pageType"));
		List<String> codes;
		synchronized (this) {
			codes = fans ? fansOf(owner.codeUser) : new ArrayList<String>(following(owner.codeUser));
		}
		List<long[]> rows = new ArrayList<long[]>();
		List<String> order = new ArrayList<String>();
		for (String c : codes) {
			long t = fans ? followTime(c, owner.codeUser) : followTime(owner.codeUser, c);
			if (since < 0 || (more ? t < since : t > since)) {
				rows.add(new long[] {t, order.size()});
				order.add(c);
			}
		}
		rows.sort((a, b) -> Long.compare(b[0], a[0]));
		JsonArray list = new JsonArray();
		for (long[] row : rows.subList(0, Math.min(PAGE, rows.size()))) {
			Store.User u = store.users.get(order.get((int) row[1]));
			JsonObject item = brief(u);
			item.addProperty("introduction", profile(u).introduction);
			item.addProperty("isAttention", follows(me.codeUser, u.codeUser) ? "1" : "0");
			item.addProperty("timestamp", String.valueOf(row[0]));
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	private static JsonObject brief(Store.User u) {
		JsonObject item = new JsonObject();
		item.addProperty("codeUser", u.codeUser);
		item.addProperty("nameUser", u.nameUser);
		item.addProperty("codeSex", u.codeSex);
		item.addProperty("photoUser", u.iconUser);
		item.addProperty("userCertifyUrl", "");
		return item;
	}

	// ---- own centre ----

	private Object index(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Profile p = profile(me);
		JsonObject reply = grade(me);
		reply.addProperty("nameUser", me.nameUser);
		reply.addProperty("photoUser", me.iconUser);
		reply.addProperty("bgImg", fileUrl(r, p.bgId));
		reply.addProperty("codeSex", me.codeSex);
		reply.addProperty("age", age(p.birthday));
		reply.addProperty("constellation", "");
		reply.addProperty("userCertifyUrl", "");
		reply.addProperty("usercertifyinfo", "");
		reply.addProperty("introduction", p.introduction);
		// posts, activities, favourites and comments are kept by the posts and events areas
		EventsArea events = EventsArea.of(store);
		reply.addProperty("postCount", String.valueOf(postsBy(me.codeUser).size()));
		reply.addProperty("activityCount", String.valueOf(events.countOf(me.codeUser, true)));
		reply.addProperty("favoriteCount", String.valueOf(favouredBy(me).size() + events.countOf(me.codeUser, false)
				+ keptSubjects(me).size()));
		reply.addProperty("commentCount", String.valueOf(commentsBy(me, r).size()));
		reply.addProperty("attentionCount", String.valueOf(following(me.codeUser).size()));
		reply.addProperty("fanCount", String.valueOf(fansOf(me.codeUser).size()));
		reply.addProperty("nameSchool", schoolName(me));
		reply.addProperty("nameDepartment", me.nameDepartment);
		reply.addProperty("schoolYear", me.schoolYear);
		JsonArray visitors = new JsonArray();
		List<String> codes;
		synchronized (this) {
			codes = new ArrayList<String>(p.visitors.keySet());
		}
		Collections.reverse(codes);
		for (String code : codes) {
			Store.User v = store.users.get(code);
			JsonObject item = new JsonObject();
			item.addProperty("visitorCode", v.codeUser);
			item.addProperty("visitorPhoto", v.iconUser);
			item.addProperty("userCertifyUrl", "");
			item.addProperty("codeSex", v.codeSex);
			visitors.add(item);
		}
		reply.addProperty("visitorCount", String.valueOf(visitors.size()));
		reply.add("visitorList", visitors);
		reply.add("photoList", photos(r, p));
		reply.addProperty("photoCount", String.valueOf(p.photos.size()));
		reply.addProperty("flagFinish", me.nameUser.isEmpty() || p.introduction.isEmpty() ? "0" : "1");
		return reply;
	}

	private synchronized JsonArray photos(Request r, Profile p) {
		JsonArray list = new JsonArray();
		for (String id : p.photos) {
			JsonObject photo = new JsonObject();
			photo.addProperty("photoUrl", fileUrl(r, id));
			photo.addProperty("largePhotoUrl", fileUrl(r, id));
			photo.addProperty("photoId", id);
			list.add(photo);
		}
		return list;
	}

	/** The photo wall (at most 4): idOldPhoto empty adds idNewPhoto, idNewPhoto empty deletes idOldPhoto, else replaces. */
	private Object updateWall(Request r) throws StubServer.Fail {
		Profile p = profile(store.signedIn(r));
		String oldId = r.param("idOldPhoto") == null ? "" : r.param("idOldPhoto");
		String newId = r.param("idNewPhoto") == null ? "" : r.param("idNewPhoto");
		if (!newId.isEmpty() && !store.uploads.containsKey(newId)) {
			throw new StubServer.Fail("0", "图片不存在");
		}
		synchronized (this) {
			int at = p.photos.indexOf(oldId);
			if (!oldId.isEmpty() && at < 0) {
				throw new StubServer.Fail("0", "照片不存在");
			}
			if (newId.isEmpty()) {
				if (oldId.isEmpty()) {
					throw new StubServer.Fail("0", "idNewPhoto is required");
				}
				p.photos.remove(at);
				return new StubServer.Said("删除成功", null);
			}
			if (oldId.isEmpty()) {
				if (p.photos.size() >= 4) {
					throw new StubServer.Fail("0", "照片墙最多4张");
				}
				p.photos.add(newId);
			} else {
				p.photos.set(at, newId);
			}
		}
		return new StubServer.Said("上传成功", null);
	}

	private Object updateAvatar(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String fileId = required(r, "fileId");
		if (!store.uploads.containsKey(fileId)) {
			throw new StubServer.Fail("0", "图片不存在");
		}
		me.iconUser = fileUrl(r, fileId);
		return new StubServer.Said("头像修改成功", null);
	}

	private Object setBackground(Request r) throws StubServer.Fail {
		Profile p = profile(store.signedIn(r));
		String id = r.param("idBgPhoto") == null ? "" : r.param("idBgPhoto");
		if (!id.isEmpty() && !store.uploads.containsKey(id)) {
			throw new StubServer.Fail("0", "图片不存在");
		}
		p.bgId = id;
		return null;
	}

	// ---- grade and medals (data.json grades, medals, certifies) ----

	/** grade, point, nextPoint, intro pages and the medals earned: those whose point the user has reached. */
	private JsonObject grade(Store.User me) {
		int point = profile(me).point;
		JsonObject grades = store.data.getAsJsonObject("grades");
		String grade = "";
		int next = 0;
		for (JsonElement level : grades.getAsJsonArray("levels")) {
			int from = level.getAsJsonObject().get("point").getAsInt();
			if (point >= from) {
				grade = level.getAsJsonObject().get("grade").getAsString();
			} else if (next == 0) {
				next = from;
			}
		}
		JsonArray medals = new JsonArray();
		for (JsonElement m : store.data.getAsJsonArray("medals")) {
			if (point >= m.getAsJsonObject().get("point").getAsInt()) {
				JsonObject medal = new JsonObject();
				medal.add("urlLlogo", m.getAsJsonObject().get("urlLlogo"));
				medal.add("urlSlogo", m.getAsJsonObject().get("urlSlogo"));
				medal.add("url", m.getAsJsonObject().get("url"));
				medals.add(medal);
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("grade", grade);
		reply.addProperty("point", String.valueOf(point));
		reply.addProperty("nextPoint", String.valueOf(next));
		reply.add("gradeIntro", grades.get("gradeIntro"));
		reply.add("pointIntro", grades.get("pointIntro"));
		reply.add("medalList", medals);
		return reply;
	}

	/** Points the user earned (the daily visit points of the start area). */
	synchronized void award(Store.User user, int points) {
		profile(user).point += points;
	}

	/** The level help page (grades' gradeIntro): the points each level starts at. */
	private StubServer.Content gradePage() {
		StringBuilder rows = new StringBuilder();
		for (JsonElement level : store.data.getAsJsonObject("grades").getAsJsonArray("levels")) {
			rows.append("<li>").append(level.getAsJsonObject().get("grade").getAsString()).append("：")
					.append(level.getAsJsonObject().get("point").getAsString()).append("积分</li>");
		}
		return page("等级说明", rows.toString());
	}

	/** The points help page (grades' pointIntro): how points are earned (the daily visit points). */
	private StubServer.Content pointPage() {
		return page("如何获得积分", "<li>每天首次访问，奖励" + store.data.getAsJsonObject("dailyScore").get("point").getAsString()
				+ "积分</li>");
	}

	private static StubServer.Content page(String title, String items) {
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><ul>" + items + "</ul></body></html>";
		return new StubServer.Content("text/html; charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	private static JsonObject intro(String key, JsonArray items) {
		JsonArray list = new JsonArray();
		for (JsonElement item : items) {
			JsonObject row = new JsonObject();
			for (String field : new String[] {"name", "desc", "descGetmethod", "url"}) {
				row.add(field, item.getAsJsonObject().get(field));
			}
			list.add(row);
		}
		JsonObject reply = new JsonObject();
		reply.add(key, list);
		return reply;
	}

	// ---- profile ----

	private String schoolName(Store.User u) {
		JsonArray schools = store.data.getAsJsonArray("schools");
		if (schools != null && u.codeSchool != null) {
			for (JsonElement s : schools) {
				JsonObject school = s.getAsJsonObject();
				if (school.has("codeSchool") && school.get("codeSchool").getAsString().equals(u.codeSchool)) {
					return school.has("nameSchool") ? school.get("nameSchool").getAsString() : "";
				}
			}
		}
		return "";
	}

	private String districtName(String code) {
		for (JsonElement d : store.data.getAsJsonArray("districts")) {
			if (d.getAsJsonObject().get("codeDistrict").getAsString().equals(code)) {
				return d.getAsJsonObject().get("nameDistrict").getAsString();
			}
		}
		return "";
	}

	private static String age(String birthday) {
		if (birthday.length() < 4) {
			return "";
		}
		int years = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
		return String.valueOf(years);
	}

	/** INFO of user u as viewer sees it (own profile or someone else's). */
	private Object info(Store.User viewer, Store.User u, Request r) {
		Profile p = profile(u);
		JsonObject reply = brief(u);
		reply.addProperty("aliasAttention", profile(viewer).aliases.getOrDefault(u.codeUser, ""));
		reply.addProperty("isAttention", follows(viewer.codeUser, u.codeUser) ? "1" : "0");
		reply.addProperty("codeHometown", p.districtCode);
		reply.addProperty("nameHometown", districtName(p.districtCode));
		reply.addProperty("codeSchool", u.codeSchool);
		reply.addProperty("nameSchool", schoolName(u));
		reply.addProperty("codeDepartment", u.codeDepartment);
		reply.addProperty("nameDepartment", u.nameDepartment);
		reply.addProperty("schoolYear", u.schoolYear);
		reply.addProperty("dateBirth", p.birthday);
		reply.addProperty("age", age(p.birthday));
		reply.addProperty("constellation", "");
		reply.addProperty("mail", p.mail);
		reply.addProperty("introduction", p.introduction);
		reply.addProperty("mobile", p.mobile);
		reply.addProperty("qq", p.qq);
		reply.addProperty("special", p.major);
		reply.addProperty("usercertifyinfo", "");
		reply.addProperty("flagSchcertify", "0");
		reply.add("photoList", photos(r, p));
		return reply;
	}

	private Object saveUserInfo(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Profile p = profile(me);
		String name = required(r, "nameUser").trim();
		String introduction = r.param("introduction") == null ? "" : r.param("introduction");
		if (introduction.length() > 140) {
			throw new StubServer.Fail("0", "签名不能超过140字");
		}
		String birthday = r.param("birthday") == null ? "" : r.param("birthday");
		if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			throw new StubServer.Fail("0", "生日格式不正确");
		}
		String district = r.param("districtCode") == null ? "" : r.param("districtCode");
		if (!district.isEmpty() && districtName(district).isEmpty()) {
			throw new StubServer.Fail("0", "家乡不存在");
		}
		String department = r.param("codeDepartment");
		String nameDepartment = me.nameDepartment;
		if (department != null) {
			nameDepartment = null;
			for (JsonElement d : store.data.getAsJsonArray("departments")) {
				if (d.getAsJsonObject().get("codeDepartment").getAsString().equals(department)) {
					nameDepartment = d.getAsJsonObject().get("nameDepartment").getAsString();
				}
			}
			if (nameDepartment == null) {
				throw new StubServer.Fail("0", "院系不存在");
			}
		}
		synchronized (this) {
			me.nameUser = name;
			if (department != null) {
				me.codeDepartment = department;
				me.nameDepartment = nameDepartment;
			}
			if ("1".equals(r.param("codeSex")) || "2".equals(r.param("codeSex"))) {
				me.codeSex = r.param("codeSex");
			}
			if (r.param("schoolYear") != null) {
				me.schoolYear = r.param("schoolYear");
			}
			p.introduction = introduction;
			p.major = r.param("major") == null ? "" : r.param("major");
			p.districtCode = district;
			p.birthday = birthday;
			p.qq = r.param("qq") == null ? "" : r.param("qq");
			p.mail = r.param("mail") == null ? "" : r.param("mail");
			p.mobile = r.param("mobile") == null ? "" : r.param("mobile");
		}
		return new StubServer.Said("保存成功", null);
	}

	// ---- account ----

	private Object account(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Profile p = profile(me);
		JsonObject reply = new JsonObject();
		reply.addProperty("nameUser", me.nameUser);
		reply.addProperty("codeUser", me.codeUser);
		reply.addProperty("mail", me.mail);
		for (String bound : new String[] {"sinaBound", "qqBound", "renrenBound"}) {
			reply.addProperty(bound, p.flags.getOrDefault(bound, "0"));
		}
		reply.addProperty("codeSchool", me.codeSchool);
		reply.addProperty("nameSchool", schoolName(me));
		reply.addProperty("nameDepartment", me.nameDepartment);
		reply.addProperty("flagSchcertify", "0");
		reply.addProperty("flagIds", "");
		reply.addProperty("logoSchool", "");
		reply.addProperty("hasPassword", me.password == null || me.password.isEmpty() ? "0" : "1");
		return reply;
	}

	/** Either a new password (password = the old one when the account has one, passwordNew) or nickname and mail. */
	private Object saveAccount(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		if (r.param("passwordNew") != null) {
			String newPassword = required(r, "passwordNew");
			boolean hasPassword = me.password != null && !me.password.isEmpty();
			if (hasPassword && !me.password.equals(r.param("password"))) {
				throw new StubServer.Fail("0", "原密码错误");
			}
			if (newPassword.length() < 6) {
				throw new StubServer.Fail("0", "密码至少6位");
			}
			me.password = newPassword;
			me.token = UUID.randomUUID().toString();
			JsonObject reply = new JsonObject();
			reply.addProperty("token", me.token);
			return new StubServer.Said("密码修改成功", reply);
		}
		String name = required(r, "nameUser").trim();
		String mail = required(r, "mail").trim();
		Store.User owner = store.userByMail(mail);
		if (owner != null && owner != me) {
			throw new StubServer.Fail("0", "该邮箱已注册");
		}
		me.nameUser = name;
		me.mail = mail;
		return new StubServer.Said("保存成功", null);
	}

	/** The account flag of a third party's source: 01 Sina, 07 QQ, 03 Renren. */
	private static String bound(Request r) throws StubServer.Fail {
		String source = required(r, "source");
		String bound = "01".equals(source) ? "sinaBound" : "07".equals(source) ? "qqBound" : "03".equals(source)
				? "renrenBound" : null;
		if (bound == null) {
			throw new StubServer.Fail("0", "source is unknown");
		}
		return bound;
	}

	/** Binds the third-party account (accountId) that the user signed in to on that platform. */
	private Object addBound(Request r) throws StubServer.Fail {
		Profile p = profile(store.signedIn(r));
		String bound = bound(r);
		required(r, "accountId");
		p.flags.put(bound, "1");
		return new StubServer.Said("绑定成功", null);
	}

	private Object removeBound(Request r) throws StubServer.Fail {
		Profile p = profile(store.signedIn(r));
		p.flags.put(bound(r), "0");
		return new StubServer.Said("解除绑定成功", null);
	}

	// ---- settings ----

	private JsonObject flags(Store.User me, String... names) {
		Profile p = profile(me);
		JsonObject reply = new JsonObject();
		for (String name : names) {
			reply.addProperty(name, p.flags.get(name));
		}
		return reply;
	}

	private Object saveFlags(Request r, String... names) throws StubServer.Fail {
		Profile p = profile(store.signedIn(r));
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String name : names) {
			String value = required(r, name);
			if (!"0".equals(value) && !"1".equals(value)) {
				throw new StubServer.Fail("0", name + " must be 0 or 1");
			}
			values.put(name, value);
		}
		synchronized (this) {
			p.flags.putAll(values);
		}
		return new StubServer.Said("设置成功", null);
	}

	// ---- blacklist ----

	private Object blackList(Request r) throws StubServer.Fail {
		Profile p = profile(store.signedIn(r));
		List<String> codes;
		synchronized (this) {
			codes = new ArrayList<String>(p.blacked);
		}
		JsonArray list = new JsonArray();
		for (String code : codes) {
			Store.User u = store.users.get(code);
			JsonObject item = new JsonObject();
			item.addProperty("codeUser", u.codeUser);
			item.addProperty("nameUser", u.nameUser);
			item.addProperty("introduction", profile(u).introduction);
			item.addProperty("codeSex", u.codeSex);
			item.addProperty("userCertifyUrl", "");
			item.addProperty("iconUser", u.iconUser == null ? "" : u.iconUser);
			item.addProperty("state", 1);
			list.add(item);
		}
		return list;
	}

	/** state "1" puts codeUser on my blacklist (ending follows both ways), "0" takes them off. */
	private Object pullBlack(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Store.User other = user(required(r, "codeUser"));
		String state = required(r, "state");
		Profile p = profile(me);
		synchronized (this) {
			if ("1".equals(state)) {
				if (other.codeUser.equals(me.codeUser)) {
					throw new StubServer.Fail("0", "不能拉黑自己");
				}
				p.blacked.add(other.codeUser);
				following(me.codeUser).remove(other.codeUser);
				following(other.codeUser).remove(me.codeUser);
				return new StubServer.Said("已加入黑名单", null);
			}
			if (!"0".equals(state)) {
				throw new StubServer.Fail("0", "state must be 0 or 1");
			}
			p.blacked.remove(other.codeUser);
		}
		return new StubServer.Said("已移出黑名单", null);
	}

	// ---- another user's page ----

	private Object userPage(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Store.User u = user(required(r, "codeUser"));
		Profile p = profile(u);
		if (!u.codeUser.equals(me.codeUser)) {
			synchronized (this) {
				p.visitors.remove(me.codeUser);
				p.visitors.put(me.codeUser, tick());
			}
		}
		JsonObject reply = brief(u);
		reply.addProperty("maxPhotoUser", u.iconUser);
		reply.addProperty("usercertifyinfo", "");
		reply.addProperty("nameSchool", schoolName(u));
		reply.addProperty("nameDepartment", u.nameDepartment);
		reply.addProperty("schoolYear", u.schoolYear);
		reply.addProperty("introduce", p.introduction);
		reply.addProperty("numFuns", String.valueOf(fansOf(u.codeUser).size()));
		reply.addProperty("numAttention", String.valueOf(following(u.codeUser).size()));
		// posts and circles are kept by the posts and circles areas
		reply.addProperty("numPost", String.valueOf(postsBy(u.codeUser).size()));
		reply.addProperty("numCircle", String.valueOf(CirclesData.of(store).createdBy(u.codeUser)));
		reply.addProperty("isAttention", follows(me.codeUser, u.codeUser) ? "1" : "0");
		reply.addProperty("aliasAttention", profile(me).aliases.getOrDefault(u.codeUser, ""));
		reply.addProperty("age", age(p.birthday));
		reply.addProperty("constellation", "");
		JsonObject grade = grade(u);
		reply.add("grade", grade.get("grade"));
		reply.add("medalList", grade.get("medalList"));
		reply.addProperty("bgImg", fileUrl(r, p.bgId));
		reply.addProperty("isOnline", online(u) ? "1" : "0");
		reply.addProperty("onlineTimeStr", "");
		reply.addProperty("canSayHello", canSayHello(me, u) ? "1" : "0");
		reply.add("flagMessage", flagMessage(me, u).get("flagMessage"));
		reply.addProperty("isPullBlacked", profile(me).blacked.contains(u.codeUser) ? 1 : 0);
		reply.add("photoList", photos(r, p));
		List<JsonObject> comments = commentsBy(u, r);
		JsonArray shared = new JsonArray();
		for (JsonObject c : comments.subList(0, Math.min(2, comments.size()))) {
			shared.add(c);
		}
		reply.add("sharedFeedCmtList", shared);
		reply.add("feedList", feedItems(page(postsBy(u.codeUser), "pre", -1), me, r));
		return reply;
	}

	/** Online: signed in to the chat server (XmppServer), as the friends area reads it. */
	private boolean online(Store.User u) {
		return XmppServer.online(store).contains(u.codeUser);
	}

	/** One may say hello once to another user who has not blacklisted one. */
	private synchronized boolean canSayHello(Store.User me, Store.User u) {
		Profile p = profile(u);
		return !u.codeUser.equals(me.codeUser) && !p.greetedBy.contains(me.codeUser) && !p.blacked.contains(me.codeUser);
	}

	/** Says hello to a user online: the greeting goes to them as a chat message from me. */
	private Object sayHello(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Store.User u = user(required(r, "codeUser"));
		if (!online(u)) {
			throw new StubServer.Fail("0", "对方不在线");
		}
		synchronized (this) {
			if (!canSayHello(me, u)) {
				throw new StubServer.Fail("0", "已经打过招呼了");
			}
			profile(u).greetedBy.add(me.codeUser);
		}
		JsonObject greeting = new JsonObject();
		greeting.addProperty("content", GREETING);
		greeting.addProperty("type", "1");
		greeting.addProperty("timeSend", String.valueOf(System.currentTimeMillis()));
		greeting.addProperty("nameUser", me.nameUser);
		greeting.addProperty("iconUser", me.iconUser);
		greeting.addProperty("codeSex", me.codeSex);
		greeting.addProperty("userCertifyUrl", "");
		XmppServer.of(store).chat(me.codeUser, u.codeUser, greeting);
		JsonObject reply = new JsonObject();
		reply.addProperty("greetContent", GREETING);
		return new StubServer.Said("打招呼成功", reply);
	}

	private Object modifyAlias(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Store.User u = user(required(r, "codeUser"));
		if (!follows(me.codeUser, u.codeUser)) {
			throw new StubServer.Fail("0", "只能给关注的人设置备注");
		}
		String alias = r.param("aliasAttention") == null ? "" : r.param("aliasAttention").trim();
		synchronized (this) {
			if (alias.isEmpty()) {
				profile(me).aliases.remove(u.codeUser);
			} else {
				profile(me).aliases.put(u.codeUser, alias);
			}
		}
		return new StubServer.Said("修改成功", null);
	}

	// ---- the user's posts, favourites and comments (kept by the posts and events areas), circles (circles area) ----

	/** The user's posts, newest first. */
	private List<PostsData.Post> postsBy(String codeUser) {
		PostsData posts = PostsData.of(store);
		List<PostsData.Post> list = new ArrayList<PostsData.Post>();
		synchronized (posts) {
			for (PostsData.Post post : posts.posts.values()) {
				if (post.codeCreator.equals(codeUser)) {
					list.add(0, post);
				}
			}
		}
		return list;
	}

	/** The posts the user keeps among favourites, the latest kept first, each with when it was kept. */
	private List<Map.Entry<PostsData.Post, Long>> favouredBy(Store.User me) {
		PostsData posts = PostsData.of(store);
		List<Map.Entry<PostsData.Post, Long>> list = new ArrayList<Map.Entry<PostsData.Post, Long>>();
		synchronized (posts) {
			for (PostsData.Post post : posts.posts.values()) {
				if (post.favourites.contains(me.codeUser)) {
					long kept;
					synchronized (this) {
						kept = favouriteTimes.computeIfAbsent(me.codeUser + ">" + post.id, k -> tick());
					}
					list.add(new java.util.AbstractMap.SimpleEntry<PostsData.Post, Long>(post, kept));
				}
			}
		}
		list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		return list;
	}

	/** A page of a newest-first list of times: "more" the ones older than since, else the ones newer (all when since < 0). */
	private static <T> List<T> page(List<T> newestFirst, java.util.function.ToLongFunction<T> time, String pageType,
			long since) {
		List<T> list = new ArrayList<T>();
		for (T item : newestFirst) {
			long t = time.applyAsLong(item);
			boolean wanted = since < 0 || ("more".equals(pageType) ? t < since : t > since);
			if (wanted && list.size() < PostsArea.FEED_PAGE) {
				list.add(item);
			}
		}
		return list;
	}

	private static List<PostsData.Post> page(List<PostsData.Post> newestFirst, String pageType, long since) {
		return page(newestFirst, post -> post.timestamp, pageType, since);
	}

	private static long since(Request r) throws StubServer.Fail {
		String stamp = r.param("timestamp");
		try {
			return stamp == null || stamp.trim().isEmpty() ? -1 : Long.parseLong(stamp.trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("0", "timestamp is not a number");
		}
	}

	/** A post as the feed lists it (DynamicUtil): 2xx the viewer's own, 1xx others'; x07 a poll, x06 a post. */
	private JsonObject feedItem(PostsData.Post post, Store.User viewer, Request r) {
		PostsData posts = PostsData.of(store);
		Store.User creator = store.users.get(post.codeCreator);
		boolean poll = !post.voteType.isEmpty();
		JsonObject item = new JsonObject();
		item.addProperty("feedType", (post.codeCreator.equals(viewer.codeUser) ? 200 : 100) + (poll ? 7 : 6));
		item.addProperty("codeCreator", post.codeCreator);
		item.addProperty("nameCreator", creator == null ? "" : creator.nameUser);
		item.addProperty("iconCreator", creator == null ? "" : creator.iconUser);
		item.addProperty("codeSex", creator == null ? "" : creator.codeSex);
		item.addProperty("nameDepartment", creator == null ? "" : creator.nameDepartment);
		item.addProperty("timestamp", String.valueOf(post.timestamp));
		item.addProperty("nameLocation", post.nameLocation);
		item.addProperty("longitude", post.longitude);
		item.addProperty("latitude", post.latitude);
		item.addProperty("idCircle", post.idCircle);
		item.addProperty("typePost", poll ? "2" : "1");
		item.addProperty("idPost", post.id);
		item.addProperty("titlePost", post.title);
		item.addProperty("contentPost", post.content);
		item.addProperty("audioPost", fileUrl(r, post.audio));
		item.addProperty("posterNum", String.valueOf(post.posters.size()));
		item.addProperty("posterMinURI", post.posters.isEmpty() ? "" : fileUrl(r, post.posters.get(0)));
		item.addProperty("voteType", post.voteType);
		item.addProperty("idVote", poll ? post.id : "");
		item.addProperty("isTop", post.top ? "1" : "0");
		item.addProperty("isEssence", post.essence ? "1" : "0");
		JsonArray joined = new JsonArray();
		synchronized (posts) {
			item.addProperty("countComments", post.comments.size());
			List<String> codes = posts.joined(post);
			item.addProperty("joinNum", String.valueOf(codes.size()));
			for (String code : codes) {
				if (store.users.containsKey(code)) {
					joined.add(StartArea.userInfo(store.users.get(code)));
				}
			}
		}
		item.add("joinList", joined);
		return item;
	}

	private JsonArray feedItems(List<PostsData.Post> posts, Store.User viewer, Request r) {
		JsonArray list = new JsonArray();
		for (PostsData.Post post : posts) {
			list.add(feedItem(post, viewer, r));
		}
		return list;
	}

	/** Posts of a user (mine: getPostList, theirs: getUserPost), newest first, paged by timestamp and pageType. */
	private Object postList(Request r, Store.User owner, String key) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonObject reply = new JsonObject();
		reply.add(key, feedItems(page(postsBy(owner.codeUser), r.param("pageType"), since(r)), me, r));
		return reply;
	}

	/** The next page of the feed on a user's page: their posts older than timestamp. */
	private Object userFeed(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Store.User u = user(required(r, "codeUser"));
		JsonObject reply = new JsonObject();
		reply.add("feedList", feedItems(page(postsBy(u.codeUser), "more", since(r)), me, r));
		return reply;
	}

	/** My favourite posts (the latest kept first, paged by timeFavorite) and the counts of the favourites' tabs. */
	private Object favouriteList(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		List<Map.Entry<PostsData.Post, Long>> kept = favouredBy(me);
		JsonArray list = new JsonArray();
		for (Map.Entry<PostsData.Post, Long> e : page(kept, Map.Entry::getValue, r.param("pageType"), since(r))) {
			JsonObject item = feedItem(e.getKey(), me, r);
			item.addProperty("timeFavorite", String.valueOf(e.getValue()));
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("numFavoriteSubject", String.valueOf(keptSubjects(me).size()));
		reply.addProperty("numFavoritePost", String.valueOf(kept.size()));
		reply.addProperty("activityCount", String.valueOf(EventsArea.of(store).countOf(me.codeUser, false)));
		reply.add("list", list);
		return reply;
	}

	/** The user's comments on posts (type 1) and activities (type 2), newest first, as the comment lists read them. */
	private List<JsonObject> commentsBy(Store.User u, Request r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		PostsData posts = PostsData.of(store);
		synchronized (posts) {
			for (PostsData.Post post : posts.posts.values()) {
				Store.User author = store.users.get(post.codeCreator);
				for (PostsData.Comment c : post.comments) {
					if (c.codeUser.equals(u.codeUser)) {
						JsonObject item = comment(u, "1", post.id, author == null ? "" : author.nameUser, c.content,
								fileUrl(r, c.poster), fileUrl(r, c.audio), c.timestamp);
						list.add(item);
					}
				}
			}
		}
		synchronized (posts) {
			for (Map.Entry<String, PostsData.Subject> e : posts.subjects.entrySet()) {
				String title = field(subject(e.getKey()), "titleSubject");
				for (PostsData.Comment c : e.getValue().comments) {
					if (c.codeUser.equals(u.codeUser)) {
						JsonObject item = comment(u, "3", e.getKey(), "", c.content, fileUrl(r, c.poster),
								fileUrl(r, c.audio), c.timestamp);
						item.addProperty("titleSubject", title);
						list.add(item);
					}
				}
			}
		}
		for (JsonObject c : EventsArea.of(store).commentsBy(u.codeUser)) {
			JsonObject item = comment(u, "2", c.get("idActivity").getAsString(), c.get("nameCreator").getAsString(),
					c.get("commContent").getAsString(), c.get("minPoster").getAsString(),
					c.get("commAudio").getAsString(), c.get("timestamp").getAsLong());
			item.addProperty("nameLocation", c.get("nameLocation").getAsString());
			item.addProperty("longitude", c.get("longitude").getAsString());
			item.addProperty("latitude", c.get("latitude").getAsString());
			list.add(item);
		}
		list.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
		return list;
	}

	/** A row of the comment lists (UserCommentEntity): nameUser is whose post or activity it is on. */
	private static JsonObject comment(Store.User u, String type, String linkId, String nameOwner, String content,
			String pic, String audio, long timestamp) {
		JsonObject item = new JsonObject();
		item.addProperty("type", type);
		item.addProperty("linkId", linkId);
		item.addProperty("codeUser", u.codeUser);
		item.addProperty("nameUser", nameOwner);
		item.addProperty("content", content);
		item.addProperty("picPath", pic);
		item.addProperty("picOriPath", pic);
		item.addProperty("audioPath", audio);
		item.addProperty("audioTime", "0:00");
		item.addProperty("nameLocation", "");
		item.addProperty("longitude", "");
		item.addProperty("latitude", "");
		item.addProperty("titleSubject", "");
		item.addProperty("timestamp", String.valueOf(timestamp));
		return item;
	}

	/** My comments (getCommentList) or someone's (getUserCommentList), paged by timestamp and pageType. */
	private Object commentList(Request r, Store.User u) throws StubServer.Fail {
		store.signedIn(r);
		JsonArray list = new JsonArray();
		for (JsonObject c : page(commentsBy(u, r), c -> c.get("timestamp").getAsLong(), r.param("pageType"), since(r))) {
			list.add(c);
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	/** The circles a user created, the newest first, a page at a time; nextPage is the path of the next page. */
	private Object createdCircles(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Store.User u = user(required(r, "codeUser"));
		int pageNo;
		try {
			pageNo = r.param("page") == null ? 1 : Integer.parseInt(r.param("page").trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("0", "page is not a number");
		}
		CirclesData circles = CirclesData.of(store);
		List<CirclesData.Circle> created = new ArrayList<CirclesData.Circle>();
		JsonArray list = new JsonArray();
		synchronized (circles) {
			for (CirclesData.Circle circle : circles.circles.values()) {
				if (circle.codeCreator.equals(u.codeUser)) {
					created.add(0, circle);
				}
			}
			for (int i = (pageNo - 1) * PAGE; i >= 0 && i < Math.min(created.size(), pageNo * PAGE); i++) {
				list.add(circleRow(created.get(i), u, me));
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		reply.addProperty("nextPage", pageNo * PAGE < created.size() ? "/sid/circleService/vid/getCreateCircleList4New?codeUser="
				+ u.codeUser + "&page=" + (pageNo + 1) : "");
		return reply;
	}

	/** A circle as the circle lists read it (GroupHomeEntity), seen by me: the circles area's row, with the school. */
	private JsonObject circleRow(CirclesData.Circle circle, Store.User creator, Store.User me) {
		JsonObject item = circleRows.listFields(circle, me);
		item.addProperty("nameSchool", schoolName(creator));
		return item;
	}

	// ---- kept topics (subjects: data.json "subjects", what users did with them kept by the posts area) ----

	private JsonObject subject(String idSubject) {
		if (store.data.has("subjects")) {
			for (JsonElement s : store.data.getAsJsonArray("subjects")) {
				if (idSubject.equals(field(s.getAsJsonObject(), "idSubject"))) {
					return s.getAsJsonObject();
				}
			}
		}
		return new JsonObject();
	}

	private static String field(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	/** The topics the user keeps, the latest kept first, each with when it was kept (first seen here). */
	private List<Map.Entry<String, Long>> keptSubjects(Store.User me) {
		PostsData posts = PostsData.of(store);
		List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>();
		synchronized (posts) {
			for (Map.Entry<String, PostsData.Subject> e : posts.subjects.entrySet()) {
				if (e.getValue().favourites.contains(me.codeUser)) {
					long kept;
					synchronized (this) {
						kept = favouriteTimes.computeIfAbsent(me.codeUser + ">subject " + e.getKey(), k -> tick());
					}
					list.add(new java.util.AbstractMap.SimpleEntry<String, Long>(e.getKey(), kept));
				}
			}
		}
		list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		return list;
	}

	/** My kept topics, paged by timeFavorite: action "pre" the newer ones (all on the first page), "more" the older. */
	private Object favouriteSubjects(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String stamp = r.param("timeFavorite");
		long since;
		try {
			since = stamp == null || stamp.trim().isEmpty() ? -1 : Long.parseLong(stamp.trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("0", "timeFavorite is not a number");
		}
		PostsData posts = PostsData.of(store);
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Long> e : page(keptSubjects(me), Map.Entry::getValue, r.param("action"), since)) {
			JsonObject topic = subject(e.getKey());
			JsonObject item = new JsonObject();
			item.addProperty("idSubject", e.getKey());
			item.addProperty("titleSubject", field(topic, "titleSubject"));
			item.addProperty("descSubject", field(topic, "descSubject"));
			item.addProperty("posterUrl", field(topic, "posterUrl"));
			synchronized (posts) {
				item.addProperty("numCommet", String.valueOf(posts.subject(e.getKey()).comments.size()));
			}
			item.addProperty("timeFavorite", String.valueOf(e.getValue()));
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.add("subjectList", list);
		return reply;
	}
}
