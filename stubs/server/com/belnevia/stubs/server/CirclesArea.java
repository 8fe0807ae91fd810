/* Stand-in servers (see StubServer): the paths of the app's circles area. */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CirclesArea extends Area {

	/** Circles a list page holds, and members a member page holds. */
	static final int CIRCLE_PAGE = 10;
	static final int MEMBER_PAGE = 20;
	/** Circles one user may create. */
	static final int MAX_CREATE = 3;
	private static final String SERVICE = "/sid/circleService/vid/";

	private final CirclesData circles;

	CirclesArea(Store store) {
		super(store);
		circles = CirclesData.of(store);
	}

	@Override
	void register(StubServer server) {
		server.on(SERVICE + "newIndex", this::myCircles);
		server.on(SERVICE + "getCircleFlagNewFeed", this::newFeedFlags);
		server.on(SERVICE + "getCircleInfo4New", r -> detail(r, true));
		server.on(SERVICE + "getCircleInfo", r -> detail(r, false));
		server.on(SERVICE + "postJoinCircle", this::joinOrLeave);
		server.on(SERVICE + "getCirclePostList", this::circlePosts);
		server.on(SERVICE + "getCirclePostList4New", this::circlePostList);
		server.on(SERVICE + "postShareCircle", this::share);
		server.on(SERVICE + "getCircleNotice", this::notice);
		server.on(SERVICE + "modifyCircleNotice", this::saveNotice);
		server.on(SERVICE + "getNumCircleForCreate", this::quota);
		server.on(SERVICE + "postCreateCircle", r -> save(r, true));
		server.on(SERVICE + "postEditCircle", r -> save(r, false));
		server.on(SERVICE + "circleCats", r -> categories());
		server.on(SERVICE + "circleCatList", r -> categories());
		server.on(SERVICE + "catCircles", this::categoryCircles);
		server.on(SERVICE + "getSearchCircleList", this::search);
		server.on(SERVICE + "getCircleMemberApply", this::applications);
		server.on(SERVICE + "postCircleMemberAgree", this::agree);
		server.on(SERVICE + "postCircleMemberRefuse", this::refuse);
		server.on(SERVICE + "hostelCircleMemberList", this::memberList);
		server.on(SERVICE + "getCircleBlackList", r -> userList(r, managed(r).blacklist, "getCircleBlackList"));
		server.on(SERVICE + "getCircleMemShutupList", r -> userList(r, managed(r).shutup, "getCircleMemShutupList"));
		server.on(SERVICE + "searchCircleMember", this::searchMembers);
		server.on(SERVICE + "postCircleMemberState", this::blacklist);
		server.on(SERVICE + "postCircleMemShutup", this::mute);
		server.on(SERVICE + "postCircleMemManager", this::setAdmin);
		server.on("/sid/locationService/vid/getPosition", this::nearPlaces);
		server.on("/sid/locationService/vid/postCreatePosition", this::createPlace);
	}

	// ---- my circles

	/** The circles the user belongs to, the most recently active first. */
	private Object myCircles(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		List<CirclesData.Circle> mine = new ArrayList<CirclesData.Circle>();
		synchronized (circles) {
			for (CirclesData.Circle circle : circles.circles.values()) {
				if (circle.members.containsKey(me.codeUser)) {
					mine.add(circle);
				}
			}
		}
		mine.sort(Comparator.comparingLong(this::latest).reversed());
		JsonArray list = new JsonArray();
		for (CirclesData.Circle circle : mine) {
			JsonObject item = new JsonObject();
			item.addProperty("idCircle", circle.id);
			item.addProperty("nameCircle", circle.name);
			item.addProperty("imageCircle", circle.imageCircle);
			item.addProperty("latestTimestamp", String.valueOf(latest(circle)));
			item.addProperty("numApply2", circles.manages(circle, me.codeUser) ? circle.applications.size() : 0);
			item.addProperty("typeCircle", "1");
			item.addProperty("flagChat", "1");
			item.addProperty("flagNewFeed", newFeed(circle, me));
			item.addProperty("numEssence", String.valueOf(posts(circle, true).size()));
			item.addProperty("numMember", String.valueOf(circle.members.size()));
			item.addProperty("numPost", String.valueOf(posts(circle, false).size()));
			item.addProperty("titlePostNewest", newestTitle(circle));
			item.addProperty("flagNoRead", "1");
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.add("circleList", list);
		reply.add("posterList", store.data.has("circlePosters") ? store.data.get("circlePosters") : new JsonArray());
		return reply;
	}

	private Object newFeedFlags(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonArray list = new JsonArray();
		synchronized (circles) {
			for (CirclesData.Circle circle : circles.circles.values()) {
				if (circle.members.containsKey(me.codeUser)) {
					JsonObject item = new JsonObject();
					item.addProperty("idCircle", circle.id);
					item.addProperty("flagNewFeed", newFeed(circle, me));
					list.add(item);
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("flagNewFeedList", list);
		return reply;
	}

	/** "1" when someone else posted in the circle since the user last opened it. */
	private String newFeed(CirclesData.Circle circle, Store.User me) {
		Long seen = circles.viewed.get(me.codeUser + "/" + circle.id);
		for (PostsData.Post post : posts(circle, false)) {
			if (!post.codeCreator.equals(me.codeUser) && (seen == null || post.timestamp > seen)) {
				return "1";
			}
		}
		return "0";
	}

	// ---- a circle's page

	/** The circle's page (full: the posts page opens it, and it counts as seen) or its profile. */
	private Object detail(Request r, boolean full) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		JsonObject reply = new JsonObject();
		reply.add("circle", circleFields(circle, me));
		if (full) {
			synchronized (circles) {
				circles.viewed.put(me.codeUser + "/" + circle.id, circles.now());
			}
			// the first page of its posts by reply time, as getCirclePostList4New gives it, and the pinned ones
			reply.add("post", postPage(circle, "commentType", 0, me, r.base));
			reply.add("stickPosts", stickPosts(circle));
		}
		return reply;
	}

	/** A circle as its page reads it (C-detail), seen by the user. */
	private JsonObject circleFields(CirclesData.Circle circle, Store.User me) {
		JsonObject item = listFields(circle, me);
		Store.User creator = user(circle.codeCreator);
		item.addProperty("flagSchcertify", "0");
		item.addProperty("idImage", circle.idImage);
		item.addProperty("idLocation", circle.idLocation);
		item.addProperty("longitude", circle.longitude);
		item.addProperty("latitude", circle.latitude);
		item.addProperty("codeCirclecat", circle.codeCat);
		item.addProperty("nameCirclecat", categoryName(circle.codeCat));
		item.addProperty("onLineMems", String.valueOf(onlineMembers(circle)));
		item.addProperty("flagChat", "1");
		JsonObject level = level(circle);
		item.addProperty("nameCircleLevel", level == null ? "" : level.get("nameCircleLevel").getAsString());
		item.addProperty("circleLevelDesc", level == null ? "" : level.get("circleLevelDesc").getAsString());
		item.addProperty("isShowNotice", circle.isShowNotice);
		item.addProperty("contentNotice", circle.notice);
		item.addProperty("nameDepartment", creator.nameDepartment);
		return item;
	}

	/** A circle as the lists read it (C-list). */
	JsonObject listFields(CirclesData.Circle circle, Store.User me) {
		Store.User creator = user(circle.codeCreator);
		String state = circles.memberState(circle, me.codeUser);
		boolean member = circle.members.containsKey(me.codeUser);
		JsonObject item = new JsonObject();
		item.addProperty("idCircle", circle.id);
		item.addProperty("nameCircle", circle.name);
		item.addProperty("descCircle", circle.desc);
		item.addProperty("nameLocation", circle.nameLocation);
		item.addProperty("imageCircle", circle.imageCircle);
		item.addProperty("codeCreator", creator.codeUser);
		item.addProperty("nameCreator", creator.nameUser);
		item.addProperty("numMember", String.valueOf(circle.members.size()));
		item.addProperty("titlePostNewest", newestTitle(circle));
		item.addProperty("numApply2", circles.manages(circle, me.codeUser) ? String.valueOf(circle.applications.size()) : "0");
		item.addProperty("numEssence", String.valueOf(posts(circle, true).size()));
		item.addProperty("numPost", String.valueOf(posts(circle, false).size()));
		item.addProperty("rangeCircle", circle.rangeCircle);
		item.addProperty("memberState2", state);
		item.addProperty("canOperate", member ? "1" : "0");
		item.addProperty("canJoin", !member && !circle.blacklist.contains(me.codeUser) ? "1" : "0");
		item.addProperty("nameSchool", "");
		item.addProperty("nameDepartment", creator.nameDepartment);
		item.addProperty("distance", "");
		// isJoin as the list buttons read it: 0 joined (leave), 1 not joined (join), 2 applied, 3 owner
		item.addProperty("isJoin", "1".equals(state) ? "3" : member ? "0" : "3".equals(state) ? "2" : "1");
		item.addProperty("isView", "1");
		return item;
	}

	// ---- joining and leaving

	/** action=join (straight in, or a request with a message where approval is needed) or action=exit. */
	private Object joinOrLeave(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		String action = required(r, "action");
		synchronized (circles) {
			if ("exit".equals(action)) {
				String role = circle.members.get(me.codeUser);
				if (role == null) {
					throw new StubServer.Fail("0", "你不是该圈子的成员");
				}
				if (CirclesData.OWNER.equals(role)) {
					throw new StubServer.Fail("0", "圈主不能退出圈子");
				}
				circle.members.remove(me.codeUser);
				circle.shutup.remove(me.codeUser);
				return new StubServer.Said("已退出圈子", null);
			}
			if (circle.members.containsKey(me.codeUser)) {
				// a failed join that says why: errorType 5, already a member (the screens then count the user in)
				JsonObject why = new JsonObject();
				why.addProperty("errorType", "5");
				throw new StubServer.Fail("0", "你已经是该圈子的成员", why);
			}
			if (circle.blacklist.contains(me.codeUser)) {
				throw new StubServer.Fail("0", "你已被移出该圈子，不能再加入");
			}
			if ("2".equals(circle.rangeCircle)) {
				if (circle.applications.containsKey(me.codeUser)) {
					throw new StubServer.Fail("0", "你已申请过，请等待审核");
				}
				CirclesData.Application application = new CirclesData.Application();
				application.codeUser = me.codeUser;
				application.message = r.param("message") == null ? "" : r.param("message").trim();
				application.time = circles.now();
				circle.applications.put(me.codeUser, application);
				return new StubServer.Said("申请已发送，请等待审核", null);
			}
			circle.members.put(me.codeUser, CirclesData.MEMBER);
			return new StubServer.Said("加入成功", null);
		}
	}

	// ---- a circle's posts (a live event's interaction tab)

	/** The circle's posts (the posts area's), newest first, a page at a time: older than timestamp when given. */
	private Object circlePosts(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		long before = number(r.param("timestamp"));
		List<PostsData.Post> all = posts(circle, false);
		JsonArray list = new JsonArray();
		for (int i = all.size() - 1; i >= 0 && list.size() < CIRCLE_PAGE; i--) {
			if (before <= 0 || all.get(i).timestamp < before) {
				list.add(feedItem(all.get(i), circle, me, r.base));
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	/**
	 * A page of the circle's posts, newest first by type (commentType by last reply, timeCreate by posting, best the
	 * essence posts by when they were made essence), older than timestamp when given; with how many there are of
	 * that type, and the pinned posts.
	 */
	private Object circlePostList(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		String type = required(r, "type");
		JsonObject reply = new JsonObject();
		reply.add("list", postPage(circle, type, number(r.param("timestamp")), me, r.base));
		reply.addProperty("totalCount", posts(circle, "best".equals(type)).size());
		reply.add("stickPosts", stickPosts(circle));
		return reply;
	}

	private JsonArray postPage(CirclesData.Circle circle, String type, long before, Store.User me, String base) {
		List<PostsData.Post> all = posts(circle, "best".equals(type));
		all.sort(Comparator.comparingLong((PostsData.Post post) -> sortTime(post, type)).reversed());
		JsonArray list = new JsonArray();
		for (PostsData.Post post : all) {
			if ((before <= 0 || sortTime(post, type) < before) && list.size() < CIRCLE_PAGE) {
				list.add(feedItem(post, circle, me, base));
			}
		}
		return list;
	}

	/** A post's time for a sort type: made essence (best), posted (timeCreate), else last answered (or posted). */
	private static long sortTime(PostsData.Post post, String type) {
		return "best".equals(type) ? post.timeEssence : "timeCreate".equals(type) || post.comments.isEmpty()
				? post.timestamp : post.comments.get(post.comments.size() - 1).timestamp;
	}

	/** The circle's pinned posts, as the head of its page lists them. */
	private JsonArray stickPosts(CirclesData.Circle circle) {
		JsonArray list = new JsonArray();
		for (PostsData.Post post : posts(circle, false)) {
			if (post.top) {
				JsonObject item = new JsonObject();
				item.addProperty("idPost", post.id);
				item.addProperty("titlePost", post.title);
				item.addProperty("contentPost", post.content);
				item.addProperty("isEssence", post.essence ? 1 : 0);
				list.add(item);
			}
		}
		return list;
	}

	/** A post as the feeds list it (DynamicMessageEntity): 107 a poll, 106 a post, whoever wrote it. */
	private JsonObject feedItem(PostsData.Post post, CirclesData.Circle circle, Store.User viewer, String base) {
		Store.User creator = user(post.codeCreator);
		boolean poll = !post.voteType.isEmpty();
		String file = base + "/file/get/";
		List<String> joined;
		synchronized (PostsData.of(store)) {
			joined = PostsData.of(store).joined(post);
		}
		JsonObject item = new JsonObject();
		item.addProperty("feedType", 100 + (poll ? 7 : 6));
		item.addProperty("idPost", post.id);
		item.addProperty("titlePost", post.title);
		item.addProperty("contentPost", post.content);
		item.addProperty("codeCreator", creator.codeUser);
		item.addProperty("nameCreator", creator.nameUser);
		item.addProperty("iconCreator", creator.iconUser);
		item.addProperty("codeSex", creator.codeSex);
		item.addProperty("nameSchool", "");
		item.addProperty("nameDepartment", creator.nameDepartment);
		item.addProperty("userCertifyUrl", "");
		item.addProperty("timestamp", String.valueOf(post.timestamp));
		item.addProperty("timeEssence", post.essence ? String.valueOf(post.timeEssence) : "");
		item.addProperty("timeLastspeak", String.valueOf(sortTime(post, "commentType")));
		item.addProperty("isTop", post.top ? "1" : "0");
		item.addProperty("isEssence", post.essence ? "1" : "0");
		item.addProperty("posterMinURI", post.posters.isEmpty() ? "" : file + post.posters.get(0));
		item.addProperty("posterNum", String.valueOf(post.posters.size()));
		item.addProperty("audioPost", post.audio.isEmpty() ? "" : file + post.audio);
		item.addProperty("audioTime", "0:00");
		item.addProperty("videoName", "");
		item.addProperty("videoUrl", "");
		item.addProperty("attachName", "");
		item.addProperty("typePost", poll ? "2" : "1");
		item.addProperty("voteType", post.voteType);
		item.addProperty("idVote", poll ? post.id : "");
		item.add("voteList", PostsArea.voteList(post));
		JsonArray joinList = new JsonArray();
		for (String code : joined.subList(0, Math.min(joined.size(), PostsArea.JOIN_PREVIEW))) {
			joinList.add(StartArea.userInfo(user(code)));
		}
		item.add("joinList", joinList);
		item.addProperty("joinNum", String.valueOf(joined.size()));
		item.addProperty("moreJoin", joined.size() > PostsArea.JOIN_PREVIEW ? PostsArea.joinUrl(post, 0) : "");
		item.addProperty("countComments", post.comments.size());
		item.add("atList", new JsonArray());
		item.addProperty("idCircle", circle.id);
		item.addProperty("nameCircle", circle.name);
		item.addProperty("iconProduct", "");
		item.addProperty("source", "");
		item.addProperty("nameLocation", post.nameLocation);
		item.addProperty("longitude", post.longitude);
		item.addProperty("latitude", post.latitude);
		return item;
	}

	private Object share(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		synchronized (circles) {
			circle.shares.add(me.codeUser);
		}
		return new StubServer.Said("分享成功", null);
	}

	// ---- announcement

	private Object notice(Request r) throws StubServer.Fail {
		store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		if (circle.notice.isEmpty()) {
			throw new StubServer.Fail("0", "暂无公告");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("content", circle.notice);
		reply.addProperty("isShowNotice", circle.isShowNotice);
		reply.addProperty("timeBegin", circle.timeBegin);
		reply.addProperty("timeEnd", circle.timeEnd);
		return reply;
	}

	private Object saveNotice(Request r) throws StubServer.Fail {
		CirclesData.Circle circle = managed(r);
		String content = required(r, "content").trim();
		long begin = number(r.param("timeBegin"));
		long end = number(r.param("timeEnd"));
		if (begin > 0 && end > 0 && end < begin) {
			throw new StubServer.Fail("0", "结束时间不能早于开始时间");
		}
		synchronized (circles) {
			circle.notice = content;
			circle.isShowNotice = "1".equals(r.param("isShowNotice")) ? "1" : "0";
			circle.timeBegin = begin > 0 ? String.valueOf(begin) : "";
			circle.timeEnd = end > 0 ? String.valueOf(end) : "";
		}
		return new StubServer.Said("公告已保存", null);
	}

	// ---- creating and editing

	private Object quota(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		int left = Math.max(0, MAX_CREATE - circles.createdBy(me.codeUser));
		JsonObject reply = new JsonObject();
		reply.addProperty("num", String.valueOf(left));
		reply.addProperty("desc", "你还可以创建" + left + "个圈子");
		reply.addProperty("instruction", "每个用户最多可以创建" + MAX_CREATE + "个圈子");
		return reply;
	}

	/** Creates a circle (the creator owns it) or edits one (its managers may). */
	private Object save(Request r, boolean create) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String name = required(r, "nameCircle").trim();
		String range = required(r, "rangeCircle");
		if (!"1".equals(range) && !"2".equals(range)) {
			throw new StubServer.Fail("0", "请选择公开范围");
		}
		String codeCat = required(r, "codeCircleCat");
		if (categoryName(codeCat).isEmpty()) {
			throw new StubServer.Fail("0", "圈子分类不存在");
		}
		CirclesData.Circle circle;
		synchronized (circles) {
			for (CirclesData.Circle other : circles.circles.values()) {
				if (other.name.equals(name) && !other.id.equals(r.param("idCircle"))) {
					throw new StubServer.Fail("0", "圈子名称已存在");
				}
			}
			if (create) {
				if (circles.createdBy(me.codeUser) >= MAX_CREATE) {
					throw new StubServer.Fail("0", "你创建的圈子已达上限");
				}
				if (trim(r.param("idLocation")).isEmpty()) {
					throw new StubServer.Fail("0", "请选择圈子地址");
				}
				circle = circles.create(me.codeUser, name, codeCat, range);
			} else {
				circle = circles.circle(required(r, "idCircle"));
				if (!circles.manages(circle, me.codeUser)) {
					throw new StubServer.Fail("0", "没有权限修改该圈子");
				}
				circle.name = name;
				circle.codeCat = codeCat;
				circle.rangeCircle = range;
			}
			circle.desc = trim(r.param("descCircle"));
			String idImage = trim(r.param("idImage"));
			if (store.uploads.containsKey(idImage)) {
				circle.idImage = idImage;
				circle.imageCircle = r.base + "/file/get/" + idImage;
			}
			String idLocation = trim(r.param("idLocation"));
			if (!idLocation.isEmpty()) {
				circle.idLocation = idLocation;
				circle.nameLocation = placeName(idLocation);
				circle.longitude = trim(r.param("longitude"));
				circle.latitude = trim(r.param("latitude"));
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("idCircle", circle.id);
		return new StubServer.Said(create ? "圈子创建成功" : "修改成功", reply);
	}

	// ---- types and finding circles

	/** The circle types (data.json circleCats) with how many circles each holds. */
	private Object categories() {
		JsonArray list = new JsonArray();
		for (JsonElement e : store.data.getAsJsonArray("circleCats")) {
			JsonObject cat = e.getAsJsonObject().deepCopy();
			int count = 0;
			synchronized (circles) {
				for (CirclesData.Circle circle : circles.circles.values()) {
					count += circle.codeCat.equals(cat.get("codeCat").getAsString()) ? 1 : 0;
				}
			}
			cat.addProperty("countCircle", String.valueOf(count));
			list.add(cat);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("nextPage", "");
		reply.add("catList", list);
		return reply;
	}

	private Object categoryCircles(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String codeCat = required(r, "codeCat");
		List<CirclesData.Circle> found = new ArrayList<CirclesData.Circle>();
		synchronized (circles) {
			for (CirclesData.Circle circle : circles.circles.values()) {
				if (circle.codeCat.equals(codeCat)) {
					found.add(circle);
				}
			}
		}
		return circlePage(r, me, found, "circleList", SERVICE + "catCircles?codeCat=" + codeCat);
	}

	/** Circles whose name holds the words (the first page is a post, the next ones the nextPage get). */
	private Object search(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String words = required(r, "nameCircle").trim();
		List<CirclesData.Circle> found = new ArrayList<CirclesData.Circle>();
		synchronized (circles) {
			for (CirclesData.Circle circle : circles.circles.values()) {
				if (circle.name.toLowerCase().contains(words.toLowerCase())) {
					found.add(circle);
				}
			}
		}
		return circlePage(r, me, found, "list", SERVICE + "getSearchCircleList?nameCircle="
				+ java.net.URLEncoder.encode(words, java.nio.charset.StandardCharsets.UTF_8));
	}

	private JsonObject circlePage(Request r, Store.User me, List<CirclesData.Circle> all, String key, String path) {
		int page = Math.max(1, (int) number(r.param("page")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * CIRCLE_PAGE; i < all.size() && i < page * CIRCLE_PAGE; i++) {
			list.add(listFields(all.get(i), me));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("nextPage", all.size() > page * CIRCLE_PAGE ? path + "&page=" + (page + 1) : "");
		reply.add(key, list);
		return reply;
	}

	// ---- join requests

	private Object applications(Request r) throws StubServer.Fail {
		CirclesData.Circle circle = managed(r);
		JsonArray list = new JsonArray();
		synchronized (circles) {
			for (CirclesData.Application application : circle.applications.values()) {
				Store.User user = user(application.codeUser);
				JsonObject item = new JsonObject();
				item.addProperty("codeUser", user.codeUser);
				item.addProperty("imageUser", user.iconUser);
				item.addProperty("message", application.message);
				item.addProperty("nameUser", user.nameUser);
				item.addProperty("timeApply", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(new java.util.Date(application.time)));
				item.addProperty("userCertifyUrl", "");
				list.add(item);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	/** Lets in the users named (codeUsers, comma separated), or all who asked when none is named. */
	private Object agree(Request r) throws StubServer.Fail {
		CirclesData.Circle circle = managed(r);
		String codes = trim(r.param("codeUsers"));
		synchronized (circles) {
			List<String> who = new ArrayList<String>(circle.applications.keySet());
			if (!codes.isEmpty()) {
				who.clear();
				for (String code : codes.split(",")) {
					if (!circle.applications.containsKey(code.trim())) {
						throw new StubServer.Fail("0", "该申请不存在");
					}
					who.add(code.trim());
				}
			}
			for (String code : who) {
				circle.applications.remove(code);
				circle.blacklist.remove(code);
				circle.members.put(code, CirclesData.MEMBER);
			}
		}
		return new StubServer.Said("已同意加入", null);
	}

	private Object refuse(Request r) throws StubServer.Fail {
		CirclesData.Circle circle = managed(r);
		synchronized (circles) {
			if (circle.applications.remove(required(r, "codeUser")) == null) {
				throw new StubServer.Fail("0", "该申请不存在");
			}
		}
		return new StubServer.Said("已拒绝", null);
	}

	// ---- members

	/** The members (members of the circle may see them), the owner first, then admins, then by joining. */
	private Object memberList(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		if (!circle.members.containsKey(me.codeUser)) {
			throw new StubServer.Fail("0", "加入圈子后才能查看成员");
		}
		List<String> codes = new ArrayList<String>();
		synchronized (circles) {
			for (String role : new String[] { CirclesData.OWNER, CirclesData.ADMIN, CirclesData.MEMBER }) {
				for (Map.Entry<String, String> e : circle.members.entrySet()) {
					if (e.getValue().equals(role)) {
						codes.add(e.getKey());
					}
				}
			}
		}
		JsonObject reply = memberPage(r, circle, codes, SERVICE + "hostelCircleMemberList?idCircle=" + circle.id);
		reply.addProperty("numMember", String.valueOf(circle.members.size()));
		return reply;
	}

	private Object userList(Request r, Collection<String> codes, String method) throws StubServer.Fail {
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		List<String> list;
		synchronized (circles) {
			list = new ArrayList<String>(codes);
		}
		return memberPage(r, circle, list, SERVICE + method + "?idCircle=" + circle.id);
	}

	/** scope 0 members, 1 blacklist, 2 muted: the ones whose name holds the key. */
	private Object searchMembers(Request r) throws StubServer.Fail {
		CirclesData.Circle circle = managed(r);
		String key = required(r, "key").trim().toLowerCase();
		String scope = trim(r.param("scope"));
		List<String> found = new ArrayList<String>();
		synchronized (circles) {
			Collection<String> from = "1".equals(scope) ? circle.blacklist
					: "2".equals(scope) ? circle.shutup : circle.members.keySet();
			for (String code : from) {
				if (user(code).nameUser.toLowerCase().contains(key)) {
					found.add(code);
				}
			}
		}
		return new StubServer.Said(found.isEmpty() ? "没有找到该成员" : "", memberPage(r, circle, found,
				SERVICE + "searchCircleMember?scope=" + scope + "&idCircle=" + circle.id + "&key=" + java.net.URLEncoder.encode(key, java.nio.charset.StandardCharsets.UTF_8)));
	}

	private JsonObject memberPage(Request r, CirclesData.Circle circle, List<String> codes, String path) {
		int page = Math.max(1, (int) number(r.param("page")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * MEMBER_PAGE; i < codes.size() && i < page * MEMBER_PAGE; i++) {
			Store.User user = user(codes.get(i));
			String role = circle.members.get(user.codeUser);
			JsonObject item = new JsonObject();
			item.addProperty("codeUser", user.codeUser);
			item.addProperty("nameUser", user.nameUser);
			item.addProperty("imageUser", user.iconUser);
			item.addProperty("codeSex", user.codeSex);
			item.addProperty("userCertifyUrl", "");
			item.addProperty("nameSchool", "");
			item.addProperty("nameDepartment", user.nameDepartment);
			item.addProperty("isCircleCreator2", role == null ? CirclesData.MEMBER : role);
			item.addProperty("grade", "");
			item.addProperty("isShutup", circle.shutup.contains(user.codeUser) ? "1" : "0");
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("nextPage", codes.size() > page * MEMBER_PAGE ? path + "&page=" + (page + 1) : "");
		reply.add("list", list);
		return reply;
	}

	/** state=1 puts a member out onto the blacklist; state=0 takes a user off it. */
	private Object blacklist(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = managed(r);
		String code = required(r, "codeUser");
		synchronized (circles) {
			if ("1".equals(r.param("state"))) {
				checkOutranks(circle, me, code);
				circle.members.remove(code);
				circle.shutup.remove(code);
				circle.blacklist.add(code);
				return new StubServer.Said("已移入黑名单", null);
			}
			if (!circle.blacklist.remove(code)) {
				throw new StubServer.Fail("0", "该用户不在黑名单中");
			}
			return new StubServer.Said("已移出黑名单", null);
		}
	}

	private Object mute(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = managed(r);
		String code = required(r, "codeUser");
		synchronized (circles) {
			if ("1".equals(r.param("flagShutup"))) {
				checkOutranks(circle, me, code);
				circle.shutup.add(code);
				return new StubServer.Said("已禁言", null);
			}
			circle.shutup.remove(code);
			return new StubServer.Said("已解除禁言", null);
		}
	}

	/** typeMember=2 makes a member an admin, 0 a plain member again: the owner's call. */
	private Object setAdmin(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		String code = required(r, "codeUser");
		synchronized (circles) {
			if (!CirclesData.OWNER.equals(circle.members.get(me.codeUser))) {
				throw new StubServer.Fail("0", "只有圈主可以设置管理员");
			}
			String role = circle.members.get(code);
			if (role == null || CirclesData.OWNER.equals(role)) {
				throw new StubServer.Fail("0", "该用户不是圈子成员");
			}
			boolean admin = "2".equals(r.param("typeMember"));
			circle.members.put(code, admin ? CirclesData.ADMIN : CirclesData.MEMBER);
			return new StubServer.Said(admin ? "已设为管理员" : "已取消管理员", null);
		}
	}

	/** A manager acts on members below them: the owner on all, an admin on plain members. */
	private void checkOutranks(CirclesData.Circle circle, Store.User me, String code) throws StubServer.Fail {
		String role = circle.members.get(code);
		if (role == null) {
			throw new StubServer.Fail("0", "该用户不是圈子成员");
		}
		if (code.equals(me.codeUser) || CirclesData.OWNER.equals(role)
				|| CirclesData.ADMIN.equals(role) && !CirclesData.OWNER.equals(circle.members.get(me.codeUser))) {
			throw new StubServer.Fail("0", "没有权限");
		}
	}

	// ---- places

	/** Places near a point (data.json places and the ones users created), the nearest first. */
	private Object nearPlaces(Request r) throws StubServer.Fail {
		store.signedIn(r);
		double longitude = decimal(r.param("longitude"));
		double latitude = decimal(r.param("latitude"));
		List<CirclesData.Place> all = allPlaces();
		all.sort(Comparator.comparingDouble(p -> metres(p, longitude, latitude)));
		JsonArray list = new JsonArray();
		for (CirclesData.Place place : all) {
			JsonObject item = new JsonObject();
			item.addProperty("idLocation", place.idLocation);
			item.addProperty("nameLocation", place.nameLocation);
			item.addProperty("distance", Math.round(metres(place, longitude, latitude)) + "米");
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	private Object createPlace(Request r) throws StubServer.Fail {
		store.signedIn(r);
		CirclesData.Place place = new CirclesData.Place();
		place.nameLocation = required(r, "nameLocation").trim();
		place.longitude = decimal(required(r, "longitude"));
		place.latitude = decimal(required(r, "latitude"));
		place.idLocation = store.nextId();
		synchronized (circles) {
			circles.places.add(place);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("idLocation", place.idLocation);
		return reply;
	}

	private List<CirclesData.Place> allPlaces() {
		List<CirclesData.Place> all = new ArrayList<CirclesData.Place>();
		if (store.data.has("places")) {
			for (JsonElement e : store.data.getAsJsonArray("places")) {
				JsonObject o = e.getAsJsonObject();
				CirclesData.Place place = new CirclesData.Place();
				place.idLocation = o.get("idLocation").getAsString();
				place.nameLocation = o.get("nameLocation").getAsString();
				place.longitude = o.get("longitude").getAsDouble();
				place.latitude = o.get("latitude").getAsDouble();
				all.add(place);
			}
		}
		synchronized (circles) {
			all.addAll(circles.places);
		}
		return all;
	}

	private String placeName(String idLocation) {
		for (CirclesData.Place place : allPlaces()) {
			if (place.idLocation.equals(idLocation)) {
				return place.nameLocation;
			}
		}
		return "";
	}

	private static double metres(CirclesData.Place place, double longitude, double latitude) {
		double dy = (place.latitude - latitude) * 111320;
		double dx = (place.longitude - longitude) * 111320 * Math.cos(Math.toRadians(latitude));
		return Math.sqrt(dx * dx + dy * dy);
	}

	// ---- helpers

	/** The circle of the request (idCircle), which the signed-in user manages. */
	private CirclesData.Circle managed(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		CirclesData.Circle circle = circles.circle(required(r, "idCircle"));
		if (!circles.manages(circle, me.codeUser)) {
			throw new StubServer.Fail("0", "只有圈主和管理员可以操作");
		}
		return circle;
	}

	/** The circle's posts (the posts area's), or its essence posts only. */
	private List<PostsData.Post> posts(CirclesData.Circle circle, boolean essence) {
		PostsData data = PostsData.of(store);
		List<PostsData.Post> found = new ArrayList<PostsData.Post>();
		synchronized (data) {
			for (PostsData.Post post : data.posts.values()) {
				if (post.idCircle.equals(circle.id) && (!essence || post.essence)) {
					found.add(post);
				}
			}
		}
		return found;
	}

	private long latest(CirclesData.Circle circle) {
		long latest = circle.created;
		for (PostsData.Post post : posts(circle, false)) {
			latest = Math.max(latest, post.timestamp);
		}
		return latest;
	}

	private String newestTitle(CirclesData.Circle circle) {
		List<PostsData.Post> all = posts(circle, false);
		if (all.isEmpty()) {
			return "";
		}
		PostsData.Post newest = all.get(all.size() - 1);
		return newest.title.isEmpty() ? newest.content : newest.title;
	}

	/** The circle's level: the last of data.json circleLevels (fewest members first) whose members it has. */
	private JsonObject level(CirclesData.Circle circle) {
		JsonObject reached = null;
		for (JsonElement e : store.data.getAsJsonArray("circleLevels")) {
			if (circle.members.size() >= e.getAsJsonObject().get("members").getAsInt()) {
				reached = e.getAsJsonObject();
			}
		}
		return reached;
	}

	/** How many of the circle's members are signed in to the chat server now. */
	private int onlineMembers(CirclesData.Circle circle) {
		Set<String> online = XmppServer.online(store);
		int n = 0;
		synchronized (circles) {
			for (String code : circle.members.keySet()) {
				n += online.contains(code) ? 1 : 0;
			}
		}
		return n;
	}

	private String categoryName(String codeCat) {
		for (JsonElement e : store.data.getAsJsonArray("circleCats")) {
			if (e.getAsJsonObject().get("codeCat").getAsString().equals(codeCat)) {
				return e.getAsJsonObject().get("nameCat").getAsString();
			}
		}
		return "";
	}

	/** A user the circles name; one that is gone shows as an empty one. */
	private Store.User user(String code) {
		Store.User user = store.users.get(code);
		if (user == null) {
			user = new Store.User();
			user.codeUser = code;
		}
		return user;
	}

	private static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	private static long number(String value) {
		try {
			return Long.parseLong(trim(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double decimal(String value) {
		try {
			return Double.parseDouble(trim(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
