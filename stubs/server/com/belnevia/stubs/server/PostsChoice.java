/*
 * Stand-in servers (see StubServer): the posts area's selected/choiceness paths: topics and their comments, albums,
 * headlines, hot circles, top users, look around, re-posts, and the campus weibo stream of the tool host.
 */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class PostsChoice {

	/** Topics and albums a list page holds; topic comments a page holds; headline items a page holds (the screen shows pages of exactly 5). */
	static final int LIST_PAGE = 10;
	static final int COMMENT_PAGE = 10;
	static final int HEADLINE_PAGE = 5;
	static final int WEIBO_PAGE = 10;
	/** Album rows a page holds. */
	static final int ALBUM_PAGE = 10;
	/** Rows a page of the best grid holds, and the quarters of the screen's width a row spans. */
	static final int BEST_PAGE = 10;
	static final int BEST_ROW = 4;

	private final Store store;
	private final PostsArea area;
	private final PostsData posts;

	PostsChoice(Store store, PostsArea area) {
		this.store = store;
		this.area = area;
		this.posts = PostsData.of(store);
	}

	void register(StubServer server) {
		server.on("/sid/subjectService/vid/subjectList", this::subjectList);
		server.on("/sid/subjectService/vid/details", this::subject);
		server.on("/sid/subjectService/vid/moreComments", this::subjectComments);
		server.on("/sid/subjectService/vid/favorite", this::subjectFavourite);
		server.on("/sid/subjectService/vid/comment", this::subjectComment);
		server.on("/sid/subjectService/vid/delComment", this::subjectDeleteComment);
		server.on("/sid/subjectService/vid/share", r -> share(r, "subject", "idSubject"));
		server.on("/sid/postService/vid/share", r -> share(r, "post", "idPost"));
		server.on("/sid/activityService/vid/share", r -> share(r, "activity", "idActivity"));
		server.on("/sid/albumService/vid/albumList", this::albumList);
		server.on("/sid/albumService/vid/index", this::album);
		server.on("/sid/bestService/vid/headline", this::headline);
		server.on("/sid/bestService/vid/indexAuto", this::indexAuto);
		server.on("/sid/circleService/vid/topCircle", this::topCircle);
		server.on("/sid/findPersonService/vid/hotPerson", this::hotPerson);
		server.on("/sid/recommendPostService/vid/recommendPost", this::recommendPost);
		server.on("/tool/sid/weiboToolsService/vid/getWeiboPost", this::weibo);
	}

	/** The topics of data.json "subjects", newest first, a page from start; nextPage is the next page's path. */
	private Object subjectList(Request r) throws StubServer.Fail {
		store.signedIn(r);
		List<JsonObject> all = newestFirst(list("subjects"), "timeCreate");
		int start = start(r);
		JsonArray page = new JsonArray();
		for (int i = start; i < all.size() && i < start + LIST_PAGE; i++) {
			JsonObject topic = all.get(i);
			String id = topic.get("idSubject").getAsString();
			PostsData.Subject state = posts.subject(id);
			JsonObject item = new JsonObject();
			for (String key : new String[] { "idSubject", "titleSubject", "descSubject", "posterUrl", "timeCreate" }) {
				item.addProperty(key, text(topic, key));
			}
			item.addProperty("numView", String.valueOf(state.views));
			item.addProperty("numCommet", String.valueOf(state.comments.size()));
			page.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.add("subjectList", page);
		reply.addProperty("nextPage", start + LIST_PAGE < all.size()
				? "/sid/subjectService/vid/subjectList?start=" + (start + LIST_PAGE) : "");
		return reply;
	}

	/** A topic read: its blocks, authors, related topics, whether the reader keeps it, and its first comments. */
	private Object subject(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonObject topic = topic(Area.required(r, "idSubject"));
		String id = topic.get("idSubject").getAsString();
		PostsData.Subject state = posts.subject(id);
		synchronized (posts) {
			state.views++;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("subjectTitle", text(topic, "titleSubject"));
		reply.addProperty("subjectPoster", text(topic, "posterUrl"));
		reply.addProperty("isFavorite", state.favourites.contains(me.codeUser) ? "1" : "0");
		reply.addProperty("isComment", commented(state, me) ? "1" : "0");
		reply.add("contentList", topic.has("contentList") ? topic.get("contentList") : new JsonArray());
		reply.add("moreContentList", topic.has("moreContentList") ? topic.get("moreContentList") : new JsonArray());
		reply.add("authorList", topic.has("authorList") ? topic.get("authorList") : new JsonArray());
		JsonArray wonderful = new JsonArray();
		if (topic.has("related")) {
			for (JsonElement related : topic.getAsJsonArray("related")) {
				JsonObject other = find("subjects", "idSubject", related.getAsString());
				if (other != null) {
					JsonObject item = new JsonObject();
					item.addProperty("idSubject", text(other, "idSubject"));
					item.addProperty("titleSubject", text(other, "titleSubject"));
					wonderful.add(item);
				}
			}
		}
		reply.add("wonderfulList", wonderful);
		String modeView = r.param("modeView") == null ? "0" : r.param("modeView");
		List<PostsData.Comment> comments = ordered(state, modeView);
		JsonObject comment = new JsonObject();
		comment.addProperty("numComment", String.valueOf(comments.size()));
		comment.addProperty("nextPage", comments.size() > COMMENT_PAGE ? "1" : "");
		comment.add("commentList", topicComments(comments, 0, r.base));
		reply.add("comment", comment);
		return reply;
	}

	/** A page of a topic's comments in the asked order: after the comment of the given timestamp, else the first. */
	private Object subjectComments(Request r) throws StubServer.Fail {
		store.signedIn(r);
		JsonObject topic = topic(Area.required(r, "idSubject"));
		PostsData.Subject state = posts.subject(topic.get("idSubject").getAsString());
		List<PostsData.Comment> comments = ordered(state, r.param("modeView"));
		String timestamp = PostsArea.trim(r.param("timestamp"));
		int start = 0;
		if (!timestamp.isEmpty()) {
			start = comments.size();
			for (int i = 0; i < comments.size(); i++) {
				if (String.valueOf(comments.get(i).timestamp).equals(timestamp)) {
					start = i + 1;
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("nextPage", start + COMMENT_PAGE < comments.size() ? "1" : "");
		reply.add("commentList", topicComments(comments, start, r.base));
		return reply;
	}

	/** Keeps (action 1) or lets go of (action 0) a topic. */
	private Object subjectFavourite(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonObject topic = topic(Area.required(r, "idSubject"));
		PostsData.Subject state = posts.subject(topic.get("idSubject").getAsString());
		boolean keep = "1".equals(Area.required(r, "action"));
		synchronized (posts) {
			if (keep) {
				state.favourites.add(me.codeUser);
			} else {
				state.favourites.remove(me.codeUser);
			}
		}
		return new StubServer.Said(keep ? "收藏成功" : "已取消收藏", null);
	}

	/** Comments on a topic, or answers one of its comments (idComment): text, a photo or a voice clip, at most 500 chars. */
	private Object subjectComment(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		JsonObject topic = topic(Area.required(r, "idSubject"));
		PostsData.Subject state = posts.subject(topic.get("idSubject").getAsString());
		String content = PostsArea.trim(r.param("comments"));
		String poster = PostsArea.trim(r.param("poster"));
		String audio = PostsArea.trim(r.param("audio"));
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
		String replyTo = PostsArea.trim(r.param("idComment"));
		synchronized (posts) {
			PostsData.Comment comment = new PostsData.Comment();
			comment.id = store.nextId();
			comment.codeUser = me.codeUser;
			comment.content = content;
			comment.poster = poster;
			comment.audio = audio;
			for (PostsData.Comment other : state.comments) {
				if (other.id.equals(replyTo)) {
					comment.replyTo = other;
				}
			}
			comment.timestamp = posts.nextTimestamp();
			comment.floor = ++state.floors;
			state.comments.add(comment);
		}
		return new StubServer.Said("评论成功", null);
	}

	/** Deletes a topic comment: only its author may. */
	private Object subjectDeleteComment(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String id = Area.required(r, "idSubjectcomment");
		synchronized (posts) {
			for (PostsData.Subject state : posts.subjects.values()) {
				for (PostsData.Comment comment : state.comments) {
					if (comment.id.equals(id)) {
						if (!comment.codeUser.equals(me.codeUser)) {
							throw new StubServer.Fail("0", "没有权限删除");
						}
						state.comments.remove(comment);
						return new StubServer.Said("删除成功", null);
					}
				}
			}
		}
		throw new StubServer.Fail("0", "该评论已被删除");
	}

	/** A re-post of a post, topic or activity with a comment of at most 100 chars. */
	private Object share(Request r, String kind, String idName) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String id = Area.required(r, idName);
		if ("post".equals(kind)) {
			posts.post(id);
		} else if ("subject".equals(kind)) {
			topic(id);
		}
		String comments = PostsArea.trim(r.param("comments"));
		if (comments.length() > 100) {
			throw new StubServer.Fail("0", "分享内容不能超过100字");
		}
		PostsData.Share share = new PostsData.Share();
		share.codeUser = me.codeUser;
		share.kind = kind;
		share.id = id;
		share.type = PostsArea.trim(r.param("type"));
		share.comments = comments;
		share.timestamp = posts.nextTimestamp();
		synchronized (posts) {
			posts.shares.add(share);
		}
		return new StubServer.Said("分享成功", null);
	}

	/** The albums of data.json "albums", newest first, a page from start. */
	private Object albumList(Request r) throws StubServer.Fail {
		store.signedIn(r);
		List<JsonObject> all = newestFirst(list("albums"), "timeCreate");
		int start = start(r);
		JsonArray page = new JsonArray();
		for (int i = start; i < all.size() && i < start + LIST_PAGE; i++) {
			JsonObject album = all.get(i);
			JsonObject item = new JsonObject();
			for (String key : new String[] { "idAlbum", "titleAlbum", "descAlbum", "posterUrl", "timeCreate" }) {
				item.addProperty(key, text(album, key));
			}
			int views = 0;
			int comments = 0;
			for (JsonObject topic : topicsOf(album)) {
				PostsData.Subject state = posts.subject(topic.get("idSubject").getAsString());
				views += state.views;
				comments += state.comments.size();
			}
			item.addProperty("numView", String.valueOf(views));
			item.addProperty("numCommet", String.valueOf(comments));
			page.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.add("albumList", page);
		reply.addProperty("nextPage", start + LIST_PAGE < all.size()
				? "/sid/albumService/vid/albumList?start=" + (start + LIST_PAGE) : "");
		return reply;
	}

	/** An album: its title, cover and a page of its rows from start. */
	private Object album(Request r) throws StubServer.Fail {
		store.signedIn(r);
		String id = Area.required(r, "idAlbum");
		JsonObject album = find("albums", "idAlbum", id);
		if (album == null) {
			throw new StubServer.Fail("0", "专辑不存在");
		}
		JsonArray rows = album.has("albumList") ? album.getAsJsonArray("albumList") : new JsonArray();
		int start = start(r);
		JsonArray page = new JsonArray();
		for (int i = start; i < rows.size() && i < start + ALBUM_PAGE; i++) {
			page.add(rows.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("albumTitle", text(album, "titleAlbum"));
		reply.addProperty("prePage", start > 0 ? "/sid/albumService/vid/index?idAlbum=" + id + "&start="
				+ Math.max(0, start - ALBUM_PAGE) : "");
		reply.addProperty("nextPage", start + ALBUM_PAGE < rows.size()
				? "/sid/albumService/vid/index?idAlbum=" + id + "&start=" + (start + ALBUM_PAGE) : "");
		reply.add("albumCover", album.has("albumCover") ? album.get("albumCover") : new JsonObject());
		reply.add("albumList", page);
		return reply;
	}

	/** Headlines (data.json "headlines"): the posters, and a page of 5 items from start. */
	private Object headline(Request r) throws StubServer.Fail {
		store.signedIn(r);
		JsonObject headlines = store.data.has("headlines") ? store.data.getAsJsonObject("headlines") : new JsonObject();
		JsonArray items = headlines.has("items") ? headlines.getAsJsonArray("items") : new JsonArray();
		int start = start(r);
		JsonArray page = new JsonArray();
		for (int i = start; i < items.size() && i < start + HEADLINE_PAGE; i++) {
			page.add(items.get(i));
		}
		JsonObject best = new JsonObject();
		best.add("itemList", page);
		JsonArray bestList = new JsonArray();
		bestList.add(best);
		JsonObject reply = new JsonObject();
		reply.add("posterList", headlines.has("posterList") ? headlines.get("posterList") : new JsonArray());
		reply.add("bestList", bestList);
		reply.addProperty("prePage", "");
		reply.addProperty("nextPage", start + HEADLINE_PAGE < items.size()
				? "/sid/bestService/vid/headline?isNewImg=1&start=" + (start + HEADLINE_PAGE) : "");
		return reply;
	}

	/**
	 * The integrated best grid: the essence posts of the circles, newest first, each half a row wide, laid out in
	 * rows of four quarters (itemSize the row's cells); a page of rows from start.
	 */
	private Object indexAuto(Request r) throws StubServer.Fail {
		store.signedIn(r);
		List<JsonArray> rows = new ArrayList<JsonArray>();
		int width = BEST_ROW;
		List<PostsData.Post> essence = new ArrayList<PostsData.Post>();
		synchronized (posts) {
			for (PostsData.Post post : posts.posts.values()) {
				if (post.essence) {
					essence.add(0, post);
				}
			}
		}
		for (PostsData.Post post : essence) {
			CirclesData.Circle circle = CirclesData.of(store).circles.get(post.idCircle);
			JsonObject cell = new JsonObject();
			cell.addProperty("itemWide", "2");
			cell.addProperty("itemBgcolor", "");
			cell.addProperty("itemType", "1");
			cell.addProperty("itemTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(post.timestamp)));
			cell.addProperty("itemDesc", "");
			cell.addProperty("itemTitle", post.title.isEmpty() ? post.content : post.title);
			cell.addProperty("itemImage", post.posters.isEmpty() ? "" : PostsArea.file(r.base, post.posters.get(0)));
			cell.addProperty("url", post.id);
			cell.addProperty("nameCircle", circle == null ? "" : circle.name);
			cell.addProperty("idItem", post.id);
			if (width + 2 > BEST_ROW) {
				rows.add(new JsonArray());
				width = 0;
			}
			rows.get(rows.size() - 1).add(cell);
			width += 2;
		}
		int start = start(r);
		JsonArray page = new JsonArray();
		for (int i = start; i < rows.size() && i < start + BEST_PAGE; i++) {
			JsonObject best = new JsonObject();
			best.addProperty("itemSize", String.valueOf(rows.get(i).size()));
			best.add("itemList", rows.get(i));
			page.add(best);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("prePage", "");
		reply.add("posterList", new JsonArray());
		reply.add("bestList", page);
		reply.addProperty("nextPage", start + BEST_PAGE < rows.size() ? "/sid/bestService/vid/indexAuto?source="
				+ PostsArea.trim(r.param("source")) + "&idObject=" + PostsArea.trim(r.param("idObject")) + "&start="
				+ (start + BEST_PAGE) : "");
		return reply;
	}

	/** Hot circles: the circles with the most members first (4 on top), and every circle with its numbers below. */
	private Object topCircle(Request r) throws StubServer.Fail {
		store.signedIn(r);
		CirclesData circles = CirclesData.of(store);
		List<CirclesData.Circle> ranked;
		synchronized (circles) {
			ranked = new ArrayList<CirclesData.Circle>(circles.circles.values());
		}
		Collections.sort(ranked, (a, b) -> b.members.size() - a.members.size());
		JsonArray hot = new JsonArray();
		JsonArray recommended = new JsonArray();
		for (CirclesData.Circle circle : ranked) {
			JsonObject item = new JsonObject();
			item.addProperty("idCircle", circle.id);
			item.addProperty("nameCircle", circle.name);
			item.addProperty("imageCircle", circle.imageCircle);
			if (hot.size() < 4) {
				hot.add(item.deepCopy());
			}
			int all = 0;
			int essence = 0;
			synchronized (posts) {
				for (PostsData.Post post : posts.posts.values()) {
					if (post.idCircle.equals(circle.id)) {
						all++;
						essence += post.essence ? 1 : 0;
					}
				}
			}
			item.addProperty("descCircle", circle.desc);
			item.addProperty("numEssence", String.valueOf(essence));
			item.addProperty("numPost", String.valueOf(all));
			item.addProperty("numMember", String.valueOf(circle.members.size()));
			recommended.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("title", "推荐圈子");
		reply.add("hotCircleList", hot);
		reply.add("remCircleList", recommended);
		return reply;
	}

	/** Top users: the users with the most followers first (a user with none is not listed). */
	private Object hotPerson(Request r) throws StubServer.Fail {
		store.signedIn(r);
		List<Store.User> users = store.allUsers();
		List<Store.User> ranked = new ArrayList<Store.User>();
		for (Store.User user : users) {
			if (fans(user) > 0) {
				ranked.add(user);
			}
		}
		Collections.sort(ranked, (a, b) -> fans(b) - fans(a));
		JsonArray list = new JsonArray();
		for (int i = 0; i < ranked.size() && i < 20; i++) {
			Store.User user = ranked.get(i);
			JsonObject item = StartArea.userInfo(user);
			item.addProperty("flagUserCertify", "");
			item.addProperty("descUserCertify", "");
			item.addProperty("introduction", "");
			item.addProperty("fans", String.valueOf(fans(user)));
			item.addProperty("topIndex", String.valueOf(i + 1));
			item.addProperty("topTrend", "0");
			list.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("more", "");
		reply.add("list", list);
		return reply;
	}

	private int fans(Store.User user) {
		int n = 0;
		synchronized (store) {
			for (Set<String> followed : store.following.values()) {
				n += followed.contains(user.codeUser) ? 1 : 0;
			}
		}
		return n;
	}

	/** Look around: every user's posts, newest first, paged by the post timestamps as the feed is ("pre" = newest). */
	private Object recommendPost(Request r) throws StubServer.Fail {
		Store.User me = store.signedIn(r);
		String action = "pre".equals(r.param("action")) ? "refresh" : r.param("action");
		long timestamp;
		try {
			timestamp = PostsArea.trim(r.param("timestamp")).isEmpty() ? 0 : Long.parseLong(r.param("timestamp").trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("0", "timestamp is not a number");
		}
		JsonArray list = new JsonArray();
		for (PostsData.Post post : posts.feed(me, "0", action, timestamp, PostsArea.FEED_PAGE)) {
			list.add(area.feedItem(post, me, r.base));
		}
		JsonObject reply = new JsonObject();
		reply.add("hotList", list);
		return reply;
	}

	/** The campus weibo of a school (data.json "weibo" by codeSchool), newest first: pre = newer than timestamp (0: newest page), more = older. */
	private Object weibo(Request r) throws StubServer.Fail {
		String school = Area.required(r, "codeSchool");
		JsonObject all = store.data.has("weibo") ? store.data.getAsJsonObject("weibo") : new JsonObject();
		List<JsonObject> posts = all.has(school) ? newestFirst(all.getAsJsonArray(school), "timestamp") : new ArrayList<JsonObject>();
		long timestamp;
		try {
			timestamp = Long.parseLong(PostsArea.trim(r.param("timestamp")).isEmpty() ? "0" : r.param("timestamp").trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("0", "timestamp is not a number");
		}
		boolean more = "more".equals(r.param("pageType"));
		JsonArray list = new JsonArray();
		for (JsonObject post : posts) {
			long time = Long.parseLong(text(post, "timestamp"));
			boolean wanted = more ? time < timestamp : timestamp <= 0 || time > timestamp;
			if (wanted && list.size() < WEIBO_PAGE) {
				list.add(post);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("weiboList", list);
		return reply;
	}

	/** Topic comments as the topic screen reads them (every key present). */
	private JsonArray topicComments(List<PostsData.Comment> comments, int start, String base) {
		JsonArray list = new JsonArray();
		for (int i = start; i < comments.size() && i < start + COMMENT_PAGE; i++) {
			PostsData.Comment comment = comments.get(i);
			Store.User author = area.user(comment.codeUser);
			JsonObject item = StartArea.userInfo(author);
			item.addProperty("grade", "");
			item.addProperty("timestamp", String.valueOf(comment.timestamp));
			item.addProperty("nameLocation", "");
			item.addProperty("longitude", "");
			item.addProperty("latitude", "");
			item.addProperty("idComment", comment.id);
			item.addProperty("commContent", comment.content);
			item.addProperty("minPoster", comment.poster.isEmpty() ? "" : PostsArea.file(base, comment.poster));
			item.addProperty("maxPoster", comment.poster.isEmpty() ? "" : PostsArea.file(base, comment.poster));
			item.addProperty("commAudio", comment.audio.isEmpty() ? "" : PostsArea.file(base, comment.audio));
			item.addProperty("commAudioTime", "");
			Store.User replied = comment.replyTo == null ? null : area.user(comment.replyTo.codeUser);
			item.addProperty("replyCodeUser", replied == null ? "" : replied.codeUser);
			item.addProperty("replyNameUser", replied == null ? "" : replied.nameUser);
			item.addProperty("floor", String.valueOf(comment.floor));
			item.add("atList", new JsonArray());
			list.add(item);
		}
		return list;
	}

	/** A topic's comments: modeView 1 newest first, else oldest first. */
	private List<PostsData.Comment> ordered(PostsData.Subject state, String modeView) {
		List<PostsData.Comment> list;
		synchronized (posts) {
			list = new ArrayList<PostsData.Comment>(state.comments);
		}
		if ("1".equals(modeView)) {
			Collections.reverse(list);
		}
		return list;
	}

	private boolean commented(PostsData.Subject state, Store.User me) {
		synchronized (posts) {
			for (PostsData.Comment comment : state.comments) {
				if (comment.codeUser.equals(me.codeUser)) {
					return true;
				}
			}
		}
		return false;
	}

	private JsonObject topic(String id) throws StubServer.Fail {
		JsonObject topic = find("subjects", "idSubject", id);
		if (topic == null) {
			throw new StubServer.Fail("0", "该专题不存在");
		}
		return topic;
	}

	/** The topics an album's cells open (object type 3). */
	private List<JsonObject> topicsOf(JsonObject album) {
		List<JsonObject> topics = new ArrayList<JsonObject>();
		if (album.has("albumList")) {
			for (JsonElement row : album.getAsJsonArray("albumList")) {
				for (JsonElement cell : row.getAsJsonObject().getAsJsonArray("albumItemList")) {
					JsonObject item = cell.getAsJsonObject();
					JsonObject topic = "3".equals(text(item, "itemObjectType"))
							? find("subjects", "idSubject", text(item, "itemObject")) : null;
					if (topic != null) {
						topics.add(topic);
					}
				}
			}
		}
		return topics;
	}

	private JsonArray list(String key) {
		return store.data.has(key) ? store.data.getAsJsonArray(key) : new JsonArray();
	}

	private JsonObject find(String key, String idName, String id) {
		for (JsonElement e : list(key)) {
			if (text(e.getAsJsonObject(), idName).equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> newestFirst(JsonArray array, String timeKey) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		Collections.sort(list, (a, b) -> Long.compare(Long.parseLong(text(b, timeKey)), Long.parseLong(text(a, timeKey))));
		return list;
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}

	private static int start(Request r) throws StubServer.Fail {
		String start = PostsArea.trim(r.param("start"));
		try {
			return start.isEmpty() ? 0 : Math.max(0, Integer.parseInt(start));
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("0", "start is not a number");
		}
	}
}
