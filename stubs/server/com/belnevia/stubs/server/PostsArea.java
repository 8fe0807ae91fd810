/* Stand-in servers (see StubServer): the paths of the app's posts area (feed, publishing, post detail, comments, polls). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PostsArea extends Area {

	/** Posts a feed page holds, and comments a detail page holds. */
	static final int FEED_PAGE = 10;
	static final int COMMENT_PAGE = 10;
	/** Participants a post shows before its "more" cell, and participants a page of the full list holds. */
	static final int JOIN_PREVIEW = 5;
	static final int JOIN_PAGE = 20;

	private final PostsData posts;
	/** When each user last asked for the friends' reminder (a post time: later posts are new). */
	private final Map<String, Long> lastLooks = new HashMap<String, Long>();

	PostsArea(Store store) {
		super(store);
		posts = PostsData.of(store);
	}

	@Override
	void register(StubServer server) {
		server.on("/sid/postService/vid/topicPostWithCircle", r -> publish(r, false));
		server.on("/sid/postService/vid/createVotePostWithCircle", r -> publish(r, true));
		server.on("/sid/feedService/vid/sevenFeedList", this::feed);
		server.on("/sid/feedService/vid/getNewFriendFeedRemind", this::friendFeedRemind);
		server.on("/sid/feedService/vid/adImage", r -> store.data.has("feedAd") ? store.data.get("feedAd")
				: new JsonObject());
		server.on("/sid/postService/vid/postInfo", this::postInfo);
		server.on("/sid/postService/vid/postComments", this::moreComments);
		server.on("/sid/postService/vid/joinList", this::joinList);
		server.on("/sid/postService/vid/boundList", this::boundList);
		server.on("/sid/postService/vid/vote", this::vote);
		server.on("/sid/postService/vid/setFavorite", r -> favourite(r, true));
		server.on("/sid/postService/vid/cancelFavorite", r -> favourite(r, false));
		server.on("/sid/postService/vid/setTop", r -> mark(r, true, true));
		server.on("/sid/postService/vid/cancelTop", r -> mark(r, true, false));
		server.on("/sid/postService/vid/setEssence", r -> mark(r, false, true));
		server.on("/sid/postService/vid/cancelEssence", r -> mark(r, false, false));
		server.on("/sid/postService/vid/deletePost", this::deletePost);
		server.on("/sid/postService/vid/commentPost", this::comment);
		server.on("/sid/postService/vid/delComment", this::deleteComment);
		server.on("/sid/accuseService/vid/postAccuse", this::report);
		server.on("/sid/atService/vid/atFind", this::atFind);
		server.on("/sid/locationService/vid/getRecentPosition", this::recentPosition);
		new PostsChoice(store, this).register(server);
	}

	/** Publishes a post or a poll: it needs some text, a photo or a voice clip; a poll needs two options. */
	private Object publish(Request r, boolean poll) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String title = trim(r.param("title"));
		String content = trim(r.param("content"));
		String posters = trim(r.param("posters"));
		String audio = trim(r.param("audio"));
		if (title.isEmpty() && content.isEmpty() && posters.isEmpty() && audio.isEmpty()) {
			throw new StubServer.Fail("0", "请输入内容");
		}
		List<String> items = new ArrayList<String>();
		if (poll) {
			JsonArray array;
			try {
				array = JsonParser.parseString(required(r, "voteItem")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new StubServer.Fail("0", "voteItem is not a list");
			}
			for (JsonElement item : array) {
				if (!item.getAsString().trim().isEmpty()) {
					items.add(item.getAsString().trim());
				}
			}
			if (items.size() < 2) {
				throw new StubServer.Fail("0", "投票选项至少需要两项");
			}
		}
		List<String> files = new ArrayList<String>();
		for (String id : posters.split(",")) {
			if (!id.trim().isEmpty()) {
				if (!store.uploads.containsKey(id.trim())) {
					throw new StubServer.Fail("0", "图片不存在");
				}
				files.add(id.trim());
			}
		}
		if (!audio.isEmpty() && !store.uploads.containsKey(audio)) {
			throw new StubServer.Fail("0", "语音不存在");
		}
		PostsData.Post post = posts.publish(me, title, content, items, r.param("voteType"));
		post.posters.addAll(files);
		post.audio = audio;
		if ("1".equals(r.param("isPubLocation"))) {
			post.nameLocation = trim(r.param("nameLocation"));
			post.longitude = trim(r.param("longitude"));
			post.latitude = trim(r.param("latitude"));
		}
		post.idCircle = trim(r.param("idCircle"));
		post.idLive = trim(r.param("idLive"));
		return new StubServer.Said("发布成功", null);
	}

	private Object feed(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		long timestamp;
		try {
			timestamp = Long.parseLong(trim(r.param("timestamp")).isEmpty() ? "0" : r.param("timestamp").trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("0", "timestamp is not a number");
		}
		JsonArray list = new JsonArray();
		for (PostsData.Post post : posts.feed(me, r.param("scope"), r.param("action"), timestamp, FEED_PAGE)) {
			list.add(feedItem(post, me, r.base));
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	/** The friends' reminder: the newest post of the users I follow since I last asked (hasNew 0 when none). */
	private synchronized Object friendFeedRemind(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		Long since = lastLooks.put(me.codeUser, posts.nextTimestamp());
		List<PostsData.Post> news = posts.feed(me, "1", "", since == null ? 0 : since, 1);
		JsonObject reply = new JsonObject();
		reply.addProperty("hasNew", news.isEmpty() ? 0 : 1);
		if (!news.isEmpty()) {
			JsonObject feed = feedItem(news.get(0), me, r.base);
			// the reminder tells a post (its title, text, voice or picture) as 107
			feed.addProperty("feedType", "107");
			reply.add("feed", feed);
		}
		return reply;
	}

	/** A post as the feed lists it: 107 a poll, 106 a post, whoever wrote it. */
	JsonObject feedItem(PostsData.Post post, Store.User viewer, String base) {
		boolean poll = !post.voteType.isEmpty();
		JsonObject item = postFields(post, viewer, base);
		item.addProperty("feedType", 100 + (poll ? 7 : 6));
		item.addProperty("idVote", poll ? post.id : "");
		item.addProperty("posterMinURI", post.posters.isEmpty() ? "" : file(base, post.posters.get(0)));
		item.addProperty("timeFavorite", "");
		item.addProperty("countComments", post.comments.size());
		item.add("voteList", voteList(post));
		item.add("joinList", users(posts.joined(post), 0, JOIN_PREVIEW));
		return item;
	}

	/** What the feed and the detail view share about a post. */
	private JsonObject postFields(PostsData.Post post, Store.User viewer, String base) {
		Store.User creator = user(post.codeCreator);
		JsonObject item = new JsonObject();
		item.addProperty("codeCreator", creator.codeUser);
		item.addProperty("nameCreator", creator.nameUser);
		item.addProperty("iconCreator", creator.iconUser);
		item.addProperty("codeSex", creator.codeSex);
		item.addProperty("nameSchool", "");
		item.addProperty("nameDepartment", creator.nameDepartment);
		item.addProperty("userCertifyUrl", "");
		item.addProperty("timestamp", String.valueOf(post.timestamp));
		item.addProperty("nameLocation", post.nameLocation);
		item.addProperty("longitude", post.longitude);
		item.addProperty("latitude", post.latitude);
		item.addProperty("idCircle", post.idCircle);
		CirclesData.Circle circle = CirclesData.of(store).circles.get(post.idCircle);
		item.addProperty("nameCircle", circle == null ? "" : circle.name);
		item.addProperty("joinNum", String.valueOf(posts.joined(post).size()));
		item.addProperty("typePost", post.voteType.isEmpty() ? "1" : "2");
		item.addProperty("source", "");
		item.addProperty("idPost", post.id);
		item.addProperty("titlePost", post.title);
		item.addProperty("contentPost", post.content);
		item.addProperty("audioPost", post.audio.isEmpty() ? "" : file(base, post.audio));
		item.addProperty("audioTime", "0:00");
		item.addProperty("posterNum", String.valueOf(post.posters.size()));
		item.addProperty("voteType", post.voteType);
		item.addProperty("moreJoin", posts.joined(post).size() > JOIN_PREVIEW ? joinUrl(post, 0) : "");
		item.addProperty("isTop", post.top ? "1" : "0");
		item.addProperty("isEssence", post.essence ? "1" : "0");
		item.addProperty("timeEssence", "");
		item.addProperty("timeLastspeak", post.comments.isEmpty() ? ""
				: String.valueOf(post.comments.get(post.comments.size() - 1).timestamp));
		item.addProperty("attachName", "");
		item.addProperty("videoName", "");
		item.addProperty("videoUrl", "");
		item.addProperty("iconProduct", "");
		item.add("atList", new JsonArray());
		return item;
	}

	private Object postInfo(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		PostsData.Post post = posts.post(required(r, "idPost"));
		String modeView = r.param("modeView") == null ? "0" : r.param("modeView");
		JsonObject info = postFields(post, me, r.base);
		info.addProperty("isComment", "1");
		info.addProperty("canComments", "1");
		info.addProperty("grade", "");
		// the viewer's role in the post's circle: "1" owner, "2" admin (they set top / essence), else "0"
		CirclesData.Circle circle = CirclesData.of(store).circles.get(post.idCircle);
		String role = circle == null ? null : circle.members.get(me.codeUser);
		info.addProperty("isCircleCreator2", CirclesData.OWNER.equals(role) || CirclesData.ADMIN.equals(role) ? role : "0");
		info.addProperty("isMyFavorite", post.favourites.contains(me.codeUser) ? 1 : 0);
		info.addProperty("rangeCircle", circle == null ? "" : circle.rangeCircle);
		// the join button's state: "0" member, "1" not a member, "2" applied, "3" owner
		info.addProperty("isJoin", circle == null ? "" : CirclesData.OWNER.equals(role) ? "3" : role != null ? "0"
				: circle.applications.containsKey(me.codeUser) ? "2" : "1");
		info.addProperty("countComments", String.valueOf(post.comments.size()));
		JsonObject voteInfo = new JsonObject();
		voteInfo.addProperty("voteType", post.voteType);
		voteInfo.addProperty("myVoteItem", myVote(post, me));
		voteInfo.add("voteList", voteList(post));
		info.add("voteInfo", voteInfo);
		info.add("joinList", users(posts.joined(post), 0, JOIN_PREVIEW));
		JsonArray posters = new JsonArray();
		for (String id : post.posters) {
			JsonObject poster = new JsonObject();
			poster.addProperty("posterMaxURI", file(r.base, id));
			poster.addProperty("posterMidURI", file(r.base, id));
			posters.add(poster);
		}
		info.add("posters", posters);
		List<PostsData.Comment> comments = posts.comments(post, modeView);
		info.add("commentsList", comments(comments, 0, r.base));
		info.addProperty("moreComments", moreUrl(post, modeView, COMMENT_PAGE, comments.size()));
		return info;
	}

	/** The next page of a post's comments: the path postInfo handed out as moreComments. */
	private Object moreComments(Request r) throws StubServer.Fail {
		store.signedIn(r);
		PostsData.Post post = posts.post(required(r, "idPost"));
		String modeView = r.param("modeView") == null ? "0" : r.param("modeView");
		int start = number(required(r, "start"));
		List<PostsData.Comment> comments = posts.comments(post, modeView);
		JsonObject reply = new JsonObject();
		reply.add("list", comments(comments, start, r.base));
		reply.addProperty("moreComments", moreUrl(post, modeView, start + COMMENT_PAGE, comments.size()));
		return reply;
	}

	/** A page of a post's participants from start: the path that moreJoin hands out. */
	private Object joinList(Request r) throws StubServer.Fail {
		store.signedIn(r);
		PostsData.Post post = posts.post(required(r, "idPost"));
		int start = number(required(r, "start"));
		List<String> joined = posts.joined(post);
		JsonObject reply = new JsonObject();
		reply.addProperty("count", String.valueOf(joined.size()));
		reply.addProperty("moreJoin", start + JOIN_PAGE < joined.size() ? joinUrl(post, start + JOIN_PAGE) : "");
		reply.add("list", users(joined, start, JOIN_PAGE));
		return reply;
	}

	static String joinUrl(PostsData.Post post, int start) {
		return "/sid/postService/vid/joinList?idPost=" + post.id + "&start=" + start;
	}

	private static String moreUrl(PostsData.Post post, String modeView, int start, int count) {
		return start >= count ? "" : "/sid/postService/vid/postComments?idPost=" + post.id + "&modeView=" + modeView
				+ "&start=" + start;
	}

	private JsonArray comments(List<PostsData.Comment> comments, int start, String base) {
		JsonArray list = new JsonArray();
		for (int i = start; i < comments.size() && i < start + COMMENT_PAGE; i++) {
			PostsData.Comment comment = comments.get(i);
			Store.User author = user(comment.codeUser);
			JsonObject item = new JsonObject();
			item.addProperty("grade", "");
			item.addProperty("codeUser", author.codeUser);
			item.addProperty("nameUser", author.nameUser);
			item.addProperty("nameSchool", "");
			item.addProperty("nameDepartment", author.nameDepartment);
			item.addProperty("iconUser", author.iconUser);
			item.addProperty("userCertifyUrl", "");
			item.addProperty("codeSex", author.codeSex);
			item.addProperty("timestamp", String.valueOf(comment.timestamp));
			item.addProperty("nameLocation", "");
			item.addProperty("longitude", "");
			item.addProperty("latitude", "");
			item.addProperty("idComments", comment.id);
			item.addProperty("minPoster", comment.poster.isEmpty() ? "" : file(base, comment.poster));
			item.addProperty("maxPoster", comment.poster.isEmpty() ? "" : file(base, comment.poster));
			item.addProperty("commAudio", comment.audio.isEmpty() ? "" : file(base, comment.audio));
			item.addProperty("commAudioTime", "");
			Store.User replied = comment.replyTo == null ? null : user(comment.replyTo.codeUser);
			item.addProperty("replyCodeUser", replied == null ? "" : replied.codeUser);
			item.addProperty("replyNameUser", replied == null ? "" : replied.nameUser);
			item.add("atList", new JsonArray());
			item.addProperty("commContent", comment.content);
			item.addProperty("floor", String.valueOf(comment.floor));
			list.add(item);
		}
		return list;
	}

	/** The poll's options with their share of the votes ("nn%", whole numbers) and counts. */
	static JsonArray voteList(PostsData.Post post) {
		int total = 0;
		for (PostsData.VoteItem item : post.voteItems) {
			total += item.voters.size();
		}
		JsonArray list = new JsonArray();
		for (PostsData.VoteItem item : post.voteItems) {
			JsonObject vote = new JsonObject();
			vote.addProperty("idVoteItem", item.id);
			vote.addProperty("voteItem", item.text);
			vote.addProperty("votePercent", (total == 0 ? 0 : item.voters.size() * 100 / total) + "%");
			vote.addProperty("voteNum", String.valueOf(item.voters.size()));
			list.add(vote);
		}
		return list;
	}

	private static String myVote(PostsData.Post post, Store.User me) {
		StringBuilder ids = new StringBuilder();
		for (PostsData.VoteItem item : post.voteItems) {
			if (item.voters.contains(me.codeUser)) {
				ids.append(ids.length() > 0 ? "," : "").append(item.id);
			}
		}
		return ids.toString();
	}

	/** Votes once in a poll: one option in a single-choice poll, one or more otherwise. */
	private Object vote(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		PostsData.Post post = posts.post(required(r, "idPost"));
		if (post.voteType.isEmpty()) {
			throw new StubServer.Fail("0", "该帖子没有投票");
		}
		if (!myVote(post, me).isEmpty()) {
			throw new StubServer.Fail("0", "您已经投过票了");
		}
		List<PostsData.VoteItem> chosen = new ArrayList<PostsData.VoteItem>();
		for (String id : required(r, "idVoteItem").split(",")) {
			PostsData.VoteItem found = null;
			for (PostsData.VoteItem item : post.voteItems) {
				if (item.id.equals(id.trim())) {
					found = item;
				}
			}
			if (found == null) {
				throw new StubServer.Fail("0", "投票选项不存在");
			}
			chosen.add(found);
		}
		if ("1".equals(post.voteType) && chosen.size() > 1) {
			throw new StubServer.Fail("0", "只能选择一项");
		}
		synchronized (posts) {
			for (PostsData.VoteItem item : chosen) {
				item.voters.add(me.codeUser);
			}
		}
		return new StubServer.Said("投票成功", null);
	}

	private Object favourite(Request r, boolean set) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		PostsData.Post post = posts.post(required(r, "idPost"));
		synchronized (posts) {
			if (set) {
				post.favourites.add(me.codeUser);
			} else {
				post.favourites.remove(me.codeUser);
			}
		}
		return new StubServer.Said(set ? "收藏成功" : "已取消收藏", null);
	}

	/** Top / essence marks: only the circle's owner and admins may set them; a post outside a circle has none. */
	private Object mark(Request r, boolean top, boolean set) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		PostsData.Post post = posts.post(required(r, "idPost"));
		CirclesData.Circle circle = CirclesData.of(store).circles.get(post.idCircle);
		if (circle == null || !CirclesData.of(store).manages(circle, me.codeUser)) {
			throw new StubServer.Fail("0", "没有权限");
		}
		synchronized (posts) {
			if (top) {
				post.top = set;
			} else {
				post.essence = set;
				post.timeEssence = set ? posts.nextTimestamp() : 0;
			}
		}
		return new StubServer.Said("设置成功", null);
	}

	/** Deletes a post: its author may, and so may the owner (type 0) and the admins of its circle. */
	private Object deletePost(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		PostsData.Post post = posts.post(required(r, "idPost"));
		CirclesData.Circle circle = CirclesData.of(store).circles.get(post.idCircle);
		if (!post.codeCreator.equals(me.codeUser) && (circle == null || !CirclesData.of(store).manages(circle, me.codeUser))) {
			throw new StubServer.Fail("0", "没有权限删除");
		}
		synchronized (posts) {
			posts.posts.remove(post.id);
		}
		return new StubServer.Said("删除成功", null);
	}

	/** Comments on a post (idPost) or answers one of its comments (idComments): text, a photo or a voice clip. */
	private Object comment(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		PostsData.Post post = posts.post(required(r, "idPost"));
		String content = trim(r.param("comments"));
		String poster = trim(r.param("poster"));
		String audio = trim(r.param("audio"));
		if (content.isEmpty() && poster.isEmpty() && audio.isEmpty()) {
			throw new StubServer.Fail("0", "评论内容不能为空");
		}
		if (content.length() > 500) {
			throw new StubServer.Fail("0", "评论不能超过500字");
		}
		for (String file : new String[] { poster, audio }) {
			if (!file.isEmpty() && !store.uploads.containsKey(file)) {
				throw new StubServer.Fail("0", "文件不存在");
			}
		}
		PostsData.Comment replyTo = trim(r.param("idComments")).isEmpty() ? null
				: posts.comment(r.param("idComments").trim());
		synchronized (posts) {
			PostsData.Comment comment = new PostsData.Comment();
			comment.id = store.nextId();
			comment.codeUser = me.codeUser;
			comment.content = content;
			comment.poster = poster;
			comment.audio = audio;
			comment.replyTo = replyTo;
			comment.timestamp = posts.nextTimestamp();
			comment.floor = ++post.floors;
			post.comments.add(comment);
		}
		XmppServer.push(store, post.codeCreator, me, 209, me.nameUser + "评论了你的帖子", post.id);
		return new StubServer.Said("评论成功", null);
	}

	/** Deletes a comment: its author or the post's author may. */
	private Object deleteComment(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		PostsData.Comment comment = posts.comment(required(r, "idPostcomment"));
		PostsData.Post post = posts.postOf(comment);
		if (!comment.codeUser.equals(me.codeUser) && !post.codeCreator.equals(me.codeUser)) {
			throw new StubServer.Fail("0", "没有权限删除");
		}
		synchronized (posts) {
			post.comments.remove(comment);
		}
		return new StubServer.Said("删除成功", null);
	}

	/** A report (item "1" post, "2" post comment, other items other areas' things), kept for the moderators. */
	private Object report(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		PostsData.Report report = new PostsData.Report();
		report.codeUser = me.codeUser;
		report.id = required(r, "id");
		report.item = required(r, "item");
		report.type = required(r, "type");
		synchronized (posts) {
			posts.reports.add(report);
		}
		return new StubServer.Said("举报成功", null);
	}

	/** Whether the user's share accounts are bound (no screen of the stand-in binds one, so none is), and the school platform account. */
	private Object boundList(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonObject reply = new JsonObject();
		StartArea.addPlatformBinding(store, me, reply);
		for (String name : new String[] { "renren", "sina", "tencent", "lastRenren", "lastSina", "lastTencent" }) {
			reply.addProperty(name, "0");
		}
		return reply;
	}

	/** The names the user can @: the users the user follows, whose name holds the key. */
	private Object atFind(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String key = trim(r.param("key"));
		JsonArray list = new JsonArray();
		Set<String> followed = store.following.get(me.codeUser);
		if (followed != null) {
			for (String code : followed) {
				Store.User user = store.users.get(code);
				if (user != null && user.nameUser != null && user.nameUser.contains(key)) {
					list.add(user.nameUser);
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return reply;
	}

	/** The known place (data.json "places") nearest to the given position. */
	private Object recentPosition(Request r) throws StubServer.Fail {
		store.signedIn(r);
		double longitude = decimal(r.param("longitude"));
		double latitude = decimal(r.param("latitude"));
		JsonObject nearest = null;
		double best = Double.MAX_VALUE;
		if (store.data.has("places")) {
			for (JsonElement e : store.data.getAsJsonArray("places")) {
				JsonObject place = e.getAsJsonObject();
				double dx = place.get("longitude").getAsDouble() - longitude;
				double dy = place.get("latitude").getAsDouble() - latitude;
				if (dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					nearest = place;
				}
			}
		}
		if (nearest == null) {
			throw new StubServer.Fail("0", "没有找到位置");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("idLocation", nearest.get("idLocation").getAsString());
		reply.addProperty("nameLocation", nearest.get("nameLocation").getAsString());
		return reply;
	}

	private JsonArray users(List<String> codes, int start, int count) {
		JsonArray list = new JsonArray();
		for (int i = start; i < codes.size() && i < start + count; i++) {
			list.add(StartArea.userInfo(user(codes.get(i))));
		}
		return list;
	}

	/** A user the posts name; one that is gone shows as an empty one. */
	Store.User user(String code) {
		Store.User user = store.users.get(code);
		if (user == null) {
			user = new Store.User();
			user.codeUser = code;
		}
		return user;
	}

	static String file(String base, String id) {
		return base + "/file/get/" + id;
	}

	static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	private static int number(String value) throws StubServer.Fail {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("0", value + " is not a number");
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
